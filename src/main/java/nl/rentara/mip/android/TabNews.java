/*
 * Shows the currently active announcements in a swipeable pager, under a navigation drawer built
 * from the menu stored in the "httpcontent" preferences. onCreate first checks the
 * "killedbyAndroid" flag: if it is set, it clears it and hands over to DeviceSelector. Otherwise
 * it builds the drawer rows from the JSON list "menuNames" and keeps only the entries in gc.jo
 * that are active today. It rewrites their dates and passes them to MyPagerAdapter, together with
 * an optional "pos" extra. Drawer clicks go through selectItem, which maps a row position back to
 * a menu name and usually starts another screen and finishes this one. The lifecycle callbacks
 * keep the "foreground" and "killedbyAndroid" flags in the same preferences and register this
 * activity as gc.alertContext while it is visible.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * News page showing the current announcements in a carousel.
 * 
 */
public class TabNews extends AppCompatActivity
{

    public final static float BIG_SCALE = 1.0f;

    public final static float SMALL_SCALE = 0.7f;

    /**
     * Works out to 1.0f - 0.7f, about 0.3f, the range between the full and the reduced page scale.
     */
    public final static float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

    public MyPagerAdapter adapterCarousel;

    public final static int LOOPS = 1;

    /**
     * Evaluates to 0, because 0 * LOOPS is 0 before the division.
     */
    public final static int FIRST_PAGE = 0 * LOOPS / 2;

    /**
     * Static, so every instance of this class shares it; onCreate sets it to the number of entries
     * left after date filtering, and it decides which page is shown first.
     */
    public static int PAGES = 0;

    public ViewPager pager;

    // this handles DrawerItem click et cetera
    CustomDrawerAdapter adapter;
    /**
     * Row 0 is the address header, and row n matches menuItems entry n - 1; selectItem and the
     * selectedDrawerItem count both rely on this offset.
     */
    List<DrawerItem> dataList;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Lets the anonymous listeners and the switch in selectItem start and finish this activity
     * without qualifying this.
     */
    Activity thisActivity = this; //Holds current Activity
    Activity parentActivity;
    Handler mHandler;
    /**
     * Decoded from the "menuNames" preference in onCreate; its order fixes the drawer positions
     * 1..n.
     */
    ArrayList<String> menuItems;
    Gson gson = new Gson();
    JsonObject jo;
    /**
     * Read from "showmapoverlay" with a default of true when the key is absent.
     */
    Boolean showOverlay;
    private GoogleMap mv;
    private LinearLayout mDotsLayout;

    private Button but_tips;

    private Button but_gemeente;

    private Button but_uwAfval;

    private Button but_takepicture;

    private Button but_notificaties;

    /**
     * Reassigned by each lifecycle method; onBackPressed uses it without reloading and relies on
     * onCreate or onResume having set it first.
     */
    private SharedPreferences settings;

    private GlobalClass gc;

    private ImageButton but_Logo;

    /**
     * Used on back navigation, so leaving this screen that way fades instead of using the default
     * transition.
     */
    private void runFadeOutAnimation()
    {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    public void fixPositioning()
    {

        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int dpi = (int) (metrics.widthPixels / metrics.density);

        int dif = 1280 - dpi;

        dif = dif / 2;

        float scale = metrics.density;

        // gc must already be assigned, which onCreate does before it calls this method; the drawer
        // layout takes the shared background drawable from GlobalClass.
        DrawerLayout dl = findViewById(R.id.drawer_layout);

        dl.setBackgroundDrawable(gc.background);

    }

    /**
     * Replaces both transitions with no_anim, so drawer and menu navigation switch screens without
     * a visible animation; it has to be called right after startActivity or finish to take effect.
     */
    private void runAnimation()
    {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    /**
     * Handle the action when something of the NavBar is clicked.
     * 
     * @param item
     *            The MenuItem that was clicked.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item))
        {
            // The toggle consumed the tap on the drawer icon, so none of the checks below run.
            return true;
        }

        // Handle your other action bar items...
        int id = item.getItemId();

        if (id == R.id.action_faq)
        {
            startActivity(new Intent(this, TabOver.class));
            // This activity is finished, so it is removed from the task once TabOver starts.
            thisActivity.finish();
            runAnimation();
            return true;
        }
        else if (id == R.id.menu_settings)
        {
            Log.i("ActionBar", "Settings!");
            startActivity(new Intent(this, TabNotifications.class));
            thisActivity.finish();
            runAnimation();
            return true;
        }

        // Any other item id goes to the default AppCompat handling.
        return super.onOptionsItemSelected(item);

    }

    /**
     * DrawerItem click listener for NavBar DrawerItems.
     * 
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener
    {

        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The first row is the address header and does nothing
            if (position != 0)
            {
                // The position is passed on unchanged; selectItem treats it as a 1-based index
                // into menuItems.
                selectItem(position);
            }
        }
    }

    /**
     * Represents the view that should be shown by the DrawerItem.
     * Used for translation.
     * 
     */
    private enum ViewNames
    {
        home, LINK, uwafval, uwgemeente, news, afvalabc, lastmessages, scheidingsinfo, afvalshop, tips, sendtip, diftar, over, takepicture, notifications, faq, close
    }

    /**
     * Function used to change the view in the Content part of the layout.
     * 
     * @param position
     *            The position of the DrawerItem
     */
    private void selectItem(int position)
    {
        String theView = "";
        // The count starts at 1 to skip the header row. For example, position 3 selects
        // menuItems.get(2); if no entry matches, theView stays "".
        Integer count = 1;
        for (String item : menuItems)
        {
            if (count == position)
            {
                theView = item;
                break;
            }
            count++;
        }
        String theLink = "";
        try
        {
            // valueOf throws IllegalArgumentException for any name that is not an enum constant,
            // and that is how external links are detected.
            ViewNames.valueOf(theView);
        }
        catch (Exception e)
        {
            // Not a known view, so it is an external menu link
            theLink = theView.substring(19);
            // Renamed so that the valueOf in the switch below resolves to LINK instead of throwing
            // again.
            theView = "LINK";
        }
        switch (ViewNames.valueOf(theView))
        {
            case LINK:

                // The link is looked up by id in the shared gc.jo; if no link is found, nothing is
                // started, but the drawer is still closed below.
                MenuLink link = gc.jo.getData().getInfo().getMenu_link(theLink);

                if (link != null)
                {
                    // Opens the URL in whichever app handles ACTION_VIEW; unlike the other cases,
                    // this activity is not finished.
                    Intent intLink = new Intent(Intent.ACTION_VIEW);
                    intLink.setData(Uri.parse(link.getLink()));

                    startActivity(intLink);
                }

                break;
            case home:
                Intent intHome = new Intent(thisActivity, TabMain.class);
                // CLEAR_TOP removes any activities above an existing TabMain instance in the task
                // before it is shown.
                intHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intHome);
                thisActivity.finish();
                runAnimation();
                break;
            case uwafval:
                Intent intUwAfval = new Intent(thisActivity, TabUwAfval.class);
                intUwAfval.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intUwAfval);
                thisActivity.finish();
                runAnimation();
                break;
            case diftar:
                Intent intUwAfvalDiftar = new Intent(thisActivity, TabUwAfval.class);
                Bundle extrasDiftar = new Bundle();
                // Diftar, afvalabc and scheidingsinfo all open TabUwAfval; they differ only in
                // which flag extra is set to "1" and in WasteType, which is "" here and "-1" for
                // scheidingsinfo.
                extrasDiftar.putString("DiftarFlag", "1");
                extrasDiftar.putString("WasteType", "");
                intUwAfvalDiftar.putExtras(extrasDiftar);
                intUwAfvalDiftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intUwAfvalDiftar);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalabc:
                Intent intUwAfvalAfvalAbc = new Intent(thisActivity, TabUwAfval.class);
                Bundle extrasAfvalAbc = new Bundle();
                extrasAfvalAbc.putString("AfvalAbcFlag", "1");
                extrasAfvalAbc.putString("WasteType", "");
                intUwAfvalAfvalAbc.putExtras(extrasAfvalAbc);
                intUwAfvalAfvalAbc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intUwAfvalAfvalAbc);
                thisActivity.finish();
                runAnimation();
                break;
            case scheidingsinfo:
                Intent intUwAfvalScheidingsInfo = new Intent(thisActivity, TabUwAfval.class);
                Bundle extrasScheidingsInfo = new Bundle();
                extrasScheidingsInfo.putString("ScheidingsinfoFlag", "1");
                extrasScheidingsInfo.putString("WasteType", "-1");
                intUwAfvalScheidingsInfo.putExtras(extrasScheidingsInfo);
                intUwAfvalScheidingsInfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intUwAfvalScheidingsInfo);
                thisActivity.finish();
                runAnimation();
                break;
            case uwgemeente:
                Intent intUwGemeente = new Intent(thisActivity, TabUwGemeente.class);
                intUwGemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intUwGemeente);
                thisActivity.finish();
                runAnimation();
                break;
            case lastmessages:
                Intent intLastMessages = new Intent(thisActivity, TabLastMessages.class);
                intLastMessages.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intLastMessages);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalshop:
                Intent intAfvalShop = new Intent(thisActivity, TabAfvalShop.class);
                intAfvalShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intAfvalShop);
                thisActivity.finish();
                runAnimation();
                break;
            case news:
                // Selecting this screen's own row starts a fresh TabNews and finishes the current
                // one, so the entries are filtered again.
                Intent intNews = new Intent(thisActivity, TabNews.class);
                intNews.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intNews);
                thisActivity.finish();
                runAnimation();
                break;
            case tips:
            // The tips and sendtip rows both open TabTips.
            case sendtip:
                Intent intTips = new Intent(thisActivity, TabTips.class);
                intTips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intTips);
                thisActivity.finish();
                runAnimation();
                break;
            case over:
                Intent intOver = new Intent(thisActivity, TabOver.class);
                intOver.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intOver);
                thisActivity.finish();
                runAnimation();
                break;
            case notifications:
                Intent intNotifications = new Intent(thisActivity, TabNotifications.class);
                intNotifications.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intNotifications);
                thisActivity.finish();
                runAnimation();
                break;
            case takepicture:
                Intent intTakePicture = new Intent(thisActivity, TabTakePicture.class);
                intTakePicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intTakePicture);
                thisActivity.finish();
                runAnimation();
                break;
            case faq:
                // Opens TabOver, the same screen as the over row and the action_faq toolbar item.
                Intent intFaq = new Intent(this, TabOver.class);
                intFaq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intFaq);
                thisActivity.finish();
                runAnimation();
                break;
            case close:
                finish();
                // Terminates the whole process after finishing this activity; nothing after this
                // case runs.
                System.exit(0);
                break;
            default:
                break;
        }

        // Highlight the selected item and close the drawer
        mDrawerList.setItemChecked(position, true);

        mDrawerLayout.closeDrawer(mDrawerList);

    }

    /**
     * Function to set the title of the activity.
     */
    @Override public void setTitle(CharSequence title)
    {
        mTitle = title;
        // This depends on setSupportActionBar having run in onCreate, because the support action
        // bar comes from the toolbar set there.
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Translates the ViewNames to the correct translation key.
     * 
     * @param item
     *            The ViewName that needs to be translated.
     * @return A translation key of the item parameter.
     */
    public String toLangKey(String item)
    {
        // The key is looked up by Translate.getTranslation, first in the downloaded translations
        // and then as a string resource name. LINK maps to "", and the over and faq rows map to
        // different keys ("FAQ" and "FAQ_WEB"). A name outside the enum makes valueOf throw
        // IllegalArgumentException, which is why onCreate never passes "EXTERNAL-MENU-LINK_" items
        // here.
        String s = "";

        switch (ViewNames.valueOf(item))
        {
            case LINK:
                s = "";
                break;
            case home:
                s = "HOME";
                break;
            case uwafval:
                s = "MONTHLY_VIEW";
                break;
            case diftar:
                s = "DIFTAR";
                break;
            case afvalabc:
                s = "AFVALABC";
                break;
            case scheidingsinfo:
                s = "INFORMATION_TITLE";
                break;
            case uwgemeente:
                s = "COMMUNITY";
                break;
            case lastmessages:
                s = "PUSH_TITLE";
                break;
            case afvalshop:
                s = "BESTELLEN";
                break;
            case news:
                s = "NEWS";
                break;
            case tips:
                s = "TIPS_HOME";
                break;
            case sendtip:
                s = "SEND_TIPS";
                break;
            case over:
                s = "FAQ";
                break;
            case notifications:
                s = "SETTINGS";
                break;
            case takepicture:
                s = "REPORT_GARBAGE_TITLE";
                break;
            case faq:
                s = "FAQ_WEB";
                break;
            case close:
                s = "CLOSE";
                break;
            default:
                break;
        }

        return s;
    }

    @Override protected void onPostCreate(Bundle savedInstanceState)
    {

        // Runs after onRestoreInstanceState, so the syncState that follows sees the restored open
        // or closed state of the drawer.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();

    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Forwarded so that the toggle updates its indicator after a rotation or another
        // configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override public void onResume()
    {

        super.onResume();

        // onResume and onPause write "foreground" as true and false, so the stored value shows
        // whether this screen is the visible one.
        settings = this.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed;

        ed = settings.edit();

        ed.putBoolean("foreground", true);

        // commit writes synchronously, so the flag is stored before the method goes on.
        ed.commit();

        gc = (GlobalClass) getApplication();

        // Points the shared application at this activity while it is visible; onPause sets it back
        // to null.
        gc.alertContext = this;

    }

    @Override public void onPause()
    {
        settings = this.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed;

        ed = settings.edit();

        ed.putBoolean("foreground", false);

        ed.commit();

        gc = (GlobalClass) getApplication();

        gc.alertContext = null;

        super.onPause();
    }

    @Override public void onBackPressed()
    {
        //Handeling the backbutton on native android device
        SharedPreferences.Editor ed;
        ed = settings.edit();
        // Records that the user left by the back button before TabMain is started.
        ed.putBoolean("fromBack", true);
        ed.commit();

        // Unlike the drawer's home entry, no CLEAR_TOP flag is added here.
        Intent intent = new Intent(this, TabMain.class);

        startActivity(intent);

        finish();
        runFadeOutAnimation();

    }

    @Override public void onDestroy()
    {

        // A normal destroy clears the flag that onStop set, so the next onCreate is not
        // redirected.
        super.onDestroy();
        settings = this.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    @Override public void onStop()
    {

        // The flag stays true only while the activity is stopped; if the process is ended before
        // onRestart or onDestroy runs, the next onCreate finds it set.
        super.onStop();
        settings = this.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();

    }

    @Override public void onRestart()
    {
        super.onRestart();
        settings = this.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    /**
     * Oncreate method to initiate the Activity.
     */
    @Override public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        settings = this.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

        // A true flag means the last run stopped without onRestart or onDestroy clearing it.
        if (settings.getBoolean("killedbyAndroid", false))
        {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();
            // Hands over to DeviceSelector and finishes; none of the view setup in the else branch
            // runs in this case.
            startActivity(new Intent(this, DeviceSelector.class));
            finish();
        }
        else
        {

            gc = (GlobalClass) getApplication();
            parentActivity = this;

            this.setContentView(R.layout.news);

            Toolbar toolbar = findViewById(R.id.toolbar);

            setSupportActionBar(toolbar);

            mHandler = new Handler()
            {

            };

            // The announcements come from this copy of gc.jo; the GlobalClass values must already
            // be loaded when this screen is created.
            jo = gc.jo;
            showOverlay = settings.getBoolean("showmapoverlay", true);

            // Colours the status bar from settings held in the shared GlobalClass.
            AfvalParser.setStatusBarColor(thisActivity, gc);

            dataList = new ArrayList<>();

            // Storing the Title on NavBar click
            mTitle = mDrawerTitle = getTitle();

            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.left_drawer);

            String menuList = settings.getString("menuList", "");
            // "menuNames" holds a JSON array of view names; Gson decodes it below into an
            // ArrayList of strings.
            String menuNames = settings.getString("menuNames", "");

            GsonBuilder gsonBuilder = new GsonBuilder();

            Gson jsonGSON2 = gsonBuilder.create();

            menuItems = jsonGSON2.fromJson(menuNames, ArrayList.class);

            Integer selectedDrawerItem = 0;

            // Builds the header row at position 0 from the stored street and postcode;
            // DrawerItemClickListener ignores clicks on it.
            DrawerItem eerste = new DrawerItem(
             settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select);

            dataList.add(eerste);

            // Tracks the drawer position of the current item and starts at 1 because the header
            // takes position 0.
            Integer teller = 1;

            String iconStr;
            for (String item : this.menuItems)
            {
                if (item.equals("news"))
                {
                    // For example, if menuNames is ["home","news"], then news sits at position 2,
                    // so row 2 gets the dot icon and is passed to the adapter as the selected row.
                    selectedDrawerItem = teller;
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select_dot));

                }
                else
                {
                    if (item.startsWith("EXTERNAL-MENU-LINK_"))
                    {
                        // Removes the same 19-character prefix that selectItem removes, so the
                        // drawer row and the click handler resolve the same MenuLink.
                        iconStr = item.substring(19);
                        MenuLink mLink = gc.jo.getData().getInfo().getMenu_link(iconStr);
                        dataList.add(new DrawerItem(mLink, R.drawable.menu_select));
                    }
                    else
                    {
                        dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select));

                    }
                }
                teller++;
            }

            // Together with the toggle, this shows the drawer icon in the toolbar; the title text
            // is hidden.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // Setting the adapter to the listView
            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selectedDrawerItem);
            mDrawerList.setAdapter(adapter);
            // Setting the nav drawer list item click listener
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

            // The nav drawer setup
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)
            {
                /** Called when a drawer has settled in a completely closed
                 *  state. */
                @Override public void onDrawerClosed(View view)
                {
                    // Rebuilds the options menu by calling onCreateOptionsMenu again whenever the
                    // drawer settles open or closed.
                    supportInvalidateOptionsMenu(); // tells NavBar to re-create items
                    // with updated names
                }

                /** Called when a drawer has settled in a completely open state. */
                @Override public void onDrawerOpened(View drawerView)
                {
                    supportInvalidateOptionsMenu(); // tells NavBar to re-create items
                    // with updated names
                }
            };

            // Registers the toggle so that drawer slides and opens reach it and it can animate the
            // indicator.
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            mDrawerToggle.setDrawerIndicatorEnabled(true);

            mDrawerToggle.syncState();

            mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

            ImageView but_toolbarLogo = toolbar.findViewById(R.id.toolbar_image);
            but_toolbarLogo.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View view)
                {
                    // The toolbar logo goes back to TabMain without CLEAR_TOP and finishes this
                    // screen without animation.
                    Intent intent = new Intent(thisActivity, TabMain.class);

                    startActivity(intent);
                    thisActivity.finish();
                    runAnimation();
                }
            });

            View req = findViewById(R.id.underline);
            // Color.parseColor throws IllegalArgumentException if customizationColor is not a
            // valid colour string.
            req.setBackgroundColor(Color.parseColor(gc.customizationColor));

            fixPositioning();

            // -1 means that no page was requested through the intent.
            int selectedPos = -1;

            List<MededelingenEntry> unsortedEntries = jo.getData().getMededelingen().getData();

            List<MededelingenEntry> entries = new ArrayList<>();

            MededelingenEntry me = new MededelingenEntry();

            // Keep only the entries that are active today; "0000-00-00" means no limit
            for (int i = 0; i < unsortedEntries.size(); i++)
            {
                String startDate = unsortedEntries.get(i).getStart_date();
                String expDate = unsortedEntries.get(i).getExpiration_date();

                // The parsed dates fall at midnight, while cal holds the current moment.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date cal = new Date();
                cal.getDate();

                Date sDate = new Date();
                Date eDate = new Date();

                try
                {
                    // If parsing fails, the stack trace is printed and the Date objects created
                    // above are left as they are.
                    sDate = sdf.parse(startDate);
                    eDate = sdf.parse(expDate);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The checks are strict and use midnight dates. An entry that starts today is
                // shown, because today's midnight is before now. An entry that expires today is
                // already hidden, because today's midnight is not after now.
                if ((sDate.before(cal) || startDate.equals("0000-00-00")) && (eDate.after(cal) || expDate.equals("0000-00-00")))
                {
                    // A copy, so the shared entry in gc.jo keeps its yyyy-MM-dd date
                    me = gson.fromJson(gson.toJson(unsortedEntries.get(i)), MededelingenEntry.class);
                    try
                    {
                        // Reorder the date from yyyy-MM-dd to dd-MM-yyyy
                        String[] items = me.getDate().split("-");
                        List<String> list = Arrays.asList(items);
                        me.setDate(list.get(2) + "-" + list.get(1) + "-" + list.get(0));
                    }
                    catch (Exception e)
                    {

                    }

                    entries.add(me);
                }

            }

            // Set before the adapter is created and used below to choose the first page.
            PAGES = entries.size();

            Bundle extras = getIntent().getExtras();

            Boolean fromNotification = false;

            //Check for a position passed along with the intent
            if (extras != null)
            {

                // Any extras bundle counts as coming from a notification. getInt returns 0 when
                // "pos" is absent, so such an intent opens page 0.
                selectedPos = extras.getInt("pos");

                fromNotification = true;

            }

            mDotsLayout = findViewById(R.id.dots_count);

            pager = findViewById(R.id.myviewpager);

            // The same adapter is registered as the page change listener, so it receives the
            // pager's scroll and selection events.
            adapterCarousel = new MyPagerAdapter(this, getSupportFragmentManager(), entries, mDotsLayout, fromNotification, selectedPos);

            pager.setAdapter(adapterCarousel);

            pager.setOnPageChangeListener(adapterCarousel);

            // Show the requested page, otherwise the second page when there is more than one
            if (selectedPos != -1)
            {
                pager.setCurrentItem(selectedPos);
            }
            else
            {

                if (PAGES > 1)
                    pager.setCurrentItem(1);
                else
                    pager.setCurrentItem(0);
            }

            // Necessary or the pager will only have one extra page to show
            // make this at least however many pages you can see
            pager.setOffscreenPageLimit(4);

            // Set margin for pages as a negative number, so a part of next and
            // previous pages will be showed
            DisplayMetrics metrics = getResources().getDisplayMetrics();

            int screenWidth = metrics.widthPixels;

            // screenWidth / 3 is integer division on pixels, and applyDimension then multiplies
            // the result by density as if it were in dp.
            float itemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, screenWidth / 3 + 0, metrics);

            // 360dp in pixels, rounded. Example: 720 px wide at density 2 gives itemWidth 240 * 2
            // = 480 and pageMargin 720 - 480 = 240. That is raised to minMarginPx 720, so the margin
            // becomes -720.
            int minMarginPx = (int) (360 * getBaseContext().getResources().getDisplayMetrics().density + 0.5f);
            float pageMargin = screenWidth - itemWidth;
            pageMargin = pageMargin < minMarginPx ? minMarginPx : pageMargin;

            // A negative margin makes the pages overlap, so parts of the neighbouring pages show
            // beside the current one.
            pager.setPageMargin(-(int) pageMargin);

        }

    }

    /**
     * No menu resource is inflated; returning true still lets supportInvalidateOptionsMenu rebuild
     * the menu after drawer changes.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

}
