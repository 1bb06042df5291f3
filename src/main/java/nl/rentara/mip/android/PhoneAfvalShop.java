/*
 * Shows an ordering web page for the stored address inside a WebView, beside a navigation drawer
 * built from the menu names saved in the "httpcontent" preferences. onCreate builds the drawer,
 * applies the shared bitmaps and colour held by GlobalClass, and loads the page when a network is
 * active; drawer picks go through selectItem, which maps stored names onto ViewNames and mostly
 * replaces this activity with another screen. onStart starts updateTask, which compares server
 * version dates with the cached ones, refreshes data or icons off the UI thread and then restarts
 * at PhoneMain. The lifecycle methods write the "foreground" and "killedbyAndroid" flags that
 * onCreate reads on the next creation.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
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
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.StringMap;

import java.util.ArrayList;
import java.util.List;

public class PhoneAfvalShop extends AppCompatActivity {
    /**
     * Declared but never assigned in the code shown here.
     */
    AutoCompleteTextView AutoCompleteTextViewAfvalAbcSearch;

    CustomDrawerAdapter adapter;

    WebView myWebView;
    /**
     * Drawer rows in display order: index 0 is the street and postal code header, and index n is
     * menuItems entry n - 1.
     */
    List<DrawerItem> dataList;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;


    private ActionBar actionBar;
    /**
     * Raw menu names read from the "menuNames" preference; each is either a ViewNames constant
     * name or carries the "EXTERNAL-MENU-LINK_" prefix.
     */
    ArrayList<String> menuItems;

    Handler mHandler;
    /**
     * One progress dialog shared by the WebView page callbacks, the showDialog runnable and
     * updateTask.onPostExecute; showDialog replaces this reference with a new dialog.
     */
    ProgressDialog pd;
    LinearLayout linearLayoutResult;
    ListView listViewAfvalAbcResult;

    private String iconsPath, iconsPathDefault;
    private SharedPreferences settings;

    Activity thisActivity = this;
    /**
     * Set from the "changingLanguage" intent extra in onStart; when true, the version check is
     * skipped.
     */
    boolean changingLanguage = false;

    ListView listViewPushData;
    pushData pushDataEntries = new pushData();

    private NavigationDrawerSetup navigationDrawer;


    private RelativeLayout newsRelativeLayout;



    private ImageButton but_faq, but_sett, read_more_ophaaldagen, read_more_mededelingen;

    /**
     * Set in updateTask.doInBackground when any cached date differs; onPostExecute reads it to
     * choose between the restart path and a plain save of the dates.
     */
    Boolean updating = false;
    String afvalDate, contentDate, iconsDate, versionServerString;
    /**
     * Flags of "0" or "1" set by updateTask for each kind of cached data; all three are reset to
     * "0" at the start of each check.
     */
    String afvaldata = "0", content = "0", icons = "0";
    String dateNotif, notification_start, notification_end;
    int pHourStart, pMinuteStart, pHourEnd, newsPos;
    JsonObject jo;
    AfvalParser parser;
    private GlobalClass gc;


    private Translate tl;
    private Context ctx;

    /**
     * Uses the no_anim resource for both the entering and the leaving screen. It is called right
     * after startActivity and finish so that swapping screens uses those animations.
     */
    private void runAnimation(){
        Activity a = thisActivity;
        a.overridePendingTransition( R.anim.no_anim, R.anim.no_anim );
    }

    /**
     * Posted to the UI thread by updateTask before icons are downloaded. Any dialog already held
     * in pd is dismissed first, so it is not left on screen once the reference is replaced;
     * updateTask.onPostExecute dismisses the new one.
     */
    private Runnable showDialog = new Runnable() {
        public void run() {
            if (pd != null) {
                pd.dismiss();
            }
            pd = new ProgressDialog(PhoneAfvalShop.this, R.style.Theme_CustomProgressDialog);
            pd.setMessage(Translate.getTranslation(thisActivity, "data"));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }
    };

    /**
     * Reads the icon folders from preferences and applies the shared GlobalClass drawables to the
     * header, main layout, the two image buttons and the logo. Expects settings and gc to be set
     * already.
     */
    private void screenCustomization() {

        iconsPath = settings.getString("iconspath", "");
        iconsPathDefault = settings.getString("iconspathdefault", "");

        // Bitmaps are decoded only while GlobalClass is not marked initialized; updateTask resets
        // initialized to null after new content or icons, so the next call decodes them again.
        if(gc == null || gc.initialized==null || gc.initialized == false){
            // Background fallback order: the downloaded icon folder, then the default icon folder,
            // then the drawable bundled with the app. A null decode moves on to the next source.
            Bitmap bgBitmap = GlobalClass.decodeSampledBitmapFromPath(iconsPath + "background_phone.png", 10, 10);
            if (bgBitmap != null) {
                gc.background = new BitmapDrawable(bgBitmap);
            } else {
                bgBitmap = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault + "background_phone.png", 10, 10);
                if (bgBitmap != null) {
                    gc.background = new BitmapDrawable(bgBitmap);
                } else {
                    bgBitmap = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.background, 50, 50);
                    if (bgBitmap != null) {
                        gc.background = new BitmapDrawable(bgBitmap);
                    }
                }
            }



            bgBitmap = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.scheiding_nav, 10, 10);
            if (bgBitmap != null) {
                gc.galleryBg = new BitmapDrawable(bgBitmap);
            }

            gc.initialized = true;
        }



        BitmapDrawable.createFromPath(iconsPath + "menu_more_info_on.jpg");

        RelativeLayout buttonsLayout = findViewById(R.id.relativeLayout1);
        buttonsLayout.setBackgroundDrawable(gc.header);

        LinearLayout layout0 = findViewById(R.id.absoluteLayout000);
        layout0.setBackgroundDrawable(gc.background);


        // StateListDrawable uses the first state that matches, so the pressed and focused "on"
        // images must be added before the WILD_CARD "off" image, which matches every state.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, gc.faqOn);
        drawable.addState(new int[]{android.R.attr.state_focused}, gc.faqOn);
        drawable.addState(StateSet.WILD_CARD, gc.faqOff);

        ImageButton b1 = findViewById(R.id.imageButton1);
        b1.setBackgroundDrawable(drawable);

        StateListDrawable drawable2 = new StateListDrawable();
        drawable2.addState(new int[]{android.R.attr.state_pressed}, gc.setOn);
        drawable2.addState(new int[]{android.R.attr.state_focused}, gc.setOn);
        drawable2.addState(StateSet.WILD_CARD, gc.setOff);

        ImageButton b2 = findViewById(R.id.imageButton2);
        b2.setBackgroundDrawable(drawable2);

        ImageView logo = findViewById(R.id.rovaLogo);
        logo.setBackgroundDrawable(gc.barLogo);

    }

    /**
     * Shows a pending "message" preference in a dialog that can only be closed with OK. It then
     * stores an empty message and sets "notification" to false.
     */
    public void showPopUp() {

        if (settings.contains("message")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
            builder.setCancelable(false)
                    .setTitle(thisActivity.getApplicationContext().getString(R.string.app_name))
                    .setMessage(settings.getString("message", ""))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("notification", false);
            editor.putString("message", "");
            editor.commit();

        }


    }


    /**
     * The drawer toggle goes first so that the toolbar home button opens and closes the drawer.
     * Only after that are the FAQ and settings ids matched; any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle action buttons
        switch (item.getItemId()) {
            case R.id.action_faq:
                Log.i("ActionBar", "faq");
                startActivity(new Intent(this, PhoneTabAfvalwijzer.class));
                finish();
                runAnimation();
                return true;
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                startActivity(new Intent(this, PhoneNotificaties.class));
                finish();
                runAnimation();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // The click listener for ListView in the navigation drawer


    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        /**
         * Position 0 is the address header row, so taps on it are ignored.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                selectItem(position);
            }
        }
    }

    /**
     * Constant names must equal the stored menu names exactly, including case, because valueOf is
     * used to match them. LINK has no stored name of its own: selectItem and toLangKey use it for
     * any name that is not a constant.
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
     * Opens the screen that belongs to the chosen drawer item
     */
    private void selectItem(int position) {
        // Finds the menu name for a drawer position; drawer positions are shifted by one for the
        // header. Example: position 3 matches the third menuItems entry (i counts 1, 2, 3). A
        // position past the end leaves menuName empty.
        String menuName = "";
        String linkCaption = "";
        Integer i =1;
        for (String menuItem : menuItems) {
            if (i==position){
                menuName = menuItem;
                break;
            }else {
                i= i+1;
            }
        }


        // valueOf throws for any name that is not a constant. In that case the name is treated as
        // an external link, and the "EXTERNAL-MENU-LINK_" prefix is cut to get the caption, e.g.
        // "EXTERNAL-MENU-LINK_Shop" gives "Shop".
        try{
            ViewNames.valueOf(menuName);
        } catch (Exception e) {
            // not a known view name, so it is an external menu link
            linkCaption = menuName.substring("EXTERNAL-MENU-LINK_".length());
            menuName = "LINK";
        }


        switch (ViewNames.valueOf(menuName)) {

            // Finishes this activity and then ends the whole process.
            case close: finish();
                System.exit(0);
                break;
            case WASTE:
                // Internal screens follow one pattern: start the target with CLEAR_TOP, finish
                // this activity, then suppress the transition animation through runAnimation.
                Intent newStartActivity = new Intent(this, PhoneTabUwAfval.class);
                newStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newStartActivity);
                finish();
                runAnimation();
                break;
            case maandoverzicht:
                Intent iTabMonthly = new Intent(this, PhoneMaandoverzicht.class);
                iTabMonthly.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iTabMonthly);
                finish();
                runAnimation();
                break;
            case scheidingsinfo:
                Intent iTabInfo = new Intent(this, PhoneScheidingsinfo.class);
                iTabInfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iTabInfo);
                finish();
                runAnimation();
                break;
            case LINK:
                // Looks up the link by its caption in the shared data. The URL opens in an outside
                // app through ACTION_VIEW, and this activity stays open. A caption with no match
                // does nothing.
                MenuLink link = gc.jo.getData().getInfo().getMenu_link(linkCaption);
                if (link != null){
                    Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getLink()));
                    startActivity(i2);
                }
                break;
            case afvalabc:
                Intent iTabAfvalABC = new Intent(this, AfvalAbcView.class);
                iTabAfvalABC.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iTabAfvalABC);
                finish();
                runAnimation();
                break;
            case lastmessages:
                Intent iTabLastMessages = new Intent(this, PhoneLastMessages.class);
                iTabLastMessages.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iTabLastMessages);
                finish();
                runAnimation();
                break;

            case sendtip:
                Intent iTabSendTip = new Intent(thisActivity, PhoneSendTip.class);
                iTabSendTip.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(iTabSendTip);
                finish();
                runAnimation();
                break;

            case meerweten:
                Intent iTabMeerWeten = new Intent(this, PhoneTabMeerweten.class);
                iTabMeerWeten.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iTabMeerWeten);
                finish();
                runAnimation();
                break;
            case mededelingen:
                Intent mededel = new Intent(this, PhoneMededelingen.class);
                mededel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mededel);
                finish();
                runAnimation();
                break;
            case takepicture:
                Intent iTabTakePic = new Intent(this, PhoneTakePicture.class);
                iTabTakePic.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iTabTakePic);
                finish();
                runAnimation();
                break;
            case locations:
                Intent iTabLoc = new Intent(this, PhoneLocations.class);
                iTabLoc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iTabLoc);
                finish();
                runAnimation();
                break;
            case tips:
                Intent iTabTips = new Intent(this, PhoneTabTips.class);
                iTabTips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iTabTips);
                finish();
                runAnimation();
                break;
            case afvalshop:
                // Opens this same screen again, so a fresh instance reloads the page.
                Intent iTabAfvalShop = new Intent(this, PhoneAfvalShop.class);
                iTabAfvalShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iTabAfvalShop);
                finish();
                runAnimation();
                break;
            case uwgemeente:
                Intent iTabUwGem = new Intent(this, PhoneUwGemeente.class);
                iTabUwGem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iTabUwGem);
                finish();
                runAnimation();

                break;

            case diftar:
                Intent iTabDiftar = new Intent(this, PhoneDiftar.class);
                iTabDiftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iTabDiftar);
                finish();
                runAnimation();
                break;
            case settings:
                Intent iTabSett = new Intent(this, PhoneNotificaties.class);
                iTabSett.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iTabSett);
                finish();
                runAnimation();
                break;
            case faq:
                Intent iTabAfvWijz = new Intent(this, PhoneTabAfvalwijzer.class);
                iTabAfvWijz.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iTabAfvWijz);
                finish();
                runAnimation();
                break;

            default:
                break;
        }

        // mark the selected item, then close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Also pushes the title to the support action bar, although onCreate turns the title display
     * off.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Maps a menu name to the translation key used for its drawer label. Names that are not
     * constants become LINK, which has no case of its own, so the default "" is returned. Example:
     * "afvalshop" gives "BESTELLEN".
     */
    public String toLangKey(String menuName){
        try{
            ViewNames.valueOf(menuName);
        } catch (Exception e) {
            // not a known view name, so it is an external menu link
            menuName.substring("EXTERNAL-MENU-LINK_".length());
            menuName = "LINK";
        }
        switch (ViewNames.valueOf(menuName)) {

            case close: return "CLOSE";
            case WASTE: return "HOME";
            case maandoverzicht: return "MONTHLY_VIEW";
            case scheidingsinfo: return "INFORMATION_TITLE";
            case locations: return "GPS";
            case lastmessages: return "PUSH_TITLE";
            case tips: return "TIPS_HOME";
            case afvalshop: return "BESTELLEN";
            case uwgemeente: return "COMMUNITY";

            case sendtip: return "SEND_TIPS";
            case diftar: return "DIFTAR";
            case takepicture: return "REPORT_GARBAGE_TITLE";
            case afvalabc: return "AFVALABC";
            case mededelingen: return "NEWS";
            case meerweten: return "QUESTIONS";
            case settings: return "SETTINGS";
            case faq: return "FAQ_WEB";
            default: return "";

        }
    }


    /**
     * Syncing here, after the saved state is restored, keeps the toolbar icon in step with whether
     * the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * While the screen is visible, "foreground" is true and GlobalClass.alertContext points at
     * this activity; onPause clears both.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("ACTION", "RESUME");
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", true);
        editor.commit();
        gc = ((GlobalClass) this.getApplication());
        gc.alertContext = this;
    }


    /**
     * Runs the version check on every start unless the intent asked to change language. Each start
     * can therefore launch another updateTask.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("ACTION", "START");
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("first_uwafval", false);
        editor.commit();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            changingLanguage = extras.getBoolean("changingLanguage");
        }

        if (!changingLanguage) {
            new updateTask().execute();
        }


    }

    /**
     * Reverses onResume: "foreground" becomes false and alertContext is cleared before the
     * superclass pauses.
     */
    @Override
    public void onPause() {
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", false);
        editor.commit();
        gc = ((GlobalClass) this.getApplication());
        gc.alertContext = null;
        super.onPause();
        Log.d("ACTION", "PAUSED");
        System.gc();
    }

    @Override
    public void onDestroy() {
        Log.d("ACTION", "DESTROYED");
        super.onDestroy();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    /**
     * Sets "killedbyAndroid" to true. onRestart or onDestroy set it back to false, so it stays
     * true only if the process ends while this activity is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d("ACTION", "STOP");
        System.gc();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.d("ACTION", "RESTARTED");
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    @Override
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("ACTION", "CREATE");

        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        boolean cachedRestart = settings.getBoolean("killedbyAndroid", false);

        // Example: stop, then the process is killed, then creation again means the flag is still
        // true. The flag is cleared and the app goes to DeviceSelector instead of building this
        // screen. A normal stop, restart path leaves it false.
        if (cachedRestart) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();

            Intent i = new Intent(this, DeviceSelector.class);
            startActivity(i);
            finish();
        }
        else {
            gc = ((GlobalClass) this.getApplication());
            tl = Translate.getInstance();

            jo = gc.jo;
            ctx = getApplicationContext();
            parser = new AfvalParser();
            // The parser gets the shared data object from GlobalClass; jo is read from gc again
            // after the drawer is built.
            parser.initializeParser(this, jo,false);

            mHandler = new Handler() {
            };

            setContentView(R.layout.phonetab_afvalshop);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            AfvalParser.setStatusBarColor(thisActivity, gc);

            dataList = new ArrayList<DrawerItem>();
            mTitle = mDrawerTitle = getTitle();

            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.left_drawer);

            settings.getString("menuList", "");
            String menuNames = settings.getString("menuNames", "");
            // "menuNames" holds a JSON array of strings, which Gson reads into an ArrayList.
            menuItems = new GsonBuilder().create().fromJson(menuNames, ArrayList.class);

            String street = settings.getString("streetDrawer", "");
            String postalcode = settings.getString("postcodeDrawer", "");
            dataList.add(new DrawerItem(street, postalcode, R.drawable.menu_select));
            // j follows each item's drawer position, counting from 1 after the header, so
            // selectedElement is the row of "afvalshop". Example: ["WASTE", "afvalshop"] gives
            // selectedElement 2, and that row gets the dot icon.
            Integer j=1, selectedElement=0;

            for (String menuItem : menuItems) {
                if (menuItem.equals("afvalshop")){
                    selectedElement = j;
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select_dot));
                } else if (menuItem.startsWith("EXTERNAL-MENU-LINK_")){
                    String linkCaption = menuItem.substring("EXTERNAL-MENU-LINK_".length());
                    MenuLink link = gc.jo.getData().getInfo().getMenu_link(linkCaption);
                    dataList.add(new DrawerItem(link, R.drawable.menu_select));
                } else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
                }
                j =j+1;
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);


            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
                    dataList, selectedElement);

            mDrawerList.setAdapter(adapter);

            // Set the list's click listener
            mDrawerList.setOnItemClickListener(new PhoneAfvalShop.DrawerItemClickListener());
            // The anonymous toggle refreshes the options menu each time the drawer fully opens or
            // closes.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                    toolbar, R.string.drawer_open, R.string.drawer_close) {

                /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) {
                    supportInvalidateOptionsMenu(); // creates call to
                    // onPrepareOptionsMenu()
                }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu(); // creates call to
                    // onPrepareOptionsMenu()
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerToggle.syncState();
            mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

            // The toolbar image goes back to the waste overview screen. No CLEAR_TOP flag is added
            // here, unlike the drawer entries.
            ImageView IV = toolbar.findViewById(R.id.toolbar_image);
            IV.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    Intent iTabUwAfv = new Intent(thisActivity, PhoneTabUwAfval.class);
                    thisActivity.startActivity(iTabUwAfv);
                    thisActivity.finish();
                    runAnimation();
                }
            });


            jo = gc.jo;
            Log.v("MEMORY", "Before calling view phoneTab1 - Screen custom");

            screenCustomization();

            Log.v("MEMORY", "After calling view phoneTab1 - Screen custom");

            View although = findViewById(R.id.underline);
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" strings and throws
            // IllegalArgumentException on any other format, so the stored colour must use that
            // form.
            String colorHex = gc.customizationColor;
            although.setBackgroundColor(Color.parseColor(colorHex));

            myWebView = findViewById(R.id.content);
            LinearLayout linearLayoutEmpty = findViewById(R.id.linearLayoutEmptyData);
            TextView emptyData = findViewById(R.id.textViewEmptyData);
            LinearLayout mainScreen = findViewById(R.id.absoluteLayout000);

            // With no active network the empty-data layout is shown and the page is never loaded.
            if (checkCon(ctx) == false) {

                linearLayoutEmpty.setVisibility(View.VISIBLE);
                myWebView.setVisibility(View.GONE);

            } else {
                Info info = jo.getData().getInfo();
                String adres = Translate.getTranslation(this, "afvalshopWebsite");
                String lang = settings.getString("langs", "nl");
                String pc = info.getPostcode();
                String housenr = info.getHuisnummer();
                String letter = info.getLetter();
                // Page address: the translated base address, the lower-case language, postcode,
                // house number, an optional letter, then the "bestellen?isApp=1" path. Example:
                // language "NL", postcode "1234AB", number "5" and empty letter give base +
                // "nl/1234AB/5/bestellen?isApp=1".
                adres = adres + lang.toLowerCase() + "/" +pc +"/"+housenr;
                if(letter.length()>0){
                    adres = adres + "/" +letter + "/bestellen?isApp=1";
                } else {
                    adres = adres + "/bestellen?isApp=1";
                }

                // Created here but shown only by the page callbacks set below.
                pd = new ProgressDialog(thisActivity, R.style.Theme_CustomProgressDialog);
                pd.setMessage(ctx.getString(R.string.LOADING));
                pd.setIndeterminate(true);
                pd.setCancelable(false);

                myWebView.setWebChromeClient(new WebChromeClient());
                myWebView.setWebViewClient(new WebViewClient());
                myWebView.getSettings().setJavaScriptEnabled(true);
                myWebView.getSettings().setLoadWithOverviewMode(true);
                myWebView.getSettings().setDomStorageEnabled(true);
                myWebView.getSettings().setUseWideViewPort(true);
                myWebView.setVerticalScrollBarEnabled(true);

                // Caching is turned off so that each load fetches the page from the network.
                myWebView.getSettings().setAppCacheEnabled(false);
                myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                // Downloads are not handled inside the WebView; the URL is handed to another app
                // through ACTION_VIEW.
                myWebView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent,
                                                String contentDisposition, String mimetype,
                                                long contentLength) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });

                myWebView.loadUrl(adres);
                myWebView.setVisibility(View.VISIBLE);
                linearLayoutEmpty.setVisibility(View.GONE);


                // This client replaces the plain one set above and is the one that handles page
                // events. A load error brings back the empty-data layout and the normal
                // background.
                myWebView.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                    {
                        LinearLayout mainScreen = findViewById(R.id.absoluteLayout000);
                        mainScreen.setBackgroundDrawable(gc.background);

                        LinearLayout linearLayoutEmpty = findViewById(R.id.linearLayoutEmptyData);
                        linearLayoutEmpty.setVisibility(View.VISIBLE);
                        myWebView.setVisibility(View.GONE);
                    }

                    public void onPageStarted(WebView view, String url, Bitmap favicon)
                    {

                        // The dialog is not shown while the activity is finishing, because showing
                        // a dialog for a finishing activity can fail.
                        if(!pd.isShowing() && !isFinishing())
                        {
                            pd.show();
                        }
                    }

                    // hide keeps the dialog object so a later page load can show it again.
                    public void onPageFinished(WebView view, String url)
                    {
                        if (pd.isShowing())
                        {
                            pd.hide();
                        }
                    }
                });

                // While the page shows, both backgrounds are white instead of the custom image.
                mDrawerLayout.setBackgroundColor(Color.WHITE);
                mainScreen.setBackgroundColor(Color.WHITE);

            }



        }

    }

    /**
     * Reports a connection when the ConnectivityManager has any active network, whether or not it
     * can reach the internet.
     */
    public boolean checkCon(Context ctx) {
        ConnectivityManager conMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null)
            return (true);
        else
            return (false);
    }

    /**
     * Back steps through the page history first. With no history left it returns to the waste
     * overview screen with CLEAR_TOP.
     */
    public void onBackPressed() {
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        }
        else{
            Intent back = new Intent(thisActivity, PhoneTabUwAfval.class);
            back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            thisActivity.startActivity(back);
            thisActivity.finish();
            runAnimation();
        }
    }

    /**
     * Adds no items, so the options menu has no entries from this activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Checks the server's data versions in the background and, on a change, updates the cached
     * data and icons. onPostExecute then shows a notice and restarts at PhoneMain, or just stores
     * the dates.
     */
    public class updateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
            // A null reply becomes "" after this step, so that the error branch is taken and a
            // null is never parsed.
            versionServerString = httpSpul.getVersion(thisActivity, "getVersionV2");

            if (versionServerString != null) {
                versionServerString = versionServerString.replace("\n", "");

            } else {
                versionServerString = "";
            }

            if (versionServerString.equalsIgnoreCase("") == false) {
                Gson newgson = new Gson();

                Boolean newVersion = true;
                try {
                    // Gson's StringMap keeps keys in the order the server sent them, and the dates
                    // are read by position: first the waste data, then content, then icons. Fewer
                    // than three values or a value that is not a string raises an exception, which
                    // turns off the comparison.
                    StringMap<String> jsonMap = newgson.fromJson(versionServerString, StringMap.class);
                    Object[] strings = jsonMap.values().toArray();
                    afvalDate = (String) strings[0];
                    contentDate = (String) strings[1];
                    iconsDate = (String) strings[2];
                } catch (Exception e) {
                    Log.d("UPDATING", e.toString());
                    newVersion = false;
                }

                if (newVersion) {
                    String currentAfvalDate = settings.getString("cacheVersionAfvaldata", "empty");
                    String currentContentDate = settings.getString("cacheVersionContent", "empty");
                    String currentIconsDate = settings.getString("cacheVersionIcons", "empty");

                    updating = false;
                    afvaldata = "0";
                    content = "0";
                    icons = "0";

                    // A date counts as changed only when the server value is not empty, differs
                    // from the cached one (ignoring case), and something other than the "empty"
                    // default was cached. On a first run, no update is triggered; onPostExecute
                    // just stores the dates. Example: cached "a" and server "b" set afvaldata to
                    // "1".
                    if (afvalDate.equalsIgnoreCase(currentAfvalDate) == false && afvalDate.equalsIgnoreCase("") == false && currentAfvalDate.equalsIgnoreCase("empty") == false) {
                        updating = true;
                        afvaldata = "1";
                    }

                    if (contentDate.equalsIgnoreCase(currentContentDate) == false && contentDate.equalsIgnoreCase("") == false && currentContentDate.equalsIgnoreCase("empty") == false) {
                        updating = true;
                        content = "1";
                    }

                    // Waste data and content are refreshed together in one call that takes both
                    // flags.
                    if (content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1")) {
                        httpSpul.updateCache(thisActivity, afvalDate, contentDate, false, afvaldata, content);
                    }

                    if (iconsDate.equalsIgnoreCase(currentIconsDate) == false && iconsDate.equalsIgnoreCase("") == false && currentIconsDate.equalsIgnoreCase("empty") == false) {
                        icons = "1";
                        updating = true;
                        // The dialog is posted to the UI thread before the icon download, which
                        // runs here on the worker thread.
                        thisActivity.runOnUiThread(showDialog);
                        httpSpul.updateIcons(PhoneAfvalShop.this);
                    }

                }
            } else {
                Log.d("UPDATING", "Error retrieving versions");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {



            if (updating) {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

                TextView title = layout.findViewById(R.id.title_message);
                title.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_TITLE"));
                TextView contentText = layout.findViewById(R.id.text_message);
                contentText.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_CONTENT"));

                Toast toast = new Toast(thisActivity);
                toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, AfvalParser.intToDip(thisActivity, 50));
                toast.setDuration(Toast.LENGTH_LONG);

                AfvalParser.setLayoutFont( gc.fontText, title, contentText);
                toast.setView(layout);

                if (!thisActivity.isFinishing()) {
                    toast.show();
                }
                // A new waste data version drops the map overlays cached in GlobalClass, so they
                // are rebuilt from the new data.
                if(afvaldata.equalsIgnoreCase("1")){
                    Log.d("UPDATE_NOTIF", "calling to REFRESH NOTIFICATIONS");
                    if(gc.overlaysMap!=null){
                        gc.overlaysMap.clear();
                        gc.overlaysMap=null;
                    }
                }

                SharedPreferences.Editor editor = settings.edit();

                // Skips saving when the version response is too short to hold dates, for example
                // "{}" (2 characters). The other branch also needs all three dates read, so the
                // next start compares against these dates.
                if(versionServerString.length()>3){
                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }

                editor.commit();

                gc = ((GlobalClass) getApplication());

                // Resetting initialized makes screenCustomization decode the background bitmaps
                // again from the new files.
                if (content.equalsIgnoreCase("1") || icons.equalsIgnoreCase("1")) {
                    gc.initialized = null;
                }

                if (pd != null) {
                    pd.dismiss();
                }

                Log.d("UPDATING", "AfvalAbc - UPDATED");

                // After an update the app restarts at PhoneMain, unless this activity is already
                // finishing.
                if (!thisActivity.isFinishing()) {
                    Intent i = new Intent(thisActivity, PhoneMain.class);
                    thisActivity.startActivity(i);
                    thisActivity.finish();
                    runAnimation();
                }

            } else {
                Log.d("UPDATING", "AfvalAbc - NOT UPDATING");

                SharedPreferences.Editor editor = settings.edit();
                // All three dates must be non-null and the reply longer than three characters.
                // Otherwise a reply without dates would overwrite the cached versions.
                if(versionServerString.length()>3 && afvalDate != null && contentDate != null && iconsDate != null){
                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }

                editor.commit();

            }
        }
    }


}
