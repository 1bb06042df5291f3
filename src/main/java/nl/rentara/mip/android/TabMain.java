/*
 * Tablet home screen that shows the next pickup days, a paged gallery of current news items, a
 * gallery of waste types and a small map of the stored address. It also has a left navigation
 * drawer that leads to the other screens. onCreate takes the parsed server data from gc.jo and
 * exits early to DeviceSelector or TabPostcodeSelect when a stop flag is still set or no data
 * exists; otherwise it applies the custom color, writes drawer and device values to the
 * "httpcontent" preferences and fills the views through the three inner adapters.
 * screenCustomization builds shared drawables once and keeps them on GlobalClass until
 * gc.initialized is cleared. On each onStart, unless a language change is in progress, updateTask
 * compares the server's cache versions with the stored ones and restarts the screen after a
 * refresh.
 */
package nl.rentara.mip.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.StringMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabMain extends AppCompatActivity {

    String dateNotif;
    /**
     * True only when the pickup registration data reports its 2FA setting as exactly 1; a null
     * setting counts as false. It is set in onCreate and refreshed in onResume, and
     * ToggleButtonAction uses it to decide whether an email dialog appears before the request is
     * sent.
     */
    boolean enabled2FA;
    MyGallery gallery;
    MyGallerySteps galleryMededelingen;
    /**
     * Drawables built by generateIconsArray from typesList, one per entry and in the same order.
     * scheidingsAdapter fetches them by the row position of typesList, so the two lists must be
     * rebuilt together to keep positions aligned.
     */
    ArrayList<BitmapDrawable> icons;
    String notification_start;
    String notification_end;
    int pMinuteStart;
    int pHourStart;
    int pHourEnd;
    /**
     * Read from the "showmapoverlay" preference in onCreate before onCreate writes the new value
     * derived from the location option. A change in that option therefore affects overlay
     * visibility only the next time this screen is created. fixPositioning uses the flag to hide
     * either imageView6 or the map overlay and its text.
     */
    Boolean showOverlay;
    private ImageView logo;
    AfvalParser parser;
    private GoogleMap mv;

    /**
     * Taken from getApplication() and cast to GlobalClass in onCreate, onResume and onPause.
     * screenCustomization, fixPositioning and the adapters read shared drawables, fonts, colors
     * and the parsed data from it.
     */
    private GlobalClass gc;
    /**
     * Folder prefixes read from preferences in screenCustomization. generateIconsArray and
     * ophaaldagAdapter append file names such as "<icon>_100.png" directly to them, trying
     * iconsPath first and iconsPathDefault second.
     */
    private String iconsPath, iconsPathDefault;
    /**
     * Raw version response of the last updateTask run with newlines removed, or "" when the call
     * returned null. onPostExecute stores the parsed versions only when this string is longer than
     * 3 characters.
     */
    String versionServerString;
    // variables for left sided drawer
    CustomDrawerAdapter adapter;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Ordered menu identifiers: ViewNames names plus "EXTERNAL-MENU-LINK_<id>" entries. Drawer row
     * 0 is the address header, so drawer row p maps to element p - 1, both when the rows are built
     * in onCreate and when selectItem resolves a click.
     */
    ArrayList<String> menuItems;
    List<DrawerItem> dataList;
    Handler mHandler;
    private Button but_uwAfval;
    private Button but_gemeente;
    private Button but_notificaties;
    private Button but_tips;
    private Button but_over;
    private Button but_takepicture;
    private SharedPreferences settings;
    /**
     * Shared Gson instance used in onCreate to serialize menuItems into the "menuNames"
     * preference.
     */
    Gson gson = new Gson();
    private String deviceType = "Device type unknown";
    private String deviceInfo = "Device model unknown";
    private List<ScheidingsinfoEntry> typesList = new ArrayList<>();
    String contentDate;
    String afvalDate;
    String iconsDate;
    int previousType = 0;
    /**
     * Set by updateTask.doInBackground when any server version differs from the cached one.
     * onPostExecute then takes the refresh branch, which saves the versions and restarts the
     * screen.
     */
    Boolean updating = false;
    /**
     * String flags "1" or "0" that doInBackground sets for changed pickup data, content and icons.
     * They are reset to "0" before each comparison. When content or icons is "1", onPostExecute
     * clears gc.initialized so that screenCustomization rebuilds the drawables.
     */
    String afvaldata = "0";
    String content = "0";
    String iconsChanged = "0";
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * This activity, used as the context inside anonymous listeners and the nested AsyncTask,
     * where a plain this would refer to the inner object.
     */
    Activity thisActivity = this;
    JsonObject jo;
    private String regId;
    /**
     * True when the starting intent carries "changingLanguage". onCreate then clears
     * gc.initialized so colors and drawables are rebuilt, and onStart skips the version check.
     */
    boolean changingLanguage = false;
    private String postcode, street, huisnummer, toevoeging, plaats;
    /**
     * appUpgraded is set in onCreate when the stored "version" is lower than the app's version
     * resource. justInstalled is set when no version was stored. Either one makes onCreate
     * register the device token again.
     */
    boolean appUpgraded = false;
    boolean justInstalled = false;
    private List<MededelingenEntry> typesListMededelingen = new ArrayList<>();
    /**
     * Subset of typesListMededelingen whose start and expiration dates enclose the current moment.
     * The news gallery adapter and the news dialog both index into this list, so its order defines
     * the gallery positions.
     */
    private List<MededelingenEntry> DateCheckedListMededelingen = new ArrayList<>();
    ProgressDialog pd;
    private SharedPreferences settingsJsonPush;
    private LinearLayout mDotsLayout;
    private LinearLayout mDotsLayout2;
    /**
     * One dot TextView per news item, created in onCreate. The gallery selection listener colors
     * the dot at the selected position and turns all others grey.
     */
    static TextView[] mDotsText;
    static TextView[] mDotsText2;
    private int mDotsCount;
    private int mDotsCount2;
    /**
     * Pickup registration settings copied from the parsed data in onCreate and onResume.
     * ophaaldagAdapter checks them to see whether registration is enabled and which waste types
     * accept it.
     */
    registrationPickupData registrationPickupData = new registrationPickupData();
    Typeface tf;
    Typeface tf_bold;

    /**
     * Handles a change of a pickup row's switch. If RequestPickupTools reports the date and type
     * as already confirmed, an information dialog is shown and the switch goes back to its
     * previous value. Otherwise, with 2FA enabled, a dialog asks for an email address: OK sends
     * the request and Cancel reverts the switch. Without 2FA the request goes straight to
     * PerformRequest with an empty email.
     */
    public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow, final OphaaldagenEntry ophaaldagen_entry, final Boolean isChecked) {
        LayoutInflater inflater = LayoutInflater.from(thisActivity);
        final View requestPickupView = inflater.inflate(R.layout.request_pickup_modal, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(thisActivity);
        alert.setView(requestPickupView);
        alert.setIcon(R.mipmap.ic_launcher);
        final EditText email = requestPickupView.findViewById(R.id.email);
        email.setVisibility(View.VISIBLE);
        email.setHint(Translate.getTranslation(this, "ENTER_EMAIL"));
        Boolean confirmed = RequestPickupTools.IsConfirmed(gc, ophaaldagen_entry.getDate(), ophaaldagen_entry.getNameType());
        if(confirmed){
            AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Translate.getTranslation(this, "PENDING_REQUEST_PICKUP_INFORMATION"), false);
            // isChecked is the new state, so writing !isChecked returns the switch to where it was
            // before the user touched it.
            requestPickUpRow.setCheckboxValue(!isChecked);
        } else {
            alert
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            String emailText = email.getText().toString();
                            // The typed text is read only when OK is pressed. It goes to
                            // PerformRequest as the request's email, together with the switch
                            // state that opened the dialog.
                            PerformRequest(emailText, isChecked, ophaaldagen_entry, requestPickUpRow);
                            dialog.dismiss();
                        }
                    })

                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                // Cancel sends no request and undoes the visual change by
                                // restoring the opposite of isChecked.
                                requestPickUpRow.setCheckboxValue(!isChecked);
                                dialog.dismiss();
                                }
                            });

            if (enabled2FA) {
                alert.setView(requestPickupView);

                // The title tells the user whether this dialog registers a pickup (switch turned
                // on) or cancels one (switch turned off).
                if(isChecked){
                    alert.setTitle(Translate.getTranslation(this, "REQUEST_PICKUP_INFORMATION"));
                } else {
                    alert.setTitle(Translate.getTranslation(this, "CANCEL_REQUEST_PICKUP_INFORMATION"));
                }
                alert.show();
            } else {
                // Without 2FA the dialog is never shown; the request is sent at once with an empty
                // email.
                PerformRequest("", isChecked, ophaaldagen_entry, requestPickUpRow);
            }
        }
    }

    /**
     * Builds a RequestRegisterPickup for one pickup entry and runs it. A switched-on row sends a
     * registration (cancel false); a switched-off row sends a cancellation (cancel true). The
     * confirmed_at value comes from the registration RequestPickupTools holds for the same date
     * and waste type. The row is handed over with the request.
     */
    public void PerformRequest(String emailText, boolean isChecked, final OphaaldagenEntry ophaaldagen_entry, final RequestPickUpRow requestPickUpRow) {
        String date = ophaaldagen_entry.getDate().toString();
        String waste_type = ophaaldagen_entry.getType();
        // Language preference "langs", or "nl" when absent, lower-cased before it is passed to
        // gc.setAfvaldata.
        String language = settings.getString("langs", "nl").toLowerCase();
        RequestRegisterPickup request = new RequestRegisterPickup(thisActivity, gc);
        registrationDays registered_date = RequestPickupTools.getRegisteredDate(gc, date, waste_type);
        request.setWastetype(waste_type);
        request.setDatepickup(date);
        request.setEmail(emailText);
        request.setConfirmed_at(registered_date.getConfirmed_at());
        request.setCancel(!isChecked);
        request.setRequestPickUpRow(requestPickUpRow);
        // The static GlobalClass.afvaldata is read on the next line, right after setAfvaldata is
        // called with this language, so the two calls must stay in this order.
        gc.setAfvaldata(thisActivity, language);
        request.setAfvaldata(GlobalClass.afvaldata);
        request.setGc(gc);
        request.execute();
    }

    /**
     * Builds one drawable per entry of list, keeping the list order. For each icon name, the
     * lower-cased file "<name>_100.png" is tried under iconsPath, then under iconsPathDefault. If
     * neither yields a bitmap, the bundled drawable resource of the same name is used.
     */
    public ArrayList<BitmapDrawable> generateIconsArray(List<ScheidingsinfoEntry> list) {
        ArrayList<BitmapDrawable> bmpArray = new ArrayList<BitmapDrawable>();
        for (ScheidingsinfoEntry entry : list) {
            @SuppressWarnings("unused")
            String title = entry.getAfvalName();
            String afvalIcon = entry.getIconName();
            // Resource id of the bundled fallback, looked up by name in the app package. It is
            // decoded only when neither file path yields a bitmap.
            int resID = getResources().getIdentifier(afvalIcon.toLowerCase() + "_100", "drawable", "nl.rentara.mip.android");

            Bitmap bmpC = GlobalClass.decodeBitmapFromPath(iconsPath + afvalIcon.toLowerCase() + "_100.png");
            Bitmap bmpD = GlobalClass.decodeBitmapFromPath(iconsPathDefault + afvalIcon.toLowerCase() + "_100.png");
            BitmapDrawable bitmap = null;

            if (bmpC != null) {
                bitmap = new BitmapDrawable(bmpC);
            } else if (bmpD != null) {
                bitmap = new BitmapDrawable(bmpD);
            } else {
                Bitmap b2 = GlobalClass.decodeBitmapFromResource(getResources(), resID);
                bitmap = new BitmapDrawable(b2);
            }
            // Every drawable is set to full opacity before it is added.
            bitmap.setAlpha(255);
            bmpArray.add(bitmap);
        }
        return bmpArray;
    }

    /**
     * Registers the tap handler of the waste-type gallery. A tap writes the tapped entry's name
     * into the cell title, then opens TabUwAfval with the entry's icon name as the "WasteType"
     * extra and closes this screen.
     */
    public void addListenerOnListbox(MyGallery featuredListBox) {
        featuredListBox
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        gallery = findViewById(R.id.gallery1);
                        TextView tv = view.findViewById(R.id.wasteTitleCell);
                        tv.setText(typesList.get(position).getAfvalName());

                        Intent openTabUwAfval = new Intent(TabMain.this, TabUwAfval.class);
                        // Positions come from the gallery adapter built over typesList, so
                        // position indexes typesList directly.
                        openTabUwAfval.putExtra("WasteType", typesList.get(position).getIconName());
                        startActivity(openTabUwAfval);
                        finish();
                        runFadeOutAnimation();

                    }

                });
    }

    /**
     * Fade transition, applied right after startActivity and finish so that it is used for that
     * screen change.
     */
    private void runFadeOutAnimation() {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

    }

    /**
     * Sends any link navigation inside the given WebView to TabUwAfval instead. Returning true
     * tells the WebView the load was handled, so the URL itself is never loaded and this screen is
     * finished.
     */
    public void overrideURLLinks(WebView webview) {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                getSharedPreferences("javacalls", 0).edit().commit();
                Intent openTabUwAfval = new Intent(TabMain.this, TabUwAfval.class);
                startActivity(openTabUwAfval);
                finish();
                runFadeOutAnimation();
                return true;
            }
        });
    }

    /**
     * Display height in pixels, taken from the default display metrics. Any Throwable while
     * reading them yields the fixed value 726.
     */
    public int screenHeight() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return (int) Math.ceil(metrics.heightPixels);
        } catch (Throwable e) {
            return 726;
        }
    }

    // Moves a view on the absolute layout by the given offsets
    private void shiftLayout(View view, int offsetX, int offsetY) {
        // Subtracts the offsets from the absolute position, so positive values move the view left
        // and up. The params object is applied again so the layout picks up the change. The cast
        // requires a view whose parent is an AbsoluteLayout.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        params.x -= offsetX;
        params.y -= offsetY;
        view.setLayoutParams(params);
    }

    /**
     * Re-centers the fixed layout horizontally and recolors it. offsetX is half the difference
     * between 1280 dp and the screen width in dp, converted back to pixels. Example: a 1920 px
     * screen at density 2 is 960 dp; (1280 - 960) / 2 = 160 dp; times 2 gives 320 px, so every
     * view moves 320 px left. A screen wider than 1280 dp gives a negative offset and moves views
     * right. Lists, galleries, the map and the overlay also move up by 10 dp.
     */
    public void fixPositioning() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // center the 1280dp wide layout on the screen
        int offsetX = (int) ((1280 - (int) (metrics.widthPixels / metrics.density)) / 2 * metrics.density);

        ((DrawerLayout) findViewById(R.id.drawer_layout)).setBackgroundDrawable(gc.background);

        // The banner and the background drawable come from gc, which screenCustomization fills
        // before onCreate calls this method.
        ImageView banner = findViewById(R.id.banner);
        shiftLayout(banner, offsetX, 0);
        banner.setBackgroundDrawable(gc.banner);

        shiftLayout(findViewById(R.id.imageView5), offsetX, 0);
        shiftLayout(findViewById(R.id.imageView3), offsetX, 0);

        View imageView6 = findViewById(R.id.imageView6);
        shiftLayout(imageView6, offsetX, 0);
        // imageView6 and the map overlay exclude each other: with showOverlay true, imageView6 is
        // hidden; with it false, the overlay image and its text are hidden.
        if (showOverlay) {
            imageView6.setVisibility(View.GONE);
        }

        shiftLayout(findViewById(R.id.imageView7), offsetX, 0);
        shiftLayout(findViewById(R.id.imageView8), offsetX, 0);

        ImageView mapOverlay = findViewById(R.id.mapOverlay);
        shiftLayout(mapOverlay, offsetX, AfvalParser.intToDip(getApplicationContext(), 10));
        if (!showOverlay) {
            mapOverlay.setVisibility(View.GONE);
        }

        View line1 = findViewById(R.id.line1);
        shiftLayout(line1, offsetX, 0);
        // The three divider lines take gc.customizationColor, which onCreate sets to a
        // "#"-prefixed value before this method runs.
        line1.setBackgroundColor(Color.parseColor(gc.customizationColor));

        View line2 = findViewById(R.id.line2);
        shiftLayout(line2, offsetX, 0);
        line2.setBackgroundColor(Color.parseColor(gc.customizationColor));

        View line3 = findViewById(R.id.line3);
        shiftLayout(line3, offsetX, 0);
        line3.setBackgroundColor(Color.parseColor(gc.customizationColor));

        MyGallery galleryView = findViewById(R.id.gallery1);
        shiftLayout(galleryView, offsetX, AfvalParser.intToDip(getApplicationContext(), 10));

        // The map lives in a SupportMapFragment, so the fragment's root view is the one that gets
        // shifted.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
        shiftLayout(mapFragment.getView(), offsetX, AfvalParser.intToDip(getApplicationContext(), 10));

        MyGallerySteps galleryMededelingenView = findViewById(R.id.galleryMededelingen);
        shiftLayout(galleryMededelingenView, offsetX, AfvalParser.intToDip(getApplicationContext(), 10));

        AbsoluteLayout absoluteDots = findViewById(R.id.absoluteDots2);
        shiftLayout(absoluteDots, offsetX, AfvalParser.intToDip(getApplicationContext(), 10));

        TextView pickupDaysTitle = findViewById(R.id.textView1);
        shiftLayout(pickupDaysTitle, offsetX, 0);
        // The section titles get their text from Translate here rather than from the layout, so
        // they follow the current language.
        pickupDaysTitle.setText(Translate.getTranslation(this, "PICKUP_DAYS"));

        TextView newsTitle = findViewById(R.id.textView3);
        shiftLayout(newsTitle, offsetX, 0);
        newsTitle.setText(Translate.getTranslation(this, "NEWS"));

        TextView yourWasteTitle = findViewById(R.id.textView4);
        shiftLayout(yourWasteTitle, offsetX, 0);
        yourWasteTitle.setText(Translate.getTranslation(this, "YOUR_WASTE"));

        ListView ophaaldagenList = findViewById(R.id.listView1);
        shiftLayout(ophaaldagenList, offsetX, AfvalParser.intToDip(getApplicationContext(), 10));

        TextView mapOverlayText = findViewById(R.id.mapOverlayText);
        shiftLayout(mapOverlayText, offsetX, AfvalParser.intToDip(getApplicationContext(), 10));
        mapOverlayText.setText(Translate.getTranslation(this, "MAPLABEL"));
        if (!showOverlay) {
            mapOverlayText.setVisibility(View.GONE);
        }
        AfvalParser.setLayoutFont(gc.fontText, mapOverlayText);
    }

    /**
     * Menu identifiers stored as strings in menuItems and in the "menuNames" preference.
     * selectItem and toLangKey convert them back with valueOf, so each name must exactly match the
     * strings added in onCreate. LINK is never stored and stands for any external menu link.
     */
    private enum ViewNames {
        home, LINK, uwafval, uwgemeente, news, afvalabc, lastmessages, scheidingsinfo, afvalshop, tips, sendtip, diftar, over, takepicture, notifications, faq, close,
    }

    /**
     * Background version check started from onStart. doInBackground fetches the server's versions
     * for pickup data, content and icons, compares them with the cached ones and starts the
     * downloads. onPostExecute runs on the UI thread: it saves the versions and, when something
     * changed, shows a message and restarts TabMain.
     */
    @SuppressWarnings("rawtypes")
    public class updateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {

            // A refresh happened: show a toast at the top, store the new versions and restart this
            // screen so it is rebuilt from the refreshed data.
            if (updating) {
                LayoutInflater inflater = getLayoutInflater();

                View layout = inflater.inflate(R.layout.message,
                        (ViewGroup) findViewById(R.id.toast_layout));

                TextView title_message = (TextView) layout
                        .findViewById(R.id.title_message);
                title_message.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_TITLE"));
                TextView text_message = (TextView) layout
                        .findViewById(R.id.text_message);
                text_message.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_CONTENT"));

                Toast toast = new Toast(thisActivity);
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                AfvalParser.setLayoutFont(gc.fontText, title_message, text_message);
                toast.setView(layout);
                toast.show();
                if (afvaldata.equalsIgnoreCase("1")) {
                    Log.d("UPDATE_NOTIF","calling to REFRESH NOTIFICATIONS. Changed not updating because of push");
                }
                // Clearing gc.initialized makes the next screenCustomization call rebuild the
                // backgrounds, banner and button drawables.
                if (content.equalsIgnoreCase("1") || iconsChanged.equalsIgnoreCase("1")) {
                    gc = (GlobalClass) getApplication();
                    gc.initialized = null;
                }

                SharedPreferences.Editor editor = settings.edit();
                // A response of 3 characters or fewer counts as no usable version data, and the
                // stored versions stay as they were.
                if (versionServerString.length() > 3) {
                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }
                editor.commit();
                if(pd != null) {
                    pd.dismiss();
                }
                Log.d("UPDATING", "Tabmain - UPDATED");

                // Starting a new TabMain and finishing this one runs onCreate again with the
                // refreshed data. The new instance's onStart runs updateTask again, which finds no
                // difference unless the server changed again.
                Intent openTabMain = new Intent(thisActivity, TabMain.class);
                thisActivity.startActivity(openTabMain);
                thisActivity.finish();
                runAnimation();

            } else {

                // Nothing changed, or a cache was still "empty". The versions are saved anyway, so
                // the first successful check after an empty cache becomes the baseline for later
                // comparisons.
                Log.d("UPDATING", "TabMain - NOT UPDATING");
                SharedPreferences.Editor editor = settings.edit();
                if (versionServerString.length() > 3) {
                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }
                editor.commit();
            }
        }

        /**
         * Runs off the UI thread, and an empty or null response skips all comparisons. The
         * response is parsed as a JSON object, and its first three values, in the order the parsed
         * map returns them, become afvalDate, contentDate and iconsDate. Fewer than three values
         * throws inside the try and leaves succeeded false.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected Void doInBackground(Void... arg0) {

            HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));

            versionServerString = spul.getVersion(thisActivity, "getVersionV2");
            if (versionServerString != null) {

                // Newlines are stripped so that JSON parsing and the length check in onPostExecute
                // see the bare payload.
                versionServerString = versionServerString.replace("\n", "");
            } else {
                versionServerString = "";
            }
            // Filter out odd behaviour
            if (!versionServerString.equalsIgnoreCase("")) {
                // Parse the string to an array
                String versionsString[] = null;
                boolean succeeded = false;

                try {
                    Gson gson1 = new Gson();

                    Map<String, String> versionsMap = gson1.fromJson(
                            versionServerString, StringMap.class);
                    versionsString = versionsMap.values().toArray(
                            new String[versionsMap.size()]);

                    afvalDate = versionsString[0];
                    contentDate = versionsString[1];
                    iconsDate = versionsString[2];
                    succeeded = true;
                } catch (Exception e) {
                    Log.d("UPDATING", e.toString());
                }
                if (succeeded) {
                    // "empty" marks a version that was never stored. A type whose cached value is
                    // "empty" is not treated as changed, so a first run downloads nothing here.
                    String cacheVersionAfvaldata = settings.getString("cacheVersionAfvaldata", "empty");
                    String cacheVersionContent = settings.getString("cacheVersionContent", "empty");
                    String cacheVersionIcons = settings.getString("cacheVersionIcons", "empty");

                    // not updating yet.
                    updating = false;
                    afvaldata = "0";
                    content = "0";
                    iconsChanged = "0";

                    // A type counts as changed only when the server value differs from the cache
                    // (ignoring case), is not empty and a cached value exists. Example: after an
                    // app upgrade onCreate sets the cache to "0"; a server value of "5" then marks
                    // pickup data as changed.
                    if (!afvalDate.equalsIgnoreCase(cacheVersionAfvaldata)
                            && !afvalDate.equalsIgnoreCase("")
                            && !cacheVersionAfvaldata.equalsIgnoreCase("empty")) {
                        updating = true;
                        afvaldata = "1";

                    }
                    if (!contentDate.equalsIgnoreCase(cacheVersionContent)
                            && !contentDate.equalsIgnoreCase("")
                            && !cacheVersionContent.equalsIgnoreCase("empty")) {
                        updating = true;
                        content = "1";

                    }
                    // Pickup data and content are refreshed by a single updateCache call that
                    // receives both flags, so one changed type is enough to start it.
                    if (content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1")) {
                        spul.updateCache(thisActivity, afvalDate, contentDate,
                                false, afvaldata, content);
                    }
                    // Icons are checked separately. The progress dialog is shown before
                    // updateIcons starts and is dismissed in onPostExecute.
                    if (!iconsDate.equalsIgnoreCase(cacheVersionIcons)
                            && !iconsDate.equalsIgnoreCase("")
                            && !cacheVersionIcons.equalsIgnoreCase("empty")) {
                        iconsChanged = "1";
                        updating = true;
                        // Dialogs must be shown from the UI thread, so this background method
                        // posts the showDialog runnable with runOnUiThread.
                        thisActivity.runOnUiThread(showDialog);

                        spul.updateIcons(TabMain.this);

                    }

                }
            } else {
                Log.d("UPDATING", "Error retrieving versions");
            }

            return null;

        }
    }

    /**
     * Creates the indeterminate progress dialog, which cannot be cancelled, and stores it in pd
     * while icons download. onPostExecute dismisses it when pd is not null.
     */
    private Runnable showDialog = new Runnable() {
        public void run() {
            pd = new ProgressDialog(TabMain.this, R.style.Theme_CustomProgressDialog);
            pd.setMessage(Translate.getTranslation(TabMain.this,"data"));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }
    };

    /**
     * Back opens a confirmation dialog instead of leaving. "Yes" finishes the activity and ends
     * the process with System.exit(0); "no" only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                thisActivity);
        alertDialogBuilder
                .setCancelable(false)
                .setTitle(
                        thisActivity.getApplicationContext().getString(
                                R.string.app_name))
                .setMessage(Translate.getTranslation(this,"POPUP_CLOSE_DESCRIPTION"))
                .setPositiveButton(Translate.getTranslation(this,"YES"),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                System.exit(0);
                            }
                        })
                .setNegativeButton(Translate.getTranslation(this,"NO"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The drawer toggle gets the first chance to consume the item, which covers the toolbar's
     * drawer button. The settings item opens TabNotifications and the FAQ item opens TabOver, each
     * replacing this screen. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...
        switch (item.getItemId()) {
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                Intent openNotifications = new Intent(this, TabNotifications.class);
                thisActivity.startActivity(openNotifications);
                thisActivity.finish();
                runAnimation();
                return true;
            case R.id.action_faq:

                Intent openFAQ = new Intent(this, TabOver.class);
                thisActivity.startActivity(openFAQ);
                thisActivity.finish();
                runAnimation();
                return true;


        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets both the enter and the exit transition to no_anim, so screen switches from the menus
     * happen without an animation.
     */
    private void runAnimation() {

        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);

    }

    //-----------------------------------------------------------

    /** Opens the screen for the selected drawer item */
    private void selectItem(int position) {
        // Walks menuItems with a 1-based counter, so drawer position 1 selects element 0; position
        // 0 is the address header, which DrawerItemClickListener filters out. Example: with
        // menuItems ["home", "news", ...], position 2 gives "news".
        Integer i = 1;
        String selection = "";
        for (String item : menuItems) {
            if (i == position) {
                selection = item;
                break;
            }
            i++;
        }

        String actualName = "";
        // A name that is not a ViewNames constant makes valueOf throw. Such entries are
        // "EXTERNAL-MENU-LINK_<id>", and substring(19) removes that 19-character prefix:
        // "EXTERNAL-MENU-LINK_7" yields the id "7", and selection becomes LINK.
        try {
            ViewNames.valueOf(selection); // check if value available
        } catch (Exception e) {
            // value not available, assume it's an external link
            actualName = selection.substring(19);
            selection = "LINK";
        }

        Intent openTabMain;

        // Each internal case starts its target screen with FLAG_ACTIVITY_CLEAR_TOP, finishes this
        // one and turns off the transition. LINK opens the link in an external viewer without
        // finishing this screen, and close ends the process.
        switch (ViewNames.valueOf(selection)) {
            case home:
                openTabMain = new Intent(thisActivity, TabMain.class);
                openTabMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(openTabMain);
                thisActivity.finish();
                runAnimation();
                break;
            // The id is looked up among the menu links of the current data. If no link has that
            // id, nothing opens, but the drawer still closes below.
            case LINK:
                MenuLink menu_link = gc.jo.getData().getInfo().getMenu_link(actualName);
                if (menu_link != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(menu_link.getLink())));
                }
                break;
            // diftar, afvalabc and scheidingsinfo all open TabUwAfval and are told apart by a flag
            // extra. The scheidingsinfo case passes "-1" as WasteType, where the other two pass
            // "".
            case diftar:
                Intent openMaandOverzichtDiftar = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundle = new Bundle();
                bundle.putString("DiftarFlag", "1");
                bundle.putString("WasteType","");
                openMaandOverzichtDiftar.putExtras(bundle);
                openMaandOverzichtDiftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(openMaandOverzichtDiftar);
                thisActivity.finish();
                runAnimation();
                break;
            case uwafval:
                Intent openTabUwAfval = new Intent(thisActivity, TabUwAfval.class);
                openTabUwAfval.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(openTabUwAfval);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalabc:
                Intent openAfvalABC = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundleAfvalABC = new Bundle();
                bundleAfvalABC.putString("AfvalAbcFlag", "1");
                bundleAfvalABC.putString("WasteType","");
                openAfvalABC.putExtras(bundleAfvalABC);
                openAfvalABC.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(openAfvalABC);
                thisActivity.finish();
                runAnimation();
                break;
            case scheidingsinfo:
                Intent openTabUwAfvalScheidings = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundleScheidings = new Bundle();
                bundleScheidings.putString("ScheidingsinfoFlag", "1");
                bundleScheidings.putString("WasteType","-1");
                openTabUwAfvalScheidings.putExtras(bundleScheidings);
                openTabUwAfvalScheidings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(openTabUwAfvalScheidings);
                thisActivity.finish();
                runAnimation();
                break;
            case uwgemeente:
                Intent openTabUwGemeente = new Intent(thisActivity, TabUwGemeente.class);
                openTabUwGemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(openTabUwGemeente);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalshop:
                Intent openTabAfvalShop = new Intent(thisActivity, TabAfvalShop.class);

                openTabAfvalShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(openTabAfvalShop);
                thisActivity.finish();
                runAnimation();
                break;
            case lastmessages:
                Intent openTabLastMessages = new Intent(thisActivity, TabLastMessages.class);

                openTabLastMessages.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(openTabLastMessages);
                thisActivity.finish();
                runAnimation();
                break;
            case news:
                Intent openTabNews = new Intent(thisActivity, TabNews.class);
                openTabNews.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(openTabNews);
                thisActivity.finish();
                runAnimation();
                break;
            // The tips and sendtip menu entries both lead to the same TabTips screen.
            case tips:
            case sendtip:
                Intent openTabTips = new Intent(thisActivity, TabTips.class);
                openTabTips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(openTabTips);
                thisActivity.finish();
                runAnimation();
                break;
            case over:
                Intent openTabOver = new Intent(thisActivity, TabOver.class);
                openTabOver.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(openTabOver);
                thisActivity.finish();
                runAnimation();
                break;
            case takepicture:
                Intent openTabTakePicture = new Intent(thisActivity, TabTakePicture.class);
                openTabTakePicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(openTabTakePicture);
                thisActivity.finish();
                runAnimation();
                break;
            case notifications:
                Intent openTabNotifications = new Intent(thisActivity, TabNotifications.class);
                openTabNotifications.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(openTabNotifications);
                thisActivity.finish();
                runAnimation();
                break;
            case faq:
                Intent openFAQ = new Intent(this, TabOver.class);
                openFAQ.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(openFAQ);
                thisActivity.finish();
                runAnimation();
                break;
            // System.exit(0) ends the process, so nothing after it in this method runs for the
            // close entry.
            case close:
                finish();
                System.exit(0);
            default:
                break;
        }

        // update selected item, then close the drawer
        mDrawerList.setItemChecked(position, true);
        // Marks the clicked row as checked and closes the drawer. For entries that finished this
        // screen, these calls run on the finishing activity.
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Keeps the title in mTitle and passes it to the support action bar, which onCreate sets from
     * the toolbar.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /** The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        /**
         * Row 0 is the address header built in onCreate, not a menu entry, so taps on it are
         * ignored.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                selectItem(position);
            }
        }
    }

    /**
     * Maps a menu identifier to its translation key. valueOf throws IllegalArgumentException for
     * names that are not ViewNames constants, so onCreate handles "EXTERNAL-MENU-LINK_" entries
     * before calling this. LINK yields "".
     */
    public String toLangKey(String menuname) {
        String result = "";

        switch (ViewNames.valueOf(menuname)) {
            case home:
                result = "HOME";
                break;
            case diftar:
                result = "DIFTAR";
                break;
            case uwafval:
                result = "MONTHLY_VIEW";
                break;
            case afvalabc:
                result = "AFVALABC";
                break;
            case scheidingsinfo:
                result = "INFORMATION_TITLE";
                break;
            case uwgemeente:
                result = "COMMUNITY";
                break;
            case afvalshop:
                result = "BESTELLEN";
                break;
            case lastmessages:
                result = "PUSH_TITLE";
                break;
            case news:
                result = "NEWS";
                break;
            case tips:
                result = "TIPS_HOME";
                break;
            case sendtip:
                result = "SEND_TIPS";
                break;
            case over:
                result = "FAQ";
                break;
            case takepicture:
                result = "REPORT_GARBAGE_TITLE";
                break;
            case notifications:
                result = "SETTINGS";
                break;
            case faq:
                result = "FAQ_WEB";
                break;
            case close:
                result = "CLOSE";

            default:
                break;
        }
        return result;
    }

    /**
     * Syncs the drawer indicator with the drawer's open or closed state once the activity state
     * has been restored.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Passes configuration changes on so the drawer toggle can update its indicator.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    //---------------------------------------------------------------

    /**
     * @param ophaaldatum
     * @return String
     *         Method transforms ophaaldatum as string formatted as
     *         human readable text.
     */
    @SuppressLint("SimpleDateFormat")
    public String getDatumasString(String ophaaldatum) {
        // "NOK" is the result when parsing fails. Because the result is lower-cased at the end,
        // callers receive "nok".
        String sdr = "NOK";
        // The input must be in "yyyy-MM-dd" form; no time part is parsed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(ophaaldatum);

            Calendar c2 = new GregorianCalendar();
            Calendar today = Calendar.getInstance();
            c2.setTime(date);

            // Only the day of month is taken from today here. Year and month are compared further
            // down, before today's label replaces the weekday.
            int t = today.get(Calendar.DAY_OF_MONTH);

            int dayOfWeek = c2.get(Calendar.DAY_OF_WEEK);
            int dayOfMonth = c2.get(Calendar.DAY_OF_MONTH);
            // DAY_OF_WEEK always holds one of the seven weekdays, so exactly one of these branches
            // replaces "NOK" with the translated day name and a space.
            if (dayOfWeek == Calendar.MONDAY) {
                sdr = Translate.getTranslation(this, "MONDAY");
                sdr += " ";
            }
            if (dayOfWeek == Calendar.TUESDAY) {
                sdr = Translate.getTranslation(this, "TUESDAY");
                sdr += " ";
            }
            if (dayOfWeek == Calendar.WEDNESDAY) {
                sdr = Translate.getTranslation(this, "WEDNESDAY");
                sdr += " ";
            }
            if (dayOfWeek == Calendar.THURSDAY) {
                sdr = Translate.getTranslation(this, "THURSDAY");
                sdr += " ";
            }
            if (dayOfWeek == Calendar.FRIDAY) {
                sdr = Translate.getTranslation(this, "FRIDAY");
                sdr += " ";
            }
            if (dayOfWeek == Calendar.SATURDAY) {
                sdr = Translate.getTranslation(this, "SATURDAY");
                sdr += " ";
            }
            if (dayOfWeek == Calendar.SUNDAY) {
                sdr = Translate.getTranslation(this, "SUNDAY");
                sdr += " ";
            }

            // When the date is today, "TODAY" replaces the weekday name.
            if (c2.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && c2.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                    && t == dayOfMonth) {
                sdr = Translate.getTranslation(this, "TODAY");
                sdr += " ";
            }

            // The text is built as weekday or today label, day of month, a space, the translated
            // month name, a space and the year, then all lower-cased. Example: day 5 gives
            // "<weekday> 5 <month> <year>".
            sdr += c2.get(Calendar.DAY_OF_MONTH);

            sdr += " ";
            if (c2.get(Calendar.MONTH) == Calendar.JANUARY) {
                sdr += Translate.getTranslation(this, "JANUARY");
            }

            if (c2.get(Calendar.MONTH) == Calendar.FEBRUARY) {
                sdr += Translate.getTranslation(this, "FEBRUARY");
            }

            if (c2.get(Calendar.MONTH) == Calendar.MARCH) {
                sdr += Translate.getTranslation(this, "MARCH");
            }

            if (c2.get(Calendar.MONTH) == Calendar.APRIL) {
                sdr += Translate.getTranslation(this, "APRIL");
            }

            if (c2.get(Calendar.MONTH) == Calendar.MAY) {
                sdr += Translate.getTranslation(this, "MAY");
            }

            if (c2.get(Calendar.MONTH) == Calendar.JUNE) {
                sdr += Translate.getTranslation(this, "JUNE");
            }
            if (c2.get(Calendar.MONTH) == Calendar.JULY) {
                sdr += Translate.getTranslation(this, "JULY");
            }

            if (c2.get(Calendar.MONTH) == Calendar.AUGUST) {
                sdr += Translate.getTranslation(this, "AUGUST");
            }

            if (c2.get(Calendar.MONTH) == Calendar.SEPTEMBER) {
                sdr += Translate.getTranslation(this, "SEPTEMBER");
            }

            if (c2.get(Calendar.MONTH) == Calendar.OCTOBER) {
                sdr += Translate.getTranslation(this, "OCTOBER");
            }

            if (c2.get(Calendar.MONTH) == Calendar.NOVEMBER) {
                sdr += Translate.getTranslation(this, "NOVEMBER");
            }

            if (c2.get(Calendar.MONTH) == Calendar.DECEMBER) {
                sdr += Translate.getTranslation(this, "DECEMBER");
            }

            // The year is appended as a plain number after a space.
            sdr += " " + c2.get(Calendar.YEAR);

        } catch (Exception e) {
        }
        // Lower-casing also applies to the translated names; ophaaldagAdapter upper-cases the text
        // again for display.
        return sdr.toLowerCase();
    }

    /**
     * Builds the shared drawables, at most once per app state. It reads the icon folders and then,
     * only when gc.initialized is not true, fills gc with the background, banner, tip background,
     * plain and state-dependent button drawables, toggle color lists and font icons. At the end it
     * sets gc.initialized to true. updateTask (on content or icon changes) and onCreate (on a
     * language change) clear the flag to force a rebuild.
     */
    private void screenCustomization() {

        iconsPath = settings.getString("iconspath", "");
        iconsPathDefault = settings.getString("iconspathdefault", "");

        // create drawables which are used often, preload them to speed up performance
        if (gc == null || gc.initialized == null || !gc.initialized) {
            Log.d("GlobalClass", "Creating new drawables");
            Bitmap tmpBitmapBackground;

            // Each bitmap source is tried in turn: the custom folder, then the default folder,
            // then the bundled afvalwijzerback resource. gc.background keeps its earlier value
            // only if all three fail.
            tmpBitmapBackground = GlobalClass.decodeSampledBitmapFromPath(iconsPath + "background_tablet.png",
                    50, 50);

            if (tmpBitmapBackground != null) {
                gc.background = new BitmapDrawable(tmpBitmapBackground);
            } else {
                tmpBitmapBackground = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault + "background_tablet.png",
                        50, 50);
                if (tmpBitmapBackground != null) {
                    gc.background = new BitmapDrawable(tmpBitmapBackground);
                } else {
                    tmpBitmapBackground = GlobalClass.decodeSampledBitmapFromResource(
                            getResources(), R.drawable.afvalwijzerback, 50, 50);
                    if (tmpBitmapBackground != null) {
                        gc.background = new BitmapDrawable(tmpBitmapBackground);
                    }
                }
            }

            Bitmap tmpBitmap;
            // banner image
            String gemeente = "";
            // The municipality name from the data, with hyphens removed, names both the banner
            // file and the bundled banner resource. It is used only when the response is OK and
            // the name is not blank.
            if (jo != null && jo.getResponse().equalsIgnoreCase("OK") && !jo.getData().getInfo().getGemeenteName().equalsIgnoreCase("")) {
                gemeente = jo.getData().getInfo().getGemeenteName().replaceAll("-", "");
            }
            tmpBitmap = GlobalClass.decodeSampledBitmapFromPath(iconsPath + gemeente
                    + ".png", 50, 50);
            if (tmpBitmap != null) {
                gc.banner = new BitmapDrawable(tmpBitmap);
            } else {
                int resID;
                // Second source: a bundled drawable named "banner_" plus the name. If that does
                // not decode, the generic logogemeente resource is used.
                resID = getResources().getIdentifier("banner_" + gemeente,
                        "drawable", getPackageName());
                Bitmap bitmapStandard;
                bitmapStandard = GlobalClass.decodeSampledBitmapFromResource(
                        getResources(), resID, 50, 50);
                if (bitmapStandard != null) {

                    // found standard banner
                } else {
                    bitmapStandard = GlobalClass.decodeSampledBitmapFromResource(
                            getResources(), R.drawable.logogemeente, 50, 50);
                }
                gc.banner = new BitmapDrawable(bitmapStandard);
            }

            // tip background
            Bitmap tip_background;
            tip_background = GlobalClass.decodeSampledBitmapFromResource(
                    getResources(), R.drawable.afvalwijzerapptipskader, 50, 50);
            if (tip_background != null) {
                gc.tip_background = new BitmapDrawable(tip_background);
            }

            // The selected color defaults to the defaultCustomSelected resource. It is replaced by
            // gc.customizationColor when that is set.
            int selectedColor = getResources().getColor(
                    R.color.defaultCustomSelected);

            if (gc.customizationColor != null && gc.customizationColor != "") {

                selectedColor = Color.parseColor(gc.customizationColor);
            }


            // Unselected menu buttons
            gc.customizationColorUnselected = new ColorDrawable(getResources()
                    .getColor(R.color.defaultCustomNonSelected));

            // Plain button backgrounds, all in the defaultCustomNonSelected color.
            gc.buttonAfval = new ColorDrawable(getResources().getColor(
                    R.color.defaultCustomNonSelected));
            gc.buttonGemeente = new ColorDrawable(getResources().getColor(
                    R.color.defaultCustomNonSelected));
            gc.buttonNotif = new ColorDrawable(getResources().getColor(
                    R.color.defaultCustomNonSelected));
            gc.buttonTips = new ColorDrawable(getResources().getColor(
                    R.color.defaultCustomNonSelected));
            gc.buttonReportGarbage = new ColorDrawable(getResources().getColor(
                    R.color.defaultCustomNonSelected));
            gc.buttonOverAfvalwijzer = new ColorDrawable(getResources().getColor(
                    R.color.defaultCustomNonSelected));
            gc.buttonSubmenu = new ColorDrawable(getResources().getColor(
                    R.color.defaultCustomNonSelected));
            gc.buttonMonth = new ColorDrawable(getResources().getColor(
                    R.color.defaultCustomNonSelected));
            gc.buttonSend = new ColorDrawable(getResources().getColor(
                    R.color.defaultCustomNonSelected));

            // Selected menu buttons
            gc.buttonAfvalSelected = new ColorDrawable(selectedColor);
            // Selected counterparts, all in the selected color; the state lists below reference
            // these same objects.
            gc.buttonGemeenteSelected = new ColorDrawable(selectedColor);
            gc.buttonAfvalAbcSelected = new ColorDrawable(selectedColor);
            gc.buttonDiftarSelected = new ColorDrawable(selectedColor);
            gc.buttonNotifSelected = new ColorDrawable(selectedColor);
            gc.buttonTipsSelected = new ColorDrawable(selectedColor);
            gc.buttonReportGarbageSelected = new ColorDrawable(selectedColor);
            gc.buttonOverAfvalwijzerSelected = new ColorDrawable(selectedColor);
            gc.buttonSubmenuSelected = new ColorDrawable(selectedColor);
            gc.buttonMonthSelected = new ColorDrawable(selectedColor);
            gc.buttonSendSelected = new ColorDrawable(selectedColor);

            gc.buttonFirst = new ColorDrawable(selectedColor);
            gc.buttonTick = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
            gc.buttonExit = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
            gc.buttonPhoto = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
            gc.buttonCameraRoll = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));
            gc.buttonGps = new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected));

            // substring(1) drops the leading "#" that onCreate adds to gc.customizationColor,
            // leaving bare hex digits like the "FFFFFF" passed next to it.
            gc.customColors = new Customizations(gc.customizationColor.substring(1), "FFFFFF", null);
            gc.customLabelsMenuButtons = new Customizations(gc.customizationColor.substring(1), "FFFFFF", "menuButton");
            gc.customBlackColors = new Customizations("3b3a3a", gc.customizationColor.substring(1), null);
            gc.customLabelColors = new Customizations(gc.customizationColor.substring(1), "FFFFFF", null);


            // Button drawables
            gc.drawableButtonAfval = new StateListDrawable();
            // A StateListDrawable returns the first entry whose states match. Pressed and focused
            // must therefore come before StateSet.WILD_CARD, which matches any state and acts as
            // the default.
            gc.drawableButtonAfval.addState(new int[]{android.R.attr.state_pressed},
                    gc.buttonAfvalSelected);
            gc.drawableButtonAfval.addState(new int[]{android.R.attr.state_focused},
                    gc.buttonAfvalSelected);
            gc.drawableButtonAfval.addState(
                    StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonGemeente = new StateListDrawable();
            gc.drawableButtonGemeente.addState(new int[]{android.R.attr.state_pressed},
                    gc.buttonGemeenteSelected);
            gc.drawableButtonGemeente.addState(new int[]{android.R.attr.state_focused},
                    gc.buttonGemeenteSelected);
            gc.drawableButtonGemeente.addState(
                    StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonAfvalAbc = new StateListDrawable();
            // This list also reacts to the selected state, not only to pressed, so a button that
            // stays selected keeps its highlight after release.
            gc.drawableButtonAfvalAbc.addState(new int[]{
                            android.R.attr.state_pressed,
                            android.R.attr.state_selected}, gc.buttonAfvalAbcSelected);
            gc.drawableButtonAfvalAbc.addState(
                    new int[]{android.R.attr.state_selected},
                    gc.buttonAfvalAbcSelected);
            gc.drawableButtonAfvalAbc.addState(
                    new int[]{android.R.attr.state_pressed},
                    gc.buttonAfvalAbcSelected);
            gc.drawableButtonAfvalAbc.addState(
                    StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonDiftar = new StateListDrawable();
            gc.drawableButtonDiftar.addState(new int[]{
                            android.R.attr.state_pressed,
                            android.R.attr.state_selected}, gc.buttonDiftarSelected);
            gc.drawableButtonDiftar.addState(
                    new int[]{android.R.attr.state_selected},
                    gc.buttonDiftarSelected);
            gc.drawableButtonDiftar.addState(
                    new int[]{android.R.attr.state_pressed},
                    gc.buttonDiftarSelected);
            gc.drawableButtonDiftar.addState(
                    StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonTips = new StateListDrawable();
            gc.drawableButtonTips.addState(new int[]{android.R.attr.state_pressed},
                    gc.buttonTipsSelected);
            gc.drawableButtonTips.addState(new int[]{android.R.attr.state_focused},
                    gc.buttonTipsSelected);
            gc.drawableButtonTips.addState(
                    StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonNotifications = new StateListDrawable();
            gc.drawableButtonNotifications.addState(new int[]{
                    android.R.attr.state_pressed}, gc.buttonNotifSelected);
            gc.drawableButtonNotifications.addState(new int[]{
                    android.R.attr.state_focused}, gc.buttonNotifSelected);
            gc.drawableButtonNotifications.addState(StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));


            gc.drawableButtonOverAfvalwijzer = new StateListDrawable();
            gc.drawableButtonOverAfvalwijzer.addState(
                    new int[]{android.R.attr.state_pressed},
                    gc.buttonOverAfvalwijzerSelected);
            gc.drawableButtonOverAfvalwijzer.addState(
                    new int[]{android.R.attr.state_focused},
                    gc.buttonOverAfvalwijzerSelected);
            gc.drawableButtonOverAfvalwijzer.addState(StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonReportGarbage = new StateListDrawable();
            gc.drawableButtonReportGarbage.addState(new int[]{
                    android.R.attr.state_pressed},
                    gc.buttonReportGarbageSelected);
            gc.drawableButtonReportGarbage.addState(
                    new int[]{android.R.attr.state_focused},
                    gc.buttonReportGarbageSelected);
            gc.drawableButtonReportGarbage.addState(StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            // Submenu buttons
            gc.drawableButtonOverview = new StateListDrawable();
            // The submenu lists (overview, scheidings, welcome, contact, extra info) all share the
            // one buttonSubmenuSelected drawable for their highlighted states.
            gc.drawableButtonOverview.addState(new int[]{
                            android.R.attr.state_pressed,
                            android.R.attr.state_selected}, gc.buttonSubmenuSelected);
            gc.drawableButtonOverview.addState(
                    new int[]{android.R.attr.state_selected},
                    gc.buttonSubmenuSelected);
            gc.drawableButtonOverview.addState(
                    new int[]{android.R.attr.state_pressed},
                    gc.buttonSubmenuSelected);
            gc.drawableButtonOverview.addState(
                    StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonScheidings = new StateListDrawable();
            gc.drawableButtonScheidings.addState(new int[]{
                            android.R.attr.state_pressed,
                            android.R.attr.state_selected}, gc.buttonSubmenuSelected);
            gc.drawableButtonScheidings.addState(
                    new int[]{android.R.attr.state_selected},
                    gc.buttonSubmenuSelected);
            gc.drawableButtonScheidings.addState(
                    new int[]{android.R.attr.state_pressed},
                    gc.buttonSubmenuSelected);
            gc.drawableButtonScheidings.addState(
                    StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonWelcome = new StateListDrawable();
            gc.drawableButtonWelcome.addState(new int[]{
                            android.R.attr.state_pressed,
                            android.R.attr.state_selected}, gc.buttonSubmenuSelected);
            gc.drawableButtonWelcome.addState(
                    new int[]{android.R.attr.state_selected},
                    gc.buttonSubmenuSelected);
            gc.drawableButtonWelcome.addState(
                    new int[]{android.R.attr.state_pressed},
                    gc.buttonSubmenuSelected);
            gc.drawableButtonWelcome.addState(
                    StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonContact = new StateListDrawable();
            gc.drawableButtonContact.addState(new int[]{
                            android.R.attr.state_pressed,
                            android.R.attr.state_selected}, gc.buttonSubmenuSelected);
            gc.drawableButtonContact.addState(
                    new int[]{android.R.attr.state_selected},
                    gc.buttonSubmenuSelected);
            gc.drawableButtonContact.addState(
                    new int[]{android.R.attr.state_pressed},
                    gc.buttonSubmenuSelected);
            gc.drawableButtonContact.addState(
                    StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonExtraInfo = new StateListDrawable();
            gc.drawableButtonExtraInfo.addState(new int[]{
                            android.R.attr.state_pressed,
                            android.R.attr.state_selected}, gc.buttonSubmenuSelected);
            gc.drawableButtonExtraInfo.addState(
                    new int[]{android.R.attr.state_selected},
                    gc.buttonSubmenuSelected);
            gc.drawableButtonExtraInfo.addState(
                    new int[]{android.R.attr.state_pressed},
                    gc.buttonSubmenuSelected);
            gc.drawableButtonExtraInfo.addState(
                    StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonMonth = new StateListDrawable();
            gc.drawableButtonMonth.addState(
                    new int[]{android.R.attr.state_pressed},
                    gc.buttonMonthSelected);
            gc.drawableButtonMonth.addState(
                    new int[]{android.R.attr.state_focused},
                    gc.buttonMonthSelected);
            gc.drawableButtonMonth.addState(StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonSend = new StateListDrawable();
            gc.drawableButtonSend
                    .addState(new int[]{android.R.attr.state_pressed},
                            gc.buttonSendSelected);
            gc.drawableButtonSend
                    .addState(new int[]{android.R.attr.state_focused},
                            gc.buttonSendSelected);
            gc.drawableButtonSend.addState(StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            // The reset-postcode and reset-photo buttons reuse buttonSendSelected for their
            // pressed and focused states.
            gc.drawableButtonResetPostcode = new StateListDrawable();
            gc.drawableButtonResetPostcode.addState(new int[]{android.R.attr.state_pressed},
                    gc.buttonSendSelected);
            gc.drawableButtonResetPostcode
                    .addState(new int[]{android.R.attr.state_focused},
                            gc.buttonSendSelected);
            gc.drawableButtonResetPostcode.addState(StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));

            gc.drawableButtonResetPhoto = new StateListDrawable();
            gc.drawableButtonResetPhoto.addState(new int[]{android.R.attr.state_pressed},
                    gc.buttonSendSelected);
            gc.drawableButtonResetPhoto
                    .addState(new int[]{android.R.attr.state_focused},
                            gc.buttonSendSelected);
            gc.drawableButtonResetPhoto.addState(StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(R.color.defaultCustomNonSelected)));

            // buttonExit has the non-selected color, so this button looks the same when pressed,
            // focused or idle. The same holds for the change-language, first photo and camera-roll
            // lists, which use buttonTick, buttonPhoto and buttonCameraRoll.
            gc.drawableButtonExit = new StateListDrawable();
            gc.drawableButtonExit
                    .addState(new int[]{android.R.attr.state_pressed},
                            gc.buttonExit);
            gc.drawableButtonExit
                    .addState(new int[]{android.R.attr.state_focused},
                            gc.buttonExit);
            gc.drawableButtonExit.addState(StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonChangeLanguage = new StateListDrawable();
            gc.drawableButtonChangeLanguage
                    .addState(new int[]{android.R.attr.state_pressed},
                            gc.buttonTick);
            gc.drawableButtonChangeLanguage
                    .addState(new int[]{android.R.attr.state_focused},
                            gc.buttonTick);
            gc.drawableButtonChangeLanguage.addState(StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonPhoto = new StateListDrawable();
            gc.drawableButtonPhoto
                    .addState(new int[]{android.R.attr.state_pressed},
                            gc.buttonPhoto);
            gc.drawableButtonPhoto
                    .addState(new int[]{android.R.attr.state_focused},
                            gc.buttonPhoto);
            gc.drawableButtonPhoto.addState(StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonCameraRoll = new StateListDrawable();
            gc.drawableButtonCameraRoll
                    .addState(new int[]{android.R.attr.state_pressed},
                            gc.buttonCameraRoll);
            gc.drawableButtonCameraRoll
                    .addState(new int[]{android.R.attr.state_focused},
                            gc.buttonCameraRoll);
            gc.drawableButtonCameraRoll.addState(StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonGps = new StateListDrawable();
            // The reverse of the other lists: the checked state shows the non-selected color and
            // every other state shows the selected color.
            gc.drawableButtonGps
                    .addState(new int[]{android.R.attr.state_checked},
                            new ColorDrawable(getResources().getColor(
                                    R.color.defaultCustomNonSelected)));
            gc.drawableButtonGps.addState(StateSet.WILD_CARD,
                    new ColorDrawable(selectedColor));
            // Text colors for toggles: checked uses the selected color, anything else white. The
            // empty state array matches all states, so it must stay last.
            gc.clsToggle = new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_checked}, // enabled
                    new int[]{}},
                    new int[]{
                            selectedColor,
                            Color.parseColor("#FFFFFF")
                    });

            // This second assignment replaces the pressed/focused drawableButtonPhoto built above,
            // so gc keeps the version keyed on the checked state.
            gc.drawableButtonPhoto = new StateListDrawable();
            gc.drawableButtonPhoto
                    .addState(new int[]{android.R.attr.state_checked},
                            new ColorDrawable(selectedColor));
            gc.drawableButtonPhoto.addState(StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));
            // The reverse of clsToggle: white when checked, the selected color otherwise.
            gc.clsToggle2 = new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_checked}, // enabled
                    new int[]{}},
                    new int[]{
                            Color.parseColor("#FFFFFF"),
                            selectedColor
                    });


            // buttonFirst has the selected color, so this list and the battery-optimization list
            // below highlight when pressed or focused.
            gc.drawableButtonFirst = new StateListDrawable();
            gc.drawableButtonFirst.addState(new int[]{android.R.attr.state_pressed},
                    gc.buttonFirst);
            gc.drawableButtonFirst.addState(new int[]{android.R.attr.state_focused},
                    gc.buttonFirst);
            gc.drawableButtonFirst.addState(StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));

            gc.drawableButtonBatteryOptimization = new StateListDrawable();
            gc.drawableButtonBatteryOptimization.addState(new int[]{android.R.attr.state_pressed},
                    gc.buttonFirst);
            gc.drawableButtonBatteryOptimization.addState(new int[]{android.R.attr.state_focused},
                    gc.buttonFirst);
            gc.drawableButtonBatteryOptimization.addState(StateSet.WILD_CARD,
                    new ColorDrawable(getResources().getColor(
                            R.color.defaultCustomNonSelected)));
            // afvalwijzer font icons provided as drawables so they will work
            // like standard icons
            gc.abFaq = stringToIcon("?");
            gc.abdrawer = stringToIcon("m");
            gc.abSettings = stringToIcon("*");
            gc.abTip = stringToIcon("T");
            gc.abLocation = stringToIcon("L");
            // The exception icon is built only when gc does not yet hold one, even during a
            // rebuild.
            if (gc.exceptionIcon == null) {
                gc.exceptionIcon = gc.initExceptionIcon(iconsPath, iconsPathDefault);
            }
            // Marks the drawables as built, so later calls skip the whole block until something
            // clears the flag.
            gc.initialized = true;

        }
    }

    /**
     * Records in "httpcontent" that the app is no longer in the foreground. It also clears
     * gc.alertContext, which onResume points at this activity.
     */
    @Override
    public void onPause() {
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("foreground", false);
        editor.commit();
        gc = ((GlobalClass) getApplication());
        gc.alertContext = null;
        super.onPause();
    }

    /**
     * Marks the app as in the foreground and clears "first_uwafval", so the first-run popup in
     * onCreate appears only until the screen has been resumed once. It then points gc.alertContext
     * at this activity and reloads the pickup registration settings and the 2FA flag from gc.jo.
     */
    @Override
    protected void onResume() {
        super.onResume();
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("first_uwafval", false);
        editor.putBoolean("foreground", true);
        editor.commit();
        gc = ((GlobalClass) getApplication());
        gc.alertContext = this;
        registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
        enabled2FA = registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1;
    }
    /**
     * Reads "changingLanguage" from the intent because onStart runs on every return to the screen.
     * A new updateTask instance is created each time, since an AsyncTask can run only once.
     */
    @Override
    public void onStart() {
        super.onStart();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            changingLanguage = extras.getBoolean("changingLanguage");
        }

        // Check update if not changing language
        if (!changingLanguage) {
            new updateTask().execute();
        }
    }

    /**
     * Shows the stored "message" preference in a dialog, then clears the message and the
     * "notification" flag. onCreate calls this only when "notification" is true.
     */
    public void showPopUp() {
        if (settings.contains("message")) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    thisActivity);
            alertDialogBuilder
                    .setCancelable(false)
                    .setTitle(
                            thisActivity.getApplicationContext().getString(
                                    R.string.app_name))
                    .setMessage(settings.getString("message", ""))
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // The flags are cleared right after the dialog is shown, without waiting for OK.
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("notification", false);
            editor.putString("message", "");
            editor.commit();
        }
    }

    /**
     * Draws a single character in the gc.afvalwijzerIcons font and the custom color onto a
     * transparent bitmap and wraps it as a drawable, so font glyphs can be used where an icon
     * drawable is expected. The TextView is never attached to a window; it is laid out by hand and
     * drawn straight onto the canvas.
     */
    public Drawable stringToIcon(String string) {
        TextView tv = new TextView(this);
        tv.setText(string);
        AfvalParser.setLayoutFont(gc.afvalwijzerIcons, tv);
        tv.setTextColor(Color.parseColor(gc.customizationColor));

        tv.setTextSize(35);
        tv.setBackgroundColor(Color.TRANSPARENT);

        int wDip = 33;
        int hDip = 33;

        // The bitmap is 38 dp wide (33 plus 5) and 33 dp high, converted to pixels with
        // AfvalParser.intToDip.
        Bitmap bitmap = Bitmap.createBitmap(AfvalParser.intToDip(this, wDip + 5),
                AfvalParser.intToDip(this, hDip), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        tv.layout(0, 0, AfvalParser.intToDip(this, hDip), AfvalParser.intToDip(
                this, wDip));
        tv.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap);
    }


    /**
     * onStop sets "killedbyAndroid" to true, and onRestart or onDestroy set it back to false. If
     * the process ends after onStop without either of those, the next onCreate finds the flag
     * still true and routes to DeviceSelector.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();

    }

    /**
     * Sets the flag that onCreate checks; it stays true only if neither onRestart nor onDestroy
     * follows.
     */
    @Override
    public void onStop() {
        super.onStop();
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }

    /**
     * Returning to a stopped instance clears the flag, because this instance is still alive.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();

    }

    /**
     * Builds the whole screen in a fixed order. First come lifecycle and data checks with early
     * exits, then translations, layout and toolbar, the custom color, shared drawables, preference
     * updates and the drawer menu. Last come the pickup list, news gallery, waste-type gallery,
     * map and first-run popup. setContentView must run before any findViewById, and
     * screenCustomization before fixPositioning, because it fills gc.background and gc.banner.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("httpcontent", 0);
        // The flag is cleared before redirecting, so the next creation proceeds normally; return
        // stops all further setup.
        if (settings.getBoolean("killedbyAndroid", false)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();
            Intent deviceSelectorIntent = new Intent(this, DeviceSelector.class);
            startActivity(deviceSelectorIntent);
            finish();
            return;

        }
        gc = ((GlobalClass) getApplication());

        // A pending notification message is shown before the rest of the screen is built.
        if (settings.getBoolean("notification", false)) {
            showPopUp();

        }

        mHandler = new Handler() {
        };
        jo = gc.jo;

        // Without parsed data, the stored "jsonobject" is cleared, the device is unregistered from
        // the server and the user is sent to postcode selection.
        if (jo == null) {
            // no data available, unregister from server.

            settings = getSharedPreferences("httpcontent", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("jsonobject", "");
            editor.commit();

            // Unregister from FCM
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        // The token arrives asynchronously. This callback unregisters with the
                        // fetched token, while the unregister call after this listener runs at
                        // once with whatever regId holds at that moment.
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w("AFVALWIJZER_FCM", "Fetching FCM registration token failed", task.getException());
                                return;
                            }
                            // Get new FCM registration token
                            regId = task.getResult();
                            MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);

                        }
                    });
            MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);

            // CLEAR_TOP plus finish and return ends this screen before any view is created.
            Intent postcodeSelect = new Intent(getApplicationContext(), TabPostcodeSelect.class);
            postcodeSelect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(postcodeSelect);
            finish();
            return;
        }

        // From here on, onCreate relies on jo being non-null.
        registrationPickupData = jo.getData().getInfo().getRegistrationPickupData();

        enabled2FA = registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1;

        // reset cache versions if app has been upgraded
        if (Integer.parseInt(settings.getString("version", "1000")) < Integer
                .parseInt(getResources().getString(R.string.version))) {
            // upgraded
            SharedPreferences.Editor editor = settings.edit();
            // After an app upgrade all three cached versions become "0", which is not the "empty"
            // marker. The next updateTask therefore treats any differing server version as a
            // change and refreshes.
            editor.putBoolean("appUpgraded", true);
            appUpgraded = true;
            editor.putString("cacheVersionAfvaldata", "0");
            editor.putString("cacheVersionContent", "0");
            editor.putString("cacheVersionIcons", "0");
            editor.commit();
        } else {
            // Reached when the stored version is not lower than the app's; an absent "version"
            // here means a fresh install. When no version is stored, the comparison above uses
            // "1000".
            if (settings.getString("version", "").isEmpty()) {
                // newly installed
                justInstalled = true;
            }
        }

        // Capitalize the first letter of each word of some translations
        if (jo != null && jo.getResponse().equalsIgnoreCase("OK") && jo.getData().getTranslationMap() != null &&
                jo.getData().getTranslationMap().getResponse().equalsIgnoreCase("OK")) {
            // The translations come from the data. The listed menu and title keys are rewritten
            // with each word capitalized through AfvalParser.FirstLetterEachWordToCap; keys absent
            // from the map are skipped.
            gc.translations = jo.getData().getTranslationMap().getData();
            String tmp_string = "";
            tmp_string = gc.translations.get("HOME");
            if (tmp_string != null) {
                tmp_string = AfvalParser.FirstLetterEachWordToCap(tmp_string);
                gc.translations.put("HOME", tmp_string);
            }
            tmp_string = gc.translations.get("WASTE");
            if (tmp_string != null) {
                tmp_string = AfvalParser.FirstLetterEachWordToCap(tmp_string);
                gc.translations.put("WASTE", tmp_string);
            }
            tmp_string = gc.translations.get("COMMUNITY");
            if (tmp_string != null) {
                tmp_string = AfvalParser.FirstLetterEachWordToCap(tmp_string);
                gc.translations.put("COMMUNITY", tmp_string);
            }
            tmp_string = gc.translations.get("TIPS_HOME");
            if (tmp_string != null) {
                tmp_string = AfvalParser.FirstLetterEachWordToCap(tmp_string);
                gc.translations.put("TIPS_HOME", tmp_string);
            }
            tmp_string = gc.translations.get("REPORT_GARBAGE_TITLE");
            if (tmp_string != null) {
                tmp_string = AfvalParser.FirstLetterEachWordToCap(tmp_string);
                gc.translations.put("REPORT_GARBAGE_TITLE", tmp_string);
            }
            tmp_string = gc.translations.get("NEWS");
            if (tmp_string != null) {
                tmp_string = AfvalParser.FirstLetterEachWordToCap(tmp_string);
                gc.translations.put("NEWS", tmp_string);
            }
            tmp_string = gc.translations.get("SETTINGS");
            if (tmp_string != null) {
                tmp_string = AfvalParser.FirstLetterEachWordToCap(tmp_string);
                gc.translations.put("SETTINGS", tmp_string);
            }
            tmp_string = gc.translations.get("FAQ");
            if (tmp_string != null) {
                tmp_string = AfvalParser.FirstLetterEachWordToCap(tmp_string);
                gc.translations.put("FAQ", tmp_string);
            }
            tmp_string = gc.translations.get("CHANGE_POSTCODE");
            if (tmp_string != null) {
                tmp_string = AfvalParser.FirstLetterEachWordToCap(tmp_string);
                gc.translations.put("CHANGE_POSTCODE", tmp_string);
            }

        } else {
            // Without an OK translation response, gc.translations is set to null.
            gc.translations = null;
        }

        // Allow network access on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The relaxed policy applies to the thread that calls setThreadPolicy, which here is the
        // UI thread.
        StrictMode.setThreadPolicy(policy);

        new HttpSpul(Translate.getTranslation(this,"globalnew"));
        setContentView(R.layout.main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Read before the "showmapoverlay" update further down, so this run uses the value stored
        // by the previous run.
        showOverlay = settings.getBoolean("showmapoverlay", true);

        String customColor = "";

        // The custom color is "#" plus the server's value when the customization response is OK
        // and a color is present. Otherwise it stays "", and the fixed fallback color below is
        // used.
        if (jo != null && jo.getResponse().equalsIgnoreCase("OK")) {
            if (jo.getData().getOptions().getCustomization() != null &&
                    jo.getData().getOptions().getCustomization().getResponse().equalsIgnoreCase("OK") &&
                    jo.getData().getOptions().getCustomization().getData().getCustomColor() != null) {
                customColor = "#" + jo.getData().getOptions().getCustomization().getData().getCustomColor();
            }
        }

        if (customColor != null && !customColor.equals("#") && !customColor.equals("")) {
            gc.customizationColor = customColor;
        } else {
            gc.customizationColor = "#8bb0eb";
        }

        Bundle extras;
        extras = getIntent().getExtras();
        // A language change clears gc.initialized, so screenCustomization below rebuilds all
        // drawables.
        if (extras != null) {
            changingLanguage = extras.getBoolean("changingLanguage");
            // if language is changed re-initialize colors
            if (changingLanguage) {
                gc.initialized = null;
            }
        }

        // region customizations
        screenCustomization();
        // endregion customizations

        settings = getSharedPreferences("httpcontent", 0);

        // retrieve device type & info
        deviceType = "Tablet";
        // The device info is the brand and the model joined by "_", with spaces removed. The
        // device type is fixed to "Tablet" for this screen.
        deviceInfo = Build.BRAND.replaceAll(" ", "") + "_" + Build.MODEL.replaceAll(" ", "");

        Info generalPostcodeInfo = jo.getData().getInfo();
        postcode = generalPostcodeInfo.getPostcode();
        street = generalPostcodeInfo.getStraat();
        huisnummer = generalPostcodeInfo.getHuisnummer();
        toevoeging = generalPostcodeInfo.getLetter();
        plaats = jo.getData().getInfo().getPlaats();

        // Capitalize plaats
        if (plaats.length() > 1) {
            // Only the first character is upper-cased, and only when the name has more than one
            // character: "abc" becomes "Abc".
            plaats = (plaats.substring(0, 1)).toUpperCase() + plaats.substring(1);
        }

        // left sided drawer initials
        String streetDrawer = street + " " + huisnummer.toLowerCase() + " " + toevoeging;
        // Address lines for the drawer header. They are stored in preferences and read back when
        // the drawer rows are built.
        String postcodeDrawer = postcode.toUpperCase() + " " + plaats;

        // Fetch the FCM token and store it
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    // Task listeners added this way run on the main thread, so this runs after
                    // onCreate has returned. It overwrites "regId" with the fetched token, using
                    // apply.
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("AFVALWIJZER_FCM", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        regId = task.getResult();

                        // Save the reg_id into the shared preferences
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("regId", regId);
                        editor.apply();
                    }
                });

        // This stores the regId field as it is now; the token callback above replaces it later.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("regId", regId);
        editor.putString("deviceInfo", deviceInfo);
        editor.putString("deviceType", deviceType);
        editor.putString("postcodeLat", jo.getData().getInfo().getLatitude());
        editor.putString("postcodeLon", jo.getData().getInfo().getLongitude());

        editor.putString("version", getResources().getString(R.string.version));
        editor.putString("gemeente", jo.getData().getGemeente());
        // Location is allowed only when the location option is on and the postcode containers
        // returned OK. The result also sets "showmapoverlay", which the next creation reads.
        Boolean location = jo.getData().getOptions().getLocation().getData()
                && jo.getData().getPostcodeContainers().getResponse().equalsIgnoreCase("OK");
        editor.putBoolean("locationAllowed", location);
        if (!location) {
            editor.putBoolean("showmapoverlay", false);
        } else {
            editor.putBoolean("showmapoverlay", true);
        }
        editor.putString("streetDrawer", streetDrawer);
        editor.putString("postcodeDrawer", postcodeDrawer);
        // The menu order is built here. Each optional entry is added only when its data is
        // present, and exceptions from absent data are swallowed, so the entry is simply left out.
        menuItems = new ArrayList<String>();

        // menu titles

        int i = 0;

        menuItems.add(i++, "home");

        if (jo.getData().getMededelingen().getResponse().equalsIgnoreCase("OK")) {
            menuItems.add(i++, "news");
        }

        try {
            pushData pushdata = gc.jo.getData().getPushData();
            if (pushdata != null && pushdata.getResponse().equalsIgnoreCase("OK")) {
                if (pushdata.getData().size() > 0) {
                    menuItems.add(i++, "lastmessages");
                }
            }
        } catch (Exception e) {/** Push Notificatie not available**/}

        menuItems.add(i++, "uwafval");


        try {
            HashMap<String, ArrayList<String>> afvalabc = gc.jo.getData().getAfvalABC();
            if (afvalabc != null && afvalabc.keySet().size() > 0) {
                menuItems.add(i++, "afvalabc");
            }
        } catch (Exception e) {/** AfvalABC not available**/}

        menuItems.add(i++, "scheidingsinfo");
        menuItems.add(i++, "sendtip");
        menuItems.add(i++, "takepicture");

        try {
            if (jo.getData().getOptions().getAfvalshop() != null && jo.getData().getOptions().getAfvalshop().getData()) {
                menuItems.add(i++, "afvalshop");
            }
        } catch (Exception e) {/** AfvalShop not available**/}
        try {
            if (jo.getData().getInfo().isDiftar_visible()) {
                menuItems.add(i++, "diftar");
            }
        } catch (Exception e) {/** No DIFTAR data**/}

        if (!jo.getData().getOverafval().getResponse().equalsIgnoreCase("NOK")) {
            menuItems.add(i++, "faq");
        }

        if (!jo.getData().getUwgemeente().getResponse().equalsIgnoreCase("NOK")) {
            menuItems.add(i++, "uwgemeente");
        }

        menuItems.add(i++, "notifications");

        // External links are inserted as a block starting at index position - 1. A null position
        // defaults to 2, which puts the links right after "home". A position at or beyond the list
        // size is clamped to the size, so the block starts at the last index and "notifications"
        // moves behind it. The offset grows with each link, which keeps the links in their given
        // order.
        if(jo.getData().getInfo().getExtra_menu_links() != null){
            Integer extra_menu_links_position = jo.getData().getInfo().getExtra_menu_links_position();
            if(extra_menu_links_position == null){
                extra_menu_links_position = 2;
            } else if(extra_menu_links_position >= menuItems.size()){
                extra_menu_links_position = menuItems.size();
            }
            Integer offset = extra_menu_links_position - 1;
            for (MenuLink each_link: jo.getData().getInfo().getExtra_menu_links())  {
                menuItems.add(offset, "EXTERNAL-MENU-LINK_" + each_link.getId());
                offset ++;
            }
        }

        // The list is stored as JSON in "menuNames" and read back a few lines below, so the drawer
        // is built from the stored copy.
        String menuNames = gson.toJson(menuItems);
        editor.putString("menuNames", menuNames);
        editor.commit();

        // After an upgrade or a fresh install the device token is registered again; failures are
        // ignored.
        if (appUpgraded || justInstalled){
            // need to register again for notifications
            try{
                HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
            }
            catch (Exception e){
                // Do nothing
            }
        }

        Log.d("TabMain-jsonNotif-DEBUG", "JSON IN SETTINGS:" + settings.getString("jsonNotif", ""));
        settingsJsonPush = getSharedPreferences("jsonpushnotif", 0);
        Log.d("TabMain-jsonNotif-DEBUG", "JSON IN SETTINGS 2:" + settingsJsonPush.getString("jsonNotif", ""));
        // A push payload kept in the separate "jsonpushnotif" preferences is copied into
        // "httpcontent" only when "httpcontent" has none.
        if (settings.getString("jsonNotif", "").isEmpty() && !settingsJsonPush.getString("jsonNotif", "").isEmpty()){
            SharedPreferences.Editor editor1 = settings.edit();
            editor1.putString("jsonNotif", settingsJsonPush.getString("jsonNotif", ""));
            editor1.commit();
        }

        AfvalParser.setStatusBarColor(thisActivity, gc);

        // initialization for drawer

        dataList = new ArrayList<DrawerItem>();

        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);


        settings.getString("menuList", "");

        Gson gson1 = new GsonBuilder().create();
        // Gson reads the JSON array back as an ArrayList holding the strings written above.
        menuItems = gson1.fromJson(settings.getString("menuNames", ""), ArrayList.class);


        // first element shows the address
        dataList.add(new DrawerItem(settings.getString("streetDrawer", ""),
                settings.getString("postcodeDrawer", ""),
                R.drawable.menu_select));

        // homeposition is the drawer row of "home", counting the address header as row 0, and is
        // passed to CustomDrawerAdapter. For that reason i restarts at 1.
        int homeposition = 0;
        i = 1;
        for (String item : menuItems) {

            if (item.equals("home")) {
                dataList.add(new DrawerItem(
                        Translate.getTranslation(this,
                                (toLangKey(item))), R.drawable.menu_select_dot));
                Log.d("translation", Translate.getTranslation(this, (toLangKey(item))));
                homeposition = i;
            }else{
                // External entries show the MenuLink found by the id after the 19-character
                // prefix. Other entries show the translation of their toLangKey key.
                if(item.startsWith("EXTERNAL-MENU-LINK_")){
                    String id = item.substring(19);
                    MenuLink menu_link = gc.jo.getData().getInfo().getMenu_link(id);
                    dataList.add(new DrawerItem(menu_link, R.drawable.menu_select));
                } else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, (toLangKey(item))), R.drawable.menu_select));
                }
            }
            i++;

        }
        // initialize left sided drawer
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The adapter receives the address row plus one row per menu item, in the same order that
        // selectItem uses to resolve positions.
        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
                dataList, homeposition);

        mDrawerList.setAdapter(adapter);

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // enable ActionBar app icon to behave as action to toggle nav drawer
        mDrawerToggle = new ActionBarDrawerToggle(this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                toolbar,                  /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {
            // Both drawer callbacks invalidate the options menu so it is rebuilt for the new
            // drawer state.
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
        // The drawer arrow uses the fixed defaultCustomSelected resource color, not the custom
        // color.
        mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

        ImageView logo = toolbar.findViewById(R.id.toolbar_image);
        // Tapping the toolbar logo starts a new TabMain and finishes the current one.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openTabMain = new Intent(thisActivity, TabMain.class);
                thisActivity.startActivity(openTabMain);
                thisActivity.finish();
                runAnimation();
            }
        });
        //HEADER LINE TOP
        View view = this.findViewById(R.id.underline);
        view.setBackgroundColor(Color.parseColor(gc.customizationColor));


        // Fix positions on screen
        fixPositioning();

        TextView tabTitelMededelingen = this.findViewById(R.id.textView1);
        TextView tabTitelNieuws = this.findViewById(R.id.textView3);
        TextView tabTitelUwAfval = this.findViewById(R.id.textView4);
        AfvalParser.setLayoutFont(gc.fontTitle, tabTitelMededelingen, tabTitelNieuws, tabTitelUwAfval);

        //LIST VIEW
        AfvalParser parser;
        // A next-year response starting with "OK" makes initializeParser receive true. Apart from
        // that flag, both branches create the parser the same way.
        String nextYearResponse = jo.getData().getOptions().getNextYear().getResponse();

        if (nextYearResponse.startsWith("OK")) {
            parser = new AfvalParser();
            parser.initializeParser(this, jo, true);
        } else {
            parser = new AfvalParser();
            parser.initializeParser(this, jo, false);
        }
        // The first four pickup days feed the compact list; ophaaldagAdapter binds each row.
        ArrayList<OphaaldagenEntry> ophaaldagen_info = parser
                .getFirstOphaaldagen(4);

        ophaaldagAdapter adapter = new ophaaldagAdapter(this,
                R.layout.cell_maandoverzicht_row_tablet_tiny, ophaaldagen_info);


        ListView ophaaldagen_list = findViewById(R.id.listView1);
        ophaaldagen_list.setAdapter(adapter);

        String start_date = "";
        String expiration_date = "";


        typesListMededelingen = parser.getMededelingen();

        // Keeps the news items whose start date is before now and whose expiration date is after
        // now. "0000-00-00" in either field means no limit on that side.
        for (MededelingenEntry item : typesListMededelingen) {


            start_date = item.getStart_date();
            expiration_date = item.getExpiration_date();


            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            Date date = new Date();
            date.getDate();
            Date startDate = new Date();
            Date expirationDate = new Date();
            try {
                startDate = formatter.parse(start_date);
                expirationDate = formatter.parse(expiration_date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (((startDate.before(date) || start_date.equals("0000-00-00")) &&
                    (expirationDate.after(date) || expiration_date.equals("0000-00-00")))) {

                DateCheckedListMededelingen.add(item);
            }

        }
        galleryMededelingen = findViewById(R.id.galleryMededelingen);
        // The gallery adapter and the click handler both read DateCheckedListMededelingen, so
        // gallery positions are indexes into the filtered list.
        galleryMededelingenAdapter galleryAdapterMededelingen = new galleryMededelingenAdapter(
                this, R.layout.cell_tab_gallery_mededelingen_row,
                DateCheckedListMededelingen);

        galleryMededelingen.setAdapter(galleryAdapterMededelingen);

        mDotsLayout2 = findViewById(R.id.image_count2);


        // One dot per filtered news item; the dots are plain TextViews holding a bullet character
        // in light grey.
        mDotsCount2 = galleryMededelingen.getAdapter().getCount();


        mDotsText2 = new TextView[mDotsCount2];

        for(int j=0; j < mDotsCount2; j++){
            mDotsText2[j] = new TextView(this);
            mDotsText2[j].setText("●");
            mDotsText2[j].setTextSize(15);
            AfvalParser.setLayoutFont(gc.fontSubtitle, mDotsText2[j]);
            mDotsText2[j].setTextColor(Color.LTGRAY);

            mDotsLayout2.addView(mDotsText2[j]);
        }

        galleryMededelingen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView adapter ,View v, int position, long arg3)
            {

                // All dots are first reset to grey; then only the dot at the selected position
                // takes the custom color.
                for(int offset = 0; offset < mDotsCount2; offset++) {
                    mDotsText2[offset].setTextColor(Color.LTGRAY);

                }

                mDotsText2[position].setTextColor(Color.parseColor(gc.customizationColor));

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
        });


        galleryMededelingen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int vposition, long id) {
                // Opens a full-width dialog for the tapped news item, 700 dp high, showing its
                // date, title, optional top image and HTML body.
                final Dialog newsDialog = new Dialog(thisActivity, R.style.NewDialog);
                newsDialog.requestWindowFeature(1);
                newsDialog.setContentView(R.layout.mfdialog);
                newsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(thisActivity,700));

                String dateStr = DateCheckedListMededelingen.get(vposition).getDate();
                String title = DateCheckedListMededelingen.get(vposition).getTitle();
                String content = DateCheckedListMededelingen.get(vposition).getText();
                String topImage = DateCheckedListMededelingen.get(vposition).getTopImage();
                String convertedDate;
                // The "yyyy-MM-dd" date is reversed to day-month-year: the parts a, b, c of
                // "a-b-c" become "c-b-a". Fewer than three parts throws, and the raw date is shown
                // instead.
                try {
                    List<String> dateList = Arrays.asList(dateStr.split("-"));
                    convertedDate = dateList.get(2) + "-" + dateList.get(1) + "-" + dateList.get(0);
                } catch (Exception exception) {
                    convertedDate = DateCheckedListMededelingen.get(vposition).getDate();
                }

                Bitmap decodedImageBitmap = null;
                ImageView top_image = newsDialog.findViewById(R.id.top_image);
                if(topImage != null && !topImage.isEmpty()){
                    try {
                        // topImage is split at commas, and the piece after the first comma is
                        // Base64-decoded into a bitmap. Failures are logged, and the image view
                        // keeps its layout visibility.
                        String[] separatedData = topImage.split(",");
                        byte[] decodedString = Base64.decode(separatedData[1], Base64.DEFAULT);
                        decodedImageBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    } catch (Exception exception){
                        Log.d("ERROR_DECODING_IMAGE", "Error decoding image while clicking on a news(phone):" + exception.getMessage());
                    }
                }

                if(decodedImageBitmap != null){
                    top_image.setImageBitmap(decodedImageBitmap);
                    top_image.setVisibility(View.VISIBLE);
                }

                TextView datumText = newsDialog.findViewById(R.id.date);
                datumText.setText(convertedDate);
                datumText.setTextSize(15);
                datumText.setTypeface(datumText.getTypeface(), Typeface.BOLD);

                TextView contentTitle = newsDialog.findViewById(R.id.title);
                contentTitle.setText(title);

                contentTitle.setTextColor(Color.parseColor(gc.customizationColor));

                contentTitle.setTextSize(25);
                AfvalParser.setLayoutFont(gc.fontSubtitle, contentTitle);

                WebView contentText = newsDialog.findViewById(R.id.content);
                String header = "<style type=\"text/css\"> " +
                        "@font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}" +
                        "body {font-family: OpenSans-Light;}" +
                        "a {color:" + gc.customizationColor + ";}\n" +
                        "</style>";
                contentText.loadDataWithBaseURL("file:///android_asset/", header + content, "text/html", "utf-8", "");
                contentText.getSettings().setJavaScriptEnabled(true);


                // The close area and the cross button both dismiss the dialog.
                LinearLayout closeArea = newsDialog.findViewById(R.id.linearcross);
                closeArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newsDialog.dismiss();
                    }
                });

                ImageButton closeButton = newsDialog.findViewById(R.id.cross);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newsDialog.dismiss();
                    }
                });
                newsDialog.show();
            }
        });

        // ophaaldagAdapter reads typesList when rows are drawn, and the icons built next depend on
        // it too.
        typesList = parser.getScheidingsinfo();

        icons = generateIconsArray(typesList);

        gallery = findViewById(R.id.gallery1);

        scheidingsAdapter tmpAdapter = new scheidingsAdapter(this,
                R.layout.cell_tab_scheidingsinfo_row, typesList);
        gallery.setAdapter(tmpAdapter);
        // The gallery starts on the third item, but only when there are more than two items;
        // otherwise it keeps the adapter's default selection.
        final int startingpos = 2;
        if (typesList.size() > startingpos) {
            gallery.setSelection(startingpos);
        }
        this.addListenerOnListbox(gallery);


        // Display a message if coming from a previous screen
        if (settings.getBoolean("fromBack", false)) {
            // The "fromBack" flag is cleared before the toast is shown, so the message appears
            // once each time the flag is set.
            editor = settings.edit();
            editor.putBoolean("fromBack", false);
            editor.commit();

            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

            TextView title_message = layout.findViewById(R.id.title_message);
            title_message.setText(Translate.getTranslation(this, "CLOSE_TITLE"));
            TextView text_message = layout.findViewById(R.id.text_message);
            text_message.setText(Translate.getTranslation(this, "CLOSE_DESCRIPTION"));

            Toast toast = new Toast(thisActivity);
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0 /*xOffset*/, 0 /*yOffset*/);
            toast.setDuration(Toast.LENGTH_LONG);
            AfvalParser.setLayoutFont(gc.fontText, title_message, text_message);
            toast.setView(layout);
            toast.show();
        }

        // Defaults to true. onResume sets it false, so the popup below appears only until the
        // screen has been resumed once.
        boolean firstRun = settings.getBoolean("first_uwafval", true);

        // Computed once, before the map and popup code, so the popup can choose its layout.
        final boolean isInDozeWhiteList = BatteryOptimizationRequest.isInDozeWhiteList(thisActivity);
        // The map is set up only when gc reports Play Services and OpenGL support; otherwise the
        // fragment is left as it is.
        if (gc.playServices && gc.openGLOk) {
            SupportMapFragment fragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview));
            SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview));
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mv = googleMap;
                    mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    UiSettings uiSettings = mv.getUiSettings();
                    uiSettings.setZoomControlsEnabled(false);
                    // All gestures and zoom controls are off, so the map acts as a static preview
                    // whose only interaction is the tap handler.
                    uiSettings.setAllGesturesEnabled(false);
                    mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng arg0) {
                            // Without fine location permission, a tap requests it with request
                            // code 1 and stays on this screen. With permission, MapViewActivity
                            // opens and receives this class's simple name in the "activity" extra.
                            if (ContextCompat.checkSelfPermission(thisActivity,
                                    Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(thisActivity,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        1);
                            } else {

                                Intent intent = new Intent(
                                        thisActivity,
                                        MapViewActivity.class);
                                intent.putExtra("activity", thisActivity.getClass().getSimpleName().toString());
                                thisActivity.startActivity(intent);
                                thisActivity.finish();
                            }
                        }
                    });
                    android.location.Location imLocation = new android.location.Location("Sample");
                    // Empty latitude or longitude strings become "0" before Double.valueOf, so the
                    // camera and marker fall back to 0,0.
                    imLocation.setLatitude(Double.valueOf(!jo.getData().getInfo().getLatitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLatitude() : "0"));
                    imLocation.setLongitude(Double.valueOf(!jo.getData().getInfo().getLongitude().equalsIgnoreCase("") ? jo.getData().getInfo().getLongitude() : "0"));

                    LatLng position = new LatLng(imLocation.getLatitude(), imLocation.getLongitude());
                    // The camera animates to the address at zoom level 12, and a house icon marker
                    // shows the postcode, city and street.
                    mv.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 12));
                    BitmapDescriptor bf = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);
                    String street = jo.getData().getInfo().getStraat();
                    String postcode = jo.getData().getInfo().getPostcode();
                    String city = jo.getData().getInfo().getPlaats();

                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(new LatLng(imLocation.getLatitude(), imLocation.getLongitude()))
                            .icon(bf)
                            .title("Postcode: " + postcode.toUpperCase())
                            .snippet(city + " - " + street);
                    mv.addMarker(markerOptions);
                }
            });
        }

        if (firstRun) {
            final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);

            int popup_view_byos = R.layout.popup_overlay;
            // Devices not on the battery-optimization whitelist get a popup layout that also has a
            // button to turn off the optimization.
            if (!isInDozeWhiteList) {
                popup_view_byos = R.layout.popup_overlay_battery_optimization;
            }

            LayoutInflater inflater = getLayoutInflater();
            View layout2 = inflater.inflate(popup_view_byos,
                    (ViewGroup) findViewById(R.id.popup_layout));
            final Button button2 = layout2.findViewById(R.id.popup_button);
            TextView popup_title = layout2.findViewById(R.id.popup_title);
            TextView popup_subtitle = layout2.findViewById(R.id.popup_subtitle);
            popup_title.setText(Translate.getTranslation(this, "POPUP_TITLE"));
            popup_subtitle.setText(Translate.getTranslation(this, "POPUP_DESCRIPTION"));
            button2.setText(Translate.getTranslation(this, "B_SETTINGS_POPUP"));

            AfvalParser.setLayoutFont(gc.fontText, popup_subtitle);
            AfvalParser.setLayoutFont(gc.fontButton, popup_title);
            AfvalParser.setLayoutFontButton(gc.fontButton, button2);

            LinearLayout closePopupTouchArea = layout2.findViewById(R.id.popup_close);
            button2.setTextSize(14);

            if(!isInDozeWhiteList){
                final Button disableBatteryOptimizationsDialogButton=layout2.findViewById(R.id.battery_button);
                disableBatteryOptimizationsDialogButton.setText(Translate.getTranslation(this, "BATTERY_OPTIMIZATION_MESSAGE_BUTTON"));
                disableBatteryOptimizationsDialogButton.setTextSize(13);
                disableBatteryOptimizationsDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BatteryOptimizationRequest.disableBatteryOptimizations(thisActivity);
                    }
                });
            }

            closePopupTouchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The settings button closes the popup and replaces this screen with TabNotifications.
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent openNotifications = new Intent(TabMain.this, TabNotifications.class);
                    startActivity(openNotifications);
                    finish();
                    runAnimation();
                }
            });

            dialog.setContentView(layout2);
            dialog.show();
        }

    }

    /**
     * Binds pickup-day entries to compact rows: date text, waste title and icon. Rows for
     * registrable future pickups also get a switch wired to ToggleButtonAction.
     */
    private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry> {

        private ArrayList<OphaaldagenEntry> items;

        @SuppressLint("SimpleDateFormat")
        public ophaaldagAdapter(Context context, int textViewResourceId,
                                ArrayList<OphaaldagenEntry> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        /**
         * Reuses convertView when one is given; parser is assigned a new AfvalParser on every
         * call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            SimpleDateFormat format = new SimpleDateFormat("yyyy");
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny,
                        null);
            }

            OphaaldagenEntry o = items.get(position);
            parser = new AfvalParser();

            // The date is formatted through getDatumasString and upper-cased later for the top
            // line.
            String datum = getDatumasString(o.getDate());

            if (o != null) {
                TextView topline = v.findViewById(R.id.toptext);
                TextView bottomline = (TextView) v
                        .findViewById(R.id.bottomtext);

                ImageView icoon = v.findViewById(R.id.icon);

                Switch enable_requestpickup = v.findViewById(R.id.enable_request_pickup);

                // The pickup date at midnight. For a pickup today, midnight is already before now,
                // so the switch appears only for days after today.
                Date date = gc.StringToDate(o.getDate() + " 00:00:00");
                final RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity, topline, bottomline, icoon, enable_requestpickup);

                // Hidden by default, so a recycled row that does not qualify drops a switch left
                // over from a previous binding.
                requestPickUpRow.Checkbox.setVisibility(View.INVISIBLE);
                // The switch appears only when registration is enabled, the pickup falls after
                // today and the waste type is one of the registrable types.
                if (registrationPickupData.getEnable_registration_pickup() && !date.before(new Date()) && registrationPickupData.getAvailable_registration_wastetypes().containsKey(o.getType())) {

                    final Boolean toggleStatus = RequestPickupTools.CheckToggleButtonStatus(gc, o.getDate(), o.getType());
                    requestPickUpRow.Checkbox .setVisibility(View.VISIBLE);
                    final OphaaldagenEntry ophaaldagen_entry = o;

                    CompoundButton.OnCheckedChangeListener onCheckedChangeListener =
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                                // The row keeps a reference to its listener through
                                // setCheckboxAction before the action runs.
                                requestPickUpRow.setCheckboxAction(this);
                                ToggleButtonAction(requestPickUpRow, ophaaldagen_entry, isChecked);
                            }
                        };
                    // The initial state comes from RequestPickupTools for this date and type. It
                    // is set before this row's listener is attached.
                    requestPickUpRow.setCheckboxValue(toggleStatus);
                    requestPickUpRow.Checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
                }

                AfvalParser.setLayoutFont(gc.fontSubtitle, bottomline, topline);

                if (topline != null) {

                    topline.setText(datum.toUpperCase());

                    if (bottomline != null) {
                        bottomline.setText("");
                        // The bottom line takes the upper-cased title of the first typesList entry
                        // whose icon name equals the pickup type, ignoring case.
                        for (ScheidingsinfoEntry entry : typesList) {
                            if (o.getType().equalsIgnoreCase(entry.getIconName())) {
                                bottomline.setText("" + entry.getAfvalTitle().toUpperCase());
                                break;
                            }
                        }
                        // If no type matches, the text stays empty, and the entry's own type name
                        // is shown in upper case instead.
                        if (bottomline.getText().length() == 0) {

                            bottomline.setText((o.getNameType().substring(0, 1).toUpperCase() + o
                                    .getNameType().substring(1).toLowerCase()).toUpperCase());
                        }
                    }

                    if (icoon != null) {
                        int resID;

                        resID = getResources().getIdentifier(
                                o.getType().toLowerCase() + "_100", "drawable",
                                "nl.rentara.mip.android");

                        // The icon lookup follows the same order as generateIconsArray: custom
                        // folder, default folder, then bundled resource.
                        Bitmap bmpC = BitmapFactory.decodeFile(iconsPath
                                + o.getType().toLowerCase() + "_100.png");
                        Bitmap bmpD = BitmapFactory.decodeFile(iconsPathDefault + o.getType().toLowerCase()
                                + "_100.png");
                        if (bmpC != null) {
                            icoon.setImageBitmap(bmpC);
                        } else if (bmpD != null) {
                            icoon.setImageBitmap(bmpD);
                        } else {
                            icoon.setImageResource(resID);
                        }
                    }//if
                }//if
            }//if
            return v;
        }//getView
    }//ophaaldagAdapter

    /**
     * Binds each filtered news item to a gallery cell with a colored title and an HTML description
     * in a WebView.
     */
    private class galleryMededelingenAdapter extends
            ArrayAdapter<MededelingenEntry> {

        public galleryMededelingenAdapter(Context context,
                                          int textViewResourceId, List<MededelingenEntry> items) {
            super(context, textViewResourceId, items);

        }

        @SuppressWarnings("unused")
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.cell_tab_gallery_mededelingen_row,
                        null);
            }

            TextView text = view.findViewById(R.id.mededelingenTitle);
            WebView content = view.findViewById(R.id.mededelingenContent);

            content.setHorizontalScrollBarEnabled(false);
            // consume move events so the webview does not scroll
            content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Move events are consumed so the WebView cannot scroll. Other events return
                    // false and go on to the WebView's own handling.
                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    return false;
                }
            });

            // Reads from DateCheckedListMededelingen by position rather than through getItem,
            // relying on the adapter having been built over that same list.
            String title = DateCheckedListMededelingen.get(position).getTitle();
            text.setTextColor(Color.parseColor(gc.customizationColor));
            text.setText(title);

            String header ="<style type=\"text/css\"> " +
                    "@font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}" +
                    "body {font-family: OpenSans-Light;}" +
                    "</style>";
            // Uses the same font header as the news dialog, but without the link color, and shows
            // the description rather than the full text.
            content.loadDataWithBaseURL("file:///android_asset/", header + DateCheckedListMededelingen.get(position).getDescription(), "text/html", "utf-8", "");

            AfvalParser.setLayoutFont(gc.fontSubtitle, text);

            return view;
        }
    }

    /**
     * Binds waste types to gallery cells, each with an icon drawable from icons and a shortened
     * name.
     */
    private class scheidingsAdapter extends ArrayAdapter<ScheidingsinfoEntry> {

        public scheidingsAdapter(Context context, int textViewResourceId,
                                 List<ScheidingsinfoEntry> items) {
            super(context, textViewResourceId, items);

        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_tab_scheidingsinfo_row, null);
            }

            ImageView icoon = v.findViewById(R.id.imageView1);
            TextView title = v.findViewById(R.id.wasteTitleCell);

            // icons and typesList are parallel lists, so position selects the matching icon.
            icoon.setBackgroundDrawable(icons.get(position));

            ScheidingsinfoEntry o = typesList.get(position);
            String titletext = o.getAfvalName();
            // Names longer than 12 characters keep their first 10 characters plus "...": a
            // 15-character name becomes 13 characters, while a 12-character name stays whole.
            title.setText(titletext.length() > 12 ? titletext.substring(0, 10)
                    + "..." : titletext);
            AfvalParser.setLayoutFont(gc.fontText, title);
            return v;
        }
    }
}
