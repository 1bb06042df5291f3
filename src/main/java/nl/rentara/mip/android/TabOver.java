package nl.rentara.mip.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The "over" screen. It holds the navigation drawer, the HTML text in a web view, a gallery of
 * currently active mededelingen with position dots, and a map with a marker at the home address.
 * Views are placed absolutely and shifted to the screen width in fixPositioning.
 */
public class TabOver extends AppCompatActivity {
    private int mDotsCount;
    static TextView[] mDotsText;

    ListView mDrawerList;
    CustomDrawerAdapter adapter;
    List<DrawerItem> dataList;
    Boolean showOverlay;

    private List<MededelingenEntry> typesListMededelingen = new ArrayList<MededelingenEntry>();
    private List<MededelingenEntry> DateCheckedListMededelingen = new ArrayList<MededelingenEntry>();
    Activity thisActivity = this;
    Activity parentActivity;
    private SharedPreferences settings;
    TextView arrow;
    MyGallerySteps galleryTips;
    MyGallerySteps galleryMededelingen;
    MyGallerySteps gallery;
    Handler mHandler;
    Gson gson = new Gson();
    private LinearLayout mDotsLayout;
    JsonObject jo;
    private GoogleMap mv;
    private GlobalClass gc;
    ArrayList<String> menuItems;

    private enum ViewNames {
        home, LINK, uwafval, uwgemeente, news, afvalabc, lastmessages, scheidingsinfo, afvalshop, tips, sendtip, diftar,
        over, takepicture, notifications, faq, close
    }

    private ImageButton but_Logo;
    private Button but_tips;
    private Button but_takepicture;
    private Button but_uwAfval;
    private Button but_gemeente;
    private Button but_notificaties;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Fade out animation for use when the back button is pressed.
     */
    private void runFadeOutAnimation() {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /*
     * Shifts the absolutely positioned views to fit the screen width.
     */
    public void fixPositioning() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dpWidth = (int) (metrics.widthPixels / metrics.density);
        // The absolute positions in the layout assume a 1280 dp wide screen, and every view is
        // shifted left by half of the surplus. For example, a 360 dp wide screen at density 3
        // gives diff = (1280 - 360) / 2 = 460 dp, so pixelDiff = 1380 px. dpWidth is truncated to
        // whole dp before the subtraction.
        int diff = (1280 - dpWidth) / 2;
        int pixelDiff = (int) (diff * metrics.density);

        DrawerLayout layout = findViewById(R.id.drawer_layout);
        layout.setBackgroundDrawable(this.gc.background);

        ImageView mapOverLay = findViewById(R.id.mapOverlay);
        AbsoluteLayout.LayoutParams lp4 = (AbsoluteLayout.LayoutParams) mapOverLay.getLayoutParams();
        // Each positioned view gets the same horizontal shift and an upward shift of
        // AfvalParser.intToDip(context, 10). A view added to the layout needs the same treatment,
        // or it will sit out of line with the others.
        lp4.x = lp4.x - pixelDiff;
        lp4.y = lp4.y - AfvalParser.intToDip(this.getApplicationContext(), 10);
        mapOverLay.setLayoutParams(lp4);

        // The overlay image and its text, further down, follow the same "showmapoverlay"
        // preference, so both hide together.
        if (!showOverlay) {
            mapOverLay.setVisibility(View.GONE);
        }

        ImageView iv3 = findViewById(R.id.imageView3);
        AbsoluteLayout.LayoutParams lp3 = (AbsoluteLayout.LayoutParams) iv3.getLayoutParams();
        lp3.x = lp3.x - pixelDiff;
        lp3.y = lp3.y - AfvalParser.intToDip(this.getApplicationContext(), 10);
        iv3.setLayoutParams(lp3);

        ImageView iv4 = findViewById(R.id.imageView4);
        AbsoluteLayout.LayoutParams lp14 = (AbsoluteLayout.LayoutParams) iv4.getLayoutParams();
        lp14.x = lp14.x - pixelDiff;
        lp14.y = lp14.y - AfvalParser.intToDip(this.getApplicationContext(), 10);
        iv4.setLayoutParams(lp14);

        MyGallerySteps gallery = findViewById(R.id.gallery1);
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) gallery.getLayoutParams();
        lp.x = lp.x - pixelDiff;
        lp.y = lp.y - AfvalParser.intToDip(this.getApplicationContext(), 10);
        gallery.setLayoutParams(lp);

        AbsoluteLayout dotsAbsolute = findViewById(R.id.absoluteDots);
        AbsoluteLayout.LayoutParams lp2 = (AbsoluteLayout.LayoutParams) dotsAbsolute.getLayoutParams();
        lp2.x = lp2.x - pixelDiff;
        lp2.y = lp2.y - AfvalParser.intToDip(this.getApplicationContext(), 10);
        dotsAbsolute.setLayoutParams(lp2);

        arrow = findViewById(R.id.arrow);
        AbsoluteLayout.LayoutParams lp19 = (AbsoluteLayout.LayoutParams) arrow.getLayoutParams();
        lp19.x = lp19.x - pixelDiff;
        lp19.y = lp19.y - AfvalParser.intToDip(this.getApplicationContext(), 10);
        arrow.setLayoutParams(lp19);
        arrow.setTextColor(Color.parseColor(gc.customizationColor));

        WebView webview = findViewById(R.id.webView2);
        AbsoluteLayout.LayoutParams lp20 = (AbsoluteLayout.LayoutParams) webview.getLayoutParams();
        lp20.x = lp20.x - pixelDiff;
        lp20.y = lp20.y - AfvalParser.intToDip(this.getApplicationContext(), 10);
        webview.setLayoutParams(lp20);

        SupportMapFragment map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
        AbsoluteLayout.LayoutParams lp21 = (AbsoluteLayout.LayoutParams) map.getView().getLayoutParams();
        lp21.x = lp21.x - pixelDiff;
        lp21.y = lp21.y - AfvalParser.intToDip(this.getApplicationContext(), 10);
        map.getView().setLayoutParams(lp21);

        TextView t = findViewById(R.id.textView1);
        AbsoluteLayout.LayoutParams lpt = (AbsoluteLayout.LayoutParams) t.getLayoutParams();
        lpt.x = lpt.x - pixelDiff;
        lpt.y = lpt.y - AfvalParser.intToDip(this.getApplicationContext(), 10);
        t.setLayoutParams(lpt);
        t.setText(Translate.getTranslation(this, "NEWS"));

        TextView mapOverLayText = findViewById(R.id.mapOverlayText);
        AbsoluteLayout.LayoutParams lpmap = (AbsoluteLayout.LayoutParams) mapOverLayText.getLayoutParams();
        lpmap.x = lpmap.x - pixelDiff;
        lpmap.y = lpmap.y - AfvalParser.intToDip(this.getApplicationContext(), 10);
        mapOverLayText.setLayoutParams(lpmap);
        mapOverLayText.setText(Translate.getTranslation(this, "MAPLABEL"));
        if (!showOverlay) {
            mapOverLayText.setVisibility(View.GONE);
        }
        AfvalParser.setLayoutFont(this.gc.fontText,  mapOverLayText);

        TextView local_t = findViewById(R.id.overTitle);
        AbsoluteLayout.LayoutParams local_lpt = (AbsoluteLayout.LayoutParams) local_t.getLayoutParams();
        local_lpt.x = local_lpt.x - pixelDiff;
        local_lpt.y = local_lpt.y - AfvalParser.intToDip(this.getApplicationContext(), 10);
        local_t.setLayoutParams(local_lpt);
        local_t.setText(Translate.getTranslation(this, "FAQ"));

        View lineView = findViewById(R.id.view1);
        AbsoluteLayout.LayoutParams local_lv = (AbsoluteLayout.LayoutParams) lineView.getLayoutParams();
        local_lv.x = local_lv.x - pixelDiff;
        local_lv.y = local_lv.y - AfvalParser.intToDip(this.getApplicationContext(), 10);
        lineView.setLayoutParams((local_lv));
        lineView.setBackgroundColor(Color.parseColor(gc.customizationColor));

        View line = findViewById(R.id.line1);
        AbsoluteLayout.LayoutParams lpline = (AbsoluteLayout.LayoutParams) line.getLayoutParams();
        // This line is shifted horizontally only, unlike the other views.
        lpline.x = lpline.x - pixelDiff;
        line.setLayoutParams(lpline);
        line.setBackgroundColor(Color.parseColor(gc.customizationColor));

    }

    /**
     * Switches activities without a transition animation.
     */
    private void runAnimation() {

        // Called right after startActivity and finish so that the switch has no animation.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 0 is the address header and does not navigate anywhere.
            if (position != 0)
                selectItem(position);
        }
    }

    /**
     *
     * @param position
     */
    private void selectItem(int position) {

        // Drawer row N maps to menuItems[N - 1], because row 0 is the header. Counting starts at 1
        // to match that. This only holds while dataList is built in the same order as menuItems.
        Integer counter = 1;
        String viewName = "";

        for (String menuName : this.menuItems) {
            if (counter == position) {
                viewName = menuName;
                break;
            }
            counter++;
        }

        String choosenMenuLink = "";

        try {
            ViewNames.valueOf(viewName); // the viewname exist in the enum, no
            // action required
        } catch (Exception e) {
            // the viewName does not exist in the enum, this implies that the
            // viewName starts with EXTERNAL-MENU-LINK
            // we need to extract the linkname for later and replace the
            // viewName with LINK
            choosenMenuLink = viewName.substring(19);
            // choosenMenuLink now holds the link name: "EXTERNAL-MENU-LINK_x" minus its
            // 19-character prefix gives "x". viewName becomes LINK so the switch below can accept
            // it.
            viewName = "LINK";
        }

        ViewNames viewNames = ViewNames.valueOf(viewName);
        switch (viewNames) {
            case home:
                Intent a = new Intent(thisActivity, TabMain.class);
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(a);
                thisActivity.finish();
                runAnimation();
                break;
            case LINK:
                // Opens nothing when no link with that name exists in the loaded data.
                MenuLink menuLink = this.gc.jo.getData().getInfo().getMenu_link(choosenMenuLink);
                if (menuLink != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(menuLink.getLink())));
                }
                break;
            // Both faq and over reopen this same activity and finish the current instance.
            case faq:
                Intent b = new Intent(this, TabOver.class);
                b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(b);
                thisActivity.finish();
                runAnimation();
                break;
            case over:
                Intent c = new Intent(thisActivity, TabOver.class);
                c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(c);
                thisActivity.finish();
                runAnimation();
                break;
            case tips:
                Intent d = new Intent(thisActivity, TabTips.class);
                d.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(d);
                thisActivity.finish();
                runAnimation();
                break;
            case takepicture:
                Intent e = new Intent(thisActivity, TabTakePicture.class);
                e.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(e);
                thisActivity.finish();
                runAnimation();
                break;
            case notifications:
                Intent f = new Intent(thisActivity, TabNotifications.class);
                f.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(f);
                thisActivity.finish();
                runAnimation();
                break;
            case news:
                Intent g = new Intent(thisActivity, TabNews.class);
                g.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(g);
                thisActivity.finish();
                runAnimation();
                break;
            case uwgemeente:
                Intent h = new Intent(thisActivity, TabUwGemeente.class);
                h.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(h);
                thisActivity.finish();
                runAnimation();
                break;
            case uwafval:
                Intent i = new Intent(thisActivity, TabUwAfval.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalabc:
                Intent j = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundle = new Bundle();
                // Flags are passed as the string "1". WasteType is "" here, while scheidingsinfo
                // sends "-1".
                bundle.putString("AfvalAbcFlag", "1");
                bundle.putString("WasteType", "");
                j.putExtras(bundle);
                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(j);
                thisActivity.finish();
                runAnimation();
                break;
            case diftar:
                Intent k = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("DiftarFlag", "1");
                bundle2.putString("WasteType", "");
                k.putExtras(bundle2);
                k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(k);
                thisActivity.finish();
                runAnimation();
                break;
            case scheidingsinfo:
                Intent l2 = new Intent(thisActivity, TabUwAfval.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("ScheidingsinfoFlag", "1");
                bundle3.putString("WasteType", "-1");
                l2.putExtras(bundle3);
                l2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(l2);
                thisActivity.finish();
                runAnimation();
                break;
            case lastmessages:
                Intent l = new Intent(thisActivity, TabLastMessages.class);
                l.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(l);
                thisActivity.finish();
                runAnimation();
                break;
            case afvalshop:
                Intent m = new Intent(thisActivity, TabAfvalShop.class); // bestel
                m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(m);
                thisActivity.finish();
                runAnimation();
                break;
            case sendtip:
                Intent sendTipIntent = new Intent(thisActivity, TabTips.class);
                sendTipIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(sendTipIntent);
                thisActivity.finish();
                runAnimation();
                break;
            case close:
                // System.exit ends the whole process after this activity finishes, not just this
                // screen.
                finish();
                System.exit(0);
                break;
            default:
                break;
        }

        // Highlight the currently selected item + close drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void setTitle(CharSequence title) {
        // mTitle is stored as well as shown, so the title can be set again later.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    public String toLangKey(String menuName) {
        String key = "";

        // valueOf throws for any name outside ViewNames, so external link entries must never reach
        // this method. LINK has no case and yields "".
        ViewNames viewNames = ViewNames.valueOf(menuName);
        switch (viewNames) {

            case home:
                key = "HOME";
                break;
            case uwafval:
                key = "MONTHLY_VIEW";
                break;
            case uwgemeente:
                key = "COMMUNITY";
                break;
            case news:
                key = "NEWS";
                break;
            case afvalabc:
                key = "AFVALABC";
                break;
            case diftar:
                key = "DIFTAR";
                break;
            case scheidingsinfo:
                key = "INFORMATION_TITLE";
                break;
            case lastmessages:
                key = "PUSH_TITLE";
                break;
            case afvalshop:
                key = "BESTELLEN";
                break;
            case tips:
                key = "TIPS_HOME";
                break;
            case sendtip:
                key = "SEND_TIPS";
                break;
            case takepicture:
                key = "REPORT_GARBAGE_TITLE";
                break;
            // "over" and "faq" map to different translation keys, even though selectItem opens
            // TabOver for both.
            case over:
                key = "FAQ";
                break;
            case faq:
                key = "FAQ_WEB";
                break;
            case notifications:
                key = "SETTINGS";
                break;
            case close:
                key = "CLOSE";
                break;
        }

        return key;
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The toggle is synced after the state is restored, so the drawer indicator matches
        // whether the drawer is open or closed.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must also be told about configuration changes to keep its indicator correct.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...

        switch (item.getItemId()) {
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                Intent i = new Intent(this, TabNotifications.class);
                startActivity(i);
                thisActivity.finish();
                runAnimation();
                return true;
            case R.id.action_faq:
                Intent f = new Intent(this, TabOver.class);
                startActivity(f);
                thisActivity.finish();
                runAnimation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // "foreground" is true while this screen is resumed. gc.alertContext points to this
        // activity until onPause clears it.
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", true);
        editor.commit();

        this.gc = (GlobalClass) this.getApplication();
        gc.alertContext = this;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so no alert uses this context once it is paused.
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", false);
        editor.commit();

        this.gc = (GlobalClass) this.getApplication();
        gc.alertContext = null;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // This reuses the settings field assigned in onCreate or onResume. "fromBack" is set
        // before TabMain starts.
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("fromBack", true);
        editor.commit();

        Intent a = new Intent(this, TabMain.class);
        startActivity(a);
        finish();

        // overridePendingTransition applies to the transition just started, so it must follow
        // startActivity and finish.
        runFadeOutAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        // Cleared after a normal destroy so that the next onCreate does not send the user to
        // DeviceSelector.
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        // Set on every stop and cleared again by onRestart or onDestroy. onCreate treats a value
        // still true as a sign that the screen must start over from DeviceSelector.
        editor.putBoolean("killedbyAndroid", true);
        editor.commit();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
        // A restart is the normal return from a stop, so the flag from onStop is withdrawn here.
        editor.putBoolean("killedbyAndroid", false);
        editor.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the one the map click uses when it asks for fine location. The map
            // screen opens only if that grant arrives.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent w = new Intent(parentActivity, MapViewActivity.class);
                    w.putExtra("activity", parentActivity.getClass().getSimpleName());
                    parentActivity.startActivity(w);
                    parentActivity.finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.settings = getSharedPreferences("httpcontent", 0);
        // onStop stores killedbyAndroid as true and onRestart and onDestroy reset it to false, so
        // finding it true here means the activity was stopped and then created again without a
        // restart or a destroy. In that case the flag is cleared and DeviceSelector is opened
        // instead of building this screen. The order of those callbacks is what keeps the flag
        // meaningful.
        if (settings.getBoolean("killedbyAndroid", false)) {

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit();
            startActivity(new Intent(this, DeviceSelector.class));
            finish();
        } else {

            this.gc = (GlobalClass) this.getApplication();
            this.parentActivity = this;

            this.setContentView(R.layout.over);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            this.mHandler = new Handler() {
            };
            this.jo = this.gc.jo;

            this.showOverlay = settings.getBoolean("showmapoverlay", true);

            AfvalParser.setStatusBarColor(this.thisActivity, this.gc);

            dataList = new ArrayList<DrawerItem>();

            // Both titles start as the activity title.
            mTitle = mDrawerTitle = getTitle();
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.left_drawer);

            settings.getString("menuList", "");

            Gson gson = new GsonBuilder().create();
            // "menuNames" must hold a JSON array of strings that are either ViewNames names or
            // "EXTERNAL-MENU-LINK_" followed by a link name. Its order fixes the row order that
            // selectItem depends on.
            menuItems = gson.fromJson(settings.getString("menuNames", ""), ArrayList.class);

            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""),
                    settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

            // controleer welke de faq is en welke dus de link kent
            Integer r = 1;
            Integer fId = 0;
            for (String menuName : this.menuItems) {

                if (menuName.equals("faq")) {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)),
                            R.drawable.menu_select_dot));
                    fId = r;
                } else if (menuName.startsWith("EXTERNAL-MENU-LINK_")) {
                    // The prefix "EXTERNAL-MENU-LINK_" is 19 characters long, so what remains is
                    // the link name used to look up the MenuLink.
                    String linkName = menuName.substring(19);
                    MenuLink menuLink = this.gc.jo.getData().getInfo().getMenu_link(linkName);
                    dataList.add(new DrawerItem(menuLink, R.drawable.menu_select));
                } else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)),
                            R.drawable.menu_select));
                }

                r++;
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, fId);

            mDrawerList.setAdapter(adapter);

            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open,
                    R.string.drawer_close) {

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

                    supportInvalidateOptionsMenu();
                }
            };

            // Set the drawer toggle as the DrawerListener
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerToggle.syncState();
            mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

            ImageView toolbar_image = toolbar.findViewById(R.id.toolbar_image);

            toolbar_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent a = new Intent(thisActivity, TabMain.class);
                    thisActivity.startActivity(a);
                    thisActivity.finish();
                    runAnimation();
                }
            });

            fixPositioning();

            View gc_main_tab = findViewById(R.id.underline);
            gc_main_tab.setBackgroundColor(Color.parseColor(gc.customizationColor));

            TextView tw = findViewById(R.id.textView1);
            AfvalParser.setLayoutFont(this.gc.fontTitle,  tw);

            String pw = jo.getData().getOverafval().getData();

            WebView mWebView = findViewById(R.id.webView2);
            mWebView.getSettings().setJavaScriptEnabled(true);
            String fontLightString = "";
            // The font style is prepended only when there is content, so empty content still loads
            // an empty page.
            if (pw != null && !pw.equals("")) {
                fontLightString += "<style type=\"text/css\"> " +
                        "@font-face { " +
                        "font-family: OpenSans-Light; " +
                        "src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")" +
                        "}" +
                        "body {" +
                        "font-family: OpenSans-Light;" +
                        "}" +
                        "</style>";
            }
            TextView overtitle = findViewById(R.id.overTitle);
            AfvalParser.setLayoutFont(this.gc.fontTitle,  overtitle);
            // The asset base URL lets the @font-face rule load OpenSans-Light from the app's
            // assets.
            mWebView.loadDataWithBaseURL("file:///android_asset/", fontLightString + pw, "text/html", "utf-8",
                    "");

            List<MededelingenEntry> entries = jo.getData().getMededelingen().getData();
            this.typesListMededelingen = entries;

            // keep only the entries that are currently active
            for (MededelingenEntry mededelingenEntries : this.typesListMededelingen) {

                String startDateMEntry = mededelingenEntries.getStart_date();
                String endDateMEntry = mededelingenEntries.getExpiration_date();
                SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd");
                Date now = new Date();
                now.getDate();
                Date sdate = new Date();
                Date edate = new Date();

                try {

                    sdate = dfm.parse(startDateMEntry);
                    edate = dfm.parse(endDateMEntry);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Lenient SimpleDateFormat turns "0000-00-00" into a date far in the past, so that
                // value is checked as a string and means "no limit". If parsing fails, sdate and
                // edate keep instants taken just after now. The start test then fails and the
                // entry is dropped, unless its start is "0000-00-00".
                if ((sdate.before(now) || startDateMEntry.equals("0000-00-00"))
                        && (edate.after(now) || endDateMEntry.equals("0000-00-00"))) {
                    this.DateCheckedListMededelingen.add(mededelingenEntries);
                }

            }

            this.galleryMededelingen = findViewById(R.id.gallery1);
            galleryMededelingenAdapter galAdapt = new galleryMededelingenAdapter(this,
                    R.layout.cell_tab_gallery_news_uwgemeente, this.DateCheckedListMededelingen);
            this.galleryMededelingen.setAdapter(galAdapt);

            this.mDotsLayout = findViewById(R.id.image_count);
            mDotsCount = this.galleryMededelingen.getAdapter().getCount();
            // One dot is created per active mededeling. mDotsText is static and is replaced on
            // each creation of this activity.
            mDotsText = new TextView[mDotsCount];

            for (int i = 0; i < mDotsCount; i++) {
                mDotsText[i] = new TextView(this);
                mDotsText[i].setText("\u25CF");
                mDotsText[i].setTextSize(15);
                AfvalParser.setLayoutFont(this.gc.fontSubtitle, mDotsText[i]);
                mDotsText[i].setTextColor(Color.LTGRAY);

                mDotsLayout.addView(mDotsText[i]);
            }

            this.galleryMededelingen.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                    // All dots are greyed, and then the one at the selected gallery position takes
                    // the customization colour. pos is an index into mDotsText, which has the same
                    // length as the adapter.
                    for (int i = 0; i < mDotsCount; i++) {
                        mDotsText[i].setTextColor(Color.LTGRAY);
                    }

                    mDotsText[pos].setTextColor(Color.parseColor(gc.customizationColor));
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> arg0) {

                }
            });

            this.galleryMededelingen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent F = new Intent(thisActivity, TabNews.class);
                    F.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // position is an index into DateCheckedListMededelingen, the filtered list,
                    // and not into the full mededelingen list.
                    F.putExtra("pos", position);
                    thisActivity.startActivity(F);
                    thisActivity.finish();
                    runAnimation();
                }
            });

            // The map is set up only when both flags are set. Without them the fragment is
            // positioned in fixPositioning but never receives a map.
            if (gc.playServices && gc.openGLOk) {
                SupportMapFragment gmap = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.mapview);

                ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mv = googleMap;
                        mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mv.getUiSettings().setZoomControlsEnabled(false);
                        mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                            @Override
                            public void onMapClick(LatLng point) {
                                // A map tap does nothing unless the "locationAllowed" preference
                                // is true. Otherwise it either asks for permission with request
                                // code 1 or opens MapViewActivity directly.
                                Boolean locationallowed = settings.getBoolean("locationAllowed", false);

                                if (locationallowed) {
                                    if (ContextCompat.checkSelfPermission(thisActivity,
                                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(thisActivity,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                                    } else {
                                        Intent w = new Intent(parentActivity, MapViewActivity.class);
                                        w.putExtra("activity", parentActivity.getClass().getSimpleName());
                                        parentActivity.startActivity(w);
                                        parentActivity.finish();
                                    }
                                }
                            }
                        });

                        android.location.Location loc = new android.location.Location("HomeLocation");

                        String mlat = "0";
                        String mlong = "0";
                        // An empty latitude or longitude falls back to "0", so Double.valueOf
                        // always receives a value. The camera then centres on 0,0 at zoom 12.
                        mlat = (!jo.getData().getInfo().getLatitude().equalsIgnoreCase("")) ? jo.getData().getInfo().getLatitude()
                                : "0";
                        mlong = (!jo.getData().getInfo().getLongitude().equalsIgnoreCase("")) ? jo.getData().getInfo().getLongitude()
                                : "0";

                        loc.setLatitude(Double.valueOf(mlat));
                        loc.setLongitude(Double.valueOf(mlong));

                        mv.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(loc.getLatitude(), loc.getLongitude()), 12f));

                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);

                        String straat = jo.getData().getInfo().getStraat();
                        String postcode = jo.getData().getInfo().getPostcode();
                        String plaats = jo.getData().getInfo().getPlaats();

                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(new LatLng(loc.getLatitude(), loc.getLongitude()))
                                .icon(icon)
                                .title("Postcode: " + postcode.toUpperCase())
                                .snippet(plaats + " - " + straat);

                        mv.addMarker(markerOptions);
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar has no menu items of its own.
        return true;
    }

    /* GALLERY MEDEDELINGEN ADAPTER */
    private class galleryMededelingenAdapter extends ArrayAdapter<MededelingenEntry> {

        public galleryMededelingenAdapter(Context context, int textViewResourceId, List<MededelingenEntry> items) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, so every field in the cell is set again for each
            // position.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_tab_gallery_news_uwgemeente, null);
            }
            TextView tv = v.findViewById(R.id.title);
            TextView content = v.findViewById(R.id.wcontent);
            TextView readMore = v.findViewById(R.id.readmore);
            // The adapter and this lookup read the same list, so position stays in range for it.
            String title = DateCheckedListMededelingen.get(position).getTitle();

            tv.setTextColor(Color.parseColor(gc.customizationColor));
            // mededeling title
            tv.setText(title);
            // Img tags are removed before Html.fromHtml, so images in the text are never rendered
            // in the cell.
            content.setText(Html.fromHtml(DateCheckedListMededelingen.get(position).getText()
                    .replaceAll("<img.+?>", "")));

            content.setLinkTextColor(Color.parseColor(gc.customizationColor));
            readMore.setText(Translate.getTranslation(TabOver.this.thisActivity, "READ_MORE"));

            AfvalParser.setLayoutFont(gc.fontSubtitle,tv);
            AfvalParser.setLayoutFont(gc.fontText,content);
            AfvalParser.setLayoutFont(gc.fontTitle,readMore);

            return v;
        }
    }

}
