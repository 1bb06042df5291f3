/*
 * Shows a screen that combines three things read from the app-wide data object held by
 * GlobalClass: a list of push messages, a swipeable gallery of announcements that are currently in
 * their date window with one dot per item, and a small map centred on the user's address. onCreate
 * builds a navigation drawer from menu names stored as JSON in the "httpcontent" preferences, and
 * selectItem turns a drawer position into a move to another screen, finishing this one each time.
 * The lifecycle methods keep flags in those same preferences: foreground while the screen is
 * visible, killedbyAndroid between onStop and the next onRestart or onDestroy, and fromBack on
 * back navigation. onCreate must run its steps in order: gc, showOverlay and the filtered
 * announcement list all have to be set before fixPositioning and the gallery adapter use them.
 */
package nl.rentara.mip.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A drawer-based activity, so its content layout must contain the drawer_layout, left_drawer,
 * toolbar, gallery1 and mapview views that onCreate and fixPositioning look up.
 */
public class TabLastMessages extends AppCompatActivity {

    public static final int LOOPS = 1;
    /**
     * Evaluated once, when the class initializes. PAGES still holds its default 0 at that point,
     * so this is 0 * 1 / 2 = 0, and later assignments to PAGES do not change it.
     */
    public static final int FIRST_PAGE = TabLastMessages.PAGES * TabLastMessages.LOOPS/2;
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = 0.7f;
    /**
     * Derived as 1.0f - 0.7f, which is about 0.3f in float arithmetic.
     */
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    public static int PAGES;
    MyGallerySteps gallery, galleryMededelingen;
    /**
     * Static, so it is shared by every instance of this activity. It is rebuilt in onCreate with
     * one dot view per filtered announcement, and the gallery selection listener indexes into it
     * by gallery position.
     */
    static TextView[] mDotsText;
    private LinearLayout mDotsLayout;
    private int mDotsCount;

    private ImageButton but_Logo;
    private Button but_uwAfval;
    private Button but_notificaties;
    private Button but_gemeente;
    private Button but_takepicture;
    private Button but_tips;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private Context ctx;
    private GoogleMap mv;
    /**
     * Lets the anonymous listeners and callbacks below refer to the activity without writing
     * TabLastMessages.this.
     */
    Activity thisActivity = this;
    Handler mHandler;
    CustomDrawerAdapter adapter;
    private SharedPreferences settings;

    TextView arrow;
    private List<MededelingenEntry> typesListMededelingen = new ArrayList<MededelingenEntry>();

    /**
     * Holds only the announcements that passed the date check in onCreate. Both the gallery
     * adapter and the dot count read this list, so gallery positions and dot indexes match one for
     * one.
     */
    private List<MededelingenEntry> DateCheckedListMededelingen = new ArrayList<MededelingenEntry>();

    // nav drawer title
    private CharSequence mDrawerTitle;

    // used to store app title
    private CharSequence mTitle;

    ArrayList<String> menuItems;
    List<DrawerItem> dataList;
    Gson gson = new Gson();
    private GlobalClass gc;
    pushData pushDataEntries = new pushData();
    JsonObject jo;

    ListView listViewPushData;

    public MyPagerAdapter adapterCarousel;
    public ViewPager pager;

    Activity parentActivity;
    /**
     * Read from the "showmapoverlay" preference in onCreate, with true as the default. It is
     * compared as a boxed Boolean in fixPositioning, so it must be assigned before that method
     * runs.
     */
    Boolean showOverlay;




    /**
     * Called right after finish() or startActivity, so the fade pair applies to that transition.
     */
    private void runFadeOutAnimation() {
        overridePendingTransition(R.anim.fadein,
                R.anim.fadeout);
    }

    /**
     * Lays the views out against a fixed canvas 1280 dp wide. Each absolutely positioned view is
     * shifted left by half of the part of that canvas that does not fit on the screen, and up by
     * 10 dp. For example, a screen 1080 px wide at density 2.625 is 411 dp wide, so (1280 - 411) /
     * 2 = 434 dp, and 434 * 2.625 gives a shift of 1139 px. The method also applies the theme
     * colour, translated labels and fonts from gc, so gc must already be set.
     */
    public void fixPositioning()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int canvasWidthDp = 1280;
        int mwidth = (int)(metrics.widthPixels / metrics.density);
        // Integer division drops the half, so an odd difference rounds the shift down by up to
        // half a dp.
        int widthdiff = (canvasWidthDp - mwidth) / 2;

        // The margin is converted back from dp to pixels because AbsoluteLayout.LayoutParams x and
        // y are in pixels.
        float camount = widthdiff * metrics.density;
        widthdiff = (int)camount;



        DrawerLayout dl = findViewById(R.id.drawer_layout);
        dl.setBackgroundDrawable(gc.background);

        View line = findViewById(R.id.line1);
        // Each cast requires the view's parent in the layout to be an AbsoluteLayout; any other
        // parent would throw ClassCastException here.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)line.getLayoutParams();
        lp.x -= widthdiff;
        line.setLayoutParams(lp);
        line.setBackgroundColor(Color.parseColor(gc.customizationColor));

        ImageView llay = findViewById(R.id.mapOverlay);

        lp = (AbsoluteLayout.LayoutParams)llay.getLayoutParams();
        lp.x -= widthdiff;
        lp.y -= AfvalParser.intToDip(getApplicationContext(),10);
        llay.setLayoutParams(lp);

        // Hides only the overlay image; the map itself stays visible either way.
        if (showOverlay == false)
            llay.setVisibility(View.GONE);

        llay = findViewById(R.id.imageView3);

        lp = (AbsoluteLayout.LayoutParams)llay.getLayoutParams();
        lp.x -= widthdiff;
        lp.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        llay.setLayoutParams(lp);

        MyGallerySteps gallery = findViewById(R.id.gallery1);

        lp = (AbsoluteLayout.LayoutParams)gallery.getLayoutParams();
        lp.x -= widthdiff;
        lp.y -= AfvalParser.intToDip(getApplicationContext(), 10);
        gallery.setLayoutParams(lp);

        AbsoluteLayout al = findViewById(R.id.absoluteDots);

        lp = (AbsoluteLayout.LayoutParams)al.getLayoutParams();
        lp.x -= widthdiff;
        lp.y -= AfvalParser.intToDip(getApplicationContext(),10);
        al.setLayoutParams(lp);

        arrow = findViewById(R.id.arrow);
        lp = (AbsoluteLayout.LayoutParams)arrow.getLayoutParams();
        lp.x -= widthdiff;
        lp.y -= AfvalParser.intToDip(getApplicationContext(),10);
        arrow.setLayoutParams(lp);
        arrow.setTextColor(Color.parseColor(gc.customizationColor));

        TextView tv = findViewById(R.id.mapOverlayText);
        lp = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
        lp.x -= widthdiff;
        lp.y -= AfvalParser.intToDip(getApplicationContext(),10);
        tv.setLayoutParams(lp);
        tv.setText(Translate.getTranslation(this,"MAPLABEL"));

        if (showOverlay == false)
            tv.setVisibility(View.GONE);

        AfvalParser.setLayoutFont(gc.fontText, tv);

        tv = findViewById(R.id.textView1);
        lp = (AbsoluteLayout.LayoutParams)tv.getLayoutParams();
        lp.x -= widthdiff;
        lp.y -= AfvalParser.intToDip(getApplicationContext(),10);
        tv.setLayoutParams(lp);
        tv.setText(Translate.getTranslation(this,"NEWS"));

        AfvalParser.setLayoutFont(gc.fontTitle,tv);

        RelativeLayout rl = findViewById(R.id.linearLayoutTips);
        lp = (AbsoluteLayout.LayoutParams)rl.getLayoutParams();
        lp.x -= widthdiff;
        lp.y -= AfvalParser.intToDip(getApplicationContext(),10);
        rl.setLayoutParams(lp);

        // The map fragment is moved through its root view, so this step needs the fragment to be
        // attached already, which setContentView ensures for a fragment declared in the layout.
        SupportMapFragment mf = (SupportMapFragment)  getSupportFragmentManager().findFragmentById(R.id.mapview);
        lp = (AbsoluteLayout.LayoutParams)mf.getView().getLayoutParams();
        lp.x -= widthdiff;
        lp.y -= AfvalParser.intToDip(getApplicationContext(),10);
        mf.getView().setLayoutParams(lp);
    }


    /**
     * Uses the no_anim resource for both directions, so screen changes from the drawer, the logo
     * and the gallery happen without a visible transition.
     */
    private void runAnimation() {
        overridePendingTransition(R.anim.no_anim,
                R.anim.no_anim);
    }

    /**
     * The drawer toggle gets the first chance to handle the item, so a tap on the home/hamburger
     * icon only opens or closes the drawer and never reaches the switch. The two remaining ids
     * each open a screen and finish this one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action buttons
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch(item.getItemId()) {
            case R.id.action_faq:
                Intent intentFa = new Intent(this, TabOver.class);
                startActivity(intentFa);
                thisActivity.finish();
                runAnimation();
                return true;
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");

                Intent intentS = new Intent(this, TabNotifications.class);
                startActivity(intentS);
                thisActivity.finish();
                runAnimation();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Slide menu item click listener
     * */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        /**
         * Position 0 is the address header that onCreate adds before the menu items, so taps on it
         * are ignored and only real menu rows reach selectItem.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // display view for selected nav drawer item
            if(position !=0)
            {
                selectItem(position);
            }
        }
    }
    /**
     * Opens the screen for the selected nav drawer list item
     * */
    private void selectItem(int position) {
        // Maps a drawer position back to a menu name. Counting starts at 1 because row 0 is the
        // header; with menuNames ["home", "lastmessages"], position 2 gives "lastmessages". The
        // name is then turned into a ViewNames constant, and the matching screen is opened.
        Intent intent;

        Integer count = 1;
        String keyName = "";
        for (String menuItem : menuItems) {
            if(count == position)
            {
                keyName = menuItem;
                break;
            }
            count++;
        }
        ViewNames retMode;
        String linkName = "";
        try {
            // valueOf is case-sensitive and throws for any name that is not an enum constant,
            // which is what sends external links into the catch branch.
            retMode = ViewNames.valueOf(keyName);
        }catch(Exception e)
        {
            // must be a dynamic link!
            linkName = keyName.substring(19);
            // substring(19) removes the 19-character prefix "EXTERNAL-MENU-LINK_", so
            // "EXTERNAL-MENU-LINK_shop" yields the link name "shop", which is then looked up in
            // the menu links of gc.jo.
            retMode = ViewNames.LINK;
        }
        Bundle b;

        // Round-trips retMode through its name, which yields the same constant.
        switch (ViewNames.valueOf(retMode.toString()))
        {
            case home:
                intent = new Intent(thisActivity, TabMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case LINK:
                // A link whose name is not found is skipped without feedback. A link that is found
                // opens in whatever app handles ACTION_VIEW for that URI, and this screen stays
                // open.
                MenuLink menu_link = gc.jo.getData().getInfo().getMenu_link(linkName);
                if(menu_link!=null) {
                    Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(menu_link.getLink()) );
                    startActivity(browse);
                }
                break;
            case uwafval:
                intent = new Intent(thisActivity, TabUwAfval.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case uwgemeente:
                intent = new Intent(thisActivity, TabUwGemeente.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case lastmessages:
                intent = new Intent(thisActivity, TabLastMessages.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case notifications:
                intent = new Intent(thisActivity, TabNotifications.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case tips:
                intent = new Intent(thisActivity, TabTips.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;

            case takepicture:
                intent = new Intent(thisActivity, TabTakePicture.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case news:
                intent = new Intent(thisActivity, TabNews.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case sendtip:
                intent = new Intent(thisActivity, TabTips.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalshop:
                intent = new Intent(thisActivity, TabAfvalShop.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case faq:
                intent = new Intent(this, TabOver.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            // This case, afvalabc and scheidingsinfo all open TabUwAfval. They differ only in
            // which flag extra is set to "1"; scheidingsinfo also passes WasteType "-1" where the
            // other two pass an empty string.
            case diftar:
                intent = new Intent(thisActivity, TabUwAfval.class);
                b = new Bundle();
                b.putString("DiftarFlag", "1");
                b.putString("WasteType", "");
                intent.putExtras(b);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalabc:
                intent = new Intent(thisActivity, TabUwAfval.class);
                b = new Bundle();
                b.putString("AfvalAbcFlag", "1");
                b.putString("WasteType", "");
                intent.putExtras(b);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case over:
                intent = new Intent(thisActivity, TabOver.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            case scheidingsinfo:
                intent = new Intent(thisActivity, TabUwAfval.class);
                b = new Bundle();
                b.putString("ScheidingsinfoFlag", "1");
                b.putString("WasteType", "-1");
                intent.putExtras(b);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
                break;
            // System.exit(0) ends the whole process, not just this activity.
            case close:
                finish();
                System.exit(0);
                break;
        }


        // Runs after every case, including those that have already called finish().
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Stores the title and pushes it to the action bar. onCreate turns title display off, so the
     * text is kept but not shown.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }



    // Sync the toggle state after onRestoreInstanceState has occurred.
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
     * Maps a menu name to the translation key for its drawer label. valueOf throws for names that
     * are not enum constants, so onCreate handles external links before calling this. LINK has no
     * case here and would give an empty key.
     */
    public String toLangKey(String menuName)
    {
        ViewNames retMode;
        String langKey = "";
        retMode = ViewNames.valueOf(menuName);
        switch (ViewNames.valueOf(retMode.toString())) {
            case home:
                langKey = "HOME";
                break;
            case uwafval:
                langKey = "MONTHLY_VIEW";
                break;
            case uwgemeente:
                langKey = "COMMUNITY";
                break;
            case lastmessages:
                langKey = "PUSH_TITLE";
                break;
            case takepicture:
                langKey = "REPORT_GARBAGE_TITLE";
                break;
            case tips:
                langKey = "TIPS_HOME";
                break;
            case news:
                langKey = "NEWS";
                break;
            case notifications:
                langKey = "SETTINGS";
                break;
            case afvalabc:
                langKey = "AFVALABC";
                break;
            case afvalshop:
                langKey = "BESTELLEN";
                break;
            case over:
                langKey = "FAQ";
                break;
            case diftar:
                langKey = "DIFTAR";
                break;
            case sendtip:
                langKey = "SEND_TIPS";
                break;
            case scheidingsinfo:
                langKey = "INFORMATION_TITLE";
                break;
            case faq:
                langKey = "FAQ_WEB";
                break;
            case close:
                langKey = "CLOSE";
                break;
        }
        return langKey;
    }
    /**
     * Marks the app as being in the foreground and registers this activity as gc.alertContext
     * while it is visible; onPause undoes both.
     */
    @Override
    public void onResume() {
        super.onResume();
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("foreground", true);
        editor.commit();

        gc = (GlobalClass) getApplication();
        // gc is fetched again here, not only in onCreate, because onCreate skips setting it on the
        // killedbyAndroid path.
        gc.alertContext = this;
    }

    /**
     * The flags are written before super.onPause(), so they are committed even if the superclass
     * call does anything that ends the activity.
     */
    @Override
    public void onPause() {
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("foreground", false);
        editor.commit();

        gc = (GlobalClass) getApplication();
        gc.alertContext = null;

        super.onPause();
    }

    /**
     * Relies on settings having been assigned in onCreate or onResume. It records fromBack so
     * TabMain can tell this arrival apart from others, then replaces this screen with TabMain
     * using a fade.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("fromBack", true);
        editor.commit();

        Intent intent1 = new Intent(this, TabMain.class);
        startActivity(intent1);
        finish();
        runFadeOutAnimation();
    }

    /**
     * Clears killedbyAndroid, so a normal stop followed by destroy leaves no flag behind for the
     * next onCreate.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    /**
     * Sets killedbyAndroid while the activity is stopped. If the process dies in this state,
     * neither onRestart nor onDestroy clears it, and the next onCreate sees true.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("killedbyAndroid", true);
        editor.commit();

    }

    /**
     * A stopped activity that comes back normally clears the flag that onStop set.
     */
    @Override
    public void onRestart()
    {
        super.onRestart();
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }


    /**
     * Request code 1 matches the location request made from the map click listener. When the first
     * permission is granted, the user is taken to MapViewActivity, just as the already-granted
     * path does. A denied or cancelled request leaves the user on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,  String permissions[],  int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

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
     * Takes one of two paths. If killedbyAndroid is set, the flag is cleared and the app restarts
     * at DeviceSelector without building this screen. Otherwise onCreate builds the drawer, the
     * message list, the announcement gallery with its dots and, when supported, the map.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getSharedPreferences("httpcontent", 0);
        // true here means the previous instance reached onStop but never onRestart or onDestroy,
        // so the process was ended while the activity was in the background.
        if(settings.getBoolean("killedbyAndroid", false))
        {
            SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean("killedbyAndroid", false);
            editor.commit();

            // finish() only schedules the end of the activity; the else branch is what keeps the
            // rest of the setup from running.
            Intent intent1 = new Intent(this, DeviceSelector.class);
            startActivity(intent1);
            finish();
        }
        else {

            gc = (GlobalClass) getApplication();
            setContentView(R.layout.tab_lastmessages);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ctx = this;
            parentActivity = this;

            mHandler = new Handler() {
            };

            String cal = Translate.getTranslation(this, "globalnew");
            HttpSpul hs = new HttpSpul(cal);
            jo = gc.jo;

            // Must be read before fixPositioning, which unboxes this Boolean.
            showOverlay = settings.getBoolean("showmapoverlay", true);

            AfvalParser.setStatusBarColor(thisActivity, gc);

            dataList = new ArrayList<DrawerItem>();

            mTitle = mDrawerTitle = getTitle();
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.left_drawer);

            String menu_list = settings.getString("menuList", "");

            int pushIndex = 0;
            int count = 0;

            Gson gson = new GsonBuilder().create();
            // menuNames holds a JSON array of menu keys; Gson decodes it as an ArrayList, and the
            // loop below reads its elements as strings. A missing preference yields the empty
            // string, which Gson turns into null, and the for loop would then throw.
            menuItems = gson.fromJson(settings.getString("menuNames", ""), ArrayList.class);
            // Row 0 of the drawer is a header that shows the stored street and postcode. This is
            // why every menu index below is shifted by one.
            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

            for (String menuItem : menuItems) {
                if(menuItem.equals("lastmessages"))
                {
                    // count + 1 gives the drawer row of this screen's own entry, because of the
                    // header row. For example, with ["home", "lastmessages"] pushIndex becomes 2.
                    // That entry is the only one built with the menu_select_dot drawable.
                    pushIndex = count+1;
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select_dot));
                }
                else if(menuItem.startsWith("EXTERNAL-MENU-LINK_")) {
                    // Strips the 19-character "EXTERNAL-MENU-LINK_" prefix to get the link name,
                    // just as selectItem does. The drawer item is built from the MenuLink object
                    // itself, which may be null if the name is not found.
                    String linkName = menuItem.substring(19);
                    MenuLink menu_link = gc.jo.getData().getInfo().getMenu_link(linkName);
                    dataList.add(new DrawerItem(menu_link, R.drawable.menu_select));
                }else
                {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
                }
                count++;

            }
            // enabling action bar app icon and behaving it as toggle button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Set the adapter for the list view

            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, pushIndex);

            mDrawerList.setAdapter(adapter);           // Set the list's click listener

            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

            // Links the drawer to the toolbar's navigation icon. Both drawer callbacks invalidate
            // the options menu so it is rebuilt for the new drawer state.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                    R.string.drawer_open, R.string.drawer_close) {
                /** Called when a drawer has settled in a completely closed state */
                public void onDrawerClosed(View view) {
                    supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }

                /** Called when a drawer has settled in a completely open state */
                public void onDrawerOpened(View drawerView) {
                    /* hide the keyboard */
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    // Only a focused view has a window token to hide the keyboard from. With
                    // nothing focused, no keyboard can be open for this window.
                    View localView = thisActivity.getCurrentFocus();
                    if (localView != null) {
                        inputManager.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }
            };

            // set the toggle listener
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerToggle.syncState();

            /*toggle color */
            int color = this.getResources().getColor(R.color.defaultCustomSelected);

            // Tints the hamburger/arrow icon with the default selected colour from resources, not
            // with gc.customizationColor.
            DrawerArrowDrawable drawerArrowDrawable = mDrawerToggle.getDrawerArrowDrawable();
            drawerArrowDrawable.setColor(color);

            ImageView toolbar_logo = toolbar.findViewById(R.id.toolbar_image);

            // The toolbar logo leads back to TabMain without the CLEAR_TOP flag used by the drawer
            // entries.
            toolbar_logo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    thisActivity.startActivity(new Intent(thisActivity, TabMain.class));
                    thisActivity.finish();
                    runAnimation();
                }
            });

            View vUnderline = findViewById(R.id.underline);
            vUnderline.setBackgroundColor(Color.parseColor(gc.customizationColor));



            // Builds the push-message list before the announcements, reading gc.jo directly.
            InitViewElements();


            typesListMededelingen = jo.getData().getMededelingen().getData();

            // keep only announcements that have started and not yet expired ("0000-00-00" means no limit)
            for (MededelingenEntry entry : typesListMededelingen) {
                String StartDate = entry.getStart_date();
                String EndDate = entry.getExpiration_date();

                // Dates must use the yyyy-MM-dd pattern. If parsing throws, d2 and d3 keep the
                // Date values made just before, which are not before today, so such an entry fails
                // the start check unless its start date is the "0000-00-00" marker.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date today = new Date();
                int d1 = today.getDate();

                Date d2 = new Date();
                Date d3 = new Date();
                try {
                    d2 = sdf.parse(StartDate);
                    d3 = sdf.parse(EndDate);
                } catch (Exception e11) {
                    e11.printStackTrace();
                }

                // Both bounds are exclusive, measured against the current moment. An entry
                // starting 2 days ago with an expiration of "0000-00-00" is kept; one expiring
                // earlier today is dropped.
                if ((d2.before(today)||StartDate.equals("0000-00-00"))&&(d3.after(today)||EndDate.equals("0000-00-00")))
                    DateCheckedListMededelingen.add(entry);
            }

            galleryMededelingen = findViewById(R.id.gallery1);
            // The adapter gets the filtered list, so the gallery never shows announcements outside
            // their date window.
            galleryMededelingenAdapter mededelingenAdapter = new galleryMededelingenAdapter(this,R.layout.cell_tab_gallery_news_uwgemeente, DateCheckedListMededelingen);
            galleryMededelingen.setAdapter(mededelingenAdapter);

            mDotsLayout = findViewById(R.id.image_count);
            mDotsCount = galleryMededelingen.getAdapter().getCount();
            // One dot per gallery item. With no current announcements the array is empty, no dots
            // are added, and the selection listener is never called with a position.
            mDotsText = new TextView[mDotsCount];


            for (int i = 0; i < mDotsCount; i++) {
                mDotsText[i] = new TextView(this);
                mDotsText[i].setText("\u25CF");
                mDotsText[i].setTextSize(15);
                AfvalParser.setLayoutFont(gc.fontSubtitle, mDotsText[i]);
                mDotsText[i].setTextColor(Color.LTGRAY);
                mDotsLayout.addView(mDotsText[i]);
            }


            galleryMededelingen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView adapter, View view, int i, long id) {
                    for (int j = 0; j < mDotsCount; j++) {
                        mDotsText[j].setTextColor(Color.LTGRAY);
                    }
                    // All dots are reset to light grey first, so only the dot at the selected
                    // position ends up in the theme colour.
                    mDotsText[i].setTextColor(Color.parseColor(gc.customizationColor));
                }

                @Override
                public void onNothingSelected(AdapterView arg0) {
                }
            });

            galleryMededelingen.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(thisActivity, TabNews.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // pos is an index into the filtered list, not into the full announcement list
                    // from jo.
                    intent.putExtra("pos", position);
                    thisActivity.startActivity(intent);
                    thisActivity.finish();
                    runAnimation();
                }
            });

            // Runs only after every view it moves exists and after showOverlay has been read.
            fixPositioning();

            // The map is set up only when both flags on gc are true. Otherwise the map fragment
            // stays in the layout but gets no camera, marker or click handling.
            if(gc.playServices == true && gc.openGLOk == true) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
                SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
                fragment.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mv = googleMap;
                        mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                        mv.getUiSettings().setZoomControlsEnabled(false);
                        // With all gestures off, the map cannot be panned or zoomed, so a tap acts
                        // only as a link to the full map screen.
                        mv.getUiSettings().setAllGesturesEnabled(false);
                        mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                            @Override
                            public void onMapClick(LatLng objLatLng) {

                                // Nothing happens on a tap unless the locationAllowed preference
                                // is true. When it is true and the permission is missing, the
                                // request is made here and the flow continues in
                                // onRequestPermissionsResult with request code 1.
                                if (settings.getBoolean("locationAllowed", false) == true) {

                                    // Here, thisActivity is the current activity

                                    if (ContextCompat.checkSelfPermission(thisActivity,
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                            != PackageManager.PERMISSION_GRANTED) {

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

                        Location currentLocation = new Location("Acme");

                        String latS = jo.getData().getInfo().getLatitude();
                        String lonS = jo.getData().getInfo().getLongitude();

                        // An empty coordinate becomes "0" so Double.valueOf does not throw on it;
                        // a blank address therefore centres the map at 0,0. Any other text that is
                        // not a number would still throw NumberFormatException.
                        latS = latS.equalsIgnoreCase("") ? "0" : jo.getData().getInfo().getLatitude();
                        lonS = lonS.equalsIgnoreCase("") ? "0" : jo.getData().getInfo().getLongitude();

                        double lat = Double.valueOf(latS);
                        double lon = Double.valueOf(lonS);

                        currentLocation.setLatitude(lat);
                        currentLocation.setLongitude(lon);

                        // Zoom level 12 frames the surrounding town rather than the single street.
                        mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                                12.0f));

                        BitmapDescriptor marker_to_pin = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);

                        String street = jo.getData().getInfo().getStraat();
                        String postal = jo.getData().getInfo().getPostcode();
                        String current_city = jo.getData().getInfo().getPlaats();

                        // The marker title upper-cases the postcode, and the snippet shows city
                        // and street. Null postcode, city or street values from jo would throw
                        // here or print as "null".
                        MarkerOptions options = new MarkerOptions()
                                .position(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()))
                                .icon(marker_to_pin)
                                .title("Postcode: " + postal.toUpperCase())
                                .snippet(current_city + " - " + street);

                        mv.addMarker(options);
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Fills linearLayoutlatMessages with one white card per push message, showing its formatted
     * date above the message text. Old children are removed first, so calling it again does not
     * add duplicates.
     */
    private void InitViewElements()
    {
        pushDataEntries = gc.jo.getData().getPushData();

        // Returns without touching the layout when push data is absent or its response is not "OK"
        // in any letter case, so any views already in the list stay as they are.
        if(pushDataEntries==null || !pushDataEntries.getResponse().equalsIgnoreCase("OK"))
            return;

        ArrayList<pushDataEntry> al = new ArrayList<pushDataEntry>();
        List<pushDataEntry> pushDataEntryList = pushDataEntries.getData();
        // The cast needs the list returned by getData() to be an ArrayList at runtime; any other
        // List implementation would throw ClassCastException here.
        al = (ArrayList)pushDataEntryList;


        LinearLayout LL = findViewById(R.id.linearLayoutlatMessages);

        LL.removeAllViews();
        for(int i =0;i<al.size();i++)
        {
            RelativeLayout relativeLayout = new RelativeLayout(this);
            LinearLayout.LayoutParams relativeLayoutParams;
            relativeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Cards get 15 dp side and bottom margins but no top margin, so the bottom margin of
            // each card is what separates it from the next.
            relativeLayoutParams.setMargins(AfvalParser.intToDip(getBaseContext(), 15),0, AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 15));
            relativeLayout.setLayoutParams(relativeLayoutParams);
            relativeLayout.setBackgroundColor(Color.WHITE);
            relativeLayout.setLayoutParams(relativeLayoutParams);
            // Each view gets its own id range per index (cards from 10000, dates from 7000,
            // messages from 3000), so views in different cards never share an id as long as there
            // are fewer than 3000 messages.
            relativeLayout.setId(i + 10000);


            String datestring = gc.formatDataDateToNormalDate(al.get(i).getDate());
            TextView tvdate = new TextView(this);
            tvdate.setText(datestring);
            tvdate.setId(i + 7000);
            RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The date uses the theme colour only when custom colours are loaded on gc, and falls
            // back to the green resource otherwise.
            if(gc.customColors!=null)
                tvdate.setTextColor(Color.parseColor(gc.customizationColor));
            else
                tvdate.setTextColor(this.getResources().getColor(R.color.green));

            tvdate.setTextSize(14);
            tvdate.setPadding(0, 0, 0, 15);
            rp1.leftMargin = AfvalParser.intToDip(getBaseContext(), 15);
            rp1.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
            rp1.topMargin = AfvalParser.intToDip(getBaseContext(), 15);

            AfvalParser.setLayoutFont(gc.fontSubtitle, tvdate);

            tvdate.setLayoutParams(rp1);


            String title = al.get(i).getMessage();
            TextView tvtitle = new TextView(this);
            RelativeLayout.LayoutParams rp23 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvtitle.setId(i + 3000);
            rp23.leftMargin = AfvalParser.intToDip(getBaseContext(),16);
            // The 40 dp top margin is what places the message under the date line in the same
            // card.
            rp23.topMargin = AfvalParser.intToDip(getBaseContext(), 40);
            rp23.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
            rp23.bottomMargin = AfvalParser.intToDip(getBaseContext(), 5);
            rp23.addRule(RelativeLayout.BELOW, i+4000);
            tvtitle.setPadding(0, 0, 0,AfvalParser.intToDip(this,15));

            AfvalParser.setLayoutFont(gc.fontText, tvtitle);
            tvtitle.setLayoutParams(rp23);
            tvtitle.setText(title);
            tvtitle.setTextColor(Color.DKGRAY);

            relativeLayout.addView(tvdate);
            relativeLayout.addView(tvtitle);
            LL.addView(relativeLayout);

        }
        LL.requestLayout();
    }

    /**
     * Inflates one gallery cell per announcement. Its text comes from DateCheckedListMededelingen
     * by position, the same list passed to the super constructor, so the item count and the data
     * stay in step.
     */
    private class galleryMededelingenAdapter extends ArrayAdapter<MededelingenEntry> {
        public galleryMededelingenAdapter(Context context, int textViewResourceId,
                         List<MededelingenEntry> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the gallery offers one and inflates a new one only when
            // it does not.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.cell_tab_gallery_news_uwgemeente, null);
            }
            TextView txt2 = convertView.findViewById(R.id.title);
            TextView txt3 = convertView.findViewById(R.id.wcontent);
            TextView txt4 = convertView.findViewById(R.id.readmore);
            CharSequence tmpValue = DateCheckedListMededelingen.get(position).getTitle();
            txt2.setTextColor(Color.parseColor(gc.customizationColor));
            txt2.setText(tmpValue);
            // The non-greedy regex removes each img tag on its own before the HTML is rendered, so
            // "a<img src='x'>b" becomes "ab" and no image placeholders appear in the cell.
            txt3.setText(Html.fromHtml(DateCheckedListMededelingen.get(position).getText().replaceAll("<img.+?>","")));
            txt3.setLinkTextColor(Color.parseColor(gc.customizationColor));
            txt4.setText(Translate.getTranslation(thisActivity, "READ_MORE"));

            AfvalParser.setLayoutFont(gc.fontSubtitle, txt2);
            AfvalParser.setLayoutFont(gc.fontText, txt3);
            AfvalParser.setLayoutFont(gc.fontTitle, txt4);
            return convertView;
        }
    }


    /**
     * Constant names must match the stored menu keys exactly, because both selectItem and
     * toLangKey use valueOf. LINK does not come from a stored key; selectItem assigns it when
     * valueOf fails.
     */
    private enum ViewNames {
        home, LINK, uwafval, uwgemeente,news, afvalabc, lastmessages, scheidingsinfo,afvalshop,tips,sendtip,diftar,over,takepicture,notifications,faq,close
    }
}
