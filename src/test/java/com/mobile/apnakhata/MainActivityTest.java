/*
 * Robolectric tests that drive MainActivity through its WebView flow by hand. Each test plays the
 * page's part itself, calling the HTML bridge, the JavaScript callbacks and onPageFinished. It
 * then checks the URLs and scripts the activity sends, the list rows, the progress dialog and the
 * toasts. walk builds a fresh activity and replays the same steps up to a chosen stage. reset
 * clears MainActivity's static lists and selections before each test, because they outlive the
 * activity instances.
 */
package com.mobile.apnakhata;

import static com.mobile.apnakhata.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * SITE is the start address; OW prefixes the owner-wise page paths that the tests report as
     * finished.
     */
    static final String SITE = "http://apnakhata.raj.nic.in/", OW = SITE + "Owner_wise/";
    /**
     * The exact javascript: URL the activity loads to hand the page HTML to HTMLOUT; many tests
     * compare url() with it.
     */
    static final String BRIDGE = "javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');";
    /**
     * A quoted innerHTML answer, escaped the way evaluateJavascript returns strings. The
     * placeholder option 0 is expected to be dropped and the apostrophe in Ajmer's to survive,
     * giving rows Ajmer's and Alwar.
     */
    static final String DISTRICTS = "\"<option value=\\\"0\\\">--Select--</option><option value=\\\"1\\\" title=\\\"Ajmer's\\\" accesskey=\\\"a\\\">Ajmer's</option>"
            + "<option value=\\\"2\\\" title=\\\"Alwar\\\" accesskey=\\\"b\\\">Alwar</option>\"";
    /**
     * Two area titles that become the tehsil rows Sanganer and Bassi.
     */
    static final String TEHSILS = "<map><area title=\"Sanganer\" href=\"#\"><area title=\"Bassi\" href=\"#\"></map>";
    /**
     * Three village links, of which only the first two become rows; the last one, Back, is left
     * out.
     */
    static final String VILLAGES = "<div><a class=\"list-group-item list-group-item-action\">Bagru</a>"
            + "<a class=\"list-group-item list-group-item-action\">Chaksu</a><a class=\"list-group-item list-group-item-action\">Back</a></div>";
    /**
     * The one confirm message the activity accepts; the popup test expects any other to be
     * cancelled.
     */
    static final String CONFIRM = "क्या आप सूचनार्थ नकल निकालने हेतु प्रेषित है";

    /**
     * Set by walk to the activity it has just built.
     */
    MainActivity a;
    /**
     * MainActivity.mainWebView as read right after setup.
     */
    WebView w;
    /**
     * When true, walk swaps villageAdHelper and printAdHelper for what adFailingToShow returns.
     */
    boolean adsFailToShow;

    @Before
    public void reset() {
        // These are static on MainActivity, so without clearing them each test would start with
        // the previous test's rows and choices.
        MainActivity.districtNames.clear();
        MainActivity.tahsilNames.clear();
        MainActivity.listItemNames.clear();
        MainActivity.listItemIndices.clear();
        MainActivity.selectedDistrict = "";
        MainActivity.selectedTahsil = "";
        MainActivity.selectedVillage = "";
    }

    /** Starts MainActivity and walks it to a stage: 1 districts, 2 tehsils, 3 villages, 4 record shown. */
    private void walk(int stage) {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        w = MainActivity.mainWebView;
        // The helpers are replaced after setup and before the first tap that could show an ad.
        if (adsFailToShow) {
            a.villageAdHelper = adFailingToShow(a);
            a.printAdHelper = adFailingToShow(a);
        }
        if (stage < 1) return;
        // Stage 1: the bridge gets a page with the DDl_Dist select, the option-count poll answers
        // 5, and the innerHTML answer fills the district list.
        idleFor(800);
        bridge("<html><body><select id=\"DDl_Dist\"></select></body></html>");
        idleFor(800);
        answer("5");
        answer(DISTRICTS);
        if (stage < 2) return;
        // Stage 2 taps Ajmer's, reports the tehsil page as finished and feeds it the tehsil map.
        tapRow(a, 0);
        page(OW + "tehsil.aspx");
        bridge(TEHSILS);
        if (stage < 3) return;
        // Stage 3 taps Bassi and feeds the village links.
        tapRow(a, 1);
        page(OW + "villselAll3.aspx");
        bridge(VILLAGES);
        idle();
        if (stage < 4) return;
        // Stage 4 taps Chaksu, reports the record page and answers the UpdateProgress1 poll with
        // display: none, so the record is shown.
        tapRow(a, 1);
        page(OW + "NakalOptionEsign.aspx?Name=ABC");
        bridge("<html></html>");
        idleFor(800);
        answer("\"display: none;\"");
        idle();
    }

    /**
     * Calls processHTML on the object the activity registered as HTMLOUT, as the page's JavaScript
     * would.
     */
    private void bridge(String html) {
        ((MainActivity.HtmlBridge) shadowOf(w).getJavascriptInterface("HTMLOUT")).processHTML(html);
    }

    /**
     * Answers only the latest evaluateJavascript call; earlier callbacks are not reachable from
     * here.
     */
    private void answer(String value) {
        shadowOf(w).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }

    /**
     * Reports a page as finished through the activity's own WebViewClient.
     */
    private void page(String url) {
        w.getWebViewClient().onPageFinished(w, url);
    }

    private String url() {
        return shadowOf(w).getLastLoadedUrl();
    }

    private String js() {
        return shadowOf(w).getLastEvaluatedJavascript();
    }

    private boolean progress() {
        idle();
        return MainActivity.progressDialog.isShowing();
    }

    @Test
    public void startLoadsSiteAndListsDistricts() {
        walk(0);
        // The first load is the site itself, and the progress dialog is already up.
        assertEquals(SITE, url());
        assertTrue(progress());
        assertEquals("कृपया प्रतीक्षा करें ...", shadowOf(MainActivity.progressDialog).getMessage());
        idleFor(800);
        // The bridge request comes 800 ms after start.
        assertEquals(BRIDGE, url());
        bridge("<html></html>");
        idleFor(800);
        // Once HTML arrives, the activity polls the option count of DDl_Dist.
        assertEquals("document.getElementById('DDl_Dist').options.length;", js());
        Object first = shadowOf(w).getLastEvaluatedJavascriptCallback();
        // An answer of 2 leads to another poll instead of a read. The callback is unchanged after
        // idleFor(799) and replaced after one more, so the next poll comes 800 ms later.
        answer("2");
        idleFor(799);
        assertSame(first, shadowOf(w).getLastEvaluatedJavascriptCallback());
        idleFor(1);
        assertNotSame(first, shadowOf(w).getLastEvaluatedJavascriptCallback());
        // No list exists yet, because no innerHTML answer has been given.
        assertNull(list(a));
        // A count of 5 moves on to reading innerHTML.
        answer("5");
        assertEquals("document.getElementById('DDl_Dist').innerHTML;", js());
        answer(DISTRICTS);
        // The --Select-- option is not listed.
        assertEquals(Arrays.asList("Ajmer's", "Alwar"), rows(a));
        assertFalse(progress());
    }

    @Test
    public void districtTapListsTehsils() {
        walk(1);
        tapRow(a, 1);
        // Tapping row 1 clicks the element of class blue at that same index through a javascript:
        // URL.
        assertEquals("javascript:(function() { document.getElementsByClassName('blue')[1].click()})()", url());
        assertTrue(progress());
        page(OW + "tehsil.aspx");
        // Each finished tehsil page triggers a new bridge request.
        assertEquals(BRIDGE, url());
        bridge(TEHSILS);
        assertEquals(Arrays.asList("Sanganer", "Bassi"), rows(a));
        assertFalse(progress());
    }

    @Test
    public void tehsilPageWithoutAreasFails() {
        walk(1);
        tapRow(a, 0);
        page(OW + "tehsil.aspx");
        // A tehsil page without area tags ends the activity with an error toast.
        bridge("<html><body>Server busy</body></html>");
        assertEquals("Error occurred", latestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void tehsilTapListsVillagesButTheLastItem() {
        walk(2);
        tapRow(a, 1);
        // The click script has a non-breaking space before its closing brace, and the assertion
        // matches it exactly.
        assertEquals("javascript:(function() { document.getElementsByTagName('area')[1].click()\u00a0})()", url());
        page(OW + "villselAll3.aspx");
        assertEquals(BRIDGE, url());
        bridge(VILLAGES);
        // The last link, Back, is not shown.
        assertEquals(Arrays.asList("Bagru", "Chaksu"), rows(a));
        assertFalse(progress());
    }

    @Test
    public void villageTapShowsRecordOnceLoaded() {
        walk(3);
        tapRow(a, 1);
        assertEquals("javascript:(function() { document.getElementsByClassName('list-group-item list-group-item-action')[1].click()\u00a0})()", url());
        page(OW + "NakalOptionEsign.aspx?Name=ABC");
        assertEquals(BRIDGE, url());
        bridge("<html></html>");
        // The record option is clicked 300 ms after the HTML arrives: not yet at 299, done at 300.
        idleFor(299);
        assertEquals(BRIDGE, url());
        idleFor(1);
        assertEquals("javascript:(function() {document.getElementById('ctl00_ContentPlaceHolder1_Khate_se').click()\u00a0})()", url());
        // 500 ms later the style of UpdateProgress1 is polled.
        idleFor(500);
        assertEquals("document.getElementById('ctl00_UpdateProgress1').style.cssText;", js());
        Object first = shadowOf(w).getLastEvaluatedJavascriptCallback();
        // While the answer is display: block, the WebView stays hidden and the poll repeats 500 ms
        // later.
        answer("\"display: block;\"");
        idleFor(499);
        assertSame(first, shadowOf(w).getLastEvaluatedJavascriptCallback());
        idleFor(1);
        assertNotSame(first, shadowOf(w).getLastEvaluatedJavascriptCallback());
        assertEquals(View.GONE, w.getVisibility());
        // display: none starts the row-hiding script, hides the list container and shows the
        // WebView and the fab.
        answer("\"display: none;\"");
        idle();
        assertTrue(url().startsWith("javascript:(function() {document.getElementsByTagName('tr')[0].style.display='none';"));
        assertEquals(View.GONE, MainActivity.fragmentContainer.getVisibility());
        assertEquals(View.VISIBLE, w.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab).getVisibility());
        assertFalse(progress());
    }

    @Test
    public void popupLoadsInSecondViewAndConfirmsOnlyTheCopyQuestion() {
        walk(4);
        Message[] sent = new Message[1];
        // The handler records the message that the activity sends back after filling the
        // transport.
        Message msg = Message.obtain(new Handler(Looper.getMainLooper(), m -> (sent[0] = m) != null));
        WebView.WebViewTransport transport = w.new WebViewTransport();
        msg.obj = transport;
        // onCreateWindow must accept the request and send msg to its target with a new WebView in
        // the transport.
        assertTrue(w.getWebChromeClient().onCreateWindow(w, false, true, msg));
        idle();
        assertSame(msg, sent[0]);
        WebView popup = transport.getWebView();
        String nakal = OW + "Nakal.aspx";
        // The popup takes over its own navigation and loads the URL in secondaryWebView instead.
        assertTrue(popup.getWebViewClient().shouldOverrideUrlLoading(popup, nakal));
        WebView second = MainActivity.secondaryWebView;
        assertEquals(nakal, shadowOf(second).getLastLoadedUrl());
        assertTrue(progress());
        // When the second view finishes, it replaces the main view on screen and the fab appears.
        second.getWebViewClient().onPageFinished(second, nakal);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(View.GONE, w.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab).getVisibility());
        assertFalse(progress());

        boolean[] done = new boolean[1];
        JsResult yes = new JsResult(r -> done[0] = true), no = new JsResult(r -> done[0] = false);
        // Only the CONFIRM text is confirmed; the other prompt is expected to be cancelled, which
        // the shadow records.
        assertTrue(w.getWebChromeClient().onJsConfirm(w, nakal, CONFIRM, yes));
        assertTrue(w.getWebChromeClient().onJsConfirm(w, nakal, "Delete?", no));
        assertTrue(done[0] && yes.getResult());
        assertTrue(shadowOf(no).wasCancelled());
    }

    @Test
    @Config(shadows = TestSupport.PrintableWebView.class)
    public void adsThatFailToShowStillOpenVillagesAndPrint() {
        // Set before walk, so the failing helpers are in place for every tap.
        adsFailToShow = true;
        walk(4);
        // Reaching Chaksu shows that the village step went ahead even though its ad did not show.
        assertEquals("Chaksu", MainActivity.selectedVillage);
        // Printing still succeeds under the PrintableWebView shadow.
        a.findViewById(R.id.fab).performClick();
        assertEquals("File Saved...", latestToast());
    }

    @Test
    @Config(shadows = TestSupport.PrintableWebView.class)
    public void fabSavesShownRecordAsPdfAndListsIt() {
        walk(4);
        a.findViewById(R.id.fab).performClick();
        assertEquals("File Saved...", latestToast());
        // Exactly one .pdf file lands in the app's files directory.
        File[] pdfs = a.getFilesDir().listFiles((d, n) -> n.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(savedActivity.class.getName(), next.getComponent().getClassName());
        // When opened from the fab, the saved list gets show_ad set to false.
        assertEquals("false", next.getStringExtra("show_ad"));
        savedActivity s = Robolectric.buildActivity(savedActivity.class, next).setup().get();
        // savedActivity sets a bare ListView as its content, so it is the first child of
        // android.R.id.content.
        ListView lv = (ListView) s.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        assertEquals(1, lv.getAdapter().getCount());
        String row = (String) lv.getAdapter().getItem(0);
        // The row's first line is the PDF file name without .pdf, and the second line is the three
        // selections; row is the failure message.
        assertTrue(row, row.equals(pdfs[0].getName().replace(".pdf", "") + "\nAjmer's, Bassi, Chaksu"));
    }

    @Test
    public void fabReportsFailedPrint() {
        walk(4);
        a.findViewById(R.id.fab).performClick();
        // Without the PrintableWebView shadow, printing ends in the error toast and no activity
        // starts.
        assertEquals("Error Please try Again !!!", latestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void print2OpensSavedListWithAd() {
        walk(0);
        a.findViewById(R.id.print2).performClick();
        idle(); // lets ButterKnife's click debouncing enable clicks again for the next test
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(savedActivity.class.getName(), next.getComponent().getClassName());
        // print2 opens the same saved list, this time with show_ad set to true.
        assertEquals("true", next.getStringExtra("show_ad"));
    }

    @Test
    public void backFinishesWithOrWithoutRecord() {
        walk(1);
        // Back before any record is shown finishes the activity at once.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // walk builds a new activity, so the second half starts from fresh state.
        walk(4);
        a.onBackPressed();
        // With a record shown, back hides the fab and finishes within the 1000 ms waited.
        idleFor(1000);
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.fab).getVisibility());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginPageAfterSelectionFailsButPagesOutOfOrderAreIgnored() {
        walk(1);
        tapRow(a, 0);
        String click = url();
        // Login and record pages that arrive while a tehsil page is awaited change nothing: the
        // URL stays the same and the activity does not finish.
        page(SITE + "LRCLogin.aspx");
        page(OW + "NakalOptionEsign.aspx?Name=ABC");
        assertEquals(click, url());
        assertFalse(a.isFinishing());
        page(OW + "tehsil.aspx");
        // After the tehsil page, a login page, here in lower case, ends the activity with the
        // error toast.
        page(SITE + "lrclogin.aspx");
        assertEquals("Error occurred", latestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateCheckWithoutPlayStoreStartsNothing() {
        walk(0);
        // Without the Play Store, no update flow or result activity starts even after 2000 ms.
        idleFor(2000);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    @Config(shadows = TestSupport.FakeUpdates.class, instrumentedPackages = {"com.google.android.play.core.appupdate"})
    public void updateFlowAskedAgainWhenRejected() {
        // Set up before walk, so the activity's update check sees an available update.
        FakeAppUpdateManager fake = TestSupport.FakeUpdates.updateAvailable();
        walk(0);
        idle();
        assertTrue(fake.isImmediateFlowVisible());
        fake.userRejectsUpdate();
        // After a rejection, RESULT_OK leaves the flow closed.
        a.onActivityResult(MainActivity.resolveRequestCode, Activity.RESULT_OK, null);
        idle();
        assertFalse(fake.isImmediateFlowVisible());
        // RESULT_CANCELED for the same request code brings the immediate flow back.
        a.onActivityResult(MainActivity.resolveRequestCode, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(fake.isImmediateFlowVisible());
    }
}
