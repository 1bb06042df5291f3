package nl.rentara.mip.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements DatePickerDialog.OnDateSetListener so that both summary date pickers opened by
 * showDatePickerDialog report back to onDateSet on this activity. The typeButton field tells
 * onDateSet which of the two pickers answered.
 */
public class TabUwAfval extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Twelve press/selected state drawables, one per month in calendar order, built in onCreate
     * from the month drawables that gc holds.
     */
    ArrayList<StateListDrawable> MonthsArray;
    /**
     * Icon drawables for the waste-type gallery, in the same order as typesList. A position in the
     * gallery, in typesList and in this list all refer to the same waste type. The drawable's
     * alpha marks the selection: 70 means dimmed and 255 means selected.
     */
    ArrayList<BitmapDrawable> icons;
    WebView myWebView;
    Gallery gallery;
    /**
     * The same MyWebView as R.id.wasteText; onCreate turns on JavaScript through this reference.
     */
    MyWebView content;
    Button datePickerFrom;
    Button datePickerTo;
    Button showSummaryData;
    /**
     * Either "FROM" or "TO". It is set just before showDatePickerDialog so that the dialog's start
     * date and the later onDateSet call target the matching button and date field.
     */
    private String typeButton;
    /**
     * Summary range start in yyyy-MM-dd form. An empty or null value means no date has been chosen
     * yet, and performSummaryWebview then refuses to load.
     */
    private String dateFrom;
    private String dateTo;
    /**
     * Four-digit current year as text; written in onCreate when next-year data exists and again on
     * each selectCurrentMonth call.
     */
    String thisYear;
    /**
     * Texts for the diftar year toggle: currentYear is shown when it is checked and pastYear when
     * it is unchecked; both are set in initPastYearToggleButton.
     */
    private String currentYear;
    private String pastYear;
    /**
     * Diftar month as an unpadded number string from "1" to "12". refreshTransactions and
     * DiftarGetTransactions parse it back to an int, so it must stay numeric.
     */
    private String currentMonth;

    /**
     * Zero-based index into MonthsArrayButtons of the month button that is currently highlighted.
     * restorePreviousDrawables reads it to clear the old highlight, and both year toggles use it
     * to click the same month again.
     */
    private int pressedMonth;

    /**
     * Folder prefix for downloaded icon files, read from preferences with "" as the default. Icons
     * are looked up as prefix + lowercase name + "_100.png", first here, then under
     * iconsPathDefault, then as a bundled drawable.
     */
    private String iconsPath;
    private String iconsPathDefault;
    /**
     * Preference "first_uwafval"; true until the one-time action near the end of onCreate writes
     * false.
     */
    private boolean first;
    /**
     * Month button ids in calendar order, so index 0 is January and index 11 is December, matching
     * pressedMonth.
     */
    int[] MonthsArrayButtons = new int[]{R.id.buttonJanuary, R.id.buttonFebruary, R.id.buttonMarch, R.id.buttonApril,
            R.id.buttonMay, R.id.buttonJune, R.id.buttonJuly, R.id.buttonAugust, R.id.buttonSeptember, R.id.buttonOctober,
            R.id.buttonNovember, R.id.buttonDecember};
    /**
     * Replaced with a new AfvalParser on each calendar month click and inside each row that the
     * pickup adapters build.
     */
    AfvalParser parser;
    Handler mHandler;
    String nextYear;
    EditText accessCodeEditText;
    /**
     * Activity reference that anonymous listeners and inner tasks use as a Context without having
     * to qualify this.
     */
    Activity thisActivity = this;
    /**
     * Set to this activity in onCreate. The map and permission handlers start MapViewActivity or
     * TabTakePicture from it and pass its simple class name as the "activity" extra.
     */
    private Context parentActivity;
    /**
     * Preference "showmapoverlay" (default true); when false, fixPositioning hides the map overlay
     * image and its label.
     */
    Boolean showOverlay;
    private String jsFunction;
    /**
     * Application context, used for translations, list adapters and parser setup where no activity
     * context is needed.
     */
    private Context ctx;
    /**
     * In-memory copies of the "diftarIsLoggedIn", "diftarAccessCode" and "diftarSubjectnummer"
     * preferences. The login task and resetDiftarCache keep the fields and the stored values in
     * step.
     */
    private boolean settingsDiftarIsLoggedIn;
    private String settingsDiftarAccessCode;
    private String settingsDiftarSubjectnummer;
    /**
     * Diftar year toggle: checked selects currentYear and unchecked selects pastYear;
     * refreshTransactions reads the year from its on or off text.
     */
    private ToggleButton tbPastYear;
    private Button but_over;
    private Button but_scheidingsinfo;
    private Button but_takepicture;
    private Button but_uwAfval;
    private Button but_notificaties;
    private Button but_gemeente;
    private Button but_tips;

    private Button but_april;
    private Button but_maandoverzicht;
    private Button but_september;
    private Button but_december;
    private Button but_january;
    private Button but_march;
    private Button but_july;
    private Button but_february;
    private Button but_may;
    private Button but_june;
    private Button but_august;
    private Button but_october;
    private Button but_november;
    /**
     * Google map received from getMapAsync; only assigned when gc reports that both play services
     * and OpenGL are usable.
     */
    private GoogleMap mv;
    /**
     * Application-wide state: the parsed data in gc.jo, fonts, colours, background and the current
     * afvaldata.
     */
    private GlobalClass gc;
    private Button but_diftar; // diftar

    CustomDrawerAdapter adapter;

    private DrawerLayout mDrawerLayout;
    /**
     * Drawer rows. Row 0 is the address header, followed by one row per menuItems entry, so drawer
     * position N maps to menuItems index N-1.
     */
    List<DrawerItem> dataList;
    ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    /**
     * Menu names from the "menuNames" preference. Each is either the exact name of a ViewNames
     * constant or "EXTERNAL-MENU-LINK_" followed by a link code; any other value makes toLangKey
     * throw.
     */
    ArrayList<String> menuItems;
    /**
     * Calendar year toggle, shown only when nextYearData is true. Checked shows this year, and
     * unchecked makes the month buttons load the next-year list.
     */
    private ToggleButton tbYear;

    Gson gson = new Gson();
    private Button but_afvalabc; // afvalabc

    // auto complete
    private List<ScheidingsinfoEntry> typesList = new ArrayList<>(); // all wastetypes
    private List<ScheidingsinfoEntry> afvalAbcTypeList = new ArrayList<>(); // afvalabc wastetypes

    private SharedPreferences settings;
    /**
     * Gallery index whose icon is currently at full alpha; the gallery listener dims this one
     * before highlighting the new pick.
     */
    int previousType = 0;
    /**
     * Waste-type index chosen through an intent extra or TriggerScheidingInfoClickElement. The
     * information button shows it once while extras is true.
     */
    int PosfromExtras = 0;
    ProgressDialog pd;
    MenuItem topMenuDiftarLogout;

    /**
     * firstTime makes the first information-button click show type 0, and extras lets a non-zero
     * PosfromExtras win once. Both flags are cleared when they are used.
     */
    boolean firstTime = true;
    boolean extras = true;
    /**
     * True when the server's next-year response starts with "OK". It decides whether parsers load
     * next-year data and whether tbYear is visible.
     */
    Boolean nextYearData = false;
    ListView listView2;
    /**
     * The same data object as gc.jo after onCreate; the month listeners copy gc.jo into it again
     * before parsing.
     */
    JsonObject jo;

    /**
     * Search term mapped to the icon names of the waste types it belongs to; its keys feed the
     * autocomplete box.
     */
    private HashMap<String, ArrayList<String>> afvalTags = new HashMap<>();
    /**
     * Entries currently backing the A–Z result list: either a copy of afvalAbcTypeList or the
     * types of the picked search term.
     */
    private ArrayList<ScheidingsinfoEntry> tagSelected = new ArrayList<>();

    AutoCompleteTextView AutoCompleteTextViewAfvalAbcSearch;
    ListView listViewAfvalAbcResult;
    ImageView imageClearAutoCompleteTextView;
    /**
     * Keys of afvalTags as an array, which checkIfExistWasteType scans. The order follows the
     * HashMap key set, so it is not sorted.
     */
    private String[] tags;
    /**
     * Summary report base URL that initWebview builds; it already contains "?isApp=1", so
     * performSummaryWebview appends the other parameters with "&".
     */
    private String diftarSummaryUrl;
    private int suggestionSize = 0;
    /**
     * Set true when a suggestion is picked and false when InitAfvalAbcResult restores the full
     * list.
     */
    private boolean listViewAlreadyFiltered = false;
    DiftarLoginClass diftarLogin;
    private boolean autoCompleteViewIsPopupShowing = false;
    private String selectedWasteType = "";
    private int afvalPositionReceived = -1;
    /**
     * When true, hideAfvalAbcLayout keeps the search text and InitAfvalAbcResult(true) keeps the
     * current filtered list. Clearing the text and focus set it back to false.
     */
    private boolean keepAutoCompleteValue = false;
    /**
     * Set in onCreate when the intent carries AfvalAbcFlag. It is not cleared afterwards, so each
     * onResume of this activity reopens the A–Z panel with an empty search.
     */
    Boolean comesFromAfvalAbc = false;
    /**
     * Creates a new non-cancelable spinner dialog and stores it in pd. Each diftar task posts this
     * in onPreExecute and dismisses pd in onPostExecute, so pd always refers to the dialog the
     * task opened. initWebview also assigns pd, and the web page callbacks then show and hide
     * whichever dialog pd holds at that moment.
     */
    private Runnable showDialogLoader = new Runnable() {
        @Override
        public void run() {
            pd = new ProgressDialog(TabUwAfval.this, R.style.Theme_CustomProgressDialog);
            pd.setMessage(Translate.getTranslation(thisActivity, "data"));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }
    };
    private SharedPreferences httpSettings;
    /**
     * Pickup registration settings from gc.jo; reloaded in onCreate and onResume so that rows
     * built later see current values.
     */
    registrationPickupData registrationPickupData = new registrationPickupData();
    /**
     * True only when the server's 2FA value is non-null and equals 1. In that case
     * ToggleButtonAction asks for an e-mail address before sending the request.
     */
    boolean enabled2FA;
    /**
     * Result of the last diftarIsVisible() call. Near the end of onCreate it decides whether the
     * diftar button moves into the hidden A–Z slot.
     */
    boolean diftarIsVisible = false;
    /**
     * True while the diftar panel is shown. Month buttons then call performIndividualTransactions
     * instead of loading calendar entries, and onKeyDown edits the access code field instead of
     * the search box.
     */
    private Boolean isDiftar = false;
    /**
     * Set in onCreate when the intent carries DiftarFlag. onResume then clicks the diftar button
     * if the panel is not already open.
     */
    private Boolean comesFromDiftar = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if ( v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // getRawX/getRawY are screen coordinates, which matches the screen rectangle
                // filled by getGlobalVisibleRect.
                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent( ev );
    }

    /**
     * URL-encodes a query value as UTF-8, for example "a b&c" becomes "a+b%26c". String.valueOf
     * turns null into the text "null" before encoding. UTF-8 is a charset every Java platform must
     * support, so the fallback that returns the raw text belongs to the checked-exception
     * signature.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Shows the alert through runOnUiThread, so callers on a background thread and on the UI
     * thread can both use it.
     */
    private void ShowAsyncAlert(final String Message) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Message, false);
            }
        });
    }

    /**
     * Handles a switch change on a pickup row. isChecked true means register the pickup and false
     * means cancel it. A registration that is already confirmed only shows an information alert.
     * With 2FA on, a dialog asks for an e-mail address first. Otherwise PerformRequest runs right
     * away with an empty address.
     */
    public void ToggleButtonAction (final RequestPickUpRow requestPickUpRow, final OphaaldagenEntry ophaaldagen_entry, final Boolean isChecked) {

        View view = LayoutInflater.from(thisActivity).inflate(R.layout.request_pickup_modal, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);
        alertDialogBuilder.setView(view);

        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        final EditText userInput = view.findViewById(R.id.email);

        userInput.setVisibility(View.VISIBLE);
        userInput.setHint(Translate.getTranslation(this, "ENTER_EMAIL"));

        if(RequestPickupTools.IsConfirmed(this.gc, ophaaldagen_entry.getDate(), ophaaldagen_entry.getNameType())) {
            AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Translate.getTranslation(this, "PENDING_REQUEST_PICKUP_INFORMATION"), false);
            // Passing !isChecked puts the switch back to the state it had before the user touched
            // it, because no request is sent.
            requestPickUpRow.setCheckboxValue(!isChecked);
        } else {

            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    String enteredEmail = userInput.getText().toString();
                                    PerformRequest(enteredEmail, isChecked, ophaaldagen_entry, requestPickUpRow);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling the e-mail dialog likewise undoes the switch
                                    // change, since nothing was sent.
                                    requestPickUpRow.setCheckboxValue(!isChecked);
                                    dialog.dismiss();
                                }
                            });

            if(this.enabled2FA) {
                alertDialogBuilder.setView(view);
                if(isChecked) {
                    alertDialogBuilder.setTitle(Translate.getTranslation(this, "REQUEST_PICKUP_INFORMATION"));
                } else {
                    alertDialogBuilder.setTitle(Translate.getTranslation(this, "CANCEL_REQUEST_PICKUP_INFORMATION"));
                }
                alertDialogBuilder.show();

            } else {
                // Without 2FA no dialog is needed; the request goes out immediately with an empty
                // e-mail address.
                PerformRequest("", isChecked, ophaaldagen_entry, requestPickUpRow);
            }
        }
    }

    /**
     * Fills a RequestRegisterPickup task with the pickup date, the waste type, the e-mail address,
     * the confirmed_at of any existing registration for that date and type, a cancel flag equal to
     * !isChecked, and the row so the task can update it afterwards. Then it runs the task.
     */
    public void PerformRequest(String enteredEmail, boolean isChecked, final OphaaldagenEntry ophaaldagen_entry, final RequestPickUpRow requestPickUpRow) {

        String datePickup = ophaaldagen_entry.getDate().toString();
        String wastetype = ophaaldagen_entry.getType();
        // Language preference "langs", defaulting to "nl" and lowercased; gc.setAfvaldata uses it
        // to rebuild the address data.
        String lang = this.settings.getString("langs", "nl").toLowerCase();
        RequestRegisterPickup requestRegisterPickup = new RequestRegisterPickup(this.thisActivity, this.gc);

        registrationDays registrationDateEntry = RequestPickupTools.getRegisteredDate(this.gc, datePickup, wastetype);

        requestRegisterPickup.setWastetype(wastetype);
        requestRegisterPickup.setDatepickup(datePickup);
        requestRegisterPickup.setEmail(enteredEmail);
        requestRegisterPickup.setConfirmed_at(registrationDateEntry.getConfirmed_at());
        requestRegisterPickup.setCancel(!isChecked);
        requestRegisterPickup.setRequestPickUpRow(requestPickUpRow);
        // gc.setAfvaldata must run before GlobalClass.afvaldata is read on the next line, so the
        // task receives data built for the current language.
        this.gc.setAfvaldata(this.thisActivity, lang);

        requestRegisterPickup.setAfvaldata(GlobalClass.afvaldata);
        requestRegisterPickup.setGc(this.gc);
        requestRegisterPickup.execute();
    }

    /**
     * Builds one dimmed BitmapDrawable per type, in list order. For a type whose icon name is
     * "Paper" the candidates are iconsPath + "paper_100.png", then iconsPathDefault +
     * "paper_100.png", then the bundled drawable "paper_100". BitmapFactory.decodeFile returns
     * null for a missing file, which moves the lookup to the next candidate.
     */
    public ArrayList<BitmapDrawable> generateIconsArray(List<ScheidingsinfoEntry> typesList) {
        Resources res = getResources();
        Bitmap icon ;
        Bitmap iconDefault ;
        int m = 100;
        String name ;
        ArrayList<BitmapDrawable> result = new ArrayList<>();
        for (ScheidingsinfoEntry c : typesList) {
            String wastetype = c.getAfvalName();
            name = c.getIconName() ;
            // Resource id of the bundled fallback icon, looked up by name in this app's drawables;
            // getIdentifier returns 0 when no drawable has that name.
            int id = getResources().getIdentifier(name.toLowerCase() + "_" + m, "drawable", "nl.rentara.mip.android");
            icon = BitmapFactory.decodeFile(this.iconsPath + name.toLowerCase() + "_" + m + ".png");
            iconDefault = BitmapFactory.decodeFile(this.iconsPathDefault + name.toLowerCase() + "_" + m + ".png");
            BitmapDrawable b ;
            if (icon != null) {
                b = new BitmapDrawable(icon);
            } else if (iconDefault != null) {
                b = new BitmapDrawable(iconDefault);
            } else {
                b = new BitmapDrawable(BitmapFactory.decodeResource(res, id));
            }
            // Alpha 70 of 255 shows every icon dimmed at first; the selected type is raised to 255
            // elsewhere.
            b.setAlpha(70);
            result.add(b);
        }
        return result;
    }

    /**
     * On a tap of a different gallery item, dims the previous icon, raises the new one to full
     * alpha, and shows the new type's title and HTML text. A tap on the item that is already
     * selected changes nothing.
     */
    public void addListenerOnListbox(Gallery lv) {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {


                Gallery g = findViewById(R.id.gallery1);
                if(previousType != pos) {
                    icons.get(previousType).setAlpha(70);
                    icons.get(pos).setAlpha(255);
                    // getChildAt looks among the gallery's attached child views; when it returns
                    // null, only the shared drawable's alpha is changed for that index.
                    LinearLayout l = (LinearLayout) g.getChildAt(previousType);
                    ImageView v1 ;
                    if( l != null) {
                        v1  = l.findViewById(R.id.imageView1);
                        v1.getBackground().setAlpha(70);
                    }
                    l = (LinearLayout) g.getChildAt(pos);
                    v1 = null;
                    if(l != null ) {
                        v1 = l.findViewById(R.id.imageView1);
                    }

                    String description = typesList.get(pos).getAfvalTitle();

                    String text = typesList.get(pos).getText();
                    String fontStyle = "";
                    // The font-face block is only added when there is text. Null or empty text
                    // loads an empty page so that no stale description stays visible.
                    if(text != null && !text.equals("")) {
                        // The font name should match!
                        fontStyle = "<style type=\"text/css\"> @font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}body {font-family: OpenSans-Light;}</style>";
                    } else {
                        text = "";
                    }

                    TextView tv = findViewById(R.id.wasteTitle);
                    MyWebView wv = findViewById(R.id.wasteText);
                    tv.setText(description);
                    tv.setTextColor(Color.parseColor(gc.customizationColor));
                    AfvalParser.setLayoutFont(gc.fontSubtitle, tv);
                    tv.setTextSize(22);
                    wv.loadDataWithBaseURL("file:///android_asset/", fontStyle+text, "text/html", "utf-8", "");
                    previousType=pos;
                }
            }
        });
    }

    /**
     * Fade transition used when leaving for TabMain on back press.
     */
    private void runFadeOutAnimation(){
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Opens the calendar panel. It logs the action, shows the month buttons and list (the year
     * toggle only with next-year data), and hides the info, A–Z and diftar panels.
     * hideDiftarLayout(false) clears isDiftar but leaves the month buttons visible, and only then
     * does selectCurrentMonth click the current month, so that click loads calendar entries rather
     * than diftar transactions.
     */
    public void addListenerOnMaandoverzichtButton() {
        but_maandoverzicht = findViewById(R.id.buttonMaand);
        but_maandoverzicht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogAction log = new LogAction(thisActivity, gc, "KALENDER_OPVRAGEN");
                log.execute();

                ((LinearLayout) findViewById(R.id.monthButtons)).setVisibility(View.VISIBLE);
                ((ListView) findViewById(R.id.listView2)).setVisibility(View.VISIBLE);
                ToggleButton toggleButYear = findViewById(R.id.toggleButYear);
                if(nextYearData) {
                    toggleButYear.setVisibility(View.VISIBLE);
                } else {
                    toggleButYear.setVisibility(View.GONE);
                }
                ((MyWebView) findViewById(R.id.wasteText)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.wasteTitle)).setVisibility(View.GONE);
                ((Gallery) findViewById(R.id.gallery1)).setVisibility(View.GONE);
                but_maandoverzicht.setBackgroundResource(R.drawable.buttonselected);
                but_scheidingsinfo.setBackgroundResource(R.drawable.buttonnonselected);
                hideAutocompleteKeyboard();
                hideAfvalAbcLayout();

                hideDiftarLayout(false);

                selectCurrentMonth();
            }
        });
    }
    /**
     * Opens the A–Z panel. restartUIElements first hides every other panel and resets the tabs,
     * then the panel is shown with the full, unfiltered result list.
     */
    public void addListenerAfvalAbcButton() {
        this.but_afvalabc = findViewById(R.id.buttonAfvalAbc);
        this.but_afvalabc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new LogAction(thisActivity, gc, "SCHEIDINGSWIJZER").execute();

                restartUIElements();
                showAfvalAbcLayout();
                InitAfvalAbcResult(true);
                changeLeftMenuDot("afvalabc");
            }
        });
    }

    /**
     * Sets up the A–Z search box and result list from jo, so jo must already be assigned. The
     * suggestion adapter, the text watcher and the clear button are only wired when the data has
     * an AfvalABC map. The result-list click handler is wired in every case.
     */
    private void InitAfvalAbcElements() {
        this.AutoCompleteTextViewAfvalAbcSearch = findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
        this.listViewAfvalAbcResult = findViewById(R.id.listViewAfvalAbcResult);
        this.but_afvalabc = findViewById(R.id.buttonAfvalAbc);
        this.imageClearAutoCompleteTextView = findViewById(R.id.imageClearAutoCompleteTextView);

        this.AutoCompleteTextViewAfvalAbcSearch.setTypeface(this.gc.fontText);
        this.AutoCompleteTextViewAfvalAbcSearch.setHint(Translate.getTranslation(this.thisActivity, "AFVALABC_PLACEHOLDER"));

        TextView tv_emptydata = findViewById(R.id.textViewEmptyData);

        AfvalParser.setLayoutFont(this.gc.fontSubtitle ,
                tv_emptydata
        );

        // Uses the customization colour when custom colours are configured, and the bundled green
        // otherwise.
        if (this.gc.customColors != null) {
            tv_emptydata.setTextColor(Color.parseColor(this.gc.customizationColor));
        } else {
            tv_emptydata.setTextColor(this.getResources().getColor(R.color.green));
        }

        this.afvalTags = this.jo.getData().getAfvalABC();
        if (afvalTags != null) {
            Set<String> keys = afvalTags.keySet();
            // Copies the keys into tags, which checkIfExistWasteType searches while the user
            // types.
            this.tags = keys.toArray(new String[keys.size()]);
            ArrayList<String> afvalAbcTypes = new ArrayList<>();
            for (int j = 0; j < this.tags.length; j++) {
                afvalAbcTypes.add(this.tags[j]);
            }
            CustomAutocompleteAdapter adapter = new CustomAutocompleteAdapter(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, afvalAbcTypes);
            this.AutoCompleteTextViewAfvalAbcSearch.setAdapter(adapter);
            // Suggestions appear from the third typed character, which matches the "more than 2
            // characters" rule in the text watcher below.
            this.AutoCompleteTextViewAfvalAbcSearch.setThreshold(3);
            this.AutoCompleteTextViewAfvalAbcSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String val = (String) parent.getItemAtPosition(position);
                    listViewAlreadyFiltered = true;
                    OnClickAutoCompleteTextViewElement(parent, view, position, id);

                }
            });
            this.AutoCompleteTextViewAfvalAbcSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String currentValue = AutoCompleteTextViewAfvalAbcSearch.getText().toString();
                    if (currentValue != "") {
                        int l = currentValue.length();
                        if (l > 2) {
                            if (checkIfExistWasteType(currentValue)) {
                                showAfvalAbcListView();
                            } else {
                                showEmptyResult();
                            }
                        } else if (l <= 2 && AutoCompleteTextViewAfvalAbcSearch.isFocused() ) {
                            // SHOW ALL RECORDS
                            keepAutoCompleteValue = false;
                            InitAfvalAbcResult(true);
                        }
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // Clears the search, drops any kept value and shows the full, unfiltered list again.
            this.imageClearAutoCompleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoCompleteTextViewAfvalAbcSearch.setText("");
                    keepAutoCompleteValue = false;
                    showAfvalAbcLayout();
                    InitAfvalAbcResult(true);
                }
            });
        }
        // A tap on a result opens the information panel on that type, matched by lowercase icon
        // name, and closes the A–Z panel. Entries whose name is empty are ignored.
        this.listViewAfvalAbcResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScheidingsinfoEntry sc_selected = (ScheidingsinfoEntry) listViewAfvalAbcResult.getItemAtPosition(position);
                if (sc_selected != null && !sc_selected.getAfvalName().equalsIgnoreCase("")) {
                    TriggerScheidingInfoClickElement(sc_selected.getIconName().toLowerCase());
                    hideAfvalAbcLayout();
                }
            }
        });

    }

    /**
     * Builds the result list for a picked suggestion. For each icon name stored under that search
     * term, it adds the first typesList entry whose icon name matches ignoring case; names without
     * a match are skipped, and the order follows the stored list. Passing false to
     * InitAfvalAbcResult keeps this filtered list instead of replacing it with the full one.
     */
    private void OnClickAutoCompleteTextViewElement(AdapterView<?> parent, View view, int position, long id) {
        String val = (String) parent.getItemAtPosition(position);
        ArrayList<String> importantTypes = new ArrayList<String>();
        importantTypes = this.afvalTags.get(val);
        this.tagSelected.clear();
        for (String t : importantTypes) {
            for (ScheidingsinfoEntry sc : typesList) {
                if (sc.getIconName() != null) {

                    if (sc.getIconName().equalsIgnoreCase(t)) {
                        this.tagSelected.add(sc);
                        break;
                    }
                }
            }
        }

        InitAfvalAbcResult(false);
        hideAutocompleteKeyboard();
    }

    /**
     * With resetListView true and no kept value, replaces tagSelected with a fresh copy of the
     * full A–Z list, so later changes to tagSelected leave afvalAbcTypeList untouched. In every
     * case it attaches a new adapter over tagSelected and makes the list visible.
     */
    private void InitAfvalAbcResult(boolean resetListView) {

        if (resetListView == true && !this.keepAutoCompleteValue) {
            this.tagSelected = new ArrayList<ScheidingsinfoEntry>(afvalAbcTypeList);
            this.listViewAlreadyFiltered = false;
        }

        // init afvalabc adapter
        afvalAbcRowAdapter row = new afvalAbcRowAdapter(ctx, R.layout.cell_phone_afval_abc, tagSelected);
        this.listViewAfvalAbcResult.setAdapter(row);
        showAfvalAbcListView();
    }

    /**
     * Hides the "no results" block, shows the list and gives the search box focus, which lets the
     * text watcher's focus check pass on later edits.
     */
    protected void showAfvalAbcListView() {
        ListView listViewAfvalAbcResult = findViewById(R.id.listViewAfvalAbcResult);
        LinearLayout linearLayoutEmptyData = findViewById(R.id.linearLayoutEmptyData);

        linearLayoutEmptyData.setVisibility(View.GONE);
        listViewAfvalAbcResult.setVisibility(View.VISIBLE);

        AutoCompleteTextViewAfvalAbcSearch.requestFocus();
    }

    /**
     * Swaps the result list for the "no results" block when no search key contains the typed text.
     */
    protected void showEmptyResult() {
        ListView listViewAfvalAbcResult = findViewById(R.id.listViewAfvalAbcResult);
        LinearLayout linearLayoutEmptyData = findViewById(R.id.linearLayoutEmptyData);

        listViewAfvalAbcResult.setVisibility(View.GONE);
        linearLayoutEmptyData.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the screen into a neutral state before another panel opens: it hides the calendar,
     * info, A–Z and diftar views and marks their tabs unselected. hideDiftarLayout(true) also
     * clears isDiftar and hides the month buttons. The selectCurrentMonth click that follows
     * therefore reloads the calendar list in the background.
     */
    private void restartUIElements() {
        LinearLayout ms = findViewById(R.id.monthButtons);
        ms.setVisibility(View.GONE);
        ListView listView2 = findViewById(R.id.listView2);
        listView2.setVisibility(View.GONE);
        but_maandoverzicht.setBackgroundResource(R.drawable.buttonnonselected);
        ((MyWebView) findViewById(R.id.wasteText)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.wasteTitle)).setVisibility(View.GONE);
        ((Gallery) findViewById(R.id.gallery1)).setVisibility(View.GONE);
        but_scheidingsinfo.setBackgroundResource(R.drawable.buttonnonselected);
        ((ToggleButton) findViewById(R.id.toggleButYear)).setVisibility(View.GONE);

        hideAfvalAbcLayout();
        hideDiftarLayout(true);
        selectCurrentMonth();
    }

    /**
     * Closes the A–Z panel and resets the drawer dot to "uwafval". Callers that open another panel
     * set their own dot afterwards. Focus is cleared before the text so the text watcher does not
     * rebuild the list.
     */
    private void hideAfvalAbcLayout() {
        LinearLayout layoutAfvalAbc = findViewById(R.id.afvalAbcLayout);
        layoutAfvalAbc.setVisibility(View.GONE);
        ListView listViewAfvalAbcResult = findViewById(R.id.listViewAfvalAbcResult);
        listViewAfvalAbcResult.setVisibility(View.GONE);
        but_afvalabc.setBackgroundResource(R.drawable.buttonnonselected);
        ToggleButton toggleButYear = findViewById(R.id.toggleButYear);
        toggleButYear.setVisibility(View.GONE);


        this.AutoCompleteTextViewAfvalAbcSearch.clearFocus();
        if (!this.keepAutoCompleteValue) {

            AutoCompleteTextViewAfvalAbcSearch.setText("");
        }

        LinearLayout linearLayoutEmptyData = findViewById(R.id.linearLayoutEmptyData);
        linearLayoutEmptyData.setVisibility(View.GONE);

        changeLeftMenuDot("uwafval");
    }

    /**
     * Shows the A–Z container, selects its tab and brings up the result list with a focused search
     * box.
     */
    private void showAfvalAbcLayout() {
        LinearLayout layoutAfvalAbc = findViewById(R.id.afvalAbcLayout);
        layoutAfvalAbc.setVisibility(View.VISIBLE);
        this.but_afvalabc.setBackgroundResource(R.drawable.buttonselected);
        showAfvalAbcListView();
        changeLeftMenuDot("afvalabc");
    }

    /**
     * Case-sensitive substring test over all search keys. For example, "las" matches a key "glas",
     * but "Glas" does not match it. tags is only filled when the data holds an AfvalABC map, and
     * the text watcher that calls this is only attached in that case.
     */
    private boolean checkIfExistWasteType(String search) {
        for(int x= 0; x < this.tags.length; x++) {
            if (this.tags[x].contains(search)) return true;
        }
        return false;
    }

    /**
     * wasteType must equal an iconName exactly. An empty or unknown name only resets the gallery
     * and dims all icons.
     */
    private void TriggerScheidingInfoClickElement(String wasteType) {
        // Clearing firstTime stops the next information-button click from going back to type 0.
        this.firstTime = false;

        Button buttonScheid = findViewById(R.id.buttonScheid);
        Button buttonMaand = findViewById(R.id.buttonMaand);
        MyWebView wv = findViewById(R.id.wasteText);
        TextView tv = findViewById(R.id.wasteTitle);


        this.gallery = findViewById(R.id.gallery1);
        // A new adapter is attached so that the gallery rebuilds its item views from the current
        // icons.
        scheidingsAdapter newadapter = new scheidingsAdapter(this, R.layout.cell_phone_locations_row, this.typesList);
        this.gallery.setAdapter(newadapter);

        // set not selected each icon from scheidingsinfo gallery
        unselectAllScheidingInfoIcons();

        String fontStyle = "";

        if(!wasteType.equals("")) {
            buttonScheid.setBackgroundResource(R.drawable.buttonselected);
            buttonMaand.setBackgroundResource(R.drawable.buttonnonselected);
            ((LinearLayout) findViewById(R.id.monthButtons)).setVisibility(View.GONE);
            ((ListView) findViewById(R.id.listView2)).setVisibility(View.GONE);
            ((ToggleButton) findViewById(R.id.toggleButYear)).setVisibility(View.GONE);
            wv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            ((Gallery) findViewById(R.id.gallery1)).setVisibility(View.VISIBLE);

            // Looks for the type whose icon name equals wasteType. The match gets full alpha and
            // is stored in previousType and PosfromExtras, so the gallery listener and the
            // information button treat it as the current selection.
            for(int x=0;x<this.typesList.size();x++) {
                if(wasteType.equals(this.typesList.get(x).iconName)) {
                    this.icons.get(0).setAlpha(70);
                    this.icons.get(x).setAlpha(255);
                    this.previousType = x;
                    this.PosfromExtras = x;

                    String text = this.typesList.get(x).getText();
                    String title = this.typesList.get(x).getAfvalTitle();

                    if(text != null && !text.equals("")) {
                        fontStyle = "<head><style type=\"text/css\"> @font-face { font-family: Lato-Regular; src: url(\"file:///android_asset/fonts/Lato-Regular.ttf\")}body {font-family: Lato-Regular;}</style></head>";
                    } else {
                        text = "";
                    }

                    tv.setText(title);
                    // The translated label, whose key is the upper-cased name plus "_L" (for
                    // example "paper" gives "PAPER_L"), replaces the title set on the line before.
                    tv.setText(Translate.getTranslation(this, wasteType.toUpperCase() + "_L"));
                    tv.setTextColor(Color.parseColor(this.gc.customizationColor));

                    AfvalParser.setLayoutFont(this.gc.fontSubtitle, tv);
                    tv.setTextSize(22);
                    // Here the text is wrapped in an html/head/body page with the Lato font,
                    // unlike the OpenSans style used by the gallery and the information button.
                    wv.loadDataWithBaseURL("file:///android_asset/", "<html>" + fontStyle + "<body>"+ text + "</body></html>", "text/html", "utf-8", "");
                    return;
                }
            }
        }
    }

    /**
     * Dims every icon drawable and the background of each gallery child view that is currently
     * attached.
     */
    private void unselectAllScheidingInfoIcons() {
        for(int x=0;x<this.icons.size();x++) {
            this.icons.get(x).setAlpha(70);
            LinearLayout l = (LinearLayout) gallery.getChildAt(x);
            ImageView v1 ;
            if( l != null) {
                v1  = l.findViewById(R.id.imageView1);
                v1.getBackground().setAlpha(70);
            }
        }
    }

    /**
     * Rebuilds the drawer: the address header, then one row per menu name. The row whose name
     * equals currentView gets the dot icon, and its 1-based position goes to CustomDrawerAdapter
     * as the selected row. For example, if currentView is the third menu name, dotSelected is 3.
     */
    public void changeLeftMenuDot (String currentView) {


        this.dataList.clear();

        dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""),
                R.drawable.menu_select));
        int dotSelected = 0;
        int pi = 1;
        for (String menuName : this.menuItems) {
            if (menuName.equals(currentView)) {
                this.dataList.add(new DrawerItem(Translate.getTranslation(this, this.toLangKey(menuName)), R.drawable.menu_select_dot));
                dotSelected = pi;
            } else if (menuName.startsWith("EXTERNAL-MENU-LINK_")) {
                // The prefix "EXTERNAL-MENU-LINK_" is 19 characters long, so substring(19) leaves
                // the link code, for example "EXTERNAL-MENU-LINK_abc" gives "abc".
                String linkCode = menuName.substring(19);
                MenuLink link = gc.jo.getData().getInfo().getMenu_link(linkCode);
                this.dataList.add(new DrawerItem(link, R.drawable.menu_select));
            }else {
                this.dataList.add(new DrawerItem(Translate.getTranslation(this, this.toLangKey(menuName)), R.drawable.menu_select));
            }
            pi++;
        }

        // A new adapter and click listener are attached on each call; the list is not updated in
        // place.
        this.adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, dotSelected);
        this.mDrawerList.setAdapter(adapter);
        this.mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

    }

    // DIFTAR FUNCTIONS
    private boolean diftarIsVisible() {
        // Resets the flag, then sets it only when the data marks diftar as visible. When it is not
        // visible, or when reading the data throws, the diftar button is hidden. but_diftar must
        // already be assigned, which addListenerOnDiftarButton does earlier in onCreate.
        this.diftarIsVisible = false;
        try {
            if (this.jo.getData().getInfo().isDiftar_visible()) {
                this.diftarIsVisible = true;
            } else {
                but_diftar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            diftarIsVisible = false;
            but_diftar.setVisibility(View.GONE);
        }

        return diftarIsVisible;
    }
    /**
     * Opens the diftar panel unless it is already open. restartUIElements runs first, clearing
     * isDiftar and reloading the calendar month. initDiftar then sets up the login or
     * transactions, and showDiftarLayout sets isDiftar true last, so later month clicks go to
     * diftar.
     */
    public void addListenerOnDiftarButton() {
        this.but_diftar = findViewById(R.id.buttonDiftar);
        this.but_diftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDiftar) {
                    restartUIElements();
                    initDiftar();
                    showDiftarLayout();
                    changeLeftMenuDot("diftar");
                }
            }
        });
    }
    /**
     * hideMonthsLayout false leaves the month buttons, which the calendar also uses.
     */
    private void hideDiftarLayout(boolean hideMonthsLayout) {
        // Layout diftar
        LinearLayout linearLayoutDiftar = findViewById(R.id.linearLayoutDiftar);
        // Hides the diftar container. Only with hideMonthsLayout true are the shared month buttons
        // hidden as well.
        linearLayoutDiftar.setVisibility(View.GONE);

        if (hideMonthsLayout) {
            LinearLayout layoutDiftarMonth = findViewById(R.id.monthButtons);
            layoutDiftarMonth.setVisibility(View.GONE);
        }
        // Button diftar
        this.but_diftar.setBackgroundResource(R.drawable.buttonnonselected);

        // tbPastYear is looked up on demand because this method runs even when diftar is not
        // visible, and initPastYearToggleButton is not called in that case.
        if (tbPastYear == null) {
            tbPastYear = findViewById(R.id.toggleButPastYear);
        }
        tbPastYear.setVisibility(View.GONE);

        // Clearing isDiftar sends later month clicks back to the calendar and makes onKeyDown edit
        // the search box again.
        this.isDiftar = false;
        changeLeftMenuDot("uwafval");

    }
    /**
     * Shows the diftar container and selects its tab. Setting isDiftar here makes the month
     * buttons and the delete key act on diftar.
     */
    private void showDiftarLayout() {
        // Layout diftar
        LinearLayout linearLayoutDiftar = findViewById(R.id.linearLayoutDiftar);
        linearLayoutDiftar.setVisibility(View.VISIBLE);
        // Button diftar
        this.but_diftar.setBackgroundResource(R.drawable.buttonselected);

        this.isDiftar = true;

        changeLeftMenuDot("diftar");
    }
    /**
     * Loads the stored diftar login into the fields, then wires the login, access-code request,
     * date pickers, summary button, report web view, year toggle and access code field. It only
     * runs when diftar is visible. initDiftar, resetDiftar, onResume and onKeyDown use views that
     * it assigns.
     */
    private void initDiftarEvents() {
        this.settingsDiftarIsLoggedIn       = this.settings.getBoolean("diftarIsLoggedIn", false);
        this.settingsDiftarAccessCode       = this.settings.getString("diftarAccessCode", "");
        this.settingsDiftarSubjectnummer    = this.settings.getString("diftarSubjectnummer", "");

        loginButtonAction();
        updateAccessCodeButtonAction();
        summaryFromButtonAction();
        summaryToButtonAction();
        summaryShowDataAction();
        initWebview();
        initPastYearToggleButton();
        initEditText();

    }
    /**
     * Prepares the diftar panel each time it opens. It sets currentMonth, configures the secondary
     * button, and either logs in again with the stored access code or shows the login form.
     */
    private void initDiftar() {
        // get current month
        Date dt = new Date();
        // Month without padding, for example "4" for April, which matches the format
        // refreshTransactions parses.
        DateFormat df = new SimpleDateFormat("M"); // Just the month, without padding
        this.currentMonth = df.format(dt);

        Diftar diftar = this.gc.jo.getData().getInfo().getDiftar();
        Button updateAccessCodeBtn = findViewById(R.id.buttonUpdateAccessCode);
        AfvalParser.setLayoutFontButton(gc.fontButton, updateAccessCodeBtn);

        // "reset" and "request" label the secondary button; "sending_letter_message" replaces the
        // button with a text label; any other value hides the button.
        switch (diftar.getSecondary_login_button()) {
            case "reset":
                updateAccessCodeBtn.setText(Translate.getTranslation(this.ctx, "DIFTAR_RESET_CODE_APPS"));
                break;
            case "request":
                updateAccessCodeBtn.setText(Translate.getTranslation(this.ctx, "DIFTAR_REQUEST_ACCESSCODE_APPS"));
                break;
            case "sending_letter_message":
                updateAccessCodeBtn.setVisibility(View.GONE);
                TextView label = findViewById(R.id.sending_letter_message);
                label.setText(Translate.getTranslation(this.ctx, "DIFTAR_LETTER_MESSAGE"));
                label.setVisibility(View.VISIBLE);
                AfvalParser.setLayoutFont(gc.fontText, label);
                break;
            default:
                updateAccessCodeBtn.setVisibility(View.GONE);
                break;
        }

        String lang = this.settings.getString("langs", "nl").toLowerCase();
        this.gc.setAfvaldata(this.thisActivity, lang);


        // get overview type
        String diftarType = diftar.getDiftar_overview_type();

        // With a stored login, runs the login request again with the saved code; on success the
        // login task fetches the transactions itself.
        if (settingsDiftarIsLoggedIn) {
            diftarLogin = new DiftarLoginClass();
            diftarLogin.access_code = this.settingsDiftarAccessCode;
            diftarLogin.afvaldata = GlobalClass.afvaldata;
            diftarLogin.execute();
        } else {
            // show diftar login textbox
            toggleTransactionsView(true, diftarType);
        }

        TextView text = findViewById(R.id.diftar_text);
        // The translation holds the four characters backslash, r, backslash, n; the Java pattern
        // "\\r\\n" matches them literally and turns them into a real line break.
        text.setText(Translate.getTranslation(ctx, "DIFTAR_DEFAULT_TEXT").replace("\\r\\n", "\n"));
        AfvalParser.setLayoutFont(gc.fontText, text);

        TextView code_text = findViewById(R.id.access_code_text);
        AfvalParser.setLayoutFont(gc.fontButton, code_text);

        // init edittext
        this.accessCodeEditText.setText("");


    }

    /**
     * Logs out of diftar. It shows the login form, replaces gc's Diftar with an empty one while
     * keeping secondary_login_button (initDiftar and DiftarUpdateAccessCode read it), blanks the
     * report page, resets both date buttons and fields, and clears the stored login.
     */
    public void resetDiftar() {

        toggleTransactionsView(true, "");

        String secondaryLoginButton = this.gc.jo.getData().getInfo().getDiftar().getSecondary_login_button();
        this.gc.jo.getData().getInfo().setDiftar(new Diftar());
        this.gc.jo.getData().getInfo().getDiftar().setSecondary_login_button(secondaryLoginButton);

        WebViewClearCache.clearCache();

        myWebView.loadUrl("about:blank");

        this.datePickerFrom.setText(Translate.getTranslation(this, "DIFTAR_FROM"));
        this.datePickerTo.setText(Translate.getTranslation(this, "DIFTAR_TO"));

        this.dateFrom = "";
        this.dateTo = "";

        // Clearing focus and then requesting it again moves focus back onto the access code field
        // even if it already had focus.
        this.accessCodeEditText.clearFocus();
        this.accessCodeEditText.requestFocus();

        resetDiftarCache();
    }

    /**
     * Clears the stored diftar login in preferences and in the fields. commit writes
     * synchronously, so the values are on disk when this returns.
     */
    private void resetDiftarCache() {
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean("diftarIsLoggedIn", false);
        editor.putString("diftarAccessCode", "");
        editor.putString("diftarSubjectnummer", "");
        editor.commit();

        this.settingsDiftarIsLoggedIn = false;
        this.settingsDiftarAccessCode = "";
        this.settingsDiftarSubjectnummer = "";
    }

    /**
     * Logs in with access_code; the caller must set access_code and afvaldata before execute. On a
     * reply with response "OK" and login "true", it stores the code and subjectnummer in
     * preferences, in the fields and in gc's Diftar, then fetches the transactions. On other
     * replies it shows the server message and clears a previously stored login.
     */
    public class DiftarLoginClass extends AsyncTask<String, String, String> {
        String access_code;
        Afvaldata afvaldata;
        /**
         * Base URL from the "globalnew" translation. Parameters are appended after "&", so the
         * base must already carry a query string.
         */
        private String uri = Translate.getTranslation(TabUwAfval.this.ctx, "globalnew");
        private String params = "";
        DiftarLoginResponseClass response;


        /**
         * Sends the GET and parses the body. BasicResponseHandler throws for statuses from 300 up,
         * and that exception, like a failed connection or malformed JSON, becomes a "NOK" response
         * carrying the exception text.
         */
        private void Request (String params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(this.uri+"&"+params);
                String response = httpclient.execute(httpget, new BasicResponseHandler());

                final Gson gson = new Gson();
                this.response = gson.fromJson(response, DiftarLoginResponseClass.class);
            }catch (Exception ex) {
                this.response = new DiftarLoginResponseClass();
                this.response.setResponse("NOK");
                this.response.setMessage(ex.getMessage());
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the UI thread, so runOnUiThread runs the loader at once
            // and pd is assigned before doInBackground starts.
            TabUwAfval.this.thisActivity.runOnUiThread(showDialogLoader);
        }
        @Override
        protected String doInBackground(String... params) {
            // Only the access code is URL-encoded; the other values are inserted as they are.
            this.params = "method=diftarlogin&" + this.afvaldata.getURI() + "&customerID="+ TabUwAfval.this.gc.jo.getData().getInfo().getCustomerID()
                    + "&afvalDataId=" + TabUwAfval.this.gc.jo.getData().getInfo().getAfvalDataId()
                    + "&access_code=" + encodeQueryValue(this.access_code);

            Request(this.params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it closes on success and
            // failure alike.
            TabUwAfval.this.pd.dismiss();

            try {
                if(this.response.getResponse().equalsIgnoreCase("OK") && this.response.getLogin().equalsIgnoreCase("true")) {

                    // set diftar logged in
                    TabUwAfval.this.settingsDiftarIsLoggedIn = true;

                    // set diftar accesscode
                    TabUwAfval.this.settingsDiftarAccessCode = this.access_code;
                    TabUwAfval.this.settingsDiftarSubjectnummer = this.response.getSubjectnummer();

                    // store diftar settings
                    SharedPreferences.Editor editor = TabUwAfval.this.settings.edit();
                    editor.putBoolean("diftarIsLoggedIn", true);
                    editor.putString("diftarAccessCode", TabUwAfval.this.settingsDiftarAccessCode);
                    editor.putString("diftarSubjectnummer", TabUwAfval.this.settingsDiftarSubjectnummer);
                    editor.commit();

                    TabUwAfval.this.gc.jo.getData().getInfo().getDiftar().setLogin(this.response.getLogin());
                    TabUwAfval.this.gc.jo.getData().getInfo().getDiftar().setAccess_code(this.access_code);
                    TabUwAfval.this.gc.jo.getData().getInfo().getDiftar().setSubjectnummer(this.response.getSubjectnummer());
                    TabUwAfval.this.gc.jo.getData().getInfo().getDiftar().setDiftar_overview_type(this.response.getDiftar_overview_type());

                    Log.d("DIFTAR", "LOGIN OK");

                    // refresh transactions
                    refreshTransactions(false);
                    if (TabUwAfval.this.topMenuDiftarLogout != null) {
                        TabUwAfval.this.topMenuDiftarLogout.setVisible(true);
                    }


                } else {
                    ShowAsyncAlert(this.response.getMessage());
                    // A failed re-login with stored credentials clears them, so the next open
                    // shows the login form.
                    if(TabUwAfval.this.settingsDiftarIsLoggedIn) {
                        resetDiftarCache();
                    }
                }
            } catch (Exception ex) {
                ShowAsyncAlert(ex.getMessage());
            }
        }
    }
    /**
     * Fetches one month of transactions. refreshTransactions sets every field before execute. On
     * "OK" the rows go into gc's Diftar and the list is rebuilt; any other reply shows the message
     * and logs the user out through resetDiftar.
     */
    public class DiftarGetTransactions extends AsyncTask<String, String, String> {
        Afvaldata afvaldata;
        Integer month;
        Integer year;
        String startDate;
        String endDate;
        private String uri = Translate.getTranslation(TabUwAfval.this.ctx, "globalnew");
        private String params = "";
        DiftarLoginResponseClass response;
        /**
         * When false, the task neither shows nor dismisses pd, so show and dismiss stay paired.
         */
        boolean showLoader = true;

        private void Request (String params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(this.uri+"&"+params);
                String response = httpclient.execute(httpget, new BasicResponseHandler());

                final Gson gson = new Gson();
                this.response = gson.fromJson(response, DiftarLoginResponseClass.class);
            }catch (Exception ex) {
                this.response = new DiftarLoginResponseClass();
                this.response.setResponse("NOK");
                this.response.setMessage(ex.getMessage());
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(this.showLoader) {
                TabUwAfval.this.thisActivity.runOnUiThread(showDialogLoader);
            }
        }
        @Override
        protected String doInBackground(String... params) {
            // Sends the subjectnummer and overview type stored at login, the date range and the
            // encoded access code.
            this.params = "method=diftargettransactions&" + this.afvaldata.getURI() + "&customerID="+ TabUwAfval.this.gc.jo.getData().getInfo().getCustomerID()
                    + "&afvalDataId=" + TabUwAfval.this.gc.jo.getData().getInfo().getAfvalDataId()
                    + "&subjectnummer=" + TabUwAfval.this.settingsDiftarSubjectnummer
                    + "&diftar_overview_type=" + TabUwAfval.this.gc.jo.getData().getInfo().getDiftar().getDiftar_overview_type()
                    + "&startDate=" + this.startDate + "&isApp=1&endDate=" + this.endDate
                    + "&access_code=" + encodeQueryValue(TabUwAfval.this.settingsDiftarAccessCode);

            Request(this.params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(this.showLoader) {
                TabUwAfval.this.pd.dismiss();
            }

            try {
                if(this.response.getResponse().equalsIgnoreCase("OK")) {

                    TabUwAfval.this.gc.jo.getData().getInfo().getDiftar().setData(this.response.getData());
                    Log.d("DIFTAR", "DiftarGetTransactions - onPostExecute OK");

                    loadIndividualTransactions(Integer.parseInt(currentMonth));
                } else {
                    ShowAsyncAlert(this.response.getMessage());
                    // A non-OK reply also clears the stored login and returns the panel to the
                    // login form.
                    resetDiftar();
                }
            } catch (Exception ex) {
                ShowAsyncAlert(ex.getMessage());
            }
        }
    }

    /**
     * Asks the server to reset or send an access code. The request type is read from
     * secondary_login_button when the task is constructed. The server message is shown whether the
     * reply is OK or not.
     */
    public class DiftarUpdateAccessCode extends AsyncTask<String, String, String> {
        Afvaldata afvaldata;
        private String uri = Translate.getTranslation(TabUwAfval.this.ctx, "globalnew");
        private String params = "";
        private String request_type = "";
        DiftarLoginResponseClass response;


        public DiftarUpdateAccessCode() {
            this.request_type = TabUwAfval.this.gc.jo.getData().getInfo().getDiftar().getSecondary_login_button();
        }

        private void Request (String params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(this.uri+"&"+params);
                String response = httpclient.execute(httpget, new BasicResponseHandler());

                final Gson gson = new Gson();
                this.response = gson.fromJson(response, DiftarLoginResponseClass.class);
            }catch (Exception ex) {
                this.response = new DiftarLoginResponseClass();
                this.response.setResponse("NOK");
                this.response.setMessage(ex.getMessage());
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            TabUwAfval.this.thisActivity.runOnUiThread(showDialogLoader);
        }
        @Override
        protected String doInBackground(String... params) {
            this.params = "method=diftarrequestaccesscode&" + this.afvaldata.getURI() + "&customerID="+ TabUwAfval.this.gc.jo.getData().getInfo().getCustomerID()
                    + "&afvalDataId=" + TabUwAfval.this.gc.jo.getData().getInfo().getAfvalDataId()
                    + "&request_type=" + this.request_type;

            Request(this.params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            TabUwAfval.this.pd.dismiss();

            try {
                if(this.response.getResponse().equalsIgnoreCase("OK")) {

                    ShowAsyncAlert(this.response.getMessage());

                } else {
                    ShowAsyncAlert(this.response.getMessage());
                }
            } catch (Exception ex) {
                ShowAsyncAlert(ex.getMessage());
            }
        }
    }


    /**
     * Wires the login button. An empty code is ignored. Otherwise the code is copied into a new
     * login task, the keyboard is hidden and the field is cleared before the task runs, so the
     * typed code stays only in the task and, after a successful login, in preferences.
     */
    public void loginButtonAction() {
        Button loginBtn = findViewById(R.id.buttonLogin);

        AfvalParser.setLayoutFontButton(gc.fontButton, loginBtn);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText et = findViewById(R.id.access_code_input);
                String txtFromEditText = et.getText().toString();

                if (txtFromEditText.length()>0) {
                    Log.d("DIFTAR", "Login requested");

                    TabUwAfval.this.diftarLogin = new DiftarLoginClass();
                    TabUwAfval.this.diftarLogin.access_code = txtFromEditText;
                    TabUwAfval.this.diftarLogin.afvaldata = GlobalClass.afvaldata;

                    InputMethodManager inputManager = (InputMethodManager) TabUwAfval.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);

                    et.setText("");
                    et.clearFocus();

                    TabUwAfval.this.diftarLogin.execute();
                }
            }
        });
    }
    /**
     * Wires the secondary button to a yes/no dialog; "yes" starts DiftarUpdateAccessCode. Only
     * "reset" and "request" get a confirmation text; other values leave the message empty.
     */
    public void updateAccessCodeButtonAction() {
        Button updateBtn = findViewById(R.id.buttonUpdateAccessCode);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String request_type = TabUwAfval.this.jo.getData().getInfo().getDiftar().getSecondary_login_button();
                String message = "";

                switch (request_type) {
                    case "reset":
                        message = Translate.getTranslation(thisActivity, "DIFTAR_RESET_ACCESSCODE_CONFIRMATION_TEXT");
                        break;
                    case "request":
                        message = Translate.getTranslation(thisActivity, "DIFTAR_NEW_ACCESSCODE_CONFIRMATION_TEXT");
                        break;
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);

                alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                alertDialogBuilder.setTitle(Translate.getTranslation(thisActivity, "DIFTAR_ACCESSCODE_CONFIRMATION_TITLE")).setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(Translate.getTranslation(thisActivity, "YES"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                DiftarUpdateAccessCode diftarUpdateAccessCode = new DiftarUpdateAccessCode();
                                diftarUpdateAccessCode.afvaldata = GlobalClass.afvaldata;
                                diftarUpdateAccessCode.execute();

                                dialog.dismiss();
                            }
                        }).setNegativeButton(Translate.getTranslation(thisActivity, "NO"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
            }
        });
    }
    /**
     * For a SUMMARY overview, sets the range from the first of January to today and loads the
     * summary. For example, on day 7 of March it sets "YYYY-01-01" and "YYYY-03-07", adding 1 to
     * Calendar's zero-based month. For other types it fetches the month in currentMonth for the
     * year chosen on tbPastYear.
     */
    public void refreshTransactions(boolean showLoader) {
        if (this.gc.jo.getData().getInfo().getDiftar().getDiftar_overview_type().equalsIgnoreCase("SUMMARY")) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            this.dateFrom = Integer.toString(year)+"-01-01";
            this.dateTo = Integer.toString(year)+"-"+String.format(Locale.getDefault(), "%02d", month + 1)+"-"+String.format(Locale.getDefault(), "%02d", day);
            loadSummaryTransactions();
        } else {
            // The year comes from the toggle's text: the on text (current year) when checked, the
            // off text (past year) when not.
            Integer selectedYear = Integer.parseInt(this.tbPastYear.isChecked() ? (String) tbPastYear.getTextOn() : (String) tbPastYear.getTextOff());

            DiftarGetTransactions tr = new DiftarGetTransactions();
            tr.showLoader = showLoader;
            tr.month = Integer.parseInt(this.currentMonth);
            tr.year = selectedYear;
            // Start and end share the zero-padded year-month prefix, with day 01 and day 31: month
            // 4 of year Y gives "Y-04-01" and "Y-04-31".
            tr.startDate = String.valueOf(tr.year)+"-"+String.format("%02d", tr.month)+"-01";
            tr.endDate = String.valueOf(tr.year)+"-"+String.format("%02d", tr.month)+"-31";
            tr.afvaldata = GlobalClass.afvaldata;

            tr.execute();
        }
    }

    /**
     * Month click in diftar mode. When nobody is logged in it returns before highlighting
     * anything. Otherwise it clears the old highlight, records the zero-based index (for example
     * month 5 gives 4), highlights the button, stores the month and fetches it with a loader.
     */
    private void performIndividualTransactions(Integer month, Button button) {

        Diftar diftar;
        diftar = this.gc.jo.getData().getInfo().getDiftar();

        if (!this.settingsDiftarIsLoggedIn) {
            return;
        }

        restorePreviousDrawables();

        this.pressedMonth = month - 1;
        button.setBackgroundResource(R.drawable.buttonselected);

        this.currentMonth = Integer.toString(month);
        refreshTransactions(true);
    }

    /**
     * Shows the stored transaction rows in the transactions list and switches to the transactions
     * view; the rows have no click action.
     */
    private void loadIndividualTransactions(Integer month) {

        // init diftar transactions adapter
        DiftarAdapter d = new DiftarAdapter(this, R.layout.cell_diftar_row, this.gc.jo.getData().getInfo().getDiftar().getData());
        ListView diftarRecyclingInfo = findViewById(R.id.transaction_list);
        diftarRecyclingInfo.setAdapter(d);
        diftarRecyclingInfo.setOnItemClickListener(null);

        toggleTransactionsView(false, "INDIVIDUAL");

    }

    private void loadSummaryTransactions() {
        toggleTransactionsView(false, "SUMMARY");
    }

    /**
     * Switches the diftar panel between three states: the login form, a SUMMARY report, or the
     * individual transactions with month buttons. The month buttons are only hidden while isDiftar
     * is true, because the calendar panel uses them too.
     */
    private void toggleTransactionsView(boolean showLogin, String type) {
        LinearLayout login_block = findViewById(R.id.diftar_login_block);
        LinearLayout transactions_linearLayout = findViewById(R.id.transactions_linearLayout);
        LinearLayout summary_linearLayout = findViewById(R.id.summary_linearLayout);
        LinearLayout buttons_linearLayout = findViewById(R.id.monthButtons);

        if (showLogin) {
            login_block.setVisibility(View.VISIBLE);
            transactions_linearLayout.setVisibility(View.GONE);
            this.tbPastYear.setVisibility(View.GONE);
            if (this.isDiftar) buttons_linearLayout.setVisibility(View.GONE);
            summary_linearLayout.setVisibility(View.GONE);

            if(this.topMenuDiftarLogout != null) {
                this.topMenuDiftarLogout.setVisible(false);
            }
        } else {

            if(type.equalsIgnoreCase("SUMMARY")) {
                login_block.setVisibility(View.GONE);
                transactions_linearLayout.setVisibility(View.GONE);

                this.tbPastYear.setVisibility(View.GONE);

                if (this.isDiftar) buttons_linearLayout.setVisibility(View.GONE);

                summary_linearLayout.setVisibility(View.VISIBLE);
                // Clicking the show-data button loads the report for the dates just set, through
                // performSummaryWebview.
                showSummaryData.performClick();
            } else {
                login_block.setVisibility(View.GONE);
                transactions_linearLayout.setVisibility(View.VISIBLE);
                buttons_linearLayout.setVisibility(View.VISIBLE);
                if (this.isDiftar) this.tbPastYear.setVisibility(View.VISIBLE);

                summary_linearLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The FROM date button records which picker is open and shows the date dialog.
     */
    public void summaryFromButtonAction() {
        this.datePickerFrom = findViewById(R.id.datePickerFrom);
        this.datePickerFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabUwAfval.this.typeButton = "FROM";
                TabUwAfval.this.showDatePickerDialog();

            }
        });
    }
    public void summaryToButtonAction() {
        this.datePickerTo = findViewById(R.id.datePickerTo);
        this.datePickerTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabUwAfval.this.typeButton = "TO";
                TabUwAfval.this.showDatePickerDialog();
            }
        });
    }
    /**
     * Opens the date dialog on a start date. FROM uses the stored dateFrom or, when none is set,
     * the first of January of this year. TO uses the stored dateTo or today. The stored month is
     * one-based and the dialog's is zero-based, so "YYYY-03-15" opens on month index 2, day 15.
     */
    public void showDatePickerDialog() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        switch (this.typeButton) {
            case "FROM":
                if (this.dateFrom != null && !this.dateFrom.isEmpty()) {
                    year = Integer.parseInt(this.dateFrom.split("-")[0]);
                    month = Integer.parseInt(this.dateFrom.split("-")[1]) - 1;
                    day = Integer.parseInt(this.dateFrom.split("-")[2]);
                } else {
                    month = 0;
                    day = 1;
                }
            break;
            case "TO":
                if (this.dateTo != null && !this.dateTo.isEmpty()) {
                    year = Integer.parseInt(this.dateTo.split("-")[0]);
                    month = Integer.parseInt(this.dateTo.split("-")[1]) - 1;
                    day = Integer.parseInt(this.dateTo.split("-")[2]);
                }
            break;
            default:
                break;
        }

        DatePickerDialog dpd = new DatePickerDialog(this, this, year, month, day);
        dpd.show();
    }
    /**
     * The dialog passes a zero-based month. Picking day 5 of month index 2 shows "05-03-YYYY" on
     * the button and stores "YYYY-03-05" for the URL.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        String displayDate = String.format(Locale.getDefault(), "%02d", day)+"-"+String.format(Locale.getDefault(), "%02d", month + 1)+"-"+year;
        String tempDate = year+"-"+String.format(Locale.getDefault(), "%02d", month + 1)+"-"+String.format(Locale.getDefault(), "%02d", day);

        switch (this.typeButton) {
            case "FROM":
                this.datePickerFrom.setText(displayDate);
                this.dateFrom = tempDate;
                break;
            case "TO":
                this.datePickerTo.setText(displayDate);
                this.dateTo = tempDate;
                break;
            default:
                break;
        }
    }

    /**
     * The show-data button loads the summary report for the chosen range.
     */
    private void summaryShowDataAction() {
        this.showSummaryData = findViewById(R.id.show_data);
        this.showSummaryData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabUwAfval.this.performSummaryWebview();
            }
        });

    }

    /**
     * Builds the report base URL from the "afvalshopWebsite" translation, the language, the
     * postcode and the house number, plus the letter when one exists, then "/diftar?isApp=1". For
     * language "nl", postcode P, number H and no letter, the result is base +
     * "nl/P/H/diftar?isApp=1". It also sets up the web view and its loading dialog.
     */
    private void initWebview() {
        myWebView = findViewById(R.id.summary_content);

        WebViewClearCache.clearCache();

        Info info = this.jo.getData().getInfo();

        this.diftarSummaryUrl = Translate.getTranslation(this, "afvalshopWebsite");
        String lang = this.settings.getString("langs", "nl").toLowerCase();

        String postcode = info.getPostcode();
        String huisnummer = info.getHuisnummer();
        String letter = info.getLetter();
        this.diftarSummaryUrl = this.diftarSummaryUrl + lang + "/" + postcode + "/" + huisnummer;

        if (letter.length() > 0) {
            this.diftarSummaryUrl = this.diftarSummaryUrl + "/" + letter + "/diftar?isApp=1";
        } else {
            this.diftarSummaryUrl = this.diftarSummaryUrl + "/diftar?isApp=1";
        }

        // This dialog lives in pd and is shown while a report page loads; the loader runnable may
        // later replace pd with another dialog.
        this.pd = new ProgressDialog(this, R.style.Theme_CustomProgressDialog);
        this.pd.setMessage(this.ctx.getString(R.string.LOADING));
        this.pd.setIndeterminate(true);
        this.pd.setCancelable(false);

        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.getSettings().setAppCacheEnabled(false);
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // This client replaces the plain WebViewClient set a few lines above, adding the loading
        // dialog and error logging.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d("DIFTAR", errorCode + description);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pd.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // hide keeps the dialog so it can be shown again when the next page starts.
                pd.hide();
            }
        });
    }

    /**
     * Labels the toggle with this year when on and last year when off, for example Y and Y-1, and
     * starts it checked. Clicking it clicks the highlighted month button again, so the list
     * reloads for the other year through the normal month path.
     */
    private void initPastYearToggleButton() {
        this.tbPastYear = findViewById(R.id.toggleButPastYear);

        // this year
        Calendar calendar = Calendar.getInstance();
        this.currentYear = Integer.toString(calendar.get(Calendar.YEAR));

        // past year
        calendar.add(Calendar.YEAR, -1);
        this.pastYear = Integer.toString(calendar.get(Calendar.YEAR));

        // set year
        this.tbPastYear.setTextOn(this.currentYear);
        this.tbPastYear.setTextOff(this.pastYear);
        this.tbPastYear.setChecked(true);

        this.tbPastYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (pressedMonth + 1) {
                    case 1:
                        but_january.performClick();
                    break;
                    case 2:
                        but_february.performClick();
                        break;
                    case 3:
                        but_march.performClick();
                        break;
                    case 4:
                        but_april.performClick();
                        break;
                    case 5:
                        but_may.performClick();
                        break;
                    case 6:
                        but_june.performClick();
                        break;
                    case 7:
                        but_july.performClick();
                        break;
                    case 8:
                        but_august.performClick();
                        break;
                    case 9:
                        but_september.performClick();
                        break;
                    case 10:
                        but_october.performClick();
                        break;
                    case 11:
                        but_november.performClick();
                        break;
                    case 12:
                        but_december.performClick();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A tap on the access code field cycles its focus and forces the soft keyboard open.
     */
    private void initEditText() {
        this.accessCodeEditText = findViewById(R.id.access_code_input);
        this.accessCodeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.clearFocus();
                v.requestFocus();

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
    }

    /**
     * Loads the summary report once both dates are set, and shows an alert otherwise. The URL is
     * the base, which already holds "?isApp=1", followed by the encoded access code and the from
     * and to dates. The logged URL leaves out the access code.
     */
    public void performSummaryWebview() {
        if (this.dateFrom == null || this.dateFrom.isEmpty()
         || this.dateTo == null || this.dateTo.isEmpty()) {

            ShowAsyncAlert(Translate.getTranslation(this, "DIFTAR_SELECT_DATES"));
        } else {

            String url = this.diftarSummaryUrl +"&accesscode="+encodeQueryValue(TabUwAfval.this.settingsDiftarAccessCode)+"&from="+this.dateFrom+"&to="+this.dateTo;
            Log.d("DIFTAR_URL", this.diftarSummaryUrl + "&from=" + this.dateFrom + "&to=" + this.dateTo);
            // Loading about:blank first clears the previous report while the new one loads.
            myWebView.loadUrl("about:blank");
            myWebView.loadUrl(url);

            LinearLayout ll1 = findViewById(R.id.linearLayoutWebview);
            ViewGroup.LayoutParams params = ll1.getLayoutParams();
            // WRAP_CONTENT lets the container grow to the height of the loaded page.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            ll1.setLayoutParams(params);

        }
    }

    /**
     * Opens the information panel and picks the type to show. The first click ever shows type 0.
     * Once after an intent extra, a non-zero PosfromExtras is shown. After that, the gallery's
     * selected position is used. An empty type list shows an empty title and page.
     */
    public void addListenerOnScheidingsinfoButton() {
        but_scheidingsinfo = findViewById(R.id.buttonScheid);
        but_scheidingsinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinearLayout) findViewById(R.id.monthButtons)).setVisibility(View.GONE);
                ((ListView) findViewById(R.id.listView2)).setVisibility(View.GONE);
                MyWebView wv = findViewById(R.id.wasteText);
                wv.setVisibility(View.VISIBLE);
                TextView tv = findViewById(R.id.wasteTitle);
                tv.setVisibility(View.VISIBLE);
                ((Gallery) findViewById(R.id.gallery1)).setVisibility(View.VISIBLE);
                ((ToggleButton) findViewById(R.id.toggleButYear)).setVisibility(View.GONE);

                String fontStyle = "";
                String text;
                String title;
                if (icons.size() > 0) {
                    if (firstTime) {
                        text = typesList.get(0).getText();
                        title = typesList.get(0).getAfvalTitle();
                        firstTime = false;
                    } else if (PosfromExtras != 0 && extras) {
                        text = typesList.get(PosfromExtras).getText();
                        title = typesList.get(PosfromExtras).getAfvalTitle();
                        extras = false;
                    } else {
                        text = typesList.get(gallery.getSelectedItemPosition()).getText();
                        title = typesList.get(gallery.getSelectedItemPosition()).getAfvalTitle();
                    }
                } else {
                    text = "";
                    title = "";
                }
                if(text != null && !text.equals("")) {
                    fontStyle = "<style type=\"text/css\"> @font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}body {font-family: OpenSans-Light;}</style>";
                } else {
                    text = "";
                }
                tv.setText(title);
                tv.setTextColor(Color.parseColor(gc.customizationColor));
                AfvalParser.setLayoutFont(gc.fontSubtitle, tv);
                tv.setTextSize(22);
                wv.loadDataWithBaseURL("file:///android_asset/", fontStyle + text, "text/html", "utf-8", "");
                but_maandoverzicht.setBackgroundResource(R.drawable.buttonnonselected);
                but_scheidingsinfo.setBackgroundResource(R.drawable.buttonselected);
                hideAutocompleteKeyboard();
                hideAfvalAbcLayout();
                // hideDiftarLayout(true) also hides the month buttons, which the information panel
                // does not use.
                hideDiftarLayout(true);
                changeLeftMenuDot("scheidingsinfo");
            }
        });
    }

    /**
     * January button. It refreshes jo from gc. In diftar mode it fetches month 1 and stops.
     * Otherwise it builds a parser for the year mode and lists January's pickups: the next-year
     * list when next-year data exists and tbYear is unchecked, this year's list in every other
     * case. The old highlight is cleared before pressedMonth is updated, because
     * restorePreviousDrawables reads the old index.
     */
    public void addListenerOnJanuaryButton() {
        but_january = findViewById(R.id.buttonJanuary);
        but_january.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jo = gc.jo;
                if (isDiftar) {
                    performIndividualTransactions(1, but_january);
                    return;
                }
                parser = new AfvalParser();
                parser.initializeParser(ctx, jo, nextYearData);
                ArrayList<OphaaldagenEntry> ophaaldagen = nextYearData && !tbYear.isChecked()
                        ? parser.getMaandOphaaldagenNext(1) : parser.getMaandOphaaldagen(1);
                ophaaldagAdapter2 monthAdapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, ophaaldagen);
                ((ListView) findViewById(R.id.listView2)).setAdapter(monthAdapter);
                restorePreviousDrawables();
                but_january.setBackgroundResource(R.drawable.buttonselected);
                // The parser takes month 1 for January, while pressedMonth stores the zero-based
                // index 0.
                pressedMonth = 0;
            }
        });
    }

    /**
     * February button: same flow as January, with parser month 2 and button index 1.
     */
    public void addListenerOnFebruaryButton() {
        but_february = findViewById(R.id.buttonFebruary);
        but_february.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jo = gc.jo;
                if (isDiftar) {
                    performIndividualTransactions(2, but_february);
                    return;
                }
                parser = new AfvalParser();
                parser.initializeParser(ctx, jo, nextYearData);
                ArrayList<OphaaldagenEntry> ophaaldagen = nextYearData && !tbYear.isChecked()
                        ? parser.getMaandOphaaldagenNext(2) : parser.getMaandOphaaldagen(2);
                ophaaldagAdapter2 monthAdapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, ophaaldagen);
                ((ListView) findViewById(R.id.listView2)).setAdapter(monthAdapter);
                restorePreviousDrawables();
                but_february.setBackgroundResource(R.drawable.buttonselected);
                pressedMonth = 1;
            }
        });
    }

    /**
     * March button: parser month 3, button index 2, with the same diftar routing.
     */
    public void addListenerOnMarchButton() {
        but_march = findViewById(R.id.buttonMarch);
        but_march.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jo = gc.jo;
                if (isDiftar) {
                    performIndividualTransactions(3, but_march);
                    return;
                }
                parser = new AfvalParser();
                parser.initializeParser(ctx, jo, nextYearData);
                ArrayList<OphaaldagenEntry> ophaaldagen = nextYearData && !tbYear.isChecked()
                        ? parser.getMaandOphaaldagenNext(3) : parser.getMaandOphaaldagen(3);
                ophaaldagAdapter2 monthAdapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, ophaaldagen);
                ((ListView) findViewById(R.id.listView2)).setAdapter(monthAdapter);
                restorePreviousDrawables();
                but_march.setBackgroundResource(R.drawable.buttonselected);
                pressedMonth = 2;
            }
        });
    }

    /**
     * April button: parser month 4 and index 3.
     */
    public void addListenerOnAprilButton() {
        but_april = findViewById(R.id.buttonApril);
        but_april.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jo = gc.jo;
                if (isDiftar) {
                    performIndividualTransactions(4, but_april);
                    return;
                }
                parser = new AfvalParser();
                parser.initializeParser(ctx, jo, nextYearData);
                ArrayList<OphaaldagenEntry> ophaaldagen = nextYearData && !tbYear.isChecked()
                        ? parser.getMaandOphaaldagenNext(4) : parser.getMaandOphaaldagen(4);
                ophaaldagAdapter2 monthAdapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, ophaaldagen);
                ((ListView) findViewById(R.id.listView2)).setAdapter(monthAdapter);
                restorePreviousDrawables();
                but_april.setBackgroundResource(R.drawable.buttonselected);
                pressedMonth = 3;
            }
        });
    }

    /**
     * May button: parser month 5 and index 4.
     */
    public void addListenerOnMayButton() {
        but_may = findViewById(R.id.buttonMay);
        but_may.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jo = gc.jo;
                if (isDiftar) {
                    performIndividualTransactions(5, but_may);
                    return;
                }
                parser = new AfvalParser();
                parser.initializeParser(ctx, jo, nextYearData);
                ArrayList<OphaaldagenEntry> ophaaldagen = nextYearData && !tbYear.isChecked()
                        ? parser.getMaandOphaaldagenNext(5) : parser.getMaandOphaaldagen(5);
                ophaaldagAdapter2 monthAdapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, ophaaldagen);
                ((ListView) findViewById(R.id.listView2)).setAdapter(monthAdapter);
                restorePreviousDrawables();
                but_may.setBackgroundResource(R.drawable.buttonselected);
                pressedMonth = 4;
            }
        });
    }

    /**
     * June button: parser month 6 and index 5.
     */
    public void addListenerOnJuneButton() {
        but_june = findViewById(R.id.buttonJune);
        but_june.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jo = gc.jo;
                if (isDiftar) {
                    performIndividualTransactions(6, but_june);
                    return;
                }
                parser = new AfvalParser();
                parser.initializeParser(ctx, jo, nextYearData);
                ArrayList<OphaaldagenEntry> ophaaldagen = nextYearData && !tbYear.isChecked()
                        ? parser.getMaandOphaaldagenNext(6) : parser.getMaandOphaaldagen(6);
                ophaaldagAdapter2 monthAdapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, ophaaldagen);
                ((ListView) findViewById(R.id.listView2)).setAdapter(monthAdapter);
                restorePreviousDrawables();
                but_june.setBackgroundResource(R.drawable.buttonselected);
                pressedMonth = 5;
            }
        });
    }

    /**
     * July button: parser month 7 and index 6.
     */
    public void addListenerOnJulyButton() {
        but_july = findViewById(R.id.buttonJuly);
        but_july.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jo = gc.jo;
                if (isDiftar) {
                    performIndividualTransactions(7, but_july);
                    return;
                }
                parser = new AfvalParser();
                parser.initializeParser(ctx, jo, nextYearData);
                ArrayList<OphaaldagenEntry> ophaaldagen = nextYearData && !tbYear.isChecked()
                        ? parser.getMaandOphaaldagenNext(7) : parser.getMaandOphaaldagen(7);
                ophaaldagAdapter2 monthAdapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, ophaaldagen);
                ((ListView) findViewById(R.id.listView2)).setAdapter(monthAdapter);
                restorePreviousDrawables();
                but_july.setBackgroundResource(R.drawable.buttonselected);
                pressedMonth = 6;
            }
        });
    }

    /**
     * August button: parser month 8 and index 7.
     */
    public void addListenerOnAugustButton() {
        but_august = findViewById(R.id.buttonAugust);
        but_august.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jo = gc.jo;
                if (isDiftar) {
                    performIndividualTransactions(8, but_august);
                    return;
                }
                parser = new AfvalParser();
                parser.initializeParser(ctx, jo, nextYearData);
                ArrayList<OphaaldagenEntry> ophaaldagen = nextYearData && !tbYear.isChecked()
                        ? parser.getMaandOphaaldagenNext(8) : parser.getMaandOphaaldagen(8);
                ophaaldagAdapter2 monthAdapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, ophaaldagen);
                ((ListView) findViewById(R.id.listView2)).setAdapter(monthAdapter);
                restorePreviousDrawables();
                but_august.setBackgroundResource(R.drawable.buttonselected);
                pressedMonth = 7;
            }
        });
    }

    /**
     * September button: parser month 9 and index 8.
     */
    public void addListenerOnSeptemberButton() {
        but_september = findViewById(R.id.buttonSeptember);
        but_september.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jo = gc.jo;
                if (isDiftar) {
                    performIndividualTransactions(9, but_september);
                    return;
                }
                parser = new AfvalParser();
                parser.initializeParser(ctx, jo, nextYearData);
                ArrayList<OphaaldagenEntry> ophaaldagen = nextYearData && !tbYear.isChecked()
                        ? parser.getMaandOphaaldagenNext(9) : parser.getMaandOphaaldagen(9);
                ophaaldagAdapter2 monthAdapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, ophaaldagen);
                ((ListView) findViewById(R.id.listView2)).setAdapter(monthAdapter);
                restorePreviousDrawables();
                but_september.setBackgroundResource(R.drawable.buttonselected);
                pressedMonth = 8;
            }
        });
    }

    /**
     * October button: parser month 10 and index 9.
     */
    public void addListenerOnOctoberButton() {
        but_october = findViewById(R.id.buttonOctober);
        but_october.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jo = gc.jo;
                if (isDiftar) {
                    performIndividualTransactions(10, but_october);
                    return;
                }
                parser = new AfvalParser();
                parser.initializeParser(ctx, jo, nextYearData);
                ArrayList<OphaaldagenEntry> ophaaldagen = nextYearData && !tbYear.isChecked()
                        ? parser.getMaandOphaaldagenNext(10) : parser.getMaandOphaaldagen(10);
                ophaaldagAdapter2 monthAdapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, ophaaldagen);
                ((ListView) findViewById(R.id.listView2)).setAdapter(monthAdapter);
                restorePreviousDrawables();
                but_october.setBackgroundResource(R.drawable.buttonselected);
                pressedMonth = 9;
            }
        });
    }

    /**
     * November button: parser month 11 and index 10.
     */
    public void addListenerOnNovemberButton() {
        but_november = findViewById(R.id.buttonNovember);
        but_november.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jo = gc.jo;
                if (isDiftar) {
                    performIndividualTransactions(11, but_november);
                    return;
                }
                parser = new AfvalParser();
                parser.initializeParser(ctx, jo, nextYearData);
                ArrayList<OphaaldagenEntry> ophaaldagen = nextYearData && !tbYear.isChecked()
                        ? parser.getMaandOphaaldagenNext(11) : parser.getMaandOphaaldagen(11);
                ophaaldagAdapter2 monthAdapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, ophaaldagen);
                ((ListView) findViewById(R.id.listView2)).setAdapter(monthAdapter);
                restorePreviousDrawables();
                but_november.setBackgroundResource(R.drawable.buttonselected);
                pressedMonth = 10;
            }
        });
    }

    /**
     * December button: parser month 12 and index 11, the last valid value for pressedMonth.
     */
    public void addListenerOnDecemberButton() {
        but_december = findViewById(R.id.buttonDecember);
        but_december.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jo = gc.jo;
                if (isDiftar) {
                    performIndividualTransactions(12, but_december);
                    return;
                }
                parser = new AfvalParser();
                parser.initializeParser(ctx, jo, nextYearData);
                ArrayList<OphaaldagenEntry> ophaaldagen = nextYearData && !tbYear.isChecked()
                        ? parser.getMaandOphaaldagenNext(12) : parser.getMaandOphaaldagen(12);
                ophaaldagAdapter2 monthAdapter = new ophaaldagAdapter2(ctx, R.layout.cell_maandoverzicht_row_tablet, ophaaldagen);
                ((ListView) findViewById(R.id.listView2)).setAdapter(monthAdapter);
                restorePreviousDrawables();
                but_december.setBackgroundResource(R.drawable.buttonselected);
                pressedMonth = 11;
            }
        });
    }

    /**
     * Clicking the calendar year toggle clicks the highlighted month again, so its list reloads
     * for the year now selected.
     */
    public void addListenerOnToggleButtonYear() {
        tbYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pressedMonth + 1 turns the zero-based index back into a month number; values
                // outside 1 to 12 do nothing.
                switch (pressedMonth + 1) {
                    case 1:
                        but_january.performClick();
                        break;
                    case 2:
                        but_february.performClick();
                        break;
                    case 3:
                        but_march.performClick();
                        break;
                    case 4:
                        but_april.performClick();
                        break;
                    case 5:
                        but_may.performClick();
                        break;
                    case 6:
                        but_june.performClick();
                        break;
                    case 7:
                        but_july.performClick();
                        break;
                    case 8:
                        but_august.performClick();
                        break;
                    case 9:
                        but_september.performClick();
                        break;
                    case 10:
                        but_october.performClick();
                        break;
                    case 11:
                        but_november.performClick();
                        break;
                    case 12:
                        but_december.performClick();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Rows for diftar transactions: the emptying date as a translated label, the time and the
     * weight in kg, the waste-type icon name, and its icon found through the usual file,
     * default-file and bundled-drawable lookup. getView is overridden and inflates
     * cell_tab_diftar_row, so the layout id passed to the constructor does not shape the rows. Row
     * views are reused through convertView.
     */
    private class DiftarAdapter extends ArrayAdapter<DiftarRow> {
        private ArrayList<DiftarRow> transactionList;

        public DiftarAdapter(Context context, int textViewResourceId, ArrayList<DiftarRow> transactionList) {
            super(context, textViewResourceId, transactionList);
            this.transactionList = transactionList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_tab_diftar_row, null);
            }
            DiftarRow d = transactionList.get(position);

            // The emptying date is parsed as dd-MM-yyyy; an unparseable value turns into the label
            // "nok".
            String datum = getDatumasString(d.getEmptying_date(),"dd-MM-yyyy");
            Log.d("DIFTAR", d.getEmptying_date() + " " + datum);
            if (d != null) {
                TextView topLine = v.findViewById(R.id.toptext);
                TextView bottomLine = v.findViewById(R.id.bottomtext);
                TextView topRightLine = v.findViewById(R.id.toprighttext);
                ImageView icon = v.findViewById(R.id.icon);

                AfvalParser.setLayoutFont(gc.fontButton,
                        topLine
                );
                AfvalParser.setLayoutFont(gc.fontText,
                        bottomLine
                );

                topLine.setText(datum.toUpperCase());
                topRightLine.setText(d.getEmptying_time() + "\n" + d.getWeight_KG() + " Kg");

                bottomLine.setText(d.getWastetype_icon() + "");
                Bitmap icon2 = BitmapFactory.decodeFile(iconsPath + d.getWastetype_icon().toLowerCase() + "_" + 100 + ".png");
                Bitmap iconDefault = BitmapFactory.decodeFile(iconsPathDefault + d.getWastetype_icon().toLowerCase() + "_" + 100 + ".png");

                if (icon2 != null) {
                    icon.setImageBitmap(icon2);
                } else if (iconDefault != null) {
                    icon.setImageBitmap(iconDefault);
                } else {
                    int id = getResources().getIdentifier(d.getWastetype_icon().toLowerCase() + "_" + 100, "drawable", "nl.rentara.mip.android");
                    icon.setImageResource(id);
                }
            }
            return v;
        }
    }

    /**
     * Rows for the A–Z results: the capitalized title and the type's icon. A new view is inflated
     * for every row; convertView is not reused.
     */
    private class afvalAbcRowAdapter extends ArrayAdapter<ScheidingsinfoEntry> {
        private ArrayList<ScheidingsinfoEntry> items;

        public afvalAbcRowAdapter (Context context, int textViewResourceId, ArrayList<ScheidingsinfoEntry> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater li = LayoutInflater.from(getContext());
            View v = li.inflate(R.layout.cell_phone_afval_abc, parent, false);

            ScheidingsinfoEntry wastetype = this.items.get(position);

            TextView wasteTypeTitle;
            ImageView wasteTypeImageView;

            wasteTypeTitle = v.findViewById(R.id.wasteTypeTitle);
                wasteTypeImageView = v.findViewById(R.id.wasteTypeTitleIcon);
                String title = wastetype.getAfvalTitle();
                wasteTypeTitle.setText(gc.capitalize(title));
                AfvalParser.setLayoutFont(gc.fontText,
                        wasteTypeTitle
                );

            if (wasteTypeImageView != null) {
                int id = getResources().getIdentifier(wastetype.getIconName().toLowerCase() +"_"+ 100,"drawable","nl.rentara.mip.android");
                Bitmap icon = BitmapFactory.decodeFile(iconsPath + wastetype.getIconName().toLowerCase() + "_" + 100 + ".png");
                Bitmap iconDefault = BitmapFactory.decodeFile(iconsPathDefault + wastetype.getIconName().toLowerCase() + "_" + 100 + ".png");

                if(icon !=null) {
                    wasteTypeImageView.setImageBitmap(icon);
                }
                else if(iconDefault!=null){
                    wasteTypeImageView.setImageBitmap(iconDefault);
                }
                else{
                    wasteTypeImageView.setImageResource(id);
                }
            }

            return v;
        }
    }

    /**
     * Gallery cells whose background is the shared drawable from icons at the same position.
     * Changing a drawable's alpha therefore also changes the visible cell, which is how selection
     * is shown.
     */
    private class scheidingsAdapter extends ArrayAdapter<ScheidingsinfoEntry> {
        public scheidingsAdapter(Context context, int textViewResourceId, List<ScheidingsinfoEntry> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_phone_locations_row, null);
                }
            ImageView iv = v.findViewById(R.id.imageView1);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setBackgroundDrawable(icons.get(position));
            return v;
        }
    }

    /**
     * Compact rows for the upcoming-pickups list: the translated date, the waste-type title and
     * icon, and a request-pickup switch when allowed.
     */
    private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry> {
        private ArrayList<OphaaldagenEntry> items;

        public ophaaldagAdapter(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, null);
            }
            final OphaaldagenEntry d = this.items.get(position);

            parser=new AfvalParser();
            String datum=getDatumasString(d.getDate(),"yyyy-MM-dd");
            if(d != null) {
                TextView topLine = v.findViewById(R.id.toptext);
                TextView bottomLine = v.findViewById(R.id.bottomtext);
                ImageView icon =v.findViewById(R.id.icon);
                Switch enable_request_pickup = v.findViewById(R.id.enable_request_pickup);
                enable_request_pickup.setVisibility(View.GONE);
                // The date at midnight. An entry for today already lies before the current time,
                // so only later days can offer the switch.
                Date m = gc.StringToDate(d.getDate() + " 00:00:00");


                final RequestPickUpRow requestPickUpRow =  new RequestPickUpRow(thisActivity, topLine, bottomLine, icon, enable_request_pickup);
                requestPickUpRow.Checkbox.setVisibility(View.GONE);

                // The switch is offered only when registration is enabled, the date is not in the
                // past, and the waste type is among the registrable types.
                if (registrationPickupData.getEnable_registration_pickup()
                        && m.before(new Date()) != true
                        && registrationPickupData.getAvailable_registration_wastetypes().containsKey(d.getType())
                        ) {
                    // check take action only for future dates and if enable_registration_pickup = true
                    // check value from ophaalkalender
                    final Boolean tb_isChecked = RequestPickupTools.CheckToggleButtonStatus(gc, d.getDate(), d.getType());

                    requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);

                    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            requestPickUpRow.setCheckboxAction(this);
                            ToggleButtonAction(requestPickUpRow, d, isChecked);
                        }
                    };

                    // The stored state is applied before this row's listener is attached, so
                    // applying it does not call ToggleButtonAction for this row.
                    requestPickUpRow.setCheckboxValue(tb_isChecked);
                    requestPickUpRow.Checkbox.setOnCheckedChangeListener(listener);
                }

                AfvalParser.setLayoutFont(gc.fontSubtitle,
                        bottomLine,
                        topLine
                );

                if(topLine != null){

                    topLine.setText(datum.toUpperCase());
                }
                if(bottomLine != null){
                    Iterator<ScheidingsinfoEntry> i = typesList.iterator();

                    bottomLine.setText("");
                    while (i.hasNext()) {
                        ScheidingsinfoEntry sc = i.next();
                        // Uses the title of the type whose icon name matches the entry's type,
                        // ignoring case. Without a match, the entry's own type name is shown
                        // upper-cased.
                        if (d.getType().equalsIgnoreCase(sc.getIconName())) {
                            bottomLine.setText("" + sc.getAfvalTitle().toUpperCase());
                            break;
                        }
                    }
                    if(bottomLine.getText().length() == 0) {
                        String typeName=d.getNameType().substring(0, 1).toUpperCase() + d.getNameType().substring(1).toLowerCase();
                        typeName=typeName.toUpperCase();
                        bottomLine.setText(typeName);
                    }
                }
                if(icon!=null){
                    int id=getResources().getIdentifier(d.getType().toLowerCase()+"_"+100,"drawable","nl.rentara.mip.android");
                    Bitmap icon1 = BitmapFactory.decodeFile(iconsPath+d.getType().toLowerCase()+"_"+100+".png");
                    Bitmap iconDefault = BitmapFactory.decodeFile(iconsPathDefault+d.getType().toLowerCase()+"_"+100+".png");
                    if(icon1 !=null)
                        icon.setImageBitmap(icon1);
                    else if(iconDefault!=null){
                        icon.setImageBitmap(iconDefault);
                    }
                    else
                        icon.setImageResource(id);
                }
            }
            return v;
        }
    }
    /**
     * Month-list rows with the same content and switch rules as ophaaldagAdapter, but with the
     * larger row layout and with button and text fonts for the date and title lines.
     */
    private class ophaaldagAdapter2 extends ArrayAdapter<OphaaldagenEntry> {
        private ArrayList<OphaaldagenEntry> items;

        public ophaaldagAdapter2(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet, null);
            }
            // Entry dates arrive as yyyy-MM-dd and are turned into the translated label below.
            final OphaaldagenEntry d = this.items.get(position);

            parser=new AfvalParser();
            String datum=getDatumasString(d.getDate(),"yyyy-MM-dd");
            if(d != null) {
                TextView topLine = v.findViewById(R.id.toptext);
                TextView bottomLine = v.findViewById(R.id.bottomtext);
                ImageView icon =v.findViewById(R.id.icon);
                Switch enable_request_pickup = v.findViewById(R.id.enable_request_pickup);
                enable_request_pickup.setVisibility(View.GONE);
                Date m = gc.StringToDate(d.getDate() + " 00:00:00");

                final RequestPickUpRow requestPickUpRow =  new RequestPickUpRow(thisActivity, topLine, bottomLine, icon, enable_request_pickup);
                requestPickUpRow.Checkbox.setVisibility(View.GONE);

                // Same rule as in the compact rows: registration enabled, a date from tomorrow on,
                // and a registrable type.
                if (registrationPickupData.getEnable_registration_pickup()
                        && m.before(new Date()) != true
                        && registrationPickupData.getAvailable_registration_wastetypes().containsKey(d.getType())
                        ) {
                    // check take action only for future dates and if enable_registration_pickup = true
                    // check value from ophaalkalender
                    final Boolean tb_isChecked = RequestPickupTools.CheckToggleButtonStatus(gc, d.getDate(), d.getType());

                    requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);
                    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            requestPickUpRow.setCheckboxAction(this);
                            ToggleButtonAction(requestPickUpRow, d, isChecked);
                        }
                    };

                    requestPickUpRow.setCheckboxValue(tb_isChecked);
                    requestPickUpRow.Checkbox.setOnCheckedChangeListener(listener);
                }

                AfvalParser.setLayoutFont(gc.fontButton,
                        topLine
                );
                AfvalParser.setLayoutFont(gc.fontText,
                        bottomLine
                );

                if(topLine != null){

                    topLine.setText(datum.toUpperCase());
                }
                if(bottomLine != null){
                    Iterator<ScheidingsinfoEntry> i = typesList.iterator();

                    bottomLine.setText("");
                    while (i.hasNext()) {
                        ScheidingsinfoEntry sc = i.next();
                        if (d.getType().equalsIgnoreCase(sc.getIconName())) {
                            bottomLine.setText("" + sc.getAfvalTitle().toUpperCase());
                            break;
                        }
                    }
                    if(bottomLine.getText().length() == 0) {
                        String typeName=d.getNameType().substring(0, 1).toUpperCase() + d.getNameType().substring(1).toLowerCase();
                        typeName=typeName.toUpperCase();
                        bottomLine.setText(typeName);
                    }
                }
                if(icon!=null){
                    int id=getResources().getIdentifier(d.getType().toLowerCase()+"_"+100,"drawable","nl.rentara.mip.android");
                    Bitmap icon1 = BitmapFactory.decodeFile(iconsPath+d.getType().toLowerCase()+"_"+100+".png");
                    Bitmap iconDefault = BitmapFactory.decodeFile(iconsPathDefault+d.getType().toLowerCase()+"_"+100+".png");
                    if(icon1 !=null)
                        icon.setImageBitmap(icon1);
                    else if(iconDefault!=null){
                        icon.setImageBitmap(iconDefault);
                    }
                    else
                        icon.setImageResource(id);
                }
            }
            return v;
        }
    }

    // Formats a pickup date as a translated, lowercase "weekday day month year" label
    public String getDatumasString(String f,String pattern){
        SimpleDateFormat format= new SimpleDateFormat(pattern);
        // Starts as "NOK" and stays so if parsing fails. The lowercase step after the catch turns
        // that into "nok".
        String datum="NOK";

        try {
            Date result= format.parse(f);
            Calendar cl=new GregorianCalendar();
            Calendar today = Calendar.getInstance();
            cl.setTime(result);
            int todayDate = today.get(Calendar.DAY_OF_MONTH);
            int day=cl.get(Calendar.DAY_OF_WEEK);
            int date=cl.get(Calendar.DAY_OF_MONTH);
            int anno=cl.get(Calendar.YEAR);
            String weekday = "";
            String sun = Translate.getTranslation(this, "SUNDAY")+" ";
            String mon = Translate.getTranslation(this, "MONDAY")+" ";
            String tues = Translate.getTranslation(this, "TUESDAY")+" ";
            String weds = Translate.getTranslation(this, "WEDNESDAY")+" ";
            String thurs = Translate.getTranslation(this, "THURSDAY")+" ";
            String fri = Translate.getTranslation(this, "FRIDAY")+" ";
            String sat = Translate.getTranslation(this, "SATURDAY")+" ";

            if(day==Calendar.MONDAY)weekday=mon;
            if(day==Calendar.TUESDAY)weekday=tues;
            if(day==Calendar.WEDNESDAY)weekday=weds;
            if(day==Calendar.THURSDAY)weekday=thurs;
            if(day==Calendar.FRIDAY)weekday=fri;
            if(day==Calendar.SATURDAY)weekday=sat;
            if(day==Calendar.SUNDAY)weekday=sun;
            // The today label compares the year, the month and the day of the month.
            if((cl.get(Calendar.YEAR) == today.get(Calendar.YEAR)) && (cl.get(Calendar.MONTH) == today.get(Calendar.MONTH)) && (todayDate == date)) {
                weekday = Translate.getTranslation(this, "TODAY")+" ";
            }
            // The day of the month is not padded. A Monday the 3rd of March gives the Monday label
            // + " 3 " + the March label + " " + the year, lowercased at the end.
            String days = weekday+cl.get(Calendar.DAY_OF_MONTH)+" ";
            if(cl.get(Calendar.MONTH)==Calendar.JANUARY)days+=Translate.getTranslation(this, "JANUARY");
            if(cl.get(Calendar.MONTH)==Calendar.FEBRUARY)days+=Translate.getTranslation(this, "FEBRUARY");
            if(cl.get(Calendar.MONTH)==Calendar.MARCH)days+=Translate.getTranslation(this, "MARCH");
            if(cl.get(Calendar.MONTH)==Calendar.APRIL)days+=Translate.getTranslation(this, "APRIL");
            if(cl.get(Calendar.MONTH)==Calendar.MAY)days+=Translate.getTranslation(this, "MAY");
            if(cl.get(Calendar.MONTH)==Calendar.JUNE)days+=Translate.getTranslation(this, "JUNE");
            if(cl.get(Calendar.MONTH)==Calendar.JULY)days+=Translate.getTranslation(this, "JULY");
            if(cl.get(Calendar.MONTH)==Calendar.AUGUST)days+=Translate.getTranslation(this, "AUGUST");
            if(cl.get(Calendar.MONTH)==Calendar.SEPTEMBER)days+=Translate.getTranslation(this, "SEPTEMBER");
            if(cl.get(Calendar.MONTH)==Calendar.OCTOBER)days+=Translate.getTranslation(this, "OCTOBER");
            if(cl.get(Calendar.MONTH)==Calendar.NOVEMBER)days+=Translate.getTranslation(this, "NOVEMBER");
            if(cl.get(Calendar.MONTH)==Calendar.DECEMBER)days+=Translate.getTranslation(this, "DECEMBER");
            datum=days+ " " +anno;
        } catch (Exception e) {
            // unparseable date: keep "NOK"
        }
        datum=datum.toLowerCase();
        return datum;
    }

    /**
     * Clicks the current month's button, so the listener loads either the calendar or diftar
     * depending on isDiftar. It then sets pressedMonth itself, which also covers the diftar path
     * when nobody is logged in: that path returns before storing the index.
     */
    public void selectCurrentMonth() {
        thisYear = new SimpleDateFormat("yyyy").format(new Date());
        Date now = new Date();
        String months = new SimpleDateFormat("M").format(now);
        int currentMonth=Integer.parseInt(months.trim());
        switch(currentMonth){
            case 1:
                but_january.performClick();
            break;
            case 2:
                but_february.performClick();
            break;
            case 3:
                but_march.performClick();
            break;
            case 4:
                but_april.performClick();
            break;
            case 5:
                but_may.performClick();
            break;
            case 6:
                but_june.performClick();
            break;
            case 7:
                but_july.performClick();
            break;
            case 8:
                but_august.performClick();
            break;
            case 9:
                but_september.performClick();
            break;
            case 10:
                but_october.performClick();
            break;
            case 11:
                but_november.performClick();
            break;
            case 12:
                but_december.performClick();
            break;
            default:
            break;
        }
        this.pressedMonth = currentMonth-1;
    }

    // shifts the absolutely positioned views to center the 1280dp layout on the device
    public void fixPositioning() {
        // The offset is worked out in dp and then scaled to pixels. For a 1024 dp wide screen with
        // density 2, the offset is (1280 - 1024) / 2 = 128 dp, or 256 px, subtracted from each x.
        // A screen wider than 1280 dp gives a negative offset, which moves the views right. Every
        // call shifts the views again, so this must run only once per layout; onCreate makes that
        // call.
        int totalOffsetX = 0;
        // fix offsets
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        int deviceWidthInDp = (int) (outMetrics.widthPixels / outMetrics.density);

        int standardScreenWidth = 1280;

        totalOffsetX = (standardScreenWidth - deviceWidthInDp) / 2;

        totalOffsetX = (int) (totalOffsetX * outMetrics.density);

        //FIX BACKGROUND
        final DrawerLayout layout = findViewById(R.id.drawer_layout);
        layout.setBackgroundDrawable(this.gc.background);


        /* MAP AREA POSITIONS */
        ImageView mapOverlay = findViewById(R.id.mapOverlay);
        AbsoluteLayout.LayoutParams layoutParams1 = (AbsoluteLayout.LayoutParams)mapOverlay.getLayoutParams();
        layoutParams1.x -= totalOffsetX;
        // Views in the map, list and text area are also raised by 10 dp; the tab buttons, month
        // row, gallery, line and panel containers only move sideways.
        layoutParams1.y -= AfvalParser.intToDip(getApplicationContext(),10);
        mapOverlay.setLayoutParams(layoutParams1);
        if(!showOverlay) {
            mapOverlay.setVisibility(View.GONE);
        }

        ImageView imageView3 = findViewById(R.id.imageView3);
        AbsoluteLayout.LayoutParams layoutParams2 = (AbsoluteLayout.LayoutParams)imageView3.getLayoutParams();
        layoutParams2.x -= totalOffsetX;
        layoutParams2.y -= AfvalParser.intToDip(getApplicationContext(),10);
        imageView3.setLayoutParams(layoutParams2);

        ImageView imageView4 = findViewById(R.id.imageView4);
        AbsoluteLayout.LayoutParams imageView4Params = (AbsoluteLayout.LayoutParams)imageView4.getLayoutParams();
        imageView4Params.x -= totalOffsetX;
        imageView4Params.y -= AfvalParser.intToDip(getApplicationContext(),10);
        imageView4.setLayoutParams(imageView4Params);
        /* END POSITIONS */

        /* MONTH BUTTON LAYOUT AREA POSITIONS */
        // Buttons for changing month
        LinearLayout monthButtons = findViewById(R.id.monthButtons);
        AbsoluteLayout.LayoutParams monthlayoutparams = (AbsoluteLayout.LayoutParams)monthButtons.getLayoutParams();
        monthlayoutparams.x -= totalOffsetX;
        monthButtons.setLayoutParams(monthlayoutparams);

        /* MONTH BUTTON */
        Button button1 = findViewById(R.id.buttonMaand);
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)button1.getLayoutParams();
        layoutParams.x -= totalOffsetX;
        button1.setLayoutParams(layoutParams);
        button1.setText(Translate.getTranslation(this, "OVERVIEW"));

        /* SCHEIDINGSINFO BUTTON */
        Button button2 = findViewById(R.id.buttonScheid);
        AbsoluteLayout.LayoutParams layoutParams3 = (AbsoluteLayout.LayoutParams)button2.getLayoutParams();
        layoutParams3.x -= totalOffsetX;
        button2.setLayoutParams(layoutParams3);
        button2.setText(Translate.getTranslation(this, "INFORMATION"));

        // tbYear must already be assigned when this runs, which onCreate does before calling
        // fixPositioning.
        AbsoluteLayout.LayoutParams toggleParam2 = (AbsoluteLayout.LayoutParams)tbYear.getLayoutParams();
        toggleParam2.x -= totalOffsetX;
        tbYear.setLayoutParams(toggleParam2);
        AfvalParser.setLayoutFontToggleButton(gc.fontButton, tbYear);
        // MONTH LISTVIEW
        ListView firstPickupsList = findViewById(R.id.listView1);
        AbsoluteLayout.LayoutParams listLayoutParams = (AbsoluteLayout.LayoutParams)firstPickupsList.getLayoutParams();
        listLayoutParams.x -= totalOffsetX;
        listLayoutParams.y -= AfvalParser.intToDip(getApplicationContext(),10);
        firstPickupsList.setLayoutParams(listLayoutParams);

        ListView monthList = findViewById(R.id.listView2);
        AbsoluteLayout.LayoutParams listLayoutParams2 = (AbsoluteLayout.LayoutParams)monthList.getLayoutParams();
        listLayoutParams2.x -= totalOffsetX;
        listLayoutParams2.y -= AfvalParser.intToDip(getApplicationContext(),10);
        monthList.setLayoutParams(listLayoutParams2);

        MyWebView wv = findViewById(R.id.wasteText);
        AbsoluteLayout.LayoutParams wasteTextParams = (AbsoluteLayout.LayoutParams)wv.getLayoutParams();
        wasteTextParams.x -= totalOffsetX;
        wasteTextParams.y -= AfvalParser.intToDip(getApplicationContext(),10);
        wv.setLayoutParams(wasteTextParams);

        // MAPVIEW
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
        // The map fragment must be declared in the layout; its view is moved like the other views.
        AbsoluteLayout.LayoutParams layoutParams5 = (AbsoluteLayout.LayoutParams)mapFragment.getView().getLayoutParams();
        layoutParams5.x -= totalOffsetX;
        layoutParams5.y -= AfvalParser.intToDip(getApplicationContext(),10);
        mapFragment.getView().setLayoutParams(layoutParams5);

        // mapOverlay Text
        TextView mapOverlayText = findViewById(R.id.mapOverlayText);
        AbsoluteLayout.LayoutParams mapOverlayTextLayoutParams = (AbsoluteLayout.LayoutParams)mapOverlayText.getLayoutParams();
        mapOverlayTextLayoutParams.x -= totalOffsetX;
        mapOverlayTextLayoutParams.y -= AfvalParser.intToDip(getApplicationContext(),10);
        mapOverlayText.setLayoutParams(mapOverlayTextLayoutParams);
        mapOverlayText.setText(Translate.getTranslation(this, "MAPLABEL"));
        if(!showOverlay) {
            mapOverlayText.setVisibility(View.GONE);
        }

        AfvalParser.setLayoutFont(gc.fontText, mapOverlayText);

        // OPHAALDAGEN LABEL
        TextView pickupLabel = findViewById(R.id.textView1);
        AbsoluteLayout.LayoutParams pickupDaysTextLayoutParams = (AbsoluteLayout.LayoutParams)pickupLabel.getLayoutParams();
        pickupDaysTextLayoutParams.x -= totalOffsetX;
        pickupDaysTextLayoutParams.y -= AfvalParser.intToDip(getApplicationContext(),10);
        pickupLabel.setLayoutParams(pickupDaysTextLayoutParams);
        pickupLabel.setText(Translate.getTranslation(this, "PICKUP_DAYS"));

        // SCHEIDINGSWIJZER SECTION
        // WASTES LABEL
        TextView wasteTitle = findViewById(R.id.wasteTitle);
        AbsoluteLayout.LayoutParams wasteTitleLayoutParams = (AbsoluteLayout.LayoutParams)wasteTitle.getLayoutParams();
        wasteTitleLayoutParams.x -= totalOffsetX;
        wasteTitleLayoutParams.y -= AfvalParser.intToDip(getApplicationContext(),10);
        wasteTitle.setLayoutParams(wasteTitleLayoutParams);

        LinearLayout gallery = findViewById(R.id.gallerylayout);
        AbsoluteLayout.LayoutParams galleryParams = (AbsoluteLayout.LayoutParams)gallery.getLayoutParams();
        galleryParams.x -= totalOffsetX;
        gallery.setLayoutParams(galleryParams);

        // LINE TOP
        View line1 = findViewById(R.id.line1);
        AbsoluteLayout.LayoutParams line1LayoutParams = (AbsoluteLayout.LayoutParams)line1.getLayoutParams();
        line1LayoutParams.x -= totalOffsetX;
        line1.setLayoutParams(line1LayoutParams);

        // Changing line colour
        line1.setBackgroundColor(Color.parseColor(this.gc.customizationColor));

        // AFVALABC SECTION
        Button buttonAfvalAbc = findViewById(R.id.buttonAfvalAbc);
        AbsoluteLayout.LayoutParams buttonAfvalAbcParams = (AbsoluteLayout.LayoutParams)buttonAfvalAbc.getLayoutParams();
        buttonAfvalAbcParams.x -= totalOffsetX;
        buttonAfvalAbc.setLayoutParams(buttonAfvalAbcParams);
        buttonAfvalAbc.setText(Translate.getTranslation(this, "AFVALABC"));

        /* AFVALABC LINEAR LAYOUT */
        LinearLayout afvalAbcLayout = findViewById(R.id.afvalAbcLayout);
        AbsoluteLayout.LayoutParams afvalAbcLayoutParams = (AbsoluteLayout.LayoutParams)afvalAbcLayout.getLayoutParams();
        afvalAbcLayoutParams.x -= totalOffsetX;
        afvalAbcLayout.setLayoutParams(afvalAbcLayoutParams);

        /* LINEAR LAYOUT EMPTYDATA */
        LinearLayout linearLayoutEmptyData = findViewById(R.id.linearLayoutEmptyData);
        AbsoluteLayout.LayoutParams linearLayoutEmptyDataParams = (AbsoluteLayout.LayoutParams)linearLayoutEmptyData.getLayoutParams();
        linearLayoutEmptyDataParams.x -= totalOffsetX;
        linearLayoutEmptyData.setLayoutParams(linearLayoutEmptyDataParams);


        // AFVALABC LISTVIEW
        ListView listViewAfvalAbcResult = findViewById(R.id.listViewAfvalAbcResult);
        AbsoluteLayout.LayoutParams listAfvalAbcResultParams = (AbsoluteLayout.LayoutParams)listViewAfvalAbcResult.getLayoutParams();
        listAfvalAbcResultParams.x -= totalOffsetX;
        listAfvalAbcResultParams.y -= AfvalParser.intToDip(getApplicationContext(),10);
        listViewAfvalAbcResult.setLayoutParams(listAfvalAbcResultParams);

        // DIFTAR SECTION
        Button buttonDiftar = findViewById(R.id.buttonDiftar);
        AbsoluteLayout.LayoutParams buttonDiftarParams = (AbsoluteLayout.LayoutParams)buttonDiftar.getLayoutParams();
        buttonDiftarParams.x -= totalOffsetX;
        buttonDiftar.setLayoutParams(buttonDiftarParams);
        buttonDiftar.setText(Translate.getTranslation(this, "DIFTAR"));

        /* DIFTAR LINEAR LAYOUT */
        LinearLayout linearLayoutDiftar = findViewById(R.id.linearLayoutDiftar);
        AbsoluteLayout.LayoutParams linearLayoutDiftarParams = (AbsoluteLayout.LayoutParams)linearLayoutDiftar.getLayoutParams();
        linearLayoutDiftarParams.x -= totalOffsetX;
        linearLayoutDiftar.setLayoutParams(linearLayoutDiftarParams);

        /* DIFTAR TOGGLEBUTTON PAST YEAR */
        ToggleButton toggleButPastYear = findViewById(R.id.toggleButPastYear);
        AbsoluteLayout.LayoutParams toggleButPastYearParams = (AbsoluteLayout.LayoutParams)toggleButPastYear.getLayoutParams();
        toggleButPastYearParams.x -= totalOffsetX;
        toggleButPastYear.setLayoutParams(toggleButPastYearParams);
        AfvalParser.setLayoutFontToggleButton(gc.fontButton, toggleButPastYear);
    }

    private void runAnimation(){
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	hideAutocompleteKeyboard();
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...
        switch(item.getItemId())
        {
            case R.id.action_faq:
                Intent i = new Intent(this, TabOver.class);
                startActivity(i);
                thisActivity.finish();
                runAnimation();
                return true;

            case R.id.menu_diftar_logout:
                Log.i("ActionBar", "Diftar logout!");
                resetDiftar();
                return true;
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                Intent i1 = new Intent(this, TabNotifications.class);
                startActivity(i1);
                thisActivity.finish();
                runAnimation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items here.
        return true;
    }

    /* The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// Position 0 is the address header row and does not navigate.
        	if(position != 0) // if is not user info
        		selectItem(position);
        }
    }

    /**
     * Constant names must match menu names exactly, because valueOf is case-sensitive. LINK stands
     * for the external menu entries, which have no constant of their own.
     */
    private enum ViewNames {
    	  home,
    	  LINK,
    	  uwafval,
    	  uwgemeente,
          news,
          afvalabc,
    	  lastmessages,
    	  scheidingsinfo,
    	  afvalshop,
    	  tips,
    	  sendtip,
    	  diftar,
    	  over,
    	  takepicture,
    	  notifications,
          faq,
    	  close;
    }

    /**
     * Maps a drawer position to its menu name by counting from 1, because row 0 is the header:
     * position 3 gives the third menu name. Names that are not constants are treated as external
     * links, with the code after the 19-character prefix.
     */
    private void selectItem(int id) {
    	ViewNames viewName = null;
    	String linkCode = "";
    	Iterator<String> i = this.menuItems.iterator();
    	int counter = 1;
    	String s = "";
    	boolean found = false;
    	while(i.hasNext()) {
    		s = i.next();
            if(counter == id) {
                found = true;
            	break;
            }
            counter = counter + 1;

        }
        if (!found) {
            s = "";
        }

    	try {
    		// valueOf throws IllegalArgumentException for any name that is not a constant, which
    		// sends it to the LINK branch.
    		viewName = ViewNames.valueOf(s);
    	}catch(Exception e){
    		linkCode = s.substring(19);
    		viewName = ViewNames.LINK;
    	}

    	// Most cases start the target screen with FLAG_ACTIVITY_CLEAR_TOP, finish this activity
    	// and turn off the transition animation. The diftar, afvalabc and scheidingsinfo cases
    	// restart this class with a flag that onCreate reads; the WasteType "-1" sent for
    	// scheidingsinfo means the first type.
    	switch (viewName) {
    		case home:
    		{
    			Intent i1 = new Intent(thisActivity, TabMain.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			thisActivity.startActivity(i1);
        		thisActivity.finish();
    			runAnimation();
    		}
			break;
    		case LINK:
    		{
    			MenuLink menuLink = gc.jo.getData().getInfo().getMenu_link(linkCode);
    			if(menuLink != null) {
                    // External links open in whatever app handles ACTION_VIEW for the URL; a code
                    // with no matching link does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(menuLink.getLink())));
                }
    		}
            break;
            case diftar:
            {
                Intent i1 = new Intent(thisActivity, TabUwAfval.class);
                Bundle b = new Bundle();
                b.putString("DiftarFlag", "1");
                b.putString("WasteType", "");
                i1.putExtras(b);

                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i1);
                thisActivity.finish();
                runAnimation();
            }
            break;
        	case uwafval:
        	{
        		Intent i1 = new Intent(thisActivity, TabUwAfval.class);
        		i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			thisActivity.startActivity(i1);
        		thisActivity.finish();
    			runAnimation();
        	}
        	break;
        case afvalabc:
            {
                Intent i1 = new Intent(thisActivity, TabUwAfval.class);
                Bundle b = new Bundle();
                b.putString("AfvalAbcFlag", "1");
                b.putString("WasteType", "");
                i1.putExtras(b);

                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i1);
                thisActivity.finish();
                runAnimation();
            }
            break;
            case scheidingsinfo:
            {
                Intent i1 = new Intent(thisActivity, TabUwAfval.class);
                Bundle b = new Bundle();
                b.putString("ScheidingsinfoFlag", "1");
                b.putString("WasteType", "-1");
                i1.putExtras(b);

                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i1);
                thisActivity.finish();
                runAnimation();
            }
            break;
            case lastmessages:
            {
                Intent i1 = new Intent(thisActivity, TabLastMessages.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i1);
                thisActivity.finish();
                runAnimation();
            }
            break;
        	case afvalshop:
	        {
	        	Intent i1 = new Intent(thisActivity, TabAfvalShop.class);
        		i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			thisActivity.startActivity(i1);
        		thisActivity.finish();
    			runAnimation();
	        }
	        break;
            case uwgemeente:
            {
                Intent i1 = new Intent(thisActivity, TabUwGemeente.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			thisActivity.startActivity(i1);
        		thisActivity.finish();
    			runAnimation();
            }
            break;
        	case news:
	        {
	        	Intent i1 = new Intent(thisActivity, TabNews.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			thisActivity.startActivity(i1);
        		thisActivity.finish();
    			runAnimation();
	        }
	        break;
			case tips:
            case sendtip:
	        {
	        	Intent i1 = new Intent(thisActivity, TabTips.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			thisActivity.startActivity(i1);
        		thisActivity.finish();
    			runAnimation();
	        }
	        break;
        	case over:
	        {
	        	Intent i1 = new Intent(thisActivity, TabOver.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			thisActivity.startActivity(i1);
        		thisActivity.finish();
    			runAnimation();
    		}
    		break;
	        case takepicture:
            {
                Intent i1 = new Intent(thisActivity, TabTakePicture.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			thisActivity.startActivity(i1);
        		thisActivity.finish();
    			runAnimation();
            }
            break;
            case notifications:
            {
                Intent i1 = new Intent(thisActivity, TabNotifications.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			thisActivity.startActivity(i1);
        		thisActivity.finish();
    			runAnimation();
            }
    		break;
            case faq:
                {
                    Intent i1 = new Intent(this, TabOver.class);
                    i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			thisActivity.startActivity(i1);
        		thisActivity.finish();
    			runAnimation();
                }
    			break;
        	case close:
	        {
        		finish();
        		// After finish, System.exit(0) ends the whole process, not just this screen.
        		System.exit(0);
	        }
	        break;
	        default:
	            break;
        }

        // Marks the tapped row and closes the drawer after the navigation has started.
        mDrawerList.setItemChecked(id, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Hides the keyboard that belongs to the A–Z search box's window.
     */
    public void hideAutocompleteKeyboard() {
    	AutoCompleteTextView t = findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(t.getWindowToken(), 0);
    }


    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Returns the translation key for a menu name. valueOf throws for a name that is not a
     * constant, and LINK falls to the default and returns "".
     */
    public String toLangKey(String menuItemStr) {

    	ViewNames viewName = null;

    	viewName = ViewNames.valueOf(menuItemStr);

    	String key = "";
    	switch (viewName) {
			case home:
				key = "HOME";
				break;
			case uwafval:
				key = "MONTHLY_VIEW";
				break;
            case afvalabc:
                key = "AFVALABC";
                break;
			case scheidingsinfo:
				key = "INFORMATION_TITLE";
			break;
			case lastmessages:
				key = "PUSH_TITLE";
			break;
			case afvalshop:
				key = "BESTELLEN";
			break;
			case uwgemeente:
				key = "COMMUNITY";
				break;
			case news:
				key = "NEWS";
			break;
			case tips:
				key = "TIPS_HOME";
			break;
            case diftar:
                key = "DIFTAR";
            break;
			case sendtip:
				key = "SEND_TIPS";
			break;
			case over:
				key = "FAQ";
			break;
			case takepicture:
				key = "REPORT_GARBAGE_TITLE";
			break;
			case notifications:
				key = "SETTINGS";
			break;
            case faq:
                key = "FAQ_WEB";
                break;
			case close:
				key = "CLOSE";
            break;
            default:
                break;
    	}

        return key;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Syncs the drawer indicator once the restored state has been applied; the null check
        // covers an onCreate that returned early.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    //When using the ActionBarDrawerToggle, you must call it during
    //onConfigurationChanged:
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes configuration changes to the drawer toggle so its indicator stays correct.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    private void restorePreviousDrawables() {
        // pressedMonth must lie between 0 and 11, or the array access throws.
        Button previousbutton = findViewById(this.MonthsArrayButtons[this.pressedMonth]);
        previousbutton.setBackgroundResource(R.drawable.buttonnonselected);
    }

    @Override
    public void onResume(){
        super.onResume();

        this.settings = getSharedPreferences("httpcontent",0);
        SharedPreferences.Editor editor1 = this.settings.edit();
        editor1.putBoolean("foreground", true);
        editor1.commit();

        gc = (GlobalClass) this.getApplication();
        gc.alertContext=this;

        this.registrationPickupData = this.gc.jo.getData().getInfo().getRegistrationPickupData();

        this.enabled2FA = this.registrationPickupData.getEnable_registration_2FA() != null && this.registrationPickupData.getEnable_registration_2FA() == 1;

        // if coming from afval abc, then initalize interface
        if (this.comesFromAfvalAbc) {
            AutoCompleteTextViewAfvalAbcSearch.clearFocus();
            AutoCompleteTextViewAfvalAbcSearch.setText("");
            restartUIElements();
            showAfvalAbcLayout();
            InitAfvalAbcResult(true);
        } else if (this.comesFromDiftar && !this.isDiftar) {
            but_diftar.performClick();
            this.accessCodeEditText.clearFocus();
            this.accessCodeEditText.requestFocus();
        }
    }

    @Override
    public void onPause() {
        this.settings=getSharedPreferences("httpcontent",0);
        SharedPreferences.Editor editor1 = this.settings.edit();
        editor1.putBoolean("foreground", false);
        editor1.commit();

        gc = (GlobalClass) this.getApplication();
        gc.alertContext = null;

        super.onPause();

    }

    @Override
    public void onBackPressed(){
        SharedPreferences.Editor editor=this.settings.edit();
        editor.putBoolean("fromBack", true);
        editor.commit();

        startActivity(new Intent(this, TabMain.class));
        this.finish();
        runFadeOutAnimation();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        this.settings=getSharedPreferences("httpcontent",0);
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();

    }

    @Override
    public void onStop(){
        super.onStop();
        this.settings=getSharedPreferences("httpcontent",0);
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }

    @Override
    public void onRestart(){
        super.onRestart();
        this.settings=getSharedPreferences("httpcontent",0);
        SharedPreferences.Editor editor = this.settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(parentActivity, TabTakePicture.class);
                intent.putExtra("activity", parentActivity.getClass().getSimpleName());
                parentActivity.startActivity(intent);
                ((Activity) parentActivity).finish();
            }
        } else if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(parentActivity, MapViewActivity.class);
            intent.putExtra("activity", parentActivity.getClass().getSimpleName());
            parentActivity.startActivity(intent);
            ((Activity) parentActivity).finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.settings = getSharedPreferences("httpcontent", 0);
        // A true flag means the last run ended with onStop. The flag is reset and the user is sent
        // to DeviceSelector without building this screen.
        if (this.settings.getBoolean("killedbyAndroid", false)) {
            SharedPreferences.Editor editor = this.settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();
            startActivity(new Intent(this, DeviceSelector.class));
            finish();
            return;
        }

        mHandler = new Handler() {};
        gc = (GlobalClass) getApplication();
        ctx = getApplicationContext();
        parentActivity = this;
        setContentView(R.layout.uwafval);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        HttpSpul spul = new HttpSpul(Translate.getTranslation(this, "globalnew"));

        this.jo = gc.jo;
        this.registrationPickupData = this.jo.getData().getInfo().getRegistrationPickupData();
        this.enabled2FA = this.registrationPickupData.getEnable_registration_2FA() != null && this.registrationPickupData.getEnable_registration_2FA() == 1;

        String nextYearResponse = this.jo.getData().getOptions().getNextYear().getResponse();
        tbYear = findViewById(R.id.toggleButYear);
        // A next-year response starting with "OK" turns on next-year mode. tbYear then reads this
        // year when on and next year when off, and starts checked so this year is shown first.
        if (nextYearResponse.startsWith("OK")) {
            nextYearData = true;
            thisYear = new SimpleDateFormat("yyyy").format(new Date());
            nextYear = Integer.toString(Integer.parseInt(thisYear) + 1);
            tbYear.setTextOn(thisYear);
            tbYear.setTextOff(nextYear);
            tbYear.setChecked(true);
        } else {
            tbYear.setVisibility(View.GONE);
        }

        iconsPath = settings.getString("iconspath", "");
        iconsPathDefault = settings.getString("iconspathdefault", "");
        first = settings.getBoolean("first_uwafval", true);

        MonthsArray = new ArrayList<>();
        Drawable buttonMonthSelected = gc.buttonMonthSelected;
        Drawable buttonMonth = gc.buttonMonth;
        // Each state list matches from the top, so the specific pressed/selected states come first
        // and the empty state set last serves as the fallback to the normal drawable.
        for (int x = 0; x < 12; x++) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, buttonMonthSelected);
            states.addState(new int[]{android.R.attr.state_pressed}, buttonMonthSelected);
            states.addState(new int[]{android.R.attr.state_selected}, buttonMonthSelected);
            states.addState(new int[0], buttonMonth);
            MonthsArray.add(states);
        }

        showOverlay = settings.getBoolean("showmapoverlay", true);
        AfvalParser.setStatusBarColor(thisActivity, gc);

        dataList = new ArrayList<>();
        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);

        settings.getString("menuList", "");
        // The stored JSON array is parsed into a raw ArrayList; Gson fills it with strings for a
        // string array, which the loops below treat as menu names.
        menuItems = new GsonBuilder().create().fromJson(settings.getString("menuNames", ""), ArrayList.class);

        dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""),
                R.drawable.menu_select));

        Bundle extras = getIntent().getExtras();
        String currentView;
        // The first non-empty flag among AfvalAbcFlag, ScheidingsinfoFlag and DiftarFlag, checked
        // in that order, sets the initial drawer dot. The A–Z and diftar flags also set the fields
        // onResume reads.
        if (extras != null) {
            String afvalAbcFlag = extras.getString("AfvalAbcFlag");
            String scheidingsinfoFlag = extras.getString("ScheidingsinfoFlag");
            String diftarFlag = extras.getString("DiftarFlag");
            if (afvalAbcFlag != null && !afvalAbcFlag.equals("")) {
                comesFromAfvalAbc = true;
                currentView = "afvalabc";
            } else if (scheidingsinfoFlag != null && !scheidingsinfoFlag.equals("")) {
                currentView = "scheidingsinfo";
            } else if (diftarFlag != null && !diftarFlag.equals("")) {
                comesFromDiftar = true;
                currentView = "diftar";
            } else {
                currentView = "uwafval";
            }
        } else {
            currentView = "uwafval";
        }

        // Builds the drawer the same way changeLeftMenuDot does, with position 0 for the header
        // and menu rows numbered from 1.
        int dotSelected = 0;
        int pi = 1;
        for (String menuName : menuItems) {
            if (menuName.equals(currentView)) {
                dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select_dot));
                dotSelected = pi;
            } else if (menuName.startsWith("EXTERNAL-MENU-LINK_")) {
                String linkCode = menuName.substring(19);
                MenuLink link = gc.jo.getData().getInfo().getMenu_link(linkCode);
                dataList.add(new DrawerItem(link, R.drawable.menu_select));
            } else {
                dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select));
            }
            pi++;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        this.adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, dotSelected);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Opening or closing the drawer makes the options menu rebuild.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerToggle.syncState();
        mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

        ((ImageView) toolbar.findViewById(R.id.toolbar_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(thisActivity, TabMain.class));
                thisActivity.finish();
                runAnimation();
            }
        });

        findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));

        fixPositioning();
        addListenerOnToggleButtonYear();

        Bitmap boxBitmap = spul.getBitmapForBoxCacheEnabled(this, "box2");
        ImageView boxImage = findViewById(R.id.imageView3);
        if (boxBitmap != null) {
            boxImage.setImageBitmap(boxBitmap);
        }

        TextView pickupLabel = findViewById(R.id.textView1);
        AfvalParser.setLayoutFont(gc.fontTitle, pickupLabel);

        AfvalParser afvalParser;
        if (nextYearData) {
            afvalParser = new AfvalParser();
            afvalParser.initializeParser(this, jo, true);
        } else {
            afvalParser = new AfvalParser();
            afvalParser.initializeParser(this, jo, false);
        }

        // The first four upcoming pickups fill the compact list next to the calendar.
        ArrayList<OphaaldagenEntry> firstOphaaldagen = afvalParser.getFirstOphaaldagen(4);
        ophaaldagAdapter firstAdapter = new ophaaldagAdapter(this, R.layout.cell_maandoverzicht_row_tablet_tiny, firstOphaaldagen);
        ((ListView) findViewById(R.id.listView1)).setAdapter(firstAdapter);

        // typesList and icons are built from the same list in the same order, so their indexes
        // match.
        typesList = afvalParser.getScheidingsinfo();
        afvalAbcTypeList = afvalParser.getAfvalAbcTypeList(gc.jo.getData().getAfvalABCWasteTypes());
        icons = generateIconsArray(typesList);

        gallery = findViewById(R.id.gallery1);
        scheidingsAdapter galleryAdapter = new scheidingsAdapter(this, R.layout.cell_phone_locations_row, typesList);
        gallery.setAdapter(galleryAdapter);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // With more than four types, the gallery starts at position 4.
        if (typesList.size() > 4) {
            gallery.setSelection(4);
        }
        gallery.setVisibility(View.GONE);

        TextView tv = findViewById(R.id.wasteTitle);
        tv.setTextColor(Color.parseColor(gc.customizationColor));
        AfvalParser.setLayoutFont(gc.fontSubtitle, tv);
        tv.setTextSize(22);

        addListenerOnListbox(gallery);
        // The first icon starts highlighted, matching previousType's initial value of 0.
        if (icons.size() > 0) {
            icons.get(0).setAlpha(255);
        }

        MyWebView wv = findViewById(R.id.wasteText);
        content = findViewById(R.id.wasteText);
        content.getSettings().setJavaScriptEnabled(true);

        Button buttonMaand = findViewById(R.id.buttonMaand);
        Button buttonScheid = findViewById(R.id.buttonScheid);
        Button butAfvalAbc = findViewById(R.id.buttonAfvalAbc);
        Button butDiftar = findViewById(R.id.buttonDiftar);
        Button butJanuary = findViewById(R.id.buttonJanuary);
        Button butFebruary = findViewById(R.id.buttonFebruary);
        Button butMarch = findViewById(R.id.buttonMarch);
        Button butApril = findViewById(R.id.buttonApril);
        Button butMay = findViewById(R.id.buttonMay);
        Button butJune = findViewById(R.id.buttonJune);
        Button butJuly = findViewById(R.id.buttonJuly);
        Button butAugust = findViewById(R.id.buttonAugust);
        Button butSeptember = findViewById(R.id.buttonSeptember);
        Button butOctober = findViewById(R.id.buttonOctober);
        Button butNovember = findViewById(R.id.buttonNovember);
        Button butDecember = findViewById(R.id.buttonDecember);
        AfvalParser.setLayoutFontButton(gc.fontButton, butJanuary, butFebruary, butMarch, butApril, butMay, butJune,
                butJuly, butAugust, butSeptember, butOctober, butNovember, butDecember);
        AfvalParser.setLayoutFontButton(gc.fontButton, buttonMaand, buttonScheid);
        buttonMaand.setBackgroundResource(R.drawable.buttonselected);
        buttonScheid.setBackgroundResource(R.drawable.buttonnonselected);
        // These two tabs start selected here and are reset to unselected a few steps later by
        // hideAfvalAbcLayout and hideDiftarLayout.
        butAfvalAbc.setBackgroundResource(R.drawable.buttonselected);
        butDiftar.setBackgroundResource(R.drawable.buttonselected);

        getResources().getStringArray(R.array.str_maanden);
        butJanuary.setText(Translate.getTranslation(this, "JANUARY"));
        butFebruary.setText(Translate.getTranslation(this, "FEBRUARY"));
        butMarch.setText(Translate.getTranslation(this, "MARCH"));
        butApril.setText(Translate.getTranslation(this, "APRIL"));
        butMay.setText(Translate.getTranslation(this, "MAY"));
        butJune.setText(Translate.getTranslation(this, "JUNE"));
        butJuly.setText(Translate.getTranslation(this, "JULY"));
        butAugust.setText(Translate.getTranslation(this, "AUGUST"));
        butSeptember.setText(Translate.getTranslation(this, "SEPTEMBER"));
        butOctober.setText(Translate.getTranslation(this, "OCTOBER"));
        butNovember.setText(Translate.getTranslation(this, "NOVEMBER"));
        butDecember.setText(Translate.getTranslation(this, "DECEMBER"));

        addListenerOnMaandoverzichtButton();
        addListenerOnScheidingsinfoButton();
        addListenerAfvalAbcButton();
        addListenerOnDiftarButton();
        addListenerOnJanuaryButton();
        addListenerOnFebruaryButton();
        addListenerOnMarchButton();
        addListenerOnAprilButton();
        addListenerOnMayButton();
        addListenerOnJuneButton();
        addListenerOnJulyButton();
        addListenerOnAugustButton();
        addListenerOnSeptemberButton();
        addListenerOnOctoberButton();
        addListenerOnNovemberButton();
        addListenerOnDecemberButton();

        // Must follow the listener setup: the A–Z setup and hideAfvalAbcLayout use but_afvalabc,
        // and diftarIsVisible uses but_diftar.
        InitAfvalAbcElements();
        hideAfvalAbcLayout();
        if (diftarIsVisible()) {
            initDiftarEvents();
        }
        // Clears isDiftar and hides the diftar container while keeping the month buttons, so the
        // selectCurrentMonth click that follows loads the calendar.
        hideDiftarLayout(false);

        selectCurrentMonth();

        // Any extras stop the information button from defaulting to type 0. A non-empty WasteType
        // opens the information panel on that type, where "-1" means the first type in the list.
        if (extras != null) {
            firstTime = false;
            this.extras = true;
            String wasteType = extras.getString("WasteType");
            if (wasteType != null && !wasteType.equals("")) {
                changeLeftMenuDot("scheidingsinfo");
                buttonScheid.setBackgroundResource(R.drawable.buttonselected);
                buttonMaand.setBackgroundResource(R.drawable.buttonnonselected);
                ((LinearLayout) findViewById(R.id.monthButtons)).setVisibility(View.GONE);
                ((ListView) findViewById(R.id.listView2)).setVisibility(View.GONE);
                ((ToggleButton) findViewById(R.id.toggleButYear)).setVisibility(View.GONE);
                wv.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                ((Gallery) findViewById(R.id.gallery1)).setVisibility(View.VISIBLE);

                if (wasteType.equals("-1")) {
                    wasteType = typesList.get(0).iconName;
                }
                // The matched type is highlighted and stored in previousType and PosfromExtras,
                // and its title and text are shown. A name that matches no icon name leaves the
                // panel open with no text loaded.
                for (int x = 0; x < typesList.size(); x++) {
                    if (wasteType.equals(typesList.get(x).iconName)) {
                        if (wasteType.equals("restafval")) {
                            icons.get(0).setAlpha(255);
                        }
                        icons.get(0).setAlpha(70);
                        icons.get(x).setAlpha(255);
                        previousType = x;
                        PosfromExtras = x;

                        String text = typesList.get(x).getText();
                        String title = typesList.get(x).getAfvalTitle();
                        String fontStyle;
                        if (text != null && !text.equals("")) {
                            fontStyle = "<style type=\"text/css\"> @font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}body {font-family: OpenSans-Light;}</style>";
                        } else {
                            text = "";
                            fontStyle = "";
                        }
                        tv.setText(title);
                        tv.setText(Translate.getTranslation(this, wasteType.toUpperCase() + "_L"));
                        tv.setTextColor(Color.parseColor(gc.customizationColor));
                        AfvalParser.setLayoutFont(gc.fontSubtitle, tv);
                        tv.setTextSize(22);
                        wv.loadDataWithBaseURL("file:///android_asset/", fontStyle + text, "text/html", "utf-8", "");
                        break;
                    }
                }
            }
            // The "gpsrequest" extra asks for fine location with request code 0, which
            // onRequestPermissionsResult answers by opening TabTakePicture.
            if (extras.getBoolean("gpsrequest")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 0);
            }
        }

        if (this.jsFunction != null && this.jsFunction != "" && first) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("first_uwafval", false);
            editor.commit();
            but_uwAfval.performClick();
        }

        // The map is set up only when gc reports play services and OpenGL as usable.
        if (gc.playServices && gc.openGLOk) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mv = googleMap;
                    mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mv.getUiSettings().setZoomControlsEnabled(false);
                    mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng point) {
                            // A map tap does nothing unless "locationAllowed" is stored. With that
                            // setting it asks for location permission (code 1) or, when already
                            // granted, opens MapViewActivity and finishes this screen.
                            if (settings.getBoolean("locationAllowed", false)) {
                                if (ContextCompat.checkSelfPermission(thisActivity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(thisActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
                                } else {
                                    Intent intent = new Intent(parentActivity, MapViewActivity.class);
                                    intent.putExtra("activity", parentActivity.getClass().getSimpleName());
                                    parentActivity.startActivity(intent);
                                    ((Activity) parentActivity).finish();
                                }
                            }
                        }
                    });
                    android.location.Location location = new android.location.Location("ExampleProvider");
                    // An empty latitude or longitude falls back to "0", so the camera and marker
                    // go to coordinate 0 instead of failing to parse.
                    location.setLatitude(Double.valueOf(!jo.getData().getInfo().getLatitude().equalsIgnoreCase("")
                            ? jo.getData().getInfo().getLatitude() : "0"));
                    location.setLongitude(Double.valueOf(!jo.getData().getInfo().getLongitude().equalsIgnoreCase("")
                            ? jo.getData().getInfo().getLongitude() : "0"));
                    mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12.0F));
                    BitmapDescriptor houseIcon = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);
                    String straat = jo.getData().getInfo().getStraat();
                    String postcode = jo.getData().getInfo().getPostcode();
                    String plaats = jo.getData().getInfo().getPlaats();
                    MarkerOptions marker = new MarkerOptions()
                            .position(new LatLng(location.getLatitude(), location.getLongitude())).icon(houseIcon)
                            .title("Postcode: " + postcode.toUpperCase()).snippet(plaats + " - " + straat);
                    mv.addMarker(marker);
                }
            });
        }

        // The A–Z button stays hidden unless the data has at least one search key. When it is
        // hidden and diftar is visible, the diftar button moves 93 dp left into its slot, for
        // example 186 px at density 2. Any exception while reading the data keeps the A–Z button
        // hidden.
        but_afvalabc = findViewById(R.id.buttonAfvalAbc);
        but_afvalabc.setVisibility(View.GONE);
        try {
            HashMap<String, ArrayList<String>> afvalABC = gc.jo.getData().getAfvalABC();
            if (afvalABC != null && afvalABC.keySet().size() > 0) {
                but_afvalabc.setVisibility(View.VISIBLE);
            } else if (diftarIsVisible) {
                // move the diftar button into the place of the hidden afvalabc button
                float shift = ctx.getResources().getDisplayMetrics().density * 93.0F;
                AbsoluteLayout.LayoutParams diftarParams = (AbsoluteLayout.LayoutParams) but_diftar.getLayoutParams();
                diftarParams.x = (int) (diftarParams.x - shift);
                but_diftar.setLayoutParams(diftarParams);
            }
        } catch (Exception e) {
            but_afvalabc.setVisibility(View.GONE);
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		super.onKeyDown(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_DEL && this.isDiftar == false) {

            super.onKeyDown(keyCode, event);

            AutoCompleteTextView ac = findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
            String txtFromAutoCompleteTextView = ac.getText().toString();

            if (txtFromAutoCompleteTextView != null && !txtFromAutoCompleteTextView.equalsIgnoreCase("")) {
                // The cursor is moved to the end of the shortened text so that repeated presses
                // keep deleting from the end.
                txtFromAutoCompleteTextView = txtFromAutoCompleteTextView.substring(0, txtFromAutoCompleteTextView.length() - 1);
                ac.setText(txtFromAutoCompleteTextView);
                ac.setSelection(txtFromAutoCompleteTextView.length());
            }
        }else if (keyCode == KeyEvent.KEYCODE_DEL) {

            String txtFromEditText = this.accessCodeEditText.getText().toString();

            if (txtFromEditText.length()>0) {
                txtFromEditText = txtFromEditText.substring( 0, txtFromEditText.length()-1 );
                this.accessCodeEditText.setText(txtFromEditText);
                this.accessCodeEditText.setSelection(this.accessCodeEditText.getText().length());
            }
        }

		return true;
    }
}
