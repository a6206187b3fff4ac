// Stand-in for the game server behind AppConstent.baseUrl, which cannot be had here: a local
// MockWebServer that answers each APPApi path with the JSON file of the same name under
// gameserver/, and serves the slider's images from there too. "{base}" in a file becomes this
// server's own address.
package com.rendaza.milangames.stub;

import com.rendaza.milangames.Utility.AppConstent;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class GameServer extends Dispatcher {

    /** Starts the server and points the app at it. */
    public static MockWebServer start() throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new GameServer());
        server.start();
        AppConstent.baseUrl = server.url("/").toString();
        return server;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        boolean image = name.endsWith(".png");
        try (InputStream in = GameServer.class.getResourceAsStream("/gameserver/" + (image ? name : name + ".json"))) {
            if (in == null) {
                return new MockResponse().setResponseCode(404);
            }
            byte[] body = in.readAllBytes();
            if (image) {
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(body));
            }
            String base = request.getRequestUrl().resolve("/").toString();
            return new MockResponse().setHeader("Content-Type", "application/json")
                    .setBody(new String(body, StandardCharsets.UTF_8).replace("{base}", base));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }
}
