/*
 * Shows a web ordering page inside a WebView, with a side drawer that leads to the other screens
 * of the app. onCreate first checks the "killedbyAndroid" flag in the "httpcontent" preferences:
 * if it is set, it clears it and sends the user to DeviceSelector; otherwise it builds the
 * toolbar, fills the drawer from the stored "menuNames" JSON list, and, when a network is present,
 * loads an address-based URL with a progress dialog. A drawer tap maps a row position to a menu
 * name and then to a ViewNames value, which picks the activity to start. onStop sets the killed
 * flag and onRestart and onDestroy clear it, so the flag survives only when the process dies while
 * the activity is stopped.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class TabAfvalShop extends AppCompatActivity {
	
	/**
	 * Application object that carries the parsed data (jo), theme values and alertContext; it is
	 * fetched again in onCreate, onResume and onPause.
	 */
	private GlobalClass gc;
	private GoogleMap mv;
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Gives the anonymous listeners and the drawer toggle a direct reference to this activity.
	 */
	Activity thisActivity = this;
	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;
	Gson gson = new Gson();
	private Context ctx;
	private SharedPreferences settings;
	Activity parentActivity;
	private LinearLayout mDotsLayout;
	ProgressDialog pd;
	Handler mHandler;
	/**
	 * Menu names decoded from the "menuNames" preference; drawer row n maps to menuItems index
	 * n-1, because row 0 is the address header.
	 */
	ArrayList<String> menuItems;
	/**
	 * Read from "showmapoverlay" (default true) in onCreate; fixPositioning unboxes it, so
	 * onCreate must run first.
	 */
	Boolean showOverlay;
	pushData pushDataEntries = new pushData();
	
	ListView listViewPushData;
	ListView mDrawerList;
	private ImageButton but_Logo;
	private Button but_gemeente;
	private Button but_uwAfval;
	private Button but_tips;
	private Button but_notificaties;
	private Button but_takepicture;
	WebView myWebView;
	
	JsonObject jo;
	
	public static final int LOOPS = 1;
	public static int PAGES;
	/**
	 * PAGES has no initializer, so it is 0 when this static field is computed, which makes
	 * FIRST_PAGE 0 * 1 / 2 = 0 whatever PAGES is set to later.
	 */
	public static final int FIRST_PAGE = PAGES * LOOPS / 2;
	
	public static final float BIG_SCALE = 1.0f;
	public static final float SMALL_SCALE = 0.7f;
	/**
	 * 1.0f - 0.7f, about 0.3f.
	 */
	public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
	
	public MyPagerAdapter adapterCarousel;
	public ViewPager pager;
	
	/**
	 * Used after finish() on the back path; overridePendingTransition only takes effect right
	 * after startActivity or finish.
	 */
	private void runFadeOutAnimation() {
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
	
	private void runAnimation() {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	/**
	 * Shifts views laid out for a 1280 dp wide canvas so they stay centered: with widthPixels 720
	 * and density 2, widthMap is 360 dp, positioniconx is (1280 - 360) / 2 = 460 dp and shiftPx is
	 * 920 px. It needs gc and showOverlay, so it can only run after onCreate has set them.
	 */
	public void fixPositioning() {
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthMap = (int) (metrics.widthPixels / metrics.density);
		int positioniconx = (int) ((1280 - widthMap) / 2);
		int shiftPx = (int) (positioniconx * metrics.density);

		DrawerLayout dl = findViewById(R.id.drawer_layout);
		dl.setBackgroundDrawable(gc.background);
		
		View line = findViewById(R.id.line1);
		AbsoluteLayout.LayoutParams parms = (AbsoluteLayout.LayoutParams) line.getLayoutParams();
		// AbsoluteLayout positions are absolute pixels, so the shift is subtracted from the
		// current x and then written back through setLayoutParams.
		parms.x = parms.x - shiftPx; line.setLayoutParams(parms);
		line.setBackgroundColor(Color.parseColor(gc.customizationColor));
		
		TextView mapTxt = findViewById(R.id.mapOverlayText);
		
		parms = (AbsoluteLayout.LayoutParams) mapTxt.getLayoutParams();
		parms.x = parms.x - shiftPx;
		// The label also moves up by 10 dip, converted to pixels by AfvalParser.intToDip.
		parms.y = parms.y - AfvalParser.intToDip(getApplicationContext(),10);
		mapTxt.setLayoutParams(parms);
		
		mapTxt.setText(Translate.getTranslation(this, "MAPLABEL"));
		if (!showOverlay)
			mapTxt.setVisibility(View.GONE);
		AfvalParser.setLayoutFont(gc.fontText,mapTxt);
	}
	
	/**
	 * The drawer toggle gets the event first so the home/up button opens the drawer; the two
	 * handled items each start another screen and finish this one.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action buttons
		switch (item.getItemId()) {
		case R.id.action_faq:
			Intent intent = new Intent(this, TabOver.class);
			startActivity(intent);
			thisActivity.finish();
			runAnimation();
			return true;
		case R.id.menu_settings:
			Log.i("ActionBar", "Settings!");
			intent = new Intent(this, TabNotifications.class);
			startActivity(intent);
			thisActivity.finish();
			runAnimation();
			return true;
			
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	// The menu enum
	private enum ViewNames {
		/**
		 * Constants must match the stored menu names exactly, because valueOf is case-sensitive;
		 * LINK is the fallback for names that are not constants.
		 */
		home, LINK, uwafval, uwgemeente, news, afvalabc, lastmessages, scheidingsinfo, afvalshop, tips, sendtip, diftar, over, takepicture, notifications, faq, close
	}
	
	// The click listener for ListView in the navigation drawer
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row 0 is the street/postcode header built in onCreate and does nothing.
			if (position != 0)
				selectItem(position);
		}
	}
	
	/** Opens the screen or link that belongs to the chosen drawer entry */
	private void selectItem(int position) {
		// Counts from 1 through menuItems until the count equals the tapped position, so position
		// 3 selects menuItems.get(2).
		int teller = 1;
		String eNum = "";
		String optionalArgument = "";
		for (String menuItem : menuItems) {
			if (teller == position) {
				eNum = menuItem;
				break;
			} else {
				teller++;
			}
		}
		// valueOf throws for names that are not constants; such names are treated as external
		// links, and substring(19) removes the 19-character "EXTERNAL-MENU-LINK_" prefix to leave
		// the link id.
		try {
			ViewNames vn = ViewNames.valueOf(eNum);
		} catch (Exception e) {
			eNum = "LINK";
			optionalArgument = menuItems.get((teller - 1)).substring(19);
		}
		// Screen entries start their activity with CLEAR_TOP, finish this one and suppress the
		// transition; afvalshop opens a new instance of this same class.
		switch (ViewNames.valueOf(eNum)) {
		case notifications:
			Intent intent = new Intent(thisActivity, TabNotifications.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent);
			thisActivity.finish();
			runAnimation();
			break;
		case home:
			intent = new Intent(thisActivity, TabMain.class);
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
		// afvalabc, diftar and scheidingsinfo all open TabUwAfval, told apart by a flag extra and
		// a WasteType extra ("" or "-1").
		case afvalabc:
			intent = new Intent(thisActivity, TabUwAfval.class);
			Bundle extra = new Bundle();
			extra.putString("AfvalAbcFlag", "1");
			extra.putString("WasteType", "");
			intent.putExtras(extra);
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
		case diftar:
			intent = new Intent(thisActivity, TabUwAfval.class);
			extra = new Bundle();
			extra.putString("DiftarFlag", "1");
			extra.putString("WasteType", "");
			intent.putExtras(extra);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent);
			thisActivity.finish();
			runAnimation();
			break;
		case uwafval:
			intent = new Intent(thisActivity, TabUwAfval.class);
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
		case sendtip:
		case tips:
			intent = new Intent(thisActivity, TabTips.class);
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
		case uwgemeente:
			intent = new Intent(thisActivity, TabUwGemeente.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent);
			thisActivity.finish();
			runAnimation();
			break;
		case LINK:
			// The id is looked up in the parsed data; if no MenuLink is found nothing happens.
			// Otherwise the link opens in an external viewer and this activity stays open.
			MenuLink ml = gc.jo.getData().getInfo().getMenu_link(optionalArgument);
			if (ml != null) {
				Intent iLink = new Intent(Intent.ACTION_VIEW, Uri.parse(ml.getLink()));
				startActivity(iLink);
			}
			break;
		case afvalshop:
			intent = new Intent(thisActivity, TabAfvalShop.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent);
			thisActivity.finish();
			runAnimation();
			break;
		case scheidingsinfo:
			intent = new Intent(thisActivity, TabUwAfval.class);
			extra = new Bundle();
			extra.putString("ScheidingsinfoFlag", "1");
			extra.putString("WasteType", "-1");
			intent.putExtras(extra);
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
			
		case close:
			// System.exit ends the whole process right after finish, so no later lifecycle code is
			// reached.
			finish();
			System.exit(0);
		default:
			break;
		}
		
		// mark the selected item, then close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// The title is kept and passed to the support action bar, although onCreate turns off
		// title display.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}
	
	/**
	 * Maps a menu name to its translation key. valueOf throws for names outside the enum, so
	 * onCreate sends only plain names here and handles link entries separately; LINK has no case
	 * and gives "".
	 */
	public String toLangKey(String input) {
		String drawerEntry = "";
		switch (ViewNames.valueOf(input)) {
		case faq:
			drawerEntry = "FAQ_WEB";
			break;
		case over:
			drawerEntry = "FAQ";
			break;
		case news:
			drawerEntry = "NEWS";
			break;
		case home:
			drawerEntry = "HOME";
			break;
		case uwgemeente:
			drawerEntry = "COMMUNITY";
			break;
		case afvalabc:
			drawerEntry = "AFVALABC";
			break;
		case afvalshop:
			drawerEntry = "BESTELLEN";
			break;
		case tips:
			drawerEntry = "TIPS_HOME";
			break;
		case sendtip:
			drawerEntry = "SEND_TIPS";
			break;
		case takepicture:
			drawerEntry = "REPORT_GARBAGE_TITLE";
			break;
		case uwafval:
			drawerEntry = "MONTHLY_VIEW";
			break;
		case notifications:
			drawerEntry = "SETTINGS";
			break;
		case lastmessages:
			drawerEntry = "PUSH_TITLE";
			break;
		case scheidingsinfo:
			drawerEntry = "INFORMATION_TITLE";
			break;
		case diftar:
			drawerEntry = "DIFTAR";
			break;
		case close:
			drawerEntry = "CLOSE";
			break;
		}
		return drawerEntry;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The toggle is synced here because the drawer's open state is restored before
		// onPostCreate.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has been called.
		mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume() {
		// Marks the app as in the foreground and stores this activity in gc.alertContext; onPause
		// reverses both.
		super.onResume();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", true);
		editor.commit();
		gc = (GlobalClass) getApplication();
		gc.alertContext = this;
	}
	
	@Override
	public void onPause() {
		// Cleared before super.onPause so the flag and alertContext are reset as soon as the
		// activity leaves the foreground.
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", false);
		editor.commit();
		gc = (GlobalClass) getApplication();
		gc.alertContext = null;
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// Check if webview can go back a page in history
		if (myWebView.canGoBack()) {
			myWebView.goBack();
		} else {
			// Set the from_back variable to true
			SharedPreferences.Editor editor = settings.edit();
			// Sets "fromBack" before returning to TabMain with the fade transition; settings was
			// already loaded in onCreate and onResume.
			editor.putBoolean("fromBack", true);
			editor.commit();
			// Go back to Activity main
			Intent myIntent = new Intent(this, TabMain.class);
			startActivity(myIntent);
			finish();
			runFadeOutAnimation();
		}
	}
	
	@Override
	public void onDestroy() {
		// The dialog is dismissed before the activity goes away, because hide() in onPageFinished
		// keeps it attached to the window.
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		// A normal destroy clears the flag, so the next onCreate does not send the user to
		// DeviceSelector.
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	/**
	 * Sets the flag whenever the activity stops; onRestart or onDestroy clears it again, so it is
	 * still true only if the process was killed in between.
	 */
	public void onStop() {
		super.onStop();
		// The activity is no longer visible (it is now "stopped")
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		// The activity is being restarted after having been stopped,
		// so it was not killed by Android.
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	/**
	 * Every branch depends on the killed flag left by the previous run; the WebView, drawer and
	 * dialog are only set up in the else branch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("httpcontent", 0);
		// If the app was killed by Android, redirect to the DeviceSelector
		if (settings.getBoolean("killedbyAndroid", false)) {
			// The flag is cleared before redirecting, so the redirect happens only once after a
			// kill.
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			Intent myIntent = new Intent(this, DeviceSelector.class);
			startActivity(myIntent);
			finish();
		} else {
			// Application not killed by Android, proceed as usual
			gc = (GlobalClass) getApplication();
			setContentView(R.layout.tab_afvalshop);
			
			Toolbar toolbar = findViewById(R.id.toolbar);
			
			setSupportActionBar(toolbar);
			
			ctx = this;
			parentActivity = this;
			mHandler = new Handler() {
			};
			
			String urlString = Translate.getTranslation(this, "globalnew");
			// The instance is not stored, so its constructor is the only thing that has an effect.
			new HttpSpul(urlString);
			
			jo = gc.jo;
			showOverlay = settings.getBoolean("showmapoverlay", true);
			
			AfvalParser.setStatusBarColor(thisActivity, gc);
			
			View underline = findViewById(R.id.underline);
			((View) underline).setBackgroundColor(Color.parseColor(gc.customizationColor));
			
			dataList = new ArrayList<DrawerItem>();
			
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = findViewById(R.id.drawer_layout);
			mDrawerList = findViewById(R.id.left_drawer);
			
			String newDrawer = settings.getString("menuList", "");
			String newMenuList = settings.getString("menuNames", "");
			Gson g = new GsonBuilder().create();
			// Gson decodes into a raw ArrayList, and the drawer loop then reads its elements as
			// strings.
			menuItems = g.fromJson(newMenuList, ArrayList.class);
			
			int index = 1;
			int active_item = 0;
			String drawerText = "";
			// Header row at position 0, which is why index starts at 1 below.
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
			for (String menuStringItem : menuItems) {
				// The entry for this screen gets the dot icon, and its position becomes
				// active_item, which the adapter uses to mark the current screen.
				if (menuStringItem.equals("afvalshop")) {
					drawerText = Translate.getTranslation(this, toLangKey(menuStringItem));
					dataList.add(new DrawerItem(drawerText, R.drawable.menu_select_dot));
					active_item = index;
				} else if (menuStringItem.startsWith("EXTERNAL-MENU-LINK_")) {					
					// Link entries build their row from the MenuLink found under the id that
					// follows the prefix.
					MenuLink ml = gc.jo.getData().getInfo().getMenu_link(menuStringItem.substring(19));
					dataList.add(new DrawerItem(ml, R.drawable.menu_select));
				} else {
					drawerText = Translate.getTranslation(this, toLangKey(menuStringItem));
					dataList.add(new DrawerItem(drawerText, R.drawable.menu_select));
				}
				index++;
			}
			
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			
			// Set drawerlist click listener, a custom adapter creates the list from dataList
			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, active_item);
			mDrawerList.setAdapter(adapter);
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
			// Activating the slide out menu
			mDrawerToggle = new ActionBarDrawerToggle(
				this, 				/* host Activity */
				mDrawerLayout, 		/* DrawerLayout object */
				toolbar, 			/* Toolbar */
				R.string.drawer_open, /* "open drawer" description for accessibility */
				R.string.drawer_close /* "close drawer" description for accessibility */
			) {
				@Override
				public void onDrawerClosed(View drawerView) {
					// Both drawer callbacks invalidate the options menu so the action bar is
					// rebuilt for the new drawer state.
					supportInvalidateOptionsMenu();
				}
				
				@Override
				public void onDrawerOpened(View drawerView) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					View activeView = thisActivity.getCurrentFocus();
					if (activeView != null)
						inputMethodManager.hideSoftInputFromWindow(activeView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // This will close keyboard if it was opened when clicking
					// to open the drawer (but does not close keyboard when text was being typed)
					supportInvalidateOptionsMenu();
				}
			};
			// Set the drawer toggle as the DrawerListener
			mDrawerLayout.setDrawerListener(mDrawerToggle);			
			mDrawerToggle.setDrawerIndicatorEnabled(true);
			
			mDrawerToggle.syncState();

			// The toggle is recolored after syncState, and only the arrow drawable is changed.
			mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));
			// Done activating slide out menu
			
			ImageView imageView = toolbar.findViewById(R.id.toolbar_image);
			// The toolbar image returns to TabMain without CLEAR_TOP and finishes this screen.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(thisActivity, TabMain.class);
					thisActivity.startActivity(intent);
					thisActivity.finish();
					runAnimation();
				}
			});
			// Activate WebView and loadUrl built from the address data
			myWebView = findViewById(R.id.content);
			
			// Get textview behind webview
			LinearLayout relLoader = findViewById(R.id.linearLayoutEmptyData);
			TextView txtWebView = findViewById(R.id.afvalshopEmptyData);
			// With no active network the empty-data layout is shown instead of the WebView, and no
			// URL is loaded.
			if (!checkCon(ctx)) {
				relLoader.setVisibility(View.VISIBLE);
				myWebView.setVisibility(View.INVISIBLE);
			} else {
				Info info = jo.getData().getInfo();
				
				String afvalshopUrl = Translate.getTranslation(this, "afvalshopWebsite");
				String postcode = info.getPostcode();
				String language = settings.getString("langs", "nl").toLowerCase();
				String huisnummer = info.getHuisnummer();
				String huisletter = info.getLetter();
				// The path is built from the address; for language "nl", postcode "1234AB", number
				// "5" and no letter it becomes base + "nl/1234AB/5/bestellen?isApp=1". The
				// language comes from the "langs" preference (default "nl") and is lowercased.
				String url = afvalshopUrl + language + "/" + postcode + "/" + huisnummer;
				// The letter segment is added only when it is non-empty, so an address without a
				// letter has no extra slash.
				if (huisletter.length() > 0) {
					url = url + "/" + huisletter;
				}
				url = url + "/bestellen" + "?isApp=1";
				
				// The dialog cannot be canceled by the user; the page callbacks below show and
				// hide it.
				pd = new ProgressDialog(this, R.style.Theme_CustomProgressDialog);
				pd.setMessage(ctx.getString(R.string.LOADING));
				pd.setIndeterminate(true);
				pd.setCancelable(false);
				
				myWebView.setWebChromeClient(new WebChromeClient());
				myWebView.setWebViewClient(new WebViewClient());
				myWebView.getSettings().setJavaScriptEnabled(true);
				myWebView.getSettings().setLoadWithOverviewMode(true);
				myWebView.getSettings().setUseWideViewPort(true);
				myWebView.setVerticalScrollBarEnabled(true);
				myWebView.getSettings().setAppCacheEnabled(false);
				myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				// Downloads are not handled in the WebView but are passed to an external app as an
				// ACTION_VIEW intent.
				myWebView.setDownloadListener(
				new DownloadListener() {
					@Override
					public void onDownloadStart(String url, String userAgent,
												String contentDisposition, String mimetype,
												long contentLength) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				});

				myWebView.loadUrl(url);
				
				// Show webview
				myWebView.setVisibility(View.VISIBLE);
				// Hide empty data textfield
				relLoader.setVisibility(View.GONE);

				// Replaces the plain client set above with one that also drives the progress
				// dialog and the error view.
				myWebView.setWebViewClient(new WebViewClient() {

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						// Show textview,
						relLoader.setVisibility(View.VISIBLE);
						// Hide webview
						myWebView.setVisibility(View.INVISIBLE);

						Resources res = getResources();
						Drawable d = res.getDrawable(R.drawable.afvalwijzerback);
						mDrawerLayout.setBackground(d);
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						// isFinishing is checked because showing a dialog on a finishing activity
						// can fail when its window is already gone.
						if (!pd.isShowing() && !isFinishing()) {
							pd.show();
						}
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						// hide() rather than dismiss(), so the same dialog is shown again on the
						// next page start.
						if (pd.isShowing()) {
							pd.hide();
						}
					}
				});
				
				// A white background is set while the WebView is showing.
				mDrawerLayout.setBackgroundColor(Color.WHITE);
			}
		}
	}
	
	public boolean checkCon(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nf = cm.getActiveNetworkInfo();
		// Returns true whenever an active network object exists; its connection state is not
		// checked.
		return nf != null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so this activity adds no items of its own to the
		// options menu.
		return true;
	}
}
