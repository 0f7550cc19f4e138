/*
 * Shared helpers for the Robolectric tests. They run posted main-looper work and poll for results
 * that background threads deliver. They read and click rows of the category list by binding fresh
 * view holders, and they supply fakes for printing, ads and Play update checks. Almost every
 * helper idles the main looper first, so a caller can assert right after a click. PrintableWebView
 * and FakeUpdates act only when a test names them in @Config(shadows = ...), while adFailingToShow
 * returns an object the test assigns itself.
 */
package com.mobile.apnakhata;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import utils.InterstitialAdHelper;

/** What the tests share: driving the main looper, reading and tapping the lists, a WebView that prints. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Runs every task already due on the paused main looper; tasks posted with a delay stay
     * queued.
     */
    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward by millis and runs the tasks that fall due within it, which
     * lets a test step through delayed posts exactly.
     */
    public static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets Retrofit's threads answer: idles the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        // 500 rounds with a 20 ms sleep bound the wait at roughly 10 s, plus the time the idles
        // take.
        for (int i = 0; i < 500; i++) {
            // Idling before each check delivers the callbacks that background threads posted to
            // the main thread since the last round.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep gives the other threads real time to progress, because idling does not run
            // them.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    public static String latestToast() {
        // Without this idle, a toast that was posted but not yet shown would be missed.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static RecyclerView list(Activity activity) {
        // Idles first so that a fragment switch posted by the last tap has replaced the list
        // before it is looked up.
        idle();
        return activity.findViewById(R.id.category_list);
    }

    /** The row at an adapter position of the list shown in fragment1, bound as the list binds it. */
    public static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Every call creates and binds a new holder, so the row exists even when that position is
        // not laid out, and it carries the click listeners the adapter sets for that position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The txt_name of every row of the list shown in fragment1 (rows without one are left out). */
    public static List<String> rows(Activity activity) {
        List<String> texts = new ArrayList<>();
        // The count is read anew on each pass through list(), which idles the looper every time.
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            TextView name = row(activity, i).findViewById(R.id.txt_name);
            if (name != null) {
                texts.add(name.getText().toString());
            }
        }
        return texts;
    }

    public static void tapRow(Activity activity, int position) {
        row(activity, position).findViewById(R.id.row_item).performClick();
        // Runs whatever the click posted, such as a fragment switch or a started request.
        idle();
    }

    /** A WebView whose print adapter writes a one-line PDF, as a device's WebView writes the page. */
    @Implements(WebView.class)
    public static class PrintableWebView extends ShadowWebView {
        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
            // The adapter ignores the page range and the cancellation signal, and layout always
            // reports a changed document with default info.
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal,
                                     LayoutResultCallback callback, Bundle extras) {
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal,
                                    WriteResultCallback callback) {
                    try {
                        // Writes only a PDF header and end marker, which is enough for checks that
                        // a saved file starts with %PDF.
                        new FileOutputStream(destination.getFileDescriptor()).write("%PDF-1.4\n%%EOF\n".getBytes());
                    } catch (IOException e) {
                        callback.onWriteFailed(e.getMessage());
                        return;
                    }
                    // Reporting every page as written lets the caller go on and finish its save.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                }
            };
        }
    }

    /** An ad helper whose Google interstitial is ready but fails to show when asked to. */
    public static InterstitialAdHelper adFailingToShow(Context context) {
        // The null argument and the empty loadAd keep the helper from loading any real ad.
        return new InterstitialAdHelper(context, null) {
            @Override
            public void loadAd() {
            }

            @Override
            public InterstitialAd getInterstitialAd() {
                // Returned without loading, so the caller finds an ad ready to show.
                return new InterstitialAd() {
                    private FullScreenContentCallback callback;

                    @Override
                    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                        // Kept so that show can report to it; calling show before this setter
                        // would throw a NullPointerException.
                        this.callback = callback;
                    }

                    @Override
                    public void show(Activity activity) {
                        // Fails at once on the caller's thread, which sends the caller straight
                        // into its failed-to-show path.
                        callback.onAdFailedToShowFullScreenContent(new AdError());
                    }
                };
            }
        };
    }

    /**
     * Play Core's factory handing out a fake manager with an update available, as the Play Store
     * would (needs instrumentedPackages = "com.google.android.play.core.appupdate").
     */
    @Implements(AppUpdateManagerFactory.class)
    public static class FakeUpdates {
        /**
         * Shared by updateAvailable and the factory shadow. create hands out whatever this holds,
         * so updateAvailable must run before the activity asks for a manager.
         */
        static FakeAppUpdateManager fake;

        public static FakeAppUpdateManager updateAvailable() {
            fake = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
            // Marks an update with available version code 2.
            fake.setUpdateAvailable(2);
            return fake;
        }

        @Implementation
        protected static AppUpdateManager create(Context context) {
            return fake;
        }
    }
}
