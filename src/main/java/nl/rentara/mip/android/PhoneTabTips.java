/*
 * Builds a screen that shows the currently active tips as cards, with a navigation drawer that can
 * open any other screen. onCreate reads the drawer menu names and header text from shared
 * preferences. It then reads the tips and their display limit from the shared application object,
 * and adds one card per tip whose date window contains the current moment, up to that limit.
 * Drawer rows are resolved to screens in selectItem by matching the stored menu name against the
 * ViewNames constants; names that match no constant are treated as external links. The lifecycle
 * methods keep the "foreground" and "killedbyAndroid" preference flags current, and onCreate reads
 * the second flag to decide whether to restart from DeviceSelector.
 */
package nl.rentara.mip.android;

import android.util.Base64;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.StateSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhoneTabTips extends AppCompatActivity {

    /**
     * The constants are the exact strings stored in the saved menu list, so valueOf only resolves
     * an entry whose spelling and case match one of them. LINK never appears in that list;
     * selectItem substitutes it for entries that match no constant.
     */
    private enum ViewNames {
        WASTE, LINK, maandoverzicht, scheidingsinfo, afvalabc, lastmessages, afvalshop, uwgemeente, mededelingen, tips, sendtip, diftar, takepicture,
        locations, meerweten, settings, faq, close
    }
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private ListView mDrawerList;

    private NavigationDrawerSetup navigationDrawer;

    private GlobalClass gc;

    private SharedPreferences settings;
    /**
     * Lets the anonymous listeners below refer to the activity without writing PhoneTabTips.this.
     */
    Activity thisActivity = this;

    CustomDrawerAdapter adapter;
    List<DrawerItem> dataList;
    ArrayList<String> menuItems;

    ImageButton stuur;
    JsonObject jo;

    private ActionBar actionBar;
    Handler mHandler;

    /**
     * Back does not return to whatever was underneath in the task. It always opens PhoneTabUwAfval
     * with CLEAR_TOP and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(thisActivity,PhoneTabUwAfval.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        thisActivity.startActivity(i);
        thisActivity.finish();
        runAnimation();
    }

    /**
     * Must run after setContentView, because it looks up imageButton1 in the inflated layout. The
     * button replaces this screen with PhoneSendTip.
     */
    public void addListenerOnStuurButton(){
        stuur = findViewById(R.id.imageButton1);
        stuur.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(thisActivity, PhoneSendTip.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i);
                thisActivity.finish();
                runAnimation();

            }
        });
    }

    /**
     * Passing no_anim for both the enter and the exit transition makes each screen switch in this
     * class appear without a visible animation. It has to be called right after startActivity or
     * finish to take effect.
     */
    private void runAnimation(){
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    /**
     * Reads drawables from gc, so gc must already be assigned, as it is in onCreate before this
     * call.
     */
    private void screenCustomization(){

        LinearLayout ll = findViewById(R.id.linearLayout1);
        ll.setBackgroundDrawable(gc.background);

        RelativeLayout rl = findViewById(R.id.relativeLayout1);
        rl.setBackgroundDrawable(gc.header);

        // A StateListDrawable uses the first state set that matches. Pressed and focused therefore
        // show tipOn, and the WILD_CARD entry, added last, supplies tipOff for every other state.
        // If the wildcard were added first, it would hide the other two.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed},
                gc.tipOn);
        states.addState(new int[] {android.R.attr.state_focused},
                gc.tipOn);
        states.addState(StateSet.WILD_CARD,
                gc.tipOff);
        ((ImageButton)findViewById(R.id.imageButton1)).setBackgroundDrawable(states);

        ((ImageView) findViewById(R.id.rovaLogo)).setBackgroundDrawable(gc.barLogo);

    }

    /**
     * Returns true without inflating a menu resource, so this method adds no items to the options
     * menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_faq:
                Log.i("ActionBar", "faq");
                startActivity(new Intent(this,PhoneTabAfvalwijzer.class));
                finish();
                runAnimation();

                return true;
            case R.id.action_send_tip:
                Log.i("ActionBar", "go to send tips!");
                startActivity(new Intent(this,PhoneSendTip.class));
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

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 0 is the street and postcode header added first in onCreate, so tapping it does
            // nothing.
            if(position!=0) {
                selectItem(position);
            }
        }
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for any name that is not a constant. selectItem
     * relies on that exception to recognise external link entries.
     */
    private ViewNames toViewName(String name) {
        return ViewNames.valueOf(name);
    }
    /** Opens the screen that belongs to the selected drawer item */
    private void selectItem(int position) {
        // Drawer rows are offset by one because of the header, so row N maps to menuItems element
        // N-1. For example, position 2 selects the second stored name.
        String nameOfView = "";
        int counter = 1;
        for (String menuName : menuItems) {
            if(counter == position){
                nameOfView = menuName;
                break;
            }
            counter++;
        }

        String dynamicLink = "";
        // This call only tests the name. For menuItems ["WASTE","tips","EXTERNAL-MENU-LINK_foo"]
        // and position 3, valueOf throws, dynamicLink becomes "foo" (the text after the
        // 19-character prefix), and the switch takes the LINK case.
        try {
            toViewName(nameOfView);
        } catch (Exception e) {
            dynamicLink = nameOfView.substring(19);
            nameOfView = "LINK";
        }

        switch (toViewName(nameOfView)) {
            case WASTE:
                Intent i = new Intent(this, PhoneTabUwAfval.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case maandoverzicht:
                i = new Intent(this, PhoneMaandoverzicht.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case scheidingsinfo:
                i = new Intent(this, PhoneScheidingsinfo.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case afvalabc:
                i = new Intent(this, AfvalAbcView.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case afvalshop:
                i = new Intent(this, PhoneAfvalShop.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case lastmessages:
                i = new Intent(this, PhoneLastMessages.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case uwgemeente:
                i = new Intent(this, PhoneUwGemeente.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case mededelingen:
                i = new Intent(this, PhoneMededelingen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case tips:
                i = new Intent(this, PhoneTabTips.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case sendtip:
                i = new Intent(thisActivity, PhoneSendTip.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i);
                finish();
                runAnimation();
                break;
            case diftar:
                i = new Intent(this, PhoneDiftar.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case takepicture:
                i = new Intent(this, PhoneTakePicture.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case locations:
                i = new Intent(this, PhoneLocations.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case meerweten:
                i = new Intent(this, PhoneTabMeerweten.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case settings:
                i = new Intent(this, PhoneNotificaties.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case faq:
                i = new Intent(this, PhoneTabAfvalwijzer.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            // System.exit(0) ends the whole process right after this activity finishes, not just
            // this screen.
            case close:
                finish();
                System.exit(0);
                break;
            // An external link opens in another app through ACTION_VIEW, and this activity is not
            // finished. When getMenu_link finds nothing, no screen opens, but the row is still
            // checked and the drawer still closes below.
            case LINK:
                MenuLink menuLink = gc.jo.getData().getInfo().getMenu_link(dynamicLink);
                if(menuLink!=null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(menuLink.getLink())));
                }
                break;
            default:
                break;
        }

        // mark the selected item, then close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Maps a stored menu name to a key for Translate.getTranslation. LINK has no case here, so it
     * gets the empty string. A name that is not a constant makes valueOf throw, which is why
     * onCreate only calls this for entries without the external-link prefix.
     */
    public String toLangKey(String nameOfVariable) {
        String nameOfLangKey = "";
        switch(ViewNames.valueOf(nameOfVariable)) {
            case WASTE:
                nameOfLangKey = "HOME";
                break;
            case maandoverzicht:
                nameOfLangKey = "MONTHLY_VIEW";
                break;
            case scheidingsinfo:
                nameOfLangKey = "INFORMATION_TITLE";
                break;
            case afvalabc:
                nameOfLangKey = "AFVALABC";
                break;
            case afvalshop:
                nameOfLangKey = "BESTELLEN";
                break;
            case lastmessages:
                nameOfLangKey = "PUSH_TITLE";
                break;
            case uwgemeente:
                nameOfLangKey = "COMMUNITY";
                break;
            case mededelingen:
                nameOfLangKey = "NEWS";
                break;
            case tips:
                nameOfLangKey = "TIPS_HOME";
                break;
            case diftar:
                nameOfLangKey = "DIFTAR";
                break;
            case takepicture:
                nameOfLangKey ="REPORT_GARBAGE_TITLE";
                break;
            case locations:
                nameOfLangKey = "GPS";
                break;
            case meerweten:
                nameOfLangKey = "QUESTIONS";
                break;
            case faq:
                nameOfLangKey = "FAQ_WEB";
                break;
            case settings:
                nameOfLangKey = "SETTINGS";
                break;
            case sendtip:
                nameOfLangKey = "SEND_TIPS";
                break;
            case close:
                nameOfLangKey = "CLOSE";
                break;
        }

        return nameOfLangKey;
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

    @Override
    public void onResume(){
        super.onResume();
        // "foreground" is true between onResume and onPause. At the same time gc.alertContext
        // points at this activity, so other code using the application object can reach the
        // visible screen; onPause clears it again.
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);

        settings.edit().putBoolean("foreground",true).commit();
        gc = ((GlobalClass)getApplication());
        gc.alertContext = this;
    }

    @Override
    public void onPause() {
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);

        settings.edit().putBoolean("foreground",false).commit();
        gc = ((GlobalClass)getApplication());
        gc.alertContext = null;

        super.onPause();
    };

    @Override
    public void onDestroy(){
        super.onDestroy();

        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        // A normal teardown clears the flag that onStop set, so the next onCreate loads the tips
        // normally.
        settings.edit().putBoolean("killedbyAndroid",false).commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        // The flag stays true only while the activity is stopped. onRestart or onDestroy clears
        // it; if neither runs and a new instance is created, onCreate sees true and redirects.
        settings.edit().putBoolean("killedbyAndroid",true).commit();
    }
    @Override
    public void onRestart() {
        super.onRestart();
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        settings.edit().putBoolean("killedbyAndroid",false).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
        // A true flag means the last instance stopped without being restarted or destroyed. In
        // that case the flag is reset and the app restarts from DeviceSelector instead of building
        // this screen, so nothing else in this method runs.
        if(settings.getBoolean("killedbyAndroid",false)){
            settings.edit().putBoolean("killedbyAndroid",false).commit();
            startActivity(new Intent(this, DeviceSelector.class));
            finish();
        }
        else{
            setContentView(R.layout.phonetab3);
          Toolbar myChildToolbar =
                  findViewById(R.id.toolbar);
          setSupportActionBar(myChildToolbar);
            gc = ((GlobalClass)getApplication());
            mHandler = new Handler() {

            };

            Gson gson = new Gson();

            // All tip content and options come from the JSON model already held by GlobalClass;
            // this screen does not load it itself.
            jo = gc.jo;
            AfvalParser.setStatusBarColor(thisActivity,gc);
            dataList = new ArrayList<DrawerItem>();
            mTitle = mDrawerTitle =  getTitle();

            // slide menu items
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.left_drawer);
            String menuNames = "";
            String menuList = settings.getString("menuList", "");

            Gson gsonMenuNames = new GsonBuilder().create();

            menuNames = settings.getString("menuNames", "");
            // "menuNames" holds a JSON array of menu name strings. Its order defines the drawer
            // rows after the header, and selectItem uses the same order to map positions back to
            // names.
            menuItems = gsonMenuNames.fromJson(menuNames, ArrayList.class);

            String streetName = settings.getString("streetDrawer", "");
            String city = settings.getString("postcodeDrawer", "");
            // Added first, so the header always occupies drawer position 0.
            dataList.add(new DrawerItem(streetName,city, R.drawable.menu_select));


            // Counting starts at 1 to match the drawer positions behind the header. If "tips" is
            // the second stored name, selectedTipsIndex becomes 2, and that row gets the dot icon.
            // The index is also passed to the adapter.
            int selectedTipsIndex=0;
            int currentIndexMenuItem=1;
            for(String menuItem:menuItems){
                if(menuItem.equals("tips")){
                    String translatedName = Translate.getTranslation(this,toLangKey(menuItem));
                    selectedTipsIndex = currentIndexMenuItem;
                    dataList.add(new DrawerItem(translatedName, R.drawable.menu_select_dot));
                }
                else {
                    // An entry carrying the 19-character "EXTERNAL-MENU-LINK_" prefix is looked up
                    // by its remaining text among the menu links in the JSON model and shown from
                    // that object rather than from a translation.
                    if(menuItem.startsWith("EXTERNAL-MENU-LINK_")){
                        String name = menuItem.substring(19);
                        MenuLink menuLink = gc.jo.getData().getInfo().getMenu_link(name);
                        dataList.add(new DrawerItem(menuLink, R.drawable.menu_select));
                    }
                    else {
                        String translatedName = Translate.getTranslation(this,toLangKey(menuItem));
                        dataList.add(new DrawerItem(translatedName, R.drawable.menu_select));
                    }
                }
                currentIndexMenuItem++;
            }
            // Shows the home icon so the toggle created below can draw the drawer indicator in it;
            // the activity title itself is hidden.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // setting the nav drawer list adapter
            adapter = new CustomDrawerAdapter(this,
                    R.layout.custom_drawer_item,
                    dataList,selectedTipsIndex);
            mDrawerList.setAdapter(adapter);
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());


            // enabling action bar app icon and behaving it as toggle button

            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,myChildToolbar,
                    R.string.drawer_open,
                    R.string.drawer_close
            ) {
                public void onDrawerClosed(View view) {
                    supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }

                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }

            };
            // Registers the toggle for drawer open and close events. Its overrides call
            // supportInvalidateOptionsMenu on each, so the options menu is prepared again.
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerToggle.syncState();
            // Tints the drawer indicator with a fixed color resource, separate from the runtime
            // customization color used for the underline.
            mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

          // The toolbar image returns to PhoneTabUwAfval. Unlike the back button, it starts that
          // screen without CLEAR_TOP.
          ImageView imageView = myChildToolbar.findViewById(R.id.toolbar_image);
          imageView.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  Intent i = new Intent(thisActivity, PhoneTabUwAfval.class);
                  startActivity(i);
                  thisActivity.finish();
                  runAnimation();

              }
          });



            screenCustomization();
            View underline = findViewById(R.id.underline);
            // customizationColor must be a string that Color.parseColor accepts, such as
            // "#RRGGBB"; otherwise parseColor throws IllegalArgumentException.
            underline.setBackgroundColor(Color.parseColor(gc.customizationColor));

            addListenerOnStuurButton();

            List<TipEntry> tipsArray = jo.getData().getTips().getData();
            // The limit arrives as a string and is parsed here, so a non-numeric value throws
            // NumberFormatException. A limit of 0 ends the loop on its first check, so no cards
            // appear.
            int maxTips = Integer.valueOf(jo.getData().getOptions().getMax_tips());
            int shownTips = 0;

            LinearLayout linearLayout3 = findViewById(R.id.linearLayout3);
            // The container is emptied first, so only the cards built in this pass are shown.
            linearLayout3.removeAllViews();


            for (int j =0; j<tipsArray.size();j++)
            {
                // The cap counts only tips that pass the date check. With a limit of 3 and five
                // active tips, the first three in list order are shown.
                if(shownTips == maxTips)
                {
                    break;
                }
                String startDate = tipsArray.get(j).getStart_date();
                String endingDate = tipsArray.get(j).getExpiration_date();


                // The pattern has no time part, so each parsed date is midnight at the start of
                // that day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                date.getDate();
                Date sDate = new Date();
                Date eDate = new Date();
                try {
                    sDate =  sdf.parse(startDate);
                    eDate =  sdf.parse(endingDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A "0000-00-00" value means no bound on that side. Because parsed dates are
                // midnight, a tip starting today is already shown, and a tip ending today is
                // hidden for the whole day. If parsing throws, the catch above leaves that bound
                // at the moment just before the check, so the bound fails its test unless it is
                // "0000-00-00".
                if ((sDate.before(date) || startDate.equals("0000-00-00")) && (eDate.after(date) || endingDate.equals("0000-00-00")))
                {
                    shownTips++;

                    RelativeLayout relativeLayout = new RelativeLayout(this);
                    relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

                    // creating the text TextView
                    TextView title_tips = new TextView(this);
                    // Ids are derived from the tip index j, so each title in this container gets a
                    // distinct id (2000+j) that the web view below refers to. The web views use a
                    // separate range (1000+j).
                    title_tips.setId(2000+j);
                    RelativeLayout.LayoutParams textParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if (gc.customColors != null)  title_tips.setTextColor(gc.customColors.getColorList());
                    else title_tips.setTextColor(getResources().getColor(R.color.green));


                    title_tips.setTextSize(22);
                    title_tips.setText(tipsArray.get(j).getTitle());
                    textParameters.leftMargin = AfvalParser.intToDip(getBaseContext(), 15);
                    textParameters.rightMargin = AfvalParser.intToDip(getBaseContext(), 20);
                    textParameters.topMargin = AfvalParser.intToDip(getBaseContext(), 10);
                    textParameters.bottomMargin = AfvalParser.intToDip(getBaseContext(), 8);
                    title_tips.setLayoutParams(textParameters);

                    //Webview data
                    WebView wv = new WebView(this);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    wv.setId(1000+j);
                    params.leftMargin = AfvalParser.intToDip(getBaseContext(), 15);
                    params.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
                    params.bottomMargin = AfvalParser.intToDip(getBaseContext(), 10);
                    // Places the content directly under this tip's title inside the same card.
                    params.addRule(RelativeLayout.BELOW, 2000+j);
                    wv.setPadding(0, 0, 0, AfvalParser.intToDip(this, 10));
                    wv.setLayoutParams(params);
                    String html = tipsArray.get(j).getContent();
                    // JavaScript stays enabled for the tip HTML, while file access and
                    // cross-origin access from file URLs are switched off.
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.getSettings().setAllowFileAccess(false);
                    wv.getSettings().setAllowFileAccessFromFileURLs(false);
                    wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    wv.loadDataWithBaseURL("file:///android_asset/","<style type=\"text/css\"> @font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}body {font-family: OpenSans-Light;}</style>" + html, "text/html", "utf-8", "");

                    RelativeLayout textLayout = new RelativeLayout(this);
                    RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    llp.setMargins(AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 0));
                    textLayout.setLayoutParams(llp);
                    textLayout.setBackgroundColor(Color.WHITE);

                    // The icon is expected as text with a comma before its Base64 payload; only
                    // the part after the first comma is decoded. Any failure, such as a null icon,
                    // a missing comma or undecodable bytes, is swallowed and leaves the icon empty
                    // instead of dropping the card.
                    Bitmap myBitmap = null;
                    try{
                        String icon = tipsArray.get(j).getIcon();
                        String[] split = icon.split(",");
                        byte[] imageAsBytes = Base64.decode(split[1],0);
                        myBitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                    }
                    catch(Exception ex){
                    }
                    ImageView iv = new ImageView(this);
                    if(myBitmap!=null) iv.setImageBitmap(myBitmap);
                    int imageDipHeight = AfvalParser.intToDip(getBaseContext(), 41);
                    int imageDipWidth = AfvalParser.intToDip(getBaseContext(), 35);
                    RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(
                            imageDipWidth,
                            imageDipHeight);
                    // The icon is added to the outer layout after the card, so it is drawn on top
                    // of the card at its right edge.
                    imageParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    iv.setLayoutParams(imageParam);
                    AfvalParser.setLayoutFont(gc.fontSubtitle, title_tips);

                    textLayout.addView(title_tips);
                    textLayout.addView(wv);

                    relativeLayout.addView(textLayout);
                    relativeLayout.addView(iv);

                    // Cards are appended in tip order, so the order on screen matches the order of
                    // the JSON list.
                    linearLayout3.addView(relativeLayout);

                }
            }
            // Requests a new layout pass once all cards have been added to the container.
            linearLayout3.requestLayout();
        }
    }
}
