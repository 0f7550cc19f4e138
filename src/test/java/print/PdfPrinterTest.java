/*
 * Checks that PdfPrinter reports onError, and never onSuccess, whenever a print adapter fails or
 * cancels at layout or at write, and also when no adapter is given. A helper builds one adapter
 * per failure mode. The single test drives one printer and one callback through all five cases in
 * turn, then compares the collected outcomes in call order.
 */
package print;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PdfPrinterTest {

    /** Fails the layout (0), cancels it (1), fails the write (2) or cancels it (3). */
    private static PrintDocumentAdapter failing(final int how) {
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes old, PrintAttributes attributes, CancellationSignal signal,
                                 LayoutResultCallback callback, Bundle extras) {
                if (how == 0) callback.onLayoutFailed("no layout");
                else if (how == 1) callback.onLayoutCancelled();
                else callback.onLayoutFinished(null, true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal,
                                WriteResultCallback callback) {
                // Mode 2 fails the write with a message, and mode 3 ends here as a cancellation.
                if (how == 2) callback.onWriteFailed("no write");
                else callback.onWriteCancelled();
            }
        };
    }

    @Test
    public void everyFailedOrCancelledStepEndsInOnError() {
        final List<String> results = new ArrayList<>();
        PdfPrinter.PrintCallback callback = new PdfPrinter.PrintCallback() {
            @Override
            public void onSuccess(String path) {
                results.add("success");
            }

            @Override
            public void onError() {
                results.add("error");
            }
        };
        // The target path sits under the app's files directory; the test only looks at callbacks,
        // never at the file.
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "x.pdf").getPath();
        // Reusing one printer means each later print must still report its own outcome after the
        // earlier ones failed.
        PdfPrinter printer = new PdfPrinter(new PrintAttributes.Builder().build());
        for (int how = 0; how < 4; how++) {
            printer.print(failing(how), path, callback);
        }
        // A null adapter is expected to give onError as well, making the fifth entry.
        printer.print(null, path, callback);
        // The test expects one "error" per print call, in order; any success, or any call that
        // never reports, changes this list.
        assertEquals(List.of("error", "error", "error", "error", "error"), results);
    }
}
