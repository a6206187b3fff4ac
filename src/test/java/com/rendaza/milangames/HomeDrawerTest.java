/*
 * Checks Home's navigation for a stored user. The menu button toggles the drawer, each drawer row
 * and the starline button open their screen, and the UPI rows pass their type. Share and rate use
 * the dashboard's app link, the wallet bar follows betting_status, and logout asks before it
 * clears the session. Targets are read from the intents Home starts; none of those screens is
 * launched.
 */
package com.rendaza.milangames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.drawerlayout.widget.DrawerLayout;

import com.rendaza.milangames.Utility.AppConstent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class HomeDrawerTest extends AppTest {

    /**
     * A stored user is in place before each test, as the splash screen would leave it.
     */
    @Before
    public void signedIn() {
        signIn();
    }

    @Test
    public void menuButtonOpensAndClosesDrawer() {
        Home home = start(Home.class);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The same button opens and closes the drawer; slide must run after each tap before the
        // state is checked.
        home.findViewById(R.id.menuhome).performClick();
        slide(drawer);
        assertTrue(drawer.isOpen());

        home.findViewById(R.id.menuhome).performClick();
        slide(drawer);
        assertFalse(drawer.isOpen());
    }

    /** Lets the drawer's slide run to its end; the host draws no frames that would move it. */
    private static void slide(DrawerLayout drawer) {
        // Moving the clock ahead one second lets the drawer's settle animation time out, and
        // computeScroll then applies its final position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        Home home = start(Home.class);
        // This array runs parallel to screens: row i must open screens[i], so add or remove
        // entries in both arrays together.
        int[] rows = {R.id.lvaddmoney, R.id.lvwithdrawfunds, R.id.timetable, R.id.lvwalletsattement,
                R.id.lvwinning, R.id.lvwallet, R.id.lvbankdetails, R.id.lvprofile, R.id.lvcontactus,
                R.id.tvrates, R.id.tvchangepssword};
        Class<?>[] screens = {PointAddActivity.class, Withdrawpoint.class, TimeTableActivity.class,
                DepositHistory.class, Winhistorystar.class, BithistoryStar.class, PBankDetail.class,
                Profile.class, ContactusActivity.class, Gamerates.class, ChangePossword.class};
        for (int i = 0; i < rows.length; i++) {
            // The rows live in Home's navHeader1 view, not in the activity's own layout, so they
            // are looked up there.
            home.navHeader1.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        home.findViewById(R.id.StarLineGame).performClick();
        assertEquals(StarlineGame.class.getName(), next(home).getComponent().getClassName());

        int[] upiRows = {R.id.lvpaytm, R.id.lvgooglepay, R.id.lvphonepe};
        for (int i = 0; i < upiRows.length; i++) {
            home.navHeader1.findViewById(upiRows[i]).performClick();
            Intent upi = next(home);
            assertEquals(UpiPayment.class.getName(), upi.getComponent().getClassName());
            // The three UPI rows share one screen and are told apart only by upi_type, which is 1
            // to 3 in this order.
            assertEquals(String.valueOf(i + 1), upi.getStringExtra("upi_type"));
        }
    }

    @Test
    public void shareSendsMessageAndRateOpensAppLink() {
        Home home = start(Home.class);
        home.navHeader1.findViewById(R.id.tvshare).performClick();
        Intent share = next(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected link is the server's base URL followed by app, as the dashboard call serves
        // it.
        assertEquals("Play the daily games: " + AppConstent.baseUrl + "app", share.getStringExtra(Intent.EXTRA_TEXT));

        home.navHeader1.findViewById(R.id.tvratespp).performClick();
        assertEquals(AppConstent.baseUrl + "app", next(home).getDataString());

        // app_link is static, so a value set by an earlier screen would survive. Clearing it and
        // dropping the dashboard call leaves rate with no link, so it starts nothing.
        Home.app_link = null; // no dashboard load has succeeded yet
        answer("apigetdashboarddata", 0);
        home = start(Home.class);
        home.navHeader1.findViewById(R.id.tvratespp).performClick();
        assertNull(next(home));
    }

    @Test
    public void addWalletBarFollowsBettingStatus() throws Exception {
        Home home = start(Home.class);
        home.findViewById(R.id.addwalletlay).performClick();
        assertEquals(PointAddActivity.class.getName(), next(home).getComponent().getClassName());

        // Only betting_status differs from the stock dashboard; with 0 the bar shows Coming Soon
        // instead of opening PointAddActivity.
        home = homeWith("betting_status", "0");
        home.findViewById(R.id.addwalletlay).performClick();
        assertEquals("Coming Soon", snackbar(home));
        assertNull(next(home));
    }

    @Test
    public void logoutAsksThenClearsSessionAndOpensLogin() {
        // Extra session keys are stored first, so the test can see that logout removes them too.
        prefs().edit().putString("pinenter", "1").putString("profile_pic", "p.png").apply();
        Home home = start(Home.class);
        home.navHeader1.findViewById(R.id.tvlogout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog; the stored user id is still there
        // afterwards.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("101", prefs().getString("userid", null));

        home.navHeader1.findViewById(R.id.tvlogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (String key : new String[]{"userid", "player_id", "profile_pic", "pinenter"}) {
            assertNull(key, prefs().getString(key, null));
        }
        // Logout removes the id keys but leaves user_name in place.
        assertEquals("Ravi Kumar", prefs().getString("user_name", null));
        assertEquals(LoginAppActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
