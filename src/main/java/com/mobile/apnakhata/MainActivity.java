/*
 * Drives a land-record website inside a WebView and turns its pages into native pickers, then
 * saves the final record page as a PDF. onCreate loads the site, and parseCurrentPage injects
 * script that hands the page HTML to HtmlBridge.processHTML, which acts on pageStage.
 * MainWebViewClient sets pageStage from each finished URL before asking for the HTML again. The
 * district, tahsil and village fragments call back through the listener methods, which click the
 * matching page element by index. Interstitial ads run before the village list and before
 * printing, and savePdf records each file in the saved table and opens savedActivity.
 */
package com.mobile.apnakhata;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.print.PrintAttributes;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import print.PdfPrinter;

import org.jsoup.nodes.Element;

import utils.AdBannerLoader;
import utils.DatabaseHelper;
import utils.InterstitialAdHelper;
import utils.ToastUtil;

public class MainActivity extends AppCompatActivity implements districtFragment.DistrictSelectionListener, tahsilFragment.TahsilSelectionListener, villageFragment.VillageSelectionListener {

    /**
     * Static so that the fragments and helpers can reach them; mainWebView does the scripted
     * navigation, and secondaryWebView shows pages opened as popups from it.
     */
    public static WebView mainWebView, secondaryWebView;
    public static FrameLayout fragmentContainer;
    public static FragmentManager fragmentManager;
    /**
     * Set to the picker that was last put into R.id.fragment1 ("districtFragment",
     * "tahsilFragment" or "villageFragment").
     */
    public static String currentFragmentName = "";
    @BindView(R.id.adView)
    LinearLayout adView;
    @BindView(R.id.mainLayout)
    ConstraintLayout mainLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.print2)
    ImageView print2;
    /**
     * Shared step marker: 0 while waiting for the district list, 1 once it is shown, 2 on the
     * tahsil page, 3 on the village list page, 4 on the record option page. MainWebViewClient
     * writes it on the UI thread and HtmlBridge reads it on the JavaScript bridge thread.
     */
    int pageStage = 0;
    /**
     * Static lists filled here by scraping and read by the picker fragments; an entry's position
     * is the index that is later clicked in the page.
     */
    static ArrayList<String> districtNames = new ArrayList<String>();
    static ArrayList<String> tahsilNames = new ArrayList<String>();
    static ArrayList<String> listItemNames = new ArrayList<String>();
    /**
     * Holds each village's index as a string ("0", "1", ...), in step with listItemNames.
     */
    static ArrayList<String> listItemIndices = new ArrayList<String>();
    /**
     * The selected values are not assigned in this class; savePdf reads them into the saved row.
     */
    static String selectedDistrict = "";
    static String selectedVillage = "";
    static String selectedTahsil = "";
    Context context;
    String pendingAction = "";

    static int webViewReady = 0;
    static ProgressDialog progressDialog;
    MyApplication app;
    /**
     * Request code for the in-app update flow, matched again in onActivityResult.
     */
    public static int resolveRequestCode = 91;
    DatabaseHelper databaseHelper;
    private boolean loading = false;

    /**
     * Separate ad slots: villageAdHelper runs before the village list and printAdHelper runs
     * before a PDF is made.
     */
    InterstitialAdHelper villageAdHelper;
    InterstitialAdHelper printAdHelper;

    /**
     * Checks mainWebView first and falls back to secondaryWebView without checking whether that
     * one is visible.
     */
    private void printVisibleWebView() {
        if (mainWebView.getVisibility() == View.VISIBLE) {
            savePdf(mainWebView);
        } else {
            savePdf(secondaryWebView);
        }
    }

    /**
     * Serves window.open calls from mainWebView with a throwaway WebView whose first navigation is
     * sent to secondaryWebView instead.
     */
    private class PopupChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView webPopUp = new WebView(MainActivity.this);
            view.addView(webPopUp);
            // The new WebView must be set on the transport before the message is sent, or the
            // opened window has no view to load into.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webPopUp);
            resultMsg.sendToTarget();

            webPopUp.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress();
                            secondaryWebView.loadUrl(url);
                        }
                    });
                    return true;
                }

            });
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, final String url, final String message, final JsResult result) {

            if (message.equalsIgnoreCase("क्या आप सूचनार्थ नकल निकालने हेतु प्रेषित है")) {
                result.confirm();
            } else {
                result.cancel();
            }
            return true;
        }
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // Null passes through as null; for example a'b becomes a''b, which reads back as a'b
        // inside '...'.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Prints the given WebView to a PDF named after the current time, then inserts or updates the
     * matching row in the saved table. Setup errors are logged and no PDF is produced.
     */
    private void savePdf(final WebView webView) {
        try {

            // Two formats joined by three spaces, as day-month-year followed by
            // hour:minute:second. The result is both the PDF file name and the name/photo key in
            // the saved table.
            final String timestamp = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()) + "   " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            final String pdfName = getString(R.string.app_name) + " Document";


            File dir = getApplicationContext().getFilesDir();


            // Names the same files directory as dir; mkdirs runs only when it is missing.
            String pdfPath = getApplicationContext().getFilesDir().getPath() + "/";

            File path = new File(pdfPath);
            if (!path.exists()) {
                path.mkdirs();
            }

            // Instantiate the pdf-printer
            final PrintAttributes attrs = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4) // a4
                    .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)) // 600 dpi
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS) // no margins
                    .build();
            final PdfPrinter pdfPrinter = new PdfPrinter(attrs);

            showProgress();
            // Build a suitable print-adapter and start the printing
            pdfPrinter.print(webView.createPrintDocumentAdapter(pdfName), dir + "/" + timestamp + ".pdf", new PdfPrinter.PrintCallback() {
                @Override
                public void onSuccess(String path) {
                    hideProgress();

                    // The code treats the value "N" as no existing row for this timestamp; any
                    // other value is used as the row id.
                    String id = databaseHelper.getSavedId(timestamp);

                    if (id.equalsIgnoreCase("N")) {
                        // Only the selected place names can contain quotes and are escaped; the
                        // timestamp contains only digits, dashes, colons and spaces.
                        String query = "insert into saved(name,dist,tah,vil,type,photo) values('" + timestamp + "','" + escapeSql(selectedDistrict) + "','" + escapeSql(selectedTahsil) + "','" + escapeSql(selectedVillage) + "','७/१२','" + timestamp + "');";
                        databaseHelper.execute(query);
                        ToastUtil.show(getApplicationContext(), "File Saved...");
                    } else {
                        // The id is spliced in unquoted, so it is expected to be numeric.
                        String query = "update saved set name='" + timestamp + "',dist='" + escapeSql(selectedDistrict) + "',tah='" + escapeSql(selectedTahsil) + "',vil='" + escapeSql(selectedVillage) + "',type='७/१२',photo='" + timestamp + "' where id=" + id + ";";
                        databaseHelper.execute(query);
                        ToastUtil.show(getApplicationContext(), "File Updated...");
                    }
                    // Opened after both insert and update, with show_ad "false".
                    openSavedActivity();
                }

                @Override
                public void onError() {
                    hideProgress();
                    ToastUtil.show(getApplicationContext(), "Error Please try Again !!!");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("Logs", "-------------- Error : " + e);
        }

    }

    // Starts the update flow only when the reported state and update type allow it
    private void startUpdateFlow(AppUpdateManager updateManager, AppUpdateInfo appUpdateInfo) {
        // Does nothing unless an update is available and the immediate type is allowed; a failure
        // to start the flow is only logged.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
            try {
                updateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        resolveRequestCode);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
    }

    /**
     * Exposed to page script as HTMLOUT. Its method is called with the whole document HTML wrapped
     * in a head tag, and it runs on the WebView bridge thread, which is why UI work is posted
     * through runOnUiThread.
     */
    class HtmlBridge {

        @JavascriptInterface
        public void processHTML(String html) {
            try {
                Element doc = org.jsoup.Jsoup.parse(html);

                // At stage 0 the HTML is not used; the district dropdown is polled until it has
                // been filled.
                if (pageStage == 0) {
                    waitForDistrictList();

                } else if (pageStage == 2) {
                    // Each tahsil name comes from an area tag's title attribute. Quotes are
                    // stripped, then the text after title= is cut at the next space. For example,
                    // <area title="Ajmer" href=...> becomes title=Ajmer href=..., which gives
                    // Ajmer. A name with a space keeps only its first word.
                    tahsilNames.clear();
                    ArrayList<Element> items = doc.getElementsByTag("area");
                    int size = items.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            String item = items.get(i).toString();
                            item = item.replaceAll("\"", "");


                            if (item.contains("title=")) {
                                String tahsilName = item.split("title=")[1].split(" ")[0];
                                tahsilNames.add(tahsilName);
                            }
                        }
                        // The list is in the same order as the area tags, so onTahsilSelected can
                        // click the same index.
                        tahsilFragment vf = new tahsilFragment();

                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

                        fragmentTransaction.replace(R.id.fragment1, vf);
                        fragmentTransaction.commit();

                        currentFragmentName = "tahsilFragment";
                        hideProgress();
                    } else {
                        ToastUtil.show(context, "Error occurred");
                        hideProgress();
                        finish();
                    }
                } else if (pageStage == 3) {
                    listItemNames.clear();
                    listItemIndices.clear();
                    // Matches elements that have both classes, the same selector onVillageSelected
                    // clicks by index.
                    ArrayList<Element> items = doc.getElementsByClass("list-group-item list-group-item-action");
                    int size = items.size();
                    if (size > 0) {
                        // Stops before the last matched element, so the last item never reaches
                        // the list.
                        for (int i = 0; i < size - 1; i++) {
                            String item = items.get(i).text();
                            String item1 = "" + i;

                            listItemNames.add(item);
                            listItemIndices.add(item1);
                        }

                        // The village picker is shown only after the interstitial is dismissed or
                        // skipped.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAdThenVillage();
                            }
                        });
                    } else {
                        ToastUtil.show(context, "Error occurred");
                        hideProgress();
                        finish();
                    }
                } else if (pageStage == 4) {

                    // After 300 ms the element with that id is clicked on the record option page,
                    // and then the page is polled until its loading indicator hides.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mainWebView.loadUrl("javascript:(function() {document.getElementById('ctl00_ContentPlaceHolder1_Khate_se').click()\u00a0})()");
                                    waitForPageLoad();
                                }
                            });

                        }
                    }, 300);
                }


            } catch (Exception e) {
                e.printStackTrace();
                Log.v("Logs", "-------------- Error : " + e);
            }


        }
    }
    /**
     * Maps each finished URL to a stage and asks the page to send its HTML back through HTMLOUT.
     */
    public class MainWebViewClient extends WebViewClient {


        @SuppressWarnings("deprecation")
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.d("URL:", url);
            // Exact full-URL matches that ignore case, so extra query parameters or another host
            // do not advance the stage.
            if (url.equalsIgnoreCase("http://apnakhata.raj.nic.in/Owner_wise/tehsil.aspx")) {
                pageStage = 2;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainWebView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                });
            } else if (url.equalsIgnoreCase("http://apnakhata.raj.nic.in/Owner_wise/villselAll3.aspx")) {
                pageStage = 3;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainWebView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                });
            } else if (url.equalsIgnoreCase("http://apnakhata.raj.nic.in/Owner_wise/NakalOptionEsign.aspx?Name=ABC") && pageStage == 3) {
                pageStage = 4;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainWebView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                });
            } else if (pageStage >= 2) {
                if (url.equalsIgnoreCase("http://apnakhata.raj.nic.in/LRCLogin.aspx")) {
                    ToastUtil.show(context, "Error occurred");
                    hideProgress();
                    finish();
                }

            }
        }

    }

    /**
     * Resets to stage 0 and, after 800 ms, sends the page HTML back; the bridge then starts
     * polling for the district list. The toolbar and banner become visible at the same time.
     */
    public void parseCurrentPage() {
        pageStage = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final String url = "javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');";
                runScript(url);

                toolbar.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }
        }, 800);
    }

    @Override
    public void onDistrictSelected(final String position) {
        showProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainWebView.loadUrl("javascript:(function() { " +
                        "document.getElementsByClassName('blue')[" + position + "].click()" +
                        "})()");
            }
        });
    }

    /**
     * Polls every 800 ms until the DDl_Dist dropdown has more than two options, then fills
     * districtNames and shows the district picker. There is no limit on retries.
     */
    public void waitForDistrictList() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainWebView.evaluateJavascript("document.getElementById('DDl_Dist').options.length;", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String data) {

                                // evaluateJavascript gives the JSON text "null" when the element
                                // does not exist yet.
                                if (data.equalsIgnoreCase("null")) {
                                    waitForDistrictList();
                                } else {
                                    int count = Integer.parseInt(data);
                                    if (count > 2) {
                                        pageStage = 1;
                                        districtNames.clear();

                                        mainWebView.evaluateJavascript("document.getElementById('DDl_Dist').innerHTML;", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String html) {


                                                Log.d("data:", html);
                                                // The result arrives as a JSON string literal, so
                                                // quotes and escaping backslashes are removed before
                                                // splitting. Each piece after title= is cut at "
                                                // accesskey"; for example, title=Ajmer accesskey=1
                                                // gives Ajmer. The piece before the first title= is
                                                // skipped.
                                                html = html.replaceAll("\"", "").replaceAll("\\\\", "");

                                                String[] ids = html.split("title=");

                                                if (ids.length > 1) {
                                                    for (int i = 1; i < ids.length; i++) {
                                                        String value = ids[i].split(" accesskey")[0];

                                                        districtNames.add(value.trim());

                                                    }
                                                }
                                                pageStage = 1;
                                                districtFragment vf = new districtFragment();

                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

                                                fragmentTransaction.replace(R.id.fragment1, vf);
                                                fragmentTransaction.commit();

                                                currentFragmentName = "districtFragment";
                                                hideProgress();
                                            }
                                        });

                                    } else {
                                        waitForDistrictList();
                                    }
                                }
                            }
                        });
                    }
                });

            }
        }, 800);


    }

    @Override
    public void onTahsilSelected(final String position) {
        showProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainWebView.loadUrl("javascript:(function() { " +
                        "document.getElementsByTagName('area')[" + position + "].click()\u00a0" +
                        "})()");
            }
        });

    }

    @Override
    public void onVillageSelected(final String position) {
        showProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainWebView.loadUrl("javascript:(function() { " +
                        "document.getElementsByClassName('list-group-item list-group-item-action')[" + position + "].click()\u00a0" +
                        "})()");
            }
        });
    }

    /**
     * Polls every 500 ms until the ctl00_UpdateProgress1 inline style contains "display: none". It
     * then hides the first four table rows, shows mainWebView by itself with the print button, and
     * loads a banner. An error in the script gives a result without that text, so polling goes on.
     */
    public void waitForPageLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainWebView.evaluateJavascript("document.getElementById('ctl00_UpdateProgress1').style.cssText;", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String data) {
                                if (data.contains("display: none")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mainWebView.loadUrl("javascript:(function() {" +
                                                    "document.getElementsByTagName('tr')[0].style.display='none'; " +
                                                    "document.getElementsByTagName('tr')[1].style.display='none'; " +
                                                    "document.getElementsByTagName('tr')[2].style.display='none'; " +
                                                    "document.getElementsByTagName('tr')[3].style.display='none';" +
                                                    "\u00a0})()");

                                            fragmentContainer.setVisibility(View.GONE);
                                            mainWebView.setVisibility(View.VISIBLE);
                                            secondaryWebView.setVisibility(View.GONE);
                                            hideProgress();
                                            fab.show();

                                            new AdBannerLoader(context, adView).load();

                                        }
                                    });
                                } else {
                                    waitForPageLoad();
                                }
                            }
                        });

                    }
                });

            }
        }, 500);
    }

    /**
     * Uses the Google interstitial if one is ready, otherwise the Facebook one if it is loaded and
     * still valid, and otherwise goes straight to the picker. When the Facebook ad is shown, the
     * listener built in onCreate opens the picker once it is dismissed.
     */
    public void showAdThenVillage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.google.android.gms.ads.interstitial.InterstitialAd showable = villageAdHelper.getInterstitialAd();
                if (showable != null) {
                    showable.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            showVillageFragment();
                            // The slot is reloaded only after a real dismissal; a failure to show
                            // goes on without reloading.
                            villageAdHelper.loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError info) {
                            showVillageFragment();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            villageAdHelper.onAdShown();
                        }
                    });
                    showable.show(MainActivity.this);
                } else {
                    InterstitialAd ad = villageAdHelper.getFacebookInterstitialAd();
                    if (ad != null && ad.isAdLoaded()) {
                        if (ad.isAdInvalidated()) {
                            showVillageFragment();
                        } else {
                            ad.show();
                        }
                    } else {
                        showVillageFragment();
                    }
                }
            }
        });

    }

    /**
     * Also preloads the print ad so that it can be ready when the record page is reached.
     */
    public void showVillageFragment() {
        villageFragment vf = new villageFragment();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

        fragmentTransaction.replace(R.id.fragment1, vf);
        fragmentTransaction.commit();

        currentFragmentName = "villageFragment";
        hideProgress();
        printAdHelper.loadAd();
    }

    /**
     * Runs without blocking; only the success result is handled, so a failed lookup is ignored.
     */
    public void checkForUpdate() {
        final AppUpdateManager updateManager = AppUpdateManagerFactory.create(context);
        updateManager.getAppUpdateInfo().addOnSuccessListener((AppUpdateInfo appUpdateInfo) -> {
                    startUpdateFlow(updateManager, appUpdateInfo);
                }
        );

    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        if (requestCode == resolveRequestCode) {
            // Any result other than OK starts the check again, so the update is offered again each
            // time it is declined.
            if (resultCode != RESULT_OK) {

                // If the update is cancelled or fails,
                // request to start the update again.
                checkForUpdate();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Both branches finish the activity; when a WebView is showing, the print button is hidden
        // first.
        if (secondaryWebView.getVisibility() == View.VISIBLE || mainWebView.getVisibility() == View.VISIBLE) {
            fab.hide();

            closeActivity();

        } else {
            finish();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);
        context = this;
        app = (MyApplication) getApplication();

        // Facebook callbacks for the village ad: dismissal opens the picker and loads the next ad,
        // and a load error goes to the helper.
        InterstitialAdListener villageAdCallback = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                showVillageFragment();
                villageAdHelper.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                villageAdHelper.handleLoadError();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        villageAdHelper = new InterstitialAdHelper(context, villageAdCallback);
        // Loaded at once because it is needed first; the print ad is first loaded from
        // showVillageFragment.
        villageAdHelper.loadAd();

        // Same pattern for the print ad: dismissal prints the visible WebView and loads the next
        // ad.
        InterstitialAdListener printAdCallback = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                printVisibleWebView();
                printAdHelper.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                printAdHelper.handleLoadError();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        printAdHelper = new InterstitialAdHelper(context, printAdCallback);
        fragmentManager = getSupportFragmentManager();

        mainWebView = findViewById(R.id.webview);
        secondaryWebView = findViewById(R.id.webview1);
        fragmentContainer = findViewById(R.id.fragment1);
        mainWebView.addJavascriptInterface(new HtmlBridge(), "HTMLOUT");
        databaseHelper = new DatabaseHelper(this);

        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.addJavascriptInterface(new HtmlBridge(), "HTMLOUT");
        mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mainWebView.getSettings().setBuiltInZoomControls(true);
        mainWebView.getSettings().setLoadWithOverviewMode(true);
        mainWebView.getSettings().setSupportZoom(true);
        mainWebView.getSettings().setBuiltInZoomControls(true);
        mainWebView.getSettings().setDisplayZoomControls(false);

        mainWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mainWebView.getSettings().setTextZoom(110);
        mainWebView.getSettings().setDomStorageEnabled(true);
        mainWebView.getSettings().setDatabaseEnabled(true);
        // Needed together with the setting that lets script open windows, or
        // PopupChromeClient.onCreateWindow is not called.
        mainWebView.getSettings().setSupportMultipleWindows(true);
        mainWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mainWebView.setWebViewClient(new MainWebViewClient());
        mainWebView.setWebChromeClient(new PopupChromeClient());

        webViewReady = 1;

        secondaryWebView.getSettings().setJavaScriptEnabled(true);
        secondaryWebView.getSettings().setBuiltInZoomControls(true);
        secondaryWebView.getSettings().setDisplayZoomControls(false);
        secondaryWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        secondaryWebView.getSettings().setSupportMultipleWindows(true);

        secondaryWebView.setWebViewClient(new SecondaryWebViewClient());

        // Created before showProgress below runs; back can cancel it, but touching outside cannot.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("कृपया प्रतीक्षा करें ...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading starts before the district polling that parseCurrentPage schedules.
                mainWebView.loadUrl("http://apnakhata.raj.nic.in/");
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pendingAction is set here and not read again in this class.
                pendingAction = "storage";
                showAdThenPrint();
            }
        });

        // The dialog stays up until the district picker is shown.
        showProgress();
        checkForUpdate();

        parseCurrentPage();

        new AdBannerLoader(context, adView).load();
    }

    @OnClick(R.id.print2)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.print2:
                // Opens the saved list with show_ad "true", whereas openSavedActivity passes
                // "false" after a save.
                startActivity(new Intent(MainActivity.this, savedActivity.class).putExtra("show_ad", "true"));
                break;

        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Posted to the UI thread so the bridge thread and callbacks can call it; it does nothing if
     * the activity is finishing or the dialog is already hidden.
     */
    public void hideProgress() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();

                    }
                }
            }
        });
    }

    public void runScript(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainWebView.loadUrl(url);
            }
        });

    }

    public void closeActivity() {
        finish();
    }

    /**
     * Every page that finishes in secondaryWebView hides the picker and mainWebView and shows the
     * popup content with the print button.
     */
    public class SecondaryWebViewClient extends WebViewClient {


        @SuppressWarnings("deprecation")
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            fragmentContainer.setVisibility(View.GONE);
            mainWebView.setVisibility(View.GONE);
            secondaryWebView.setVisibility(View.VISIBLE);
            fab.show();
            hideProgress();

        }

    }

    /**
     * Same choice as showAdThenVillage, but the action afterwards is printing the visible WebView;
     * the Facebook path prints through the printAdCallback built in onCreate.
     */
    public void showAdThenPrint() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.google.android.gms.ads.interstitial.InterstitialAd showable = printAdHelper.getInterstitialAd();
                if (showable != null) {
                    showable.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            printVisibleWebView();
                            printAdHelper.loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError info) {
                            printVisibleWebView();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            printAdHelper.onAdShown();
                        }
                    });
                    showable.show(MainActivity.this);
                } else {
                    InterstitialAd ad = printAdHelper.getFacebookInterstitialAd();
                    if (ad != null && ad.isAdLoaded()) {
                        if (ad.isAdInvalidated()) {
                            printVisibleWebView();
                        } else {
                            ad.show();
                        }
                    } else {
                        printVisibleWebView();
                    }
                }
            }
        });
    }

    public void openSavedActivity() {
        startActivity(new Intent(MainActivity.this, savedActivity.class).putExtra("show_ad", "false"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Mirror of hideProgress: posted to the UI thread, and a second call while the dialog is
     * showing does nothing.
     */
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();

                    }
                }
            }
        });
    }
}
