/*
 * Shows waste separation information: a horizontal gallery of waste-type icons and, for the
 * highlighted type, its title and HTML text, next to a navigation drawer built from a menu list
 * stored in shared preferences. onCreate builds the drawer, styles the screen, loads the entries
 * through AfvalParser and creates the icon drawables. It then applies any waste type passed in the
 * intent by simulating a gallery click. The click listener, the gallery adapter and the icon list
 * share index-based state, so the icon list must line up with the adapter's list by position.
 * Lifecycle hooks keep foreground and killedbyAndroid flags in the httpcontent preferences.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhoneScheidingsinfo extends AppCompatActivity {

  private ActionBarDrawerToggle mDrawerToggle;
  private DrawerLayout mDrawerLayout;
  private ListView mDrawerList;
  private CharSequence mDrawerTitle;
  private CharSequence mTitle;
  CustomDrawerAdapter adapter;
  List<DrawerItem> dataList;
  private boolean locationEnabled = false;
  private MenuItem menuitem;
  /**
   * Set to "SHOW_MENU" or "HIDE_MENU" together with each options menu invalidation, depending on
   * whether the selected type has containers.
   */
  private String mState = "HIDE_MENU";
  private ActionBar actionBar;
  private JsonObject jo;
  /**
   * Only assigned when the location option is on (see addListenerOnLocationButton), so code that
   * uses it checks for null.
   */
  private ImageButton but_loc;
  private ImageButton but_sett;
  private Activity ctx = this;
  Activity thisActivity = this;
  private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
  /**
   * Icon names of the types that have containers; membership of the selected icon name decides
   * whether the location button is shown.
   */
  private List<String> typesListWithContainers = new ArrayList<String>();
  /**
   * Built in the same order as typesList, and the gallery adapter hands these exact drawable
   * objects to the cells, so changing an entry's alpha also changes the cell that shows it.
   */
  ArrayList<BitmapDrawable> icons;
  Gallery gallery;
  /**
   * Index of the entry currently shown at full opacity; starts at 0 because onCreate highlights
   * and shows entry 0 first.
   */
  int previousType = 0;
  int hiddenElements = 0;
  private NavigationDrawerSetup navigationDrawer;
  AfvalParser parser;
  private String selectedType;
  private String afvalNameReceived = "";
  private String afvalNameAliasReceived = "";
  /**
   * One-shot target index from the intent's waste type; -1 means none, and the gallery click
   * listener consumes it and resets it to -1.
   */
  int afvalPositionReceived = -1;
  private SharedPreferences settings;
  private String iconsPath;
  private String iconsPathDefault;
  private GlobalClass gc;
  Handler mHandler;
  ArrayList<String> menuItems;

  @Override
  public void onBackPressed() {
    // Goes back to the waste A-Z screen with the same WasteType and WasteTypeAlias extras when
    // this screen was opened with a waste type; otherwise goes to the home tab.
    Intent intent = new Intent(thisActivity, PhoneTabUwAfval.class);
    if (!"".equals(afvalNameReceived)) {
      intent = new Intent(thisActivity, AfvalAbcView.class);
      Bundle extras = new Bundle();
      extras.putString("WasteType", afvalNameReceived);
      extras.putString("WasteTypeAlias", afvalNameAliasReceived);
      intent.putExtras(extras);
    }
    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target activity in the task, and
    // finish() removes this screen, so back does not return here.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    thisActivity.startActivity(intent);
    thisActivity.finish();
    runAnimation();
  }

  /**
   * Produces one drawable per entry, in list order, so index i of the result belongs to entry i.
   */
  public ArrayList<BitmapDrawable> generateIconsArray(List<ScheidingsinfoEntry> typesList) {
    ArrayList<BitmapDrawable> toBeReturned = new ArrayList<BitmapDrawable>();
    for (ScheidingsinfoEntry currentEntry : typesList) {
      String name = currentEntry.getAfvalName();
      String icon_name = currentEntry.getIconName();
      // Looked up from the lowercase icon name plus "_100", e.g. icon "GFT" gives drawable
      // "gft_100"; only used when neither file below decodes.
      int id = getResources().getIdentifier(icon_name.toLowerCase() + "_100", "drawable", "nl.rentara.mip.android");
      // Lookup order is the downloaded icons folder, then the default folder from preferences,
      // then the bundled drawable; decodeFile returns null when the file is missing or unreadable,
      // which moves on to the next source.
      Bitmap b = BitmapFactory.decodeFile(iconsPath + icon_name.toLowerCase() + "_100.png");
      Bitmap dflt = BitmapFactory.decodeFile(iconsPathDefault + icon_name.toLowerCase() + "_100.png");

      BitmapDrawable toBeAdded;
      if (b != null) {
        toBeAdded = new BitmapDrawable(b);
      } else if (dflt != null) {
        toBeAdded = new BitmapDrawable(dflt);
      } else {
        Bitmap couldbe = BitmapFactory.decodeResource(getResources(), id);
        toBeAdded = new BitmapDrawable(couldbe);
      }

      // 70 out of 255 draws every icon dimmed; the selected one is raised to 255 elsewhere.
      toBeAdded.setAlpha(70);
      toBeReturned.add(toBeAdded);
    }
    return toBeReturned;
  }

  public void addListenerOnListbox(Gallery gallery) {
    gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
        Gallery g = findViewById(R.id.gallery1);
        // A pending index from the intent replaces whatever position was clicked; previousType is
        // reset to 0 because entry 0 is the one highlighted at startup, so that icon is the one
        // that gets dimmed below.
        if (afvalPositionReceived >= 0) {
          pos = afvalPositionReceived;
          afvalPositionReceived = -1;
          previousType = 0;
        }
        // Clicking the already highlighted entry skips the redraw but still runs the location
        // button logic below.
        if (previousType != pos) {
          // Swaps opacity between the old and new entry; since the gallery cells draw these same
          // drawables, the cells update too.
          icons.get(previousType).setAlpha(70);
          icons.get(pos).setAlpha(255);

          // Also dims the background of the gallery child at the previous index, when a child
          // exists at that index.
          LinearLayout l =
              (LinearLayout) g.getChildAt(previousType);
          if (l != null) {
            ImageView i = l.findViewById(R.id.imageView1);
            i.getBackground().setAlpha(70);
          }
          String wasteTitle = typesList.get(pos).getAfvalTitle();
          String wasteText = typesList.get(pos).getText();
          // The icon name, not the display name, is kept as the selected type; it is what the
          // location screen and the container list are keyed by.
          selectedType = typesList.get(pos).getIconName();
          TextView wastePopupTitle = findViewById(R.id.wasteTitle);
          AfvalParser.setLayoutFont(gc.fontSubtitle, wastePopupTitle);
          wastePopupTitle.setTextSize(22);

          wastePopupTitle.setText(wasteTitle);

          WebView wtv = findViewById(R.id.wasteText);

          // Prepends a style block so the WebView renders the entry's HTML in the OpenSans-Light
          // font bundled under assets/fonts.
          String htmlOpenSansLight =
              "<style type=\"text/css\"> @font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}body {font-family: OpenSans-Light;}</style>"; 
          String textHTMLOSL = htmlOpenSansLight + wasteText;
          // The asset base URL lets the page load files from the app's assets folder.
          wtv.loadDataWithBaseURL("file:///android_asset/", textHTMLOSL, "text/html", "utf-8", "");
          previousType = pos;
        }
        // but_loc is null when the location option is off, so that case leaves both the button and
        // the options menu state unchanged.
        if (but_loc != null) {
          if (typesListWithContainers.contains(selectedType)) {
            but_loc.setVisibility(View.VISIBLE);
            // enable location in menu
            if (locationEnabled) {
              mState = "SHOW_MENU";
              supportInvalidateOptionsMenu();
            }
          } else {
            but_loc.setVisibility(View.INVISIBLE);
            // hide location from menu
            if (locationEnabled) {
              mState = "HIDE_MENU";
              supportInvalidateOptionsMenu();
            }
          }
        }
      }
    });
  }

  public void addListenerOnLocationButton() {

    but_loc = findViewById(R.id.imageButton2);
    but_loc.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Passes the selected icon name to the locations screen through the application object
        // before starting it.
        gc.afvalname = selectedType;
        Intent intent = new Intent(thisActivity, PhoneLocations.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        thisActivity.startActivity(intent);
        thisActivity.finish();
        runAnimation();
      }
    });
  }

  /**
   * Replaces the default transition with the no_anim animation for both the entering and the
   * leaving screen; called right after each startActivity/finish pair.
   */
  private void runAnimation() {
    overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
  }

  private void screenCustomization() {
    // Read again here from preferences, so the icon paths are set before generateIconsArray runs
    // later in onCreate.
    iconsPath = settings.getString("iconspath", "");
    iconsPathDefault = settings.getString("iconspathdefault", "");

    LinearLayout main = findViewById(R.id.linearLayout1);
    main.setBackgroundDrawable(gc.background);

    RelativeLayout header = findViewById(R.id.relativeLayout1);
    header.setBackgroundDrawable(gc.header);

    RelativeLayout galleryBg = findViewById(R.id.relativeLayout2);
    galleryBg.setBackgroundDrawable(gc.galleryBg);

    // Button location
    if (jo.getData().getOptions().getLocation().getData()
        && jo.getData().getPostcodeContainers().getResponse().equalsIgnoreCase("OK")) {
      StateListDrawable stated = new StateListDrawable();
      // Pressed and focused states use the "on" image; the WILD_CARD state, added last, matches
      // every other state and so must stay last.
      stated.addState(new int[] {android.R.attr.state_pressed}, gc.locOn);
      stated.addState(new int[] {android.R.attr.state_focused}, gc.locOn);
      stated.addState(StateSet.WILD_CARD, gc.locOff);
      ImageButton locSett = findViewById(R.id.imageButton2);
      locSett.setBackgroundDrawable(stated);
    } else {
      StateListDrawable stated = new StateListDrawable();
      stated.addState(new int[] {android.R.attr.state_pressed}, gc.setOn);
      stated.addState(new int[] {android.R.attr.state_focused}, gc.setOn);
      stated.addState(StateSet.WILD_CARD, gc.setOff);
      ImageButton locSett = findViewById(R.id.imageButton2);
      locSett.setBackgroundDrawable(stated);
    }
    // Logo
    ImageView barLogo = findViewById(R.id.rovaLogo);
    barLogo.setBackgroundDrawable(gc.barLogo);

    // Text subtitle
    TextView title = findViewById(R.id.wasteTitle);
    title.setTextColor(gc.customColors.getColorList());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Lets the drawer toggle handle the home/hamburger button first; returning true there stops
    // further handling.
    if (mDrawerToggle.onOptionsItemSelected(item)) {
      return true;
    }

    switch (item.getItemId()) {
      case R.id.action_location:
        Log.d("ActionBar", "location!");
        gc.afvalname = selectedType;
        startActivity(new Intent(PhoneScheidingsinfo.this, PhoneLocations.class));
        finish();
        runAnimation();
        return true;
      case R.id.action_faq:
        Log.i("ActionBar", "faq");
        startActivity(new Intent(PhoneScheidingsinfo.this, PhoneTabAfvalwijzer.class));
        finish();
        runAnimation();
        return true;
      case R.id.menu_settings:
        Log.d("ActionBar", "Settings!");
        startActivity(new Intent(PhoneScheidingsinfo.this, PhoneNotificaties.class));
        finish();
        runAnimation();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Constant names must match the menu names stored in preferences exactly, because valueOf is
   * case-sensitive; LINK is an internal marker for external menu links.
   */
  private enum ViewNames {
    WASTE, LINK, maandoverzicht, scheidingsinfo, afvalabc, uwgemeente, lastmessages, afvalshop, mededelingen, tips, sendtip, diftar, takepicture, locations, meerweten, settings, faq, close,
  }

  private void selectItem(int position) {
    // Drawer row 0 is the street/postcode header, so drawer position p maps to menuItems element
    // p-1; counting from 1 finds it, e.g. position 3 picks the third menu name.
    int index = 1;
    String menuName = "";
    for (String iteratedMenuName : menuItems) {
      if (index == position) {
        menuName = iteratedMenuName;
        break;
      }
      index++;
    }

    // names that are no ViewNames are external menu links
    String name = "";
    // valueOf throws for names that are not enum constants; those are treated as external links,
    // and substring(19) strips the 19-character "EXTERNAL-MENU-LINK_" prefix used in onCreate,
    // e.g. "EXTERNAL-MENU-LINK_Foo" gives name "Foo".
    try {
      ViewNames viewNames = ViewNames.valueOf(menuName);
    } catch (Exception e) {
      name = menuName.substring(19);
      menuName = "LINK";
    }

    // After the catch, menuName is either a known constant or "LINK", so this second valueOf
    // succeeds.
    ViewNames viewNames = ViewNames.valueOf(menuName);

    // Determine the action to take
    switch (viewNames) {
      case WASTE:
        Intent i1 = new Intent(PhoneScheidingsinfo.this, PhoneTabUwAfval.class);
        i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i1);
        finish();
        runAnimation();
        break;

      case LINK:
        // External links open in another app through ACTION_VIEW without finishing this screen;
        // nothing happens when no link matches the name.
        MenuLink mi = gc.jo.getData().getInfo().getMenu_link(name);
        if (mi != null) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mi.getLink())));
        }
        break;
      case maandoverzicht:
        Intent i10 = new Intent(PhoneScheidingsinfo.this, PhoneMaandoverzicht.class);
        i10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i10);
        finish();
        runAnimation();
        break;
      case diftar:
        Intent i13 = new Intent(PhoneScheidingsinfo.this, PhoneDiftar.class);
        i13.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i13);
        finish();
        runAnimation();
        break;
      case afvalabc:
        Intent i2 = new Intent(PhoneScheidingsinfo.this, AfvalAbcView.class);
        i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i2);
        finish();
        runAnimation();
        break;
      case afvalshop:
        Intent i7 = new Intent(PhoneScheidingsinfo.this, PhoneAfvalShop.class);
        i7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i7);
        finish();
        runAnimation();
        break;
      case lastmessages:
        Intent i5 = new Intent(PhoneScheidingsinfo.this, PhoneLastMessages.class);
        i5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i5);
        finish();
        runAnimation();
        break;
      case scheidingsinfo:
        // Restarts this same screen; with CLEAR_TOP and finish() it comes up without any intent
        // extras.
        Intent i6 = new Intent(PhoneScheidingsinfo.this, PhoneScheidingsinfo.class);
        i6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i6);
        finish();
        runAnimation();
        break;
      case uwgemeente:
        Intent iuwgemeente = new Intent(PhoneScheidingsinfo.this, PhoneUwGemeente.class);
        iuwgemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(iuwgemeente);
        finish();
        runAnimation();
        break;

      case mededelingen:
        Intent i4 = new Intent(PhoneScheidingsinfo.this, PhoneMededelingen.class);
        i4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i4);
        finish();
        runAnimation();
        break;
      case tips:
        Intent i3 = new Intent(PhoneScheidingsinfo.this, PhoneTabTips.class);
        i3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i3);
        finish();
        runAnimation();
        break;
      case takepicture:
        Intent i8 = new Intent(PhoneScheidingsinfo.this, PhoneTakePicture.class);
        i8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i8);
        finish();
        runAnimation();
        break;
      case locations:
        Intent i9 = new Intent(PhoneScheidingsinfo.this, PhoneLocations.class);
        i9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i9);
        finish();
        runAnimation();
        break;
      case sendtip:
        Intent i11 = new Intent(thisActivity, PhoneSendTip.class);
        i11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        thisActivity.startActivity(i11);
        finish();
        runAnimation();
        break;
      case meerweten:
        Intent i12 = new Intent(PhoneScheidingsinfo.this, PhoneTabMeerweten.class);
        i12.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i12);
        finish();
        runAnimation();
        break;
      case settings:
        Intent i14 = new Intent(PhoneScheidingsinfo.this, PhoneNotificaties.class);
        i14.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i14);
        finish();
        runAnimation();
        break;
      case faq:
        Intent i15 = new Intent(PhoneScheidingsinfo.this, PhoneTabAfvalwijzer.class);
        i15.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i15);
        finish();
        runAnimation();
        break;
      case close:
        finish();
        // Ends the whole process after finishing the activity, not just this screen.
        System.exit(0);
        break;
      default:
        break;
    }
    // Highlight the selected item and close the drawer
    mDrawerList.setItemChecked(position, true);
    mDrawerLayout.closeDrawer(mDrawerList);
  }

  @Override
  public void setTitle(CharSequence title) {
    mTitle = title;
    getSupportActionBar().setTitle(mTitle);
  }

  /**
   * Ignores row 0, the header, so selectItem only receives menu rows.
   */
  private class DrawerItemClickListener implements ListView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (position != 0) {
        selectItem(position);
      }
    }
  }

  /**
   * Maps a menu name to its translation key for the drawer labels; LINK has no case and gives "".
   * Names that are not enum constants make valueOf throw, which is why onCreate only passes names
   * without the external-link prefix.
   */
  public String toLangKey(String menuName) {
    String langkey = "";
    ViewNames viewNames = ViewNames.valueOf(menuName);
    switch (viewNames) {
      case WASTE:
        langkey = "HOME";
        break;
      case maandoverzicht:
        langkey = "MONTHLY_VIEW";
        break;
      case diftar:
        langkey = "DIFTAR";
        break;
      case afvalabc:
        langkey = "AFVALABC";
        break;
      case afvalshop:
        langkey = "BESTELLEN";
        break;
      case lastmessages:
        langkey = "PUSH_TITLE";
        break;
      case scheidingsinfo:
        langkey = "INFORMATION_TITLE";
        break;
      case uwgemeente:
        langkey = "COMMUNITY";
        break;
      case mededelingen:
        langkey = "NEWS";
        break;
      case tips:
        langkey = "TIPS_HOME";
        break;
      case takepicture:
        langkey = "REPORT_GARBAGE_TITLE";
        break;
      case locations:
        langkey = "GPS";
        break;
      case sendtip:
        langkey = "SEND_TIPS";
        break;
      case meerweten:
        langkey = "QUESTIONS";
        break;
      case settings:
        langkey = "SETTINGS";
        break;
      case faq:
        langkey = "FAQ_WEB";
        break;
      case close:
        langkey = "CLOSE";
        break;
    }
    return langkey;
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    // The toggle's hamburger/arrow state can only be synced once the drawer state has been
    // restored after onCreate.
    super.onPostCreate(savedInstanceState);
    // Sync the toggle state after onRestoreInstanceState has occurred.
    mDrawerToggle.syncState();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    mDrawerToggle.onConfigurationChanged(newConfig);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Marks the app as in the foreground and registers this activity as the application's
    // alertContext; onPause undoes both.
    settings = getSharedPreferences("httpcontent", 0);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("foreground", true);
    editor.commit();
    gc = (GlobalClass) this.getApplication();
    gc.alertContext = this;
  }

  @Override
  public void onPause() {
    settings = getSharedPreferences("httpcontent", 0);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("foreground", false);
    editor.commit();
    gc = (GlobalClass) this.getApplication();
    // Cleared so nothing keeps a reference to a paused activity through the application object.
    gc.alertContext = null;
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    settings = getSharedPreferences("httpcontent", 0);
    SharedPreferences.Editor editor = settings.edit();
    // A normal destroy clears the flag that onStop set.
    editor.putBoolean("killedbyAndroid", false);
    editor.commit();
  }

  @Override
  public void onStop() {
    super.onStop();
    settings = getSharedPreferences("httpcontent", 0);
    SharedPreferences.Editor editor = settings.edit();
    // Set on every stop; if the process is killed before onRestart or onDestroy clear it, the next
    // onCreate finds it true and restarts from DeviceSelector.
    editor.putBoolean("killedbyAndroid", true);
    editor.commit();
  }

  @Override
  public void onRestart() {
    super.onRestart();
    settings = getSharedPreferences("httpcontent", 0);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean("killedbyAndroid", false);
    editor.commit();
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Lets DeviceSelector adjust the font scale on the incoming context before this activity
    // attaches to it.
    Log.d("adjustFontScale", "Build version " + Build.VERSION.SDK_INT);
    Log.d("adjustFontScale", "attachBaseContext");
    Configuration configuration = newBase.getResources().getConfiguration();
    try {
      DeviceSelector.adjustFontScale(newBase);

      // From API 17 the base is wrapped in a ContextWrapper; older versions update the resources'
      // configuration in place.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        newBase.createConfigurationContext(configuration);
        ContextWrapper wrapper = new ContextWrapper(newBase);
        super.attachBaseContext(wrapper);

      } else {
        Resources res = newBase.getResources();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        super.attachBaseContext(newBase);
      }
    } catch (Exception e) {
      // If anything above throws, the exception message is logged under this tag.
      Log.d("adjust Error : ", e.getMessage());
    }
  }

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    settings = getSharedPreferences("httpcontent", 0);
    // True only when the previous run stopped without a later restart or destroy; the flag is
    // cleared and the user is sent to DeviceSelector instead of building this screen.
    boolean killedByAndroid = settings.getBoolean("killedbyAndroid", false);
    if (killedByAndroid) {
      SharedPreferences.Editor editor = settings.edit();
      editor.putBoolean("killedbyAndroid", false);
      editor.commit();
      Intent i = new Intent(PhoneScheidingsinfo.this, DeviceSelector.class);
      startActivity(i);
      finish();
    } else { 
      setContentView(R.layout.phonetab1_scheidingsinfo);
      Toolbar tb = findViewById(R.id.toolbar);
      setSupportActionBar(tb);

      gc = ((GlobalClass) getApplication());

      mHandler = new Handler() {};

      iconsPath = settings.getString("iconspath", "");
      iconsPathDefault = settings.getString("iconspathdefault", "");

      AfvalParser.setStatusBarColor(thisActivity, gc); 
      dataList = new ArrayList<DrawerItem>();

      mTitle = mDrawerTitle = getTitle();
      mDrawerLayout = findViewById(R.id.drawer_layout);
      mDrawerList = findViewById(R.id.left_drawer);

      // SideBar (Navigation Drawer):
      // drawer elements
      String menuListString = settings.getString("menuList", "");
      Gson gson = new GsonBuilder().create();
      // menuNames holds a JSON array of menu names; each element is used as a String in the loop
      // below.
      menuItems = gson.fromJson(settings.getString("menuNames", ""), ArrayList.class);
      int scheidingsinfoPosition = 0;
      // Drawer row 0 shows the stored street and postcode; this header is why menu rows start at
      // position 1.
      dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString(
          "postcodeDrawer", ""), R.drawable.menu_select));

      int position = 1;
      for (String menu : menuItems) {
        // The entry for this screen gets the dot icon, and its row index is remembered for the
        // drawer adapter.
        if (menu.equals(ViewNames.scheidingsinfo.name())) {
          dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menu)),
              R.drawable.menu_select_dot));
          scheidingsinfoPosition = position;
        } else if (menu.startsWith("EXTERNAL-MENU-LINK_")) {
          String name = menu.substring(19);
          MenuLink mi = gc.jo.getData().getInfo().getMenu_link(name);
          dataList.add(new DrawerItem(mi, R.drawable.menu_select));
        } else {
          dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menu)),
              R.drawable.menu_select));
        }
        position++;
      }

      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayUseLogoEnabled(false);
      getSupportActionBar().setDisplayShowTitleEnabled(false);

      // Set the adapter for the list view
      adapter =
          new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, scheidingsinfoPosition);

      mDrawerList.setAdapter(adapter);

      // Set the list's click listener
      mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

      // ActionBarDrawerToggle ties together the the proper interactions
      // between the sliding drawer and the action bar app icon
      mDrawerToggle =
          new ActionBarDrawerToggle(this, mDrawerLayout, /* DrawerLayout object */
          tb, /* Toolbar */
          R.string.drawer_open, /* "open drawer" description for accessibility */
          R.string.drawer_close /* "close drawer" description for accessibility */
          ) {
        @Override
        public void onDrawerClosed(View view) {
          // Rebuilds the options menu whenever the drawer opens or closes.
          supportInvalidateOptionsMenu(); // Calls onPrepareOptionsMenu()
        }

        @Override
        public void onDrawerOpened(View drawerView) {
          supportInvalidateOptionsMenu(); // Calls onPrepareOptionsMenu()
        }
      };
      // Registering the toggle as drawer listener is what drives the hamburger/arrow animation and
      // the open/close callbacks above.
      mDrawerLayout.setDrawerListener(mDrawerToggle);
      mDrawerToggle.setDrawerIndicatorEnabled(true);
      mDrawerToggle.syncState();

      mDrawerToggle.getDrawerArrowDrawable().setColor(
          getResources().getColor(R.color.defaultCustomSelected));
     
      View view = tb.findViewById(R.id.toolbar_image);
      ImageView iview = (ImageView) view;
      iview.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The toolbar image always leads to the home tab.
          Intent intent = new Intent(thisActivity, PhoneTabUwAfval.class);
          thisActivity.startActivity(intent);
          thisActivity.finish();
          runAnimation();
        }
      });
      // End SideBar

      Gson gsonV = new Gson();
      this.jo = gc.jo;

      // screen styling
      screenCustomization();

      // divider color
      View headerDivider = findViewById(R.id.underline);
      headerDivider.setBackgroundColor(Color.parseColor(gc.customizationColor));

      SharedPreferences.Editor editor;
      editor = settings.edit();
      // Stores the latitude and longitude given by getData().getInfo() in preferences as strings.
      editor.putString("lat", jo.getData().getInfo().getLatitude());
      editor.putString("lon", jo.getData().getInfo().getLongitude());
      editor.commit();

      parser = new AfvalParser();
      parser.initializeParser(this, jo, false);

      // descriptions from there
      typesList = parser.getScheidingsinfo();
      // Container types are computed from the postcode container data so the location button can
      // be shown per waste type.
      typesListWithContainers =
          parser.getScheidingsinfoContainersTypes(jo.getData().getPostcodeContainers().getData());

      supportInvalidateOptionsMenu();
      // location menu item clickable
      if (jo.getData().getOptions().getLocation().getData()) {
        addListenerOnLocationButton();
        but_loc.setVisibility(View.INVISIBLE);
        locationEnabled = true;
      }

      // Built after the icon paths are read and before the adapter is set, because getView reads
      // icons by position.
      icons = generateIconsArray(typesList);
      gallery = findViewById(R.id.gallery1);

      scheidingsAdapter dataAdapter =
          new scheidingsAdapter(this, R.layout.cell_phone_locations_row, parser.getScheidingsinfo());
      gallery.setAdapter(dataAdapter);
      // Scrolls the gallery to its second cell when there are at least two entries; the text shown
      // below still belongs to entry 0.
      if (typesList.size() > 1) {
        gallery.setSelection(1);
      }

      TextView wastePopupTitle = findViewById(R.id.wasteTitle);
      AfvalParser.setLayoutFont(gc.fontSubtitle, wastePopupTitle);
      wastePopupTitle.setTextSize(22);

      addListenerOnListbox(gallery);
      // Applies the location button and menu rule to entry 0, which is shown at startup without a
      // click.
      if (typesList.size() > 0
          && typesListWithContainers.contains(typesList.get(0).getIconName())) {
        // enable location in menu
        if (but_loc != null) {
          but_loc.setVisibility(View.VISIBLE);
        }
        if (locationEnabled) {
          mState = "SHOW_MENU";
          supportInvalidateOptionsMenu();
        }
      }
      // Entry 0 starts highlighted, matching previousType = 0; with no entries the whole content
      // area is hidden instead.
      if (icons.size() > 0) {
        icons.get(0).setAlpha(255);

        String wasteTitle = typesList.get(0).getAfvalTitle();
        String wasteText = typesList.get(0).getText();
        selectedType = typesList.get(0).getIconName();
        WebView wastePopupText = findViewById(R.id.wasteText);
        wastePopupTitle.setText(wasteTitle);
        String htmlOpenSansLight =
            "<style type=\"text/css\"> @font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}body {font-family: OpenSans-Light;}</style>"; 
        String textHTMLOSL = htmlOpenSansLight + wasteText;
        wastePopupText.loadDataWithBaseURL("file:///android_asset/", textHTMLOSL, "text/html",
            "utf-8", "");
        wastePopupText.getSettings().setDefaultFontSize(14);

      } else {
        LinearLayout ll_content = findViewById(R.id.linearContent);
        ll_content.setVisibility(View.INVISIBLE);
      }
      // Runs last so the gallery, its adapter and the click listener exist before a simulated
      // click is made.
      getSelectedWasteType();
      DeviceSelector.adjustFontScale(getApplicationContext());
    }
  }

  private void getSelectedWasteType() {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      afvalNameReceived = extras.getString("WasteType");
      afvalNameAliasReceived = extras.getString("WasteTypeAlias");
      if (!afvalNameReceived.equalsIgnoreCase("")) {
        boolean foundAfval = false;
        int position = 0;
        int positionFound = 0;
        // Linear search by display name, case-insensitive, stopping at the first match; e.g. for
        // entries A, B, C and WasteType "C", position counts 0, 1, 2 and positionFound becomes 2.
        // With no match positionFound stays 0.
        for (Iterator<ScheidingsinfoEntry> i = typesList.iterator(); i.hasNext() && foundAfval == false;) {
          ScheidingsinfoEntry entry = new ScheidingsinfoEntry();
          entry = i.next();
          if (entry.getAfvalName().equalsIgnoreCase(afvalNameReceived)) {
            foundAfval = true;
            positionFound = position;
          } else {
            position++;
          }
        }
        // The click listener reads this index and uses it in place of the clicked position.
        afvalPositionReceived = positionFound;
        if (positionFound > 0) {
          gallery.setSelection(positionFound);
        }
        // select item
        View selectedView = gallery.getAdapter().getView(0, null, null);
        // Simulates a click on item 0; the listener replaces 0 with the found index, so for "C" it
        // dims entry 0, highlights entry 2 and loads C's text.
        gallery.performItemClick(selectedView, 0, gallery.getAdapter().getItemId(0));
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  /**
   * Gallery adapter whose cells only show the icon drawable for their position.
   */
  private class scheidingsAdapter extends ArrayAdapter<ScheidingsinfoEntry> {

    public scheidingsAdapter(Context context, int textViewResourceId, List<ScheidingsinfoEntry> objects) {
      super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      // Reuses a recycled cell when the gallery passes one in and inflates a new row otherwise.
      if (convertView == null) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = vi.inflate(R.layout.cell_phone_locations_row, null);
      }

      ImageView iv = convertView.findViewById(R.id.imageView1);
      iv.setScaleType(ImageView.ScaleType.FIT_XY);
      // Uses the same drawable object as icons, so the opacity changes from the click listener
      // show up directly in this cell.
      iv.setBackgroundDrawable(icons.get(position));
      return convertView;
    }
  }
}
