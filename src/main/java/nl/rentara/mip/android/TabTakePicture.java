/*
 * Runs a screen for reporting garbage at the stored address. It gathers a photo from camera or
 * gallery, a GPS fix, a waste type and contact fields, and uploads them with the address from the
 * cached gc.jo through HttpSpul.postImageNew in SendFilesTask. It also lists the next four pickup
 * days, where eligible rows carry a switch that registers or cancels a pickup through
 * RequestRegisterPickup. When the map flags allow, it shows a map marker for the address.
 * Listeners share state through fields such as capturedImageURI, capturedImageFilePath, latitude,
 * longitude and params, so onCreate binds views before wiring them.
 */
package nl.rentara.mip.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own LocationListener: onCreate stores this in locListener, so the GPS button
 * registers the activity itself and onLocationChanged receives the fix. Each listener-wiring
 * method looks its views up with findViewById, so each must run after
 * setContentView(R.layout.takepicture) in onCreate.
 */
public class TabTakePicture extends AppCompatActivity implements LocationListener {

    /**
     * Some of these buttons are also clicked from code. showPopUp clicks but_takephoto and
     * but_gallery. but_gps is clicked by its own setup and by onRestart, and but_reset by
     * SendFilesTask. Each must therefore be assigned by its addListenerOn... method before those
     * paths run.
     */
    private ImageButton but_takephoto, but_gallery, but_gps, but_Logo;
    private Button but_uwAfval, but_gemeente, but_tips, but_notificaties, but_over, but_takepicture2, but_reset;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * camera result from a gallery pick.
     */
    private static final int CAMERA_PIC_REQUEST = 1337;
    private static final int GALLERY_PIC_REQUEST = 1338;
    /**
     * Content URI of the MediaStore entry created right before the camera intent; the camera
     * writes into it and onActivityResult opens and queries it, so it must be set before the
     * intent starts.
     */
    private Uri capturedImageURI;
    /**
     * File path of the chosen image, read from the MediaStore DATA column in onActivityResult and
     * handed to HttpSpul.postImageNew. It starts empty, and the send handler checks it to decide
     * whether filenames gets a "pict_" value.
     */
    private String capturedImageFilePath = "";
    /**
     * Upload endpoint, rebuilt on every send from the "globalnew" translation plus
     * "&method=uploadPicture" before SendFilesTask reads it in the background.
     */
    String SERVER_URL_TIPS;
    /**
     * The activity itself, kept so anonymous listeners and dialog callbacks can pass the activity
     * where a plain this would refer to the inner object.
     */
    Activity thisActivity = this;
    /**
     * Set to this in onCreate; most toasts translate their text through it, and the map tap and
     * permission result start MapViewActivity from it, passing its simple class name as the
     * "activity" extra.
     */
    private Activity parentActivity;
    EditText description, telephone, email;
    private LocationManager locManager;
    private GoogleMap mv;
    /**
     * Last GPS fix, where a latitude of 0 stands for "no fix". GetReportGarbageListTask, the GPS
     * button and onRestart check that value. onLocationChanged writes both fields, and the reset
     * button and the GPS cancel path zero them. An upload without a fix sends "0.0,0.0" as
     * LongLat.
     */
    private double latitude, longitude;
    String wasteTypeSelected, actualPostcode;
    /**
     * Blocking progress dialog, created and shown by the send handler right before SendFilesTask
     * starts; the task's onPostExecute dismisses it, so every task start needs this set first.
     */
    ProgressDialog pd;
    /**
     * Waste type names for the spinner; GetReportGarbageListTask replaces the whole list in the
     * background and checks its size in onPostExecute.
     */
    ArrayList<String> wasteTypesList = new ArrayList<String>();
    private Spinner spWasteTypes;
    private GlobalClass gc;
    private ImageView defPhoto;
    /**
     * Upload fields, built fresh on each send and read by SendFilesTask in the background; the
     * no-photo path leaves out ocNumber.
     */
    Map<String, String> params;
    /**
     * Becomes true only after GetReportGarbageListTask filled the spinner; while false the spinner
     * listener ignores selections and the send handler uses an empty wasteType.
     */
    boolean showingWasteTypes = false;
    private CharSequence mTitle;
    /**
     * Boxed flag from the "showmapoverlay" preference, default true; onCreate reads it before
     * fixPositioning unboxes it to hide the map veil and its label.
     */
    Boolean showOverlay;
    Handler mHandler;
    AfvalParser parser;

    Gson gson = new Gson();
    /**
     * Taken from gc.jo in onCreate; it supplies the address, options, menu links, map coordinates
     * and pickup registration data used across the screen.
     */
    JsonObject jo;

    /**
     * Application context set in onCreate, used by checkCon for the connectivity service and by
     * the spinner adapter for padding conversion.
     */
    private Context ctx;

    /**
     * The "langs" preference with an empty default, sent as the upload's langs field;
     * PerformRequest reads the same preference separately with "nl" as default.
     */
    private String langSelected;

    /**
     * Folder prefixes joined directly with "<type>_100.png" when a pickup row loads its icon, so
     * each prefix must already end with the path separator it needs.
     */
    private String iconsPath, iconsPathDefault;
    private LocationListener locListener;
    /**
     * The "httpcontent" preferences; lifecycle methods fetch it again before writing flags, while
     * onBackPressed uses the instance kept from an earlier call.
     */
    private SharedPreferences settings;

    private DrawerLayout mDrawerLayout;
    List<DrawerItem> dataList;
    ListView mDrawerList;
    ArrayList<String> menuItems;
    CustomDrawerAdapter adapter;
    private CharSequence mDrawerTitle;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Constant names must match the strings stored in the "menuNames" preference, since toLangKey
     * and selectItem look them up with valueOf, which throws IllegalArgumentException for any
     * other name. LINK has no stored counterpart; selectItem switches to it for external menu
     * entries.
     */
    private enum ViewNames {
        home, LINK, uwafval, uwgemeente, news, afvalabc, lastmessages,
        scheidingsinfo, afvalshop, tips, sendtip, diftar, over, takepicture, notifications, faq, close
    }

    private class DrawerItemClickListener implements
            ListView.OnItemClickListener {
        /**
         * Positions line up with dataList, where index 0 is the street and postcode header added
         * in onCreate; selectItem then maps position n to the n-th name of menuItems.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Do not load menu item if first item is selected (should never be
            // active)
            if (position == 0)
                return;
            selectItem(position);

        }
    }

    /**
     * Entries used by pickup rows to turn a type code into a title; onCreate replaces this empty
     * list with parser.getScheidingsinfo().
     */
    private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();

    /**
     * Overrides the transition of the startActivity and finish calls made just before it with
     * R.anim.no_anim for both enter and exit; it has to run after those calls to apply to them.
     */
    private void runAnimation() {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    /**
     * Reads the report waste types from the cached gc.jo off the UI thread. When the list is
     * non-empty, the spinner gets it and becomes selectable. When it is empty, including when the
     * lookup threw, the spinner, its icon and its label are hidden and showingWasteTypes stays
     * false, so uploads carry an empty wasteType.
     */
    public class GetReportGarbageListTask extends AsyncTask<Void, Void, Void> {

        protected void onPostExecute(Void result) {

            if (wasteTypesList.size() > 0) {

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                        getApplicationContext(),
                        android.R.layout.simple_spinner_item, wasteTypesList);

                dataAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // The spinner receives this adapter, built on R.layout.spinnercustomtextview so
                // each row takes the app font.
                MySpinnerAdapter dataAdapter2 = new MySpinnerAdapter(
                        getApplicationContext(),
                        R.layout.spinnercustomtextview, wasteTypesList);
                dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spWasteTypes.setAdapter(dataAdapter2);
                ProgressBar pb = findViewById(R.id.progressBar1);
                // Hides the progress bar only when a fix is already held; otherwise the bar
                // belongs to the GPS search still running and stays visible until
                // onLocationChanged or the cancel click hides it.
                if (latitude != 0)
                    pb.setVisibility(View.INVISIBLE);
                showingWasteTypes = true;
                spWasteTypes.setClickable(true);
            } else {

                spWasteTypes.setVisibility(View.INVISIBLE);
                ImageView img = findViewById(R.id.imageView5);
                img.setVisibility(View.INVISIBLE);
                TextView txt = findViewById(R.id.textView10);
                txt.setVisibility(View.INVISIBLE);

            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                wasteTypesList = jo.getData().getOptions().getReportGarbageList().getData();

            } catch (Exception e) {
            }

            return null;
        }
    }

    /**
     * Spinner adapter that styles each row with gc.fontText at 18sp. It casts super's views to
     * TextView, so the layout passed in must produce a TextView root or the cast throws
     * ClassCastException.
     */
    private class MySpinnerAdapter extends ArrayAdapter<String> {
        public MySpinnerAdapter(Context context, int resourceID,
                                String[] objects) {
            super(context, resourceID, objects);
        }

        public MySpinnerAdapter(Context context, int resourceID,
                                ArrayList<String> list) {
            super(context, resourceID, list);
        }

        public TextView getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);
            AfvalParser.setLayoutFont(gc.fontText, v);
            v.setTextSize(18);
            return v;
        }

        /**
         * The dropdown row is built through super.getView like the closed view, then padded by
         * intToDip(ctx, 10) on the left, top and bottom, with no right padding.
         */
        public TextView getDropDownView(int position, View convertView, ViewGroup parent) {

            TextView v = (TextView) super.getView(position, convertView, parent);
            AfvalParser.setLayoutFont(gc.fontText, v);
            v.setTextSize(18);
            v.setPadding(AfvalParser.intToDip(ctx, 10), AfvalParser.intToDip(ctx, 10), 0, AfvalParser.intToDip(ctx, 10));
            return v;
        }
    }

    /**
     * Uploads the prepared form off the UI thread. It reads params, SERVER_URL_TIPS and
     * capturedImageFilePath from the activity, so the send handler fills them before execute, and
     * pd must already be showing.
     */
    public class SendFilesTask extends AsyncTask<Void, Void, Void> {

        private boolean failed = false;

        protected void onPostExecute(Void result) {

            // The dialog is dismissed on both outcomes; on failure the error toast was already
            // posted from doInBackground, so nothing more is shown here.
            pd.dismiss();
            if (failed)
                return;
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

            // set title
            TextView title_message = layout.findViewById(R.id.title_message);
            title_message.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));

            // set the text in the text view
            TextView text_message = layout.findViewById(
                    R.id.text_message);
            text_message.setText(Translate.getTranslation(parentActivity, "IMAGEUPLOADSUCCESS"));

            // using toast class to set gravity, duration and view
            Toast toast = new Toast(TabTakePicture.this);

            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);

            toast.setView(layout);
            toast.show();

            // After the success toast, clicking reset clears the text fields, the preview image
            // with its "Photo" marker and the GPS coordinates, ready for a new report.
            but_reset.performClick();

        }

        @Override
        protected Void doInBackground(Void... param) {

            try {
                // Any exception from the upload call lands in the catch below and marks the task
                // failed; no retry is made.
                HttpSpul.postImageNew(SERVER_URL_TIPS, params, capturedImageFilePath);

            } catch (Exception e) {
                // Read by onPostExecute to skip the success message and the form reset.
                failed = true;
                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() { public void run() {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.message,
                        (ViewGroup) findViewById(R.id.toast_layout));

                // set title
                TextView title_message = layout.findViewById(R.id.title_message);
                title_message.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));

                // set the text in the text view
                TextView text_message = layout.findViewById(
                        R.id.text_message);
                text_message.setText(Translate.getTranslation(parentActivity, "ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));

                // using toast class to set gravity, duration and view
                Toast toast = new Toast(TabTakePicture.this);

                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);

                toast.setView(layout);
                toast.show();
                }});
            }

            return null;
        }
    }

    /**
     * List adapter for pickup-day rows under R.id.listView1. It formats each date, picks a title
     * and icon for the waste type and, when registration applies, shows a switch that starts a
     * pickup request.
     */
    private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry> {

        private ArrayList<OphaaldagenEntry> items;

        public ophaaldagAdapter(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view the list passes in and inflates
            // R.layout.cell_maandoverzicht_row_tablet_tiny only when there is none.
            View v = convertView;

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            // This method is called once per list item.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, null);
            }

            OphaaldagenEntry entry = items.get(position);
            parser = new AfvalParser();
            // getDatumasString returns a lowercased day text that is upper-cased below for the top
            // line.
            String formattedDate = getDatumasString(entry.getDate());
            if (entry != null) {
                TextView topText = v.findViewById(R.id.toptext);
                TextView bottomText = v.findViewById(R.id.bottomtext);
                ImageView icon = v.findViewById(R.id.icon);
                final Switch Checkbox = v.findViewById(R.id.enable_request_pickup);
                // The entry date with a midnight time appended, compared with the current moment
                // to keep the switch off past rows.
                Date currentDateAndTime = gc.StringToDate(entry.getDate() + " 00:00:00");

                RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity, topText, bottomText, icon, Checkbox);

                requestPickUpRow.Checkbox.setVisibility(View.INVISIBLE);

                // All three must hold for the switch to show: registration enabled, a date not
                // before now, and the entry type among the keys of available registration waste
                // types. Otherwise the switch stays invisible as set just above.
                if ((registrationPickupData.getEnable_registration_pickup()) && // Check if registration is enabled
                        !currentDateAndTime.before(new Date()) && // Check if the date is not in the past
                        registrationPickupData.getAvailable_registration_wastetypes().containsKey(entry.getType()))
                { // Check if wastetype is available for ophaaldienst request

                    // Initial switch state comes from the requests already stored in gc for this
                    // date and type.
                    final boolean checkboxvalue = RequestPickupTools.CheckToggleButtonStatus(gc, entry.getDate(), entry.getType());
                    requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);

                    final CompoundButton.OnCheckedChangeListener changedListener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                            // Hands the listener to the row before running the action;
                            // ToggleButtonAction then either sends the request or sets the switch
                            // back to its earlier value.
                            requestPickUpRow.setCheckboxAction(this);
                            ToggleButtonAction(requestPickUpRow, entry, isChecked);
                        }
                    };

                    // The stored state is applied before this row's listener is attached, so
                    // setting it is not taken as a user toggle by this row.
                    requestPickUpRow.setCheckboxValue(checkboxvalue);
                    requestPickUpRow.Checkbox.setOnCheckedChangeListener(changedListener);

                }

                AfvalParser.setLayoutFont(gc.fontSubtitle, topText);
                AfvalParser.setLayoutFont(gc.fontSubtitle, bottomText);

                if (topText != null) {
                    topText.setText(formattedDate.toUpperCase());
                }

                if (bottomText != null) {
                    bottomText.setText("");
                    // The first entry whose icon name equals the type, ignoring case, gives the
                    // title; for example type "rest" matches icon name "REST" and shows that
                    // entry's afval title upper-cased.
                    for (ScheidingsinfoEntry scheidingsinfo : typesList) {
                        if (entry.getType()
                                .equalsIgnoreCase(scheidingsinfo.getIconName())) {
                            bottomText.setText("" + scheidingsinfo.getAfvalTitle().toUpperCase());
                            break;
                        }
                    }

                    // Fallback when no entry matched: the name type upper-cased, for example
                    // "papier" becomes "Papier" and then "PAPIER".
                    if(bottomText.getText().length() == 0) {
                        bottomText
                                .setText((entry.getNameType().substring(0,
                                        1).toUpperCase()
                                        + entry.getNameType()
                                        .substring(1).toLowerCase()).toUpperCase());

                    }
                }

                if (icon != null) {
                    // Bundled drawable named "<type>_100", for example type "Rest" looks up
                    // rest_100; getIdentifier returns 0 when there is none.
                    int iconId = getResources().getIdentifier(
                            entry.getType().toLowerCase() + "_100",
                            "drawable", "nl.rentara.mip.android");

                    // Two PNG candidates with the same file name, one under each icon folder;
                    // decodeFile returns null when a file is missing or cannot be decoded.
                    Bitmap iconF = BitmapFactory.decodeFile(iconsPath + entry.getType().toLowerCase() + "_100.png");
                    Bitmap iconF2 = BitmapFactory.decodeFile(iconsPathDefault + entry.getType().toLowerCase() + "_100.png");

                    if (iconF != null)
                        icon.setImageBitmap(iconF);

                    // The file from iconsPathDefault wins over the one from iconsPath because it
                    // is set last; the bundled drawable is used only when neither file decoded.
                    if (iconF2 != null)
                        icon.setImageBitmap(iconF2);
                    else if (iconF == null)
                        icon.setImageResource(iconId);
                }
            }

            return v;
        }
    }

    /**
     * Like runAnimation but with R.anim.fadein and R.anim.fadeout; onBackPressed calls it after
     * starting TabMain and finishing.
     */
    private void runFadeOutAnimation() {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Sends one pickup registration or cancellation through RequestRegisterPickup for the row's
     * date and type. The email is empty when 2FA is off and typed by the user otherwise; isChecked
     * false turns the request into a cancel.
     */
    public void PerformRequest(String email, boolean isChecked, final OphaaldagenEntry ophaaldagen_entry, final RequestPickUpRow requestPickUpRow)
    {

        String date = ophaaldagen_entry.getDate().toString();
        String wasteType = ophaaldagen_entry.getType();
        // Language for the refreshed data, lowercased with "nl" as default.
        String langs = settings.getString("langs", "nl").toLowerCase();

        RequestRegisterPickup requestRegisterPickup = new RequestRegisterPickup(thisActivity, gc);

        // Previously stored registration for this date and type; its confirmed_at value travels
        // with the request.
        registrationDays rdays = RequestPickupTools.getRegisteredDate(gc, date, wasteType);
        // Set data for asynctask
        requestRegisterPickup.setWastetype(wasteType);
        requestRegisterPickup.setDatepickup(date);
        requestRegisterPickup.setEmail(email);
        requestRegisterPickup.setConfirmed_at(rdays.getConfirmed_at());
        requestRegisterPickup.setCancel(!isChecked);
        requestRegisterPickup.setRequestPickUpRow(requestPickUpRow);
        // Refreshes GlobalClass.afvaldata for that language before the static value is handed to
        // the request on the next line.
        gc.setAfvaldata(thisActivity, langs);
        requestRegisterPickup.setAfvaldata(GlobalClass.afvaldata);
        requestRegisterPickup.setGc(gc);
        requestRegisterPickup.execute();

    }

    /**
     * Runs when a pickup switch changes. A date already confirmed only shows a message and puts
     * the switch back. Otherwise, with 2FA on, a dialog asks for an email and sends on OK; with
     * 2FA off the request goes out at once with an empty email.
     */
    public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow, final OphaaldagenEntry ophaaldagen_entry, final Boolean isChecked)
    {
        LayoutInflater li = LayoutInflater.from(thisActivity);
        View promptsView = li.inflate(R.layout.request_pickup_modal, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                thisActivity);

        // set the request pickup modal to the alertdialog builder
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        final EditText emailEditText = promptsView.findViewById(R.id.email);

        emailEditText.setVisibility(View.VISIBLE);
        emailEditText.setHint(Translate.getTranslation(this, "ENTER_EMAIL"));
        boolean isConfirmed = RequestPickupTools.IsConfirmed(gc, ophaaldagen_entry.getDate(), ophaaldagen_entry.getNameType()); // Check if date is already confirmed

        // Reverting with !isChecked restores the value from before the user's toggle, since the
        // switch already shows the new one when its listener runs.
        if (isConfirmed) {
            AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Translate.getTranslation(this, "PENDING_REQUEST_PICKUP_INFORMATION"),
                    false);
            // Reset checkbox to prev state
            requestPickUpRow.setCheckboxValue(!isChecked);

        } else {

            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    String email;

                                    // The email is taken as typed; no format check is made here,
                                    // unlike in the report form.
                                    email = String.valueOf(emailEditText.getText()
                                            .toString());
                                    PerformRequest(email, isChecked, ophaaldagen_entry,
                                            requestPickUpRow);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                // Cancel undoes the toggle the same way as the confirmed case, and
                                // no request is sent.
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // Reset checkbox to prev state
                                    requestPickUpRow.setCheckboxValue(!isChecked);

                                    dialog.dismiss();
                                }
                            });
            // show the dialog only when 2FA is enabled, otherwise send directly
            if (enabled2FA) {
                alertDialogBuilder.setView(promptsView);
                // The title depends on direction: a request text when switching on, a cancellation
                // text when switching off.
                if(isChecked) {
                    alertDialogBuilder
                            .setTitle(Translate.getTranslation(this, "REQUEST_PICKUP_INFORMATION"));
                } else {
                    alertDialogBuilder
                            .setTitle(Translate.getTranslation(this, "CANCEL_REQUEST_PICKUP_INFORMATION"));
                }
                alertDialogBuilder.show();
            } else {
                PerformRequest("", isChecked, ophaaldagen_entry, requestPickUpRow);
            }

        }

    }


    /**
     * Makes the preview image tappable as the entry point for adding a photo.
     */
    public void addListenerOnImageView() {

        defPhoto = findViewById(R.id.imageView8);

        defPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals
                // PERMISSION_GRANTED only when all three are granted; one denial gives -1 and
                // leads to the request below instead.
                if (ContextCompat.checkSelfPermission(thisActivity,
                        Manifest.permission.CAMERA)
                        + ContextCompat.checkSelfPermission(thisActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        + ContextCompat.checkSelfPermission(thisActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    showPopUp();
                } else {

                    // Request code 0; onRequestPermissionsResult shows the camera-or-gallery popup
                    // once all three are granted.
                    ActivityCompat
                            .requestPermissions(
                                    thisActivity,
                                    new String[] {
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    0);

                }
            }

        });

    }

    /**
     * Asks whether to use the camera or the gallery and forwards the choice by clicking
     * but_takephoto or but_gallery, so both buttons must be wired before this is called.
     */
    public void showPopUp() {

        AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
        builder.setCancelable(true)
                .setTitle(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"))
                .setPositiveButton(Translate.getTranslation(thisActivity,"USE_CAMERA"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                but_takephoto.performClick();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(Translate.getTranslation(thisActivity,"USE_GALLERY"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface paramDialogInterface,
                                    int paramInt) {
                                but_gallery.performClick();
                                paramDialogInterface.cancel();
                            }
                        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The window size is set after show(), once the dialog window exists, to intToDip of 350
        // by 200.
        alertDialog.getWindow().setLayout(
                AfvalParser.intToDip(thisActivity, 350),
                AfvalParser.intToDip(thisActivity, 200));

    }

    /**
     * Reports a usable network: false when there is no active network, when it is not connected,
     * or when it is not available; true only if all three checks pass.
     */
    public boolean checkCon() {
        ConnectivityManager cm = (ConnectivityManager) ctx .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null) {

            return false;

        } else if (!netInfo.isConnected()) {
            return false;
        } else if (!netInfo.isAvailable()) {
            return false;
        }
        return true;

    }

    /**
     * Wires the send button. A click checks permissions, validates the form, builds params and
     * starts SendFilesTask when a network is available. Each failed check shows a toast with the
     * matching translated message and leaves the form as it is.
     */
    public void addListenerOnTakePictureButton() {

        but_takepicture2 = findViewById(R.id.buttonSend);

        but_takepicture2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The same all-granted sum check as the preview tap; without all three, the
                // permissions are requested and this send is dropped.
                if (ContextCompat.checkSelfPermission(thisActivity,
                        Manifest.permission.CAMERA)
                        + ContextCompat.checkSelfPermission(thisActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        + ContextCompat.checkSelfPermission(thisActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    ImageView iv = findViewById(R.id.imageView8);
                    EditText editText1 = findViewById(R.id.editText1);
                    EditText editText4 = findViewById(R.id.editText4);
                    EditText editText5 = findViewById(R.id.editText5);
                    EditText editText6 = findViewById(R.id.editText6);

                    // Reads the current spinner value; String.valueOf turns a missing selection
                    // into the text "null" rather than throwing.
                    wasteTypeSelected = String.valueOf(spWasteTypes
                            .getSelectedItem());

                    // Splits the form into a report with a picture, marked by the "Photo" content
                    // description that onActivityResult sets, and one without, which has different
                    // required fields.
                    if (iv.getContentDescription() == "Photo") {
                        String msg = editText1.getText().toString();
                        String telephoneNumber = editText4.getText().toString();
                        String email = editText5.getText().toString();
                        String ocNumber = editText6.getText().toString();

                        boolean emailOK = false;

                        if (email.contains("@") && email.contains(".")) {
                            emailOK = true;
                        }

                        // An empty email gets the general FORM_MSG; a non-empty one that fails the
                        // check gets FORM_EMAIL_MSG.
                        if (email.equalsIgnoreCase("")) {
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.message,
                                    (ViewGroup) findViewById(R.id.toast_layout));

                            // set title
                            TextView title_message = (TextView) layout
                                    .findViewById(R.id.title_message);
                            title_message.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));

                            // set the text in the text view
                            TextView text_message = (TextView) layout
                                    .findViewById(R.id.text_message);
                            text_message.setText(Translate.getTranslation(parentActivity, "FORM_MSG"));

                            // using toast class to set gravity, duration and view
                            Toast toast = new Toast(TabTakePicture.this);
                            toast.setGravity(
                                    Gravity.TOP | Gravity.FILL_HORIZONTAL, 0,
                                    0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();

                        } else if (emailOK == false) {
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.message,
                                    (ViewGroup) findViewById(R.id.toast_layout));

                            // set title
                            TextView title_message = (TextView) layout
                                    .findViewById(R.id.title_message);
                            title_message.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));

                            // set the text in the text view
                            TextView text_message = (TextView) layout
                                    .findViewById(R.id.text_message);
                            text_message.setText(Translate.getTranslation(parentActivity, "FORM_EMAIL_MSG"));

                            // using toast class to set gravity, duration and view
                            Toast toast = new Toast(TabTakePicture.this);
                            toast.setGravity(
                                    Gravity.TOP | Gravity.FILL_HORIZONTAL, 0,
                                    0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();

                        } else {
                            // Address fields come from the cached data, not from the form.
                            Info info = jo.getData().getInfo();

                            String postcode = info.getPostcode();
                            String street = info.getStreet();
                            String houseNumber = info.getHuisnummer();
                            String houseNumberAdd = info.getLetter();
                            String selectedWasteType = "";
                            String filenames = "";

                            if (showingWasteTypes) {
                                if (wasteTypeSelected != null
                                        || wasteTypeSelected != "") {
                                    selectedWasteType = wasteTypeSelected;
                                }
                            }

                            // With a picture path set, the filenames field is "pict_" plus the
                            // postcode, for example postcode P gives "pict_P".
                            if (capturedImageFilePath != "") {
                                filenames = "pict_" + postcode;

                            }

                            // The endpoint is the "globalnew" translation with the uploadPicture
                            // method appended.
                            SERVER_URL_TIPS = Translate.getTranslation(parentActivity, "globalnew") + "&method=uploadPicture";

                            params = new HashMap<String, String>();

                            params.put("postcode", postcode);
                            // Spaces in the street become "+", for example "a b c" is sent as
                            // "a+b+c".
                            params.put("street", street.replace(" ", "+"));
                            params.put("huisnummer", houseNumber);
                            params.put("toevoeging", houseNumberAdd);
                            params.put("phoneuser", telephoneNumber);
                            params.put("emailuser", email);
                            params.put("textMessage", msg);
                            params.put("ocNumber", ocNumber);
                            params.put("wasteType", selectedWasteType);
                            params.put("langs", langSelected);
                            params.put("filenames", filenames);
                            // Coordinates joined as "latitude,longitude" through double-to-string
                            // conversion; with no fix this is "0.0,0.0".
                            params.put("LongLat", latitude + "," + longitude);

                            // Connectivity is checked first so the progress dialog opens only when
                            // an upload will be attempted.
                            if (checkCon()) {

                                // Non-cancelable, so the screen stays blocked until SendFilesTask
                                // dismisses it.
                                pd = new ProgressDialog(TabTakePicture.this);
                                pd.setMessage(Translate.getTranslation(parentActivity, "SENDINGIMAGE"));
                                pd.setIndeterminate(true);
                                pd.setCancelable(false);
                                pd.show();

                                new SendFilesTask().execute();

                            } else {

                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater
                                        .inflate(R.layout.message,
                                                (ViewGroup) findViewById(R.id.toast_layout));

                                // set title
                                TextView title_message = (TextView) layout
                                        .findViewById(R.id.title_message);
                                title_message.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));

                                // set the text in the text view
                                TextView text_message = (TextView) layout
                                        .findViewById(R.id.text_message);
                                text_message.setText(Translate.getTranslation(parentActivity, "ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));

                                // using toast class to set gravity, duration and view
                                Toast toast = new Toast(TabTakePicture.this);
                                toast.setGravity(
                                        Gravity.TOP | Gravity.FILL_HORIZONTAL,
                                        0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();

                            }

                        }

                    } else {

                        // Without a picture both email and telephone are required, and ocNumber is
                        // neither read nor sent on this path.
                        String msg = editText1.getText().toString();
                        String telephoneNumber = editText4.getText().toString();
                        String email = editText5.getText().toString();

                        boolean emailOK = false;

                        if (email.contains("@") && email.contains(".")) {
                            emailOK = true;
                        }

                        if (email.equalsIgnoreCase("")
                                || telephoneNumber.equalsIgnoreCase("")) {
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.message,
                                    (ViewGroup) findViewById(R.id.toast_layout));

                            // set title
                            TextView title_message = (TextView) layout
                                    .findViewById(R.id.title_message);
                            title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));

                            // set the text in the text view
                            TextView text_message = (TextView) layout
                                    .findViewById(R.id.text_message);
                            text_message.setText(Translate.getTranslation(parentActivity,"FORM_MSG"));

                            // using toast class to set gravity, duration and view
                            Toast toast = new Toast(TabTakePicture.this);
                            toast.setGravity(
                                    Gravity.TOP | Gravity.FILL_HORIZONTAL, 0,
                                    0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();

                        } else if (emailOK == false) {
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.message,
                                    (ViewGroup) findViewById(R.id.toast_layout));

                            // set title
                            TextView title_message = (TextView) layout
                                    .findViewById(R.id.title_message);
                            title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));

                            // set the text in the text view
                            TextView text_message = (TextView) layout
                                    .findViewById(R.id.text_message);
                            text_message.setText(Translate.getTranslation(parentActivity,"FORM_EMAIL_MSG"));

                            // using toast class to set gravity, duration and view
                            Toast toast = new Toast(TabTakePicture.this);
                            toast.setGravity(
                                    Gravity.TOP | Gravity.FILL_HORIZONTAL, 0,
                                    0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();

                        } else {
                            Info info = jo.getData().getInfo();

                            String postcode = info.getPostcode();
                            String street = info.getStreet();
                            String houseNumber = info.getHuisnummer();
                            String houseNumberAdd = info.getLetter();
                            String selectedWasteType = "";

                            if (showingWasteTypes) {
                                if (wasteTypeSelected != null
                                        || wasteTypeSelected != "") {
                                    selectedWasteType = wasteTypeSelected;
                                }
                            }

                            SERVER_URL_TIPS = Translate.getTranslation(parentActivity, "globalnew") + "&method=uploadPicture";

                            params = new HashMap<String, String>();

                            params.put("postcode", postcode);
                            params.put("street", street.replace(" ", "+"));
                            params.put("huisnummer", houseNumber);
                            params.put("toevoeging", houseNumberAdd);
                            params.put("phoneuser", telephoneNumber);
                            params.put("emailuser", email);
                            params.put("textMessage", msg);
                            params.put("wasteType", selectedWasteType);
                            params.put("langs", langSelected);
                            // No picture means an empty filenames field.
                            params.put("filenames", "");
                            params.put("LongLat", latitude + "," + longitude);

                            if (checkCon()) {

                                pd = new ProgressDialog(TabTakePicture.this);
                                pd.setMessage(Translate.getTranslation(parentActivity,"SENDINGIMAGE"));
                                pd.setIndeterminate(true);
                                pd.setCancelable(false);
                                pd.show();

                                new SendFilesTask().execute();

                            } else {

                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater
                                        .inflate(R.layout.message,
                                                (ViewGroup) findViewById(R.id.toast_layout));

                                // set title
                                TextView title_message = (TextView) layout
                                        .findViewById(R.id.title_message);
                                title_message.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));

                                // set the text in the text view
                                TextView text_message = (TextView) layout
                                        .findViewById(R.id.text_message);
                                text_message.setText(Translate.getTranslation(parentActivity, "ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));

                                // using toast class to set gravity, duration and view
                                Toast toast = new Toast(TabTakePicture.this);
                                toast.setGravity(
                                        Gravity.TOP | Gravity.FILL_HORIZONTAL,
                                        0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();

                            }

                        }

                    }

                } else {

                    // Request code 0 again, so granting leads to the picture popup rather than to
                    // a send.
                    ActivityCompat
                            .requestPermissions(
                                    thisActivity,
                                    new String[] {
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    0);

                }

            }

        });

    }

    /**
     * Reset clears the three main text fields, the preview image and its "Photo" marker, and the
     * GPS coordinates, then hides its own button.
     */
    public void addListenerOnResetButton() {

        but_reset = findViewById(R.id.buttonReset);

        but_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ImageView iv = findViewById(R.id.imageView7);
                EditText editText1 = findViewById(R.id.editText1);
                EditText editText4 = findViewById(R.id.editText4);
                EditText editText5 = findViewById(R.id.editText5);

                editText1.setText("");
                editText4.setText("");
                editText5.setText("");

                ImageView imgView = findViewById(R.id.imageView8);
                imgView.setImageResource(R.drawable.no_photo_default);
                // Clearing the content description moves the next send onto the no-photo path.
                imgView.setContentDescription("");

                editText1.clearFocus();
                editText4.clearFocus();
                editText5.clearFocus();

                // but_reset is assigned at the top of this method; onCreate also hides it right
                // after wiring.
                but_reset.setVisibility(View.INVISIBLE);

                // Zeroed coordinates make onRestart start a new GPS search and make a send now
                // report "0.0,0.0".
                latitude = 0;
                longitude = 0;

            }

        });
    }

    /**
     * Starts the camera with its output aimed at a new MediaStore entry, or shows
     * ERRORIMAGENOTLOADED when external storage is not mounted.
     */
    public void addListenerOnTakePhotoButton() {

        but_takephoto = findViewById(R.id.imageButton6_2);

        but_takephoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String state = Environment.getExternalStorageState();

                if (state.equals(Environment.MEDIA_MOUNTED)) {

                    // Inserts an image row titled "temp.jpg"; the returned URI is kept in
                    // capturedImageURI before the intent starts, since onActivityResult reads it
                    // back.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "temp.jpg");

                    capturedImageURI = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);

                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            capturedImageURI);
                    // The result arrives in onActivityResult under CAMERA_PIC_REQUEST.
                    startActivityForResult(intent, CAMERA_PIC_REQUEST);

                } else {

                    LayoutInflater inflater = getLayoutInflater();

                    View layout = inflater.inflate(R.layout.message,
                            (ViewGroup) findViewById(R.id.toast_layout));

                    // set title
                    TextView title_message = (TextView) layout
                            .findViewById(R.id.title_message);
                    title_message.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));

                    // set the text in the text view
                    TextView text_message = (TextView) layout
                            .findViewById(R.id.text_message);
                    text_message.setText(Translate.getTranslation(parentActivity, "ERRORIMAGENOTLOADED"));

                    // using toast class to set gravity, duration and view
                    Toast toast = new Toast(TabTakePicture.this);

                    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0,
                            0);
                    toast.setDuration(Toast.LENGTH_LONG);

                    toast.setView(layout);
                    toast.show();

                }

            }
        });
    }

    public void addListenerOnGalleryButton() {

        but_gallery = findViewById(R.id.imageButton7);

        but_gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_PICK on external images; the chosen content URI returns in
                // onActivityResult as data.getData() under GALLERY_PIC_REQUEST.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(pickPhoto, GALLERY_PIC_REQUEST);

            }
        });

    }

    /**
     * Keeps wasteTypeSelected in step with the spinner once the types are loaded.
     */
    public void addlistenerOnWasteTypesSpinner() {

        spWasteTypes = findViewById(R.id.spinnerWasteType);

        spWasteTypes
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {

                        // Selections are ignored until GetReportGarbageListTask has set
                        // showingWasteTypes.
                        if (showingWasteTypes) {
                            wasteTypeSelected = String.valueOf(spWasteTypes
                                    .getSelectedItem());
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        // No selection resets the value to empty.
                        wasteTypeSelected = "";

                    }
                });

    }

    /**
     * Wires the GPS button as a toggle between starting and cancelling a search, then fires one
     * click right away to start the first search.
     */
    public void addListenerOnGpsButton() {

        but_gps = findViewById(R.id.imageButton8);
        but_gps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ProgressBar pb = findViewById(R.id.progressBar1);

                // A click while the button shows pressed and the progress bar is visible cancels
                // the search: coordinates zeroed, updates removed, pressed look and tag cleared.
                // This branch uses locManager, which the other branch sets before it ever shows
                // the bar.
                if (but_gps.isPressed() && pb.isShown()) {
                    Log.d("GPS", "entra en else");

                    latitude = 0;
                    longitude = 0;

                    locManager.removeUpdates(locListener);

                    but_gps.setPressed(false);
                    but_gps.setTag("");

                    pb.setVisibility(View.INVISIBLE);

                } else {
                    Log.d("GPS", "entra en if");

                    // Fetched on each search click; onDestroy removes updates through it when it
                    // is set.
                    locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                    if (locManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        // Asks GPS for updates with zero minimum time and distance;
                        // onLocationChanged removes them after the first fix.
                        locManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, 0, 0, locListener);

                        // A held fix is dropped instead: the updates just requested are removed
                        // again and the coordinates reset, so the next click starts a fresh
                        // search.
                        if (latitude != 0) {
                            locManager.removeUpdates(locListener);
                            latitude = 0;
                            longitude = 0;
                        } else {

                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater
                                    .inflate(R.layout.message,
                                            (ViewGroup) findViewById(R.id.toast_layout));

                            // set title
                            TextView title_message = (TextView) layout
                                    .findViewById(R.id.title_message);
                            title_message.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));

                            // set the text in the text view
                            TextView text_message = (TextView) layout
                                    .findViewById(R.id.text_message);
                            text_message.setText(Translate.getTranslation(parentActivity, "GPS_PROGRESS"));

                            // using toast class to set gravity, duration and view
                            Toast toast = new Toast(TabTakePicture.this);

                            toast.setGravity(
                                    Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);

                            toast.setView(layout);
                            toast.show();
                            // A visible bar marks a search in progress; onLocationChanged and the
                            // cancel branch hide it.
                            pb.setVisibility(View.VISIBLE);
                            pb.setIndeterminate(true);

                        }

                    } else {

                        // With the GPS provider off, a toast appears together with a dialog whose
                        // Settings button opens the system location settings.
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater
                                .inflate(R.layout.message,
                                        (ViewGroup) findViewById(R.id.toast_layout));

                        // set title
                        TextView title_message = (TextView) layout
                                .findViewById(R.id.title_message);
                        title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));

                        // set the text in the text view
                        TextView text_message = (TextView) layout
                                .findViewById(R.id.text_message);
                        text_message.setText(Translate.getTranslation(parentActivity,"GPS_DISABLED"));

                        // using toast class to set gravity, duration and view
                        Toast toast = new Toast(TabTakePicture.this);

                        toast.setGravity(
                                Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);

                        toast.setView(layout);
                        toast.show();
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                thisActivity);

                        builder.setTitle("Location Services Not Active");
                        builder.setMessage("Please enable Location Services and GPS");

                        builder.setNegativeButton("Dismiss",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();

                                    }
                                });

                        builder.setPositiveButton("Settings",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialogInterface, int i) {
                                        // Show location settings
                                        Intent intent = new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(intent);

                                    }
                                });

                        final AlertDialog alert = builder.create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                        // The dialog window is sized in raw pixels, 500 by 300, after show().
                        alert.getWindow().setLayout(500, 300);

                    }

                }
            }

        });

        // Runs at setup with the progress bar already hidden by onCreate, so the search branch is
        // taken and a fix is requested at once.
        but_gps.performClick();
    }

    /**
     * Chains the keyboard's Next action from telephone to email and from email to description.
     * Only onMapReady calls this, so the chain exists only when the map is drawn.
     */
    public void AddEditBoxesListener() {

        description = findViewById(R.id.editText1);
        telephone = findViewById(R.id.editText4);
        email = findViewById(R.id.editText5);

        telephone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;

                // Returning true marks the action consumed; other actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    email.requestFocus();

                    handled = true;

                }

                return handled;

            }
        });

        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;

                // Next from the email field moves focus back up to the description field.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    description.requestFocus();

                    handled = true;

                }

                return handled;
            }
        });
    }

    /**
     * Shifts each absolutely placed view left by off_x and up by off_y, and sets translated
     * labels, fonts and colors. Each view's params are cast to AbsoluteLayout.LayoutParams, so
     * every view listed must sit in an AbsoluteLayout.
     */
    public void fixPositioning() {
        // Fix positioning in case tablet
        // Get dp scale
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen width in dp, the offset is converted back to pixels
        int x_transform = (int) (metrics.widthPixels / metrics.density);
        int base_res = 1280;
        // For example widthPixels 1600 at density 2.0 gives 800 dp; (1280 - 800) / 2 is 240 in
        // integer math, times 2.0 gives off_x of 480 pixels. A screen wider than 1280 dp gives a
        // negative offset and moves views right.
        int off_x = (int) ((base_res - x_transform) / 2 * metrics.density);
        // Our fixed static y offset
        int off_y = AfvalParser.intToDip(getApplicationContext(), 10);

        DrawerLayout dl = findViewById(R.id.drawer_layout);
        dl.setBackgroundDrawable(gc.background);

        // correct for background veil gap
        ImageView veil = findViewById(R.id.mapOverlay);
        // Each block subtracts the offsets from the view's current x and y, so calling this method
        // twice would shift everything twice.
        AbsoluteLayout.LayoutParams para = (AbsoluteLayout.LayoutParams) veil
                .getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        veil.setLayoutParams(para);
        // showOverlay false hides the map veil; the map label below follows the same flag.
        if (!showOverlay)
            veil.setVisibility(View.GONE);

        ImageView iv2 = findViewById(R.id.imageView3);
        para = (AbsoluteLayout.LayoutParams) iv2.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        iv2.setLayoutParams(para);

        ImageView iv4 = findViewById(R.id.imageView4);
        para = (AbsoluteLayout.LayoutParams) iv4.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        iv4.setLayoutParams(para);

        ImageView iv8 = findViewById(R.id.imageView8);
        para = (AbsoluteLayout.LayoutParams) iv8.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        iv8.setLayoutParams(para);

        ImageView iv5 = findViewById(R.id.imageView5);
        para = (AbsoluteLayout.LayoutParams) iv5.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        iv5.setLayoutParams(para);

        ProgressBar pb = findViewById(R.id.progressBar1);
        para = (AbsoluteLayout.LayoutParams) pb.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        pb.setLayoutParams(para);

        Spinner sb = findViewById(R.id.spinnerWasteType);
        para = (AbsoluteLayout.LayoutParams) sb.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        sb.setLayoutParams(para);

        TextView tvt3 = findViewById(R.id.textView3);
        para = (AbsoluteLayout.LayoutParams) tvt3.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        tvt3.setLayoutParams(para);
        // Both textView3 and textView6 receive the TAKE_PICTURE_CONTENT text.
        tvt3.setText(Translate.getTranslation(this, "TAKE_PICTURE_CONTENT"));

        TextView tvt6 = findViewById(R.id.textView6);
        para = (AbsoluteLayout.LayoutParams) tvt6.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        tvt6.setLayoutParams(para);
        tvt6.setText(Translate.getTranslation(this, "TAKE_PICTURE_CONTENT"));

        TextView tvt7 = findViewById(R.id.mapOverlayText);
        para = (AbsoluteLayout.LayoutParams) tvt7.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        tvt7.setLayoutParams(para);
        tvt7.setText(Translate.getTranslation(this, "MAPLABEL"));

        if (!showOverlay)
            tvt7.setVisibility(View.GONE);

        AfvalParser.setLayoutFont(gc.fontText, tvt7);

        TextView tv = findViewById(R.id.textView2);
        para = (AbsoluteLayout.LayoutParams) tv.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        tv.setLayoutParams(para);
        tv.setText(Translate.getTranslation(this, "TAKE_PICTURE"));
        // Label colors come from gc.customLabelColors; only some labels take them.
        tv.setTextColor(gc.customLabelColors.getColorList());

        TextView tv2 = findViewById(R.id.textView1);
        para = (AbsoluteLayout.LayoutParams) tv2.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        tv2.setLayoutParams(para);
        tv2.setText(Translate.getTranslation(this, "REMARK"));
        tv2.setTextColor(gc.customLabelColors.getColorList());

        TextView tv3 = findViewById(R.id.textView4);
        para = (AbsoluteLayout.LayoutParams) tv3.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        tv3.setLayoutParams(para);
        tv3.setText(Translate.getTranslation(this, "PICKUP_DAYS"));

        TextView tv4 = findViewById(R.id.textView5);
        para = (AbsoluteLayout.LayoutParams) tv4.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        tv4.setLayoutParams(para);
        tv4.setText(Translate.getTranslation(this, "DETAILS"));
        tv4.setTextColor(gc.customLabelColors.getColorList());

        TextView tv5 = findViewById(R.id.textView7);
        para = (AbsoluteLayout.LayoutParams) tv5.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        tv5.setLayoutParams(para);
        tv5.setText(Translate.getTranslation(this, "PHONENUMBER"));
        tv5.setTextColor(gc.customLabelColors.getColorList());

        TextView tv6 = findViewById(R.id.textView8);
        para = (AbsoluteLayout.LayoutParams) tv6.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        tv6.setLayoutParams(para);
        tv6.setText(Translate.getTranslation(this, "EMAIL_NOTIF"));
        tv6.setTextColor(gc.customLabelColors.getColorList());

        TextView tv7 = findViewById(R.id.textView9);
        para = (AbsoluteLayout.LayoutParams) tv7.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        tv7.setLayoutParams(para);
        tv7.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));

        TextView tv8 = findViewById(R.id.textView10);
        para = (AbsoluteLayout.LayoutParams) tv8.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        tv8.setLayoutParams(para);
        tv8.setText(Translate.getTranslation(this, "SELECT_WASTE_TYPE"));
        tv8.setTextColor(gc.customLabelColors.getColorList());

        TextView tv9 = findViewById(R.id.textView11);
        para = (AbsoluteLayout.LayoutParams) tv9.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        tv9.setLayoutParams(para);
        tv9.setText(Translate.getTranslation(this, "OC_NUMBER"));
        tv9.setTextColor(gc.customLabelColors.getColorList());

        ListView lv1 = findViewById(R.id.listView1);
        para = (AbsoluteLayout.LayoutParams) lv1.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        lv1.setLayoutParams(para);

        // The map fragment's view is moved like the others, so the fragment must already be
        // attached from the layout when this runs.
        SupportMapFragment mf = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapview));
        para = (AbsoluteLayout.LayoutParams) mf.getView().getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        mf.getView().setLayoutParams(para);

        Button b1 = findViewById(R.id.buttonSend);
        para = (AbsoluteLayout.LayoutParams) b1.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        b1.setLayoutParams(para);
        b1.setText(Translate.getTranslation(this, "SEND"));

        Button b2 = findViewById(R.id.buttonReset);
        para = (AbsoluteLayout.LayoutParams) b2.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        b2.setLayoutParams(para);
        b2.setText(Translate.getTranslation(this, "RESET"));

        EditText et1 = findViewById(R.id.editText1);
        para = (AbsoluteLayout.LayoutParams) et1.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        et1.setLayoutParams(para);

        EditText et2 = findViewById(R.id.editText4);
        para = (AbsoluteLayout.LayoutParams) et2.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        et2.setLayoutParams(para);

        EditText et3 = findViewById(R.id.editText5);
        para = (AbsoluteLayout.LayoutParams) et3.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        et3.setLayoutParams(para);

        EditText et4 = findViewById(R.id.editText6);
        para = (AbsoluteLayout.LayoutParams) et4.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        et4.setLayoutParams(para);

        // This line only moves horizontally; its y position stays as laid out.
        View v1 = findViewById(R.id.line1);
        para = (AbsoluteLayout.LayoutParams) v1.getLayoutParams();
        para.x -= off_x;
        v1.setLayoutParams(para);
        // Color.parseColor throws IllegalArgumentException when gc.customizationColor is not a
        // valid color string.
        v1.setBackgroundColor(Color.parseColor(gc.customizationColor));

        View v2 = findViewById(R.id.view1);
        para = (AbsoluteLayout.LayoutParams) v2.getLayoutParams();
        para.x -= off_x;
        para.y -= off_y;
        v2.setLayoutParams(para);
        v2.setBackgroundColor(Color.parseColor(gc.customizationColor));
    }

    /**
     * Sets up the screen in a fixed order: state check, permission gate, layout, drawer,
     * positioning, listeners, async loads, pickup list and map. Either redirect branch finishes
     * the activity before any view is bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        settings = getSharedPreferences("httpcontent", 0);

        // killedbyAndroid is set true in onStop and cleared in onRestart and onDestroy; finding it
        // true here clears it and sends the user to DeviceSelector instead of building this
        // screen.
        if (settings.getBoolean("killedbyAndroid", false)) {

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();

            Intent myIntent = new Intent(this, DeviceSelector.class);

            startActivity(myIntent);
            this.finish();

        } else {

            // gc is the application object cast to GlobalClass; fonts, colors, background and
            // cached data below are read from it.
            gc = (GlobalClass) getApplication();
            parentActivity = this;

            // Without fine location permission the screen is not built; TabUwAfval opens with the
            // gpsrequest extra and this activity finishes.
            if (ContextCompat.checkSelfPermission(thisActivity,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Intent myIntent = new Intent(this, TabUwAfval.class);
                myIntent.putExtra("gpsrequest", true);

                startActivity(myIntent);
                this.finish();
            } else {

                setContentView(R.layout.takepicture);

                Toolbar toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);

                // locListener must point to this before addListenerOnGpsButton fires its first
                // click.
                locListener = this;
                ctx = this.getApplicationContext();

                // Used further down to load the cached "box4" image.
                HttpSpul spul = new HttpSpul(Translate.getTranslation(this, "globalnew"));

                langSelected = settings.getString("langs", "");

                mHandler = new Handler() {
                };

                // jo must be set before the registration data, the postcode, the send handler's
                // address and the map read from it.
                jo = gc.jo;

                // 2FA counts as enabled only when the value is non-null and equals 1; onResume
                // reads it again.
                registrationPickupData = jo.getData().getInfo().getRegistrationPickupData();
                enabled2FA = registrationPickupData.getEnable_registration_2FA() != null
                        && registrationPickupData.getEnable_registration_2FA() == 1;

                actualPostcode = jo.getData().getInfo().getPostcode();

                // Icon folders for the pickup rows, both empty by default.
                iconsPath = settings.getString("iconspath", "");
                iconsPathDefault = settings.getString("iconspathdefault", "");
                showOverlay = settings.getBoolean("showmapoverlay", true);

                AfvalParser.setStatusBarColor(thisActivity, gc);

                // Build the drawer entries
                dataList = new ArrayList<>();

                mTitle = mDrawerTitle = getTitle();
                mDrawerLayout = findViewById(R.id.drawer_layout);
                mDrawerList = findViewById(R.id.left_drawer);

                String menuItemsJson = settings.getString("menuList", "");
                Gson gson = new GsonBuilder().create();
                // The menu order is stored as a JSON array of names under "menuNames" and parsed
                // into menuItems, which selectItem reuses to resolve clicks.
                menuItems = gson.fromJson(
                        settings.getString("menuNames", ""),
                        ArrayList.class);

                // The header row at index 0 shows the stored street and postcode; menu items
                // therefore start at index 1.
                dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
                int takePictureMenuItem = 0;
                int counter = 1;

                // The takepicture entry gets the dot icon, and its index goes to
                // CustomDrawerAdapter; for example, the third menu name gives index 3.
                for (String menuElem : menuItems) {

                    if (menuElem.equals("takepicture")) {
                        dataList.add(new DrawerItem(Translate.getTranslation(this, this.toLangKey(menuElem)), R.drawable.menu_select_dot));
                        takePictureMenuItem = counter;
                    } else if (menuElem.startsWith("EXTERNAL-MENU-LINK" + "_")) {
                        String name = menuElem.substring(19);
                        MenuLink menuLink = gc.jo.getData().getInfo().getMenu_link(name);
                        dataList.add(new DrawerItem(menuLink ,R.drawable.menu_select));
                    } else {
                        dataList.add(new DrawerItem(Translate.getTranslation(this, this.toLangKey(menuElem)), R.drawable.menu_select));
                    }
                    counter++;
                }
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);

                // CustomDrawerAdapter acts as a generic bean containing the list
                // elements
                adapter = new CustomDrawerAdapter(this,
                        R.layout.custom_drawer_item,
                        dataList, takePictureMenuItem);

                // This adapter field is the drawer adapter; the pickup list later uses a local
                // variable of the same name.
                mDrawerList.setAdapter(adapter);
                mDrawerList
                        .setOnItemClickListener(new DrawerItemClickListener());

                mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                        mDrawerLayout, /* DrawerLayout object */
                        toolbar, R.string.drawer_open, /* "open drawer" description */
                        R.string.drawer_close /* "close drawer" description */
                ) {
                    /**
                     * Called when a drawer has settled in a completely closed
                     * state.
                     */
                    public void onDrawerClosed(View view) {

                        supportInvalidateOptionsMenu();
                    }

                    /**
                     * Called when a drawer has settled in a completely open
                     * state.
                     */
                    public void onDrawerOpened(View drawerView) {
                        // Opening the drawer hides the soft keyboard for whichever view has focus.
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                INPUT_METHOD_SERVICE);
                        View view = thisActivity.getCurrentFocus();
                        if (view != null) {
                            imm.hideSoftInputFromWindow(
                                    view.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        supportInvalidateOptionsMenu();
                    }
                };

                mDrawerLayout.setDrawerListener(mDrawerToggle);

                mDrawerToggle.setDrawerIndicatorEnabled(true);
                mDrawerToggle.syncState();

                mDrawerToggle.getDrawerArrowDrawable().setColor(
                        getResources().getColor(
                                R.color.defaultCustomSelected));

                ImageView iv = toolbar.findViewById(R.id.toolbar_image);

                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The toolbar image returns to TabMain and closes this screen.
                        startActivity(new Intent(thisActivity, TabMain.class));
                        thisActivity.finish();
                        runAnimation();
                    }

                });

                View underline = findViewById(R.id.underline);
                underline.setBackgroundColor(Color
                        .parseColor(gc.customizationColor));

                // Needs showOverlay and gc's colors and background, all set by this point.
                fixPositioning();

                ImageButton gpsButton = findViewById(R.id.imageButton8);

                ProgressBar pb = findViewById(R.id.progressBar1);
                // Hidden before the GPS listener's setup click, which shows it again while a
                // search runs.
                pb.setVisibility(View.INVISIBLE);

                // Order matters: these calls assign but_takephoto, but_gallery, but_gps and
                // but_reset, which showPopUp, the hide call below and later callbacks click or
                // use.
                addListenerOnTakePictureButton();
                addListenerOnTakePhotoButton();
                addListenerOnGalleryButton();
                addListenerOnGpsButton();
                addListenerOnResetButton();
                addListenerOnImageView();
                addlistenerOnWasteTypesSpinner();

                // but_reset is only assigned by addListenerOnResetButton above.
                but_reset.setVisibility(View.INVISIBLE);

                // Load the waste types for the spinner
                new GetReportGarbageListTask().execute();

                // setImages
                Bitmap imageBox4 = spul.getBitmapForBoxCacheEnabled(this, "box4");
                // The image is replaced only when a cached box image exists; otherwise the
                // layout's image stays.
                ImageView box4iv = findViewById(R.id.imageView3);

                if (imageBox4 != null)
                    box4iv.setImageBitmap(imageBox4);

                TextView textView1 = findViewById(R.id.textView1);
                TextView textView2 = findViewById(R.id.textView2);
                TextView textView3 = findViewById(R.id.textView3);
                TextView textView4 = findViewById(R.id.textView4);
                TextView textView5 = findViewById(R.id.textView5);

                TextView textView7 = findViewById(R.id.textView7);
                TextView textView8 = findViewById(R.id.textView8);
                TextView textView9 = findViewById(R.id.textView9);
                TextView textView10 = findViewById(R.id.textView10);
                TextView textView11 = findViewById(R.id.textView11);

                EditText editText1 = findViewById(R.id.editText1);
                EditText editText4 = findViewById(R.id.editText4);
                EditText editText5 = findViewById(R.id.editText5);
                EditText editText6 = findViewById(R.id.editText6);

                Button buttonSend = findViewById(R.id.buttonSend);
                Button buttonReset = findViewById(R.id.buttonReset);

                AfvalParser.setLayoutFontButton(gc.fontButton, buttonSend, buttonReset);

                AfvalParser.setLayoutFont(gc.fontText, textView3);

                AfvalParser.setLayoutFont(gc.fontButton, textView1, textView5,
                        textView7, textView8, textView10, textView11);

                AfvalParser.setLayoutFont(gc.fontTitle, textView4, textView9);

                AfvalParser.setLayoutFont(gc.fontSubtitle, textView2);

                AfvalParser.setLayoutFontEditText(gc.fontText, editText1, editText4, editText5, editText6);

                textView2.setTextSize(22);

                buttonSend.setText(buttonSend.getText().toString().toUpperCase());
                buttonReset.setText(buttonReset.getText().toString().toUpperCase());


                // Initialize the parser
                AfvalParser parser;

                // initializeParser's last argument is true when the next-year response starts with
                // "OK".
                if (jo.getData().getOptions().getNextYear().getResponse().startsWith("OK")) {
                    parser = new AfvalParser();
                    parser.initializeParser(this, jo, true);
                } else {
                    parser = new AfvalParser();
                    parser.initializeParser(this, jo, false);
                }

                // Show the first pickup days in the list
                ArrayList<OphaaldagenEntry> af = parser.getFirstOphaaldagen(4);
                // The list shows the first four pickup days from the parser.
                ophaaldagAdapter adapter = new ophaaldagAdapter(this,
                        R.layout.cell_maandoverzicht_row_tablet_tiny, af);
                ListView lv = findViewById(R.id.listView1);
                lv.setAdapter(adapter);

                // Set after the adapter, but rows bind during layout after onCreate returns, so
                // getView reads this list.
                typesList = parser.getScheidingsinfo();

                // Draw a map
                if (gc.playServices && gc.openGLOk) {
                    // The map is set up only when gc.playServices and gc.openGLOk are both true;
                    // otherwise the marker, map tap and AddEditBoxesListener are skipped.
                    SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.mapview);

                    SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.mapview);
                    supportMapFragment.getMapAsync(new OnMapReadyCallback() {


                        @Override
                        public void onMapReady(GoogleMap mapv2) {

                            mv = mapv2;
                            mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            mv.getUiSettings().setZoomControlsEnabled(false);
                            // The map acts as a fixed preview: gestures and zoom controls are off,
                            // and a tap opens MapViewActivity instead.
                            mv.getUiSettings().setAllGesturesEnabled(false);

                            mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                @Override
                                public void onMapClick(LatLng point) {
                                    // Taps do nothing unless "locationAllowed" is true; without
                                    // fine location permission, request code 1 asks first and
                                    // onRequestPermissionsResult opens the map on grant.
                                    if (settings.getBoolean("locationAllowed", false)) {
                                        if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(thisActivity, new String[]{
                                                    Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                                        } else {
                                            Intent myIntent = new Intent(parentActivity, MapViewActivity.class);
                                            myIntent.putExtra("activity", parentActivity.getClass().getSimpleName());
                                            parentActivity.startActivity(myIntent);
                                            parentActivity.finish();
                                        }
                                    }
                                }
                            });

                            Location marker_loc = new Location("ExampleProvider");

                            // Empty latitude or longitude text falls back to "0" before
                            // Double.valueOf, so a missing coordinate places the marker at 0.
                            marker_loc.setLatitude(Double
                                    .valueOf(!jo.getData()
                                            .getInfo().getLatitude()
                                            .equalsIgnoreCase("") ? jo
                                            .getData().getInfo()
                                            .getLatitude() : "0"));

                            marker_loc
                                    .setLongitude(Double
                                            .valueOf(!jo.getData()
                                                    .getInfo().getLongitude()
                                                    .equalsIgnoreCase("") ? jo
                                                    .getData().getInfo()
                                                    .getLongitude() : "0"));

                            // The camera animates to the address at zoom 12.
                            mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                                            marker_loc.getLatitude(),
                                            marker_loc.getLongitude()),
                                    (float) 12.0));


                            // House marker icon
                            BitmapDescriptor icon = BitmapDescriptorFactory
                                    .fromResource(R.drawable.house_icon100);

                            String street = jo.getData()
                                    .getInfo().getStraat();
                            String postcode = jo.getData()
                                    .getInfo()
                                    .getPostcode();
                            String city = jo.getData()
                                    .getInfo()
                                    .getPlaats();

                            // The marker title is "Postcode: " plus the upper-cased postcode; the
                            // snippet is the city, " - " and the street.
                            MarkerOptions m = new MarkerOptions()
                                    .position(new LatLng(
                                            marker_loc.getLatitude(),
                                            marker_loc
                                                    .getLongitude()))
                                    .icon(icon)
                                    .title("Postcode: "
                                            + postcode
                                            .toUpperCase())
                                    .snippet(city + " - "
                                            + street);

                            mv.addMarker(m);

                            AddEditBoxesListener();

                        }
                    });

                }


            }

        }

    }

    /**
     * Maps a menu name to its translation key; over maps to FAQ and faq to FAQ_WEB. LINK has no
     * case and yields an empty string through default, and names outside ViewNames throw from
     * valueOf.
     */
    public String toLangKey(String key) {
        ViewNames selectedViewName = ViewNames.valueOf(key);
        String result = "";
        switch (selectedViewName) {
            case home:
                result = "HOME";
                break;
            case uwafval:
                result = "MONTHLY_VIEW";
                break;
            case diftar:
                result = "DIFTAR";
                break;
            case uwgemeente:
                result = "COMMUNITY";
                break;
            case lastmessages:
                result = "PUSH_TITLE";
                break;
            case afvalshop:
                result = "BESTELLEN";
                break;
            case afvalabc:
                result = "AFVALABC";
                break;
            case scheidingsinfo:
                result = "INFORMATION_TITLE";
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
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Other items: settings opens TabNotifications and the FAQ action opens TabOver, each
        // replacing this screen.
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_settings:
                // Start the Settings activity
                Log.i("ActionBar", "Settings!");
                startActivity(new Intent(this, TabNotifications.class));
                thisActivity.finish();
                runAnimation();
                return true;

            case R.id.action_faq:
                startActivity(new Intent(this, TabOver.class));
                thisActivity.finish();
                runAnimation();

                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns a drawer position into an action. Counting starts at 1 because dataList has the header
     * at 0, so position 3 picks the third name in menuItems. Names that are not ViewNames
     * constants are treated as external links.
     */
    private void selectItem(int parentView) {
        Integer counter = 1;
        String selectedName = "";
        for (String menuItem : menuItems) {
            if (counter.intValue() == parentView) {
                selectedName = menuItem;
                break;
            }
            counter++;
        }

        String url = "";
        // valueOf serves only as a test; an unknown name throws, and the catch keeps the text
        // after the 19-character prefix as the link name.
        try {
            ViewNames valueOf = ViewNames.valueOf(selectedName);
        } catch (Exception e) {
            url = selectedName.substring(19);
            selectedName = "LINK";
        }

        // selectedName is now either a valid constant or LINK, so this lookup succeeds.
        ViewNames selectedViewName = ViewNames.valueOf(selectedName);

        switch (selectedViewName) {
            case home:
                Intent myIntent = new Intent(this, TabMain.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(myIntent);
                this.finish();
                this.runAnimation();
                break;
            case uwafval:
                myIntent = new Intent(this, TabUwAfval.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(myIntent);
                this.finish();
                this.runAnimation();
                break;
            case diftar:
                myIntent = new Intent(this, TabUwAfval.class);
                Bundle b = new Bundle();
                b.putString("DiftarFlag", "1");
                b.putString("WasteType", "");
                myIntent.putExtras(b);

                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(myIntent);
                this.finish();
                this.runAnimation();
                break;
            case uwgemeente:
                myIntent = new Intent(this, TabUwGemeente.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(myIntent);

                this.finish();
                this.runAnimation();
                break;
            case lastmessages:
                myIntent = new Intent(this, TabLastMessages.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(myIntent);

                this.finish();
                this.runAnimation();
                break;
            case afvalshop:
                myIntent = new Intent(this, TabAfvalShop.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(myIntent);

                this.finish();
                this.runAnimation();
                break;
            case afvalabc:
                myIntent = new Intent(this, TabUwAfval.class);
                b = new Bundle();
                b.putString("AfvalAbcFlag", "1");
                b.putString("WasteType", "");
                myIntent.putExtras(b);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(myIntent);
                this.finish();
                this.runAnimation();
                break;
            case scheidingsinfo:
                myIntent = new Intent(this, TabUwAfval.class);
                b = new Bundle();
                b.putString("ScheidingsinfoFlag", "1");
                b.putString("WasteType", "-1");
                myIntent.putExtras(b);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(myIntent);
                this.finish();
                this.runAnimation();
                break;
            case news:
                myIntent = new Intent(this, TabNews.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(myIntent);

                this.finish();
                this.runAnimation();
                break;
            case tips:
            case sendtip:
                myIntent = new Intent(this, TabTips.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(myIntent);

                this.finish();
                this.runAnimation();
                break;
            case over:
                myIntent = new Intent(this, TabOver.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(myIntent);
                this.finish();
                this.runAnimation();
                break;
            case takepicture:
                myIntent = new Intent(this, TabTakePicture.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(myIntent);
                this.finish();
                this.runAnimation();
                break;
            case notifications:
                myIntent = new Intent(this, TabNotifications.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(myIntent);
                this.finish();
                this.runAnimation();
                break;
            case faq:
                myIntent = new Intent(this, TabOver.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(myIntent);

                this.finish();
                this.runAnimation();
                break;
            case LINK:
                MenuLink menuLink = gc
                        .jo
                        .getData()
                        .getInfo()
                        .getMenu_link(url);
                // The link opens through an ACTION_VIEW intent while this screen stays; a name
                // with no menu link does nothing.
                if (menuLink != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(menuLink.getLink())));
                }
                break;
            case close:
                // finish() followed by System.exit(0) ends the whole process.
                this.finish();
                System.exit(0); // Close the app
                break;
        }

        // Update selected item, then close the drawer
        mDrawerList.setItemChecked(parentView, true);
        // Reached for LINK and also for the cases that already started another screen and finished
        // this one.
        mDrawerLayout.closeDrawer(mDrawerList);

    }

    @Override
    public void setTitle(CharSequence title) {
        // Stores the title and shows it on the support action bar that onCreate set from the
        // toolbar.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Whether pickup switches ask for an email first; set in onCreate and refreshed in onResume.
     */
    boolean enabled2FA;
    /**
     * Pickup registration settings; onCreate and onResume replace this default instance from jo
     * before any row reads it.
     */
    registrationPickupData registrationPickupData = new registrationPickupData();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes so the drawer toggle can update itself.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Formats a yyyy-MM-dd date as weekday, day number, month name and year, each name from
     * translations, then lowercases it. A date matching today's year, month and day uses the TODAY
     * text instead of the weekday. Day of month 5 prints as "5", not "05".
     */
    public String getDatumasString(String datum) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // Returned as "nok" after lowercasing when parsing fails, since the catch leaves it
        // unchanged.
        String datumEUstring = "NOK";

        try {
            Date datumDate = format.parse(datum);
            Calendar calendar = new GregorianCalendar();
            Calendar calendarToday = Calendar.getInstance();
            calendar.setTime(datumDate);

            int todayDayOfMonth = calendarToday.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            String dayAsString = "";

            if (dayOfWeek == Calendar.MONDAY) {
                dayAsString = Translate.getTranslation(this, "MONDAY");
                dayAsString += " ";
            }
            if (dayOfWeek == Calendar.TUESDAY) {
                dayAsString = Translate.getTranslation(this, "TUESDAY");
                dayAsString += " ";
            }
            if (dayOfWeek == Calendar.WEDNESDAY) {
                dayAsString = Translate.getTranslation(this, "WEDNESDAY");
                dayAsString += " ";
            }

            if (dayOfWeek == Calendar.THURSDAY) {
                dayAsString = Translate.getTranslation(this, "THURSDAY");
                dayAsString += " ";
            }
            if (dayOfWeek == Calendar.FRIDAY) {
                dayAsString = Translate.getTranslation(this, "FRIDAY");
                dayAsString += " ";
            }
            if (dayOfWeek == Calendar.SATURDAY) {
                dayAsString = Translate.getTranslation(this, "SATURDAY");
                dayAsString += " ";
            }
            if (dayOfWeek == Calendar.SUNDAY) {
                dayAsString = Translate.getTranslation(this, "SUNDAY");
                dayAsString += " ";
            }

            // Today is detected by comparing year, month and day of month separately against the
            // current calendar.
            if (calendar.get(Calendar.YEAR) == calendarToday.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == calendarToday
                    .get(Calendar.MONTH) && todayDayOfMonth == dayOfMonth) {
                dayAsString = Translate.getTranslation(this, "TODAY");
                dayAsString += " ";
            }
            // Each part is followed by one space, giving "<weekday> <day> <month> <year>" before
            // lowercasing.
            datumEUstring = dayAsString + calendar.get(Calendar.DAY_OF_MONTH) + " ";
            if (calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
                datumEUstring += Translate.getTranslation(this, "JANUARY");
            }
            if (calendar.get(Calendar.MONTH) == Calendar.FEBRUARY) {
                datumEUstring += Translate.getTranslation(this, "FEBRUARY");
            }
            if (calendar.get(Calendar.MONTH) == Calendar.MARCH) {
                datumEUstring += Translate.getTranslation(this, "MARCH");
            }
            if (calendar.get(Calendar.MONTH) == Calendar.APRIL) {
                datumEUstring += Translate.getTranslation(this, "APRIL");
            }
            if (calendar.get(Calendar.MONTH) == Calendar.MAY) {
                datumEUstring += Translate.getTranslation(this, "MAY");
            }
            if (calendar.get(Calendar.MONTH) == Calendar.JUNE) {
                datumEUstring += Translate.getTranslation(this, "JUNE");
            }
            if (calendar.get(Calendar.MONTH) == Calendar.JULY) {
                datumEUstring += Translate.getTranslation(this, "JULY");
            }
            if (calendar.get(Calendar.MONTH) == Calendar.AUGUST) {
                datumEUstring += Translate.getTranslation(this, "AUGUST");
            }
            if (calendar.get(Calendar.MONTH) == Calendar.SEPTEMBER) {
                datumEUstring += Translate.getTranslation(this, "SEPTEMBER");
            }
            if (calendar.get(Calendar.MONTH) == Calendar.OCTOBER) {
                datumEUstring += Translate.getTranslation(this, "OCTOBER");
            }
            if (calendar.get(Calendar.MONTH) == Calendar.NOVEMBER) {
                datumEUstring += Translate.getTranslation(this, "NOVEMBER");
            }
            if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                datumEUstring += Translate.getTranslation(this, "DECEMBER");
            }

            datumEUstring += " " + calendar.get(Calendar.YEAR);
        } catch (Exception e) {
        }

        // lowercase the whole string
        datumEUstring = datumEUstring.toLowerCase();
        return datumEUstring;

    }

    /**
     * The first fix ends the search: coordinates stored, a GPS_FIXED toast shown, updates removed,
     * and the button marked pressed with the "pressed" tag that onActivityResult re-applies.
     */
    @Override
    public void onLocationChanged(Location loc) {

        latitude = loc.getLatitude();
        longitude = loc.getLongitude();

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.message,
                (ViewGroup) findViewById(R.id.toast_layout));

        // set title
        TextView title_message = (TextView) layout
                .findViewById(R.id.title_message);
        title_message.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));

        // set the text in the text view
        TextView text_message = (TextView) layout
                .findViewById(R.id.text_message);

        text_message.setText(Translate.getTranslation(parentActivity, "GPS_FIXED"));

        // using toast class to set gravity, duration and view
        Toast toast = new Toast(this);

        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);

        toast.setView(layout);
        toast.show();

        // Removing updates here means one fix per search; a new search needs another click.
        locManager.removeUpdates(locListener);

        but_gps.setPressed(true);
        but_gps.setTag("pressed");

        ProgressBar pb = findViewById(R.id.progressBar1);
        pb.setVisibility(View.INVISIBLE);

    }

    /**
     * Shows GPS_DISABLED when the provider is switched off; the search state and progress bar are
     * left as they are.
     */
    @Override
    public void onProviderDisabled(String provider) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.message,
                (ViewGroup) findViewById(R.id.toast_layout));

        // set title
        TextView title_message = (TextView) layout
                .findViewById(R.id.title_message);
        title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));

        // set the text in the text view
        TextView text_message = (TextView) layout
                .findViewById(R.id.text_message);

        text_message.setText(Translate.getTranslation(parentActivity,"GPS_DISABLED"));

        // using toast class to set gravity, duration and view
        Toast toast = new Toast(this);

        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);

        toast.setView(layout);
        toast.show();

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Loads the picked or captured image into the preview at reduced size, marks it "Photo" and
     * stores its file path for the upload. A failure or a cancel shows ERRORIMAGENOTLOADED and
     * restores the placeholder without the marker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap thePic = null;
        Uri selectedImage = null;
        InputStream is = null;
        ImageView imgView = findViewById(R.id.imageView8);
        switch (requestCode) {
            case CAMERA_PIC_REQUEST:
                switch (resultCode) {
                    // Any other result code changes nothing.
                    case RESULT_OK:

                        try {
                            is = getContentResolver().openInputStream(
                                    capturedImageURI);

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inSampleSize 8 decodes at one eighth of width and height, for
                            // example 4000 by 3000 becomes 500 by 375, keeping the preview bitmap
                            // small.
                            options.inSampleSize = 8;
                            thePic = BitmapFactory.decodeStream(is, null,
                                    options);
                            thePic = RoundedImageView.getCroppedBitmap(thePic, 95);
                            imgView.setImageBitmap(thePic);
                            imgView.setContentDescription("Photo");

                            // The file path comes from the MediaStore DATA column of the same URI,
                            // read at the cursor's first row.
                            String[] filePathColumn = { MediaStore.Images.Media.DATA };
                            Cursor cursor = managedQuery(capturedImageURI,
                                    filePathColumn, null, null, null);
                            int columnIndex = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            capturedImageFilePath = cursor.getString(columnIndex);
                            // The pressed look on the GPS button is restored from the tag that
                            // onLocationChanged sets.
                            Object object = but_gps.getTag();

                            if (object != null) {

                                if (object.toString().equalsIgnoreCase(
                                        "pressed")) {
                                    but_gps.setPressed(true);

                                }

                            }
                        } catch (Exception e) {

                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.message,
                                    (ViewGroup) findViewById(R.id.toast_layout));

                            // set title
                            TextView title_message = (TextView) layout
                                    .findViewById(R.id.title_message);
                            title_message.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));

                            // set the text in the text view
                            TextView text_message = (TextView) layout
                                    .findViewById(R.id.text_message);
                            text_message.setText(Translate.getTranslation(parentActivity, "ERRORIMAGENOTLOADED"));

                            // using toast class to set gravity, duration and view
                            Toast toast = new Toast(this);

                            toast.setGravity(Gravity.TOP
                                    | Gravity.FILL_HORIZONTAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);

                            toast.setView(layout);
                            toast.show();

                            imgView.setImageResource(R.drawable.no_photo_default);
                            imgView.setContentDescription("");

                        }

                        break;
                    // A cancel shows the same error as a failed load and resets the preview, so an
                    // earlier photo is no longer marked.
                    case RESULT_CANCELED:

                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.message,
                                (ViewGroup) findViewById(R.id.toast_layout));

                        // set title
                        TextView title_message = (TextView) layout
                                .findViewById(R.id.title_message);
                        title_message.setText(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"));

                        // set the text in the text view
                        TextView text_message = (TextView) layout
                                .findViewById(R.id.text_message);
                        text_message.setText(Translate.getTranslation(parentActivity, "ERRORIMAGENOTLOADED"));

                        // using toast class to set gravity, duration and view
                        Toast toast = new Toast(this);

                        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL,
                                0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);

                        toast.setView(layout);
                        toast.show();

                        imgView.setImageResource(R.drawable.no_photo_default);
                        imgView.setContentDescription("");

                        break;
                }
                break;
            case GALLERY_PIC_REQUEST:
                switch (resultCode) {
                    case RESULT_OK:

                        try {

                            // The gallery returns the image URI in the result intent's data.
                            selectedImage = data.getData();
                            is = getContentResolver().openInputStream(
                                    selectedImage);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 8;
                            thePic = BitmapFactory.decodeStream(is, null,
                                    options);
                            thePic = RoundedImageView.getCroppedBitmap(thePic, 95);
                            imgView.setImageBitmap(thePic);

                            String[] filePathColumn = { MediaStore.Images.Media.DATA };
                            Cursor cursor = managedQuery(selectedImage,
                                    filePathColumn, null, null, null);
                            int columnIndex = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            capturedImageFilePath = cursor.getString(columnIndex);

                            // In the gallery path the marker is set only after the path lookup
                            // succeeded.
                            imgView.setContentDescription("Photo");
                            Object object = but_gps.getTag();

                            if (object != null) {

                                if (object.toString().equalsIgnoreCase(
                                        "pressed")) {
                                    but_gps.setPressed(true);

                                }

                            }
                        } catch (Exception e) {
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.message,
                                    (ViewGroup) findViewById(R.id.toast_layout));

                            // set title
                            TextView title_message = (TextView) layout
                                    .findViewById(R.id.title_message);
                            title_message.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));

                            // set the text in the text view
                            TextView text_message = (TextView) layout
                                    .findViewById(R.id.text_message);
                            text_message.setText(Translate.getTranslation(this, "ERRORIMAGENOTLOADED"));

                            // using toast class to set gravity, duration and view
                            Toast toast = new Toast(this);

                            toast.setGravity(Gravity.TOP
                                    | Gravity.FILL_HORIZONTAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);

                            toast.setView(layout);
                            toast.show();

                            imgView.setImageResource(R.drawable.no_photo_default);
                            imgView.setContentDescription("");

                        }

                        break;
                    case RESULT_CANCELED:

                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.message,
                                (ViewGroup) findViewById(R.id.toast_layout));

                        // set title
                        TextView title_message = (TextView) layout
                                .findViewById(R.id.title_message);
                        title_message.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));

                        // set the text in the text view
                        TextView text_message = (TextView) layout
                                .findViewById(R.id.text_message);
                        text_message.setText(Translate.getTranslation(this, "ERRORIMAGENOTLOADED"));

                        // using toast class to set gravity, duration and view
                        Toast toast = new Toast(this);

                        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL,
                                0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);

                        toast.setView(layout);
                        toast.show();

                        imgView.setImageResource(R.drawable.no_photo_default);
                        imgView.setContentDescription("");

                        break;

                }
                break;
        }

        // The stream opened for either source is closed here; a close error is ignored.
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // foreground is true while this screen is resumed; onPause sets it false.
        settings = getSharedPreferences("httpcontent", 0);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", true);
        editor.commit();

        gc = (GlobalClass) getApplication();
        // gc.alertContext points to this screen only between onResume and onPause.
        gc.alertContext = this;

        Log.d("STATUS", "onResume");

        // Check if popup registration is available
        registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
        // Registration settings are read again so the pickup switches follow the latest jo.
        enabled2FA = registrationPickupData.getEnable_registration_2FA() != null
                && registrationPickupData.getEnable_registration_2FA() == 1;

    }

    @Override
    public void onPause() {

        settings = getSharedPreferences("httpcontent", 0);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", false);
        editor.commit();
        gc = (GlobalClass) getApplication();
        // Cleared before super.onPause so gc no longer refers to this screen once it is paused.
        gc.alertContext = null;
        super.onPause();
        Log.d("STATUS", "onPause");

    }

    @Override
    public void onBackPressed() {

        // Records fromBack true before replacing this screen with TabMain and a fade transition.
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("fromBack", true);
        editor.commit();

        Intent myIntent = new Intent(this, TabMain.class);
        startActivity(myIntent);
        this.finish();
        this.runFadeOutAnimation();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        settings = getSharedPreferences("httpcontent", 0);

        SharedPreferences.Editor editor = settings.edit();
        // Clearing killedbyAndroid on destroy keeps the next onCreate from redirecting to
        // DeviceSelector.
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();

        // locManager stays null when no search ever started, so there is nothing to remove then.
        if (locManager != null)
            locManager.removeUpdates(locListener);

        Log.d("STATUS", "onDestroy");
    }

    public void onStop() {
        super.onStop();

        settings = getSharedPreferences("httpcontent", 0);

        SharedPreferences.Editor editor = settings.edit();
        // Set on every stop; onRestart or onDestroy clear it, so it stays true only when neither
        // runs before the next onCreate.
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();

        Log.d("STATUS", "onSTOP");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        settings = getSharedPreferences("httpcontent", 0);

        SharedPreferences.Editor editor = settings.edit();
        // Clears the stop flag on return to this screen.
        editor.putBoolean("killedbyAndroid", false);

        editor.commit();
        Log.d("STATUS", "onRESTART");

        // Without a fix held, the click starts a new search (see the GPS button listener).
        if (latitude == 0)
            but_gps.performClick();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Handles the two request codes used here: 0 from the photo and send checks, 1 from the
        // map tap.
        switch (requestCode) {
            // Camera, fine location and storage must all be granted to open the picture popup; a
            // denial does nothing more.
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    showPopUp();

                }
                break;
            }
            case 1:
                // Granting location after a map tap opens MapViewActivity and finishes this
                // screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent myIntent = new Intent(parentActivity,
                            MapViewActivity.class);
                    myIntent.putExtra("activity", parentActivity.getClass()
                            .getSimpleName());
                    parentActivity.startActivity(myIntent);
                    parentActivity.finish();
                }
        }
    }

}
