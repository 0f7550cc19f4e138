/*
 * Starts a stub API server and points ApiClient at it, then builds each activity through setup and
 * calls idle. For each one it logs what the first screen loaded or showed and saves a screenshot.
 * A finally block stops the server whatever happens. screenshot draws the activity window, and the
 * dialog window centred over it when one is given, into one bitmap.
 */
package com.mobile.apnakhata;

import static com.mobile.apnakhata.TestSupport.idle;
import static com.mobile.apnakhata.TestSupport.idleFor;
import static com.mobile.apnakhata.TestSupport.rows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mobile.apnakhata.second.Main2Activity;

import apiserver.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import utils.ApiClient;

/**
 * The app's start, the way its host launches it: Robolectric starts MainActivity and Main2Activity
 * (the API's replacement server from stubs/ on 127.0.0.1, ApiClient pointed at it), prints what each
 * first screen shows and writes a PNG of each into target/screens. Not a test: it asserts nothing,
 * and the default test run leaves it out (run it by name: -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        ApiServer server = ApiServer.start();
        // Set before the activities start, so any service they build uses the stub server's
        // address.
        ApiClient.setBaseUrl(server.baseUrl());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            // mainWebView and progressDialog are static fields on MainActivity; their shadows
            // report the last loaded URL and the dialog text.
            System.out.println("MainActivity: WebView opened " + shadowOf(MainActivity.mainWebView).getLastLoadedUrl());
            System.out.println("MainActivity: progress shows \""
                    + shadowOf(MainActivity.progressDialog).getMessage() + "\"");
            // The progress dialog has its own window, so it is passed in to be drawn over the
            // activity.
            screenshot(main, MainActivity.progressDialog, "MainActivity.png");

            Main2Activity main2 = Robolectric.buildActivity(Main2Activity.class).setup().get();
            idle();
            System.out.println("Main2Activity: districts " + rows(main2));
            screenshot(main2, null, "Main2Activity.png");
        } finally {
            server.stop();
        }
    }

    private static void screenshot(Activity activity, Dialog dialog, String name) throws IOException {
        idleFor(100);
        View screen = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View box = dialog.getWindow().getDecorView();
            // Centres the dialog: on a 1080x1920 screen, a 900x300 box shifts by 90 and 810.
            canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        File file = new File("target/screens", name);
        // Creates target/screens under the working directory when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }
}
