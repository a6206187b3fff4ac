/*
 * Robolectric tests of the splash screen. It writes placeholder values to preferences at once, and
 * after a 3-second delay on the main looper it opens login when no user is stored, or Home for a
 * stored user.
 */
package com.rendaza.milangames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void splashStoresPlaceholdersAndOpensLoginWithoutUser() {
        SplashActivity splash = start(SplashActivity.class);
        // Before the delay, the splash has stored its placeholders and started nothing.
        assertEquals("payerid123123", prefs().getString("player_id", null));
        assertEquals("0", prefs().getString("countdown", null));
        assertEquals(null, next(splash));

        // Advancing the main looper by 3 seconds runs the splash's delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginAppActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void splashOpensHomeForStoredUser() {
        signIn();
        prefs().edit().putString("player_id", "p1").putString("countdown", "1").apply();
        SplashActivity splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(Home.class.getName(), next(splash).getComponent().getClassName());
        // A stored player id is kept, while countdown is set back to 0.
        assertEquals("p1", prefs().getString("player_id", null));
        assertEquals("0", prefs().getString("countdown", null));
    }
}
