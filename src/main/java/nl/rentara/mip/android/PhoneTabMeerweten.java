/*
 * An Android screen that shows HTML content taken from the application's shared JSON data (gc.jo)
 * in a WebView, inside a side navigation drawer. onCreate decodes the ordered menu names saved as
 * JSON in the "httpcontent" preferences and builds the drawer rows from them. A tap on a row goes
 * to selectItem, which turns the row position back into a menu name and starts the matching
 * activity. The lifecycle methods share a "killedbyAndroid" flag in those preferences. onStop sets
 * it, and onRestart and onDestroy clear it. If onCreate finds it still set, it redirects to
 * DeviceSelector instead of building the screen.
 */
package nl.rentara.mip.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.List;

/**
 * Suppresses the lint warning raised because JavaScript is enabled on the WebView in onCreate.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PhoneTabMeerweten extends AppCompatActivity {

	private NavigationDrawerSetup navigationDrawer;
	private ListView mDrawerList;
	private DrawerLayout mDrawerLayout;

	private ActionBar actionBar;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private ImageButton but_back, but_sett;
	private Button b_resetPostcode;
	/**
	 * Menu names in drawer order, decoded from the "menuNames" preference; entry k (0-based) is
	 * shown at drawer row k+1, because row 0 is the address header.
	 */
	ArrayList<String> menuItems;
	private JsonObject jo;
	Handler mHandler;
	private Activity ctx;
	private String regId;
	private GlobalClass gc;
	/**
	 * Lets the anonymous listeners below start activities and finish this one, since inside them
	 * "this" is the listener.
	 */
	Activity thisActivity = this;
	private SharedPreferences settings;

	/**
	 * Constant names must match the stored menu strings exactly, because valueOf is
	 * case-sensitive; LINK is never stored but is substituted for external link entries in
	 * selectItem.
	 */
	private enum ViewNames {
		WASTE, LINK, maandoverzicht, scheidingsinfo, afvalabc, lastmessages, afvalshop, uwgemeente, mededelingen, tips, sendtip, diftar, takepicture, locations, meerweten, settings, faq, close
	}

	@SuppressLint("Override")
	@Override
	public void onBackPressed() {
		// Back returns to PhoneTabUwAfval instead of the previous activity, and this screen
		// finishes so it is not kept on the stack.
		Intent intent = new Intent(this, PhoneTabUwAfval.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		runAnimation();
	}

	List<DrawerItem> dataList;
	CustomDrawerAdapter adapter;

	private void runAnimation() {
		// Uses the same no-animation resource for enter and exit; it is called right after
		// startActivity/finish so that switch has no transition.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	/**
	 * Needs gc assigned and the layout inflated, so onCreate calls it only after both;
	 * Color.parseColor throws IllegalArgumentException if customizationColor is not a valid colour
	 * string.
	 */
	private void screenCustomization() {

		((LinearLayout) findViewById(R.id.linearLayout1)).setBackgroundDrawable(gc.background);
		((LinearLayout) findViewById(R.id.absolutelayout2)).setBackgroundDrawable(gc.login_content);

		((TextView) findViewById(R.id.meerwetenTitle)).setText(Translate.getTranslation(this, "QUESTIONS"));
		findViewById(R.id.line1).setBackgroundColor(Color.parseColor(gc.customizationColor));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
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
			// Ids not handled above fall through to the default AppCompat handling.
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Position 0 is the street/postcode header row, so taps on it are ignored.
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
	 * Counts from 1 to match the header offset, e.g. position 3 selects menuItems entry index 2.
	 */
	private void selectItem(int position) {
		int i = 1;
		String temp = "", temp2 = "";
		for (String s : menuItems) {
			if (i == position) {
				temp = s;
				break;
			}
			i++;
		}
		// entries that are no view name are external menu links
		try {
			ViewNames.valueOf(temp);
		} catch (Exception e) {
			// Strips the 19-character "EXTERNAL-MENU-LINK_" prefix that onCreate also strips, so
			// "EXTERNAL-MENU-LINK_42" leaves the key "42" for getMenu_link.
			temp2 = temp.substring(19);
			temp = "LINK";
		}
		// This second valueOf succeeds, because temp is now either a real view name or "LINK".
		ViewNames v = ViewNames.valueOf(temp);
		switch (v) {
			case WASTE:
				Intent intent = new Intent(this, PhoneTabUwAfval.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case LINK:


				// The link opens in an external viewer while this activity stays open, so the user
				// comes back here; a key with no matching MenuLink does nothing.
				MenuLink ml = gc.jo.getData().getInfo().getMenu_link(temp2);
				if (ml != null) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ml.getLink())));
				}
				break;
			case maandoverzicht:
				intent = new Intent(this, PhoneMaandoverzicht.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case diftar:
				intent = new Intent(this, PhoneDiftar.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case afvalabc:
				intent = new Intent(this, AfvalAbcView.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case afvalshop:
				intent = new Intent(this, PhoneAfvalShop.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case lastmessages:
				intent = new Intent(this, PhoneLastMessages.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case scheidingsinfo:
				intent = new Intent(this, PhoneScheidingsinfo.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case uwgemeente:
				intent = new Intent(this, PhoneUwGemeente.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case mededelingen:
				intent = new Intent(this, PhoneMededelingen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case tips:
				intent = new Intent(this, PhoneTabTips.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case takepicture:
				intent = new Intent(this, PhoneTakePicture.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case locations:
				intent = new Intent(this, PhoneLocations.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case sendtip:
				intent = new Intent(thisActivity, PhoneSendTip.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(intent);
				finish();
				runAnimation();
				break;
			case meerweten:
				// Selecting this screen's own entry relaunches it as a fresh instance.
				intent = new Intent(this, PhoneTabMeerweten.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case settings:
				intent = new Intent(this, PhoneNotificaties.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case faq:
				intent = new Intent(this, PhoneTabAfvalwijzer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				runAnimation();
				break;
			case close:
				finish();
				// Ends the process, so the drawer update below is never reached for this entry.
				System.exit(0);
		}
		// update selected item, then close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		// The title is kept but is not shown, because onCreate turns off title display on the
		// action bar.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	/**
	 * Maps a menu name to the key passed to Translate.getTranslation; LINK yields "", and any name
	 * that is not a ViewNames constant throws IllegalArgumentException from valueOf.
	 */
	public String toLangKey(String menuName) {
		String res = "";
		ViewNames v = ViewNames.valueOf(menuName);
		switch (v) {
			case WASTE:
				res = "HOME";
				break;
			case maandoverzicht:
				res = "MONTHLY_VIEW";
				break;
			case diftar:
				res = "DIFTAR";
				break;
			case afvalabc:
				res = "AFVALABC";
				break;
			case afvalshop:
				res = "BESTELLEN";
				break;
			case lastmessages:
				res = "PUSH_TITLE";
				break;
			case scheidingsinfo:
				res = "INFORMATION_TITLE";
				break;
			case uwgemeente:
				res = "COMMUNITY";
				break;
			case mededelingen:
				res = "NEWS";
				break;
			case tips:
				res = "TIPS_HOME";
				break;
			case takepicture:
				res = "REPORT_GARBAGE_TITLE";
				break;
			case locations:
				res = "GPS";
				break;
			case sendtip:
				res = "SEND_TIPS";
				break;
			case meerweten:
				res = "QUESTIONS";
				break;
			case settings:
				res = "SETTINGS";
				break;
			case faq:
				res = "FAQ_WEB";
				break;
			case close:
				res = "CLOSE";
				break;
			case LINK:
				break;
		}
		return res;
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A normal finish clears the flag set in onStop, so the next onCreate does not treat it as
		// a kill.
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	@Override
	public void onStop() {
		super.onStop();
		// If the process dies while stopped, this true value persists and the next onCreate
		// redirects; a normal return clears it again in onRestart.
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check if the app was killed by android
		settings = getSharedPreferences("httpcontent", 0);
		// On a detected kill, the flag is reset first so the redirect happens only once, and the
		// whole screen setup in the else branch is skipped.
		if (settings.getBoolean("killedbyAndroid", false) == true) {

			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();

			startActivity(new Intent(this, DeviceSelector.class));
			finish();
		} else {
			setContentView(R.layout.phonetab_meerweten);

			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			gc = (GlobalClass) this.getApplication();

			mHandler = new Handler() {
			};
			ctx = this;

			Gson gson = new Gson();
			jo = gc.jo;


			AfvalParser.setStatusBarColor(thisActivity, gc);


			dataList = new ArrayList<DrawerItem>();
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = findViewById(R.id.drawer_layout);
			mDrawerList = findViewById(R.id.left_drawer);

			String json = settings.getString("menuList", "");
			String json2 = settings.getString("menuNames", "");

			Gson gson2 = new GsonBuilder().create();
			// Gson is given the raw ArrayList class; the loop below then reads each element as a
			// String, so the stored JSON must be an array of strings.
			menuItems = gson2.fromJson(json2, ArrayList.class);

			// Row 0 is the address header, which is why drawer positions for menu entries start at
			// 1.
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

			// i tracks the drawer row of each entry, e.g. ["WASTE","meerweten"] gives the rows
			// header, WASTE and meerweten, so selectedItem becomes 2 and that row gets the dot
			// icon.
			int i = 1;
			int selectedItem = 0;
			for (String s : menuItems) {
				if (s.equals("meerweten")) {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(s)), R.drawable.menu_select_dot));
					selectedItem = i;
					mDrawerList.setItemChecked(i, true);
				} else if (s.startsWith("EXTERNAL-MENU-LINK_")) {
					// External links are shown from their MenuLink object, looked up by the key
					// after the same 19-character prefix.
					String temp2 = s.substring(19);
					MenuLink m = gc.jo.getData().getInfo().getMenu_link(temp2);
					dataList.add(new DrawerItem(m, R.drawable.menu_select));
				} else {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(s)), R.drawable.menu_select));
				}
				i++;
			}
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selectedItem);

			mDrawerList.setAdapter(adapter);

			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

			// ActionBarDrawerToggle ties together the the proper interactions
			// between the sliding drawer and the action bar app icon
			mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
					mDrawerLayout, /* DrawerLayout object */
					toolbar, /* Toolbar */
					R.string.drawer_open, /* "open drawer" description */
					R.string.drawer_close /* "close drawer" description */
			) {

				// Invalidating the options menu makes onCreateOptionsMenu run again when the
				// drawer closes or opens.
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu();
				}

				public void onDrawerOpened(View drawerView) {
					supportInvalidateOptionsMenu();
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			mDrawerToggle.setDrawerIndicatorEnabled(true);
			mDrawerToggle.syncState();
			// Colours the hamburger/arrow icon; getResources().getColor(int) is the older
			// single-argument form.
			mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

			ImageView toolbar_image = toolbar.findViewById(R.id.toolbar_image);

			// The toolbar image goes home to PhoneTabUwAfval but, unlike the back button, adds no
			// CLEAR_TOP flag.
			toolbar_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(thisActivity, PhoneTabUwAfval.class);
					startActivity(intent);
					thisActivity.finish();
					runAnimation();
				}
			});

			screenCustomization();
			findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));

			regId = jo.getData().getInfo().getPushNotificationID();

			TextView title = findViewById(R.id.meerwetenTitle);
			AfvalParser.setLayoutFont(gc.fontTitle, title);

			// HTML body text comes from the shared JSON data; the WebView below prefixes it with a
			// style block.
			String htmlWebsiteDeveloper = jo.getData().getMeerweten().getData();

			WebView webView = findViewById(R.id.webView1);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadDataWithBaseURL("file:///android_asset/", "<style type=\"text/css\"> @font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}body {font-family: OpenSans-Light;}</style>" + htmlWebsiteDeveloper, "text/html", "utf-8", "");
			webView.getSettings().setDefaultFontSize(14);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu resource, so the options menu shown has no items;
		// the drawer toggle still gets home presses through onOptionsItemSelected.
		return true;
	}
}
