/*
 * Shows the municipality screen: a navigation drawer built from menu names stored in preferences,
 * a swipeable gallery of announcements filtered by start and expiration date with one dot per
 * item, up to three buttons that each load one municipality entry as HTML into a web view, and a
 * map centred on the stored address. onCreate reads all content from the application-wide
 * GlobalClass data. onResume then clicks the first button to fill the web view. Lifecycle
 * callbacks write foreground and restart flags into the "httpcontent" preferences, and onCreate
 * reads one of them to decide whether to build the screen at all. Drawer and gallery taps start
 * other activities and finish this one.
 */
package nl.rentara.mip.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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

public class TabUwGemeente extends AppCompatActivity {

	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	CustomDrawerAdapter adapter;

	/**
	 * Drawer rows. Index 0 is the address header, so row n corresponds to menuItems entry n-1.
	 */
	List<DrawerItem> dataList;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	/**
	 * Menu names decoded from the "menuNames" preference. Their order is the drawer order, and
	 * selectItem maps a tapped row back into this list.
	 */
	ArrayList<String> menuItems;

	GlobalClass gc;
	JsonObject jo;
	/**
	 * Municipality entries. Index 0, 1 and 2 feed the welcome, contact and extra buttons
	 * respectively.
	 */
	List<GemeenteEntry> gemeente;
	Handler mHandler;
	Activity thisActivity = this;
	Gson gson = new Gson();
	Context parentActivity;
	TextView arrow;

	MyWebView content;
	TextView title;

	private GoogleMap mv;

	private Button but_welcome;
	private Button but_contact;
	private Button but_extra;
	private ImageButton but_Logo;
	private Button but_tips;
	private Button but_notificaties;
	private Button but_takepicture;
	private Button but_uwAfval;
	AfvalParser parser;
	private Button but_over;
	MyGallerySteps gallery;

	private SharedPreferences settings;
	/**
	 * Read from "showmapoverlay" with default true. fixPositioning hides the overlay image and
	 * text when it is false, so it must be set before that call.
	 */
	Boolean showOverlay;

	MyGallerySteps galleryTips;
	MyGallerySteps galleryMededelingen;


	private int mDotsCount;
	/**
	 * Static, so it is shared by every instance of this activity. Each onCreate replaces it with
	 * one TextView per gallery item, and the selection listener indexes it by gallery position.
	 */
	static TextView[] mDotsText;
	private LinearLayout mDotsLayout;

	/**
	 * All announcements from the data. The second list holds only the currently active ones, and
	 * both the gallery adapter and its getView read that second list.
	 */
	private List<MededelingenEntry> typesListMededelingen = new ArrayList<>();
	private List<MededelingenEntry> DateCheckedListMededelingen = new ArrayList<>();

	/**
	 * Called right after startActivity and finish so the fade animations replace the default
	 * transition when going back to TabMain.
	 */
	private void runFadeOutAnimation(){
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	/**
	 * Constants are matched with valueOf against stored menu names, so their spelling and case
	 * must equal the stored strings. LINK has no stored name; selectItem substitutes it for
	 * external menu links.
	 */
	private enum ViewNames {
		home,
		LINK,
		uwafval,
		uwgemeente,
		news,
		afvalabc,
		lastmessages,
		scheidingsinfo,
		afvalshop,
		tips,
		sendtip,
		diftar,
		over,
		takepicture,
		notifications,
		faq,
		close,

	}

	/**
	 * Matched against an entry's button title after lower-casing. A title that lower-cases to any
	 * other string makes valueOf throw IllegalArgumentException.
	 */
	private enum ViewButtons {
		contact,
		welkom,
		informatie,
	}

	/**
	 * Labels the welcome button by the first entry's button title, not by its slot, so a first
	 * entry titled "Contact" shows the translated CONTACT label. A click loads that entry's HTML
	 * and title and highlights only this button. Requires at least one entry.
	 */
	public void addListenerOnWelcomeButton() {
		// Select good button (android language disable)
		ViewButtons text_button = ViewButtons.valueOf(gemeente.get(0).getButtonTitle().toLowerCase());
		switch (text_button) {
			case contact:
				but_welcome.setText(Translate.getTranslation(this, "CONTACT"));
				break;
			case welkom:
				but_welcome.setText(Translate.getTranslation(this, "WELCOME"));
				break;
			case informatie:
				but_welcome.setText(Translate.getTranslation(this, "EXTRA_INFORMATION"));
				break;
			default:
				break;
		}

		AfvalParser.setLayoutFont(gc.fontButton, but_welcome);
		but_welcome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String header = "";
				if (null != gemeente && !gemeente.equals("")) {
					header = "<style type=\"text/css\"> @font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}" +
							"body {font-family: OpenSans-Light;}</style>";
				}
				content.loadDataWithBaseURL("file:///android_asset/", header + gemeente.get(0).getText(), "text/html", "utf-8", "");
				title.setText(gemeente.get(0).getTitle());
				but_welcome.setBackgroundResource(R.drawable.buttonselected);
				but_contact.setBackgroundResource(R.drawable.buttonnonselected);
				but_extra.setBackgroundResource(R.drawable.buttonnonselected);
			}

		});

	}

	/**
	 * Same as the welcome button, but for the second entry (index 1), with Roboto-Light as the
	 * page font. Requires at least two entries.
	 */
	public void addListenerOnContactButton() {
		// Select good button (android language disable)
		ViewButtons text_button = ViewButtons.valueOf(gemeente.get(1).getButtonTitle().toLowerCase());
		switch (text_button) {
			case contact:
				but_contact.setText(Translate.getTranslation(this, "CONTACT"));
				break;
			case welkom:
				but_contact.setText(Translate.getTranslation(this, "WELCOME"));
				break;
			case informatie:
				but_contact.setText(Translate.getTranslation(this, "EXTRA_INFORMATION"));
				break;
			default:
				break;
		}

		AfvalParser.setLayoutFont(gc.fontButton, but_contact);
		but_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String header = "";
				if (null != gemeente && !gemeente.equals("")) {
					header = "<style type=\"text/css\"> @font-face { font-family: Roboto-Light; src: url(\"file:///android_asset/fonts/Roboto-Light.ttf\")}" +
							"body {font-family: Roboto-Light;}</style>";
				}
				content.loadDataWithBaseURL("file:///android_asset/", header + gemeente.get(1).getText(), "text/html", "utf-8", "");
				title.setText(gemeente.get(1).getTitle());
				but_welcome.setBackgroundResource(R.drawable.buttonnonselected);
				but_contact.setBackgroundResource(R.drawable.buttonselected);
				but_extra.setBackgroundResource(R.drawable.buttonnonselected);
			}

		});

	}


	/**
	 * Same as the welcome button, but for the third entry (index 2). Requires three entries.
	 */
	public void addListenerOnAdditionalInformationButton() {
		// Select good button (android language disable)
		ViewButtons text_button = ViewButtons.valueOf(gemeente.get(2).getButtonTitle().toLowerCase());
		switch (text_button) {
			case contact:
				but_extra.setText(Translate.getTranslation(this, "CONTACT"));
				break;
			case welkom:
				but_extra.setText(Translate.getTranslation(this, "WELCOME"));
				break;
			case informatie:
				but_extra.setText(Translate.getTranslation(this, "EXTRA_INFORMATION"));
				break;
			default:
				break;
		}

		AfvalParser.setLayoutFont(gc.fontButton, but_extra);
		but_extra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String header = "";
				if (null != gemeente && !gemeente.equals("")) {
					header = "<style type=\"text/css\"> @font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}" +
							"body {font-family: OpenSans-Light;}</style>";
				}
				content.loadDataWithBaseURL("file:///android_asset/", header + gemeente.get(2).getText(), "text/html", "utf-8", "");
				title.setText(gemeente.get(2).getTitle());
				but_welcome.setBackgroundResource(R.drawable.buttonnonselected);
				but_contact.setBackgroundResource(R.drawable.buttonnonselected);
				but_extra.setBackgroundResource(R.drawable.buttonselected);
			}

		});

	}

	/**
	 * The layout places views with AbsoluteLayout coordinates laid out for a 1280 dp wide screen.
	 * This method shifts every view left by half the width difference, converted to pixels, and
	 * moves most of them up by intToDip(10). It also applies the global background, translated
	 * labels and customization colour. It must run after setContentView and after showOverlay is
	 * read.
	 */
	public void fixPositioning() {
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);

		int originalWidth = 1280;
		int currentWidth = display.widthPixels;
		float density = display.density;

		currentWidth = (int) (currentWidth / density);
		// Example: a 1080 px screen at density 2.625 is (int)(1080/2.625) = 411 dp wide.
		// (1280-411)/2 = 434 by integer division, and 434*2.625 = 1139.25, truncated to 1139 px
		// subtracted from each x. On screens wider than 1280 dp the offset is negative, so views
		// move right.
		int offset = (int) (((originalWidth - currentWidth) / 2) * density);

		DrawerLayout layout = findViewById(R.id.drawer_layout);
		layout.setBackgroundDrawable(gc.background);

		ImageView imageView3 = findViewById(R.id.imageView3);
		AbsoluteLayout.LayoutParams params4 = (AbsoluteLayout.LayoutParams) imageView3.getLayoutParams();
		params4.x -= offset;
		params4.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		imageView3.setLayoutParams(params4);

		ImageView mapOverlay = findViewById(R.id.mapOverlay);
		AbsoluteLayout.LayoutParams paramsn4 = (AbsoluteLayout.LayoutParams) mapOverlay.getLayoutParams();
		paramsn4.x -= offset;
		paramsn4.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		mapOverlay.setLayoutParams(paramsn4);
		if (!showOverlay) mapOverlay.setVisibility(View.GONE);


		ImageView imageView = findViewById(R.id.imageView4);
		AbsoluteLayout.LayoutParams params55 = (AbsoluteLayout.LayoutParams) imageView.getLayoutParams();
		params55.x -= offset;
		params55.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		imageView.setLayoutParams(params55);

		Button buttonWelcome = findViewById(R.id.buttonWelcome);
		AbsoluteLayout.LayoutParams params5 = (AbsoluteLayout.LayoutParams) buttonWelcome.getLayoutParams();
		params5.x -= offset;
		buttonWelcome.setLayoutParams(params5);

		Button buttonContact = findViewById(R.id.buttonContact);
		AbsoluteLayout.LayoutParams params6 = (AbsoluteLayout.LayoutParams) buttonContact.getLayoutParams();
		params6.x -= offset;
		buttonContact.setLayoutParams(params6);

		Button buttonExtraInfo = findViewById(R.id.buttonExtraInfo);
		AbsoluteLayout.LayoutParams params7 = (AbsoluteLayout.LayoutParams) buttonExtraInfo.getLayoutParams();
		params7.x -= offset;
		buttonExtraInfo.setLayoutParams(params7);

		MyWebView webView2 = findViewById(R.id.webView2);
		AbsoluteLayout.LayoutParams params8 = (AbsoluteLayout.LayoutParams) webView2.getLayoutParams();
		params8.x -= offset;
		params8.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		webView2.setLayoutParams(params8);

		SupportMapFragment frag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
		AbsoluteLayout.LayoutParams params9 = (AbsoluteLayout.LayoutParams) frag.getView().getLayoutParams();
		params9.x -= offset;
		params9.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		frag.getView().setLayoutParams(params9);

		TextView mapOverlayText = findViewById(R.id.mapOverlayText);
		AbsoluteLayout.LayoutParams paramsn5 = (AbsoluteLayout.LayoutParams) mapOverlayText.getLayoutParams();
		paramsn5.x -= offset;
		paramsn5.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		mapOverlayText.setLayoutParams(paramsn5);
		mapOverlayText.setText(Translate.getTranslation(this, "MAPLABEL"));
		if (!showOverlay) mapOverlayText.setVisibility(View.GONE);
		AfvalParser.setLayoutFont(gc.fontText, mapOverlayText);


		TextView news = findViewById(R.id.textView1);
		AbsoluteLayout.LayoutParams params10 = (AbsoluteLayout.LayoutParams) news.getLayoutParams();
		params10.x -= offset;
		params10.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		news.setLayoutParams(params10);
		news.setText(Translate.getTranslation(this, "NEWS"));

		TextView title = findViewById(R.id.Title);
		AbsoluteLayout.LayoutParams params2 = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		params2.x -= offset;
		params2.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		title.setLayoutParams(params2);

		View line = findViewById(R.id.line1);
		AbsoluteLayout.LayoutParams params3 = (AbsoluteLayout.LayoutParams) line.getLayoutParams();
		params3.x -= offset;
		line.setLayoutParams(params3);
		line.setBackgroundColor(Color.parseColor(gc.customizationColor));

		MyGallerySteps gallery = findViewById(R.id.gallery1);
		AbsoluteLayout.LayoutParams params11 = (AbsoluteLayout.LayoutParams) gallery.getLayoutParams();
		params11.x -= offset;
		params11.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		gallery.setLayoutParams(params11);

		AbsoluteLayout absoluteDots = findViewById(R.id.absoluteDots);
		AbsoluteLayout.LayoutParams params12 = (AbsoluteLayout.LayoutParams) absoluteDots.getLayoutParams();
		params12.x -= offset;
		params12.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		absoluteDots.setLayoutParams(params12);

		// Also assigns the arrow field as a side effect.
		arrow = findViewById(R.id.arrow);
		AbsoluteLayout.LayoutParams params13 = (AbsoluteLayout.LayoutParams) arrow.getLayoutParams();
		params13.x -= offset;
		params13.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		arrow.setLayoutParams(params13);
		arrow.setTextColor(Color.parseColor(gc.customizationColor));

	}

	// animation
	private void runAnimation() {
		// no_anim is used for both directions, so switching to another tab shows no transition.
		// Called after each drawer navigation.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * The drawer toggle consumes the home icon first. Otherwise the two menu IDs open the
	 * notifications or about screen and finish this activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action buttons
		switch (item.getItemId()) {
			case R.id.menu_settings:
				Log.i("ActionBar", "Settings!");
				Intent i3 = new Intent(this, TabNotifications.class);
				startActivity(i3);
				thisActivity.finish();
				runAnimation();
				return true;

			case R.id.action_faq:
				Intent i = new Intent(this, TabOver.class);
				startActivity(i);
				thisActivity.finish();
				runAnimation();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}


	/* The click listener for ListView in the navigation drawer */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		/**
		 * Position 0 is the address header row, so taps on it do nothing.
		 */
		@Override
		public void onItemClick(
				AdapterView<?> parent, View view, int position, long id) {
			if (position != 0) {
				selectItem(position);
			}
		}

	}

	/**
	 * The loop counts from 1 because of the header row. Names that are not enum constants are
	 * treated as external links: the prefix "EXTERNAL-MENU-LINK_" is 19 characters, so
	 * "EXTERNAL-MENU-LINK_abc" gives link name "abc", and name becomes LINK.
	 */
	private void selectItem(int position) {

		Integer i = 1;
		String name = "";
		for (String menu_name : menuItems) {
			if (i == position) {
				name = menu_name;
				break;
			}
			i++;
		}
		String name_link = "";
		// valueOf is called here only to test whether the name is a constant; the exception is the
		// signal for an external link.
		try {
			ViewNames val = ViewNames.valueOf(name.toString());
		} catch (Exception e) {
			name_link = name.substring(19);
			name = "LINK";
		}
		ViewNames val = ViewNames.valueOf(name.toString());
		// Each internal case starts its activity with CLEAR_TOP, finishes this one and suppresses
		// the transition.
		switch (val) {
			case home:
				Intent i10 = new Intent(thisActivity, TabMain.class);
				i10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i10);
				thisActivity.finish();
				runAnimation();
				break;
			case faq:
				Intent i9 = new Intent(this, TabOver.class);
				i9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i9);
				thisActivity.finish();
				runAnimation();
				break;
			case takepicture:
				Intent i7 = new Intent(thisActivity, TabTakePicture.class);
				i7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i7);
				thisActivity.finish();
				runAnimation();
				break;

			case uwafval:
				Intent i20 = new Intent(thisActivity, TabUwAfval.class);
				i20.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i20);
				thisActivity.finish();
				runAnimation();
				break;

			// diftar, afvalabc and scheidingsinfo all open TabUwAfval. They differ only in the
			// flag key put in the extras and in the WasteType value, "" or "-1".
			case diftar:
				Intent i30 = new Intent(thisActivity, TabUwAfval.class);
				Bundle b30 = new Bundle();
				b30.putString("DiftarFlag", "1");
				b30.putString("WasteType", "");
				i30.putExtras(b30);
				i30.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i30);
				thisActivity.finish();
				runAnimation();
				break;
			case afvalabc:
				Intent i25 = new Intent(thisActivity, TabUwAfval.class);
				Bundle b25 = new Bundle();
				b25.putString("AfvalAbcFlag", "1");
				b25.putString("WasteType", "");
				i25.putExtras(b25);
				i25.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i25);
				thisActivity.finish();
				runAnimation();
				break;

			case scheidingsinfo:

				Intent i26 = new Intent(thisActivity, TabUwAfval.class);
				Bundle b26 = new Bundle();
				b26.putString("ScheidingsinfoFlag", "1");
				b26.putString("WasteType", "-1");
				i26.putExtras(b26);
				i26.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i26);
				thisActivity.finish();
				runAnimation();
				break;
			case uwgemeente:

				Intent i24 = new Intent(thisActivity, TabUwGemeente.class);
				i24.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i24);
				thisActivity.finish();
				runAnimation();
				break;
			case afvalshop:
				Intent i5 = new Intent(thisActivity, TabAfvalShop.class);
				i5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i5);
				thisActivity.finish();
				runAnimation();
				break;
			case lastmessages:
				Intent i11 = new Intent(thisActivity, TabLastMessages.class);
				i11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i11);
				thisActivity.finish();
				runAnimation();
				break;
			case news:
				Intent i18 = new Intent(thisActivity, TabNews.class);
				i18.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i18);
				thisActivity.finish();
				runAnimation();
				break;
			case tips:
			case sendtip:
				Intent i15 = new Intent(thisActivity, TabTips.class);
				i15.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i15);
				thisActivity.finish();
				runAnimation();
				break;
			case over:
				Intent i23 = new Intent(thisActivity, TabOver.class);
				i23.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i23);
				thisActivity.finish();
				runAnimation();
				break;
			// The URL goes to whatever app handles ACTION_VIEW, and this activity stays open. If
			// no link with that name exists, nothing starts.
			case LINK:
				MenuLink ml = gc.jo.getData().getInfo().getMenu_link(name_link);
				if (ml != null) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ml.getLink())));
				break;
			case notifications:
				Intent i6 = new Intent(thisActivity, TabNotifications.class);
				i6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(i6);
				thisActivity.finish();
				runAnimation();
				break;
			// System.exit ends the whole process after the activity finishes.
			case close:
				finish();
				System.exit(0);
				break;
			default:
				break;
		}

		// update selected item, then close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	/**
	 * Turns a menu name into the translation key for its drawer label. LINK has no case and yields
	 * "". A non-constant name throws from valueOf, which is why onCreate handles external names
	 * before reaching this.
	 */
	public String toLangKey(String name) {
		String ret = "";
		ViewNames val = ViewNames.valueOf(name.toString());
		switch (val) {
			case home:
				ret = "HOME";
				break;
			case faq:
				ret = "FAQ_WEB";
				break;
			case takepicture:
				ret = "REPORT_GARBAGE_TITLE";
				break;
			case uwafval:
				ret = "MONTHLY_VIEW";
				break;
			case diftar:
				ret = "DIFTAR";
				break;
			case uwgemeente:
				ret = "COMMUNITY";
				break;
			case afvalshop:
				ret = "BESTELLEN";
				break;
			case lastmessages:
				ret = "PUSH_TITLE";
				break;
			case news:
				ret = "NEWS";
				break;
			case tips:
				ret = "TIPS_HOME";
				break;
			case over:
				ret = "FAQ";
				break;
			case notifications:
				ret = "SETTINGS";
				break;
			case scheidingsinfo:
				ret = "INFORMATION_TITLE";
				break;
			case afvalabc:
				ret = "AFVALABC";
				break;
			case sendtip:
				ret = "SEND_TIPS";
				break;
			case close:
				ret = "CLOSE";
				break;
			default:
				break;
		}
		return ret;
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
	public void onResume() {
		// Clicking the welcome button on each resume reloads the first entry and resets the button
		// highlight. It relies on onCreate having assigned but_welcome and attached its listener.
		but_welcome.performClick();
		super.onResume();

		// "foreground" is true while the screen is visible. This activity is published as
		// gc.alertContext until onPause clears both.
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", true);
		editor.commit();
		gc = (GlobalClass) getApplication();
		gc.alertContext = this;
	}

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

	@Override
	public void onBackPressed() {
		// settings was assigned in onCreate. Records "fromBack", then returns to TabMain with a
		// fade instead of the default back behaviour.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("fromBack", true);
		editor.commit();
		startActivity(new Intent(this, TabMain.class));
		finish();
		runFadeOutAnimation();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}


	@Override
	public void onStop() {
		// killedbyAndroid is set true on stop and false on restart or destroy. It stays true only
		// when the process ends after onStop without either of those, and onCreate then sees it as
		// true.
		super.onStop();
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

	/**
	 * Request code 1 comes from the map click. On grant, opens the map screen with this activity's
	 * simple class name as "activity" and finishes this one. On denial nothing happens.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1: {
				if (grantResults.length > 0 && grantResults[0] ==
						PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(parentActivity, MapViewActivity.class);
					intent.putExtra("activity", parentActivity.getClass().getSimpleName());
					parentActivity.startActivity(intent);
					((Activity) parentActivity).finish();

				}
				return;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("httpcontent", 0);
		// If the stopped flag survived, onCreate resets it and hands over to DeviceSelector
		// instead of building the screen. The else branch does all setup.
		Boolean killedbyAndroid = settings.getBoolean("killedbyAndroid", false);
		if (killedbyAndroid) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			startActivity(new Intent(this, DeviceSelector.class));
			finish();
		} else {
			setContentView(R.layout.uwgemeente);

			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			parentActivity = this;
			mHandler = new Handler() {
			};

			gc = (GlobalClass) getApplication();

			// Initiate box links cache
			HttpSpul httpspul = new HttpSpul(Translate.getTranslation(this, "globalnew"));
			// Shares gc.jo; announcements, municipality entries, menu links and coordinates all
			// come from it.
			jo = gc.jo;
			showOverlay = settings.getBoolean("showmapoverlay", true);
			AfvalParser.setStatusBarColor(thisActivity, gc);
			dataList = new ArrayList<DrawerItem>();

			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = findViewById(R.id.drawer_layout);
			mDrawerList = findViewById(R.id.left_drawer);
			String jsonMenu = settings.getString("menuList", "");
			String jsonMenuNames = settings.getString("menuNames", "");
			menuItems = new GsonBuilder().create().fromJson(jsonMenuNames, ArrayList.class);

			// i tracks the drawer row index, starting one past the header. j records the row of
			// "uwgemeente" so the adapter can mark this screen's own row, which also gets the dot
			// icon.
			int i = 0;
			int j = 0;
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select)); // header item with the address
			i++;
			for (String menu_name : menuItems) {
				if (menu_name.equals("uwgemeente")) {
					j = i;
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menu_name)), R.drawable.menu_select_dot));
				} else if (menu_name.startsWith("EXTERNAL-MENU-LINK_")) {
					String name_link = menu_name.substring(19);
					MenuLink ml = gc.jo.getData().getInfo().getMenu_link(name_link);
					dataList.add(new DrawerItem(ml, R.drawable.menu_select));
				} else {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menu_name)), R.drawable.menu_select));
				}
				i++;
			}

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
					dataList, j);

			mDrawerList.setAdapter(adapter);

			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

			// enable ActionBar app icon to behave as action to toggle nav drawer
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					toolbar, R.string.drawer_open, R.string.drawer_close) {

				/** Called when a drawer has settled in a completely closed state. */
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu(); // creates call to
					// onPrepareOptionsMenu()
				}


				/** Called when a drawer has settled in a completely open state. */
				public void onDrawerOpened(View drawerView) {
					supportInvalidateOptionsMenu(); // creates call to
					// onPrepareOptionsMenu()
				}
			};
			// The toggle listens for the drawer opening and closing, and each settled state
			// invalidates the options menu.
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			mDrawerToggle.setDrawerIndicatorEnabled(true);
			mDrawerToggle.syncState();
			mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

			// The toolbar logo returns to TabMain without animation.
			ImageView logo = toolbar.findViewById(R.id.toolbar_image);
			logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i4 = new Intent(thisActivity, TabMain.class);
					thisActivity.startActivity(i4);
					thisActivity.finish();
					runAnimation();
				}
			});

			View ab = findViewById(R.id.underline);
			ab.setBackgroundColor(Color.parseColor(gc.customizationColor));


			fixPositioning();

			// A cached image replaces the layout's default image only when a bitmap is returned.
			Bitmap img_top = httpspul.getBitmapForBoxCacheEnabled(this, "box4");
			ImageView iv = findViewById(R.id.imageView3);
			if (img_top != null) iv.setImageBitmap(img_top);


			Bitmap bg = httpspul.getBitmapForBoxCacheEnabled(this, "background");

			TextView tv = findViewById(R.id.textView1);
			AfvalParser.setLayoutFont(gc.fontTitle, tv);


			Date date, start_date1, expiration_date1;
			SimpleDateFormat sdf;
			typesListMededelingen = jo.getData().getMededelingen().getData();
			// An announcement is kept when it has started (start date before now, or start string
			// "0000-00-00") and has not expired (expiration after now, or "0000-00-00"). If
			// parsing throws, the start date keeps its creation time, which is not before date, so
			// the entry counts as not yet started.
			for (MededelingenEntry mededelingenEntry : typesListMededelingen) {
				String start_date = mededelingenEntry.getStart_date();
				String expiration_date = mededelingenEntry.getExpiration_date();

				sdf = new SimpleDateFormat("yyyy-MM-dd");
				date = new Date();
				date.getDate();
				start_date1 = new Date();
				expiration_date1 = new Date();
				try {
					start_date1 = sdf.parse(start_date);
					expiration_date1 = sdf.parse(expiration_date);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ((!start_date1.before(date) && ((!start_date.equals("0000-00-00"))))) {
					// not started yet
				} else {
					if (!expiration_date1.after(date) && ((!expiration_date.equals("0000-00-00"))))
						continue; // all that go already
					else
						DateCheckedListMededelingen.add(mededelingenEntry);
				}
			}


			galleryMededelingen = findViewById(R.id.gallery1);
			galleryMededelingenAdapter adapter;
			adapter = new galleryMededelingenAdapter(this, R.layout.cell_tab_gallery_news_uwgemeente, DateCheckedListMededelingen);
			galleryMededelingen.setAdapter(adapter);

			//		Dots
			mDotsLayout = findViewById(R.id.image_count);
			// The count equals the size of the filtered list, giving one dot per visible
			// announcement.
			mDotsCount = galleryMededelingen.getAdapter().getCount();
			mDotsText = new TextView[mDotsCount];

			for (int i2 = 0; i2 < mDotsCount; i2++) {
				mDotsText[i2] = new TextView(this);
				mDotsText[i2].setText("\u25cf");
				mDotsText[i2].setTextSize(15);
				AfvalParser.setLayoutFont(gc.fontSubtitle, mDotsText[i2]);
				mDotsText[i2].setTextColor(Color.LTGRAY);
				mDotsLayout.addView(mDotsText[i2]);
			}

			galleryMededelingen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
					for (int i1 = 0; i1 < mDotsCount; i1++) {
						mDotsText[i1].setTextColor(Color.LTGRAY);
					}

					mDotsText[i].setTextColor(Color.parseColor(gc.customizationColor));
				}

				@Override
				public void onNothingSelected(AdapterView adapterView) {

				}
			});


			galleryMededelingen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Opens the news screen with "pos" set to the tapped position within the
					// filtered list.
					Intent v = new Intent(thisActivity, TabNews.class);
                    v.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					v.putExtra("pos", position);
					thisActivity.startActivity(v);
					thisActivity.finish();
					runAnimation();
				}
			});


			gemeente = jo.getData().getUwgemeente().getData();

			title = findViewById(R.id.Title);
			content = findViewById(R.id.webView2);

			// Clicks
			but_welcome = findViewById(R.id.buttonWelcome);
			but_contact = findViewById(R.id.buttonContact);
			but_extra = findViewById(R.id.buttonExtraInfo);

			// Buttons are shown only when entries exist. The welcome button starts out
			// highlighted.
			if (gemeente.size() > 0) {
				but_welcome.setVisibility(View.VISIBLE);
				but_contact.setVisibility(View.VISIBLE);
				but_extra.setVisibility(View.VISIBLE);
				AfvalParser.setLayoutFont(gc.fontSubtitle, title);
				title.setTextColor(Color.parseColor(gc.customizationColor));
				title.setTextSize(22);
				content.getSettings().setJavaScriptEnabled(true);
				but_welcome.setBackgroundResource(R.drawable.buttonselected);
				but_contact.setBackgroundResource(R.drawable.buttonnonselected);
				but_extra.setBackgroundResource(R.drawable.buttonnonselected);

				// The number of entries decides how many buttons get labels and listeners. Unused
				// buttons become INVISIBLE, so they keep their space. A size above three matches
				// no case, leaving the buttons visible without labels or listeners set here.
				switch (gemeente.size()) {
					case 1:
						addListenerOnWelcomeButton();
						but_contact.setVisibility(View.INVISIBLE);
						but_extra.setVisibility(View.INVISIBLE);
						break;
					case 2:
						addListenerOnWelcomeButton();
						addListenerOnContactButton();
						but_extra.setVisibility(View.INVISIBLE);
						break;
					case 3:
						addListenerOnWelcomeButton();
						addListenerOnContactButton();
						addListenerOnAdditionalInformationButton();
						break;
				}

			} else {
				but_welcome.setVisibility(View.INVISIBLE);
				but_contact.setVisibility(View.INVISIBLE);
				but_extra.setVisibility(View.INVISIBLE);
			}


			// The map is set up only when gc reports Play services and OpenGL support; otherwise
			// the fragment is left untouched.
			if (gc.playServices && gc.openGLOk) {
				SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
				SupportMapFragment mapFragment2 = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview));
				mapFragment2.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						mv = googleMap;
						mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						mv.getUiSettings().setZoomControlsEnabled(false);
						mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
							@Override
							public void onMapClick(LatLng point) {
								// A map tap opens the full map only when location is allowed in
								// preferences. If the runtime permission is missing, it is
								// requested with code 1, and onRequestPermissionsResult continues
								// from there.
								Boolean locationAllowed = settings.getBoolean("locationAllowed", false);
								if (locationAllowed) {
									int canAccessLocation = ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION);
									if (canAccessLocation != PackageManager.PERMISSION_GRANTED) {
										ActivityCompat.requestPermissions(thisActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
									} else {
										Intent i = new Intent(parentActivity, MapViewActivity.class);
										i.putExtra("activity", parentActivity.getClass().getSimpleName());
										parentActivity.startActivity(i);
										((Activity) parentActivity).finish();
									}
								}

							}
						});
						Location location1 = new Location("ExampleProvider");
						// Empty coordinate strings fall back to "0", placing the camera and marker
						// at 0,0. Double.valueOf throws NumberFormatException on non-numeric text.
						location1.setLatitude(Double.valueOf((!jo.getData().getInfo().getLatitude().equalsIgnoreCase("")) ? jo.getData().getInfo().getLatitude() : "0"));
						location1.setLongitude(Double.valueOf((!jo.getData().getInfo().getLongitude().equalsIgnoreCase("")) ? jo.getData().getInfo().getLongitude() : "0"));

						// The camera zooms to level 12 on the same point where the marker is
						// placed.
						mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location1.getLatitude(), location1.getLongitude()), 12));

						BitmapDescriptor icon = BitmapDescriptorFactory
								.fromResource(R.drawable.house_icon100);

						String Adres = jo.getData().getInfo().getStraat();
						String postcode = jo.getData().getInfo().getPostcode();
						String plaatsnaam = jo.getData().getInfo().getPlaats();

						// The marker title shows the upper-cased postcode; the snippet reads
						// place, dash, street.
						MarkerOptions marker = new MarkerOptions().position(new LatLng(location1.getLatitude(), location1.getLongitude())).icon(icon).title("Postcode: " + postcode.toUpperCase()).snippet(plaatsnaam + " - " + Adres);
						mv.addMarker(marker);
					}
				});
			}

		}

	}


	// Custom adapter for gallery
	private class galleryMededelingenAdapter extends ArrayAdapter<MededelingenEntry> {
		public galleryMededelingenAdapter(Context context, int textViewResourceId, List<MededelingenEntry> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) TabUwGemeente.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_tab_gallery_news_uwgemeente, null);
			}

			TextView title = v.findViewById(R.id.title);
			TextView wcontent = v.findViewById(R.id.wcontent);
			TextView readmore = v.findViewById(R.id.readmore);

			String titlel = DateCheckedListMededelingen.get(position).getTitle();

			title.setTextColor(Color.parseColor(gc.customizationColor));
			title.setText(titlel);

			// The non-greedy regex removes each img tag before Html.fromHtml, so the preview shows
			// no images. For example, "<p>a<img src='x'>b</p>" becomes "<p>ab</p>".
			String content = DateCheckedListMededelingen.get(position).getText().replaceAll("<img.+?>", "");
			wcontent.setText(Html.fromHtml(content));
			wcontent.setLinkTextColor(Color.parseColor(gc.customizationColor));
			readmore.setText(Translate.getTranslation(thisActivity, "READ_MORE"));

			AfvalParser.setLayoutFont(gc.fontSubtitle, title);
			AfvalParser.setLayoutFont(gc.fontText, wcontent);
			AfvalParser.setLayoutFont(gc.fontTitle, readmore);

			return v;

		}
	}
}
