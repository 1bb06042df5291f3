/*
 * Runs a search screen that looks up waste types by keyword and lists the matching entries, plus a
 * navigation drawer and a background version check. onCreate loads the shared data from
 * GlobalClass, builds the entry lists with AfvalParser, wires the autocomplete field and drawer,
 * and applies cached images. onResume then reads the "WasteTypeAlias" extra and preselects that
 * keyword. Picking a suggestion maps the keyword to icon names, then to ScheidingsinfoEntry rows.
 * Tapping a row opens PhoneScheidingsinfo. onStart launches updateTask, which compares server
 * versions with cached ones and may refresh data and restart at PhoneMain; lifecycle methods keep
 * foreground and kill flags in the "httpcontent" preferences.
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
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AfvalAbcView extends AppCompatActivity {
    /**
     * Held so anonymous listeners and updateTask can start activities and finish this one without
     * qualifying the outer instance.
     */
    Activity thisActivity = this;
    /**
     * Shared JSON model taken from GlobalClass in onCreate and handed to
     * AfvalParser.initializeParser.
     */
    JsonObject jo = null;
    private ActionBar actionBar;
    /**
     * Read from the intent extras in onStart; when true, the version check in updateTask is
     * skipped for that start.
     */
    boolean changingLanguage = false;
    //the progres dialog
    ProgressDialog pd;
    //boolean variable for checking if the application needs to be updated
    Boolean updating = false;
    //strings for storing the versions
    String versionServerString;
    /**
     * Taken from the first three values of the version JSON, by position; all three are nulled
     * when parsing fails, which also blocks writing them to the cache.
     */
    String afvalDate;
    String contentDate;
    String iconsDate;
    /**
     * Per-part update flags, "1" meaning that part changed on the server and "0" meaning
     * unchanged; reset to "0" before each comparison.
     */
    String afvaldata = "0";
    String content = "0";
    String icons = "0";
    //shared preferences to address local files
    private SharedPreferences settings;
    //date temporary variables
    String dateNotif;
    String notification_start;
    String notification_end;
    int pHourStart, pHourEnd, pMinuteStart;
    /**
     * Application object, fetched again in several lifecycle methods rather than only once.
     */
    private  GlobalClass gc;
    /**
     * Application context used to build the result adapter and the intent to PhoneScheidingsinfo.
     */
    private Context ctx;

    //Menu items
    private NavigationDrawerSetup navigationDrawer;
    /**
     * Constant names must equal the strings stored under "menuNames", because selectItem and
     * toLangKey map them with valueOf; LINK is chosen for any menu string that is not one of these
     * names.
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
    };

    private DrawerLayout mDrawerLayout;
    /**
     * Drawer list whose row 0 is the street and postcode header; menu entry k of menuItems sits at
     * drawer row k + 1.
     */
    ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    /**
     * Menu keys in drawer order, parsed from the "menuNames" JSON array in preferences.
     */
    ArrayList<String> menuItems;
    CustomDrawerAdapter adapter;
    /**
     * Drawer rows: the header item first, then one item per menu key in the same order as
     * menuItems.
     */
    List<DrawerItem> dataList;

    //////////////////////////////////////////////////////////////////////////////////////
    // MAIN LAYOUT
    private RelativeLayout newsRelativeLayout;
    //xml buttons
    private ImageButton but_sett;
    private ImageButton but_faq;
    private ImageButton read_more_mededelingen;
    private ImageButton read_more_ophaaldagen;
    /**
     * Directories read from preferences; file names are appended directly, so each path must
     * already end with a separator.
     */
    private String iconsPath;
    private String iconsPathDefault;
////////////////////////////////////////////////////////////////////////////////////////////////

    // JSON stored info
    private String[] tags;
    private Translate tl;
    /**
     * Maps each searchable keyword to the icon names of the entries it should show.
     */
    private HashMap<String, ArrayList<String>> afvalTags = new HashMap<String, ArrayList<String>>();
    AutoCompleteTextView AutoCompleteTextViewAfvalAbcSearch;

    ListView listViewAfvalAbcResult;
    ImageView imageClearAutoCompleteTextView;
    LinearLayout linearLayoutResult;
    /**
     * Rows currently bound to the result list; rebuilt by each selection and replaced by a fresh
     * copy when the full list is shown.
     */
    private ArrayList<ScheidingsinfoEntry> tagSelected = new ArrayList<ScheidingsinfoEntry>();
    /**
     * Full list of entries from the parser, shown when nothing is selected; never bound directly,
     * only copied into tagSelected.
     */
    private List<ScheidingsinfoEntry> afvalAbcTypeList =new ArrayList<ScheidingsinfoEntry>();
    /**
     * All entries from the parser; a keyword's icon names are matched against these,
     * case-insensitively.
     */
    private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
    AfvalParser parser;
    /**
     * Updated from the suggestion adapter's count whenever its data changes.
     */
    private int suggestionSize = 0;
    /**
     * True after a keyword selection narrowed the list, false while the full list is shown.
     */
    private boolean listViewAlreadyFiltered = false;
    private boolean autoCompleteViewIsPopupShowing = false;
    /**
     * Keyword passed in through the "WasteTypeAlias" extra; empty when the screen was opened
     * without one.
     */
    private  String afvalNameAliasReceived = "";


    Handler mHandler;

    /**
     * Posted to the UI thread from updateTask because the dialog must be created there; it cannot
     * be cancelled by the user and is dismissed in onPostExecute.
     */
    private Runnable showDialog = new Runnable() {
        public void run() {
            pd = new ProgressDialog(AfvalAbcView.this, R.style.Theme_CustomProgressDialog);
            pd.setMessage(Translate.getTranslation(AfvalAbcView.this,"data"));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }
    };

    /**
     * Uses the same no-op animation for enter and exit, so screen switches happen without a
     * visible transition; called right after startActivity and finish.
     */
    private void runAnimation(){
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }



    /**
     * Chooses the screen background only once per app run, until gc.initialized is true. It tries
     * a downloaded file in iconsPath, then the same file in iconsPathDefault, then the bundled
     * resource. updateTask resets gc.initialized to null when content or icons change, so the next
     * call loads images again. The header, logo and button images are applied on every call.
     */
    private void screenCustomization() {

        iconsPath = settings.getString("iconspath", "");
        iconsPathDefault = settings.getString("iconspathdefault","");

        if (gc == null || gc.initialized == null || !gc.initialized) {

            Bitmap bg1 = GlobalClass.decodeSampledBitmapFromPath(iconsPath+"background_phone.png", 10, 10);
            if (bg1 != null) {
                gc.background = new BitmapDrawable(bg1);
            }else{
                //Try with default path
                bg1 = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault+"background_phone.png", 10, 10);
                if (bg1 != null) {
                    gc.background = new BitmapDrawable(bg1);
                }else {
                    Bitmap bg2 = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.background, 50, 50);
                    if(bg2!=null) {
                        gc.background = new BitmapDrawable(bg2);
                    }
                }
            }

            Bitmap scheidingInfoNavBg = GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.scheiding_nav, 10, 10);
            if (scheidingInfoNavBg != null) {
                gc.galleryBg = new BitmapDrawable(scheidingInfoNavBg);
            }

            // Marks the images as loaded so later screens reuse gc.background and gc.galleryBg
            // without decoding again.
            gc.initialized = true;
        }

        BitmapDrawable.createFromPath(iconsPath + "menu_more_info_on.jpg");

        RelativeLayout rl = findViewById(R.id.relativeLayout1);
        rl.setBackgroundDrawable(gc.header);

        LinearLayout absoluteLayout = findViewById(R.id.absoluteLayout000);
        absoluteLayout.setBackgroundDrawable(gc.background);

        // The first state that matches wins, so pressed and focused come before WILD_CARD, which
        // serves as the fallback "off" image.
        StateListDrawable estados1 = new StateListDrawable();

        estados1.addState(new int[]{android.R.attr.state_pressed}, gc.faqOn);
        estados1.addState(new int[]{android.R.attr.state_focused}, gc.faqOn);
        estados1.addState(StateSet.WILD_CARD, gc.faqOff);

        ImageButton faqButton = findViewById(R.id.imageButton1);
        faqButton.setBackgroundDrawable(estados1);

        StateListDrawable estados2 = new StateListDrawable();

        estados2.addState(new int[]{android.R.attr.state_pressed}, gc.setOn);
        estados2.addState(new int[]{android.R.attr.state_focused}, gc.setOn);
        estados2.addState(StateSet.WILD_CARD, gc.setOff);

        ImageButton settingsButton = findViewById(R.id.imageButton2);
        settingsButton.setBackgroundDrawable(estados2);


        ImageView rovaIcon = findViewById(R.id.rovaLogo);
        rovaIcon.setBackgroundDrawable(gc.barLogo);

    }

    //Checking if needs to show notification//

    public void showPopUp() {
        // Shows the stored message once in a dialog that needs an OK press, then writes
        // notification false and an empty message.
        if (settings.contains("message")) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);
            alertDialogBuilder.setCancelable(false)
                    .setTitle(thisActivity.getApplicationContext().getString(R.string.app_name))
                    .setMessage(settings.getString("message", ""))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("notification", false);
            editor.putString("message", "");
            editor.commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this activity adds no items of its own to
        // the options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the keyboard first so it does not stay over the drawer or the next screen.
        this.hideKeyboard();
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int id = item.getItemId();
        // Settings and FAQ items replace this screen with their activity and finish this one, so
        // Back does not return here.
        switch (id) {
            case R.id.menu_settings:
                    Log.i("ActionBar", "Settings!");
                    Intent a = new Intent(this,PhoneNotificaties.class);
                    startActivity(a);
                    finish();
                    runAnimation();
                    return true;

            case R.id.action_faq:
                    Log.i("ActionBar", "faq");
                    Intent i = new Intent(this,PhoneTabAfvalwijzer.class);
                    startActivity(i);
                    finish();
                    runAnimation();
                    return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Ignores row 0 because that row is the address header, not a menu entry.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {

            if (position != 0) {
                selectItem(position);
            }
        }
    }

    /**
     * Maps a drawer row to its menu key by counting from 1, because row 0 is the header. For
     * example, row 3 gives menuItems.get(2). The key is then turned into a constant and routed to
     * its screen.
     */
    private void selectItem(int position) {
        String currentItem = "";
        Integer current = 1;
        for (String menuItem: menuItems) {
            if (current == position) {
                currentItem = menuItem;
                break;
            }
            current = current + 1;
        }
        String info = "";

        // A key that is not a constant name makes valueOf throw. It is then treated as an external
        // link, and its first 19 characters, the length of the "EXTERNAL-MENU-LINK_" prefix, are
        // dropped. For example, "EXTERNAL-MENU-LINK_news" looks up link "news".
        try {
            ViewNames.valueOf(currentItem);
        }catch (Exception e){
            info = currentItem.substring(19);
            currentItem = "LINK";
        }
        ViewNames names = ViewNames.valueOf(currentItem);
        switch (names) {
            case WASTE:
                Intent w = new Intent(this, PhoneTabUwAfval.class);
                // CLEAR_TOP together with finish leaves only the target screen on the stack, so
                // Back does not come back to this screen.
                w.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(w);
                finish();
                runAnimation();
                break;
            case LINK:
                // Opens the link in an outside viewer without finishing, so Back returns here; a
                // null link does nothing.
                MenuLink link = gc.jo.getData().getInfo().getMenu_link(info);
                if(link!=null){
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getLink()));
                    startActivity(linkIntent);
                }
                break;
            case maandoverzicht:
                Intent m = new Intent(this,PhoneMaandoverzicht.class);
                m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(m);
                finish();
                runAnimation();
                break;
            case diftar:
                Intent d = new Intent(this,PhoneDiftar.class);
                d.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(d);
                finish();
                runAnimation();
                break;
            case afvalabc:
                // Selecting this screen's own entry starts a fresh instance of it and finishes the
                // current one.
                Intent b = new Intent(this,AfvalAbcView.class);
                b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(b);
                finish();
                runAnimation();
                break;
            case afvalshop:
                Intent ab = new Intent(this,PhoneAfvalShop.class);
                ab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ab);
                finish();
                runAnimation();
                break;
            case lastmessages:
                Intent lm = new Intent(this,PhoneLastMessages.class);
                lm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(lm);
                finish();
                runAnimation();
                break;
            case scheidingsinfo:
                Intent s = new Intent(this,PhoneScheidingsinfo.class);
                s.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(s);
                finish();
                runAnimation();
                break;
            case uwgemeente:
                Intent u = new Intent(this,PhoneUwGemeente.class);
                u.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(u);
                finish();
                runAnimation();
                break;
            case mededelingen:
                Intent e = new Intent(this,PhoneMededelingen.class);
                e.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(e);
                finish();
                runAnimation();
                break;
            case tips:
                Intent t = new Intent(this,PhoneTabTips.class);
                t.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(t);
                finish();
                runAnimation();
                break;
            case takepicture:
                Intent tp = new Intent(this, PhoneTakePicture.class);
                tp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(tp);
                finish();
                runAnimation();
                break;
            case locations:
                Intent l = new Intent(this,PhoneLocations.class);
                l.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(l);
                finish();
                runAnimation();
                break;
            case sendtip:
                Intent y = new Intent(thisActivity,PhoneSendTip.class);
                y.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(y);
                finish();
                runAnimation();
                break;
            case meerweten:
                Intent r = new Intent(this,PhoneTabMeerweten.class);
                r.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(r);
                finish();
                runAnimation();
                break;
            case settings:
                Intent c = new Intent(this,PhoneNotificaties.class);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(c);
                finish();
                runAnimation();
                break;
            case faq:
                Intent f = new Intent(this,PhoneTabAfvalwijzer.class);
                f.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(f);
                finish();
                runAnimation();
                break;
            // Ends the activity and then the whole process.
            case close:
                this.finish();
                System.exit(0);
                break;
        }
        // update selected item, then close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Needs the support action bar, which exists only after setSupportActionBar in onCreate.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Turns a menu key into the key passed to Translate.getTranslation. LINK has no case and
     * yields "". A string that is not a constant name throws, which is why onCreate handles
     * external-link keys before calling this.
     */
    public String toLangKey(String menuName) {
        String item_name = "";
        ViewNames names = ViewNames.valueOf(menuName);
        switch (names) {
            case WASTE:
                item_name = "HOME";
                break;
            case maandoverzicht:
                item_name = "MONTHLY_VIEW";
                break;
            case diftar:
                item_name = "DIFTAR";
                break;
            case afvalabc:
                item_name = "AFVALABC";
                break;
            case afvalshop:
                item_name = "BESTELLEN";
                break;
            case lastmessages:
                item_name = "PUSH_TITLE";
                break;
            case scheidingsinfo:
                item_name = "INFORMATION_TITLE";
                break;
            case uwgemeente:
                item_name = "COMMUNITY";
                break;
            case mededelingen:
                item_name = "NEWS";
                break;
            case tips:
                item_name = "TIPS_HOME";
                break;
            case takepicture:
                item_name = "REPORT_GARBAGE_TITLE";
                break;
            case locations:
                item_name = "GPS";
                break;
            case sendtip:
                item_name = "SEND_TIPS";
                break;
            case meerweten:
                item_name = "QUESTIONS";
                break;
            case settings:
                item_name = "SETTINGS";
                break;
            case faq:
                item_name = "FAQ_WEB";
                break;
            case close:
                item_name = "CLOSE";
                break;
        }

        return item_name;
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
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    /////////////////////////////// LIFECYCLE ////////////////////////////

    @Override
    public void onResume() {
        // Marks the app as in the foreground; onPause sets the flag back to false.
        super.onResume();

        Log.d("ACTION", "RESUME");

        //advice the application that is in foreground
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", true);
        editor.commit();

        // gc must be set before getSelectedWasteType runs, because the selection and list code read
        // its data and fonts.
        gc = (GlobalClass) this.getApplication();
        gc.alertContext = this;

        // Runs on every resume, so a keyword passed in the intent is applied again each time the
        // screen comes back.
        getSelectedWasteType();
    }

    @Override
    public void onStart() {
        // Starts a version check on every start unless the intent says the language is being
        // changed.
        super.onStart();

        Log.d("ACTION", "START");

        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        // Marks "first_uwafval" as done in the shared preferences.
        SharedPreferences.Editor e = settings.edit();
        e.putBoolean("first_uwafval", false);
        e.commit();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            changingLanguage = extras.getBoolean("changingLanguage");
        }
        //updating the local cache
        if (changingLanguage == false) {
            new updateTask().execute();
        }
    }

    @Override
    public void onPause() {

        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", false);
        editor.commit();

        gc = (GlobalClass) this.getApplication();
        // Clears the reference set in onResume while the activity is not visible.
        gc.alertContext = null;

        super.onPause();
        Log.d("ACTION", "PAUSED");
        System.gc();
    }

    @Override
    public void onDestroy() {
        Log.d("ACTION", "DESTROYED");
        super.onDestroy();
        //remember that the application was not killed by Android
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d("ACTION", "STOP");
        System.gc();

        //mark the application as possibly killed by Android while in background
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        Log.d("ACTION", "RESTARTED");

        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        SharedPreferences.Editor e = settings.edit();
        e.putBoolean("killedbyAndroid", false);
        e.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("ACTION", "CREATE");

        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);

        // Clears the flag before redirecting, so the next launch builds this screen normally.
        if (settings.getBoolean("killedbyAndroid", false)) {
            SharedPreferences.Editor e = settings.edit();
            e.putBoolean("killedbyAndroid", false);
            e.commit();

            //application is refreshed to the start, only if Android killed the application
            Intent d = new Intent(this, DeviceSelector.class);
            startActivity(d);
            this.finish();
        } else {
            gc = (GlobalClass) this.getApplication();
            tl = Translate.getInstance();
            jo = gc.jo;
            ctx = getApplicationContext();
            parser = new AfvalParser();
            // The parser must be initialized with the data before getScheidingsinfo and
            // getAfvalAbcTypeList are called.
            parser.initializeParser(this,jo,false);
            //load the waste types with the parser
            typesList = parser.getScheidingsinfo();
            afvalAbcTypeList = parser.getAfvalAbcTypeList(gc.jo.getData().getAfvalABCWasteTypes());
            //set the view
            mHandler = new Handler() {

            };
            setContentView(R.layout.afval_abc);

            //ActionBar
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // Needs the layout and gc already set, because it reads fonts, colors and the keyword
            // map from gc.
            InitViewElements();
            //register analytics
            new LogAction(this,gc,"SCHEIDINGSWIJZER").execute();

            AfvalParser.setStatusBarColor(this,gc);

            //Menu
            dataList = new ArrayList<DrawerItem>();
            mTitle = mDrawerTitle = getTitle();
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.left_drawer);
            // Set the adapter for the list view
            int selected = 0;
            settings.getString("menuList", "");
            Gson gson = new GsonBuilder().create();
            // Gson reads the stored JSON array as a plain ArrayList, so its elements arrive as
            // strings used directly as menu keys.
            menuItems = gson.fromJson(settings.getString("menuNames", ""), ArrayList.class);

            // Add Drawer Item to dataList
            String street = settings.getString("streetDrawer","");
            String city = settings.getString("postcodeDrawer","");
            dataList.add(new DrawerItem(street, city, R.drawable.menu_select));

            // Counts drawer positions from 1 so that selected names the row of this screen. For
            // example, menuNames ["WASTE","afvalabc"] gives selected = 2, and the adapter
            // highlights that row.
            int i = 1;
            for (String item: menuItems) {
                if (item.equals("afvalabc")) {
                    String menuChild =  Translate.getTranslation(this, toLangKey(item));
                    dataList.add(new DrawerItem(menuChild, R.drawable.menu_select_dot));
                    selected = i;
                } else if(item.startsWith("EXTERNAL-MENU-LINK_")){
                    String info = item.substring(19);
                    MenuLink link = gc.jo.getData().getInfo().getMenu_link(info);
                    dataList.add(new DrawerItem(link, R.drawable.menu_select));
                }else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select));
                }
                i = i + 1;
            }


            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
                    dataList, selected);

            mDrawerList.setAdapter(adapter);

            // Set the list's click listener
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

            // Redraws the options menu whenever the drawer finishes opening or closing.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout ,toolbar, R.string.drawer_open, R.string.drawer_close) {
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

            //Drawer Toggle
            mDrawerToggle.setDrawerIndicatorEnabled(true);


            mDrawerToggle.syncState();


            // Tints the drawer arrow with the app's default selected color.
            mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));
            ImageView rovaIcon = toolbar.findViewById(R.id.toolbar_image);
            // Tapping the toolbar image goes to PhoneTabUwAfval without CLEAR_TOP, unlike the
            // drawer entries.
            rovaIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent w = new Intent(thisActivity,PhoneTabUwAfval.class);
                    startActivity(w);
                    thisActivity.finish();
                    runAnimation();
                }
            });

            // Taken from gc again just before screenCustomization.
            jo = gc.jo;

            Log.v("MEMORY", "Before calling view phoneTab1 - Screen custom");

            screenCustomization();

            Log.v("MEMORY", "After calling view phoneTab1 - Screen custom");


            // Colors the underline from gc.customizationColor; Color.parseColor throws
            // IllegalArgumentException on a value it cannot parse.
            findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));
        }
    }


    /**
     * Binds the search field, result list and empty-result message to their handlers. Suggestions
     * and the text watcher are set up only when the data has a keyword map. The method ends by
     * showing the full list.
     */
    private void InitViewElements(){

        //autocompleteView
        AutoCompleteTextViewAfvalAbcSearch = findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);

        AutoCompleteTextViewAfvalAbcSearch.setTextColor(Color.BLACK);
        AutoCompleteTextViewAfvalAbcSearch.setTypeface(gc.fontText);
        AutoCompleteTextViewAfvalAbcSearch.setHint(Translate.getTranslation(this,"AFVALABC_PLACEHOLDER"));

        linearLayoutResult = findViewById(R.id.linearLayoutResult);
        listViewAfvalAbcResult = findViewById(R.id.listViewAfvalAbcResult);
        imageClearAutoCompleteTextView = findViewById(R.id.imageClearAutoCompleteTextView);

        TextView emptyDataTextView = findViewById(R.id.textViewEmptyData);
        Typeface customTypeface =  gc.fontSubtitle;
        AfvalParser.setLayoutFont(customTypeface,emptyDataTextView);

        // Uses the custom color only when gc.customColors is set, otherwise the bundled green.
        if(gc.customColors != null){
            emptyDataTextView.setTextColor(Color.parseColor(gc.customizationColor));
        }else{
            emptyDataTextView.setTextColor(getResources().getColor(R.color.green));
        }
        RelativeLayout header = findViewById(R.id.relativeLayout3);



        // Without a keyword map no suggestions or text watcher are installed, and tags stays null.
        afvalTags = gc.jo.getData().getAfvalABC();
        if (afvalTags != null) {
            Set<String> tagsSet = afvalTags.keySet();
            this.tags = tagsSet.toArray(new String[tagsSet.size()]);

            ArrayList<String> tagList = new ArrayList<String>();

            for (int k = 0; k < tags.length; k++)
                tagList.add(tags[k]);


            final CustomAutocompleteAdapter autoCompleteAdapter = new CustomAutocompleteAdapter(this, android.R.layout.simple_expandable_list_item_1, android.R.id.text1, tagList);
            AutoCompleteTextViewAfvalAbcSearch.setAdapter(autoCompleteAdapter);
            // Suggestions appear from the third typed character on.
            AutoCompleteTextViewAfvalAbcSearch.setThreshold(3);

            suggestionSize = tags.length;
            // Keeps suggestionSize equal to the number of suggestions left after each filter pass.
            autoCompleteAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    int currentSize = autoCompleteAdapter.getCount();
                    suggestionSize =  currentSize;
                }
            });

            //In order to handle the onClick
            AutoCompleteTextViewAfvalAbcSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    LinearLayout linearLayoutResult = findViewById(R.id.linearLayoutResult);
                    LinearLayout linearLayoutEmptyData = findViewById(R.id.linearLayoutEmptyData);
                    linearLayoutResult.setVisibility(View.VISIBLE);
                    linearLayoutEmptyData.setVisibility(View.GONE);
                    OnClickAutoCompleteTextViewElement(parent, position);
                }
            });

            AutoCompleteTextViewAfvalAbcSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String currentText = AutoCompleteTextViewAfvalAbcSearch.getText().toString();
                    if (currentText != "") {
                        int textLength = currentText.length();
                        if (textLength > 2 && checkIfExistWasteType(currentText)) {
                            linearLayoutResult.setVisibility(View.VISIBLE);
                            hideEmptyResult();

                        } else if (textLength > 2 && !checkIfExistWasteType(currentText)) {
                            showEmptyResult();
                        } else if (textLength <= 2 && AutoCompleteTextViewAfvalAbcSearch.isFocused()){
                            InitAfvalAbcResult(true);
                            hideEmptyResult();
                        }
                    }


                }
            });
        }

        // Opens PhoneScheidingsinfo with the entry name as "WasteType" and the current search text
        // as "WasteTypeAlias", then finishes; rows with an empty name are ignored.
        listViewAfvalAbcResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                //We go to the activity Scheidingsinfo passing the waste type name and the alias
                ScheidingsinfoEntry afvalSelected = (ScheidingsinfoEntry) listViewAfvalAbcResult.getItemAtPosition(position);
                if (afvalSelected != null && !afvalSelected.getAfvalName().equalsIgnoreCase("")) {
                    Intent intent = new Intent(ctx, PhoneScheidingsinfo.class);
                    Bundle extras = new Bundle();
                    extras.putString("WasteType", afvalSelected.getAfvalName());
                    extras.putString("WasteTypeAlias", AutoCompleteTextViewAfvalAbcSearch.getText().toString());
                    intent.putExtras(extras);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });


        // Empties the field, hides the empty message and shows the full list again.
        imageClearAutoCompleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoCompleteTextViewAfvalAbcSearch.setText("");
                LinearLayout linearLayoutResult = findViewById(R.id.linearLayoutResult);
                LinearLayout linearLayoutEmptyData = findViewById(R.id.linearLayoutEmptyData);
                linearLayoutEmptyData.setVisibility(View.GONE);
                linearLayoutResult.setVisibility(View.VISIBLE);
                InitAfvalAbcResult(true);
            }
        });

        // Starts with the full list before any search.
        InitAfvalAbcResult(true);

    }

    /**
     * Shows the empty message only when the text is longer than three characters and no suggestion
     * popup is open. For example, an unmatched "abc" keeps the list visible, while "abcd" shows
     * the message.
     */
    private void showEmptyResult(){
        int textLength = AutoCompleteTextViewAfvalAbcSearch.getText().toString().length();
        autoCompleteViewIsPopupShowing = AutoCompleteTextViewAfvalAbcSearch.isPopupShowing();
        LinearLayout linearLayoutResult = findViewById(R.id.linearLayoutResult);
        LinearLayout linearLayoutEmptyData = findViewById(R.id.linearLayoutEmptyData);
        if (textLength > 3 && !autoCompleteViewIsPopupShowing ) {
            linearLayoutResult.setVisibility(View.GONE);
            linearLayoutEmptyData.setVisibility(View.VISIBLE);
        } else {
            linearLayoutEmptyData.setVisibility(View.GONE);
            linearLayoutResult.setVisibility(View.VISIBLE);
        }
    }



    private void hideEmptyResult(){
        LinearLayout linearLayoutResult = findViewById(R.id.linearLayoutResult);
        LinearLayout linearLayoutEmptyData = findViewById(R.id.linearLayoutEmptyData);
        linearLayoutEmptyData.setVisibility(View.GONE);
        linearLayoutResult.setVisibility(View.VISIBLE);
    }

    /**
     * With isAlphabetic true it binds a fresh copy of the full list. Later clear calls on
     * tagSelected then never empty afvalAbcTypeList. With false it binds the rows already
     * collected in tagSelected. Either way, the list height is set to rows times 64, converted by
     * intToDip. For example, five rows give 320, so the list is sized to show every row.
     */
    private void InitAfvalAbcResult(boolean isAlphabetic){

        if(isAlphabetic){
            tagSelected = new ArrayList<ScheidingsinfoEntry>(afvalAbcTypeList);
            listViewAlreadyFiltered = false;
        }else {
            listViewAlreadyFiltered = true;
        }

        afvalAbcRowAdapter afvalAbcAdapter = new afvalAbcRowAdapter(ctx,R.layout.cell_phone_afval_abc,tagSelected);
        listViewAfvalAbcResult.setAdapter(afvalAbcAdapter);

        //ListView container height
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(this,(tagSelected.size()*64)));
        params.setMargins(AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10), AfvalParser.intToDip(this,10));
        listViewAfvalAbcResult.setLayoutParams(params);
        linearLayoutResult.setVisibility(View.VISIBLE);

        // Hides the keyboard only after a selection, so typing continues undisturbed while the
        // full list is shown.
        if(!isAlphabetic){
            hideKeyboard();
        }

    }

    /**
     * Linear scan with case-sensitive substring matching. For example, "las" matches a keyword
     * "glas", but "Glas" does not match "glas".
     */
    private boolean checkIfExistWasteType(String currentText){
        boolean bExist = false;
        for(int i=0;i<tags.length;i++){
            if(tags[i].contains(currentText)){
                bExist = true;
                break;
            }
        }
        return bExist;
    }

    /**
     * Looks up the picked keyword's icon names. For each name, it adds the first entry in
     * typesList whose icon name matches, ignoring case. Result order follows the keyword's
     * icon-name order, and names with no matching entry are skipped.
     */
    private void OnClickAutoCompleteTextViewElement(AdapterView<?> parent, int position) {
        String selection = (String) parent.getItemAtPosition(position);


        ArrayList<String> values = new ArrayList<String>();

        values = afvalTags.get(selection);
        tagSelected.clear();
        for (String value : values) {
            for (ScheidingsinfoEntry scheidingsinfo : typesList) {
                if(scheidingsinfo.getIconName() != null) {
                    if (scheidingsinfo.getIconName().equalsIgnoreCase(value)) {
                        tagSelected.add(scheidingsinfo);
                        break;
                    }
                }
            }
        }

        InitAfvalAbcResult(false);
        hideKeyboard();

    }

    /**
     * Does the same lookup for a keyword given as text, falling back to the full list when the
     * keyword is not in the map.
     */
    private void selectWasteType(String selectedElement){
        ArrayList<String> values = new ArrayList<String>();
        values = afvalTags.get(selectedElement);
        if(values != null) {
            tagSelected.clear();
            for (String value : values) {
                for (ScheidingsinfoEntry scheidingsinfo : typesList) {
                    if (scheidingsinfo.getIconName() != null) {
                        if (scheidingsinfo.getIconName().equalsIgnoreCase(value)) {
                            tagSelected.add(scheidingsinfo);
                            break;
                        }
                    }
                }
            }
            InitAfvalAbcResult(false);
        }else{
            InitAfvalAbcResult(true);
        }
    }

    /**
     * Reads the same "WasteTypeAlias" extra key that this screen sends to PhoneScheidingsinfo. It
     * puts the keyword in the field, narrows the list, moves the cursor to the end, then closes
     * the popup and moves focus to the list. That way the suggestions opened by setText do not
     * cover the results.
     */
    private void getSelectedWasteType(){
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            afvalNameAliasReceived = extras.getString("WasteTypeAlias");
            if(afvalNameAliasReceived != null && !afvalNameAliasReceived.equalsIgnoreCase("")){
                //1) set the alias name on the AutoCompleteTextView
                AutoCompleteTextViewAfvalAbcSearch.setText(afvalNameAliasReceived);
                selectWasteType(afvalNameAliasReceived);
                //3) set the cursor at end of string
                AutoCompleteTextViewAfvalAbcSearch.setSelection(afvalNameAliasReceived.length());
                LinearLayout linearLayoutEmptyData = findViewById(R.id.linearLayoutEmptyData);
                linearLayoutEmptyData.setVisibility(View.GONE);
                AutoCompleteTextViewAfvalAbcSearch.dismissDropDown();
                AutoCompleteTextViewAfvalAbcSearch.clearFocus();
                listViewAfvalAbcResult.requestFocus();
            }

        }
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(thisActivity,PhoneTabUwAfval.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        thisActivity.startActivity(i);
        thisActivity.finish();
        runAnimation();
    }

    /**
     * Hides soft keyboard.
     */
    public void hideKeyboard()
    {
        AutoCompleteTextView view = findViewById(R.id.AutoCompleteTextViewAfvalAbcSearch);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /////////////////////////////// UPDATING ////////////////////

    /////////////////////////////// UPDATE TASK ////////////////////////////////////////////////////
    //Update Task
    public class updateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));

            versionServerString = spul.getVersion(thisActivity, "getVersionV2");

            if (versionServerString != null) {
                versionServerString = versionServerString.replace("\n", "");
            } else
                versionServerString = "";

            if (!versionServerString.equalsIgnoreCase("")) {
                boolean isJSon = true;

                try {
                    Gson gson = new Gson();
                    // Values are read by position, so the order of keys in the server's JSON
                    // decides which value becomes which date.
                    StringMap<String> map = gson.fromJson(versionServerString, StringMap.class);
                    Object[] objects = map.values().toArray();

                    afvalDate = (String) objects[0];
                    contentDate = (String) objects[1];
                    iconsDate = (String) objects[2];
                } catch (Exception e) {
                    isJSon = false;
                    afvalDate = null;
                    contentDate = null;
                    iconsDate = null;
                    Log.d("UPDATING", e.toString());
                }

                if (isJSon != false) {
                    //we check local cache

                    String afvalDateCache = settings.getString("cacheVersionAfvaldata", "empty");
                    String contentDateCache = settings.getString("cacheVersionContent", "empty");
                    String iconsDateCache = settings.getString("cacheVersionIcons", "empty");

                    updating = false;
                    afvaldata = "0";
                    content = "0";
                    icons = "0";

                    // A part counts as changed only if the server value differs from the cache, is
                    // not empty, and a version was cached before. On the very first run, when the
                    // cache reads "empty", nothing is updated and only the versions are stored.
                    // For example, cached "v1" against server "v2" sets afvaldata to "1".
                    if (!afvalDate.equalsIgnoreCase(afvalDateCache) && !afvalDate.equalsIgnoreCase("") &&
                            !afvalDateCache.equalsIgnoreCase("empty")) {
                        updating = true;
                        afvaldata = "1";
                    }
                    if (!contentDate.equalsIgnoreCase(contentDateCache) && !contentDate.equalsIgnoreCase("") &&
                            !contentDateCache.equalsIgnoreCase("empty")){
                        updating = true;
                        content = "1";
                    }
                    // Refreshes data and content in one call, passing the per-part flags so only
                    // the changed parts are fetched.
                    if (content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1")) {
                    	spul.updateCache(thisActivity, afvalDate, contentDate, false, afvaldata, content);
					}

                    if (!iconsDate.equalsIgnoreCase(iconsDateCache) && !iconsDate.equalsIgnoreCase("") &&
                            !iconsDateCache.equalsIgnoreCase("empty")) {
                        icons = "1";
                        updating = true;
                        // Shows the dialog on the UI thread before the icon download blocks this
                        // background thread.
                        thisActivity.runOnUiThread(showDialog);
                        spul.updateIcons(AfvalAbcView.this);
                    }

                }

            } else
                Log.d("UPDATING", "Error retrieving versions");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (updating == true) {

                LayoutInflater inflater = getLayoutInflater();
                // Inflates the custom toast layout; it is shown for the long duration, across the
                // top, 50 below the edge after intToDip.
                View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

                TextView text1 = layout.findViewById(R.id.title_message);
                text1.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_TITLE"));
                TextView text2 = layout.findViewById(R.id.text_message);
                text2.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_CONTENT"));

                Toast toast = new Toast(thisActivity);
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(thisActivity, 50));
                toast.setDuration(Toast.LENGTH_LONG);
                AfvalParser.setLayoutFont(gc.fontText, text1, text2);
                toast.setView(layout);
                toast.show();

                if (afvaldata.equalsIgnoreCase("1")) {
                    //we need to update the notifications
                    Log.d("UPDATE_NOTIF", "calling to REFRESH NOTIFICATIONS");

                    // Clears and nulls the cached overlays because they were built from the waste
                    // data that just changed.
                    if (gc.overlaysMap != null) {
                        gc.overlaysMap.clear();
                        gc.overlaysMap  = null;
                    }
                }

                //we write the new versions
                SharedPreferences.Editor editor = settings.edit();
                // Versions are saved only when the response was longer than three characters and
                // all three dates parsed.
                if (versionServerString.length() > 3 && afvalDate != null && contentDate != null && iconsDate != null) {
                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }
                editor.commit();

                gc = ((GlobalClass) getApplication());


                if (content.equalsIgnoreCase("1") || icons.equalsIgnoreCase("1")) {
                    // Setting null makes screenCustomization load the background images again on
                    // the next screen, since it reloads when the flag is null or false.
                    gc.initialized = null;
                }

                if(pd!=null) {
                    pd.dismiss();
                }

                Log.d("UPDATING", "AfvalAbc - UPDATED");

                // Restarts the flow at PhoneMain so every screen is rebuilt from the refreshed
                // data.
                Intent i = new Intent(thisActivity, PhoneMain.class);
                thisActivity.startActivity(i);
                thisActivity.finish();
                runAnimation();

            } else {
                Log.d("UPDATING", "AfvalAbc - NOT UPDATING");
                //we write the new versions
                SharedPreferences.Editor editor = settings.edit();
                // Uses the same guard as the update branch, so a failed parse leaves the cached
                // versions unchanged.
                if (versionServerString.length() > 3 && afvalDate != null && contentDate != null && iconsDate != null) {

                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }
                editor.commit();
            }

        }
    }
    //////////////////////////////////////////////////////////////////////////////////

    private class afvalAbcRowAdapter extends ArrayAdapter<ScheidingsinfoEntry>{

        /**
         * Same list object passed in by InitAfvalAbcResult, so getView reads whatever tagSelected
         * held when the adapter was created.
         */
        private ArrayList<ScheidingsinfoEntry> items;

        public afvalAbcRowAdapter(Context context, int textViewResourceId, ArrayList<ScheidingsinfoEntry> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // Inflates a new row on every call instead of reusing convertView.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_phone_afval_abc, parent, false);

            ScheidingsinfoEntry cellRow = items.get(position);

            TextView cellTitle = v.findViewById(R.id.wasteTypeTitle);
            ImageView bg = v.findViewById(R.id.wasteTypeTitleIcon);

            String a = cellRow.getAfvalTitle();
            String convertedA = a;
            // The title is passed through gc.capitalize before display.
            cellTitle.setText(gc.capitalize(convertedA));
            AfvalParser.setLayoutFont(gc.fontText,cellTitle);

            if(bg != null){
                // Icon lookup order is the downloaded file in iconsPath, then the file in
                // iconsPathDefault, then a bundled drawable named <icon>_100. getIdentifier
                // returns 0 when no such drawable exists.
                int resource = getResources().getIdentifier(cellRow.getIconName().toLowerCase()+"_100", "drawable", "nl.rentara.mip.android");
                Bitmap pic = BitmapFactory.decodeFile(iconsPath+ cellRow.getIconName().toLowerCase()+"_100.png");
                Bitmap picDefault = BitmapFactory.decodeFile(iconsPathDefault+ cellRow.getIconName().toLowerCase()+"_100.png");
                if(pic != null){
                    bg.setImageBitmap(pic);
                }else if(picDefault != null){
                    bg.setImageBitmap(picDefault);
                }else{
                    bg.setImageResource(resource);
                }

            }

            return v;
        }

    }
}
