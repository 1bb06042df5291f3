/*
 * Shows the recent push messages held in the application's shared parsed data, inside a screen
 * whose navigation drawer is built from a menu order stored in preferences. onCreate either sends
 * the user to DeviceSelector when the stored "killedbyAndroid" flag is set, or builds the toolbar,
 * drawer and one card per message. onStart then runs updateTask unless the launching intent marks
 * a language change. updateTask compares the server's version stamps with the cached ones,
 * refreshes the caches that differ, and restarts at PhoneMain when anything changed. The lifecycle
 * callbacks write the foreground and killedbyAndroid flags to the same "httpcontent" preferences,
 * which the next onCreate reads.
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

public class PhoneLastMessages extends AppCompatActivity {

    /**
     * Drawer entry identifiers. Stored menu names are matched against these constant names with
     * valueOf, so spelling and case must match exactly (for example "lastmessages", not
     * "LASTMESSAGES"). LINK is not a stored name: selectItem substitutes it for entries carrying
     * the external link prefix.
     */
    private enum ViewNames {
        WASTE, LINK, maandoverzicht, scheidingsinfo, afvalabc, lastmessages, uwgemeente, afvalshop, mededelingen, tips, sendtip, diftar, takepicture, locations, meerweten, settings, faq, close
    }

    /**
     * Lets the anonymous listeners and the inner AsyncTask refer to this activity without
     * qualifying the outer class.
     */
    Activity thisActivity = this;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    private Translate tl;
    private GlobalClass gc;
    private Context ctx;
    AutoCompleteTextView AutoCompleteTextViewAfvalAbcSearch;
    ListView mDrawerList;
    ListView listViewAfvalAbcResult;
    ListView listViewPushData;
    LinearLayout linearLayoutResult;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    AfvalParser parser;
    int pHourStart;
    int pMinuteStart;
    int pHourEnd;
    String notification_start;
    String notification_end;
    List<DrawerItem> dataList;
    ArrayList<String> menuItems;
    private String iconsPath;
    private String iconsPathDefault;
    private RelativeLayout newsRelativeLayout;
    private ImageButton read_more_mededelingen;
    private ImageButton read_more_ophaaldagen;
    private SharedPreferences settings;
    CustomDrawerAdapter adapter;
    ProgressDialog pd;
    boolean changingLanguage = false;
    Handler mHandler;
    /**
     * Written by updateTask.doInBackground and read by its onPostExecute. It is true when the
     * data, content or icons stamp changed.
     */
    Boolean updating = false;
    String afvalDate;
    String contentDate;
    String iconsDate;
    String versionServerString;
    /**
     * Each of these three holds "1" when that part is being refreshed and "0" otherwise. They are
     * reset to "0" before every comparison, and the data and content flags are handed to
     * HttpSpul.updateCache.
     */
    String afvaldata = "0";
    String content = "0";
    String icons = "0";

    private ImageButton but_faq;
    private ImageButton but_sett;
    JsonObject jo;

    /**
     * Replaced in InitViewElements by whatever push data the shared JSON holds, which may be null.
     */
    pushData pushDataEntries = new pushData();
    private NavigationDrawerSetup navigationDrawer;
    private ActionBar actionBar;
    private int newsPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ACTION", "CREATE");
        // Mode 0 is private mode. This one preferences file holds the lifecycle flags, the menu
        // lists and the cached version stamps that every method below reads or writes.
        settings = getSharedPreferences("httpcontent", 0);
        // A true value means an earlier instance reached onStop and neither onRestart nor
        // onDestroy cleared the flag afterwards. In that case no UI is built: the flag is reset
        // first, so the next creation proceeds normally, and control moves to DeviceSelector.
        boolean killed = settings.getBoolean("killedbyAndroid", false);
        if (killed) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();
            Intent intent = new Intent(this, DeviceSelector.class);
            startActivity(intent);
            finish();

        } else {
            gc = (GlobalClass) getApplication();
            tl = Translate.getInstance();

            // The shared parsed JSON kept by the application object. The drawer's external links
            // and the push messages are both read from it.
            jo = gc.jo;
            ctx = getApplicationContext();
            parser = new AfvalParser();
            parser.initializeParser(this, jo, false);

            mHandler = new Handler() {
            };

            setContentView(R.layout.phonetab_lastmessages);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            AfvalParser.setStatusBarColor(thisActivity, gc);
            dataList = new ArrayList<nl.rentara.mip.android.DrawerItem>();

            mTitle = mDrawerTitle = getTitle();
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.left_drawer);

            String allDrawerItems = settings.getString("menuList", "");
            String jsonMenu = settings.getString("menuNames", "");
            Gson gson = new GsonBuilder().create();
            // "menuNames" must hold a JSON array of names, because the loop below iterates over
            // the result directly. Its order defines the drawer order.
            menuItems = gson.fromJson(jsonMenu, ArrayList.class);

            // Position 0 is a header showing street and postcode. Every menu entry therefore sits
            // at its list index plus one, and both the click listener and selectItem rely on that
            // offset.
            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
            // Records the drawer position of this screen's own entry, which gets the dot icon.
            // Counting starts at 1 because of the header. For example, names
            // ["WASTE","lastmessages"] give positions 1 and 2, so lastMessagePos becomes 2.
            int lastMessagePos = 0;
            int i = 1;
            for (String menuItem: menuItems) {
                if (menuItem.equals(String.valueOf(ViewNames.lastmessages))) {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select_dot));
                    lastMessagePos = i;
                } else if (menuItem.startsWith("EXTERNAL-MENU-LINK_")) {
                    // Strips the 19-character prefix "EXTERNAL-MENU-LINK_". For example,
                    // "EXTERNAL-MENU-LINK_news" yields "news", which is then looked up in the
                    // shared menu links.
                    String linkName = menuItem.substring(19, menuItem.length());
                    MenuLink menuLink = gc.jo.getData().getInfo().getMenu_link(linkName);
                    dataList.add(new DrawerItem(menuLink, R.drawable.menu_select));
                } else {
                    // toLangKey calls ViewNames.valueOf, so every entry here that is not an
                    // external link must be the name of a ViewNames constant or an
                    // IllegalArgumentException is thrown.
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
                }
                i++;
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);


            // The adapter receives the position of the current screen so it can mark that entry.
            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, lastMessagePos);

            mDrawerList.setAdapter(adapter);
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
            // Binds the toolbar's navigation icon to the drawer. Opening or closing the drawer
            // invalidates the options menu so it is prepared again.
            mDrawerToggle = new ActionBarDrawerToggle(
                    this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close
            ) {
            /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) {

                    supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View drawerView) {

                    supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerToggle.syncState();
            mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

            ImageView logo = toolbar.findViewById(R.id.toolbar_image);
            // Tapping the toolbar logo returns to PhoneTabUwAfval and closes this screen.
            logo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(thisActivity, PhoneTabUwAfval.class);
                    startActivity(intent);
                    thisActivity.finish();
                    runAnimation();
                }
            });

            jo = gc.jo;
            Log.v("MEMORY", "Before calling view phoneTab1 - Screen custom");

            // Needs gc and settings, which are assigned earlier in onCreate, and the inflated
            // layout, because it looks views up by id.
            screenCustomization();

             Log.v("MEMORY", "After calling view phoneTab1 - Screen custom");

            View underLine = findViewById(R.id.underline);
            // customizationColor must be a string Color.parseColor accepts, such as "#RRGGBB".
            // Otherwise parseColor throws.
            underLine.setBackgroundColor(Color.parseColor(gc.customizationColor));
            // Runs last so the message cards are added to the layout that setContentView inflated.
            InitViewElements();
        }
    }

    /**
     * Fills linearLayout3 with one white card per push entry, each card holding a date line and a
     * message line. Cards are built only when the push data exists and its response equals "OK",
     * ignoring case. Otherwise the container keeps whatever the layout defines.
     */
    private void InitViewElements() {
        pushData pDataTemp = gc.jo.getData().getPushData();
        pushDataEntries = pDataTemp;
        if (pDataTemp != null) {
            if (pDataTemp.getResponse().equalsIgnoreCase("OK")) {
                // The entries list is untyped, and each element is cast to pushDataEntry when it
                // is read below.
                ArrayList entries = (ArrayList) pushDataEntries.getData();
                LinearLayout ll3 = findViewById(R.id.linearLayout3);
                // Clears earlier cards so that calling this method again does not duplicate them.
                ll3.removeAllViews();
                for (int i = 0; i < entries.size(); i++) {
                    RelativeLayout rl = new RelativeLayout(this);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // intToDip converts density-independent units to pixels, giving each card 15dp
                    // side and bottom margins and no top margin.
                    lp.setMargins(AfvalParser.intToDip(getBaseContext(), 15), 0, AfvalParser.intToDip(getBaseContext(), 15), AfvalParser.intToDip(getBaseContext(), 15));

                    rl.setLayoutParams(lp);

                    rl.setBackgroundColor(Color.WHITE);
                    rl.setLayoutParams(lp);
                    // Ids are offset per kind so views in one card do not collide. Entry 2, for
                    // example, gets card 10002, date 7002 and message 3002.
                    rl.setId(i + 10000);
                    TextView tv = new TextView(this);


                    String datee = gc.formatDataDateToNormalDate(((pushDataEntry) entries.get(i)).getDate());
                    tv.setText(datee);
                    tv.setId(i + 7000);
                    RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // The date uses the customization color when custom colors are loaded, and
                    // otherwise falls back to the green resource color.
                    if (gc.customColors != null) {
                        tv.setTextColor(Color.parseColor(gc.customizationColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.green));
                    }
                    tv.setTextSize(14);
                    tv.setPadding(0, 0, 0, 15);
                    relParams.leftMargin = AfvalParser.intToDip(getBaseContext(), 15);

                    relParams.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
                    relParams.topMargin = AfvalParser.intToDip(getBaseContext(), 15);

                    AfvalParser.setLayoutFont(gc.fontButton, tv);
                    tv.setLayoutParams(relParams);

                    String message = ((pushDataEntry) entries.get(i)).getMessage();
                    TextView tvMessage = new TextView(this);
                    RelativeLayout.LayoutParams relParamsMessage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    tvMessage.setId(i + 3000);
                    relParamsMessage.leftMargin = AfvalParser.intToDip(getBaseContext(), 16);
                    // The 40dp top margin leaves room for the date line, which sits at the card's
                    // top with a 15dp margin.
                    relParamsMessage.topMargin = AfvalParser.intToDip(getBaseContext(), 40);
                    relParamsMessage.rightMargin = AfvalParser.intToDip(getBaseContext(), 15);
                    relParamsMessage.bottomMargin = AfvalParser.intToDip(getBaseContext(), 5);

                    relParamsMessage.addRule(RelativeLayout.BELOW, i + 4000);
                    tvMessage.setPadding(0, 0, 0, AfvalParser.intToDip(this, 15));
                    AfvalParser.setLayoutFont(gc.fontText, tvMessage);

                    tvMessage.setLayoutParams(relParamsMessage);
                    tvMessage.setText(message);

                    tvMessage.setTextColor(Color.BLACK);

                    rl.addView(tv);
                    rl.addView(tvMessage);
                    ll3.addView(rl);
                }
                ll3.requestLayout();
            }
        }
    }

    /**
     * Ignores taps on the header at position 0 and forwards every other position unchanged to
     * selectItem.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                selectItem(position);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the toolbar's navigation icon tap first. Only other items
        // reach the switch below.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        int id = item.getItemId();

        switch (id){
            // Both handled items open another screen and finish this one without a transition
            // animation.
            case R.id.menu_settings: {
                Log.i("ActionBar", "Settings!");
                Intent intent = new Intent(this, PhoneNotificaties.class);
                startActivity(intent);
                finish();
                runAnimation();
                return true;
            }
            case R.id.action_faq: {
                Log.i("ActionBar", "faq");
                Intent intent = new Intent(this, PhoneTabAfvalwijzer.class);
                startActivity(intent);
                finish();
                runAnimation();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    // Set/get ID by DrawerItemClickListener -> selectItem
    private void selectItem(int i) {
        // Walks menuItems counting from 1 to find the entry at drawer position i. For example, i =
        // 3 selects the third stored name. If i is larger than the list size, item stays "".
        Integer integer = 1;
        String item = "";

        for (String position : menuItems) {
            if (integer.intValue() == i) {
                item = position;
                break;
            } else {
                integer = integer + 1;
            }
        }
        String external_link = "";
        // Entries that are no view name are external menu links
        try {
            // valueOf throws for any name that is not a constant. The catch treats such entries as
            // external links: it strips the 19-character prefix to get the link key and switches
            // on LINK.
            ViewNames.valueOf(item);
        } catch (Exception e) {
            external_link = item.substring(19, item.length());
            item = "LINK";
        }

        // Each screen case starts its activity with FLAG_ACTIVITY_CLEAR_TOP, finishes this one and
        // suppresses the transition animation.
        switch (ViewNames.valueOf(item)) {
            case WASTE: {
                Intent intent = new Intent(this, PhoneTabUwAfval.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }
            // Opens the link's URL through an ACTION_VIEW intent, so the system picks the app that
            // handles it. This activity is not finished, and a missing link key does nothing.
            case LINK: {
                MenuLink menuLink = gc.jo.getData().getInfo().getMenu_link(external_link);
                if (menuLink != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(menuLink.getLink())));
                }
                break;
            }
            case maandoverzicht: {
                Intent intent = new Intent(this, PhoneMaandoverzicht.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }
            case diftar: {
                Intent intent = new Intent(this, PhoneDiftar.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }
            case afvalabc: {
                Intent intent = new Intent(this, AfvalAbcView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }
            case afvalshop: {
                Intent intent = new Intent(this, PhoneAfvalShop.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }
            // Selecting this same screen still recreates it, as a fresh instance that replaces the
            // current one.
            case lastmessages: {
                Intent intent = new Intent(this, PhoneLastMessages.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }
            case scheidingsinfo: {
                Intent intent = new Intent(this, PhoneScheidingsinfo.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }
            case uwgemeente: {
                Intent intent = new Intent(this, PhoneUwGemeente.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }

            case mededelingen: {
                Intent intent = new Intent(this, PhoneMededelingen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }

            case tips: {
                Intent intent = new Intent(this, PhoneTabTips.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }
            case takepicture: {
                Intent intent = new Intent(this, PhoneTakePicture.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }
            case locations: {
                Intent intent = new Intent(this, PhoneLocations.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }
            case sendtip: {
                Intent intent = new Intent(thisActivity, PhoneSendTip.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(intent);
                finish();
                runAnimation();
                break;
            }
            case meerweten: {
                Intent intent = new Intent(this, PhoneTabMeerweten.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }
            case settings: {
                Intent intent = new Intent(this, PhoneNotificaties.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }
            case faq: {
                Intent intent = new Intent(this, PhoneTabAfvalwijzer.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                runAnimation();
                break;
            }
            // Finishes the activity and then ends the whole process with System.exit(0).
            case close: {
                finish();
                System.exit(0);
                break;
            }
            default:
                break;
        }
        // Marks the tapped entry and closes the drawer. This matters mostly for LINK, where the
        // screen stays visible.
        mDrawerList.setItemChecked(i, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Stores the title and pushes it to the support action bar, although onCreate turns title
     * display off.
     */
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Maps a screen name to the translation key used for its drawer label. For example, WASTE
     * becomes "HOME" and lastmessages becomes "PUSH_TITLE". LINK has no case and yields "". A name
     * outside ViewNames makes valueOf throw.
     */
    public String toLangKey(String screenname) {
        String response = "";

        switch (ViewNames.valueOf(screenname)) {
            case WASTE: {
                response = "HOME";
                break;
            }
            case maandoverzicht: {
                response = "MONTHLY_VIEW";
                break;
            }
            case diftar: {
                response = "DIFTAR";
                break;
            }
            case afvalabc: {
                response = "AFVALABC";
                break;
            }
            case afvalshop: {
                response = "BESTELLEN";
                break;
            }
            case lastmessages: {
                response = "PUSH_TITLE";
                break;
            }
            case scheidingsinfo: {
                response = "INFORMATION_TITLE";
                break;
            }
            case uwgemeente: {
                response = "COMMUNITY";
                break;
            }
            case mededelingen: {
                response = "NEWS";
                break;
            }
            case tips: {
                response = "TIPS_HOME";
                break;
            }
            case takepicture: {
                response = "REPORT_GARBAGE_TITLE";
                break;
            }
            case locations: {
                response = "GPS";
                break;
            }
            case sendtip: {
                response = "SEND_TIPS";
                break;
            }
            case meerweten: {
                response = "QUESTIONS";
                break;
            }
            case settings: {
                response = "SETTINGS";
                break;
            }
            case faq: {
                response = "FAQ_WEB";
                break;
            }
            case close: {
                response = "CLOSE";
                break;
            }
        }

        return response;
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
     * Posted to the UI thread by updateTask just before the icon download, since views can only be
     * created there. It keeps the non-cancelable, indeterminate dialog in pd so onPostExecute can
     * dismiss it.
     */
    private Runnable showDialog = new Runnable() {
        public void run() {
            pd = new ProgressDialog(PhoneLastMessages.this , R.style.Theme_CustomProgressDialog);
            pd.setMessage(Translate.getTranslation(PhoneLastMessages.this, "data"));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();
        }
    };

    /**
     * Checks the server's version stamps off the UI thread in doInBackground, then reports and
     * restarts on the UI thread in onPostExecute. The two halves communicate through the outer
     * fields updating, afvaldata, content, icons, the three date strings and versionServerString.
     */
    public class updateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {



            // The HttpSpul base is taken from the translation entry "globalnew".
            HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));

            // A null reply is normalised to "" and newlines are removed, so the emptiness check
            // and the JSON parse below see a single-line string.
            versionServerString = spul.getVersion(thisActivity, "getVersionV2");
            if (versionServerString != null) {
                versionServerString = versionServerString.replace("\n", "");
            } else {
                versionServerString = "";
            }
            if (!versionServerString.equalsIgnoreCase("")) {

                boolean inComplete = false;

                try {
                    Gson gson = new GsonBuilder().create();
                    // The reply is parsed as a JSON object, and its values are read by position:
                    // first the data stamp, then content, then icons. So the reply's key order
                    // decides which stamp is which, and fewer than three values throws inside this
                    // try.
                    StringMap pMap = gson.fromJson(versionServerString, StringMap.class);
                    Object[] versions = pMap.values().toArray();

                    afvalDate = (String) versions[0];
                    contentDate = (String) versions[1];
                    iconsDate = (String) versions[2];
                } catch (Exception e) {
                    Log.d("UPDATING", e.toString());
                    inComplete = true;
                    versionServerString = "";
                }

                if (!inComplete) {
                    // Compare current cached data with version data from the server
                    String cachedAfvaldata = settings.getString("cacheVersionAfvaldata", "empty");
                    String cachedContentDate = settings.getString("cacheVersionContent", "empty");
                    String cachedIconsDate = settings.getString("cacheVersionIcons", "empty");
                    updating = false;
                    afvaldata = "0";
                    content = "0";
                    icons = "0";

                    // A part counts as changed only when the server stamp differs from the cached
                    // one ignoring case, the server stamp is not empty, and a cached stamp exists.
                    // On a first run the cache reads "empty", so nothing is refreshed and
                    // onPostExecute just stores the stamps. A later cached "a" against server "b"
                    // sets afvaldata to "1".
                    if (!afvalDate.equalsIgnoreCase(cachedAfvaldata) && !afvalDate.equalsIgnoreCase("") && !cachedAfvaldata.equalsIgnoreCase("empty")) {
                        updating = true;
                        afvaldata = "1";
                    }

                    if (!contentDate.equalsIgnoreCase(cachedContentDate) && !contentDate.equalsIgnoreCase("") && !cachedContentDate.equalsIgnoreCase("empty")) {
                        updating = true;
                        content = "1";
                    }

                    // Data and content are refreshed in one updateCache call, and the two flags
                    // tell it which parts to fetch.
                    if (content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1")) {
                        // Retrieve new data JSON data and Translations
                        spul.updateCache(thisActivity, afvalDate, contentDate, false, afvaldata, content);
                    }

                    // The icons check follows the same rule. The progress dialog is posted to the
                    // UI thread before updateIcons runs on this background thread.
                    if (!iconsDate.equalsIgnoreCase(cachedIconsDate) && !iconsDate.equalsIgnoreCase("") && !cachedIconsDate.equalsIgnoreCase("empty")) {
                        icons = "1";
                        updating = true;
                        thisActivity.runOnUiThread(showDialog);
                        spul.updateIcons(PhoneLastMessages.this);
                    }
                }
            } else {
                Log.d("UPDATING", "Error retrieving versions");
            }
            return null;

        }

        @Override
        protected void onPostExecute(final Void unused) {
            // Runs on the UI thread. When something changed it shows a custom toast, stores the
            // new stamps, invalidates shared caches, dismisses the dialog and restarts the app at
            // PhoneMain.
            if (updating) {
                // Show toast!
                LayoutInflater inflater = getLayoutInflater();
                // The toast uses the custom "message" layout with a translated title and body,
                // placed across the top 50dp down.
                View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

                TextView text = layout.findViewById(R.id.title_message);
                text.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_TITLE"));
                TextView text2 = layout.findViewById(R.id.text_message);
                text2.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_CONTENT"));

                Toast toast = new Toast(thisActivity);
                toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, AfvalParser.intToDip(thisActivity, 50));
                toast.setDuration(Toast.LENGTH_LONG);
                AfvalParser.setLayoutFont(gc.fontText, text, text2);
                toast.setView(layout);
                toast.show();

                if (afvaldata.equalsIgnoreCase("1")) {
                    Log.d("UPDATE_NOTIF", "calling to REFRESH NOTIFICATIONS");

                    // New data makes the shared overlay map stale, so it is cleared and set to
                    // null.
                    if (gc.overlaysMap != null) {
                        gc.overlaysMap.clear();
                        gc.overlaysMap = null;
                    }
                }
                // Update version data in cache
                SharedPreferences.Editor editor = settings.edit();
                // A reply of three characters or fewer, including the "" left after a failed
                // parse, keeps the old stamps so the next start compares again.
                if (versionServerString.length() > 3) {
                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }
                editor.commit();

                gc = (GlobalClass) getApplication();

                // Setting gc.initialized to null makes screenCustomization reload the shared
                // bitmaps the next time a screen builds.
                if (content.equalsIgnoreCase("1") || icons.equalsIgnoreCase("1")) {
                    // Update cache used by GlobalClass
                    gc.initialized = null;
                }

                if (pd != null) {
                    pd.dismiss();
                }
                Log.d("UPDATING", "AfvalAbc - UPDATED");
                // Restarts at PhoneMain, which rebuilds from the refreshed caches, and finishes
                // this screen.
                Intent intent = new Intent(thisActivity, PhoneMain.class);
                thisActivity.startActivity(intent);
                thisActivity.finish();
                runAnimation();
            } else { //normal start of app
                Log.d("UPDATING", "AfvalAbc - NOT UPDATING");
                SharedPreferences.Editor editor = settings.edit();
                if (versionServerString.length() > 3) {
                    editor.putString("cacheVersionAfvaldata", afvalDate);
                    editor.putString("cacheVersionContent", contentDate);
                    editor.putString("cacheVersionIcons", iconsDate);
                }
                editor.commit();
            }
        }

    }

    /**
     * Uses the no_anim resource for both enter and exit, so the switch between screens is shown
     * without a transition. Callers invoke it right after startActivity and finish.
     */
    private void runAnimation() {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    /**
     * Marks the app as in the foreground and registers this activity as the application's alert
     * context. onPause reverses both.
     */
    public void onResume() {
        super.onResume();
        Log.d("ACTION", "RESUME");
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean( "foreground", true);
        editor.commit();
        gc = (GlobalClass) getApplication();
        gc.alertContext = this;
    }

    /**
     * Clears "first_uwafval" and reads "changingLanguage" from the launching intent's extras,
     * which is false when the key is absent. Every start other than a language change runs a new
     * updateTask.
     */
    public void onStart() {
        super.onStart();
        Log.d("ACTION", "START");
        settings = getSharedPreferences("httpcontent", 0);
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
     * Clears the alert context so no dialog is attached to a paused activity, and marks the app as
     * being in the background.
     */
    public void onPause() {
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean( "foreground", false);
        editor.commit();
        gc = (GlobalClass) getApplication();
        gc.alertContext = null;
        super.onPause();
        Log.d("ACTION", "PAUSED");
        System.gc();
    }

    /**
     * Clears killedbyAndroid so that an orderly destruction does not send the next launch to
     * DeviceSelector.
     */
    public void onDestroy() {
        Log.d("ACTION", "DESTROYED");
        super.onDestroy();
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    /**
     * Sets killedbyAndroid to true. onRestart and onDestroy clear it again, so it stays true only
     * when the process ends while the activity is stopped, and onCreate then reacts to it.
     */
    public void onStop() {
        super.onStop();
        Log.d("ACTION", "STOP");
        System.gc();
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }

    public void onRestart() {
        super.onRestart();
        Log.d("ACTION", "RESTARTED");
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }


    /**
     * Loads the shared bitmaps once per initialization cycle, when gc.initialized is null or
     * false, and sets it to true at the end. It then applies the header, background, FAQ and
     * settings button states and the bar logo held by the application object.
     */
    private void screenCustomization() {
        // Retrieve links to images
        iconsPath = settings.getString("iconspath", "");
        iconsPathDefault = settings.getString("iconspathdefault", "");

        if (gc == null || gc.initialized == null || !gc.initialized) {

            // The background falls back in order: the downloaded icons path, then the default
            // icons path, then the bundled background resource.
            Bitmap bitmap = gc.decodeSampledBitmapFromPath(iconsPath + "background_phone.png", 10, 10);
            if (bitmap != null) {
                gc.background = new BitmapDrawable(bitmap);
            } else {
                bitmap = gc.decodeSampledBitmapFromPath(iconsPathDefault + "background_phone.png", 10, 10);
                if (bitmap != null) {
                    gc.background = new BitmapDrawable(bitmap);
                } else {
                    bitmap = gc.decodeSampledBitmapFromResource(getResources(), R.drawable.background, 50, 50);
                    if (bitmap != null) {
                        gc.background = new BitmapDrawable(bitmap);
                    }
                }
            }

            // Custom background scheidingsbar, linken pannelen
            bitmap = gc.decodeSampledBitmapFromResource(getResources(), R.drawable.scheiding_nav, 10, 10);
            if (bitmap != null) {
                gc.galleryBg = new BitmapDrawable(bitmap);
            }
            gc.initialized = true;
        }

        BitmapDrawable.createFromPath(iconsPath + "menu_more_info_on.jpg");


        // Define background for header image (row containing badge logo)
        RelativeLayout rlHeader = findViewById(R.id.relativeLayout1);
        rlHeader.setBackgroundDrawable(gc.header);

        // Define background for main container (content)
        LinearLayout llMain = findViewById(R.id.absoluteLayout000);
        llMain.setBackgroundDrawable(gc.background);

        // FAQ menu button
        StateListDrawable btnFaq = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so pressed and focused show the
        // "on" image and the wildcard entry, added last, supplies the normal image.
        btnFaq.addState(new int[]{android.R.attr.state_pressed}, gc.faqOn);
        btnFaq.addState(new int[]{android.R.attr.state_focused}, gc.faqOn);
        btnFaq.addState(StateSet.WILD_CARD, gc.faqOff);
        ImageButton imageButton1 = findViewById(R.id.imageButton1);
        imageButton1.setBackgroundDrawable(btnFaq);
        // Settings button
        StateListDrawable btnSet = new StateListDrawable();
        btnSet.addState(new int[]{android.R.attr.state_pressed}, gc.setOn);
        btnSet.addState(new int[]{android.R.attr.state_focused}, gc.setOn);
        btnSet.addState(StateSet.WILD_CARD, gc.setOff);
        ImageButton imageButton2 = findViewById(R.id.imageButton2);
        imageButton2.setBackgroundDrawable(btnSet);

        // Logo header
        ImageView rovaLogo = findViewById(R.id.rovaLogo);
        rovaLogo.setBackgroundDrawable(gc.barLogo);
    }

    /**
     * Shows the stored "message" once in a non-cancelable dialog, then clears it and the
     * "notification" flag so it is not shown again. An empty message shows nothing.
     */
    public void showPopUp() {
        if (!settings.getString("message", "").equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
            builder.setCancelable(false).setTitle(thisActivity.getApplicationContext().getString(R.string.app_name))
                    .setMessage(settings.getString("message", ""))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean( "notification", false);
            editor.putString("message", "");
            editor.commit();
        }
    }

    /**
     * Back does not return to the previous screen. It opens PhoneTabUwAfval with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(thisActivity, PhoneTabUwAfval.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        thisActivity.startActivity(intent);
        thisActivity.finish();
        runAnimation();
    }

    /**
     * Returns true without inflating anything, so the menu is shown but this method adds no items
     * to it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
