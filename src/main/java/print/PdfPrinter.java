/*
 * Drives a PrintDocumentAdapter by hand, without the print spooler. It calls onStart, then
 * onLayout with the fixed attributes, and once layout finishes, onWrite of all pages into a
 * descriptor opened on path. Each branch of the layout and write callbacks ends in onSuccess with
 * the path or in onError. print may return before any callback runs, since the adapter decides
 * when it answers.
 */
package print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.IOException;

/**
 * Writes a PrintDocumentAdapter's output (e.g. a WebView's) straight to a PDF file.
 */
public class PdfPrinter {

    public interface PrintCallback {
        void onSuccess(String path);

        void onError();
    }

    /**
     * Applied to the only layout pass; the same attributes serve every print call on this
     * instance.
     */
    private final PrintAttributes attributes;

    public PdfPrinter(PrintAttributes attributes) {
        this.attributes = attributes;
    }

    public void print(final PrintDocumentAdapter adapter, final String path, final PrintCallback callback) {
        try {
            adapter.onStart();
            // The old attributes are null because no layout came before this one; the trailing
            // null Bundle passes no extras.
            adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
                @Override
                public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                    ParcelFileDescriptor opened = null;
                    try {
                        File file = new File(path);
                        // createNewFile does nothing if the file already exists; MODE_TRUNCATE
                        // below then empties it, so an old file at path is overwritten.
                        file.createNewFile();
                        opened = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE
                                | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
                        // A final copy for the inner callback, while opened stays visible to the
                        // catch block so it can be closed there.
                        final ParcelFileDescriptor pfd = opened;
                        // Requests every page; the adapter writes its document into pfd and
                        // reports through the callback.
                        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, pfd, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                // The descriptor is closed before onFinish and onSuccess, so the
                                // file is complete by the time the caller uses path.
                                close(pfd);
                                adapter.onFinish();
                                callback.onSuccess(path);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                // Failure and cancellation both close the descriptor and end in
                                // onError; onFinish is called on the success branch only.
                                close(pfd);
                                callback.onError();
                            }

                            @Override
                            public void onWriteCancelled() {
                                close(pfd);
                                callback.onError();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // opened is still null if the failure came before the descriptor was
                        // opened, and close ignores null.
                        close(opened);
                        callback.onError();
                    }
                }

                @Override
                public void onLayoutFailed(CharSequence error) {
                    callback.onError();
                }

                @Override
                public void onLayoutCancelled() {
                    callback.onError();
                }
            }, null);
        } catch (Exception e) {
            // Catches exceptions thrown directly by onStart or onLayout before any callback.
            e.printStackTrace();
            callback.onError();
        }
    }

    private static void close(ParcelFileDescriptor pfd) {
        // Accepts null, so error branches can call it whether or not a descriptor was opened.
        if (pfd == null) {
            return;
        }
        try {
            pfd.close();
        } catch (IOException e) {
            // A failed close is only logged; the caller still gets its callback.
            e.printStackTrace();
        }
    }
}
