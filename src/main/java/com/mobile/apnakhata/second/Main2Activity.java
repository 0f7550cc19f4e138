/*
 * Runs a step-by-step land-record lookup. The user picks a district from a bundled JSON asset,
 * then a tahsil and a village fetched from the server, then a search by khata, khasra or owner.
 * Picking an entry from the resulting list starts a chain of requests: owner details, then note
 * details, then khasra details. The three results are posted to a PDF-generation endpoint, and the
 * returned link opens PdfActivity. Selections, fetched lists and chain results live in static
 * fields shared by the fragment callbacks and the network callbacks, and interstitial ads sit
 * between the steps that lead to the village and name screens. Pages opened in a popup window are
 * loaded into a second WebView, and the floating button prints whichever WebView is visible to a
 * PDF file that is recorded in the saved table.
 */
package com.mobile.apnakhata.second;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Message;
import android.print.PrintAttributes;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobile.apnakhata.MyApplication;
import com.mobile.apnakhata.R;
import com.mobile.apnakhata.model.district;
import com.mobile.apnakhata.model.owner;
import com.mobile.apnakhata.model.tahsil;
import com.mobile.apnakhata.model.village;
import com.mobile.apnakhata.savedActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AdBannerLoader;
import utils.ApiClient;
import utils.DatabaseHelper;
import utils.InterstitialAdHelper;
import utils.ToastUtil;

import print.PdfPrinter;

import html.HtmlStore;

/**
 * Receives the click callbacks of the district, tahsil, village, search and name screens, and
 * swaps each next screen into R.id.fragment1 with the same slide animations and a named back-stack
 * entry.
 */
public class Main2Activity extends AppCompatActivity implements
          district2Fragment.OnItemClickListener, tahsil2Fragment.OnTahsilClickListener,village2Fragment.OnVillageClickListener, search2Fragment.OnSearchOptionListener, name2Fragment.OnNameClickListener {
     /**
      * Passed to the in-app update flow and matched in onActivityResult to tell a declined or
      * failed update apart from other results.
      */
     public static int resolveRequestCode=91;
     private boolean isPrinting = false;
    /**
     * Compared, ignoring case, with "districtFragment" in onBackPressed to decide whether Back
     * closes the activity or pops a screen.
     */
    public static String currentFragmentTag="";
     /**
      * Static so the nested WebView clients can switch which view is visible. pdfWebView only gets
      * content through PopupChromeClient.
      */
     public static WebView mainWebView, pdfWebView;
    public static FrameLayout fragmentContainer;
    /**
     * The district list is parsed once in onCreate from the asset. The tahsil, village and owner
     * lists are reassigned from each Gson parse, not filled in place, so any earlier reference to
     * a list keeps the old contents.
     */
    static List<district> districts =new ArrayList<>();
    static List<owner> owners=new ArrayList<>();
    static List<tahsil> tahsils=new ArrayList<>();
    static List<village> villages=new ArrayList<>();
    /**
     * Parallel lists: index i in both belongs to one entry. In mode 1 they hold khata number and
     * owner details, and in mode 2 they hold khasra number and area text. onNameItemClick reads
     * only listKeys.
     */
    static ArrayList<String> listKeys =new ArrayList<>(), listValues =new ArrayList<>();
    public static FragmentManager fragmentManager;
    /**
     * Positions of the chosen entries in districts, tahsils and villages. generateJamabandi
     * serialises the entries at these indices, so they must still point into the current lists.
     */
    static int districtIndex,tahsilIndex,villageIndex;
    /**
     * 1 = search by khata, 2 = by khasra, 3 = by owner. Set in onSearchOptionSelected and read in
     * onNameItemClick to decide how a list tap is handled.
     */
    public static int selectionMode;
    @BindView(R.id.toolbar) Toolbar toolbar;
    /**
     * A single dialog shared by every request. showProgress does nothing while it is already
     * showing, so chained requests keep one dialog up until a step hides it.
     */
    static ProgressDialog progressDialog;
    /**
     * State for the current lookup. ownerJson, noteJson and khasraJson hold raw JSON array text
     * filled in by the request chain and pasted into the PDF post body. onNameItemClick clears
     * them before each new chain.
     */
    static String districtName="",villageName="",tahsilName="",khataCode="",khasraNumber="",districtCode="",villageCode="",tahsilCode="", pageKey="",ownerJson="",noteJson="",khasraJson="",pendingValue= "";
    /**
     * Set to 1 once mainWebView has been configured in onCreate.
     */
    static int webReadyState=0;
    MyApplication app;
    DatabaseHelper dbHelper;
    @BindView(R.id.print2) ImageView print2;
    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.adView)
    LinearLayout adView;
    @BindView(R.id.mainLayout)
    ConstraintLayout mainLayout;
    Gson gson;
    /**
     * The request most recently started. Each fetch overwrites it, so cancelling the progress
     * dialog or pressing Back stops only the latest request.
     */
    Call<String> currentCall;
    int retryCount=0;
    Context context;
    /**
     * One helper guards the move to the village screen and the other the move to the name screen.
     * Each is reloaded after its ad is dismissed.
     */
    InterstitialAdHelper villageInterstitial,nameInterstitial;


    /**
     * Starts the blocking (immediate) update only when an update is available and that type is
     * allowed. The flow reports back through onActivityResult with resolveRequestCode.
     */
    private void startUpdateIfAvailable(AppUpdateManager manager, AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, resolveRequestCode);
            } catch (IntentSender.SendIntentException e) {
                // If the update screen cannot be launched, the error is only logged and the app
                // carries on without updating.
                e.printStackTrace();
            }
        }
    }

    /**
     * Last request of the chain: fetchOwnerForKhata, then fetchNoteDetails, then this method. It
     * stores the "data" array text in khasraJson and calls generateJamabandi. The progress dialog
     * stays up until generateJamabandi's response hides it.
     */
    public void fetchKhasraDetails(){
      showProgress();
        // khasra is sent as a literal 0, while khata carries the code chosen earlier.
        currentCall = ApiClient.getApi().get("type=Khasradetailsofkhata&districtCode="+districtCode+"&tehsilCode="+tahsilCode+"&villageCode="+villageCode+"&khata="+khataCode+"&khasra="+0);
        currentCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        try {
                            JSONArray dataArray;
                            JSONObject jObject = new JSONObject(response.body());
                            // getJSONArray throws when "data" is missing or not an array. The
                            // catch below then logs it, and generateJamabandi is not called.
                            dataArray = jObject.getJSONArray("data");
                            khasraJson = dataArray.toString();
                            // Any non-JSON exception from generateJamabandi, such as an index
                            // outside the stored lists, skips this inner catch and reaches the
                            // outer catch (Exception) below.
                            generateJamabandi();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("nullresp", response.body());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Mode 3 entry point. It fetches every owner in the village (khata and khasra sent as 0),
     * replaces owners with the parsed list, and shows the name interstitial, which leads to the
     * name screen.
     */
    public void fetchOwnerDetails(){
        showProgress();
        currentCall = ApiClient.getApi().get("type=OwnerDetails&districtCode="+districtCode+"&tehsilCode="+tahsilCode+"&villageCode="+villageCode+"&khata="+0+"&khasra="+0);
        currentCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONArray dataArray;
                    if (response.body() != null) {
                        try {
                            JSONObject jObject = new JSONObject(response.body());
                            dataArray = jObject.getJSONArray("data");
                            String t=dataArray.toString();
                            Type typeToken2 = new TypeToken<List<owner>>() {}.getType(); 
                            // Gson maps each array element onto owner by field name.
                            // onNameItemClick later reads getKhata and getMoreKhata from these
                            // objects.
                            owners= gson.fromJson(t, typeToken2);
                            showNameInterstitial();
                            hideProgress();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Log.d("nullresp",response.body());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * First request of the chain for an already chosen khataCode. It stores the owner array text
     * in ownerJson and moves on to fetchNoteDetails. Modes 1 and 3 call it directly, and mode 2
     * reaches it through fetchKhataForKhasra.
     */
    public void fetchOwnerForKhata(){
        showProgress();
        currentCall = ApiClient.getApi().get("type=OwnerDetails&districtCode="+districtCode+"&tehsilCode="+tahsilCode+"&villageCode="+villageCode+"&khata="+khataCode+"&khasra="+0);
        currentCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONArray dataArray;
                    if (response.body() != null) {
                        try {
                            JSONObject jObject = new JSONObject(response.body());
                            dataArray = jObject.getJSONArray("data");
                            ownerJson=dataArray.toString();
                            fetchNoteDetails();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Log.d("nullresp",response.body());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Fills the parallel lists for selectionMode 1. listKeys gets the khata number and listValues
     * gets "ownerdtl".
     */
    public void fetchKhataList(){
        // Mode 1 entry point. Clearing both lists happens only after the body parses as a JSON
        // object, so a non-JSON body leaves the previous mode's entries in place.
        showProgress();
        currentCall = ApiClient.getApi().get("type=KhataList&districtCode="+districtCode+"&tehsilCode="+tahsilCode+"&villageCode="+villageCode);
        currentCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        try {
                            JSONArray dataArray;
                            JSONObject jObject = new JSONObject(response.body());
                            listKeys.clear();
                            listValues.clear();
                            dataArray = jObject.getJSONArray("data");
                            for(int i=0;i<dataArray.length();i++) {
                                // The try wraps each element, so an entry missing either field is
                                // skipped whole. Both adds come after both reads, which keeps the
                                // two lists the same length.
                                try {
                                    JSONObject pan = dataArray.getJSONObject(i);
                                    String ownerDetails = pan.getString("ownerdtl").trim();
                                    String khata = pan.getString("khata").trim();
                                    listKeys.add(khata);
                                    listValues.add(ownerDetails);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                     // Runs even when "data" could not be read, so the name screen then opens with
                     // empty lists.
                     showNameInterstitial();

                        hideProgress();
                    }else{
                        Log.d("nullresp",response.body());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Mode 2 entry point. It fills listKeys with khasra numbers and listValues with their areas as
     * text.
     */
    public void fetchKhasraList(){
        showProgress();
        currentCall = ApiClient.getApi().get("type=KhasraList&districtCode="+districtCode+"&tehsilCode="+tahsilCode+"&villageCode="+villageCode);
        currentCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        try {
                            JSONArray dataArray;
                            JSONObject jObject = new JSONObject(response.body());
                            listKeys.clear();
                            listValues.clear();
                            dataArray = jObject.getJSONArray("data");
                            for(int i=0;i<dataArray.length();i++) {
                                try {
                                    JSONObject pan = dataArray.getJSONObject(i);
                                    String holderKey = pan.getString("khasra").trim();
                                    // getDouble also accepts numeric strings. Concatenation gives
                                    // Java's double text, so an area of 2 becomes "2.0" and an
                                    // area of 0.25 becomes "0.25".
                                    String holderValue ="" + pan.getDouble("khasraarea");
                                    listKeys.add(holderKey);
                                    listValues.add(holderValue);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showNameInterstitial();
                        hideProgress();
                    }else{
                        Log.d("nullresp",response.body());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Second request of the chain. It stores the note array text in noteJson and continues with
     * fetchKhasraDetails.
     */
    public void fetchNoteDetails(){
       showProgress();
        currentCall = ApiClient.getApi().get("type=NoteDetails&districtCode="+districtCode+"&tehsilCode="+tahsilCode+"&villageCode="+villageCode+"&khata="+khataCode);
        currentCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONArray dataArray;
                    if (response.body() != null) {
                        try {
                            JSONObject jObject = new JSONObject(response.body());
                            dataArray = jObject.getJSONArray("data");
                            noteJson=dataArray.toString();
                            fetchKhasraDetails();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Log.d("nullresp",response.body());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Mode 2 path, started from the promo dialog. It looks up the chosen khasraNumber and takes
     * the khata of the first record whose khasra matches, ignoring case. For example, "12a"
     * matches "12A".
     */
    public void fetchKhataForKhasra(){
       showProgress();
        currentCall = ApiClient.getApi().get("type=Khasradetail&districtCode="+districtCode+"&tehsilCode="+tahsilCode+"&villageCode="+villageCode+"&khasra="+khasraNumber);
        currentCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONArray dataArray;
                    if (response.body() != null) {
                        try {
                            JSONObject jObject = new JSONObject(response.body());
                            dataArray = jObject.getJSONArray("data");
                            for(int i=0;i<dataArray.length();i++){
                                // When no record matches, khataCode keeps the empty value set in
                                // onNameItemClick, and the chain still runs with an empty khata.
                                if(dataArray.getJSONObject(i).getString("khasra").equalsIgnoreCase(khasraNumber)){
                                    khataCode=dataArray.getJSONObject(i).getString("khata");
                                    break;
                                }
                            }
                            fetchOwnerForKhata();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Log.d("nullresp",response.body());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                e.printStackTrace();
            }
        });
    }

    // Doubles single quotes so a value can be placed inside an SQL string literal
    private static String escapeSql(String value) {
        // A null value stays null, and concatenating it into the query then yields the four
        // letters null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Prints the given WebView to an A4 PDF in the app's files directory, named after the current
     * date and time. On success it inserts or updates a row in the saved table keyed by that name,
     * then opens the saved list.
     */
    private void savePdf(WebView webView) {
        try {

            SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            final String currentTime = timeFormat.format(new Date());
            // The name is the day as dd-MM-yyyy, three spaces, then HH:mm:ss. It is the file name,
            // the database name and the photo value, so two saves in the same second target one
            // file and one row.
            final String date = mdformat.format(new Date()) +"   "+ currentTime;
            final String title = getString(R.string.app_name) + " Document";
            File path1 = getApplicationContext().getFilesDir();

            String directoryPath1 = getApplicationContext().getFilesDir().getPath() + "/";
            File directory = new File(directoryPath1);
            // getFilesDir normally returns an existing directory. The check creates it only when
            // it is absent.
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // ISO A4 at 600 dpi with no margins. The "pdf" strings are only the resolution's id
            // and label.
            final PrintAttributes printAttributes = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

            final PdfPrinter pdfPrint = new PdfPrinter(printAttributes);
            showProgress();
            // The adapter title is the app name plus " Document". The output path is the files
            // directory, a slash, the date string and ".pdf".
            pdfPrint.print(webView.createPrintDocumentAdapter(title), path1 + "/" + date + ".pdf",
                      new PdfPrinter.PrintCallback() {
                          @Override
                          public void onSuccess(String path) {
                              hideProgress();
                              // The code treats "N" as no saved row for this name and inserts one.
                              // Any other value is used as the id in the update's where clause.
                              String pk = dbHelper.getSavedId(date);
                              if (pk.equalsIgnoreCase("N")) {
                                  // The type column gets a fixed Devanagari label, and the photo
                                  // column repeats the date string used as the name.
                                  String q = "insert into saved(name,dist,tah,vil,type,photo) values('" + date + "','" + escapeSql(districtName) + "','" + escapeSql(tahsilName) + "','" + escapeSql(villageName) + "','७/१२','" + date + "');";
                                  dbHelper.execute(q);
                                  ToastUtil.show(getApplicationContext(), "File Saved...");
                              } else {
                                  String q = "update saved set name='" + date + "',dist='" + escapeSql(districtName) + "',tah='" + escapeSql(tahsilName) + "',vil='" + escapeSql(villageName) + "',type='७/१२',photo='" + date + "' where id=" + pk + ";";
                                  dbHelper.execute(q);
                                  ToastUtil.show(getApplicationContext(), "File Updated...");
                              }
                              openSavedList();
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
    /**
     * Order matters: views must be bound before the ads, WebViews and toolbar use them, and
     * districts must be parsed before the district screen is committed. The update check and the
     * banner load run last.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        context=this;

        // Facebook interstitial path for the village step: dismissal opens the village screen and
        // requests the next ad so one is ready next time.
        InterstitialAdListener listener=new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                openVillageFragment();
                villageInterstitial.loadAd();
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Load errors are handed to the helper, which decides what to do with them.
                villageInterstitial.handleLoadError();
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

            @Override
            public void onInterstitialDisplayed(Ad ad) { }
        };
        // Only the village ad loads here. The name ad first loads when openVillageFragment runs.
        villageInterstitial=new InterstitialAdHelper(context,listener);
        villageInterstitial.loadAd();    

        InterstitialAdListener listener2=new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                showNameFragment();
                nameInterstitial.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                nameInterstitial.handleLoadError();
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

            @Override
            public void onInterstitialDisplayed(Ad ad) { }
        };
        nameInterstitial=new InterstitialAdHelper(context,listener2);

        app = (MyApplication) getApplication();
        fragmentManager=getSupportFragmentManager();
        mainWebView = findViewById(R.id.webview);
        pdfWebView = findViewById(R.id.webview1);
        fragmentContainer = findViewById(R.id.fragment1);
        // The bridge is exposed to page JavaScript as window.HTMLOUT. The page calls processHTML
        // to hand back its markup.
        mainWebView.addJavascriptInterface(new HtmlOutputInterface(), "HTMLOUT");
        dbHelper=new DatabaseHelper(this);
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.addJavascriptInterface(new HtmlOutputInterface(), "HTMLOUT");
        mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mainWebView.getSettings().setBuiltInZoomControls(true);
        mainWebView.getSettings().setLoadWithOverviewMode(true);
        mainWebView.getSettings().setSupportZoom(true);
        mainWebView.getSettings().setBuiltInZoomControls(true);
        mainWebView.getSettings().setDisplayZoomControls(false);
        mainWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Text is drawn at 110% of its normal size.
        mainWebView.getSettings().setTextZoom(110);
        mainWebView.getSettings().setDomStorageEnabled(true);
        mainWebView.getSettings().setDatabaseEnabled(true);
        // Together with allowing scripts to open windows, this sends window.open and
        // target="_blank" links to PopupChromeClient.onCreateWindow instead of loading them in
        // place.
        mainWebView.getSettings().setSupportMultipleWindows(true);
        mainWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mainWebView.setWebViewClient(new LoggingWebViewClient());
        mainWebView.setWebChromeClient(new PopupChromeClient());
        Main2Activity.webReadyState =1;

        pdfWebView.getSettings().setJavaScriptEnabled(true);
        pdfWebView.getSettings().setBuiltInZoomControls(true);
        pdfWebView.getSettings().setDisplayZoomControls(false);
        pdfWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        pdfWebView.getSettings().setSupportMultipleWindows(true);
        // When a page finishes loading, this client hides the fragments and mainWebView and shows
        // pdfWebView.
        pdfWebView.setWebViewClient(new PdfPageWebViewClient());
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("कृपया प्रतीक्षा करें ...");
        // Back can cancel the dialog but a tap outside cannot. Cancelling aborts the in-flight
        // request through currentCall.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (currentCall != null)
                    currentCall.cancel();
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
            public void onClick(View v) {
                onPrintClicked();
            }
        });

   
        gson=new Gson();
      
        toolbar.setVisibility(View.VISIBLE);
        
        // The district list is parsed synchronously here, so the dialog is shown and then hidden
        // around that work.
        showProgress();

        Type typeToken1 = new TypeToken<List<district>>() {}.getType(); 
        // If the asset cannot be read, loadDistrictJson returns null and Gson returns null for it,
        // leaving districts null.
        districts = gson.fromJson(loadDistrictJson(), typeToken1);
        
        district2Fragment d = new district2Fragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.fragment1, d);
        // The back-stack entry is named "district". Back pops it through super.onBackPressed
        // unless currentFragmentTag says the district screen is current.
        ft.addToBackStack("district");
        ft.commit(); 
         hideProgress();

        checkForUpdate();

        AdBannerLoader adBannerLoader = new AdBannerLoader(context,adView);
        adBannerLoader.load();
    }
    /**
     * Asks the update service for the current update state. Only success is handled, so if the
     * check fails nothing happens.
     */
    public void checkForUpdate(){
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo()
                  .addOnSuccessListener(appUpdateInfo -> {
                      Main2Activity.this.startUpdateIfAvailable(appUpdateManager, appUpdateInfo);
                  });
    }

    @OnClick(R.id.print2)
    public void onViewClicked(View view) {
        // Tapping print2 opens the saved-files list, passing show_ad as the string "true".
        if (view.getId() == R.id.print2) {
            startActivity(new Intent(this, savedActivity.class).putExtra("show_ad", "true"));
        }
    }
    
    /**
     * Offers two actions for the chosen khasra. con1 closes the dialog and runs the khata lookup
     * chain. con2 appends "_Map" to pageKey (an empty key becomes "_Map") and opens
     * WebMapActivity.
     */
    public void showPromoDialog(Context c){
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_promo_popup);
        ImageView close = dialog.findViewById(R.id.close);
        ConstraintLayout con1 = dialog.findViewById(R.id.con1);
        ConstraintLayout con2 = dialog.findViewById(R.id.con2);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        con1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fetchKhataForKhasra();
            }
        });


        con2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageKey=pageKey+"_"+"Map";
                dialog.dismiss();
                Intent i=new Intent(Main2Activity.this,WebMapActivity.class);
                startActivity(i);
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        // The layout is set after show, so the window takes the full screen width with a height
        // that fits its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reads the whole asset in one read, using available() as the buffer size, and decodes it as
     * UTF-8. Any IOException is logged and null is returned.
     */
    public String loadDistrictJson() {
        String json = null;
        try {
            InputStream is = context.getAssets().open("district.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onVillageClick(int position) {
         villageName=(villages.get(position).getName());
         // The census code is stored as text because the query strings are built by concatenation.
         villageCode =(""+villages.get(position).getCensusCode());
         villageIndex=position;

        search2Fragment d = new search2Fragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.fragment1, d);
        ft.addToBackStack("search");
        ft.commit();
    }
     
    /**
     * Opens the list screen for the current selectionMode and reloads the banner into adView at
     * the same time.
     */
    public void showNameFragment() {
        name2Fragment d = new name2Fragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.fragment1, d);
        ft.addToBackStack("name");
        ft.commit();
        AdBannerLoader adBannerLoader = new AdBannerLoader(context,adView);
        adBannerLoader.load();
    }
    /**
     * Besides showing the village screen, it starts loading the name interstitial so the ad can be
     * ready by the time a search is chosen.
     */
    public void openVillageFragment(){
        village2Fragment d = new village2Fragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.fragment1, d);
        ft.addToBackStack("village");
        ft.commit();
         nameInterstitial.loadAd();
    }

    @Override
    public void onSearchOptionSelected(int i, String k) {
        switch (i){
            case 1:
                selectionMode=1;
                fetchKhataList();
                break;

            case 2:
                selectionMode=2;
                fetchKhasraList();
                break;

            case 3:
                selectionMode=3;
                fetchOwnerDetails();
                break;
        }

    }
     

    /**
     * Posts the chain's three JSON texts with a geoData object built from Gson copies of the
     * chosen district, tahsil and village. With districtIndex = 2, for example, the object's
     * "district" value is districts.get(2) as JSON. The body is concatenated without encoding, so
     * it goes out exactly as the text shows.
     */
    public void generateJamabandi(){
        showProgress();
        currentCall = ApiClient.getApi().post("common_apis/generate_pdf","noteDetails="+noteJson+"&app=common_man&type=jamabandi&khasraDetails="+khasraJson+"&ownerDetails="+ownerJson+"&geoData={\"district\":"+gson.toJson(districts.get(districtIndex))+",\"tehsil\":"+gson.toJson(tahsils.get(tahsilIndex))+",\"village\":"+gson.toJson(villages.get(villageIndex))+"}&khata="+khataCode+"&village="+villageCode);

        currentCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        try {
                            JSONObject jObject = new JSONObject(response.body());
                            // The response's "link" is passed to PdfActivity as the "data" extra,
                            // and progress is hidden only after the activity has been started.
                            String link=jObject.getString("link");
                            Intent i=new Intent(Main2Activity.this,PdfActivity.class);
                            i.putExtra("data",link);
                            startActivity(i);
                            hideProgress();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        Log.d("nullresp",response.body());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        districtIndex=position;
        districtName = districts.get(position).getName();
        districtCode =(districts.get(position).getCensusCode());
        showProgress();
        // tehsilCode is left empty, so the request covers the whole district.
        currentCall = ApiClient.getApi().get("type=tehsilmaster&districtCode=" + districtCode + "&tehsilCode=");
        currentCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONArray dataArray;
                    if (response.body() != null) {
                        try {
                            JSONObject jObject = new JSONObject(response.body());
                            // The old list is cleared only after the body parses as a JSON object.
                            // If "data" is then unreadable, tahsils stays empty but the tahsil
                            // screen still opens below.
                            tahsils.clear();
                            dataArray = jObject.getJSONArray("data");
                            String t=dataArray.toString();
                            Type typeToken2 = new TypeToken<List<tahsil>>() {}.getType();
                            tahsils= gson.fromJson(t, typeToken2);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        tahsil2Fragment t = new tahsil2Fragment();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                        ft.replace(R.id.fragment1, t);
                        ft.addToBackStack("tahsil");
                        ft.commit();
                         hideProgress();
                    }else{
                        hideProgress();
                        ToastUtil.show(context,"सर्वर से कनेक्शन करने में असमर्थ। कृपया कुछ देर बाद प्रयास करें।");
                    }
                }catch (Exception e){
                    hideProgress();
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable e) {
                hideProgress();
                e.printStackTrace();
                ToastUtil.show(context,"सर्वर से कनेक्शन करने में असमर्थ। कृपया कुछ देर बाद प्रयास करें।");
            }
        });
    }
    
    @Override
    public void onTahsilClick(int position) {
        tahsilName=(tahsils.get(position).getName());
        tahsilCode=(tahsils.get(position).getCensusCode());
        tahsilIndex=position;

        showProgress();
        currentCall = ApiClient.getApi().get("type=VillageMaster&districtCode=" + districtCode + "&tehsilCode=" + tahsilCode);
        currentCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONArray dataArray;
                    if (response.body() != null) {
                        try {
                            JSONObject jObject = new JSONObject(response.body());
                            villages.clear();
                            dataArray = jObject.getJSONArray("data");
                            String t=dataArray.toString();
                            Type typeToken2 = new TypeToken<List<village>>() {}.getType();
                            villages= gson.fromJson(t, typeToken2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showVillageInterstitial();
                        hideProgress();
                    }else{
                        Log.d("nullresp",response.body());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable e) {

                e.printStackTrace();
            }
        });
    }

    /**
     * Prints mainWebView while it is visible. Once PdfPageWebViewClient has swapped the views, the
     * popup page in pdfWebView is printed instead.
     */
    private void onFabClick() {      
        if (mainWebView.getVisibility() == View.VISIBLE)
            savePdf(mainWebView);
        else
            savePdf(pdfWebView);
    }

    public void onPrintClicked() {     
        onFabClick();
    }

    public void openSavedList() {
        startActivity(new Intent(this, savedActivity.class)
                  .putExtra("show_ad", "true"));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the user backs out of the update screen, or it fails, the check runs again. While
        // an update is available, this shows the update screen again.
        if (requestCode == resolveRequestCode && resultCode != RESULT_OK) {
            checkForUpdate();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Posts to the UI thread so any thread may call it. It does nothing if the activity is
     * finishing or the dialog is already up.
     */
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();
            }
        });
    }

    /**
     * Like showProgress, this is posted to the UI thread, and it dismisses only a dialog that is
     * currently showing.
     */
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Any request still running is cancelled first, so its callback no longer drives the next
        // screen.
        if(currentCall!=null)  currentCall.cancel();

        if(currentFragmentTag.equalsIgnoreCase("districtFragment")) finish();
        else super.onBackPressed();
    }
    
     @Override
    public void onNameItemClick(int pos, String payload) {
        if(selectionMode==1){
            khataCode = listKeys.get(pos);
            pendingValue = "";
            ownerJson = "";
            noteJson = "";
            khasraJson = "";
            fetchOwnerForKhata();
        }else if(selectionMode==2){
            khataCode = "";
            khasraNumber = listKeys.get(pos);

            pendingValue = "";
            ownerJson = "";
            noteJson = "";
            khasraJson = "";
            showPromoDialog(context);
        }else if(selectionMode==3){
            khataCode = "";
            khasraNumber = "";

            pendingValue = "";
            ownerJson = "";
            noteJson = "";
            khasraJson = "";

            // getMoreKhata holds JSON texts, each with a "khata" field. For example, an owner with
            // khata 15 and extra entries for 16 and 20 is offered "15", "16" and "20". Extra
            // entries that fail to parse are silently left out.
            if(owners.get(pos).getMoreKhata().size()>0){
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(Main2Activity.this);
                builderSingle.setIcon(R.mipmap.ic_launcher);
                builderSingle.setTitle("खाता नंबर चुनें");
                final ArrayAdapter<String> ad =new ArrayAdapter<String>(Main2Activity.this,android.R.layout.select_dialog_singlechoice);
                ad.add(owners.get(pos).getKhata()+"");
                for(int i=0;i<owners.get(pos).getMoreKhata().size();i++){
                    try {
                        JSONObject o=new JSONObject(owners.get(pos).getMoreKhata().get(i));
                        ad.add(o.getString("khata"));
                    } catch (JSONException e) { }
                }
                builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builderSingle.setAdapter(ad, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        khataCode = ad.getItem(which);
                        // The chosen khata is appended to pageKey, so an empty key becomes "_15"
                        // for khata 15.
                        pageKey=pageKey+"_"+khataCode;
                        fetchOwnerForKhata();
                    }
                });
                builderSingle.show();
            }else{
                khataCode = ""+owners.get(pos).getKhata();
                fetchOwnerForKhata();
            }
        }

    }

    /**
     * Opens the village screen exactly once. If the helper's Google interstitial exists, the screen
     * opens when the ad is dismissed, or when it fails to show. Otherwise a loaded,
     * valid Facebook ad is shown and its dismissal listener in onCreate opens the screen. If
     * neither is available, the screen opens at once.
     */
    public void showVillageInterstitial(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.google.android.gms.ads.interstitial.InterstitialAd ad = villageInterstitial.getInterstitialAd();
                if (ad != null) {
                    // The callback is attached before show so that dismissal, or a failure to
                    // show, always reaches openVillageFragment.
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            openVillageFragment();
                            villageInterstitial.loadAd();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) { openVillageFragment(); }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            villageInterstitial.onAdShown();
                        }
                    });
                    ad.show(Main2Activity.this);
                } else {
                    InterstitialAd ad2 = villageInterstitial.getFacebookInterstitialAd();
                    if (ad2 == null || !ad2.isAdLoaded()) {
                        openVillageFragment();
                    } else if (ad2.isAdInvalidated()) {
                        openVillageFragment();
                    } else {
                        ad2.show();
                    }
                }
            }
        });

    }

    /**
     * Same sequence as showVillageInterstitial, using the name helper and ending in
     * showNameFragment.
     */
    public void showNameInterstitial(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.google.android.gms.ads.interstitial.InterstitialAd ad= nameInterstitial.getInterstitialAd();
                if (ad != null) {
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            showNameFragment();
                            nameInterstitial.loadAd();
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) { showNameFragment(); }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            nameInterstitial.onAdShown();
                        }
                    });
                    ad.show(Main2Activity.this);
                } else {
                    InterstitialAd ad2 = nameInterstitial.getFacebookInterstitialAd();
                    if (ad2 == null || !ad2.isAdLoaded()) {
                        showNameFragment();
                    } else if (ad2.isAdInvalidated()) {
                        showNameFragment();
                    } else {
                        ad2.show();
                    }
                }
            }
        });
    }

     
    /**
     * JavaScript bridge registered as HTMLOUT. Android runs its methods on a WebView background
     * thread, not the UI thread, and processHTML passes the page markup to HtmlStore.save.
     */
    class HtmlOutputInterface {

        @JavascriptInterface
        public void processHTML(String html) {
            try {
                HtmlStore.save(html);
            } catch (Exception de) {
                de.printStackTrace();
                Log.v("Logs", "-------------- Error : " + de);
            }
        }
    }

    /**
     * Handles popup windows from mainWebView. It creates a child WebView inside the requesting
     * view and hands it back through the transport message. The child's first navigation is
     * cancelled and that URL is loaded into pdfWebView under the progress dialog.
     */
    private class PopupChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newWebView = new WebView(Main2Activity.this);
            view.addView(newWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    Main2Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress();
                            // Loading runs on the UI thread, as WebView calls require, and
                            // pdfWebView's client hides the progress when the page finishes.
                            pdfWebView.loadUrl(url);
                        }
                    });
                    // Returning true stops the child view from loading the URL itself, so only
                    // pdfWebView fetches it.
                    return true;
                }
            });
            // Returning true reports that a window was created. The message has already been sent
            // with the new view attached.
            return true;
        }
 
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Only this exact prompt (case ignored) is confirmed automatically; any other is
            // cancelled. Returning true tells WebView the app has handled every confirm, so no
            // dialog is shown.
            if (message.equalsIgnoreCase("क्या आप सूचनार्थ नकल निकालने हेतु प्रेषित है")) {
                result.confirm();
            } else {
                result.cancel();
            }
            return true;
        }
    }

    
    /**
     * Writes each finished page URL to the debug log under the tag "URL:".
     */
    public class LoggingWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("URL:", url);
        }

    }
    
    /**
     * When a page finishes in pdfWebView, it hides the fragment container and mainWebView, shows
     * pdfWebView and the print button, and hides progress. Nothing in this class switches the
     * views back.
     */
    public class PdfPageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            fragmentContainer.setVisibility(View.GONE);
            mainWebView.setVisibility(View.GONE);
            pdfWebView.setVisibility(View.VISIBLE);
            fab.show();
            hideProgress();
        }
 
    }

}
