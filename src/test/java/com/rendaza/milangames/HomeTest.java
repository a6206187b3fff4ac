/*
 * Robolectric tests of the Home screen, each run with a signed-in session. Each test starts Home,
 * lets it load the dashboard and slider answers, and then checks views, shared preferences,
 * dialogs or the next started activity. Some tests change one dashboard field through homeWith to
 * reach a single branch: the hidden wallet, the forced update, the blocked account or the empty
 * number. Others count server calls to show what a bottom-bar tap or a pull to refresh loads
 * again.
 */
package com.rendaza.milangames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rendaza.milangames.Utility.AppConstent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class HomeTest extends AppTest {

    /**
     * Runs before every test, so Home starts with a stored user; the dashboard request below then
     * carries user id 101.
     */
    @Before
    public void signedIn() {
        signIn();
    }

    @Test
    public void dashboardFillsHomeAndStoresItsValues() throws Exception {
        Home home = start(Home.class);

        // The user id goes in the dashboard request body as a JSON string field, not a number.
        assertTrue(sent("apigetdashboarddata").contains("\"user_id\":\"101\""));
        assertEquals("1500", text(home, R.id.tvwallet));
        assertEquals("Welcome! Results are declared every day.", text(home, R.id.marqueeText));
        assertEquals("919876543210", text(home, R.id.whatsaphone));
        assertEquals("Ravi Kumar", ((TextView) home.navHeader1.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rvfundhistory)).getAdapter().getItemCount());
        // Besides filling views, the dashboard answer is written to shared preferences under these
        // three keys.
        assertEquals("1", prefs().getString("withdraw_status", null));
        assertEquals("919876543210", prefs().getString("whatappnumber", null));
        assertEquals("1", prefs().getString("countdown", null));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlwallet).getVisibility());
        assertEquals(View.VISIBLE, home.navHeader1.findViewById(R.id.lvaddmoney).getVisibility());
        // An alert dialog exists but is not showing, so the default data brings up no update
        // prompt.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void bettingStatusZeroHidesWalletPaymentAndHistoryRows() throws Exception {
        // Betting status 0 hides every wallet and payment entry, both on the main screen and in
        // the navigation header.
        Home home = homeWith("betting_status", "0");

        assertEquals(View.GONE, home.findViewById(R.id.rlwallet).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.addwalletlay).getVisibility());
        for (int id : new int[]{R.id.lvwallet, R.id.lvaddmoney, R.id.lvwithdrawfunds, R.id.lvpaytm,
                R.id.lvgooglepay, R.id.lvphonepe, R.id.lvbankdetails, R.id.lvwinning}) {
            assertEquals(View.GONE, home.navHeader1.findViewById(id).getVisibility());
        }
    }

    @Test
    public void dashboardErrorsShowTheirMessages() {
        // Each failure answer of the dashboard call must show its own message when Home starts.
        assertErrorMessages("apigetdashboarddata", () -> start(Home.class));
    }

    @Test
    public void minimumVersionAboveTwoForcesUpdate() throws Exception {
        // A minimum version of 3 is above the limit of 2 in the test's name, so Home shows the
        // update dialog at once.
        Home home = homeWith("user_minimum_version", "3");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the base URL followed by app.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(AppConstent.baseUrl + "app", next(home).getDataString());
        // The dialog is still showing after the tap, which keeps the update forced.
        assertTrue(dialog.isShowing());
    }


    @Test
    public void blockedAccountClearsSessionAndOpensLogin() throws Exception {
        // A stored picture shows that the block clears more than the user id.
        prefs().edit().putString("profile_pic", "p.png").apply();
        Home home = homeWith("account_block_status", "0");

        assertNull(prefs().getString("userid", null));
        assertNull(prefs().getString("profile_pic", null));
        // The player id is kept while the session keys are removed.
        assertEquals("p1", prefs().getString("player_id", null));
        assertEquals(LoginAppActivity.class.getName(), next(home).getComponent().getClassName());
        // Home finishes itself after opening login.
        assertTrue(home.isFinishing());
    }

    @Test
    public void sliderLoadsTheServersImages() throws Exception {
        start(Home.class);
        // A recorded request for the slide image shows that the slider fetched the image named in
        // the slider answer.
        assertNotNull(sent("slide1.png"));
    }

    @Test
    public void bottomBarOpensItsScreensAndHomeReloads() throws Exception {
        Home home = start(Home.class);
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        // Items and expected screens are paired by index.
        int[] items = {R.id.nav_bids, R.id.nav_passbook, R.id.nav_funds, R.id.nav_support};
        Class<?>[] screens = {BithistoryStar.class, DepositHistory.class, FundsActivity.class, ContactusActivity.class};
        for (int i = 0; i < items.length; i++) {
            bar.setSelectedItemId(items[i]);
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        // Selecting home again fetches the dashboard a second time, while the slider stays at its
        // single first load.
        bar.setSelectedItemId(R.id.nav_home);
        settle();
        assertEquals(2, calls("apigetdashboarddata"));
        assertEquals(1, calls("apigetsliderimages"));
    }

    @Test
    public void pullToRefreshReloadsDashboardAndSlider() throws Exception {
        Home home = start(Home.class);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeToRefresh);
        // The refresh listener is read through reflection from SwipeRefreshLayout's private field,
        // so a pull can be fired without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        refresh.onRefresh();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_home);
        settle();

        // The first load, one pull and one home tap give three dashboard calls; only the pull
        // fetches slides again, so there are two slider calls.
        assertEquals(3, calls("apigetdashboarddata"));
        assertEquals(2, calls("apigetsliderimages"));
        // The spinner is turned off once the reload ends.
        assertFalse(swipe.isRefreshing());
        RecyclerView games = home.findViewById(R.id.rvfundhistory);
        assertEquals(2, games.getAdapter().getItemCount()); // two overlapping loads list each game once

        // From here on the dashboard answers with status 500, so the next pull fails.
        answer("apigetdashboarddata", 500);
        refresh.onRefresh();
        settle();
        assertEquals(2, games.getAdapter().getItemCount()); // a failed reload keeps the games shown
    }

    @Test
    public void contactRowsReachTheAdmin() {
        Home home = start(Home.class);
        // The mobile row opens WhatsApp's send link with the admin number and a URL-encoded
        // greeting.
        home.findViewById(R.id.lvmobile).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=919876543210&text=Hi%2C+I+would+like+to+know+more+about+your+services.",
                next(home).getDataString());
        // The row with id lvwhatapp opens the chat page URL from the data, not WhatsApp.
        home.findViewById(R.id.lvwhatapp).performClick();
        assertEquals("https://support.example/chat.html", next(home).getDataString());

        // Granting CALL_PHONE for request code 101 makes Home open the dialer with the admin
        // number.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = next(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:919876543210", dial.getDataString());
    }

    @Test
    public void emptyWhatsAppNumberIsRefused() throws Exception {
        // An empty mobile number in the dashboard is refused with a toast, and no intent is
        // started.
        Home home = homeWith("mobile_no", "");
        home.findViewById(R.id.lvmobile).performClick();

        assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast());
        assertNull(next(home));
    }

    @Test
    public void backAsksBeforeLeaving() {
        Home home = start(Home.class);
        // Back shows a confirm dialog instead of leaving: No dismisses it and keeps Home, while
        // Yes finishes Home.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
    }
}
