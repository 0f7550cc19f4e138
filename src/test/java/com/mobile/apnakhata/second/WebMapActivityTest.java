/*
 * Robolectric tests for WebMapActivity's scripted walk through a map site inside its WebView. Once
 * the page finishes loading, the activity opens the menu and asks the page for its HTML, and each
 * hand-off through the HTMLOUT bridge makes it pick the next of six select levels.
 * RecordingWebView keeps every URL loaded, and each test compares that list with the javascript:
 * URLs expected at each step. setUp fills the Main2Activity static fields the activity reads, and
 * hand replays the bridge call from another thread.
 */
package com.mobile.apnakhata.second;

import static com.mobile.apnakhata.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.mobile.apnakhata.TestSupport;
import com.mobile.apnakhata.savedActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebMapActivityTest.RecordingWebView.class)
public class WebMapActivityTest {
    private static final String SITE = "https://bhunaksha.raj.nic.in/";
    private static final String WMS = SITE + "WMS?SERVICE=WMS&REQUEST=GetMap";
    /**
     * Asks the page to hand its whole HTML to the HTMLOUT bridge; the activity loads this again
     * before every level.
     */
    private static final String GET_HTML = "javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');";
    /**
     * Each option starts with a two-digit code, and the walk's picks join their codes into the gis
     * code: 08, 05, 12, 21, 32 and 41 give 080512213241.
     */
    private static final String PAGE = "<select id='level_1'><option>01 Ajmer</option><option>08 Jaipur</option></select>"
            + "<select id='level_2'><option>05 Sanganer</option><option>06 Amber</option></select>"
            + "<select id='level_3'><option>11 Amber RI</option><option>12 Sanganer RI</option></select>"
            + "<select id='level_4'><option>21 Bhankrota</option></select>"
            + "<select id='level_5'><option>31 Muhana</option><option>32 Mahapura</option></select>"
            + "<select id='level_6'><option>41 Plot</option><option>42 Other</option></select>";

    /** Keeps every URL given to loadUrl (ShadowWebView keeps only the last); prints like PrintableWebView. */
    @Implements(WebView.class)
    public static class RecordingWebView extends TestSupport.PrintableWebView {
        /**
         * Each shadowed WebView keeps its own list, which the test reaches through Shadow.extract.
         */
        final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            // The super call keeps ShadowWebView's own record of the last URL.
            super.loadUrl(url);
        }
    }

    private WebMapActivity map;
    private List<String> urls;

    @Before
    public void setUp() {
        Main2Activity.districtName = "Jaipur";
        Main2Activity.tahsilName = "Sanganer";
        Main2Activity.villageName = "Mahapura-Bhankrota-Sanganer RI";
        Main2Activity.khasraNumber = "101";
        // With this village name, levels 3 to 5 are expected to pick Sanganer RI, Bhankrota and
        // Mahapura.
        Main2Activity.pageKey = "_12_Map";
        map = Robolectric.buildActivity(WebMapActivity.class).setup().get();
        urls = ((RecordingWebView) Shadow.extract(map.webview)).urls;
    }

    private WebMapActivity.HtmlBridge startWalk() {
        // Finishing the site's page starts the walk and registers the HTMLOUT bridge that the test
        // then fetches.
        map.webview.getWebViewClient().onPageFinished(map.webview, SITE);
        return (WebMapActivity.HtmlBridge) shadowOf(map.webview).getJavascriptInterface("HTMLOUT");
    }

    /** Hands the page HTML to the bridge on another thread, as WebView calls it, then lets the UI thread run. */
    private static void hand(WebMapActivity.HtmlBridge bridge) throws InterruptedException {
        // Joining the thread before idling ensures that whatever the bridge posted to the UI
        // thread is queued, and idle then runs it.
        Thread t = new Thread(() -> bridge.processHTML(PAGE));
        t.start();
        t.join();
        idle();
    }

    private static String js(int level, String statement) {
        return "javascript:(function() {document.getElementById('level_" + level + "')." + statement + "})()";
    }

    @Test
    public void walkPicksEachLevelThenLoadsPlotReport() throws InterruptedException {
        WebMapActivity.HtmlBridge bridge = startWalk();
        List<String> expected = new ArrayList<>(Arrays.asList(SITE,
                "javascript:(function() {document.getElementsByClassName('fa fa-bars')[0].click()\u00a0})()", GET_HTML));
        assertEquals(expected, urls);
        WebViewClient client = map.webview.getWebViewClient();
        for (int level = 1; level <= 5; level++) {
            hand(bridge);
            // In PAGE the wanted option sits at index 1 on odd levels (Jaipur, Sanganer RI,
            // Mahapura) but is already first on even levels, so only odd levels select it and fire
            // onchange.
            if (level % 2 == 1) {
                expected.add(js(level, "selectedIndex = 1;"));
                expected.add(js(level, "onchange();"));
                assertEquals(expected, urls);
                // A WMS tile request after the change makes the activity ask for the HTML again.
                client.onLoadResource(map.webview, WMS);
            } else {
                // Without a change, the next HTML request follows a 400 ms delay: nothing has
                // happened at 399 ms, and the request appears at 400 ms.
                idleFor(399);
                assertEquals(expected, urls);
                idleFor(1);
            }
            expected.add(GET_HTML);
            assertEquals(expected, urls);
        }
        hand(bridge);
        // After level 6 the report URL is built from the state code 08, the full gis code and
        // khasra 101.
        String report = SITE + "plotreport.jsp?state=08&giscode=080512213241&plotno=101";
        expected.add(report);
        assertEquals(expected, urls);
        // The progress dialog stays up until the report page finishes loading.
        assertTrue(map.progressDialog.isShowing());
        client.onPageFinished(map.webview, report);
        idle();
        assertFalse(map.progressDialog.isShowing());
        // A hand-off after the report loads nothing more, even once the 400 ms delay has passed.
        hand(bridge);
        idleFor(400);
        assertEquals(expected, urls);
        assertEquals("080512213241", map.gisCode);
    }

    @Test
    public void handOversBeforeTheUiRunsPickTheLevelOnce() throws InterruptedException {
        WebMapActivity.HtmlBridge bridge = startWalk();
        int loaded = urls.size();
        Thread t = new Thread(() -> {
            bridge.processHTML(PAGE);
            bridge.processHTML(PAGE);
            // Three hand-offs arrive before the UI thread runs, yet only one level-1 pick may
            // follow, and the last page, which offers only Ajmer, leaves the gis code at 08.
            bridge.processHTML("<select id='level_1'><option>01 Ajmer</option></select>");
        });
        t.start();
        t.join();
        idle();
        assertEquals(Arrays.asList(js(1, "selectedIndex = 1;"), js(1, "onchange();")), urls.subList(loaded, urls.size()));
        assertEquals("08", map.gisCode);
        assertEquals(1, WebMapActivity.pageLevel);
    }

    @Test
    public void villageWithoutThreePartsStopsAtLevelThree() throws InterruptedException {
        // Only two dash-separated parts instead of three.
        Main2Activity.villageName = "Mahapura-Bhankrota";
        WebMapActivity.HtmlBridge bridge = startWalk();
        hand(bridge);
        map.webview.getWebViewClient().onLoadResource(map.webview, WMS);
        hand(bridge);
        idleFor(400);
        int loaded = urls.size();
        // After level 2 a further hand-off loads nothing, so pageLevel stays at 2.
        hand(bridge);
        idleFor(400);
        assertEquals(loaded, urls.size());
        assertEquals(2, WebMapActivity.pageLevel);
    }

    @Test
    public void fabSavesPdfNamedAfterPageKeyThenUpdatesIt() throws IOException {
        // The slash becomes a dash in the file name, which joins pageKey, village and tahsil with
        // ::.
        Main2Activity.pageKey = "_1/2_Map";
        map.fab.performClick();
        assertEquals("File Saved...", latestToast());
        File pdf = new File(map.getFilesDir(), "_1-2_Map::Mahapura-Bhankrota-Sanganer RI::Sanganer.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(savedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("true", next.getStringExtra("show_ad"));
        // Saving the same page again reports an update, and the saved list still holds one entry.
        map.fab.performClick();
        assertEquals("File Updated...", latestToast());
        savedActivity s = Robolectric.buildActivity(savedActivity.class, next).setup().get();
        ListView saved = (ListView) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, saved.getAdapter().getCount());
    }
}
