// Stand-in for the interstitial ad of a second ad SDK, kept under the short name the app's code
// calls (the SDK is not built here). It never fills: load() reports a no-fill error.
package g3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class a_2 {

    public interface LoadCallback {
        void onLoaded(a_2 ad);

        void onFailed(w2.a_2 error);
    }

    public abstract void b(w2.l_2 callback);

    public abstract void d(Activity activity);

    public static void load(Context context, String adUnitId, final LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(new w2.a_2());
            }
        });
    }
}
