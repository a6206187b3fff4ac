package com.rendaza.milangames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendaza.milangames.Utility.AppConstent;
import com.rendaza.milangames.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Runs the app's screens against a local server: the stand-in game server's answers, except those
 * a test sets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        GameServer gameServer = new GameServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath().substring(1);
                paths.add(path);
                MockResponse answer = answers.get(path);
                return answer != null ? answer : gameServer.dispatch(request);
            }
        });
        server.start();
        AppConstent.baseUrl = server.url("/").toString();
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    /** The stand-in server's answer for a path, to change before it is set as the test's answer. */
    protected JsonObject stock(String path) throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/gameserver/" + path + ".json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("{base}", AppConstent.baseUrl)).getAsJsonObject();
        }
    }

    protected void answer(String path, JsonObject body) {
        answers.put(path, new MockResponse().setBody(body.toString()));
    }

    /** An HTTP error code, or 0 for a connection that drops. */
    protected void answer(String path, int code) {
        answers.put(path, code == 0 ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                : new MockResponse().setResponseCode(code));
    }

    /** Lets the server's answers and the app's worker threads come through to the main thread. */
    protected static void settle() {
        for (int i = 0; i < 12; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Home opened on the stand-in's dashboard with one value changed. */
    protected Home homeWith(String key, String value) throws IOException {
        JsonObject dashboard = stock("apigetdashboarddata");
        dashboard.addProperty(key, value);
        answer("apigetdashboarddata", dashboard);
        return start(Home.class);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("MilnGMMEsNSharePrfs", Context.MODE_PRIVATE);
    }

    /** A stored user, and what the splash screen stores before Home opens. */
    protected static void signIn() {
        prefs().edit().putString("userid", "101").putString("user_name", "Ravi Kumar")
                .putString("mobile", "9876543210").putString("player_id", "p1").putString("countdown", "0").apply();
    }

    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The next screen the activity started, or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** HTTP 500, another error code and a dropped connection each show their own message. */
    protected void assertErrorMessages(String path, Supplier<Activity> open) {
        int[] codes = {500, 404, 0};
        int[] messages = {R.string.internalserver, R.string.error404, R.string.serverError};
        for (int i = 0; i < codes.length; i++) {
            answer(path, codes[i]);
            Activity screen = open.get();
            assertEquals(screen.getString(messages[i]), snackbar(screen));
        }
    }

    /** How many requests the server has had for the path. */
    protected int calls(String path) {
        return Collections.frequency(paths, path);
    }

    /** The body of the next request to the path; earlier requests to other paths are passed. */
    protected String sent(String path) throws InterruptedException {
        RecordedRequest request;
        do {
            request = server.takeRequest(1, TimeUnit.SECONDS);
        } while (request != null && !request.getPath().endsWith("/" + path));
        return request == null ? null : request.getBody().readUtf8();
    }
}
