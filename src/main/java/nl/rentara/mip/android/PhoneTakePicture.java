/*
 * Runs the screen where a user starts a garbage report, either with a photo or without one. The
 * two buttons first check runtime permissions and ask for any that are missing. When the
 * permissions are granted, the flow carries on in onRequestPermissionsResult. The photo path goes
 * from showPopUp to takePicture or a gallery pick, and then to onActivityResult, which resolves
 * the image's file path, stores it under "imageURI" in the "httpcontent" preferences and opens
 * PhoneReportGarbageForm. The class also builds a navigation drawer from the stored "menuNames"
 * list, and selectItem routes each drawer row to another screen. The lifecycle callbacks keep the
 * "foreground" and "killedbyAndroid" flags in the same preferences, and onCreate reads the second
 * flag.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Single activity: it handles the permission checks, the camera and gallery round trips, the
 * drawer navigation and the lifecycle flags in one class, all sharing the fields below.
 */
public class PhoneTakePicture extends AppCompatActivity {

    /**
     * Handle to the "httpcontent" preferences. It is fetched again in onCreate, onResume, onPause,
     * onStop, onRestart and onDestroy, and the permission and activity-result handlers write
     * through it.
     */
    private SharedPreferences settings;

    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Drawer rows. Index 0 is always the street and postcode header, so a row at index n shows
     * menuItems entry n-1.
     */
    List<DrawerItem> dataList;
    /**
     * Menu keys parsed from the "menuNames" preference. Each key is either the exact name of a
     * ViewNames constant or "EXTERNAL-MENU-LINK_" followed by a link key.
     */
    ArrayList<String> menuItems;
    CustomDrawerAdapter adapter;

    /**
     * Copied from gc.jo in onCreate. The drawer code reads gc.jo directly instead of this field.
     */
    JsonObject jo;

    private GlobalClass gc;
    private NavigationDrawerSetup navigationDrawer;

    private ImageButton but_takephoto, but_gps, but_sett;
    private Button but_reset, but_nophoto, but_withphoto;
    private ImageView defPhoto;
    private ActionBar actionBar;
    /**
     * Application context set in onCreate; checkCon and the toast offset conversion use it.
     */
    private Context ctx;
    Handler mHandler;

    /**
     * Content URI of the MediaStore row that takePicture inserts. The camera app writes the
     * full-size photo there, and onActivityResult reads it back.
     */
    private Uri capturedImageURI;

    final int RESULT_SAVEIMAGE = 0;
    Activity thisActivity = this;
    /**
     * Starts empty. Any non-empty value left after onActivityResult makes that method open the
     * report form.
     */
    private String capturedImageFilePath = "";

    private static final int PREVIEW_SIZE_MAX_WIDTH = 640;
    private static final int PICTURE_SIZE_MAX_WIDTH = 1280;

    /**
     * The two request codes let onActivityResult tell a camera result from a gallery result; both
     * share the one callback.
     */
    private static final int CAMERA_PIC_REQUEST = 1337;
    private static final int GALLERY_PIC_REQUEST = 1338;

    Map<String, String> params;
    String SERVER_URL_TIPS;

    ProgressDialog pd;
    AfvalParser parser;

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // Code 0 comes from the with-photo button, which asks for three permissions. Code 1 comes
        // from the no-photo button, which asks only for location.
        switch (requestCode) {
            case 0:
                // Indices 0 to 2 follow the order of the request array: CAMERA,
                // ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE. If any is denied nothing happens,
                // and the user has to press the button again.
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED
                        && grantResults[1]==PackageManager.PERMISSION_GRANTED
                        && grantResults[2]==PackageManager.PERMISSION_GRANTED) {
                    showPopUp();
                }
                break;
            case 1:
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
                {

                    // Same steps as the no-photo button once it holds the permission: an empty
                    // "imageURI" tells the form there is no picture.
                    SharedPreferences.Editor prefsEditor = settings.edit();
                    prefsEditor.putString("imageURI", "");
                    prefsEditor.commit();
                    Intent intent = new Intent(thisActivity,
                            PhoneReportGarbageForm.class);
                    // CLEAR_TOP removes any activities above an existing form instance. finish()
                    // then drops this screen, so back from the form does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(intent);
                    thisActivity.finish();
                    runAnimation();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to PhoneTabUwAfval, not to whatever screen came before, and this screen
        // is finished.
        Intent intent = new Intent(thisActivity,
                PhoneTabUwAfval.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        thisActivity.startActivity(intent);
        thisActivity.finish();
        runAnimation();
    }

    /**
     * Returns true only when an active network exists and reports both connected and available.
     * For example, with no active network getActiveNetworkInfo gives null and the result is false.
     */
    public boolean checkCon(){
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null)
            return false;
        if (!networkInfo.isConnected())
            return false;
        if (!networkInfo.isAvailable())
            return false;
        return true;


    }

    /**
     * Taps on the photo placeholder are forwarded as a performClick on but_takephoto, so both
     * trigger that button's click listener.
     */
    public void addListenerOnImageView() {


        defPhoto = findViewById(R.id.imageView1);

        defPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                but_takephoto.performClick();

            }

        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LayoutInflater inflater;
        View layout;
        TextView text;
        TextView title;
        Toast toast;

        // Camera round trip: the photo already sits at capturedImageURI because takePicture passed
        // it as EXTRA_OUTPUT.
        if (requestCode == CAMERA_PIC_REQUEST) {
            switch (resultCode) {
                case RESULT_OK:
                    try {
                        // Looks up the file-system path behind the content URI through the DATA
                        // column. moveToFirst positions the cursor on the single matching row.
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = managedQuery(capturedImageURI, filePath, null, null, null);
                        int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        c.moveToFirst();
                        capturedImageFilePath = c.getString(columnIndex);



                        // Opening the stream and decoding at inSampleSize 8 means one eighth of
                        // the width and height, so a 4000x3000 photo becomes 500x375. Any
                        // exception from the query, the stream or the decode goes to the catch
                        // below.
                        InputStream in = getContentResolver().openInputStream(capturedImageURI);

                        // Decode a downsampled copy of the image
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inSampleSize = 8;

                        BitmapFactory.decodeStream(in, null, o);
                        in.close();
                    } catch (Exception e) {
                        inflater = getLayoutInflater();
                        layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

                        title = layout.findViewById(R.id.title_message);
                        title.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));

                        text = layout.findViewById(R.id.text_message);
                        text.setText(Translate.getTranslation(this, "ERRORIMAGENOTLOADED"));

                        toast = new Toast(this);
                        // The custom toast layout is pinned to the top, full width, 50 dp down.
                        // intToDip converts the dp value to pixels for this device.
                        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
                        toast.setDuration(Toast.LENGTH_LONG);

                        AfvalParser.setLayoutFont(gc.fontText, title, text);
                        toast.setView(layout);
                        toast.show();
                        break;
                    }
                    break;
                // The camera was cancelled: the user sees the same image-not-loaded message, and
                // the path stays as it was.
                case RESULT_CANCELED:


                    inflater = getLayoutInflater();
                    layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

                    title = layout.findViewById(R.id.title_message);
                    title.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));

                    text = layout.findViewById(R.id.text_message);
                    text.setText(Translate.getTranslation(this, "ERRORIMAGENOTLOADED"));

                    toast = new Toast(this);
                    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
                    toast.setDuration(Toast.LENGTH_LONG);

                    AfvalParser.setLayoutFont(gc.fontText, title, text);
                    toast.setView(layout);
                    toast.show();
                    break;
            }
        }

        if (requestCode == GALLERY_PIC_REQUEST) {
            switch (resultCode) {
                case RESULT_OK:
                    try{
                        // For ACTION_PICK the chosen image's content URI arrives as the intent
                        // data.
                        Uri selectedImageUri = data.getData();

                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = managedQuery(selectedImageUri, filePath, null, null, null);
                        int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        c.moveToFirst();
                        capturedImageFilePath = c.getString(columnIndex);

                        InputStream in = getContentResolver().openInputStream(selectedImageUri);

                        // Decode a downsampled copy of the image
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inSampleSize = 8;

                        BitmapFactory.decodeStream(in, null, o);
                        in.close();

                        // A second query on the same URI and column reads the path again and
                        // overwrites the value set above with the same column.
                        String[] projection = { MediaStore.Images.Media.DATA };
                        Cursor cursor = managedQuery(selectedImageUri, projection, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();

                        capturedImageFilePath = cursor.getString(column_index);
                    }catch (Exception e){
                        inflater = getLayoutInflater();
                        layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

                        title = layout.findViewById(R.id.title_message);
                        title.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));

                        text = layout.findViewById(R.id.text_message);
                        text.setText(Translate.getTranslation(this, "ERRORIMAGENOTLOADED"));

                        toast = new Toast(this);
                        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
                        toast.setDuration(Toast.LENGTH_LONG);

                        AfvalParser.setLayoutFont(gc.fontText, title, text);
                        toast.setView(layout);
                        toast.show();
                    }
                    break;
                case RESULT_CANCELED:
                    inflater = getLayoutInflater();
                    layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

                    title = layout.findViewById(R.id.title_message);
                    title.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));

                    text = layout.findViewById(R.id.text_message);
                    text.setText(Translate.getTranslation(this, "ERRORIMAGENOTLOADED"));

                    toast = new Toast(this);
                    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
                    toast.setDuration(Toast.LENGTH_LONG);

                    AfvalParser.setLayoutFont(gc.fontText, title, text);
                    toast.setView(layout);
                    toast.show();
                    break;
            }
        }

        // The gate for every request code: a non-empty path means an image was resolved. The path
        // is saved as "imageURI", the killed flag is cleared, and the form is opened while this
        // screen finishes. commit() writes synchronously, so the form can read the value as soon
        // as it starts.
        if (!capturedImageFilePath.equalsIgnoreCase("")){
            Intent intent = new Intent(this, PhoneReportGarbageForm.class);
            SharedPreferences.Editor prefsEditor = settings.edit();
            prefsEditor.putString("imageURI", capturedImageFilePath);
            prefsEditor.putBoolean("killedbyAndroid", false);
            Log.d("killedbyAndroid", "DESTROY F");
            prefsEditor.commit();
            thisActivity.startActivity(intent);
            thisActivity.finish();
            runAnimation();
        }

    }

    /**
     * Offers two choices: the positive button starts the camera and the negative button opens the
     * gallery picker. Both results come back through onActivityResult. Because the dialog is
     * cancelable, back or an outside tap dismisses it with no request started.
     */
    public void showPopUp() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
        builder.setCancelable(true)
                .setTitle(Translate.getTranslation(thisActivity, "REPORT_GARBAGE_TITLE"))
                .setPositiveButton(Translate.getTranslation(thisActivity, "USE_CAMERA"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        takePicture();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(Translate.getTranslation(thisActivity, "USE_GALLERY"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        startActivityForResult(intent,
                                GALLERY_PIC_REQUEST);

                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();

        alert.show();
        // The window is resized after show(), to 320 by 200 dp converted to pixels.
        alert.getWindow().setLayout(AfvalParser.intToDip(thisActivity, 320), AfvalParser.intToDip(thisActivity, 200));
    }

    /**
     * Runs only when external storage is MEDIA_MOUNTED. It inserts a MediaStore row titled
     * temp.jpg to get a content URI, then passes that URI as EXTRA_OUTPUT so the camera writes the
     * full image there. The result returns to onActivityResult under CAMERA_PIC_REQUEST.
     */
    public void takePicture() {




        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
            capturedImageURI = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageURI);
            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        } else {
            // Without mounted storage no camera is started; instead the error toast is shown at
            // offset 0 and in the layout's default font.
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

            TextView title = layout.findViewById(R.id.title_message);
            title.setText(Translate.getTranslation(thisActivity, "REPORT_GARBAGE_TITLE"));

            TextView text = layout.findViewById(R.id.text_message);
            text.setText(Translate.getTranslation(thisActivity, "ERRORIMAGENOTLOADED"));

            Toast toast = new Toast(this);
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * Reporting without a photo needs only fine location. When it is missing the request uses code
     * 1, and the same navigation then runs in onRequestPermissionsResult once it is granted.
     */
    public void addListenerOnNoPhotoButton() {

        but_nophoto = findViewById(R.id.nophotoButton);

        but_nophoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(thisActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Permission is not granted
                    ActivityCompat.requestPermissions(thisActivity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            1);

                } else {

                    // An empty "imageURI" tells PhoneReportGarbageForm that no picture belongs to
                    // the report.
                    SharedPreferences.Editor prefsEditor = settings.edit();
                    prefsEditor.putString("imageURI", "");
                    prefsEditor.commit();
                    Intent intent = new Intent(thisActivity,
                            PhoneReportGarbageForm.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(intent);
                    thisActivity.finish();
                    runAnimation();
                }
            }

        });

    }

    /**
     * The photo flow needs camera, fine location and external write. If all three are granted the
     * choice dialog opens at once; otherwise all three are requested with code 0, and
     * onRequestPermissionsResult opens the dialog when every one is granted.
     */
    public void addListenerOnWithPhotoButton() {

        but_withphoto = findViewById(R.id.withphotoButton);

        but_withphoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(thisActivity,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED

                  && ContextCompat.checkSelfPermission(thisActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED


                  && ContextCompat.checkSelfPermission(thisActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                    showPopUp();
                } else {

                    // Permission is not granted
                    ActivityCompat.requestPermissions(thisActivity,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                }


            }

        });

    }

    /**
     * Marks the app as in the foreground and registers this screen as gc.alertContext, so other
     * code can find a visible context. onPause undoes both.
     */
    @Override
    public void onResume() {
        super.onResume();
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putBoolean("foreground", true);
        prefsEditor.commit();

        gc = (GlobalClass) getApplication();

        gc.alertContext = this;


    }

    /**
     * Replaces the default transition with no_anim in both directions. It is called right after
     * startActivity and finish so the transition applies to that switch.
     */
    private void runAnimation(){

        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    /**
     * Applies the theme drawables held by GlobalClass. In the StateListDrawable the first matching
     * state wins, so the WILD_CARD entry must stay last to act only as the fallback.
     */
    private void screenCustomization() {
        LinearLayout layout = findViewById(R.id.linearLayout1);
        layout.setBackgroundDrawable(gc.background);

        RelativeLayout header = findViewById(R.id.relativeLayout1);
        header.setBackgroundDrawable(gc.header);

        StateListDrawable st = new StateListDrawable();
        st.addState(new int[]{android.R.attr.state_pressed}, gc.setOn);
        st.addState(new int[]{android.R.attr.state_focused}, gc.setOn);
        st.addState(StateSet.WILD_CARD, gc.setOff);
        ImageButton set = findViewById(R.id.imageButtonSet);
        set.setBackgroundDrawable(st);

        TextView textView = findViewById(R.id.textViewTitle);
        textView.setTextColor(gc.customColors.getColorList());

        ImageView rova_logo = findViewById(R.id.rovaLogo);
        rova_logo.setBackgroundDrawable(gc.barLogo);

        Button withphotoButton = findViewById(R.id.withphotoButton);
        withphotoButton.setTextSize(14);
        withphotoButton.setText(Translate.getTranslation(this, "REPORT_GARBAGE_BPHOTO_WITH"));

        Button nophotoButton = findViewById(R.id.nophotoButton);
        nophotoButton.setTextSize(14);
        nophotoButton.setText(Translate.getTranslation(this, "REPORT_GARBAGE_BPHOTO_WITHOUT"));

        AfvalParser.setLayoutFontButton(gc.fontButton, withphotoButton, nophotoButton);

        TextView titulo = findViewById(R.id.textViewTitle);
        titulo.setText(Translate.getTranslation(this, "REPORT_GARBAGE_BOX_TITLE"));

        TextView descricao = findViewById(R.id.textViewDescription);
        descricao.setText(Translate.getTranslation(this, "REPORT_GARBAGE_BOX_CONTENT"));
    }

    /**
     * Position 0 is the address header row, so taps on it are ignored.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if (position != 0)
                selectItem(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the hamburger tap first; only other items reach the switch.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {

            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                Intent settings = new Intent(this, PhoneNotificaties.class);
                startActivity(settings);
                finish();
                runAnimation();
                return true;

            case R.id.action_faq:
                Log.i("ActionBar", "faq");
                Intent defined = new Intent(this, PhoneTabAfvalwijzer.class);
                startActivity(defined);
                finish();
                runAnimation();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Maps a drawer position to a menuItems entry, using a counter that starts at 1 because of the
     * header row. For example, position 3 matches the third entry, index 2. A position with no
     * matching entry leaves menuName empty.
     */
    private void selectItem(int position) {
        Integer key = 1;
        String menuName = "";
        for (String menu : menuItems) {
            if (key == position) {
                menuName = menu;
                break;
            }
            key++;
        }
        String link = "";
        String tryMenuName = "";
        // valueOf throws for any name that is not a ViewNames constant. The catch treats such
        // names as external links and cuts off the 19-character "EXTERNAL-MENU-LINK_" prefix, so
        // "EXTERNAL-MENU-LINK_abc" gives the link key "abc". A name shorter than 19 characters
        // makes substring throw from inside the catch, and that exception propagates.
        try {
            tryMenuName = "";
            tryMenuName = ViewNames.valueOf(menuName).toString();
        } catch (Exception e) {
            link = menuName.substring(19);
            tryMenuName = "LINK";
        }

        ViewNames tabMenu;
        MenuLink menuLink;

        // tryMenuName is now either a valid constant name or "LINK", so this second valueOf cannot
        // fail.
        tabMenu = ViewNames.valueOf(tryMenuName);
        switch (tabMenu) {
            case WASTE:
                Intent waste = new Intent(this, (PhoneTabUwAfval.class));
                waste.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(waste);
                finish();
                runAnimation();
                break;
            case diftar:
                Intent diftar = new Intent(this, PhoneDiftar.class);
                diftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(diftar);
                finish();
                runAnimation();
                break;
            case scheidingsinfo:
                Intent scheidingsinfo = new Intent(this, PhoneScheidingsinfo.class);
                scheidingsinfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(scheidingsinfo);
                finish();
                runAnimation();
                break;
            case afvalabc:
                Intent afvalabc = new Intent(this, AfvalAbcView.class);
                afvalabc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(afvalabc);
                finish();
                runAnimation();
                break;
            case lastmessages:
                Intent i = new Intent(this, PhoneLastMessages.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case mededelingen:
                Intent news = new Intent(this, PhoneMededelingen.class);
                news.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(news);
                finish();
                runAnimation();
                break;
            case maandoverzicht:
                Intent maand = new Intent(this, PhoneMaandoverzicht.class);
                maand.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(maand);
                finish();
                runAnimation();
                break;
            case afvalshop:
                Intent shop = new Intent(this, PhoneAfvalShop.class);
                shop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(shop);
                finish();
                runAnimation();
                break;
            case uwgemeente:
                Intent uwgemeente = new Intent(this, PhoneUwGemeente.class);
                uwgemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(uwgemeente);
                finish();
                runAnimation();
                break;
            // Choosing this same screen starts a new instance with CLEAR_TOP and finishes the
            // current one.
            case takepicture:
                Intent reportGarbage = new Intent(this, PhoneTakePicture.class);
                reportGarbage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(reportGarbage);
                finish();
                runAnimation();
                break;
            case tips:
                Intent tips = new Intent(this, PhoneTabTips.class);
                tips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(tips);
                finish();
                runAnimation();
                break;
            case locations:
                Intent locations = new Intent(this, PhoneLocations.class);
                locations.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(locations);
                finish();
                runAnimation();
                break;
            case sendtip:
                Intent sendtip = new Intent(thisActivity, PhoneSendTip.class);
                sendtip.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(sendtip);
                finish();
                runAnimation();
                break;
            case meerweten:
                Intent meerweten = new Intent(this, PhoneTabMeerweten.class);
                meerweten.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(meerweten);
                finish();
                runAnimation();
                break;
            case settings:
                Intent set = new Intent(this, PhoneNotificaties.class);
                set.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(set);
                finish();
                runAnimation();
                break;
            case faq:
                Intent faq = new Intent(this, PhoneTabAfvalwijzer.class);
                faq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(faq);
                finish();
                runAnimation();
                break;
            // Ends the whole process, not just this screen.
            case close:
                finish();
                System.exit(0);
                break;
            case LINK:
                // Looks up the link by its key in the data held by GlobalClass. When found,
                // ACTION_VIEW opens the URL in whichever app handles it. A null lookup does
                // nothing, and the drawer just closes.
                menuLink = gc.jo.getData().getInfo().getMenu_link(link);
                if (menuLink != null) {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(menuLink.getLink()))
                    );
                }
                break;
        }

        // These still run after a navigation case has called finish, so the drawer state is
        // updated on the closing screen.
        mDrawerList.setItemChecked(position, true);

        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Constant names must match the strings stored in "menuNames" exactly, including case, because
     * they are looked up with valueOf. LINK is never stored; it marks external menu links inside
     * selectItem.
     */
    private enum ViewNames {
        WASTE,
        LINK,
        maandoverzicht,
        scheidingsinfo,
        afvalabc,
        lastmessages,
        uwgemeente,
        afvalshop,
        mededelingen,
        tips,
        sendtip,
        diftar,
        takepicture,
        locations,
        meerweten,
        settings,
        faq,
        close
    }

    /**
     * Maps a menu key to its translation key. LINK has no case and yields an empty string, and a
     * name that is not a constant makes valueOf throw. onCreate calls this only for entries that
     * are not external links.
     */
    public String toLangKey(String menuName) {
        ViewNames tabMenu = ViewNames.valueOf(menuName);
        String translate = "";
        switch (tabMenu) {
            case WASTE:
                translate = "HOME";
                break;
            case maandoverzicht:
                translate = "MONTHLY_VIEW";
                break;
            case scheidingsinfo:
                translate = "INFORMATION_TITLE";
                break;
            case afvalabc:
                translate = "AFVALABC";
                break;
            case lastmessages:
                translate = "PUSH_TITLE";
                break;
            case uwgemeente:
                translate = "COMMUNITY";
                break;
            case afvalshop:
                translate = "BESTELLEN";
                break;
            case mededelingen:
                translate = "NEWS";
                break;
                case tips:
                    translate = "TIPS_HOME";
                    break;
                case diftar:
                    translate = "DIFTAR";
                    break;
                case takepicture:
                    translate = "REPORT_GARBAGE_TITLE";
                    break;
                case locations:
                    translate = "GPS";
                    break;
            case sendtip:
                translate = "SEND_TIPS";
                break;
                case meerweten:
                    translate = "QUESTIONS";
                    break;
            case settings:
                translate = "SETTINGS";
                break;
            case faq:
                translate = "FAQ_WEB";
                break;
            case close:
                translate = "CLOSE";
                break;
        }
        return translate;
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
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Clears the foreground flag and the alertContext registration before the superclass pauses,
     * mirroring onResume.
     */
    @Override
    public void onPause() {
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putBoolean("foreground", false);
        prefsEditor.commit();

        gc = (GlobalClass) getApplication();

        gc.alertContext = null;



        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putBoolean("killedbyAndroid", false);
        prefsEditor.commit();
        Log.d("killedbyAndroid", "destroy F");
    }

    @Override
    public void onStop(){
        super.onStop();
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putBoolean("killedbyAndroid", true);
        Log.d("killedbyAndroid", "stop T");
        prefsEditor.commit();
    }

    @Override
    public void onRestart(){
        super.onRestart();
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putBoolean("killedbyAndroid", false);
        Log.d("killedbyAndroid", "Restart F");
        prefsEditor.commit();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);

        boolean killed = settings.getBoolean("killedbyAndroid", false);
        if (killed){
            SharedPreferences.Editor prefsEditor = settings.edit();
            prefsEditor.putBoolean("killedbyAndroid", false);
            prefsEditor.commit();
            Intent home = new Intent(this, DeviceSelector.class);
            startActivity(home);
            finish();
        }else {

            setContentView(R.layout.phonetab1_reportgarbage);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            gc = (GlobalClass) getApplication();


            mHandler = new Handler() {
            };

            ctx = getApplicationContext();

            Gson gson = new Gson();
            jo = gc.jo;





            /**
             * Set status bar color
             */
            AfvalParser.setStatusBarColor(thisActivity, gc);

            /**
             * Translation of the panels and buttons
             */

            dataList = new ArrayList<DrawerItem>();

            mTitle = mDrawerTitle = getTitle();
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.left_drawer);

            String menuListString = settings.getString("menuList", "");
            menuListString = settings.getString("menuNames", "");
            // Gson parses the JSON array into a raw ArrayList. For an array of strings each
            // element is a String, which the for-each loops below rely on.
            menuItems = new GsonBuilder().create().fromJson(menuListString, ArrayList.class);

            // The header row uses the stored street and postcode. Because of it every menu entry
            // sits one index later in the drawer than in menuItems.
            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

            // aux tracks each entry's drawer index, starting at 1 after the header.
            // selectedPosition records where "takepicture" sits so the adapter can highlight this
            // screen. If that entry is missing it stays 0, the header.
            int aux = 1;
            int selectedPosition = 0;
            for (String menuItem : menuItems) {
                if (menuItem.equals("takepicture")) {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select_dot));
                    selectedPosition = aux;
                } else if (menuItem.startsWith("EXTERNAL-MENU-LINK_")) {
                    String linkMenu = menuItem.substring(19);
                    MenuLink menu_link = gc.jo.getData().getInfo().getMenu_link(linkMenu);
                    dataList.add(new DrawerItem(menu_link, R.drawable.menu_select));
                } else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
                }

                aux++;
            }


            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selectedPosition);
            mDrawerList.setAdapter(adapter);


            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

            // Ties the toolbar's hamburger icon to the drawer. Both open and close invalidate the
            // options menu so it is rebuilt for the new drawer state.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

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
            // Tints the hamburger or arrow icon with the app's selected color resource.
            mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));


            ImageView image = toolbar.findViewById(R.id.toolbar_image);

            // The toolbar image returns to the home tab without CLEAR_TOP and finishes this
            // screen.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(thisActivity, PhoneTabUwAfval.class));
                    thisActivity.finish();
                    runAnimation();
                }
            });


            // Applies theme drawables and texts first, then the fonts and the title size below,
            // which override what screenCustomization set.
            screenCustomization();
            // gc.customizationColor must be a string Color.parseColor accepts, such as "#RRGGBB";
            // any other format makes it throw IllegalArgumentException.
            findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));

            TextView titleText = findViewById(R.id.textViewTitle);
            TextView descriptionText = findViewById(R.id.textViewDescription);
            Button withPhoto = findViewById(R.id.withphotoButton);
            Button withoutPhoto = findViewById(R.id.nophotoButton);
            AfvalParser.setLayoutFont(gc.fontSubtitle, titleText);
            AfvalParser.setLayoutFont(gc.fontText, descriptionText);
            AfvalParser.setLayoutFontButton(gc.fontButton, withPhoto, withoutPhoto);
            titleText.setTextSize(22);

            // The button listeners are attached last, after the layout and customization exist,
            // because they look up their buttons by id.
            addListenerOnNoPhotoButton();
            addListenerOnWithPhotoButton();

        }
    }


}
