/*
 * Robolectric tests of the login screen. They cover the path that saves the session and opens
 * Home, the local checks on empty fields, the server's refusal and error answers, and the
 * forgot-password link. logIn types both fields, taps login and settles, so each test can then
 * read the snackbar, the stored preferences and the next started activity.
 */
package com.rendaza.milangames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;

public class LoginTest extends AppTest {

    private LoginAppActivity logIn(String mobile, String password) {
        LoginAppActivity login = start(LoginAppActivity.class);
        ((EditText) login.findViewById(R.id.usermobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.userpassword)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Settling lets the login answer reach the screen before the caller checks it.
        settle();
        return login;
    }

    @Test
    public void loginSavesSessionAndOpensHome() throws Exception {
        LoginAppActivity login = logIn("9876543210", "secret");

        String body = sent("apiuserlogin");
        // Both typed values go in the JSON body as strings; the body itself is the failure
        // message, so a mismatch shows what was sent.
        assertTrue(body, body.contains("\"mobile\":\"9876543210\"") && body.contains("\"password\":\"secret\""));
        assertEquals("101", prefs().getString("userid", null));
        assertEquals("Ravi Kumar", prefs().getString("user_name", null));
        assertEquals("9876543210", prefs().getString("mobile", null));
        assertEquals(Home.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyCall() {
        assertEquals("Please enter your mobile number", snackbar(logIn("", "secret")));
        assertEquals("Please enter your password", snackbar(logIn("9876543210", "")));
        // Neither empty case reaches the server: the request count stays at zero across both
        // attempts.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusedLoginAndErrorsShowTheirMessages() {
        JsonObject refused = new JsonObject();
        // The status is the string false, not a boolean, and the screen still treats it as a
        // refusal.
        refused.addProperty("status", "false");
        refused.addProperty("msg", "Wrong password");
        answer("apiuserlogin", refused);
        LoginAppActivity login = logIn("9876543210", "bad");
        assertEquals("Wrong password", snackbar(login));
        assertNull(next(login));
        // A refused login stores no user id.
        assertNull(prefs().getString("userid", null));

        // Mobile 1 and password x are non-empty, so they pass the field checks and reach each
        // error answer.
        assertErrorMessages("apiuserlogin", () -> logIn("1", "x"));
    }

    @Test
    public void forgotPasswordOpensGetOtpWithTypedNumber() {
        LoginAppActivity login = start(LoginAppActivity.class);
        ((EditText) login.findViewById(R.id.usermobile)).setText("9876543210");
        login.findViewById(R.id.textView_forgot).performClick();

        Intent intent = next(login);
        assertEquals(GetOtpActivity.class.getName(), intent.getComponent().getClassName());
        // The typed number is passed to the OTP screen as the mobile extra.
        assertEquals("9876543210", intent.getStringExtra("mobile"));
    }
}
