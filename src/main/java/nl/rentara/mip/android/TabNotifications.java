/*
 * Runs the reminder settings screen. Users switch reminders on or off, pick a time per waste type,
 * choose a collection location for some types, change the language, reset the postcode and read
 * address and version info. onCreate builds the screen in a fixed order. The handlers share the
 * fields bt, hourSet, minSet, pd, selectedItems and the toast flags. Each reminder change posts
 * one JSON document to saveNotificationsSettings. On an OK reply that JSON is cached under
 * jsonNotif in two preference files, and the row button and phoneNotif are updated.
 */
package nl.rentara.mip.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class TabNotifications extends AppCompatActivity {

    /**
     * Background step of a language change. doInBackground refreshes cached content through
     * HttpSpul.updateCache. onPostExecute then hides the progress dialog, restarts TabMain with
     * the changingLanguage extra and closes this screen. The tick handler saves the chosen code
     * under langs with commit before it starts this task.
     */
    public class updateTask extends AsyncTask<Void, Void, Void> {
        /**
         * pd is checked for null before hiding. TabMain is started before this activity finishes,
         * and the fade transition is set right after finish so it applies to this change of
         * screens.
         */
        protected void onPostExecute(Void result) {
            if (pd != null)
                pd.hide();
            Intent intent = new Intent(TabNotifications.this, TabMain.class);
            intent.putExtra("changingLanguage", true);
            startActivity(intent);
            ctx.finish();
            runFadeOutAnimation();
        }

        protected Void doInBackground(Void... params) {
            // The HttpSpul base URL comes from the translation entry globalnew, the same base that
            // every settings post in this class uses.
            HttpSpul httpspul = new HttpSpul(Translate.getTranslation(ctx, "globalnew"));
            httpspul.updateCache(TabNotifications.this, null, null, false, "0", "1");
            return null;
        }
    }

    /**
     * Set to this in onCreate and used as the Context for translations, dialogs and the network
     * check, so it is only null before onCreate reaches that point.
     */
    Activity ctx;

    private Button but_clearcache;
    private Button but_exit;

    /**
     * Wires button1, which fixPositioning labels MODIFY_POSTCODE, to wipe local state and return
     * to postcode selection. The handler unregisters the device with the stored regId and deletes
     * the cached municipality folder. It then clears the HTTP, map and translation caches, resets
     * the initialized flag and the WebView cache, and gives the shared data a new Diftar. Finally
     * it opens TabPostcodeSelect and finishes this screen.
     */
    @SuppressLint("NewApi")
    public void addListenerOnCCButton() {

        but_clearcache = findViewById(R.id.button1);
        but_clearcache.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // regId is the value onCreate read from the regId preference, so an empty string
                // is passed when the device never registered.
                MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);

                gc = (GlobalClass) getApplication().getApplicationContext();
                // The folder is filesDir/ROVA/<municipality name>; jo and gc.jo are the same
                // object after onCreate, so this path and the Diftar reset below refer to the same
                // data.
                String dir = gc.getFilesDir().getAbsolutePath() + File.separator + "ROVA" + File.separator
                        + jo.getData().getInfo().getGemeenteName();
                File file = new File(dir);
                // Deletion goes only one level deep, and File.delete returns false instead of
                // throwing, so a child that cannot be removed is skipped silently.
                if (file.exists() && file.isDirectory()) {
                    String[] children = file.list();
                    if (children != null) {
                        for (int i = 0; i < children.length; i++) {
                            File filetodelete = new File(file, children[i]);
                            filetodelete.delete();

                        }
                    }
                }
                // The folder can only be removed once it is empty; the boolean result is not
                // checked.
                file.delete();
                HttpSpul.clearCache(TabNotifications.this);
                // Each shared map is cleared before the reference is dropped, so any other holder
                // of the same map object sees it empty as well.
                if (gc.overlaysMap != null) {
                    gc.overlaysMap.clear();
                    gc.overlaysMap = null;
                }
                if (gc.translations != null) {
                    gc.translations.clear();
                    gc.translations = null;
                }
                if (gc.markersMap != null) {
                    gc.markersMap.clear();
                    gc.markersMap = null;
                }
                gc.initialized = false;
                WebViewClearCache.clearCache();
                // A newly constructed Diftar replaces the old one rather than null, so readers of
                // getDiftar still receive an object.
                gc.jo.getData().getInfo().setDiftar(new Diftar());
                Intent intent = new Intent(TabNotifications.this, TabPostcodeSelect.class);
                startActivity(intent);
                finish();
                // Called after startActivity and finish so the push-right transition applies to
                // this screen change.
                runFadeOutAnimationReset();
            }

        });

    }

    private void runFadeOutAnimationReset() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Ends the app from button2: finish is followed by System.exit(0), which stops the process at
     * once, so lifecycle callbacks queued by finish may not run.
     */
    public void addListenerOnExitButton() {

        but_exit = findViewById(R.id.button2);

        but_exit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                System.exit(0);
            }

        });

    }

    // Gemeente en Grip Locations
    boolean spGripLocationsInitialized = false;
    /**
     * Location spinner; initGripLocations assigns it even when there are no locations, so the null
     * checks elsewhere only matter before onCreate reaches that call.
     */
    CustomSpinner spGripLocations;

    /**
     * Fills the location spinner from the options list and restores the saved choice. With a null
     * or empty list it returns after finding the view, and the spinner keeps no adapter. The saved
     * index is applied only when it is not -1, and -1 is written when a reminder that needs a
     * location is switched off. Example: a saved 2 with locations A, B and C selects C and shows
     * GRIP_LOCATION C.
     */
    private void initGripLocations() {

        spGripLocations = findViewById(R.id.spinnerGripLocations);

        ArrayList<String> gripLocations = jo.getData().getOptions().getGripLocations();
        if (gripLocations == null || gripLocations.isEmpty()) {
            return;
        }
        MySpinnerAdapter dataAdapter = new MySpinnerAdapter(this, R.layout.spinnercustomtextview, gripLocations);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGripLocations.setAdapter(dataAdapter);

        if (gripLocation != -1) {
            spGripLocations.setSelection(gripLocation);
            setVisibilityGripLocations(true);
        }

        // A real user pick stores the index under gripLocation, shows the chosen name and opens
        // the time dialog. For types listed in excludedList, choosing a location is therefore the
        // first step of setting a reminder, and bt still points at the row button that triggered
        // it.
        spGripLocations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> prt, View view, int pos, long l) {
                // the first call comes from setting up the spinner, not from the user
                if (spGripLocationsInitialized) {
                    settings = getSharedPreferences(PREFS_NAME, 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("gripLocation", pos);
                    editor.commit();
                    setVisibilityGripLocations(true);
                    showDialog(TIME_DIALOG_ID);
                } else {
                    spGripLocationsInitialized = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

    }

    /**
     * Showing the label reads the spinner's current item, so the spinner needs an adapter and a
     * selection. Hiding uses INVISIBLE, so the view keeps its space in the absolute layout.
     */
    private void setVisibilityGripLocations(Boolean visible) {

        TextView txt = findViewById(R.id.textViewGripLocationSelected);
        if (visible) {
            txt.setVisibility(View.VISIBLE);
            txt.setText(Translate.getTranslation(thisActivity, "GRIP_LOCATION") + " " + spGripLocations.getSelectedItem().toString());
        } else {
            txt.setVisibility(View.INVISIBLE);
            txt.setText("");
        }

    }

    /**
     * Language code picked in the spinner but not yet applied; it is written to prefs under langs
     * only when the tick button is pressed, and becomes empty after onNothingSelected.
     */
    String languageSelected;

    /**
     * spLangs must already be set, which fixPositioning does. The listener acts only once
     * showingLanguages is true. Picking the current language (posLang) hides the tick, and any
     * other language shows it and keeps its code, so the tick is visible only while a change is
     * pending. Example: posLang 0 and a pick at index 1 shows the tick with that entry's code
     * stored.
     */
    public void addListenerOnLanguagesSpinner() {

        spLangs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> prt, View view, int pos, long l) {

                if (showingLanguages) {
                    if (pos == posLang) {
                        btTick.setVisibility(View.INVISIBLE);
                    } else {
                        LanguagesEntry item = (LanguagesEntry) spLangs.getSelectedItem();
                        languageSelected = item.getlang();

                        btTick.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                languageSelected = "";
                return;
            }
        });

    }

    /**
     * Gate for the language listener; onCreate sets it just before setSelection(posLang), so that
     * first callback lands on posLang and hides the tick.
     */
    boolean showingLanguages = false;
    /**
     * Index of the saved language in LangL; it stays 0 when the saved code is not in the list or
     * the request failed.
     */
    int posLang = 0;
    ArrayList<String> languagesList = new ArrayList<String>();

    /**
     * Applies the pending language. It shows a new blocking progress dialog with the data message,
     * which replaces the pd created in onCreate. It saves languageSelected under langs with a
     * synchronous commit, then starts updateTask, which ends by restarting the app at TabMain.
     */
    public void addListenerOnButtonTick() {

        btTick.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                pd = new ProgressDialog(TabNotifications.this);
                pd.setMessage(Translate.getTranslation(ctx, "data"));
                pd.setIndeterminate(true);
                pd.setCancelable(false);
                pd.show();

                SharedPreferences.Editor editor2 = settings.edit();
                editor2.putString("langs", languageSelected);
                editor2.commit();
                updateTask t = new updateTask();
                t.execute();

            }

        });

    }

    /**
     * Shared progress dialog. onCreate creates it with NOTIFICATION_PLEASE_WAIT and the tick
     * handler swaps in another. Handlers call hide rather than dismiss, so the same dialog can be
     * shown again by the next task.
     */
    ProgressDialog pd;
    /**
     * Main preference file; the reminder methods also open it by the literal name, and onCreate
     * shadows this constant with a local holding the same value.
     */
    private static final String PREFS_NAME = "httpcontent";
    /**
     * Reassigned by several methods, always to the httpcontent file; the list adapter reads stored
     * row times from it.
     */
    private SharedPreferences settings;
    /**
     * Copied from gc.jo in onCreate; source of the address, options, announcements, timer list and
     * menu links used across this screen.
     */
    JsonObject jo;
    private SimpleDateFormat odf = new SimpleDateFormat("yyyy-MM-dd");
    ListView mDrawerList;
    private DrawerLayout mDrawerLayout;
    List<DrawerItem> dataList;
    CustomDrawerAdapter adapter1;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    /**
     * Field initializer so anonymous classes and tasks can reach the activity without qualifying
     * this.
     */
    Activity thisActivity = this;

    MyGallerySteps gallery;
    MyGallerySteps galleryMededelingen;
    MyGallerySteps galleryTips;

    /**
     * Two-digit text for time display: pad(7) gives 07 and pad(45) gives 45; values of ten or more
     * are returned as they are.
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Holds the running save task started by the dialog's SELECT button; onPostExecute sets it
     * back to null.
     */
    AsyncTask<Void, Void, String> mSetPositiveTask;

    /**
     * Posts the full reminder set with one type set to hour:min and returns the server reply, or
     * NOK after an exception. It starts from the cached jsonNotif list, updates the time of
     * entries whose wastetype matches ignoring case, or appends a new entry. It then adds device,
     * address and location index data. Callers run it from doInBackground because it does network
     * I/O. Only an OK reply updates both caches and the per-type time key.
     */
    public String setNotificationsPush(String typeOfNotif, int hour, int min) {
        SharedPreferences.Editor editor;
        String result = "";
        SharedPreferences settings = getSharedPreferences("httpcontent", 0);
        editor = settings.edit();

        Gson gson = new Gson();
        DeviceData deviceData = new DeviceData();
        Context context = getApplicationContext();

        deviceData.setEntry("android");
        deviceData.setAppName("rova");
        deviceData.setDeviceType(settings.getString("deviceType", ""));
        deviceData.setBrandInfo(settings.getString("deviceInfo", ""));
        String langDefault = settings.getString("langs", "nl");
        deviceData.setLang(langDefault);

        PostcodeData postcodeData = new PostcodeData();
        postcodeData.setPostcode(jo.getData().getInfo().getPostcode());
        postcodeData.setHuisnummer(jo.getData().getInfo().getHuisnummer());
        postcodeData.setToevoeging(jo.getData().getInfo().getLetter());
        postcodeData.setStreet(jo.getData().getInfo().getStreet());
        postcodeData.setGemeente(jo.getData().getInfo().getGemeenteName());

        String gripLocation = "";


        List<NotificationPushEntry> settingsList = new ArrayList();

        // The hour is never padded and the minutes are padded only when zero: 9 and 30 give 9:30,
        // and 7 and 0 give 7:00.
        String time1 = String.valueOf(hour);
        String time9 = String.valueOf(min);
        if (time9.equalsIgnoreCase("0"))
            time9 = "00";
        // at hour 0 the minutes are always sent as 00
        if (time1.equalsIgnoreCase("0"))
            time9 = "00";

        // Records whether the cached list already held this type; only when it did not is a new
        // entry appended, so this method adds no second entry for a cached type.
        Boolean changed = false;

        String jsonNotif = settings.getString("jsonNotif","");
        if(!jsonNotif.isEmpty())
        {
            // A cache that Gson cannot read is logged and skipped; entries copied before the
            // exception stay in settingsList and the method carries on with them.
            try {
                NotificationsPushJson notifJson = gson.fromJson(jsonNotif,NotificationsPushJson.class);
                for(NotificationPushEntry entry : notifJson.getSettings())
                {
                    if(entry.getWastetype().equalsIgnoreCase(typeOfNotif))
                    {
                        changed= true;
                        entry.setTime(time1 + ":" + time9);
                    }
                    settingsList.add(entry);
                }
            } catch (Exception e)
            {
                Log.d("Notif json push","Failed converting from cache json. It's corrupedt. Error:"+e.getMessage());
            }
        }

        if(!changed)
        {
            NotificationPushEntry entry = new NotificationPushEntry();
            entry.setTime(time1 + ":" + time9);
            entry.setWastetype(typeOfNotif);
            settingsList.add(entry);
        }

        // The location goes out as the spinner index in text, e.g. 2 becomes "2"; with no
        // selection getSelectedItemPosition gives -1.
        if(spGripLocations!=null)
            gripLocation = String.valueOf(spGripLocations.getSelectedItemPosition());

        NotificationsPushJson notif = new NotificationsPushJson();

        notif.setDeviceid(regId);
        notif.setDeviceData(deviceData);
        notif.setPostcodeData(postcodeData);
        notif.setSettings(settingsList);
        notif.setGripLocation(gripLocation);

        // Serialized once: the same string is posted and, on success, cached, so the cache holds
        // exactly the document the server accepted.
        String mProductJSONasString = gson.toJson(notif,NotificationsPushJson.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonNotif", mProductJSONasString);
        try {

            // The endpoint is the globalnew base with method=saveNotificationsSettings appended;
            // the JSON travels as the single form field jsonNotif.
            result = HttpSpul.postWithResponse(Translate.getTranslation(thisActivity, "globalnew") + "&method=saveNotificationsSettings", params);
            Log.d("PostJsonSettings","Settings posted. Response:"+result+". Json string posted:"+mProductJSONasString);
        } catch (Exception e) {
            Log.e("PostJsonSettings","Error submitting notif settings to API:" + e.getMessage());
            result = "NOK";
        }
        // The reply is compared with OK ignoring case; any other reply leaves both caches as they
        // were, so the next change starts from the last accepted list.
        if(result.equalsIgnoreCase("OK")) {
            // Resets the per-type LastPushTime entry to empty; the key is the type in lower case
            // followed by LastPushTime, e.g. paperLastPushTime for Paper.
            editor.putString(typeOfNotif.toLowerCase() + "LastPushTime", "");
            //store in httpcontent the json! just in case.
            editor.putString("jsonNotif",mProductJSONasString);
            // The type name is the key for the time text; notificatieAdapter.getView reads it back
            // and shows the part before the first comma.
            editor.putString(typeOfNotif, time1 + ":" + time9);
            // jsonpushnotif keeps a second copy of the JSON; onCreate copies it back into
            // httpcontent when the main copy is empty. This editor uses apply, which writes
            // asynchronously, while the main editor uses commit.
            SharedPreferences.Editor json_push_editor = settingsJsonPush.edit();
            json_push_editor.putString("jsonNotif", mProductJSONasString);
            json_push_editor.apply();
        }
        // Commit also runs after a failed post, when the editor has no pending changes.
        editor.commit();
        return result;

    }

    /**
     * Re-sends the cached reminder list unchanged, with fresh device, address and location data.
     * It returns an empty string without any request when nothing is cached, and otherwise the
     * reply or NOK. If the cache cannot be parsed, an empty settings list is posted.
     */
    public String setAllNotificationsPush() {
        SharedPreferences.Editor editor;
        String result = "";
        SharedPreferences settings = getSharedPreferences("httpcontent", 0);
        editor = settings.edit();

        Gson gson = new Gson();
        DeviceData deviceData = new DeviceData();

        deviceData.setEntry("android");
        deviceData.setAppName("rova");
        deviceData.setDeviceType(settings.getString("deviceType", ""));
        deviceData.setBrandInfo(settings.getString("deviceInfo", ""));
        String langDefault = settings.getString("langs", "nl");
        deviceData.setLang(langDefault);

        PostcodeData postcodeData = new PostcodeData();
        postcodeData.setPostcode(jo.getData().getInfo().getPostcode());
        postcodeData.setHuisnummer(jo.getData().getInfo().getHuisnummer());
        postcodeData.setToevoeging(jo.getData().getInfo().getLetter());
        postcodeData.setStreet(jo.getData().getInfo().getStreet());
        postcodeData.setGemeente(jo.getData().getInfo().getGemeenteName());

        String gripLocation = "";

        List<NotificationPushEntry> settingsList = new ArrayList();
        String jsonNotif = settings.getString("jsonNotif","");

        if(!jsonNotif.isEmpty()) {
            try {
                NotificationsPushJson notifJson = gson.fromJson(jsonNotif, NotificationsPushJson.class);
                for (NotificationPushEntry entry : notifJson.getSettings())
                    settingsList.add(entry);
            } catch (Exception e) {
                Log.d("Notif json push", "Failed converting from cache json. It's corrupted. Error:" + e.getMessage());
            }

            if (spGripLocations != null)
                gripLocation = String.valueOf(spGripLocations.getSelectedItemPosition());

            NotificationsPushJson notif = new NotificationsPushJson();

            notif.setDeviceid(regId);
            notif.setDeviceData(deviceData);
            notif.setPostcodeData(postcodeData);
            notif.setSettings(settingsList);
            notif.setGripLocation(gripLocation);

            String mProductJSONasString = gson.toJson(notif, NotificationsPushJson.class);
            Map<String, String> params = new HashMap<String, String>();
            params.put("jsonNotif", mProductJSONasString);
            try {

                result = HttpSpul.postWithResponse(Translate.getTranslation(thisActivity, "globalnew") + "&method=saveNotificationsSettings", params);
                Log.d("PostJsonSettings", "Settings posted. Response:" + result + ". Json string posted:" + mProductJSONasString);
            } catch (Exception e) {
                Log.e("PostJsonSettings", "Error submitting notif settings to API:" + e.getMessage());
                result = "NOK";
            }
            if (result.equalsIgnoreCase("OK")) {
                editor.putString("jsonNotif", mProductJSONasString);

                SharedPreferences.Editor json_push_editor = settingsJsonPush.edit();
                json_push_editor.putString("jsonNotif", mProductJSONasString);
                json_push_editor.apply();
            }
            editor.commit();
            return result;
        }
        else
            return "";
    }

    /**
     * Second preference file, jsonpushnotif, opened in onCreate; it holds only the jsonNotif copy.
     */
    private SharedPreferences settingsJsonPush;
    /**
     * Switches one type off by posting the cached list without the entries whose wastetype matches
     * typeOfNotif, ignoring case. On OK it caches the reduced JSON in both files and puts null
     * under the type key, which removes that key. For a type in excludedList it also writes -1 to
     * gripLocation, so initGripLocations leaves the spinner unselected next time. With no cache,
     * an empty list is posted.
     */
    public String unSetNotificationsPush(String typeOfNotif) {
        SharedPreferences.Editor editor;
        String result = "";
        SharedPreferences settings = getSharedPreferences("httpcontent", 0);
        editor = settings.edit();

        Gson gson = new Gson();
        DeviceData deviceData = new DeviceData();
        Context context = getApplicationContext();

        deviceData.setEntry("android");
        deviceData.setAppName("rova");
        deviceData.setDeviceType(settings.getString("deviceType",""));
        deviceData.setBrandInfo(settings.getString("deviceInfo",""));
        String langDefault = settings.getString("langs", "nl");
        deviceData.setLang(langDefault);

        PostcodeData postcodeData = new PostcodeData();
        postcodeData.setPostcode(jo.getData().getInfo().getPostcode());
        postcodeData.setHuisnummer(jo.getData().getInfo().getHuisnummer());
        postcodeData.setToevoeging(jo.getData().getInfo().getLetter());
        postcodeData.setStreet(jo.getData().getInfo().getStreet());
        postcodeData.setGemeente(jo.getData().getInfo().getGemeenteName());

        String gripLocation = "";

        List<NotificationPushEntry> settingsList = new ArrayList();
        String jsonNotif = settings.getString("jsonNotif", "");

        if (!jsonNotif.isEmpty()) {
            try {

                NotificationsPushJson notifJson = gson.fromJson(jsonNotif, NotificationsPushJson.class);
                for (NotificationPushEntry entry : notifJson.getSettings()) {
                    if (!entry.getWastetype().equalsIgnoreCase(typeOfNotif)) {
                        settingsList.add(entry);
                    }
                }
            } catch (Exception e) {
                Log.d("Notif json push", "Failed converting from cache json. It's corrupedt. Error:" + e.getMessage());
            }
        }

        if (spGripLocations != null)
            gripLocation = String.valueOf(spGripLocations.getSelectedItemPosition());

        NotificationsPushJson notif = new NotificationsPushJson();

        notif.setDeviceid(regId);
        notif.setDeviceData(deviceData);
        notif.setPostcodeData(postcodeData);
        notif.setSettings(settingsList);
        notif.setGripLocation(gripLocation);

        String mProductJSONasString = gson.toJson(notif, NotificationsPushJson.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonNotif", mProductJSONasString);
        try {
            result = HttpSpul.postWithResponse(Translate.getTranslation(thisActivity, "globalnew") + "&method=saveNotificationsSettings", params);
            Log.d("PostJsonSettings", "Settings posted. Response:" + result + ". Json string posted:" + mProductJSONasString);
        } catch (Exception e) {
            Log.e("PostJsonSettings", "Error submitting notif settings to API:" + e.getMessage());
            result = "NOK";
        }
        if(result.equalsIgnoreCase("OK")) {
            //store in httpcontent the json! just in case.
            editor.putString("jsonNotif", mProductJSONasString);
            editor.putString(typeOfNotif, null);

            SharedPreferences.Editor json_push_editor = settingsJsonPush.edit();
            json_push_editor.putString("jsonNotif", mProductJSONasString);
            json_push_editor.apply();

            if(checkGripNotification(typeOfNotif,false)) {
                editor.putInt("gripLocation", -1);
            }
        }
        editor.commit();
        return result;


    }

    /**
     * Switches every reminder off by posting an empty settings list. On OK it removes jsonNotif
     * from both files, removes the time key of each type the parser lists and resets gripLocation
     * to -1. It reads parser, which onCreate sets up before any user input can reach the toggle.
     */
    public String unSetAllNotificationsPush(Boolean cleanAll) {
        SharedPreferences.Editor editor;
        String result = "";
        SharedPreferences settings = getSharedPreferences("httpcontent", 0);
        editor = settings.edit();

        Gson gson = new Gson();
        DeviceData deviceData = new DeviceData();
        Context context = getApplicationContext();

        deviceData.setEntry("android");
        deviceData.setAppName("rova");
        deviceData.setDeviceType(settings.getString("deviceType",""));
        deviceData.setBrandInfo(settings.getString("deviceInfo",""));
        String langDefault = settings.getString("langs", "nl");
        deviceData.setLang(langDefault);

        PostcodeData postcodeData = new PostcodeData();
        postcodeData.setPostcode(jo.getData().getInfo().getPostcode());
        postcodeData.setHuisnummer(jo.getData().getInfo().getHuisnummer());
        postcodeData.setToevoeging(jo.getData().getInfo().getLetter());
        postcodeData.setStreet(jo.getData().getInfo().getStreet());
        postcodeData.setGemeente(jo.getData().getInfo().getGemeenteName());

        String gripLocation = "";
        if(spGripLocations!=null)
            gripLocation = String.valueOf(spGripLocations.getSelectedItemPosition());

        List<NotificationPushEntry> settingsList = new ArrayList();

        NotificationsPushJson notif = new NotificationsPushJson();

        notif.setDeviceid(regId);
        notif.setDeviceData(deviceData);
        notif.setPostcodeData(postcodeData);
        notif.setSettings(settingsList);
        notif.setGripLocation(gripLocation);

        String mProductJSONasString = gson.toJson(notif,NotificationsPushJson.class);
        Map<String, String> params = new HashMap<String, String>();
        params.put("jsonNotif", mProductJSONasString);
        try {
            result = HttpSpul.postWithResponse(Translate.getTranslation(thisActivity, "globalnew") + "&method=saveNotificationsSettings", params);
            Log.d("PostJsonSettings", "Settings posted. Response:" + result + ". Json string posted:" + mProductJSONasString);
        } catch (Exception e) {
            Log.e("PostJsonSettings", "Error submitting notif settings to API:" + e.getMessage());
            result = "NOK";
        }

        if(result.equalsIgnoreCase("OK")) {
            editor.putString("jsonNotif", null);

            SharedPreferences.Editor json_push_editor = settingsJsonPush.edit();
            json_push_editor.putString("jsonNotif", null);
            json_push_editor.apply();

            // The keys are icon names, the same keys setNotificationsPush writes times under, so
            // every type the parser lists loses its stored time.
            for(ScheidingsinfoEntry entry:parser.getScheidingsinfoFiltered())
            {
                editor.putString(entry.getIconName(), null);
            }
            editor.putInt("gripLocation", -1);
        }
        editor.commit();

        return result;
    }

    /**
     * Transition with no visible animation, used after drawer and menu navigation.
     */
    private void runAnimation() {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    /**
     * Appends three zeros, which multiplies the number by 1000, then reads it as epoch
     * milliseconds and formats it in the device time zone. Example: 86400 becomes 86400000 ms,
     * which is 02/01/1970 00:00:00 in UTC. Input that is not a number returns xx.
     */
    private String getDate(String sdate) {
        try {
            sdate = sdate + "000";
            String dateFormat = "dd/MM/yyyy HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Calendar cal = Calendar.getInstance();
            long milliSeconds = Long.parseLong(sdate);
            cal.setTimeInMillis(milliSeconds);
            return sdf.format(cal.getTime());
        } catch (Exception e) {
            return "xx";

        }
    }

    /**
     * Fade transition used when leaving this screen for TabMain.
     */
    private void runFadeOutAnimation() {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Holds the running task started by the dialog's SET_OFF button; onPostExecute sets it back to
     * null.
     */
    AsyncTask<Void, Void, String> mSetNegativeTask;
    private GoogleMap mv;
    private ListView lv;

    private ToggleButton tb;
    private ImageButton but_Logo;
    private String notifStatus;
    private Button but_uwAfval;
    private Button but_gemeente;
    private Button but_tips;
    private Button but_takepicture;
    private Button but_over;
    Button bt;

    /**
     * Wires the master switch. A ToggleButton has already flipped its state when onClick runs, so
     * each failure path flips it back. Failures are blocked app notifications, no active network,
     * or a test endpoint that does not answer YES, and each shows a toast. Switching on only shows
     * the list and writes notif=on. Switching off posts an empty list in the background, and the
     * screen is reset only after an OK reply.
     */
    public void addListenerOnToggleButton() {
        tb = findViewById(R.id.toggleButton1);
        lv = findViewById(R.id.listView1);
        // Assigns the tvRemindWhere field, which onCreate reads later, so this method has to run
        // before that part of onCreate.
        tvRemindWhere = findViewById(R.id.textViewReminderWhere);
        tb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Committed at the end of the handler; only the switch-on path puts a value into
                // it, while the switch-off result is saved through a separate editor once the task
                // finishes.
                SharedPreferences.Editor editor4 = getSharedPreferences(PREFS_NAME, 0).edit();
                if (!NotificationManagerCompat.from(thisActivity).areNotificationsEnabled()) {
                    if (tb.isChecked())
                        tb.setChecked(false);
                    else
                        tb.setChecked(true);

                    showToast(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"),
                            Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
                } else if (!checkCon(ctx)) {
                    if (tb.isChecked())
                        tb.setChecked(false);
                    else
                        tb.setChecked(true);
                    showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"),
                            Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
                } else {
                    if (!checkWebserviceConnectivity()) {
                        if (tb.isChecked())
                            tb.setChecked(false);
                        else
                            tb.setChecked(true);
                        showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"),
                                Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
                    } else {

                        if (tb.isChecked()) {
                            lv.setVisibility(View.VISIBLE);

                            editor4.putString("notif", "on");
                            tvRemindWhere.setVisibility(View.VISIBLE);
                            String pp = Translate.getTranslation(ctx, "NOTIFICATIONS_SUBTITLE");
                            tvRemindWhere.setText(pp);

                        } else {
                            // pd is the shared dialog created in onCreate, or the tick handler's
                            // replacement; onPostExecute hides it.
                            pd.show();

                            mDisableNotificationsTask = new AsyncTask<Void, Void, String>() {

                                @Override
                                protected String doInBackground(Void... params) {

                                    String result = "";
                                    // phoneNotif holds the comma list of selected types; when it
                                    // is empty the server is not contacted and the result counts
                                    // as OK.
                                    if (!getSharedPreferences("httpcontent", 0).getString("phoneNotif", "").isEmpty()) {
                                        result = unSetAllNotificationsPush(true);
                                    }
                                    else
                                        result = "OK";
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(final String result) {

                                    // On OK the row buttons show OFF, selectedItems and phoneNotif
                                    // are emptied, the location text is hidden and notif=off is
                                    // committed. Otherwise the switch is turned back on and an
                                    // error toast is shown.
                                    if (result.equalsIgnoreCase("OK")) {
                                        ClearSelections();
                                        setVisibilityGripLocations(false);
                                        lv.setVisibility(View.INVISIBLE);
                                        tvRemindWhere.setVisibility(View.VISIBLE);

                                        String pp = Translate.getTranslation(ctx, "NOTIFICATIONS_SUBTITLE_OFF");
                                        tvRemindWhere.setText(pp);

                                        SharedPreferences.Editor editor4 = getSharedPreferences("httpcontent", 0).edit();
                                        editor4.putString("notif", "off");

                                        editor4.commit();
                                    } else {
                                        if (tb.isChecked()) {
                                            tb.setChecked(false);
                                        } else {
                                            tb.setChecked(true);
                                        }
                                        showToast(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE"),
                                                Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
                                    }
                                    if (pd != null) {
                                        pd.hide();
                                    }
                                    mDisableNotificationsTask = null;
                                }

                            };
                            mDisableNotificationsTask.execute((Void) null, (Void) null, (Void) null);
                        }
                    }
                }
                editor4.commit();
            }
        });
    }

    /**
     * Moves each view named below to suit the screen width and sets their texts, colours and
     * fonts. The horizontal shift is ((1280 - widthDp) / 2) * density with integer division.
     * Example: 1080 px at density 3 is 360 dp, giving (920 / 2) * 3 = 1380 px to the left. Most
     * views also move up by AfvalParser.intToDip(context, 10). It assigns spLangs, btTick and
     * arrow, so it must run before the language setup in onCreate.
     */
    public void fixPositioning() {

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (int) (metrics.widthPixels / metrics.density);
        int wx = (int) (((1280 - width) / 2) * metrics.density);
        AbsoluteLayout.LayoutParams layoutParams = null;

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setBackgroundDrawable(gc.background);

        ImageView mapOverlay = findViewById(R.id.mapOverlay);
        layoutParams = (AbsoluteLayout.LayoutParams) mapOverlay.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        mapOverlay.setLayoutParams(layoutParams);
        // With showmapoverlay false the overlay image, like its text further down, is removed from
        // the layout; onCreate reads the preference with a default of true.
        if (!showOverlay)
            mapOverlay.setVisibility(View.GONE);

        ImageView imageView3 = findViewById(R.id.imageView3);
        layoutParams = (AbsoluteLayout.LayoutParams) imageView3.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        imageView3.setLayoutParams(layoutParams);

        ImageView imageView4 = findViewById(R.id.imageView4);
        layoutParams = (AbsoluteLayout.LayoutParams) imageView4.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        imageView4.setLayoutParams(layoutParams);

        ImageView imageView5 = findViewById(R.id.imageView5);
        layoutParams = (AbsoluteLayout.LayoutParams) imageView5.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        imageView5.setLayoutParams(layoutParams);

        ImageView imageView6 = findViewById(R.id.imageView6);
        layoutParams = (AbsoluteLayout.LayoutParams) imageView6.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        imageView6.setLayoutParams(layoutParams);

        ImageView imageView7 = findViewById(R.id.imageView7);
        layoutParams = (AbsoluteLayout.LayoutParams) imageView7.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        imageView7.setLayoutParams(layoutParams);

        spLangs = findViewById(R.id.spinnerlangs);
        layoutParams = (AbsoluteLayout.LayoutParams) spLangs.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        spLangs.setLayoutParams(layoutParams);

        Spinner spGripLocations = findViewById(R.id.spinnerGripLocations);
        layoutParams = (AbsoluteLayout.LayoutParams) spGripLocations.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        spGripLocations.setLayoutParams(layoutParams);

        btTick = findViewById(R.id.btTick);
        layoutParams = (AbsoluteLayout.LayoutParams) btTick.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        btTick.setLayoutParams(layoutParams);

        // The tick button's background, text colours and font come from shared GlobalClass
        // resources, so its look follows the app customization.
        btTick.setBackgroundDrawable(gc.drawableButtonChangeLanguage);
        btTick.setTextColor(gc.customLabelsMenuButtons.getColorList());
        AfvalParser.setLayoutFontButton(gc.fontButton, btTick);

        Button but_clearcache = findViewById(R.id.button1);
        layoutParams = (AbsoluteLayout.LayoutParams) but_clearcache.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        but_clearcache.setLayoutParams(layoutParams);
        AfvalParser.setLayoutFontButton(gc.fontButton, but_clearcache);
        but_clearcache.setText(Translate.getTranslation(this, "MODIFY_POSTCODE"));

        Button but_exit = findViewById(R.id.button2);
        layoutParams = (AbsoluteLayout.LayoutParams) but_exit.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        but_exit.setLayoutParams(layoutParams);
        AfvalParser.setLayoutFontButton(gc.fontButton, but_exit);
        but_exit.setText(Translate.getTranslation(this, "CLOSE"));

        MyGallerySteps gallery = findViewById(R.id.gallery1);
        layoutParams = (AbsoluteLayout.LayoutParams) gallery.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        gallery.setLayoutParams(layoutParams);

        AbsoluteLayout absoluteLayout = findViewById(R.id.absoluteDots);
        layoutParams = (AbsoluteLayout.LayoutParams) absoluteLayout.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        absoluteLayout.setLayoutParams(layoutParams);

        arrow = findViewById(R.id.arrow);
        layoutParams = (AbsoluteLayout.LayoutParams) arrow.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        arrow.setLayoutParams(layoutParams);
        arrow.setTextColor(Color.parseColor(gc.customizationColor));

        TextView textView1 = findViewById(R.id.textView1);
        layoutParams = (AbsoluteLayout.LayoutParams) textView1.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        textView1.setLayoutParams(layoutParams);
        textView1.setText(Translate.getTranslation(this, "NOTIFICATIONS_TITLE"));

        TextView textView = findViewById(R.id.mapOverlayText);
        layoutParams = (AbsoluteLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        textView.setLayoutParams(layoutParams);
        textView.setText(Translate.getTranslation(this, "MAPLABEL"));
        if (!showOverlay)
            textView.setVisibility(View.GONE);
        AfvalParser.setLayoutFont(gc.fontText, textView);

        TextView textView2 = findViewById(R.id.textView2);
        layoutParams = (AbsoluteLayout.LayoutParams) textView2.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        textView2.setLayoutParams(layoutParams);
        textView2.setText(Translate.getTranslation(this, "NEWS"));

        TextView textView7 = findViewById(R.id.tvBoxLang);
        layoutParams = (AbsoluteLayout.LayoutParams) textView7.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        textView7.setLayoutParams(layoutParams);
        textView7.setText(Translate.getTranslation(this, "LANGUAGES"));

        TextView textView6 = findViewById(R.id.tvBoxReset);
        layoutParams = (AbsoluteLayout.LayoutParams) textView6.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        textView6.setLayoutParams(layoutParams);
        textView6.setText(Translate.getTranslation(this, "POSTCODEINFO"));

        TextView textView3 = findViewById(R.id.textView3);
        layoutParams = (AbsoluteLayout.LayoutParams) textView3.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        textView3.setLayoutParams(layoutParams);
        textView3.setText(Translate.getTranslation(this, "SELECT_LANG"));

        TextView tvRemindWhen = findViewById(R.id.textViewReminderWhen);
        layoutParams = (AbsoluteLayout.LayoutParams) tvRemindWhen.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tvRemindWhen.setLayoutParams(layoutParams);
        String pp = Translate.getTranslation(this, "NOTIFICATIONS_TIMER_AT_AT");
        ArrayList<String> notifications = jo.getData().getOptions().getNotificationsTimer().getData();
        // The returned list is cleared and refilled with two 09:00 values when it has fewer than
        // two entries, so get(0) and get(1) below have values to read.
        if (notifications.size() < 2) {
            notifications.clear();
            notifications.add("09:00");
            notifications.add("09:00");
        }
        // Turns the first two %@ placeholders into %1$s and %2$s; the backslash keeps the dollar
        // sign literal in the regex replacement. The end time (index 1) fills the first slot and
        // the start time (index 0) the second. With a template %@ - %@ and the list 18:00, 07:00,
        // the text reads 07:00 - 18:00.
        pp = pp.replaceFirst("%@", "%1\\$s").replaceFirst("%@", "%2\\$s");
        tvRemindWhen.setText(String.format(pp, notifications.get(1), notifications.get(0)));

        // This local shadows the tvRemindWhere field; the field itself is assigned in
        // addListenerOnToggleButton.
        TextView tvRemindWhere = findViewById(R.id.textViewReminderWhere);
        layoutParams = (AbsoluteLayout.LayoutParams) tvRemindWhere.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tvRemindWhere.setLayoutParams(layoutParams);
        tvRemindWhere.setText(Translate.getTranslation(this, "NOTIFICATIONS_SUBTITLE"));

        TextView textVersion = findViewById(R.id.textVersion);
        layoutParams = (AbsoluteLayout.LayoutParams) textVersion.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        textVersion.setLayoutParams(layoutParams);
        String g = Translate.getTranslation(this, "CONTENT_VERSION");
        // Content and data versions are numbers of seconds shown through getDate; a missing value
        // shows a fixed English text instead of a translation.
        if (jo.getData().getInfo().getContentVersion() != null)
            textVersion.setText(String.format(g.replace("%@", "%1$s"), getDate(jo.getData().getInfo().getContentVersion())));
        else
            textVersion.setText("No version provided");

        TextView textVersion2 = findViewById(R.id.textVersion2);
        layoutParams = (AbsoluteLayout.LayoutParams) textVersion2.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        textVersion2.setLayoutParams(layoutParams);
        String g2 = Translate.getTranslation(this, "AFVALDATA_VERSION");
        if (jo.getData().getInfo().getAfvaldataVersion() != null)
            textVersion2.setText(String.format(g2.replace("%@", "%1$s"), getDate(jo.getData().getInfo().getAfvaldataVersion())));
        else
            textVersion2.setText("No version provided");

        TextView buildVersion = findViewById(R.id.buildVersion);
        layoutParams = (AbsoluteLayout.LayoutParams) buildVersion.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        buildVersion.setLayoutParams(layoutParams);
        String g3 = Translate.getTranslation(this, "BUILD_VERSION");
        // The build line shows versionName and then versionCode in brackets, e.g. v2.1 (45); any
        // lookup failure keeps Not Provided.
        PackageInfo pinfo = null;
        String getVersionName = "Not Provided.";
        try {
            pinfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            getVersionName = "v" + pinfo.versionName + " (" + Integer.toString(pinfo.versionCode) + ")";
        } catch (Exception e) {

        }
        buildVersion.setText(String.format(g3.replace("%@", "%1$s"), getVersionName));

        TextView tvGemeenteAndPostcode = findViewById(R.id.tvGemeenteAndPostcode);
        layoutParams = (AbsoluteLayout.LayoutParams) tvGemeenteAndPostcode.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tvGemeenteAndPostcode.setLayoutParams(layoutParams);
        // The postcode is upper-cased before the municipality name. The street line joins street,
        // number and letter with no space between number and letter, so 12 and A give 12A.
        tvGemeenteAndPostcode.setText(jo.getData().getInfo().getPostcode().toUpperCase() + " " + jo.getData().getGemeente());

        TextView tvStraatAndNr = findViewById(R.id.tvStreetAndHuisnr);
        layoutParams = (AbsoluteLayout.LayoutParams) tvStraatAndNr.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tvStraatAndNr.setLayoutParams(layoutParams);
        tvStraatAndNr
                .setText(jo.getData().getInfo().getStraat() + " " + jo.getData().getInfo().getHuisnummer() + jo.getData().getInfo().getLetter());

        // The map fragment's view is moved like the other views, so the fragment must exist in the
        // layout even when the map itself is never set up.
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
        layoutParams = (AbsoluteLayout.LayoutParams) fragment.getView().getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        fragment.getView().setLayoutParams(layoutParams);

        // The three divider lines shift only horizontally and take the customization colour.
        View line1 = findViewById(R.id.line1);
        layoutParams = (AbsoluteLayout.LayoutParams) line1.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        line1.setLayoutParams(layoutParams);
        line1.setBackgroundColor(Color.parseColor(gc.customizationColor));

        View line2 = findViewById(R.id.line2);
        layoutParams = (AbsoluteLayout.LayoutParams) line2.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        line2.setLayoutParams(layoutParams);
        line2.setBackgroundColor(Color.parseColor(gc.customizationColor));

        View line3 = findViewById(R.id.line3);
        layoutParams = (AbsoluteLayout.LayoutParams) line3.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        line3.setLayoutParams(layoutParams);
        line3.setBackgroundColor(Color.parseColor(gc.customizationColor));

        View view1 = findViewById(R.id.view1);
        layoutParams = (AbsoluteLayout.LayoutParams) view1.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        view1.setLayoutParams(layoutParams);
        view1.setBackgroundColor(Color.parseColor(gc.customizationColor));

        // The list moves left by the shift plus 5 px and up by a fixed 15 px, not by the dp-based
        // amount used for the other views.
        ListView lv2 = findViewById(R.id.listView1);
        layoutParams = (AbsoluteLayout.LayoutParams) lv2.getLayoutParams();
        layoutParams.x = layoutParams.x - wx - 5;
        layoutParams.y = layoutParams.y - 15;
        lv2.setLayoutParams(layoutParams);

        ToggleButton tb = findViewById(R.id.toggleButton1);
        layoutParams = (AbsoluteLayout.LayoutParams) tb.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tb.setLayoutParams(layoutParams);
        tb.setTextOn(Translate.getTranslation(this, "ON"));
        tb.setTextOff(Translate.getTranslation(this, "OFF"));

        TextView tvGripLocation = findViewById(R.id.textViewGripLocationSelected);
        layoutParams = (AbsoluteLayout.LayoutParams) tvGripLocation.getLayoutParams();
        layoutParams.x = layoutParams.x - wx;
        layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
        tvGripLocation.setLayoutParams(layoutParams);


        // The battery button is positioned only while the app is not exempt from battery
        // optimization; otherwise it is hidden, matching the listener setup in onCreate.
        Boolean ignoringBatteryOptimizations = BatteryOptimizationRequest.isInDozeWhiteList(thisActivity);
        Button buttom_battery_optimization = findViewById(R.id.buttom_battery_optimization);
        if (!ignoringBatteryOptimizations) {
            layoutParams = (AbsoluteLayout.LayoutParams) buttom_battery_optimization.getLayoutParams();
            layoutParams.x = layoutParams.x - wx;
            layoutParams.y = layoutParams.y - AfvalParser.intToDip(getApplicationContext(), 10);
            buttom_battery_optimization.setLayoutParams(layoutParams);
        } else
            buttom_battery_optimization.setVisibility(View.INVISIBLE);

    }

    /**
     * Returns true without adding any items, so this screen adds no entries of its own to the
     * action bar menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The drawer toggle sees the item first, so the toolbar's navigation button opens and closes
     * the drawer. menu_settings restarts this screen and action_faq opens TabOver; both finish the
     * current activity with no transition.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...
        switch (item.getItemId()) {
            case R.id.menu_settings: {
                Log.i("ActionBar", "Settings!");

                Intent notificaties = new Intent(this, TabNotifications.class);
                startActivity(notificaties);
                thisActivity.finish();
                runAnimation();
                return true;
            }
            case R.id.action_faq: {

                Intent over = new Intent(this, TabOver.class);
                startActivity(over);
                thisActivity.finish();
                runAnimation();
                return true;

            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Ordered menu keys read from the menuNames preference; the key at index i belongs to drawer
     * position i + 1, because position 0 is the address header.
     */
    ArrayList<String> menuItems;

    /**
     * Menu keys this screen knows; LINK never comes from menuNames, selectItem uses it when a key
     * matches none of the constants.
     */
    private enum ViewNames {
        home, LINK, uwafval, uwgemeente, news, afvalabc, lastmessages, scheidingsinfo, afvalshop, tips, sendtip, diftar, over, takepicture, notifications, faq, close
    }

    /**
     * Position 0 is the address header added first in onCreate, so a tap on it is ignored.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                selectItem(position);
            }
        }
    }

    /** Opens the screen for the selected drawer item */
    private void selectItem(int f) {
        // Counts from 1 through menuItems to find the key for drawer position f: f = 3 picks the
        // third key, at index 2.
        Integer pos = 1;

        String viewName = "";
        for (String menuName : menuItems) {
            if (pos == f) {
                viewName = menuName;
                break;
            }
            pos++;
        }

        String linkName = "";
        // A key that is not a ViewNames constant makes valueOf throw. It is then treated as an
        // external link, and the first 19 characters, the length of EXTERNAL-MENU-LINK_, are
        // dropped to get the link name.
        try {
            ViewNames.valueOf(viewName);
        } catch (Exception e) {
            linkName = viewName.substring(19);
            viewName = "LINK";
        }

        // Every branch but LINK starts a screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this
        // one. afvalabc, scheidingsinfo and diftar all open TabUwAfval and differ only in their
        // extras, tips and sendtip both open TabTips, and over and faq both open TabOver.
        switch (ViewNames.valueOf(viewName)) {
            case home:
                Intent home = new Intent(thisActivity, TabMain.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(home);
                thisActivity.finish();
                runAnimation();
                break;
            case uwafval:
                Intent uwAfval = new Intent(thisActivity, TabUwAfval.class);
                uwAfval.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(uwAfval);
                thisActivity.finish();
                runAnimation();
                break;
            case uwgemeente:
                Intent uwGemeente = new Intent(thisActivity, TabUwGemeente.class);
                uwGemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(uwGemeente);
                thisActivity.finish();
                runAnimation();
                break;
            case notifications:
                Intent notifications = new Intent(thisActivity, TabNotifications.class);
                notifications.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(notifications);
                thisActivity.finish();
                runAnimation();
                break;
            case news:
                Intent news = new Intent(thisActivity, TabNews.class);
                news.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(news);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalabc:
                Intent afvalabc = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundleabc = new Bundle();
                bundleabc.putString("AfvalAbcFlag", "1");
                bundleabc.putString("WasteType", "");
                afvalabc.putExtras(bundleabc);
                afvalabc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(afvalabc);
                thisActivity.finish();
                runAnimation();
                break;
            case lastmessages:
                Intent lastmsg = new Intent(thisActivity, TabLastMessages.class);
                lastmsg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(lastmsg);
                thisActivity.finish();
                runAnimation();
                break;
            case scheidingsinfo:
                Intent scheidingsinfo = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundlescheidings = new Bundle();
                bundlescheidings.putString("ScheidingsinfoFlag", "1");
                bundlescheidings.putString("WasteType", "-1");
                scheidingsinfo.putExtras(bundlescheidings);
                scheidingsinfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(scheidingsinfo);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalshop:
                Intent afvalShop = new Intent(thisActivity, TabAfvalShop.class);
                afvalShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(afvalShop);
                thisActivity.finish();
                runAnimation();
                break;
            case tips:
                Intent tips = new Intent(thisActivity, TabTips.class);
                tips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(tips);
                thisActivity.finish();
                runAnimation();
                break;
            case sendtip:
                Intent sendtip = new Intent(thisActivity, TabTips.class);
                sendtip.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(sendtip);
                thisActivity.finish();
                runAnimation();
                break;
            case takepicture:
                Intent takepicture = new Intent(thisActivity, TabTakePicture.class);
                takepicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(takepicture);
                thisActivity.finish();
                runAnimation();
                break;
            case diftar:
                Intent diftar = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundle = new Bundle();
                bundle.putString("DiftarFlag", "1");
                bundle.putString("WasteType", "");
                diftar.putExtras(bundle);
                diftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(diftar);
                thisActivity.finish();
                runAnimation();
                break;
            case over:
                Intent info = new Intent(thisActivity, TabOver.class);
                info.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(info);
                thisActivity.finish();
                runAnimation();
                break;
            case faq:
                Intent faq = new Intent(TabNotifications.this, TabOver.class);
                faq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(faq);
                thisActivity.finish();
                runAnimation();
                break;
            case close:
                finish();
                // Ends the whole process right after finish, as the exit button does.
                System.exit(0);
                break;
            case LINK:
                // A link name with no matching MenuLink does nothing. Otherwise the URL opens
                // through ACTION_VIEW in another app, and this screen stays open.
                MenuLink menulink = gc.jo.getData().getInfo().getMenu_link(linkName);
                if (menulink != null) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(menulink.getLink()));
                    startActivity(browserIntent);
                }
                break;
        }
        // Highlight the selected item and close the drawer
        mDrawerList.setItemChecked(f, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Stores the title in mTitle and shows it on the support action bar; getSupportActionBar only
     * returns a bar after setSupportActionBar has run in onCreate.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * ArrayAdapter for the location spinner that applies the shared text font. Drop-down rows are
     * built with super.getView, so they use the same item layout as the closed spinner, with
     * padding from AfvalParser.intToDip(ctx, 10) on the left, top and bottom.
     */
    private class MySpinnerAdapter extends ArrayAdapter<String> {
        public MySpinnerAdapter(final Context context, final int textViewResourceId, final String listId[]) {
            super(context, textViewResourceId, listId);
        }

        public MySpinnerAdapter(final Context context, final int textViewResourceId, final ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public TextView getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) super.getView(position, convertView, parent);
            tv.setTypeface(gc.fontText);
            return tv;
        }

        @Override
        public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) super.getView(position, convertView, parent);
            tv.setTypeface(gc.fontText);
            tv.setPadding(AfvalParser.intToDip(ctx, 10), AfvalParser.intToDip(ctx, 10), 0, AfvalParser.intToDip(ctx, 10));
            return tv;
        }

    }

    /**
     * Maps a menu key to the translation key of its drawer label; keys with no case, such as LINK,
     * give an empty string. A key that is not a ViewNames constant makes valueOf throw
     * IllegalArgumentException, which is why onCreate handles EXTERNAL-MENU-LINK_ keys before
     * calling this.
     */
    public String toLangKey(String viewName) {
        String value;
        switch (ViewNames.valueOf(viewName)) {
            case home:
                value = "HOME";
                break;
            case uwafval:
                value = "MONTHLY_VIEW";
                break;
            case news:
                value = "NEWS";
                break;
            case sendtip:
                value = "SEND_TIPS";
                break;
            case tips:
                value = "TIPS_HOME";
                break;
            case diftar:
                value = "DIFTAR";
                break;
            case over:
                value = "FAQ";
                break;
            case notifications:
                value = "SETTINGS";
                break;
            case uwgemeente:
                value = "COMMUNITY";
                break;
            case lastmessages:
                value = "PUSH_TITLE";
                break;
            case scheidingsinfo:
                value = "INFORMATION_TITLE";
                break;
            case afvalshop:
                value = "BESTELLEN";
                break;
            case afvalabc:
                value = "AFVALABC";
                break;
            case takepicture:
                value = "REPORT_GARBAGE_TITLE";
                break;
            case faq:
                value = "FAQ_WEB";
                break;
            case close:
                value = "CLOSE";
                break;
            default:
                value = "";
        }
        return value;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * True only when an active network exists, is connected and is available; whether the server
     * answers is tested separately by checkWebserviceConnectivity.
     */
    public boolean checkCon(Context context) {
        boolean isAvailable = false;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            isAvailable = false;
        } else {
            if (!networkInfo.isConnected()) {
                isAvailable = false;
            } else {
                if (!networkInfo.isAvailable()) {
                    isAvailable = false;
                } else
                    isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Sends a blocking GET to the URL held in the translation entry globaltest. It returns true
     * only for a body equal to YES ignoring case. A status of 300 or above makes
     * BasicResponseHandler throw, so it gives false, as do other errors and any other body.
     */
    public boolean checkWebserviceConnectivity() {
        Boolean isAvailable = false;
        try {
            HttpClient httpclient3 = new DefaultHttpClient();
            String url = Translate.getTranslation(ctx, "globaltest");
            HttpGet getter = new HttpGet(url);
            ResponseHandler<String> handler3 = new BasicResponseHandler();
            String response = httpclient3.execute(getter, handler3);
            if (!response.isEmpty() && response.equalsIgnoreCase("YES"))
                isAvailable = true;
        } catch (Exception e) {

        }
        return isAvailable;
    }

    /**
     * Shows a custom toast built from the message layout, with a title and a text, pinned to the
     * top, stretched across the width and shown for the short duration. The dialog tasks only
     * raise flags in doInBackground and call this from onPostExecute, which runs on the main
     * thread.
     */
    public void showToast(String title_, String text) {
        View layout = getLayoutInflater().inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

        TextView title = layout.findViewById(R.id.title_message);
        title.setText(title_);

        TextView text_view = layout.findViewById(R.id.text_message);
        text_view.setText(text);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Languages from the server in reply order; each index matches a spinner position.
     */
    ArrayList<LanguagesEntry> LangL;

    /**
     * Saved language code read in onCreate; it is compared with each entry to find posLang.
     */
    String langs;

    /**
     * One marker view per filtered announcement. The field is static, so the array is shared by
     * every instance of this activity.
     */
    static TextView[] mDotsText;
    private int mDotsCount;
    private LinearLayout mDotsLayout;

    /**
     * Renders one announcement card. The title uses the customization colour, the body is
     * converted from HTML after image tags are removed, and a translated READ_MORE label is added.
     * It reads DateCheckedListMededelingen by position, the same list that onCreate passes to the
     * constructor.
     */
    private class galleryMededelingenAdapter extends ArrayAdapter<MededelingenEntry> {
        public galleryMededelingenAdapter(Context context, int textViewResourceId, List<MededelingenEntry> items) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) TabNotifications.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_tab_gallery_news_uwgemeente, null);
            }
            TextView title = v.findViewById(R.id.title);

            TextView content = v.findViewById(R.id.wcontent);
            TextView readmore = v.findViewById(R.id.readmore);
            String titleString = DateCheckedListMededelingen.get(position).getTitle();

            title.setTextColor(Color.parseColor(gc.customizationColor));
            title.setText(titleString);

            // The non-greedy .+? stops at the first > after each <img, so each tag is removed on
            // its own: a<img src=x>b<img src=y>c becomes abc.
            content.setText(Html.fromHtml(DateCheckedListMededelingen.get(position).getText().replaceAll("<img.+?>", "")));
            content.setLinkTextColor(Color.parseColor(gc.customizationColor));

            readmore.setText(Translate.getTranslation(thisActivity, "READ_MORE"));

            AfvalParser.setLayoutFont(gc.fontSubtitle, title);
            AfvalParser.setLayoutFont(gc.fontText, content);
            AfvalParser.setLayoutFont(gc.fontTitle, readmore);

            return v;

        }
    }

    /**
     * All announcements from the shared data before filtering by date.
     */
    private List<MededelingenEntry> typesListMededelingen = new ArrayList<MededelingenEntry>();
    /**
     * Announcements that have started and not expired; backs the gallery and the marker row.
     */
    private List<MededelingenEntry> DateCheckedListMededelingen = new ArrayList<MededelingenEntry>();
    private GlobalClass gc;
    /**
     * Push registration id from the regId preference. The dialog tasks read it again before each
     * save, and an empty value makes them start device registration instead of posting.
     */
    private String regId;
    private String displayTime;
    /**
     * Time chosen in the picker. onCreate starts it from the configured start time, onTimeChanged
     * updates it, and the save task reads it.
     */
    int hourSet;
    int minSet;

    /**
     * Folder prefixes for downloaded icons; the file name is appended directly, so a prefix needs
     * its trailing separator to form a path.
     */
    private String iconsPath;
    private String iconsPathDefault;
    /**
     * Filled in onCreate; gives the waste types for the reminder list and the keys removed by
     * unSetAllNotificationsPush.
     */
    private AfvalParser parser;

    /**
     * Has two paths. If killedbyAndroid is still true because the last run stopped without
     * onDestroy or onRestart clearing it, the flag is reset and DeviceSelector opens instead.
     * Otherwise it loads prefs and shared data, builds the drawer and calls fixPositioning, which
     * assigns spLangs, btTick and arrow. Then come the listeners, the location spinner, the
     * announcements, the map, the parser and the reminder list, the timer bounds, and finally a
     * blocking request for the language list.
     */
    @SuppressLint({"NewApi", "StringFormatInvalid"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences(PREFS_NAME, 0);
        if (settings.getBoolean("killedbyAndroid", false)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();
            Intent i = new Intent(this, DeviceSelector.class);
            startActivity(i);
            finish();
        } else {
            parentActivity = this;
            gc = (GlobalClass) getApplication();
            setContentView(R.layout.notificaties);
            Toolbar mActionBarToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(mActionBarToolbar);
            // A Handler bound to the main thread's looper with no overridden methods.
            mHandler = new Handler() {
            };
            iconsPath = settings.getString("iconspath", "");
            iconsPathDefault = settings.getString("iconspathdefault", "");
            // The HttpSpul instance is used further down to load the cached box and background
            // images.
            HttpSpul httpspul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));

            jo = gc.jo;
            regId = settings.getString("regId", "");

            // When the main file has no jsonNotif but the jsonpushnotif copy does, the copy is
            // written back, so the reminder methods start from the last accepted list.
            settingsJsonPush = getSharedPreferences("jsonpushnotif",0);
            if(settings.getString("jsonNotif","").isEmpty() && !settingsJsonPush.getString("jsonNotif","").isEmpty())
            {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("jsonNotif",settingsJsonPush.getString("jsonNotif",""));
                editor.commit();
            }

            String postcode = jo.getData().getInfo().getPostcode();
            postcode = postcode.toUpperCase();
            ctx = this;
            showOverlay = settings.getBoolean("showmapoverlay", true);
            // The default of 0 preselects the first location when nothing was saved; -1 means no
            // location should be preselected.
            gripLocation = settings.getInt("gripLocation", 0);

            AfvalParser.setStatusBarColor(thisActivity, gc);

            dataList = new ArrayList<DrawerItem>();
            mTitle = mDrawerTitle = getTitle();
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.left_drawer);

            Boolean ignoringBatteryOptimizations = BatteryOptimizationRequest.isInDozeWhiteList(thisActivity);
            Button buttom_battery_optimization = findViewById(R.id.buttom_battery_optimization);
            if (!ignoringBatteryOptimizations) {
                buttom_battery_optimization.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup's main button asks the system to lift battery optimization.
                        // The close area checks the exemption again and hides this screen's button
                        // once the app is exempt.
                        Dialog dialog = new Dialog(thisActivity, R.style.Theme_CustomDialog);
                        LayoutInflater inflater = getLayoutInflater();
                        View popupView = inflater.inflate(R.layout.popup_battery_optimization_warning, (ViewGroup) findViewById(R.id.popup_layout));
                        LinearLayout layout_close = popupView.findViewById(R.id.popup_close);
                        Button battery_button = popupView.findViewById(R.id.battery_button);
                        battery_button.setText(Translate.getTranslation(thisActivity, "BATTERY_OPTIMIZATION_MESSAGE_BUTTON"));
                        battery_button.setTextSize(13);
                        battery_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BatteryOptimizationRequest.disableBatteryOptimizations(thisActivity);
                                dialog.dismiss();
                            }
                        });
                        layout_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (BatteryOptimizationRequest.isInDozeWhiteList(thisActivity)) {
                                    buttom_battery_optimization.setVisibility(View.INVISIBLE);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.setContentView(popupView);
                        dialog.show();
                    }
                });
            } else
                buttom_battery_optimization.setVisibility(View.INVISIBLE);

            // menuNames holds a JSON array of menu keys; with ArrayList.class, Gson turns JSON
            // strings into Java Strings.
            String sps = settings.getString("menuNames", "");
            Gson gson = new GsonBuilder().create();
            menuItems = gson.fromJson(sps, ArrayList.class);

            // Drawer position 0 is the address header built from streetDrawer and postcodeDrawer,
            // so menu key number i sits at drawer position i, counting from 1.
            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
            int pos = 0;
            int i = 1;
            // pos ends as the drawer position of the notifications key, which gets menu_select_dot
            // and is passed to the drawer adapter. External link keys are turned into DrawerItems
            // from their MenuLink.
            for (String menuName : menuItems) {
                if (menuName.equals("notifications")) {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select_dot));
                    pos = i;
                } else if (menuName.startsWith("EXTERNAL-MENU-LINK_")) {
                    String linkName = menuName.substring(19);
                    MenuLink menulink = gc.jo.getData().getInfo().getMenu_link(linkName);
                    dataList.add(new DrawerItem(menulink, R.drawable.menu_select));
                } else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select));
                }

                i++;
            }

            // enable ActionBar app icon to behave as action to toggle nav
            // drawer
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            adapter1 = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, pos);

            mDrawerList.setAdapter(adapter1);
            mDrawerList.setOnItemClickListener(new TabNotifications.DrawerItemClickListener());

            // The toggle invalidates the options menu each time the drawer settles fully open or
            // fully closed, and gets its arrow colour from defaultCustomSelected below.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mActionBarToolbar, R.string.drawer_open, R.string.drawer_close) {

                /** Called when a drawer has settled in a completely closed state. */

                public void onDrawerClosed(View view) {
                    supportInvalidateOptionsMenu();
                }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View drawerView) {

                    supportInvalidateOptionsMenu();
                }

            };

            mDrawerLayout.setDrawerListener(mDrawerToggle);

            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerToggle.syncState();
            mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

            ImageView imageView = mActionBarToolbar.findViewById(R.id.toolbar_image);
            // Tapping the toolbar image opens TabMain and finishes this screen without animation.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(thisActivity, TabMain.class));
                    thisActivity.finish();
                    runAnimation();
                }
            });

            View view_under = findViewById(R.id.underline);
            view_under.setBackgroundColor(Color.parseColor(gc.customizationColor));

            // Created here, before the listeners, because the toggle and dialog handlers call
            // pd.show.
            pd = new ProgressDialog(ctx);
            pd.setMessage(Translate.getTranslation(ctx, "NOTIFICATION_PLEASE_WAIT"));
            pd.setIndeterminate(true);
            pd.setCancelable(false);

            // Order matters here. fixPositioning assigns spLangs and btTick for the language code,
            // addListenerOnToggleButton assigns tvRemindWhere for the notif status block, and
            // initGripLocations needs jo.
            fixPositioning();
            addListenerOnToggleButton();
            addListenerOnCCButton();
            addListenerOnExitButton();

            addListenerOnLanguagesSpinner();
            initGripLocations();

            TextView textView1 = findViewById(R.id.textView1);
            TextView textView2 = findViewById(R.id.textView2);
            TextView textView3 = findViewById(R.id.textView3);
            TextView textView4 = findViewById(R.id.textViewReminderWhen);
            TextView textView5 = findViewById(R.id.textViewReminderWhere);
            TextView textView7 = findViewById(R.id.tvBoxLang);
            TextView textView6 = findViewById(R.id.tvBoxReset);
            TextView tvGemeenteAndPostcode = findViewById(R.id.tvGemeenteAndPostcode);
            TextView tvStreetAndHuisnr = findViewById(R.id.tvStreetAndHuisnr);
            TextView textVersion = findViewById(R.id.textVersion);
            TextView textVersion2 = findViewById(R.id.textVersion2);
            TextView buildVersion = findViewById(R.id.buildVersion);
            TextView tvGripLocation = findViewById(R.id.textViewGripLocationSelected);

            AfvalParser.setLayoutFont(gc.fontTitle, textView1, textView2, textView7, textView6);
            AfvalParser.setLayoutFont(gc.fontText, textView3, textView4, tvGemeenteAndPostcode, tvStreetAndHuisnr, textVersion, textVersion2, buildVersion, tvGripLocation);
            AfvalParser.setLayoutFont(gc.fontSubtitle, textView5);
            textView5.setTextSize(22);
            textView5.setTextColor(Color.parseColor(gc.customizationColor));
            textView4.setTextColor(Color.parseColor(gc.customizationColor));
            tvGripLocation.setTextSize(14);

            // Box and background images come from HttpSpul's cache; a null bitmap leaves the image
            // from the layout in place.
            Bitmap bitmaplogo = httpspul.getBitmapForBoxCacheEnabled(this, "box4");
            ImageView imageview3 = findViewById(R.id.imageView3);
            if (bitmaplogo != null)
                imageview3.setImageBitmap(bitmaplogo);

            Bitmap bitmapbg = httpspul.getBitmapForBoxCacheEnabled(this, "background");
            ImageView imageview1 = findViewById(R.id.imageView1);
            if (bitmapbg != null)
                imageview1.setImageBitmap(bitmapbg);

            typesListMededelingen = jo.getData().getMededelingen().getData();

            // keep only the announcements that have started and not yet expired ("0000-00-00" means no limit)
            for (final MededelingenEntry entry : typesListMededelingen) {
                // If parsing throws, the dates not yet parsed stay at new Date(), created after
                // currentDate. An unparsed start then fails the before test unless its text is the
                // literal 0000-00-00. The literal checks let 0000-00-00 pass whatever it parses
                // to.
                String startdate = entry.getStart_date();
                String dd = entry.getExpiration_date();
                SimpleDateFormat odf = new SimpleDateFormat("yyyy-MM-dd");
                final Date currentDate = new Date();
                int day = currentDate.getDate();
                Date startDate = new Date();
                Date dueDate = new Date();

                try {
                    startDate = odf.parse(startdate);
                    dueDate = odf.parse(dd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ((startDate.before(currentDate) || startdate.equals("0000-00-00"))
                        && (dueDate.after(currentDate) || dd.equals("0000-00-00"))) {
                    DateCheckedListMededelingen.add(entry);
                }

            }
            galleryMededelingen = findViewById(R.id.gallery1);
            galleryMededelingenAdapter adapter5 = new galleryMededelingenAdapter(this, R.layout.cell_tab_gallery_news_uwgemeente, DateCheckedListMededelingen);
            galleryMededelingen.setAdapter(adapter5);

            mDotsLayout = findViewById(R.id.image_count);

            // The marker array and count use the adapter's item count, so there is exactly one
            // marker per filtered announcement.
            mDotsText = new TextView[galleryMededelingen.getAdapter().getCount()];
            mDotsCount = galleryMededelingen.getAdapter().getCount();
            int dotCount1;
            for (dotCount1 = 0; dotCount1 < mDotsCount; dotCount1++) {
                mDotsText[dotCount1] = new TextView(this);
                mDotsText[dotCount1].setText("\u25CF");
                mDotsText[dotCount1].setTextSize(15);
                AfvalParser.setLayoutFont(gc.fontSubtitle, mDotsText[dotCount1]);

                mDotsText[dotCount1].setTextColor(Color.LTGRAY);

                mDotsLayout.addView(mDotsText[dotCount1]);

            }

            // Greys every marker and colours the one at pos; the array has one slot per adapter
            // item, so pos is in range.
            galleryMededelingen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView parent, View view, int pos, long id) {
                    int cur = 0;

                    for (cur = 0; cur < mDotsCount; cur++) {
                        mDotsText[cur].setTextColor(Color.LTGRAY);
                    }
                    mDotsText[pos].setTextColor(Color.parseColor(gc.customizationColor));
                }

                @Override
                public void onNothingSelected(AdapterView parent) {
                }
            });

            // Tapping a card opens TabNews with the tapped position as the pos extra and finishes
            // this screen.
            galleryMededelingen.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                    Intent lastmsg = new Intent(thisActivity, TabNews.class);
                    lastmsg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    lastmsg.putExtra("pos", position);
                    thisActivity.startActivity(lastmsg);
                    thisActivity.finish();
                    runAnimation();
                }
            });

            // The map is only set up when both Play services and OpenGL were reported usable;
            // otherwise the fragment stays without a map.
            if (gc.playServices && gc.openGLOk) {
                SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
                SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview));

                final String postCode = postcode;
                mapFragment.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap googleMap) {

                        mv = googleMap;
                        mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mv.getUiSettings().setZoomControlsEnabled(false);
                        // Map taps do nothing unless locationAllowed is true. Without fine
                        // location permission, a request with code 1 is made and
                        // onRequestPermissionsResult opens the map after a grant. With permission,
                        // MapViewActivity opens at once, and the activity extra carries this
                        // class's simple name.
                        mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng point) {
                                if (settings.getBoolean("locationAllowed", false)) {
                                    if (ContextCompat.checkSelfPermission(thisActivity,
                                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        // Permission is not granted
                                        ActivityCompat.requestPermissions(thisActivity,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                1);
                                    } else {
                                        Intent intent = new Intent(parentActivity, MapViewActivity.class);
                                        intent.putExtra("activity", parentActivity.getClass().getSimpleName());
                                        parentActivity.startActivity(intent);
                                        parentActivity.finish();
                                    }
                                }

                            }
                        });

                        // An empty latitude or longitude falls back to 0. The camera animates to
                        // zoom level 12 on that point, and a house marker titled with the postcode
                        // shows city and street.
                        android.location.Location location = new android.location.Location("ROVA");
                        location.setLatitude(Double.valueOf(!jo.getData().getInfo().getLatitude().equalsIgnoreCase("") ? jo.getData()
                                .getInfo().getLatitude() : "0"));
                        location.setLongitude(Double.valueOf(!jo.getData().getInfo().getLongitude().equalsIgnoreCase("") ? jo.getData()
                                .getInfo().getLongitude() : "0"));
                        mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12));

                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);
                        String street = jo.getData().getInfo().getStraat();
                        String locationCity = jo.getData().getInfo().getPlaats();
                        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude()))
                                .icon(icon).title("Postcode: " + postCode).snippet(locationCity + " - " + street);

                        mv.addMarker(markerOptions);

                    }
                });

            }

            parser = new AfvalParser();
            // The parser is told to include the next year when the next-year response text starts
            // with OK.
            if (jo.getData().getOptions().getNextYear().getResponse().startsWith("OK")) {
                parser.initializeParser(this, jo, true);
            } else
                parser.initializeParser(this, jo, false);

            typesList = parser.getScheidingsinfoFiltered();

            // One pressed, focused and default background per waste type, stored by index in a
            // 20-slot array.
            for (int i2 = 0; i2 < typesList.size(); i2++) {
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gc.buttonGemeenteSelected);
                stateListDrawable.addState(new int[]{android.R.attr.state_focused}, gc.buttonGemeenteSelected);
                stateListDrawable.addState(StateSet.WILD_CARD, gc.customizationColorUnselected);
                listDrawables[i2] = stateListDrawable;
            }

            // This local shadows the settings field for the rest of onCreate; both refer to the
            // httpcontent file.
            String PREFS_NAME = "httpcontent";
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.commit();
            // The adapter's constructor loads the saved selections from phoneNotif into
            // selectedItems.
            adapter = new notificatieAdapter((FragmentActivity) parentActivity, R.layout.cell_tab_notifications_row, typesList);
            notifStatus = settings.getString("notif", "");
            tb = findViewById(R.id.toggleButton1);
            lv = findViewById(R.id.listView1);

            lv.setAdapter(adapter);
            // Row taps are not handled; only the time button inside each row reacts.
            lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
            lv.setOnItemClickListener(null);

            String pp = "";
            // notif=on shows the list and checks the switch; any other value, including a missing
            // one, hides the list and shows the off subtitle.
            if (notifStatus.equalsIgnoreCase("on")) {
                lv.setVisibility(View.VISIBLE);
                tb.setChecked(true);
                tvRemindWhere.setVisibility(View.VISIBLE);

                pp = Translate.getTranslation(ctx, "NOTIFICATIONS_SUBTITLE");
                tvRemindWhere.setText(pp);

            } else {
                lv.setVisibility(View.INVISIBLE);
                tb.setChecked(false);

                pp = Translate.getTranslation(ctx, "NOTIFICATIONS_SUBTITLE_OFF");
                tvRemindWhere.setText(pp);
            }

            AfvalParser.setLayoutFontToggleButton(gc.fontButton, tb);

            // Start is index 0 and end is index 1 of the timer list; both need more than four
            // characters, with HH in characters 0-1 and mm in 3-4. Example: 18:30 gives pHourStart
            // 18 and pMinuteStart 30, and only the end's hour is kept. Shorter values leave these
            // ints at 0 and do not set hourSet or minSet.
            ArrayList<String> notifications = jo.getData().getOptions().getNotificationsTimer().getData();
            notification_end = notifications.get(1);
            notification_start = notifications.get(0);
            // Store value in int type
            if (notification_start.length() > 4 && notification_end.length() > 4) {
                int hourIn24Format = Integer.parseInt(notification_start.substring(0, 2)); // Get hour in 24 hour format
                pHourStart = hourIn24Format;
                int minute = Integer.parseInt(notification_start.substring(3, 5)); // Get minutes
                pMinuteStart = minute;
                hourIn24Format = Integer.parseInt(notification_end.substring(0, 2)); // Get hour in 24 hour format
                pHourEnd = hourIn24Format;
                hourSet = pHourStart;
                minSet = pMinuteStart;
            }

            langs = settings.getString("langs", "");

            LangL = new ArrayList<LanguagesEntry>();

            try {

                HttpClient httpclient1 = new DefaultHttpClient();
                // Prepare a request object
                String url1 = Translate.getTranslation(ctx, "globalnew") + "&method=languagesList&postcode=" + postcode;
                HttpGet httpget1 = new HttpGet(url1);
                // Create a response handler

                ResponseHandler<String> responseHandler1 = new BasicResponseHandler();

                String langsresponse = httpclient1.execute(httpget1, responseHandler1);

                Gson gson1 = new Gson();
                Languages lcs = new Languages();

                lcs = gson1.fromJson(langsresponse, Languages.class);

                for (final LanguagesEntry entry : lcs.getData()) {
                    LangL.add(entry);
                    // posLang becomes the last index whose code equals the saved one; with no
                    // match it stays 0.
                    if (entry.getlang().equals(langs)) {
                        posLang = LangL.size() - 1;
                    }
                }
            } catch (Exception e1) {
                System.out.println("Error!");
            }
            // Two or more languages show the spinner and wire the tick button. With one language,
            // its name fills LANGUAGE_UNIQUE_AT; with none, the translated ERROR text is used. In
            // both of those cases the spinner, its image and the tick are hidden.
            if (LangL.size() > 1) {
                LanguagesAdapter adapter = new LanguagesAdapter(ctx, R.layout.cell_language_row, LangL);
                spLangs.setAdapter(adapter);
                spLangs.setClickable(true);
                showingLanguages = true;
                spLangs.setSelection(posLang);
                addListenerOnButtonTick();
            } else {
                spLangs.setVisibility(View.INVISIBLE);
                String pp2 = Translate.getTranslation(this, "LANGUAGE_UNIQUE_AT");
                pp2 = pp2.replace("%@", "%1$s");
                if (LangL != null && LangL.size() == 1)
                    textView3.setText(String.format(pp2, LangL.get(0).getName()));
                else
                    textView3.setText(String.format(pp2, Translate.getTranslation(ctx, "ERROR")));
                ImageView imageview7 = findViewById(R.id.imageView7);
                imageview7.setVisibility(View.INVISIBLE);

                btTick.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Picker bounds parsed from the timer list in onCreate; pHourEnd also decides between
     * CURRENT_DAY and PREVIOUS_DAY in the dialog title.
     */
    private int pHourStart, pMinuteStart, pHourEnd;
    Handler mHandler;
    String notification_start, notification_end;

    /**
     * Writes foreground=false and clears gc.alertContext, so the shared context points at this
     * activity only between onResume and onPause.
     */
    @Override
    public void onPause() {
        SharedPreferences.Editor editor;
        editor = settings.edit();
        editor.putBoolean("foreground", false);
        editor.commit();
        gc = (GlobalClass) getApplication();
        gc.alertContext = null;

        super.onPause();
    }

    /**
     * Writes foreground=true and makes this activity the shared alertContext while it is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences.Editor editor;
        editor = settings.edit();
        editor.putBoolean("foreground", true);
        editor.commit();

        gc = (GlobalClass) getApplication();
        gc.alertContext = this;
    }

    /**
     * Clears killedbyAndroid, so a normal destroy is not treated as a killed run by the next
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences.Editor editor;
        editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    /**
     * Sets killedbyAndroid. If the process then ends without onRestart or onDestroy running, the
     * next onCreate finds the flag true and opens DeviceSelector.
     */
    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences.Editor editor;
        editor = settings.edit();
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }

    /**
     * Coming back to this stopped screen clears the flag that onStop set.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        SharedPreferences.Editor editor;
        editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();

    }

    /**
     * Set to this in onCreate; the map tap and permission result start MapViewActivity from it and
     * finish it.
     */
    Activity parentActivity;

    /**
     * Code 1 is the fine location request made from a map tap. An empty result means the request
     * was cancelled; a grant opens MapViewActivity exactly as a tap with permission would. Other
     * codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(parentActivity, MapViewActivity.class);
                    intent.putExtra("activity", parentActivity.getClass().getSimpleName());
                    parentActivity.startActivity(intent);
                    parentActivity.finish();
                }
                return;
            }
        }
    }

    /**
     * Assigned in fixPositioning; it gets an adapter in onCreate only when the server offers more
     * than one language.
     */
    Spinner spLangs;

    CustomDrawerAdapter adapter1Unused;

    TextView arrow;

    /**
     * Assigned in fixPositioning; it applies a pending language change and is visible only while
     * the spinner shows a language other than posLang.
     */
    Button btTick;
    /**
     * Pressed, focused and default backgrounds per waste type, filled in onCreate; there are 20
     * slots.
     */
    StateListDrawable[] listDrawables = new StateListDrawable[20];
    private TextView tvRemindWhere;
    AsyncTask<Void, Void, String> mDisableNotificationsTask;

    Gson gson = new Gson();
    /**
     * Waste types from parser.getScheidingsinfoFiltered; backs the reminder list.
     */
    private ArrayList<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
    /**
     * Types with a saved reminder; written as a comma list under phoneNotif by SaveSelections and
     * loaded by the list adapter's constructor.
     */
    private ArrayList<String> selectedItems = new ArrayList<String>();
    private notificatieAdapter adapter;

    /**
     * Shows language names in the spinner. The closed view uses cell_maandoverzicht with
     * left-aligned text. Drop-down rows use cell_language_row with an icon taken from the drawable
     * named by the language code in the app package. getIdentifier returns 0 when no such drawable
     * exists.
     */
    public class LanguagesAdapter extends ArrayAdapter<LanguagesEntry> {

        private ArrayList<LanguagesEntry> items;
        private Activity activity;

        public LanguagesAdapter(Activity _activity, int textViewResourceId, ArrayList<LanguagesEntry> items) {
            super(_activity, textViewResourceId, items);
            this.items = items;
            this.activity = _activity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {

            Log.d("LIST", "Position " + position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) TabNotifications.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.cell_maandoverzicht, null);
            }

            LanguagesEntry rt = items.get(position);

            if (rt != null) {

                TextView text = convertView.findViewById(R.id.textViewCell);
                String name = rt.getName();
                text.setGravity(Gravity.LEFT);
                if (text != null) {
                    text.setText(name);
                    AfvalParser.setLayoutFont(gc.fontButton, text);
                }
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                int modus = settings.getInt("row" + position, 0);

            }
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parentView) {

            Log.d("LIST", "Position " + position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) TabNotifications.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.cell_language_row, null);
            }

            LanguagesEntry rt = items.get(position);

            if (rt != null) {

                TextView text = convertView.findViewById(R.id.textViewLang);
                ImageView icon = convertView.findViewById(R.id.iconLang);
                String name = rt.getName();
                if (text != null) {
                    text.setText(name);
                    AfvalParser.setLayoutFont(gc.fontButton, text);
                }
                if (icon != null) {
                    icon.setImageResource(getResources().getIdentifier(rt.getlang(), "drawable", "nl.rentara.mip.android"));
                }

                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                int modus = settings.getInt("row" + position, 0);

            }
            return convertView;
        }
    }

    /**
     * Backs the reminder list: one row per waste type with a title, an icon and a time button, and
     * the adapter is the click listener of every button. Each button's tag is the type's icon
     * name. That name is the key for stored times and the wastetype in posted settings, so
     * handlers read the type from bt.getTag().
     */
    public class notificatieAdapter extends ArrayAdapter<ScheidingsinfoEntry> implements OnClickListener {

        private ArrayList<ScheidingsinfoEntry> items;
        private FragmentActivity activity;

        public notificatieAdapter(FragmentActivity _activity, int textViewResourceId, ArrayList<ScheidingsinfoEntry> items) {
            super(_activity, textViewResourceId, items);
            this.items = items;
            this.activity = _activity;

            LoadSelections();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ScheidingsinfoEntry getItem(int position) {
            return items.get(position);
        }

        /**
         * The icon is the first that loads of three: iconsPath plus name_100.png, iconsPathDefault
         * plus name_100.png, then the bundled drawable name_100, with the name lower-cased.
         * Example: icon name Glas looks for glas_100.png. Selected types show their stored time,
         * and all others show the translated OFF text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {

            ScheidingsinfoEntry rt = getItem(position);

            String name = rt.getIconName();

            String iconName = rt.getIconName();

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.cell_tab_notifications_row, null);
            }

            TextView title = convertView.findViewById(R.id.txtTitle);
            Button bt = convertView.findViewById(R.id.timePickerButton);
            bt.setGravity(Gravity.CENTER);
            ImageView imageView = convertView.findViewById(R.id.imageView1);

            Typeface tfLight = Typeface.createFromAsset(TabNotifications.this.getAssets(), "fonts/OpenSans-Light.ttf");

            Typeface tfNormal = Typeface.createFromAsset(TabNotifications.this.getAssets(), "fonts/OpenSans-Regular.ttf");

            AfvalParser.setLayoutFont(tfLight, title);
            AfvalParser.setLayoutFontButton(tfNormal, bt);

            title.setText(rt.getAfvalTitle());
            int idx = getResources().getIdentifier(iconName.toLowerCase() + "_100", "drawable", "nl.rentara.mip.android");

            Bitmap bitmap = BitmapFactory.decodeFile(iconsPath + "" + iconName.toLowerCase() + "_100" + ".png");
            Bitmap bitmapDefault = BitmapFactory.decodeFile(iconsPathDefault + "" + iconName.toLowerCase() + "_100" + ".png");
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            else if (bitmapDefault != null)
                imageView.setImageBitmap(bitmapDefault);
            else
                imageView.setImageResource(idx);
            bt.setTag(name);

            bt.setOnClickListener(this);
            if (selectedItems.contains(name)) {
                SharedPreferences serializeFullSchedule = settings;

                String scheduledalertTotal = serializeFullSchedule.getString(name, null);

                // Only the text before the first comma is shown. setNotificationsPush stores just
                // the time, e.g. 9:30, so the whole value appears.
                String[] scheduledAlert = scheduledalertTotal.split(",");

                String strTime = scheduledAlert[0];
                bt.setText(strTime);
                bt.setGravity(Gravity.CENTER);
                bt.setPadding(0, 0, 0, 0);
            } else {
                bt.setText(Translate.getTranslation(ctx, "OFF"));
                bt.setGravity(Gravity.CENTER);
                bt.setPadding(0, 0, 0, 0);
            }

            return convertView;
        }

        /**
         * Empties selectedItems and writes an empty phoneNotif; the visible buttons are reset
         * separately by the activity's ClearSelections.
         */
        public void ClearSelections() {
            selectedItems.clear();
            SaveSelections();
        }

        /**
         * Writes selectedItems to phoneNotif with commit, in the same format as the activity's
         * SaveSelections.
         */
        @SuppressWarnings("unused")
        private void SaveSelections() {
            settings = getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString("phoneNotif", getSavedItems());
            editor.commit();
        }

        /**
         * Splits phoneNotif on commas, and String.split drops trailing empty parts, so A,B, gives
         * A and B. An empty value gives one empty entry. Entries are appended to selectedItems,
         * not replaced.
         */
        private void LoadSelections() {
            settings = getSharedPreferences(PREFS_NAME, 0);
            String savedItems = settings.getString("phoneNotif", "");

            selectedItems.addAll(Arrays.asList(savedItems.split(",")));
        }

        /**
         * Adds a comma after every entry: A and B give A,B, and an empty list gives an empty
         * string.
         */
        @SuppressWarnings("unused")
        private String getSavedItems() {
            String savedItemsList = "";
            for (int n = 0; n < selectedItems.size(); n++) {
                savedItemsList += selectedItems.get(n);
                savedItemsList += ",";
            }
            return savedItemsList;
        }

        /**
         * Stores the pressed button in the activity field bt, which the dialog and its tasks read
         * for the type and the current text. A type listed in excludedList opens the location
         * spinner, whose selection then opens the time dialog; other types open the time dialog
         * directly.
         */
        @Override
        public void onClick(View v) {
            bt = (Button) v;
            String name = (String) bt.getTag();

            if (!checkGripNotification(name, true))
                showDialog(TIME_DIALOG_ID);

        }
    }

    /**
     * The managed dialog built once in onCreateDialog; onPrepareDialog or setDefaultTime sets its
     * time and title before each showing.
     */
    TimePickerDialog time;
    static final int TIME_DIALOG_ID = 0;

    /**
     * Managed dialog factory: the activity calls it once for TIME_DIALOG_ID, then reuses the
     * dialog and calls onPrepareDialog before each show. The picker starts at the configured start
     * time in 24-hour mode. SELECT (neutral) saves hourSet:minSet for bt's type, CLOSE (positive)
     * only dismisses, and SET_OFF (negative) removes the reminder. Any other id returns null.
     */
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case TIME_DIALOG_ID:

                time = new CustomTimePickerDialog(ctx, 3, mTimeSetListener, pHourStart, pMinuteStart, true) {

                    // snaps the minutes to the configured period and keeps the hour inside the allowed range
                    public void onTimeChanged(android.widget.TimePicker view, int hourOfDay, int minuteOfHour) {
                        // With a period_timer of 15, steps up from 0, 15, 30 or 45 land on 1, 16,
                        // 31 or 46 and become 15, 30, 45 or 0. Steps down land on 59, 44, 29 or 14
                        // and become 45, 30, 15 or 0. A snap made at the end hour first moves the
                        // hour back by one.
                        int hour = hourOfDay;
                        int minute = minuteOfHour;
                        if (jo.getData().getOptions().getPeriod_timer() != null
                                && jo.getData().getOptions().getPeriod_timer().equalsIgnoreCase("15")) {
                            if (minute == 1) {
                                if (hour == pHourEnd) {
                                    hour = pHourEnd - 1;
                                    view.setCurrentHour(hour);
                                }
                                view.setCurrentMinute(15);
                                minute = 15;
                            } else if (minute == 16) {
                                if (hour == pHourEnd) {
                                    hour = pHourEnd - 1;
                                    view.setCurrentHour(hour);
                                }
                                view.setCurrentMinute(30);
                                minute = 30;
                            } else if (minute == 31) {
                                if (hour == pHourEnd) {
                                    hour = pHourEnd - 1;
                                    view.setCurrentHour(hour);
                                }
                                view.setCurrentMinute(45);
                                minute = 45;

                            } else if (minute == 46) {
                                if (hour == pHourEnd) {
                                    hour = pHourEnd - 1;
                                    view.setCurrentHour(hour);
                                }
                                view.setCurrentMinute(0);
                                minute = 0;

                            } else if (minute == 44) {
                                if (hour == pHourEnd) {
                                    hour = pHourEnd - 1;
                                    view.setCurrentHour(hour);
                                }
                                view.setCurrentMinute(30);
                                minute = 30;
                            } else if (minute == 29) {
                                if (hour == pHourEnd) {
                                    hour = pHourEnd - 1;
                                    view.setCurrentHour(hour);
                                }
                                view.setCurrentMinute(15);
                                minute = 15;
                            } else if (minute == 14) {
                                if (hour == pHourEnd) {
                                    hour = pHourEnd - 1;
                                    view.setCurrentHour(hour);
                                }
                                view.setCurrentMinute(0);
                                minute = 0;
                            } else if (minute == 59) {
                                if (hour == pHourEnd) {
                                    hour = pHourEnd - 1;
                                    view.setCurrentHour(hour);
                                }
                                view.setCurrentMinute(45);
                                minute = 45;
                            }
                        } else {
                            // Without a 15 period the step is 30: going up, 1 becomes 30 and 31
                            // becomes 0; going down, 59 becomes 30 and 29 becomes 0.
                            if (minute == 1) {
                                if (hour == pHourEnd) {
                                    hour = pHourEnd - 1;
                                    view.setCurrentHour(hour);
                                }
                                view.setCurrentMinute(30);
                                minute = 30;
                            } else if (minute == 31) {
                                if (hour == pHourEnd) {
                                    hour = pHourEnd - 1;
                                    view.setCurrentHour(hour);
                                }
                                view.setCurrentMinute(0);
                                minute = 0;

                            } else if (minute == 29) {
                                if (hour == pHourEnd) {
                                    hour = pHourEnd - 1;
                                    view.setCurrentHour(hour);
                                }
                                view.setCurrentMinute(0);
                                minute = 0;
                            } else if (minute == 59) {
                                if (hour == pHourEnd) {
                                    hour = pHourEnd - 1;
                                    view.setCurrentHour(hour);
                                }
                                view.setCurrentMinute(30);
                                minute = 30;
                            }
                        }

                        // Hour one past the end jumps to the start, hour one before the start
                        // jumps to the end, anything above 23 becomes 0, and the end hour is held
                        // at minute 0. Example with start 18 and end 7: hour 8 becomes 18, hour 17
                        // becomes 7, and 7:30 becomes 7:00.
                        if (hour == pHourEnd + 1) {
                            hour = pHourStart;
                            view.setCurrentHour(hour);
                        } else if (hour > 23) {
                            hour = 0;
                            view.setCurrentHour(hour);
                        } else if (hour == pHourEnd && minute != 0) {
                            hour = pHourEnd;
                            view.setCurrentMinute(0);
                            minute = 0;
                        } else if (hour == pHourStart - 1) {
                            hour = pHourEnd;
                            view.setCurrentHour(hour);
                        }

                        hourSet = hour;
                        minSet = minute;

                        // Hours from 0 through the end hour are labelled CURRENT_DAY and later
                        // hours PREVIOUS_DAY. With end 7, 06:00 is CURRENT_DAY and 20:00 is
                        // PREVIOUS_DAY.
                        boolean afMidnight = hourSet >= 0 && hourSet <= pHourEnd;

                        String currentDay = afMidnight ? Translate.getTranslation(ctx, "CURRENT_DAY") : Translate.getTranslation(ctx,
                                "PREVIOUS_DAY");

                        time.setTitle(pad(hourSet) + ":" + pad(minSet) + " " + currentDay);
                        view.setDescendantFocusability(android.widget.TimePicker.FOCUS_BLOCK_DESCENDANTS);
                        time.setView(view);

                    }
                };

                // The SELECT button saves the chosen time for the type of the button stored in bt.
                time.setButton(DialogInterface.BUTTON_NEUTRAL, Translate.getTranslation(this, "SELECT"),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                time.dismiss();
                                pd.show();
                                // Checks stop at the first failure: app notifications blocked, no
                                // network, or a test endpoint that does not answer YES. Each
                                // failure only raises a flag here. With an empty regId the task
                                // starts device registration and returns an empty result, which
                                // onPostExecute reports as a saving error. Otherwise it posts
                                // hourSet:minSet for the type in bt's tag.
                                mSetPositiveTask = new AsyncTask<Void, Void, String>() {

                                    @Override
                                    protected String doInBackground(Void... params) {

                                        String result = "";
                                        if (!NotificationManagerCompat.from(thisActivity).areNotificationsEnabled()) {
                                            showToastNotificationsDisabled = true;
                                        } else if (!checkCon(ctx)) {
                                            showToastNoInternet = true;
                                        } else if (!checkWebserviceConnectivity()) {
                                            showToastNoWebserviceConnectivity = true;
                                        } else {
                                            regId = settings.getString("regId", "");
                                            if (!regId.isEmpty()) {
                                                String typeOfNotif = (String) bt.getTag();

                                                result = setNotificationsPush(typeOfNotif, hourSet, minSet);
                                            } else
                                                try {
                                                    HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
                                                } catch (Exception e) {

                                                }

                                        }
                                        return result;
                                    }

                                    // On OK the button shows the padded time, e.g. 09:05, the type
                                    // is added to selectedItems if absent, and phoneNotif is
                                    // saved. Each flag is reset after its toast, so the next run
                                    // starts with all flags cleared.
                                    @Override
                                    protected void onPostExecute(final String result) {

                                        String typeOfNotif = (String) bt.getTag();

                                        if (showToastNotificationsDisabled) {
                                            showToast(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"),
                                                    Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
                                            showToastNotificationsDisabled = false;
                                        }
                                        else if (showToastNoInternet) {
                                            showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"),
                                                    Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
                                            showToastNoInternet = false;
                                        } else if (showToastNoWebserviceConnectivity) {
                                            showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"),
                                                    Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
                                            showToastNoWebserviceConnectivity = false;
                                        } else if (showToastNotRegistered) {
                                            showToast(Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TITLE"),
                                                    Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TEXT"));
                                            showToastNotRegistered = false;
                                        } else if (result.equalsIgnoreCase("OK")) {
                                            displayTime = String.valueOf(pad(hourSet)) + ":" + String.valueOf(pad(minSet));

                                            bt.setText(displayTime);

                                            if (!selectedItems.contains(typeOfNotif)) {
                                                selectedItems.add(typeOfNotif);
                                            }
                                            SaveSelections();

                                        } else {
                                            showToast(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE"),
                                                    Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
                                        }
                                        displayTime = "";
                                        if (pd != null) {
                                            pd.hide();
                                        }
                                        mSetPositiveTask = null;
                                    }

                                };
                                mSetPositiveTask.execute((Void) null, (Void) null, (Void) null);
                            }
                        });
                // CLOSE only dismisses; hourSet and minSet keep the picked values until the next
                // change or showing.
                time.setButton(DialogInterface.BUTTON_POSITIVE, Translate.getTranslation(this, "CLOSE"),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                time.dismiss();
                            }
                        });

                time.setButton(DialogInterface.BUTTON_NEGATIVE, Translate.getTranslation(this, "SET_OFF"),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                time.dismiss();
                                pd.show();

                                // Same checks as the save task. A button already showing OFF needs
                                // no request and counts as OK; otherwise the type is removed on
                                // the server through unSetNotificationsPush. displayTime is set to
                                // the OFF text here, so onPostExecute can put it on the button.
                                mSetNegativeTask = new AsyncTask<Void, Void, String>() {

                                    @Override
                                    protected String doInBackground(Void... params) {

                                        String result = "";

                                        if (!NotificationManagerCompat.from(thisActivity).areNotificationsEnabled()) {
                                            showToastNotificationsDisabled = true;
                                        } else if (!checkCon(ctx)) {
                                            showToastNoInternet = true;
                                        } else if (!checkWebserviceConnectivity()) {
                                            showToastNoWebserviceConnectivity = true;
                                        } else {
                                            regId = settings.getString("regId", "");
                                            if (!regId.isEmpty()) {
                                                displayTime = Translate.getTranslation(ctx, "OFF");

                                                if (!bt.getText().equals(displayTime)) {
                                                    String typeOfNotif = (String) bt.getTag();
                                                    result = unSetNotificationsPush(typeOfNotif);

                                                } else {
                                                    result = "OK";
                                                }
                                            } else {
                                                try {
                                                    HttpSpul.registerDeviceToken(thisActivity.getApplicationContext());
                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                        return result;
                                    }

                                    // On OK the button shows OFF, the type leaves selectedItems
                                    // and phoneNotif is rewritten. For a type in excludedList the
                                    // location text is also hidden; that check passes false, so it
                                    // does not open the spinner.
                                    @Override
                                    protected void onPostExecute(final String result) {

                                        String typeOfNotif = (String) bt.getTag();

                                        if (showToastNotificationsDisabled) {
                                            showToast(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"),
                                                    Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
                                            showToastNotificationsDisabled = false;
                                        }
                                        else if (showToastNoInternet) {
                                            showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"),
                                                    Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
                                            showToastNoInternet = false;
                                        } else if (showToastNoWebserviceConnectivity) {
                                            showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"),
                                                    Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
                                            showToastNoWebserviceConnectivity = false;
                                        } else if (showToastNotRegistered) {
                                            showToast(Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TITLE"),
                                                    Translate.getTranslation(ctx, "DEVICE_NOT_REGISTERED_TEXT"));
                                            showToastNotRegistered = false;
                                        } else if (result.equalsIgnoreCase("OK")) {

                                            bt.setText(displayTime);
                                            if (selectedItems.contains(typeOfNotif))
                                                selectedItems.remove(typeOfNotif);

                                            SaveSelections();

                                        } else {
                                            showToast(Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TITLE"),
                                                    Translate.getTranslation(ctx, "ERROR_SAVING_REMINDERS_TEXT"));
                                        }
                                        displayTime = "";
                                        if (pd != null) {
                                            pd.hide();
                                        }
                                        mSetNegativeTask = null;

                                        if (result.equalsIgnoreCase("OK")) {
                                            if(checkGripNotification(typeOfNotif,false))
                                                setVisibilityGripLocations(false);
                                        }
                                    }

                                };
                                mSetNegativeTask.execute((Void) null, (Void) null, (Void) null);
                            }
                        });

                return time;

        }
        return null;
    }

    /**
     * Raised in the dialog tasks' doInBackground, then read and reset in onPostExecute, which
     * checks them in this order, so only the first raised flag produces a toast.
     */
    Boolean showToastNotificationsDisabled = false;
    Boolean showToastNoInternet = false;
    Boolean showToastNoWebserviceConnectivity = false;
    Boolean showToastNotRegistered = false;

    /**
     * Passed to the dialog with an empty body; times are taken from hourSet and minSet when SELECT
     * is pressed.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        }

    };

    /**
     * Writes selectedItems to phoneNotif with commit; the dialog tasks call this after changing
     * the selection.
     */
    private void SaveSelections() {
        settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("phoneNotif", getSavedItems());
        editor.commit();
    }

    /**
     * Tells whether typeOfNotif is listed in the excludedList option. The option is a comma list
     * where spaces around commas are ignored and matching ignores case, so "A , b,C" matches both
     * b and B. An empty option gives false. On a match with perform_click true, the location
     * spinner is opened.
     */
    private Boolean checkGripNotification(String typeOfNotif,Boolean perform_click)
    {
        Boolean showGripLocations = false;
        List<String> gripList = new ArrayList<String>();
        String excludedList = jo.getData().getOptions().getExcludedList();
        if (!excludedList.isEmpty())
            gripList = Arrays.asList(excludedList.split("\\s*,\\s*"));

        for (String s : gripList) {
            if (s.equalsIgnoreCase(typeOfNotif)) {
                showGripLocations = true;
            }
        }

        if(showGripLocations && perform_click) {

            spGripLocations.performClick();
        }


        return showGripLocations;
    }

    /**
     * Adds a comma after every entry: A and B give A,B, and an empty list gives an empty string.
     */
    private String getSavedItems() {
        String savedItemsList = "";
        for (int n = 0; n < selectedItems.size(); n++) {
            savedItemsList += selectedItems.get(n);
            savedItemsList += ",";
        }
        return savedItemsList;
    }

    /**
     * Resets only the rows that exist as child views of the list, since getChildAt indexes visible
     * children. Rows built later by getView read the emptied selection and show OFF, and
     * adapter.ClearSelections empties the list and phoneNotif.
     */
    private void ClearSelections() {
        int count = adapter.getCount();
        for (int n = 0; n < count; n++) {
            LinearLayout row = (LinearLayout) lv.getChildAt(n);
            if (row != null) {
                // the third child of a row is its time button
                ((Button) row.getChildAt(2)).setText(Translate.getTranslation(ctx, "OFF"));
            }
        }
        adapter.ClearSelections();
    }

    /**
     * Before each showing, sets the picker and title from the pressed button's text. Text such as
     * 09:30 gives updateTime(9, 30) with the matching day label. The OFF text, a null bt, or text
     * that fails to parse falls back to setDefaultTime.
     */
    @SuppressLint("StringFormatInvalid")
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        boolean afMidnight;
        switch (id) {
            case TIME_DIALOG_ID:
                if (bt != null) {
                    try {
                        int hour = -1, minute = -1;
                        String type = (String) bt.getText();
                        if (type != null && !type.equalsIgnoreCase(Translate.getTranslation(ctx, "OFF"))) {
                            String[] time1 = type.split(":");
                            if (time1[0] != null) {
                                hour = Integer.parseInt(time1[0]);
                            }

                            if (time1[1] != null) {
                                minute = Integer.parseInt(time1[1]);
                            }

                            if (minute != -1 && hour != -1) {

                                afMidnight = hour >= 0 && hour <= pHourEnd;

                                String currentDay = afMidnight ? Translate.getTranslation(ctx, "CURRENT_DAY") : Translate.getTranslation(ctx,
                                        "PREVIOUS_DAY");

                                time.setTitle(pad(hour) + ":" + pad(minute) + " " + currentDay);
                                time.updateTime(hour, minute);
                            } else {
                                setDefaultTime();
                            }
                        } else {
                            setDefaultTime();
                        }
                    } catch (Exception e) {
                        setDefaultTime();
                    }
                } else {
                    setDefaultTime();
                }
        }
    }

    /**
     * Puts the picker on the configured start time, with the same day rule as the dialog: start 18
     * with end 7 is labelled PREVIOUS_DAY.
     */
    void setDefaultTime() {
        boolean afMidnight;
        afMidnight = pHourStart >= 0 && pHourStart <= pHourEnd;

        String currentDay = afMidnight ? Translate.getTranslation(ctx, "CURRENT_DAY") : Translate.getTranslation(ctx, "PREVIOUS_DAY");

        time.setTitle(pad(pHourStart) + ":" + pad(pMinuteStart) + " " + currentDay);
        time.updateTime(pHourStart, pMinuteStart);
    }

    /**
     * Saved location index read in onCreate; -1 means no location to preselect.
     */
    private int gripLocation;
    /**
     * From the showmapoverlay preference, default true; false removes the map overlay image and
     * text in fixPositioning.
     */
    Boolean showOverlay;

    /**
     * Back commits fromBack=true and opens TabMain instead of returning to the previous screen,
     * then finishes with a fade transition.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor;
        editor = settings.edit();
        editor.putBoolean("fromBack", true);
        editor.commit();
        Intent intent = new Intent(TabNotifications.this, TabMain.class);
        startActivity(intent);
        finish();
        runFadeOutAnimation();
    }

}
