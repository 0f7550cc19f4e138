/*
 * Loads a remote web page in a WebView, picks the entries of its dropdowns level_1 to level_6 one
 * at a time to reach the plot chosen earlier in Main2Activity, then shows the plot report and can
 * save it as a PDF. PageLoadClient and requestPageHtml make the page hand its HTML to
 * HtmlBridge.processHTML through the HTMLOUT JavaScript interface. Each hand-over is parsed with
 * Jsoup and handled by the step in the static pageLevel, which either selects an option by
 * injected JavaScript or takes the one already shown, and appends its code to gisCode. After
 * level_6, gisCode and Main2Activity.khasraNumber build the report URL, and the dialog shown since
 * onCreate is dismissed once that report finishes loading. The floating button prints the shown
 * page to a PDF in the app's files directory and records it in the saved table before opening the
 * saved list.
 */
package com.mobile.apnakhata.second;

import print.PdfPrinter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobile.apnakhata.R;
import com.mobile.apnakhata.savedActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import utils.AdBannerLoader;
import utils.DatabaseHelper;
import utils.ToastUtil;

public class WebMapActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate fills this and the three views below; they are null before that
     * call.
     */
    @BindView(R.id.webview)
    WebView webview;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.adView)
    LinearLayout adView;

    /**
     * The Runnables posted from HtmlBridge copy this field and options when they are posted, and
     * read the copies later on the UI thread.
     */
    int optionIndex = 0;
    /**
     * First word of the option taken at the latest level; it is appended to gisCode at once.
     */
    String selectedCode = "";
    /**
     * Level codes joined in order level_1 to level_6 with no separator; it becomes the giscode
     * query parameter of the report URL.
     */
    String gisCode = "";

    /**
     * Walk step: -1 before the first page finishes, 0 to 4 for level_1 to level_5, and 5 for
     * level_6, then 99 once level_6's code is taken and the walk is over. It is static and
     * outlives an activity instance, so onCreate resets it.
     */
    static int pageLevel = -1;
    /**
     * Option elements of the level being handled; written on the WebView's JavaScript thread and
     * copied into each posted Runnable.
     */
    org.jsoup.select.Elements options = null;
    Context context;
    /**
     * Shown in onCreate and by savePdf; dismissed when the report page finishes loading or when a
     * print callback fires.
     */
    ProgressDialog progressDialog;

    /**
     * Used by savePdf's callback to look up and write the row in the saved table.
     */
    DatabaseHelper dbHelper;

    /**
     * Starts the walk on the first finished page and asks the page for its HTML again whenever it
     * loads a WMS resource.
     */
    public class PageLoadClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // In the branches that fire onchange nothing else requests the HTML, so the next step
            // waits for such a load. Several loads may arrive for one change, which is why the
            // posted Runnables check pageLevel before acting.
            if (url.contains("https://bhunaksha.raj.nic.in/WMS?SERVICE")) {
                Log.d("URL2:", pageLevel + ":" + url);
                // The script sends the html element's inner HTML, wrapped in head tags, to
                // HtmlBridge.processHTML under the name registered in onCreate.
                webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            Log.d("URL:", url);
            // The report page is the end of the walk, so the dialog shown since onCreate is
            // dismissed here.
            if (url.contains("https://bhunaksha.raj.nic.in/plotreport.jsp")) {
                hideProgress();
            } else {
                // Only the first finished page starts the walk: once pageLevel leaves -1, later
                // page loads other than the report do nothing here. The first element with classes
                // 'fa fa-bars' is clicked, then the HTML is requested for step 0.
                if (pageLevel == -1) {
                    pageLevel = 0;
                    webview.loadUrl("javascript:(function() {document.getElementsByClassName('fa fa-bars')[0].click()\u00a0})()");
                    webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }
            }

        }

    }

    // Doubles single quotes so a value can be placed inside an SQL string literal.
    private static String escapeSql(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Prints the WebView's current content through PdfPrinter into filesDir/name.pdf and, on
     * success, inserts or updates the matching saved row. An exception thrown before the print
     * starts is only logged.
     */
    @SuppressLint("RestrictedApi")
    private void savePdf(WebView webView) {
        try {

            // '/' is replaced because it would act as a path separator in the file name and would
            // also reach the stored name.
            String  vil = Main2Activity.villageName.replaceAll("/", "-");
            String  tah = Main2Activity.tahsilName.replaceAll("/", "-");

            // Example: pageKey "7/12", village "V" and tehsil "T" give "7-12::V::T.pdf". With
            // no document name, the current date and time name the file.
            final String name;
            if (Main2Activity.pageKey.length() > 0) {
                name = Main2Activity.pageKey.replaceAll("/", "-") + "::" + vil + "::" + tah;
            } else {
                name = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()) + "   " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            }

            String title = getString(R.string.app_name) + " Document";

            // myDir and pathFile name the same internal files folder, the PDF's destination.
            File myDir = getApplicationContext().getFilesDir();
            String pathFile = getApplicationContext().getFilesDir().getPath() + "/";
            File file = new File(pathFile);
            if (!file.exists()) {
                file.mkdirs();
            }

            // A4 page at 600 by 600 dpi with no minimum margins.
            PrintAttributes printAttributes = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

            PdfPrinter pdfPrinter = new PdfPrinter(printAttributes);

            // Shown here and dismissed by either callback below.
            showProgress();

            pdfPrinter.print(webView.createPrintDocumentAdapter(title), myDir + "/" + name + ".pdf", new PdfPrinter.PrintCallback() {
                @Override
                public void onSuccess(String filePath) {

                    hideProgress();

                    // A return of "N" selects the insert branch; any other value is used as the
                    // row id in the update.
                    String id = dbHelper.getSavedId(name);

                    if (id.equalsIgnoreCase("N")) {

                        // The same name fills both the name and photo columns and type is a fixed
                        // label; each text value passes through escapeSql.
                        String query = "insert into saved(name,dist,tah,vil,type,photo) values('" + escapeSql(name) + "','" + escapeSql(Main2Activity.districtName) + "','" + escapeSql(tah) + "','" + escapeSql(vil) + "','७/१२','" + escapeSql(name) + "');";
                        dbHelper.execute(query);
                        ToastUtil.show(getApplicationContext(), "File Saved...");

                    } else {
                        String query = "update saved set name='" + escapeSql(name) + "',dist='" + escapeSql(Main2Activity.districtName) + "',tah='" + escapeSql(tah) + "',vil='" + escapeSql(vil) + "',type='७/१२',photo='" + escapeSql(name) + "' where id=" + id + ";";
                        dbHelper.execute(query);
                        ToastUtil.show(getApplicationContext(), "File Updated...");
                    }

                    // Runs after either branch, so the saved list opens on each successful save.
                    openSavedList();

                }

                @Override
                public void onError() {
                    hideProgress();
                    // On failure no row is written and the saved list is not opened.
                    ToastUtil.show(getApplicationContext(), "Error Please try Again !!!");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.v("Logs", "-------------- Error : " + e);
        }
    }

    /**
     * Starts savedActivity with the extra show_ad set to the string "true".
     */
    public void openSavedList() {
        Intent intent = new Intent(WebMapActivity.this, savedActivity.class).putExtra("show_ad", "true");
        startActivity(intent);
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_map);

        ButterKnife.bind(this);

        context = this;

        // The back key can cancel the dialog; a touch outside cannot.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("कृपया प्रतीक्षा करें ...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        dbHelper = new DatabaseHelper(this);

        // The toolbar's navigation icon behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        showProgress();

        // JavaScript is needed both for the injected selection scripts and for the HTMLOUT
        // interface.
        webview.getSettings().setJavaScriptEnabled(true);

        // pageLevel is static, so a value left by an earlier instance, such as 99, must be cleared
        // before the first page loads; otherwise onPageFinished would never start the walk.
        pageLevel = -1;

        webview.setWebViewClient(new PageLoadClient());

        // The name HTMLOUT must match window.HTMLOUT in every injected script.
        webview.addJavascriptInterface(new HtmlBridge(), "HTMLOUT");

        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        WebSettings webSettings = webview.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pages are loaded from the network each time instead of from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDomStorageEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(true);
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setSupportMultipleWindows(true);

        // onCreate already runs on the UI thread, so runOnUiThread runs this at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl("https://bhunaksha.raj.nic.in/");
            }
        });

        // The button saves whatever page is shown, whether or not the walk has reached the report.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFabClick();
            }
        });

        new AdBannerLoader(context, adView).load();

    }


    private void onFabClick() {
        savePdf(webview);
    }

    /**
     * Asks the page for its HTML again 400 ms later; called from processHTML on the paths where an
     * option is taken without a dropdown change, so no WMS load would follow.
     */
    public void requestPageHtml() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is built inside the UI-thread Runnable so it binds to the main
                // looper; loadUrl must run on the UI thread too.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A timer that fires after level_6 has been handled sends nothing.
                        if (pageLevel != 99) {
                            webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                        }
                    }
                }, 400);
            }
        });
    }

    // Receives the page HTML and steps through the selection dropdowns one level at a time,
    // collecting the codes that make up the GIS code of the plot.
    class HtmlBridge {
        /**
         * Runs on a background thread of the WebView, not the UI thread, so every WebView call is
         * posted with runOnUiThread. Each call handles only the step in pageLevel; -1 and 99 match
         * no case and do nothing.
         */
        @JavascriptInterface
        public void processHTML(final String html) {
            try {

                // Hand-overs that arrive while the activity is finishing are ignored.
                if (!isFinishing()) {

                    org.jsoup.nodes.Element document = org.jsoup.Jsoup.parse(html);

                    switch (pageLevel) {
                        case 0:
                            org.jsoup.nodes.Element level_1 = document.getElementById("level_1");
                            // If level_1 is absent, getElementById returns null and the exception
                            // is caught below, leaving pageLevel as it was for the next hand-over.
                            options = level_1.getElementsByTag("option");
                            // Matching is by substring. When the first option already contains
                            // districtName it is taken as it is, with no selection script.
                            if (!options.get(0).text().contains(Main2Activity.districtName)) {
                                optionIndex = 0;
                                // Example: options "Select", "01 Alpha", "02 Beta" with
                                // districtName "Beta" stop the loop at index 2. If none matches,
                                // nothing is posted and this step is tried again on the next
                                // hand-over.
                                for (optionIndex = 0; optionIndex < options.size(); optionIndex++) {
                                    if (options.get(optionIndex).text().contains(Main2Activity.districtName)) {
                                        runOnUiThread(new Runnable() {
                                            // Copies taken when posted: another hand-over of the
                                            // page may rewrite the activity's fields before this runs.
                                            final int optionIndex = WebMapActivity.this.optionIndex;
                                            final org.jsoup.select.Elements options = WebMapActivity.this.options;

                                            @Override
                                            public void run() {
                                                // Only the first task posted for this level applies.
                                                if (pageLevel != 0) {
                                                    return;
                                                }
                                                // Setting selectedIndex fires no change event, so
                                                // the select's onchange handler is called explicitly
                                                // by the second script.
                                                webview.loadUrl("javascript:(function() {document.getElementById('level_1').selectedIndex = " + optionIndex + ";})()");
                                                webview.loadUrl("javascript:(function() {document.getElementById('level_1').onchange();})()");
                                                pageLevel = 1;
                                                // The code is the option text up to the first space:
                                                // "02 Beta" gives "02".
                                                selectedCode = options.get(optionIndex).text().split(" ")[0];
                                                gisCode += selectedCode;
                                            }
                                        });
                                        // This break must stay, so that only the first
                                        // matching option is picked.
                                        break;
                                    }
                                }
                            } else {
                                // No change event fires on this path, so requestPageHtml asks for
                                // the next HTML instead of waiting for a WMS load.
                                pageLevel = 1;
                                selectedCode = options.get(0).text().split(" ")[0];
                                gisCode += selectedCode;
                                requestPageHtml();
                            }
                            break;
                        case 1:
                            // Same steps as level_1, matched on tahsilName and advancing pageLevel
                            // to 2.
                            org.jsoup.nodes.Element level_2 = document.getElementById("level_2");
                            options = level_2.getElementsByTag("option");
                            if (!options.get(0).text().contains(Main2Activity.tahsilName)) {
                                optionIndex = 0;
                                for (optionIndex = 0; optionIndex < options.size(); optionIndex++) {
                                    if (options.get(optionIndex).text().contains(Main2Activity.tahsilName)) {

                                        runOnUiThread(new Runnable() {
                                            final int optionIndex = WebMapActivity.this.optionIndex;
                                            final org.jsoup.select.Elements options = WebMapActivity.this.options;

                                            @Override
                                            public void run() {
                                                if (pageLevel != 1) {
                                                    return;
                                                }
                                                webview.loadUrl("javascript:(function() {document.getElementById('level_2').selectedIndex = " + optionIndex + ";})()");
                                                webview.loadUrl("javascript:(function() {document.getElementById('level_2').onchange();})()");
                                                pageLevel = 2;
                                                selectedCode = options.get(optionIndex).text().split(" ")[0];
                                                gisCode += selectedCode;
                                            }
                                        });
                                        break;
                                    }
                                }
                            } else {
                                pageLevel = 2;
                                selectedCode = options.get(0).text().split(" ")[0];
                                gisCode += selectedCode;
                                requestPageHtml();
                            }

                            break;
                        case 2:
                            // Same steps as level_1, matched on a part of villageName instead of a
                            // stored name.
                            org.jsoup.nodes.Element level_3 = document.getElementById("level_3");
                            options = level_3.getElementsByTag("option");

                            // villageName must split on '-' into at least three parts. This
                            // level searches the third part, level_4 the second and level_5 the
                            // first. Example: "A-B-C" searches "C", then "B", then "A". Fewer
                            // parts throw, and the catch below ends the walk.
                            final String searchCode = Main2Activity.villageName.split("-")[2].trim();

                            // Example: with searchCode "C", an option "17 C" is selected and "17"
                            // appended to gisCode.
                            if (!options.get(0).text().contains(searchCode)) {
                                optionIndex = 0;

                                for (optionIndex = 0; optionIndex < options.size(); optionIndex++) {
                                    if (options.get(optionIndex).text().contains(searchCode)) {
                                        runOnUiThread(new Runnable() {
                                            final int optionIndex = WebMapActivity.this.optionIndex;
                                            final org.jsoup.select.Elements options = WebMapActivity.this.options;

                                            @Override
                                            public void run() {
                                                if (pageLevel != 2) {
                                                    return;
                                                }
                                                webview.loadUrl("javascript:(function() {document.getElementById('level_3').selectedIndex = " + optionIndex + ";})()");
                                                webview.loadUrl("javascript:(function() {document.getElementById('level_3').onchange();})()");
                                                pageLevel = 3;
                                                selectedCode = options.get(optionIndex).text().split(" ")[0];
                                                gisCode += selectedCode;
                                            }
                                        });
                                        break;
                                    }
                                }

                            } else {
                                pageLevel = 3;
                                selectedCode = options.get(0).text().split(" ")[0];
                                gisCode += selectedCode;
                                requestPageHtml();
                            }

                            break;
                        case 3:
                            // Same steps again on level_4, with the second part of villageName.
                            org.jsoup.nodes.Element level_4 = document.getElementById("level_4");
                            options = level_4.getElementsByTag("option");

                            final String searchCode1 = Main2Activity.villageName.split("-")[1].trim();

                            if (!options.get(0).text().contains(searchCode1)) {
                                optionIndex = 0;

                                for (optionIndex = 0; optionIndex < options.size(); optionIndex++) {
                                    if (options.get(optionIndex).text().contains(searchCode1)) {
                                        runOnUiThread(new Runnable() {
                                            final int optionIndex = WebMapActivity.this.optionIndex;
                                            final org.jsoup.select.Elements options = WebMapActivity.this.options;

                                            @Override
                                            public void run() {
                                                if (pageLevel != 3) {
                                                    return;
                                                }
                                                webview.loadUrl("javascript:(function() {document.getElementById('level_4').selectedIndex = " + optionIndex + ";})()");
                                                webview.loadUrl("javascript:(function() {document.getElementById('level_4').onchange();})()");
                                                pageLevel = 4;
                                                selectedCode = options.get(optionIndex).text().split(" ")[0];
                                                gisCode += selectedCode;
                                            }
                                        });
                                        break;
                                    }
                                }

                            } else {
                                pageLevel = 4;
                                selectedCode = options.get(0).text().split(" ")[0];
                                gisCode += selectedCode;
                                requestPageHtml();
                            }

                            break;
                        case 4:
                            // Last level that is selected, using the first part of villageName.
                            org.jsoup.nodes.Element level_5 = document.getElementById("level_5");
                            options = level_5.getElementsByTag("option");

                            final String searchCode2 = Main2Activity.villageName.split("-")[0].trim();

                            if (!options.get(0).text().contains(searchCode2)) {
                                optionIndex = 0;

                                for (optionIndex = 0; optionIndex < options.size(); optionIndex++) {
                                    if (options.get(optionIndex).text().contains(searchCode2)) {
                                        runOnUiThread(new Runnable() {
                                            final int optionIndex = WebMapActivity.this.optionIndex;
                                            final org.jsoup.select.Elements options = WebMapActivity.this.options;

                                            @Override
                                            public void run() {
                                                if (pageLevel != 4) {
                                                    return;
                                                }
                                                webview.loadUrl("javascript:(function() {document.getElementById('level_5').selectedIndex = " + optionIndex + ";})()");
                                                webview.loadUrl("javascript:(function() {document.getElementById('level_5').onchange();})()");
                                                pageLevel = 5;
                                                selectedCode = options.get(optionIndex).text().split(" ")[0];
                                                gisCode += selectedCode;
                                            }
                                        });
                                        break;
                                    }
                                }

                            } else {
                                pageLevel = 5;
                                selectedCode = options.get(0).text().split(" ")[0];
                                gisCode += selectedCode;
                                requestPageHtml();
                            }

                            break;
                        case 5:
                            // level_6 is never changed: the code of its first option is appended
                            // as shown.
                            org.jsoup.nodes.Element level_6 = document.getElementById("level_6");
                            org.jsoup.select.Elements level6Options = level_6.getElementsByTag("option");
                            // Example: gisCode "0102030405" and a first option "06 Z" give
                            // "010203040506".
                            gisCode += level6Options.get(0).text().split(" ")[0];
                            // The walk is over: a later hand-over of the page does nothing.
                            pageLevel = 99;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("GIS", gisCode);
                                    // Loads the report page with a fixed state value, gisCode and
                                    // Main2Activity.khasraNumber as query parameters;
                                    // PageLoadClient dismisses the dialog when it finishes.
                                    webview.loadUrl("https://bhunaksha.raj.nic.in/plotreport.jsp?state=08&giscode=" + gisCode + "&plotno=" + Main2Activity.khasraNumber);
                                }
                            });

                            break;

                    }
                }
            } catch (Exception e) {
                // A missing element, a short villageName or an index out of range ends up here: it
                // is logged and pageLevel stays as it was.
                e.printStackTrace();
                android.util.Log.v("Logs", "-------------- Error : " + e);
            }
        }
    }

    /**
     * Callable from any thread: the dismissal is posted to the UI thread and skipped while the
     * activity is finishing.
     */
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same posting and checks as hideProgress; a dialog already showing is not shown again.
     */
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (progressDialog != null) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                }
            }
        });
    }

}
