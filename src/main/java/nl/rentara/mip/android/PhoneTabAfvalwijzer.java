/*
 * Shows a screen whose body is HTML text taken from the app-wide parsed data (`gc.jo`), next to a
 * navigation drawer built from a stored menu list. `onCreate` first checks a `killedbyAndroid`
 * flag in the `httpcontent` preferences. If the flag is set, it clears it and hands off to
 * `DeviceSelector`; otherwise it builds the toolbar, the drawer rows, the drawer toggle and the
 * web view. The lifecycle methods keep that flag current. A drawer tap goes through
 * `DrawerItemClickListener` to `selectItem`, which maps the row back to a menu name and opens the
 * matching screen or external link.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class PhoneTabAfvalwijzer extends AppCompatActivity {


private String regId;

private NavigationDrawerSetup navigationDrawer;
private ImageButton but_back, but_sett;
private Button  b_resetPostcode;
private ActionBarDrawerToggle mDrawerToggle;
private DrawerLayout mDrawerLayout;
private ListView mDrawerList;
private CharSequence mDrawerTitle;
private CharSequence mTitle;
private ActionBar actionBar;
/**
 * Menu keys parsed from the stored JSON `menuNames` list, in drawer order; drawer row n (from 1)
 * corresponds to element n-1, because row 0 is the address header.
 */
ArrayList<String> menuItems ;
/**
 * Rows handed to the drawer adapter: the address header at index 0, then one row per entry of
 * `menuItems` in the same order.
 */
List<DrawerItem> dataList;
CustomDrawerAdapter adapter ;
private Activity ctx;
private GlobalClass gc;
private JsonObject jo;
private SharedPreferences settings;
Activity thisActivity = PhoneTabAfvalwijzer.this;

/**
 * Constant names must match the stored menu keys exactly, since `valueOf` is used to look them up;
 * `LINK` is never stored but is substituted for any external menu link.
 */
private enum ViewNames{
	WASTE,
	LINK,
	maandoverzicht,
	scheidingsinfo,
	afvalabc,
	lastmessages,
	uwgemeente,
	mededelingen,
	afvalshop,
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
	
	
	@Override
	public void onBackPressed(){
		Intent intent = new Intent(PhoneTabAfvalwijzer.this,  PhoneTabUwAfval.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		runAnimation();
	}
	  private void runAnimation(){
		// Using the no-op animation for both enter and exit suppresses the transition; it has to
		// be called right after `startActivity`/`finish` to take effect.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
		
	}

	/**
	 * Reads drawables and the colour from `gc`, so it must run after `gc` is assigned in
	 * `onCreate`; `Color.parseColor` throws if `customizationColor` is not a valid colour string.
	 */
	private void screenCustomization(){
		((LinearLayout) findViewById(R.id.linearLayout1)).setBackgroundDrawable(gc.background);
		((LinearLayout) findViewById(R.id.absolutelayout2)).setBackgroundDrawable(gc.login_content);

		((TextView) findViewById(R.id.overTitle)).setText(Translate.getTranslation(this, "FAQ"));
		findViewById(R.id.line1).setBackgroundColor(Color.parseColor(gc.customizationColor));
	}

 @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle consumes the hamburger/home click first so it opens or closes the
		// drawer instead of falling through to the switch.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
			case R.id.menu_settings:
				Log.i("ActionBar", "Settings!");
				Intent intent = new Intent(PhoneTabAfvalwijzer.this, PhoneNotificaties.class);
				startActivity(intent);
				finish();
				runAnimation();
				return true;
			// Consumes the click without navigating.
			case R.id.action_faq:
				Log.i("ActionBar", "faq");
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Walks `menuItems` with a counter starting at 1 to skip the header row, e.g. position 3
	 * yields the third stored key (element index 2).
	 */
	private void selectItem(int position) {
		Integer i = 1;
		String menuName = "";
		for(String menu: menuItems){
			if(i == position) {
				menuName = menu;
				break;
			}
			i++;
		}


		// Names that are no view are external menu links with a 19 character prefix
		String nameMenuLink = "";
		// `valueOf` is used only as a test here: any name that is not a `ViewNames` constant is
		// treated as an external link. The 19 characters stripped are the `EXTERNAL-MENU-LINK_`
		// prefix, so `EXTERNAL-MENU-LINK_abc` becomes key `abc`.
		try {
			ViewNames.valueOf(menuName);
		}catch(Exception e){
			nameMenuLink = menuName.substring(19);
			menuName = "LINK";
		}

		ViewNames viewName = PhoneTabAfvalwijzer.ViewNames.valueOf(menuName);
		switch (viewName)
		{
			case WASTE:
				// Each screen switch starts the target with `CLEAR_TOP` and then finishes this
				// activity, so it does not stay behind it on the back stack.
				Intent intent = new Intent(PhoneTabAfvalwijzer.this, PhoneTabUwAfval.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;

			case  LINK:
				MenuLink menu_link = gc.jo.getData().getInfo().getMenu_link(nameMenuLink);
				// An unknown link key leaves the screen unchanged, but the drawer is still closed
				// below.
				if (menu_link != null){
					Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(menu_link.getLink()));
					startActivity(linkIntent);
				}
				break;

			case maandoverzicht:
			{
				Intent intentmaandoverzicht = new Intent(this, PhoneMaandoverzicht.class);
				intentmaandoverzicht.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentmaandoverzicht);
				finish();
				runAnimation();
				break;
			}
			case diftar:
			{
				Intent diftarintent = new Intent(this, PhoneDiftar.class);
				diftarintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(diftarintent);
				finish();
				runAnimation();
				break;
			}
			case afvalabc:
			{
				Intent intentAfvalABC = new Intent(PhoneTabAfvalwijzer.this, AfvalAbcView.class);
				intentAfvalABC.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentAfvalABC);
				finish();
				runAnimation();
				break;
			}
			case afvalshop:
			{
				Intent afvalShopIntent = new Intent(this, PhoneAfvalShop.class);
				afvalShopIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(afvalShopIntent);
				finish();
				runAnimation();
				break;
			}
			case lastmessages:
			{
				Intent intentlastmessages = new Intent(this, PhoneLastMessages.class);
				intentlastmessages.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentlastmessages);
				finish();
				runAnimation();
				break;
			}
			case scheidingsinfo:
			{
				Intent menuPushItemIntent = new Intent(this, PhoneScheidingsinfo.class);
				menuPushItemIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(menuPushItemIntent);
				finish();
				runAnimation();
				break;
			}
			case uwgemeente:
			{
				Intent intentUwgemeente = new Intent(this, PhoneUwGemeente.class);
				intentUwgemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentUwgemeente);
				finish();
				runAnimation();
				break;
			}

			case mededelingen:
			{
				Intent intentMededelingen = new Intent(this, PhoneMededelingen.class);
				intentMededelingen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentMededelingen);
				finish();
				runAnimation();
				break;
			}
			case tips:
			{
				Intent tipsIntent = new Intent(this, PhoneTabTips.class);
				tipsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(tipsIntent);
				finish();
				runAnimation();
				break;
			}
			case takepicture:
			{
				Intent takePictureIntent = new Intent(this, PhoneTakePicture.class);
				takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(takePictureIntent);
				finish();
				runAnimation();
				break;
			}

			case locations:
			{
				Intent locationsIntent = new Intent(this, PhoneLocations.class);
				locationsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(locationsIntent);
				finish();

				runAnimation();
				break;
			}

			case sendtip: {
				Intent sendTip = new Intent(thisActivity, PhoneSendTip.class);
				sendTip.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(sendTip);
				finish();

				runAnimation();
				break;
			}
			case meerweten:
			{
				Intent meerwetenIntent = new Intent(this, PhoneTabMeerweten.class);
				meerwetenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(meerwetenIntent);
				finish();
				runAnimation();
				break;
			}
			case settings:
			{
				Intent settings = new Intent(this, PhoneNotificaties.class);
				settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(settings);
				finish();
				runAnimation();
				break;
			}
			case faq:
			{
				// The FAQ entry relaunches this same activity.
				Intent settings = new Intent(this, PhoneTabAfvalwijzer.class);
				settings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(settings);
				finish();
				runAnimation();
				break;
			}
			case close: {
				// Finishes the activity and then ends the whole process.
				finish();
				System.exit(0);
				break;
			}
		}

		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Stored and pushed to the action bar, though `onCreate` disables title display on the
		// bar.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	/**
	 * Turns a stored menu key into the translation key used with `Translate.getTranslation`.
	 * `valueOf` throws `IllegalArgumentException` for non-constant names, so external link keys
	 * must be filtered out before calling, as `onCreate` does. `LINK` falls through to the empty
	 * string.
	 */
	public String toLangKey(String menuName ){
		ViewNames viewName = PhoneTabAfvalwijzer.ViewNames.valueOf(menuName);
		switch (viewName)
		{
			case WASTE:
				return "HOME";
			case maandoverzicht:
				return "MONTHLY_VIEW";
			case diftar:
				return "DIFTAR";
			case afvalabc:
				return "AFVALABC";
			case afvalshop:
				return "BESTELLEN";
			case lastmessages:
				return "PUSH_TITLE";
			case scheidingsinfo:
				return "INFORMATION_TITLE";
			case uwgemeente:
				return "COMMUNITY";
			case mededelingen:
				return "NEWS";
			case tips:
				return "TIPS_HOME";
			case takepicture:
				return "REPORT_GARBAGE_TITLE";
			case locations:
				return "GPS";
			case sendtip:
				return "SEND_TIPS";
			case meerweten:
				return "QUESTIONS";
			case settings:
				return "SETTINGS";
			case faq:
				return "FAQ_WEB";
			case close:
				return "CLOSE";
		}
		return "";
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Syncing after state restore makes the drawer indicator match whether the drawer was left
		// open or closed.
		super.onPostCreate(savedInstanceState);
		//Sync the drawer toggle state
		mDrawerToggle.syncState();
	}
	
 @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can adapt its indicator to the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Together with `onStop` and `onRestart`, this keeps `killedbyAndroid` true only while the
		// activity is stopped. If the process dies in that state, the next `onCreate` sees true.
		// `commit` writes synchronously, so the value is on disk before the process can be killed.
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	@Override
	public void onStop(){
		super.onStop();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}
	@Override
	public void onRestart(){
		super.onRestart();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("httpcontent", 0);
		// A true flag means a previous instance was stopped and never restarted or destroyed. The
		// flag is reset and control moves to `DeviceSelector` without building any of this
		// screen's views.
		if (settings.getBoolean("killedbyAndroid", false)==true){
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			Intent intent = new Intent(PhoneTabAfvalwijzer.this,  DeviceSelector.class);
			startActivity(intent);
			finish();
		}
		else{
			setContentView(R.layout.phonetab4);

			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			gc = (GlobalClass) getApplication();
			ctx = this;
			Gson gson = new Gson();
			jo = gc.jo;
			
			AfvalParser.setStatusBarColor(thisActivity, gc);
			
			
			dataList = new ArrayList<DrawerItem>();
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = findViewById(R.id.drawer_layout);
			mDrawerList = findViewById(R.id.left_drawer);
			String menuList = settings.getString("menuList","");
			String menuNames = settings.getString("menuNames","");
			GsonBuilder builder = new GsonBuilder();
			Gson gsonDrawer = builder.create();
			// Gson yields a plain `ArrayList` whose elements are `String` for a JSON array of
			// strings.
			menuItems = gsonDrawer.fromJson(menuNames, ArrayList.class);
			// Header row built from the stored street and postcode; the click listener ignores it.
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
			// `j` is the drawer index of the current key (header is 0), and `i` remembers where
			// `faq` landed so the adapter marks that row. For example, `["WASTE","faq"]` gives
			// `faq` at index 2, so `i` is 2.
			Integer i = 0;
			Integer j = 1;
			for(String menuItem: menuItems){
				if(menuItem.equals("faq") == true){
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
					mDrawerList.setItemChecked(j, true);
					i = j;
				}
				else if(menuItem.startsWith("EXTERNAL-MENU-LINK_")){
					String key = menuItem.substring(19);
					// External link rows are built from the `MenuLink` objects in the parsed data;
					// `selectItem` later looks up the same key to open its URL.
					MenuLink menu_link = gc.jo.getData().getInfo().getMenu_link(key);
					dataList.add(new DrawerItem(menu_link, R.drawable.menu_select));
				}
				else{
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
				}
				j++;
			}

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, i);
			mDrawerList.setAdapter(adapter);

			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close){
				@Override
				public void onDrawerClosed(View view) {
					// Invalidating the options menu on every open and close makes the activity
					// rebuild it through `onCreateOptionsMenu`.
					supportInvalidateOptionsMenu();
				}
	
				@Override
				public void onDrawerOpened(View drawerView) {
					supportInvalidateOptionsMenu();
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			mDrawerToggle.setDrawerIndicatorEnabled(true);
			mDrawerToggle.syncState();
			
	
			// Overrides the indicator colour that the toggle picked up from the theme.
			mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

			ImageView toolbarImage = toolbar.findViewById(R.id.toolbar_image);
			toolbarImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toolbar image goes to the home screen without `CLEAR_TOP`.
					startActivity(new Intent(thisActivity, PhoneTabUwAfval.class));
					thisActivity.finish();
					runAnimation();
				}
			});

			screenCustomization();
			((View) findViewById(R.id.underline)).setBackgroundColor(Color.parseColor(gc.customizationColor));
			
			/*PUSHNOTIFICATION ID*/

			regId = jo.getData().getInfo().getPushNotificationID();

			TextView overText = findViewById(R.id.overTitle);
			
			AfvalParser.setLayoutFont(gc.fontTitle, overText);

			
			// HTML fragment rendered in the web view below, with the style block in `text2`
			// prepended.
			String text = jo.getData().getOverafval().getData();

			WebView webview  = findViewById(R.id.webView1);
			webview.getSettings().setJavaScriptEnabled(true);
		
			String text2 = "<style type=\"text/css\"> @font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}" +
					"body {font-family: OpenSans-Light;}</style>";

			// The base URL points at the app's asset folder so the asset font referenced in the
			// style block, and any relative asset paths in the content, can load.
			webview.loadDataWithBaseURL("file:///android_asset/", text2+text, "text/html", "utf-8", "");
			webview.getSettings().setDefaultFontSize(14);
		}
	}
	
 @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // No menu resource is inflated, so this method adds no items to the action bar; returning
	    // true still lets the menu be displayed.
	    return true;
	}

	/**
	 * Filters out taps on the header row before delegating to `selectItem`, which expects
	 * positions starting at 1.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The first item is the address header, not a menu entry
			if(position != 0){
				selectItem(position);
			}

		}
	}

}
