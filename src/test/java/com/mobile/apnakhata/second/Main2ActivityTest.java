/*
 * Robolectric tests that drive Main2Activity through its district, tahsil, village and
 * search-option lists against a local ApiServer. They assert the rows shown, the codes stored and
 * the activities started. setUp points ApiClient at a fresh server and clears the activity's
 * static walk state. walk taps through one fixed path and checks each list on the way, pdf and
 * started poll for the next started activity, and silence makes requests hang so that back presses
 * and dialog cancels can be tested mid-call. Further tests cover the JavaScript confirm handling,
 * saving through the floating button and the update prompt.
 */
package com.mobile.apnakhata.second;

import static com.mobile.apnakhata.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import apiserver.ApiServer;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.mobile.apnakhata.R;
import com.mobile.apnakhata.TestSupport;
import com.mobile.apnakhata.savedActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    /**
     * The toast text expected when the server cannot be reached.
     */
    private static final String NO_SERVER = "सर्वर से कनेक्शन करने में असमर्थ। कृपया कुछ देर बाद प्रयास करें।";
    /**
     * Static because walk is static; when set, walk replaces both interstitial helpers with ones
     * that fail to show.
     */
    private static boolean adsFailToShow;
    private ApiServer server;
    private ServerSocket silent;

    @Before
    public void setUp() {
        server = ApiServer.start();
        ApiClient.setBaseUrl(server.baseUrl());
        // The activity keeps its walk state in static fields, so they are cleared here and every
        // test starts with nothing chosen.
        Main2Activity.pageKey = "";
        Main2Activity.khataCode = "";
        Main2Activity.selectionMode = 0;
        Main2Activity.listKeys.clear();
        Main2Activity.listValues.clear();
        adsFailToShow = false;
    }

    @After
    public void tearDown() throws IOException {
        server.stop();
        // Only tests that called silence have opened this socket.
        if (silent != null) silent.close();
    }

    private static Main2Activity start() {
        // setup() takes the activity through create, start and resume, so its views and its first
        // list are ready.
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    /** Start → Jaipur → Sanganer → village 0001 → search option (none when 0), checking each list. */
    private static Main2Activity walk(int option) {
        Main2Activity a = start();
        if (adsFailToShow) {
            a.villageInterstitial = adFailingToShow(a);
            a.nameInterstitial = adFailingToShow(a);
        }
        // Position 12 is Jaipur: the hidden ad row at position 10 shifts later districts by one,
        // as startListsDistrictsWithHiddenAdRow shows.
        tapRow(a, 12);
        waitUntil(() -> "tahsilFragment".equals(Main2Activity.currentFragmentTag));
        assertEquals(Arrays.asList("Sanganer", "Amber"), rows(a));
        tapRow(a, 0);
        waitUntil(() -> "villageFragment".equals(Main2Activity.currentFragmentTag));
        assertEquals(Arrays.asList("Mahapura-Bhankrota-Sanganer RI", "Muhana-Muhana-Sanganer RI",
                "Sanganer-Sanganer-Sanganer RI"), rows(a));
        // The options appear without a server round trip, so the idle inside tapRow is enough
        // here.
        tapRow(a, 0);
        assertEquals(Arrays.asList("खाता संख्या से", "खसरा संख्या से", "खातेदार के नाम से"), rows(a));
        if (option > 0) {
            // Options count from 1 so that 0 can mean stopping at the option list; option 1 is row
            // 0.
            tapRow(a, option - 1);
            waitUntil(() -> "nameFragment".equals(Main2Activity.currentFragmentTag));
        }
        return a;
    }

    /** Points the API at a socket that accepts but never answers, so calls stay in flight. */
    private void silence() throws IOException {
        // Port 0 picks a free port. The OS completes connections into the 50-slot backlog, but
        // nothing reads or answers, so each request hangs until it is cancelled.
        silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        ApiClient.setBaseUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
    }

    private static Intent started(Activity a) {
        // The one-slot array lets the lambda pass the polled intent out of waitUntil.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for PdfActivity and checks its link is the server's document for the khata. */
    private Intent pdf(Activity a, String khata) {
        Intent i = started(a);
        assertEquals(PdfActivity.class.getName(), i.getComponent().getClassName());
        // Dots in the server URL are escaped so they match only themselves. For khata 12 the link
        // must read as the base URL followed by files/jamabandi-12-, a run of digits and .pdf, and
        // the actual link serves as the failure message.
        assertTrue(i.getStringExtra("data"), i.getStringExtra("data")
                .matches(server.baseUrl().replace(".", "\\.") + "files/jamabandi-" + khata + "-\\d+\\.pdf"));
        return i;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startListsDistrictsWithHiddenAdRow() {
        Main2Activity a = start();
        List<String> names = rows(a);
        assertEquals(33, names.size());
        assertEquals("Ganganagar", names.get(0));
        assertEquals("Jaipur", names.get(11));
        // Row 10 is the ad slot and stays hidden. Row 11 shows districts.get(10) numbered "11) ",
        // so the numbering follows the district list, not the adapter position.
        assertEquals(View.GONE, row(a, 10).findViewById(R.id.ll_ad_load).getVisibility());
        assertEquals("11) ", text(row(a, 11), R.id.sr_no));
        assertEquals(Main2Activity.districts.get(10).getName(), text(row(a, 11), R.id.txt_name));
    }

    @Test
    public void walkListsTehsilsVillagesAndOptions() {
        walk(0);
        assertEquals("110", Main2Activity.districtCode);
        assertEquals("01", Main2Activity.tahsilCode);
        assertEquals("0001", Main2Activity.villageCode);
    }

    @Test
    public void adsThatFailToShowStillOpenVillagesAndNames() {
        adsFailToShow = true;
        // Five owner rows show that the village and name lists still open after both interstitials
        // fail to show.
        assertEquals(5, rows(walk(3)).size());
    }

    @Test
    public void pageConfirmsOnlyTheCopyQuestionAndCancelsOthers() {
        WebView w = start().findViewById(R.id.webview);
        boolean[] done = new boolean[1];
        JsResult yes = new JsResult(r -> done[0] = true), no = new JsResult(r -> done[0] = false);
        // Both calls must be reported as handled: the copy question is confirmed and any other
        // message is cancelled.
        assertTrue(w.getWebChromeClient().onJsConfirm(w, "", "क्या आप सूचनार्थ नकल निकालने हेतु प्रेषित है", yes));
        assertTrue(w.getWebChromeClient().onJsConfirm(w, "", "Delete?", no));
        assertTrue(done[0] && yes.getResult());
        assertTrue(shadowOf(no).wasCancelled());
    }

    @Test
    public void unreachableServerToastsAndStays() {
        Main2Activity a = start();
        // Stopped after start, so the district list is already shown and only the tap's request
        // fails.
        server.stop();
        tapRow(a, 12);
        waitUntil(() -> NO_SERVER.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Main2Activity.progressDialog.isShowing());
        assertEquals("districtFragment", Main2Activity.currentFragmentTag);
    }

    @Test
    public void khataListChainOpensPdf() throws IOException {
        Main2Activity a = walk(1);
        assertEquals(Arrays.asList("12 - Ram Lal, Sita Devi", "7 - Govind Singh, Ram Lal", "15 - Ram Lal"), rows(a));
        tapRow(a, 0);
        Intent i = pdf(a, "12");
        assertTrue(Main2Activity.ownerJson.contains("Sita Devi"));
        assertTrue(Main2Activity.noteJson.contains("Mutation 245"));
        // The khasra data holds only khata 12's plots, with 102 present and 103 absent.
        assertTrue(Main2Activity.khasraJson.contains("\"102\"") && !Main2Activity.khasraJson.contains("\"103\""));
        String link = i.getStringExtra("data");
        // Fetching the link shows that the server serves a real PDF, whose first four bytes are
        // %PDF.
        try (InputStream in = new URL(link).openConnection().getInputStream()) {
            assertEquals("%PDF", new String(in.readNBytes(4), "US-ASCII"));
        }
        PdfActivity p = Robolectric.buildActivity(PdfActivity.class, i).setup().get();
        // PdfActivity's WebView is the content view's first child, and it must load exactly the
        // link it received.
        WebView w = (WebView) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(link, shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void khasraDialogOpensPdfOrMap() {
        Main2Activity a = walk(2);
        assertEquals(Arrays.asList("101 - 0.25", "102 - 2.0", "103 - 1.5", "104 - 0.75"), rows(a));
        tapRow(a, 0);
        // con1 leads to the khata's PDF and records the khata code; con2, tapped below, starts
        // WebMapActivity instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.con1).performClick();
        pdf(a, "12");
        assertEquals("12", Main2Activity.khataCode);
        tapRow(a, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.con2).performClick();
        assertEquals(WebMapActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals("_Map", Main2Activity.pageKey);
    }

    @Test
    public void ownerWithMoreKhatasPicksOneOthersGoStraight() {
        Main2Activity a = walk(3);
        assertEquals(Arrays.asList("Ram Lal - 12", "Sita Devi - 12", "Govind Singh - 7", "Ram Lal - 7", "Ram Lal - 15"), rows(a));
        tapRow(a, 0);
        // The first owner row belongs to three khatas, so tapping it opens a picker with one entry
        // per khata, in server order.
        ListView picker = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, picker.getAdapter().getCount());
        assertEquals(Arrays.asList("12", "7", "15"), Arrays.asList(picker.getAdapter().getItem(0),
                picker.getAdapter().getItem(1), picker.getAdapter().getItem(2)));
        // Picking position 1 chooses khata 7, which sets pageKey to "_7" and loads that khata's
        // owners.
        picker.performItemClick(null, 1, 1);
        pdf(a, "7");
        assertEquals("_7", Main2Activity.pageKey);
        assertTrue(Main2Activity.ownerJson.contains("Govind Singh"));
        // Tapping a row with a single khata opens its PDF directly and leaves pageKey from the
        // earlier pick unchanged.
        tapRow(a, 1);
        pdf(a, "12");
        assertEquals("_7", Main2Activity.pageKey);
    }

    @Test
    public void backCancelsCallStepsBackAndFinishesAtDistricts() throws IOException {
        Main2Activity a = walk(0);
        // Silenced after the walk, so the lists load normally and only the next request hangs.
        silence();
        tapRow(a, 0);
        assertTrue(Main2Activity.progressDialog.isShowing());
        a.onBackPressed();
        assertTrue(a.currentCall.isCanceled());
        idle();
        assertEquals("villageFragment", Main2Activity.currentFragmentTag);
        assertEquals(3, rows(a).size());
        // Two more presses lead back to the 33 districts, and only the press made there finishes
        // the activity.
        a.onBackPressed();
        a.onBackPressed();
        idle();
        assertEquals(33, rows(a).size());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancellingProgressCancelsCall() throws IOException {
        Main2Activity a = start();
        silence();
        tapRow(a, 12);
        assertTrue(Main2Activity.progressDialog.isShowing());
        // Cancelling the dialog must cancel the hanging call and leave the district list in place.
        Main2Activity.progressDialog.cancel();
        idle();
        assertTrue(a.currentCall.isCanceled());
        assertEquals("districtFragment", Main2Activity.currentFragmentTag);
    }

    @Test
    public void print2OpensSavedList() {
        Main2Activity a = start();
        a.findViewById(R.id.print2).performClick();
        idle(); // lets ButterKnife's click debouncing enable clicks again for the next test
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(savedActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("true", i.getStringExtra("show_ad"));
    }

    @Test
    @Config(shadows = TestSupport.PrintableWebView.class)
    public void fabSavesPdfAndSameSecondSaveUpdates() {
        // The class-level shadow gives the WebView a print adapter, so the save can write a file.
        Main2Activity a = walk(0);
        a.findViewById(R.id.fab).performClick();
        assertEquals("File Saved...", latestToast());
        assertEquals(1, a.getFilesDir().listFiles((d, n) -> n.endsWith(".pdf")).length);
        savedActivity s = Robolectric.buildActivity(savedActivity.class, started(a)).setup().get();
        ListView saved = (ListView) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, saved.getAdapter().getCount());
        // The saved entry ends with a line naming the district, tahsil and village.
        assertTrue(((String) saved.getAdapter().getItem(0)).endsWith("\nJaipur, Sanganer, Mahapura-Bhankrota-Sanganer RI"));
        // Up to five tries, each with two clicks. When both saves fall in the same wall-clock
        // second, the second save is expected to report an update rather than a new file.
        for (int i = 0; i < 5; i++) {
            long second = new Date().getTime() / 1000;
            a.findViewById(R.id.fab).performClick();
            a.findViewById(R.id.fab).performClick();
            String toast = latestToast();
            // If the second changed between the clicks, the toast proves nothing and the loop
            // tries again.
            if (new Date().getTime() / 1000 == second) {
                assertEquals("File Updated...", toast);
                return;
            }
        }
        fail("no two saves fell in one second");
    }

    @Test
    public void fabWithoutPrintSystemShowsError() {
        Main2Activity a = start();
        // Without the PrintableWebView shadow the save is expected to fail, with an error toast
        // and no started activity.
        a.findViewById(R.id.fab).performClick();
        assertEquals("Error Please try Again !!!", latestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    @Config(shadows = TestSupport.FakeUpdates.class, instrumentedPackages = {"com.google.android.play.core.appupdate"})
    public void updateFlowAskedAgainWhenNotOk() {
        // Must run before start so that the activity's factory call receives this fake.
        FakeAppUpdateManager fake = TestSupport.FakeUpdates.updateAvailable();
        Main2Activity a = start();
        assertTrue(fake.isImmediateFlowVisible());
        fake.userRejectsUpdate();
        // A cancelled result for the update request must bring the immediate flow back.
        a.onActivityResult(Main2Activity.resolveRequestCode, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(fake.isImmediateFlowVisible());
    }
}
