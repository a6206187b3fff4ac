/*
 * Checks the rows Home's list shows from the dashboard answer: each game's name, times, status
 * colour and result pattern. It also covers how half-declared results are starred, how
 * betting_status 0 hides the status and ignores taps, the Hindi labels, and what taps on an open
 * row, a closed row or a chart start. Each test builds its dashboard from the stock answer, lays
 * the list out by hand and reads rows at fixed positions.
 */
package com.rendaza.milangames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The game rows that HomeMainAdapter binds in Home's list.
 */
public class HomeRowsTest extends AppTest {

    @Before
    public void signedIn() {
        signIn();
    }

    /** Home with games whose open and close results are given in pairs. */
    private Home homeWithResults(String bettingStatus, String... results) throws Exception {
        // The stock games stay first, so with two result pairs the added games become rows 2 and
        // 3. Each added game copies stock game 1, the closed one, so only its results differ.
        JsonObject dashboard = stock("apigetdashboarddata");
        dashboard.addProperty("betting_status", bettingStatus);
        JsonArray games = dashboard.getAsJsonArray("result");
        JsonObject template = games.get(1).getAsJsonObject();
        // Results must come in pairs; with an odd count, results[i + 1] runs past the end of the
        // array.
        for (int i = 0; i < results.length; i += 2) {
            JsonObject game = template.deepCopy();
            game.addProperty("open_result", results[i]);
            game.addProperty("close_result", results[i + 1]);
            games.add(game);
        }
        answer("apigetdashboarddata", dashboard);
        return start(Home.class);
    }

    private static View row(Home home, int position) {
        RecyclerView list = home.findViewById(R.id.rvfundhistory);
        // The list has no window to lay it out, so the test measures it and lays it out by hand. A
        // row outside the 1000 by 4000 area would get no view, and findViewByPosition would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTimesStatusAndResults() throws Exception {
        Home home = homeWithResults("1");
        View open = row(home, 0);
        assertEquals("MORNING STAR", text(open, R.id.txttitle));
        assertEquals("Open: 10:00 AM", text(open, R.id.opentime));
        assertEquals("Close: 11:00 AM", text(open, R.id.closetime));
        assertEquals("BETTING OPEN", text(open, R.id.txtmktstts));
        assertEquals(home.getColor(R.color.greenlight), ((TextView) open.findViewById(R.id.txtmktstts)).getCurrentTextColor());
        // When no result has been declared, the whole three-two-three pattern shows as stars.
        assertEquals("***-**-***", text(open, R.id.tvstar));

        View closed = row(home, 1);
        assertEquals("BETTING CLOSE", text(closed, R.id.txtmktstts));
        assertEquals(home.getColor(R.color.homered), ((TextView) closed.findViewById(R.id.txtmktstts)).getCurrentTextColor());
        assertFalse(closed.findViewById(R.id.btnplimg).isEnabled());
        assertEquals("123-67-458", text(closed, R.id.tvstar));
    }

    @Test
    public void halfDeclaredResultsStarTheMissingHalf() throws Exception {
        // Open 123-6 with an empty close fills the rest with stars, giving 123-6*-***. An empty
        // open with close 7-458 gives ***-*7-458.
        Home home = homeWithResults("1", "123-6", "", "", "7-458");
        assertEquals("123-6*-***", text(row(home, 2), R.id.tvstar));
        assertEquals("***-*7-458", text(row(home, 3), R.id.tvstar));
    }

    @Test
    public void bettingStatusZeroHidesStatusAndIgnoresTaps() throws Exception {
        Home home = homeWithResults("0");
        View open = row(home, 0);
        // INVISIBLE rather than GONE, so the row keeps its layout while the status and the play
        // button disappear.
        assertEquals(View.INVISIBLE, open.findViewById(R.id.txtmktstts).getVisibility());
        assertEquals(View.INVISIBLE, open.findViewById(R.id.btnplimg).getVisibility());

        open.performClick();
        open.findViewById(R.id.imgchart).performClick();
        assertNull(next(home));
    }

    @Test
    @Config(qualifiers = "hi")
    public void hindiLocaleShowsHindiNameAndLabels() throws Exception {
        View open = row(homeWithResults("1"), 0);
        assertEquals("मॉर्निंग स्टार", text(open, R.id.txttitle));
        assertEquals("खुला: 10:00 AM", text(open, R.id.opentime));
        assertEquals("बंद: 11:00 AM", text(open, R.id.closetime));
    }

    @Test
    public void openRowOpensGameAndChartOpensWebView() throws Exception {
        Home home = homeWithResults("1");
        row(home, 0).performClick();
        Intent game = next(home);
        assertEquals(Dashboard.class.getName(), game.getComponent().getClassName());
        // The game's id travels in the id extra, and Dashboard takes its title from the title
        // extra sent with it.
        assertEquals("1", game.getStringExtra("id"));
        assertEquals("MORNING STAR", start(Dashboard.class, game).getTitle().toString());

        row(home, 1).findViewById(R.id.imgchart).performClick();
        Intent chart = next(home);
        assertEquals(WebViewActivity.class.getName(), chart.getComponent().getClassName());
        ViewGroup content = start(WebViewActivity.class, chart).findViewById(android.R.id.content);
        // The chart URL is the closed game's web_chart_url under the local server, and the WebView
        // is the only child of the content view.
        assertEquals(server.url("/chart/2").toString(), shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void closedRowVibratesAndShakes() throws Exception {
        Home home = homeWithResults("1");
        View closed = row(home, 1);
        closed.performClick();

        assertNull(next(home));
        Vibrator vibrator = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
        // A closed row starts nothing; its feedback is a 500 ms vibration and an animation set on
        // the row.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertNotNull(closed.getAnimation());
    }
}
