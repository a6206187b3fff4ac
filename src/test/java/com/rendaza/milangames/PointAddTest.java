/*
 * Robolectric tests of the add-points screen, signed in before each test. open edits two stocked
 * server answers before starting the screen: the admin bank detail's active_getway and the last
 * fund request's request_status. One fixture can then reach each gateway branch and each status
 * label. submit types an amount and taps next, and tests follow it to the amount checks, the UPI
 * chooser and its result, a QR code for the bank gateway, or an order created on a payment server
 * and opened in a web view. Other tests cover the wallet and last-request display, the quick
 * amounts, the copy, call and WhatsApp cards, and a screen whose admin calls return no data.
 */
package com.rendaza.milangames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendaza.milangames.Utility.AppConstent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PointAddTest extends AppTest {

    @Before
    public void signedIn() {
        signIn();
    }

    private PointAddActivity open(String gateway, String requestStatus) throws Exception {
        // stock gives the fixture's JSON, which is edited and set back as the answer; only the
        // first entry of each array is changed.
        JsonObject bank = stock("apiadminbankdetails");
        bank.getAsJsonArray("bank_details").get(0).getAsJsonObject().addProperty("active_getway", gateway);
        answer("apiadminbankdetails", bank);
        JsonObject last = stock("apilastfundrequestdetail");
        last.getAsJsonArray("last_req_detail").get(0).getAsJsonObject().addProperty("request_status", requestStatus);
        answer("apilastfundrequestdetail", last);
        return start(PointAddActivity.class);
    }

    private static void submit(PointAddActivity screen, String points) {
        EditText field = screen.findViewById(R.id.edtpoint);
        shadowOf(screen).setCurrentFocus(field); // the host reports no focus by itself
        field.setText(points);
        screen.findViewById(R.id.btnnext).performClick();
        // Settling lets any request or dialog the click started finish before the checks.
        settle();
    }

    @Test
    public void loadsWalletAdminDetailsAndLastRequest() throws Exception {
        PointAddActivity screen = open("upi", "0");

        // The balance is shown with a rupee sign and digit grouping, and it keeps its decimal.
        assertEquals("₹1,500.5", text(screen, R.id.walletBalance));
        assertEquals("admin@upi", text(screen, R.id.upiid));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rldetails).getVisibility());
        assertEquals("REQ1007", text(screen, R.id.tvrequestnumber));
        assertEquals("500 Points", text(screen, R.id.tvrequestamount));
        assertEquals("15 Dec 2026", text(screen, R.id.tvrequestday));
        // A request_status of 0 reads Pending; 1 and 2 are checked in the next test.
        assertEquals("Pending", text(screen, R.id.tvrequeststatus));
    }

    @Test
    public void requestStatusNamesRejectedAndApproved() throws Exception {
        // Each call opens a fresh screen with its own status.
        assertEquals("Rejected", text(open("upi", "1"), R.id.tvrequeststatus));
        assertEquals("Approved", text(open("upi", "2"), R.id.tvrequeststatus));
    }

    @Test
    public void quickAmountsFillTheField() throws Exception {
        PointAddActivity screen = open("upi", "0");
        int[] buttons = {R.id.materialButton1, R.id.materialButton2, R.id.materialButton3, R.id.materialButton4};
        String[] amounts = {"500", "1000", "2000", "5000"};
        // Buttons and amounts are paired by index, and each click replaces the field's text.
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertEquals(amounts[i], text(screen, R.id.edtpoint));
        }
    }

    @Test
    public void submitChecksAmountAgainstLimits() throws Exception {
        PointAddActivity screen = open("upi", "0");
        submit(screen, "");
        assertEquals("Please enter your point", snackbar(screen));
        // 99 and 10001 fall just outside the 100 to 10000 range, so both get the same range
        // message, and neither starts a payment.
        submit(screen, "99");
        assertEquals("minimum point 100 and Maximum point 10000", snackbar(screen));
        submit(screen, "10001");
        assertEquals("minimum point 100 and Maximum point 10000", snackbar(screen));
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    private ShadowActivity.IntentForResult payByUpi(PointAddActivity screen) {
        // A resolver is registered for ACTION_CHOOSER, so the screen starts the chooser for a
        // result instead of reporting that no UPI app is found.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "Chooser";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        submit(screen, "500");
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void upiGatewayPaysThroughUpiAppAndReportsSuccess() throws Exception {
        PointAddActivity screen = open("upi", "0");
        ShadowActivity.IntentForResult pay = payByUpi(screen);

        // The chooser wraps the UPI intent in EXTRA_INTENT; its upi URI carries the payee address,
        // payee name and amount as pa, pn and am.
        Uri upi = ((Intent) pay.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("upi", upi.getScheme());
        assertEquals("admin@upi", upi.getQueryParameter("pa"));
        assertEquals("Games Admin", upi.getQueryParameter("pn"));
        assertEquals("500", upi.getQueryParameter("am"));

        // The response extra is a query string; Status SUCCESS makes the screen send txnId and the
        // amount to the add-money call.
        shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=T123&responseCode=00&Status=SUCCESS&txnRef=R9"));
        settle();
        String body = sent("apiaddmoneyviaupi");
        assertTrue(body, body.contains("\"txn_id\":\"T123\"") && body.contains("\"amount\":\"500\""));
        assertEquals("Payment Done Successfully", snackbar(screen));
    }

    @Test
    public void upiAppAnswersOtherThanSuccessAreReported() throws Exception {
        PointAddActivity screen = open("upi", "0");
        ShadowActivity.IntentForResult pay = payByUpi(screen);
        // The three cases are a FAILURE status, no result intent at all, and an empty response
        // string, each with its own message.
        String[][] answers = {{"txnId=T1&Status=FAILURE", "Payment Failed: Try Again!"},
                {null, "Payment Failed: No response received!"},
                {"", "Payment Failed: No transaction data!"}};
        for (String[] answer : answers) {
            Intent data = answer[0] == null ? null : new Intent().putExtra("response", answer[0]);
            shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_OK, data);
            assertEquals(answer[1], snackbar(screen));
        }
        // None of the three reached the add-money call.
        assertEquals(0, calls("apiaddmoneyviaupi"));
    }

    @Test
    public void upiGatewayWithoutUpiAppSaysSo() throws Exception {
        PointAddActivity screen = open("upi", "0");
        // With no chooser registered, the screen finds no resolver and shows a toast.
        submit(screen, "500");
        assertEquals("No UPI app found, please install one to continue", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bankGatewayShowsQrCodeInsteadOfForm() throws Exception {
        PointAddActivity screen = open("bank", "0");
        submit(screen, "500");
        // Settles at most 20 times, stopping as soon as layer2 shows, so the wait is bounded.
        for (int i = 0; i < 20 && screen.findViewById(R.id.layer2).getVisibility() != View.VISIBLE; i++) {
            settle(); // the QR code is drawn on a worker thread
        }

        // The amount form is hidden and the QR layer is shown in its place.
        assertEquals(View.GONE, screen.findViewById(R.id.linearn).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layer2).getVisibility());
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrimage)).getDrawable()).getBitmap();
        assertEquals(Color.WHITE, qr.getPixel(0, 0)); // dark modules on a light ground
    }

    @Test
    public void otherGatewayCreatesOrderAndOpensItsPaymentPage() throws Exception {
        // Order creation is pointed at the test server so the POST can be recorded.
        AppConstent.createOrderUrl = server.url("/create-order").toString();
        // payment_url points back at the test server, so the web view's loaded URL can be compared
        // with it.
        JsonObject order = JsonParser.parseString("{\"status\":true,\"result\":{\"orderId\":\"O1\",\"payment_url\":\""
                + server.url("/pay/O1") + "\"}}").getAsJsonObject();
        answer("create-order", order);
        PointAddActivity screen = open("gateway", "0");
        submit(screen, "500");

        String form = sent("create-order");
        // The order is sent as a form body, not JSON, with the signed-in mobile and the amount.
        assertTrue(form, form.contains("customer_mobile=9876543210") && form.contains("amount=500"));
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(UpiWebView2.class.getName(), page.getComponent().getClassName());
        // UpiWebView2 is started from the captured intent; the first child of its content view is
        // the WebView that loads payment_url.
        ViewGroup content = start(UpiWebView2.class, page).findViewById(android.R.id.content);
        assertEquals(server.url("/pay/O1").toString(), shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void upiIdCopiesAndCardsReachAdmin() throws Exception {
        PointAddActivity screen = open("upi", "0");
        screen.findViewById(R.id.upiid).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("admin@upi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The first tap only asks for CALL_PHONE with code 999; once it is granted, a second tap
        // places a direct call.
        screen.findViewById(R.id.rlmobile1).performClick();
        assertEquals(999, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.rlmobile1).performClick();
        Intent call = next(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:919876500000", call.getDataString());

        // Without the WhatsApp package the card shows a toast; after install, the card opens the
        // send link with the contact number.
        screen.findViewById(R.id.rlwhatapp).performClick();
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        install("com.whatsapp");
        screen.findViewById(R.id.rlwhatapp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=919876543210", next(screen).getDataString());

        // The back icon finishes the screen.
        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenWithoutAdminDetailsStillWorks() {
        // Both admin-detail calls are given the answer 0, which leaves the screen without contact
        // or bank data.
        answer("apigetcontactdetails", 0);
        answer("apiadminbankdetails", 0);
        PointAddActivity screen = start(PointAddActivity.class);
        install("com.whatsapp");
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Even with WhatsApp installed and calling granted, both cards refuse, since there is no
        // number.
        for (int card : new int[]{R.id.rlwhatapp, R.id.rlmobile1}) {
            screen.findViewById(card).performClick();
            assertNull(next(screen));
            assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast());
        }
        // Payment by UPI still proceeds without bank details.
        Uri upi = ((Intent) payByUpi(screen).intent.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("Games", upi.getQueryParameter("pn")); // the app's name stands for the payee's
    }
}
