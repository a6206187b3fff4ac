/*
 * Drives GetOtpActivity against the local server. The request-password button must open a chat
 * with the admin number from apigetcontactdetails in WhatsApp, else in WhatsApp Business, else
 * show a toast. The live-chat button and the login and register links must open their targets, and
 * a refused or failed contact call must show its own message.
 */
package com.rendaza.milangames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GetOtpTest extends AppTest {

    /**
     * Starts a fresh screen, taps request-password and returns the intent it started, or null if
     * it started none.
     */
    private Intent requestPassword() {
        GetOtpActivity screen = start(GetOtpActivity.class);
        screen.findViewById(R.id.btn_requestpassword).performClick();
        return next(screen);
    }

    @Test
    public void requestPasswordOpensWhatsAppChatWithAdmin() {
        install("com.whatsapp");
        Intent chat = requestPassword();

        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=919876543210", chat.getDataString());
    }

    @Test
    public void requestPasswordFallsBackToBusinessThenToast() {
        // No chat package is installed yet, so nothing starts and only the toast reports it.
        assertNull(requestPassword());
        assertEquals("Neither WhatsApp nor WhatsApp Business is installed.", ShadowToast.getTextOfLatestToast());

        // With only the Business package present, the chat goes to that package instead.
        install("com.whatsapp.w4b");
        assertEquals("com.whatsapp.w4b", requestPassword().getPackage());
    }

    @Test
    public void liveChatAndLinksOpenTheirScreens() {
        GetOtpActivity screen = start(GetOtpActivity.class);
        screen.findViewById(R.id.btn_livechat).performClick();
        assertEquals("https://support.example/chat.html", next(screen).getDataString());

        screen.findViewById(R.id.textView_login).performClick();
        assertEquals(LoginAppActivity.class.getName(), next(screen).getComponent().getClassName());
        screen = start(GetOtpActivity.class);
        screen.findViewById(R.id.textView_reg).performClick();
        assertEquals(SignInActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void contactErrorsShowTheirMessages() {
        JsonObject refused = new JsonObject();
        refused.addProperty("status", "false");
        refused.addProperty("msg", "Service closed");
        answer("apigetcontactdetails", refused);
        GetOtpActivity screen = start(GetOtpActivity.class);
        assertEquals("Service closed", snackbar(screen));
        install("com.whatsapp");
        screen.findViewById(R.id.btn_requestpassword).performClick();
        assertNull(next(screen)); // no number was loaded
        assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast());
        // Each code is set before a fresh screen opens, because the contact call runs while the
        // screen is being created.
        assertErrorMessages("apigetcontactdetails", () -> start(GetOtpActivity.class));
    }
}
