/*
 * Shows up to three municipality information sections from the app's JSON data, each with a title,
 * a button title and an HTML body in a WebView, under a navigation drawer. The drawer rows come
 * from a JSON list of menu names stored in the "httpcontent" preferences. A tapped row goes
 * through DrawerItemClickListener to selectItem, which maps the name back to a ViewNames constant
 * and starts the matching activity. The lifecycle methods keep the "foreground" and
 * "killedbyAndroid" flags in those preferences. onCreate reads "killedbyAndroid" to decide whether
 * to build the screen or restart at DeviceSelector.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity shows the content of the "Uw Gemeente" menu
 */

public class PhoneUwGemeente extends AppCompatActivity {
	/**
	 * App data taken from gc.jo in onCreate; the source of the uwgemeente entries shown in the
	 * three slots.
	 */
	private JsonObject jo;
	/**
	 * The "httpcontent" preferences, fetched again in each lifecycle method; they hold the
	 * lifecycle flags and the drawer's menu names and address.
	 */
	private SharedPreferences settings;
	/**
	 * Created only in the branch of onCreate that builds the screen; onOptionsItemSelected,
	 * onPostCreate and onConfigurationChanged all read it.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	private ImageButton but_sett, but_back;
	private NavigationDrawerSetup navigationDrawer;
	Handler mHandler;
	/**
	 * Application object cast to GlobalClass; it supplies the drawables, fonts, colors and JSON
	 * data used on this screen.
	 */
	private GlobalClass gc;
	private Activity ctx;
	Activity thisActivity = this;

	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBar actionBar;


	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;
	/**
	 * Menu names in drawer order; name i of this list (counting from 1) sits at drawer row i,
	 * because row 0 is the address row.
	 */
	ArrayList<String> menuItems;


	/**
	 * Goes to PhoneTabUwAfval with CLEAR_TOP instead of the previous screen, and finishes this
	 * activity.
	 */
	@Override
	public void onBackPressed() {

		Intent backIntent = new Intent(thisActivity, PhoneTabUwAfval.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(backIntent);
		thisActivity.finish();
		runAnimation();
	}

	/**
	 * Suppresses the default transition on both sides; it is called right after each
	 * startActivity/finish pair so the switch looks immediate.
	 */
	private void runAnimation(){
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	/**
	 * Applies the theme resources held by gc to views found by id, so it must run after
	 * setContentView and after gc is assigned.
	 */
	private void screenCustomization() {

		LinearLayout activityLayout=findViewById(R.id.linearLayout1);
		activityLayout.setBackgroundDrawable(gc.background);

        LinearLayout box1 = findViewById(R.id.box1);
		box1.setBackgroundColor(Color.WHITE);
        LinearLayout box2 = findViewById(R.id.box2);
		box2.setBackgroundColor(Color.WHITE);
        LinearLayout box3 = findViewById(R.id.box3);
		box3.setBackgroundColor(Color.WHITE);

		RelativeLayout ll = findViewById(R.id.relativeLayout1);
		ll.setBackgroundDrawable(gc.header);

		// logo
		final ImageView logo = findViewById(R.id.rovaLogo);
		logo.setBackgroundDrawable(gc.barLogo);

		//butons Settings
		StateListDrawable settImg = new StateListDrawable(); 
		// States are matched in the order added, so pressed or focused shows setOn and the
		// wildcard, added last, is the fallback; a wildcard added first would match every state.
		settImg.addState(new int[]{android.R.attr.state_pressed}, gc.setOn); 
		settImg.addState(new int[]{android.R.attr.state_focused}, gc.setOn); 
		settImg.addState(StateSet.WILD_CARD , gc.setOff); 
		ImageButton settingsButton = findViewById(R.id.imageButtonSet);
		settingsButton.setBackgroundDrawable(settImg);

		//butons Back

		StateListDrawable backImg = new StateListDrawable(); 
		backImg.addState(new int[]{android.R.attr.state_pressed}, gc.backOn); 
		backImg.addState(new int[]{android.R.attr.state_focused}, gc.backOn); 
		backImg.addState(StateSet.WILD_CARD , gc.backOff); 

		TextView title = findViewById(R.id.title1);
		// Each of the three section titles gets the same color list, subtitle font and 22sp size.
		title.setTextColor(gc.customColors.getColorList());

		AfvalParser.setLayoutFont(gc.fontSubtitle, title );
        title.setTextSize(22);

		TextView title2 = findViewById(R.id.title2);
		title2.setTextColor(gc.customColors.getColorList());

		AfvalParser.setLayoutFont(gc.fontSubtitle, title2 );
        title2.setTextSize(22);

		TextView title3 = findViewById(R.id.title3);
		title3.setTextColor(gc.customColors.getColorList());

		AfvalParser.setLayoutFont(gc.fontSubtitle, title3 );
        title3.setTextSize(22);

		TextView mainTitle1 = findViewById(R.id.mainTitle1);
		mainTitle1.setTypeface(gc.fontBold);

		TextView mainTitle2 = findViewById(R.id.mainTitle2);
		mainTitle2.setTypeface(gc.fontBold);

		TextView mainTitle3 = findViewById(R.id.mainTitle3);
		mainTitle3.setTypeface(gc.fontBold);

	}

	/**
	 * Constants must match the stored menu names exactly, because valueOf resolves them; a name
	 * with no matching constant is handled as an external link in selectItem.
	 */
	private enum ViewNames{
		WASTE,
		LINK,
		maandoverzicht,
		scheidingsinfo,
		afvalabc,
		lastmessages,
		uwgemeente,
		afvalshop,
		mededelingen,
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

	/**
	 * The drawer toggle gets the first chance, so that touching the navigation icon opens or
	 * closes the drawer; only unhandled items reach the switch.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		} else {
			// Handle your other action bar items...
			switch (item.getItemId()) {
				case R.id.menu_settings:
					Log.i("ActionBar", "Settings!");
					startActivity(new Intent(this, PhoneNotificaties.class));
					finish();
					runAnimation();
					return true;
				case R.id.action_faq:
					Log.i("ActionBar", "faq");
					startActivity(new Intent(this, PhoneTabAfvalwijzer.class));
					finish();
					runAnimation();
					return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Walks menuItems counting from 1, matching the drawer rows below the address row. For
	 * example, position 3 selects the third stored name. A position past the list leaves
	 * selectedName empty.
	 */
	private void selectItem(int position) {
		int pos = 1;
		String selectedName = "";
		for (String menuName : menuItems) {
			if (pos == position) {
				selectedName = menuName;
				break;
			}
			pos++;
		}
		ViewNames name;
		String extraInfo = "";
		try{
			// valueOf throws for any string that is not a constant name, and the catch sends that
			// string to the LINK case.
			name = ViewNames.valueOf(selectedName);
		} catch (Exception e) {
			// external menu links carry their name after the "EXTERNAL-MENU-LINK_" prefix
			extraInfo = selectedName.substring(19);
			// The prefix "EXTERNAL-MENU-LINK_" is 19 characters, so "EXTERNAL-MENU-LINK_news"
			// yields extraInfo "news", the key for the menu link lookup.
			name = ViewNames.LINK;
		}
		// Each internal target is started with CLEAR_TOP, after which this activity finishes;
		// uwgemeente restarts this same screen, rebuilding it from scratch.
		switch (name) {
		case WASTE:
			Intent tab = new Intent(this, PhoneTabUwAfval.class);
			tab.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tab);
			finish();
			runAnimation();
			break;
		case maandoverzicht:
			Intent tabMonthOverview = new Intent(this, PhoneMaandoverzicht.class);
			tabMonthOverview.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tabMonthOverview);
			finish();
			runAnimation();
			break;
		case scheidingsinfo:
			Intent tab1 = new Intent(this, PhoneScheidingsinfo.class);
			tab1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tab1);
			finish();
			runAnimation();
			break;
		case uwgemeente:
			Intent tab2 = new Intent(this, PhoneUwGemeente.class);
			tab2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tab2);
			finish();
			runAnimation();
			break;
		case afvalabc:
			Intent tab3 = new Intent(this, AfvalAbcView.class);
			tab3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tab3);
			finish();
			runAnimation();
			break;
		case afvalshop:
			Intent tab4 = new Intent(this, PhoneAfvalShop.class);
			tab4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tab4);
			finish();
			runAnimation();
			break;
		case mededelingen:
			Intent tab5 = new Intent(this, PhoneMededelingen.class);
			tab5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tab5);
			finish();
			runAnimation();
			break;
		case diftar:
			Intent tabDiftar = new Intent(this, PhoneDiftar.class);
			tabDiftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tabDiftar);
			finish();
			runAnimation();
			break;
		case takepicture:
			Intent tab6 = new Intent(this, PhoneTakePicture.class);
			tab6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tab6);
			finish();
			runAnimation();
			break;
		case locations:
			Intent tab7 = new Intent(this, PhoneLocations.class);
			tab7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tab7);
			finish();
			runAnimation();
			break;
		case lastmessages:
			Intent tab21 = new Intent(this, PhoneLastMessages.class);
			tab21.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tab21);
			finish();
			runAnimation();
			break;
		case tips:
			Intent tab8 = new Intent(this, PhoneTabTips.class);
			tab8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tab8);
			finish();
			runAnimation();
			break;
        case sendtip:
        	Intent tab81 = new Intent(thisActivity, PhoneSendTip.class);
			tab81.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(tab81);
			thisActivity.finish();
			runAnimation();
			break;
		case meerweten:
			Intent tab9 = new Intent(this, PhoneTabMeerweten.class);
			tab9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tab9);
			finish();
			runAnimation();
			break;
		case settings:
			Intent tab11 = new Intent(this, PhoneNotificaties.class);
			tab11.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tab11);
			finish();
			runAnimation();
			break;
		case faq:
			Intent tab12 = new Intent(this, PhoneTabAfvalwijzer.class);
			tab12.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tab12);
			finish();
			runAnimation();
			break;
		case close:
			// Close app
			finish();
			// Ends the whole process after finishing this activity.
			System.exit(0);
			break;
		case LINK:
			// The link is looked up by its stored name; when none is found nothing opens, and
			// unlike the other cases this activity stays open either way.
			MenuLink link = gc.jo.getData().getInfo().getMenu_link(extraInfo);
			if (link != null) {
				Intent menuLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getLink()));
				startActivity(menuLinkIntent);
			}
			break;

		default:
			break;
		}

		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Stores the title and forwards it to the support action bar, although onCreate turns off
	 * showing the title there.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	/**
	 * Returns the translation key for a stored menu name, or "" for constants without one, such as
	 * LINK. valueOf throws on an unknown name, so onCreate calls it only for names without the
	 * external link prefix.
	 */
	public String toLangKey(String menuName) {
		ViewNames name = ViewNames.valueOf(menuName);
		String langkey = "";
		switch (name) {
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
				// Close app
				langkey = "CLOSE";
				break;

			default:
				break;
		}
		return langkey;
	}

	/**
	 * Syncs the drawer indicator after state restore so that it matches whether the drawer is
	 * open.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Marks the app as in the foreground with a synchronous commit and registers this activity as
	 * gc.alertContext; onPause undoes both before calling super.
	 */
	@Override
	public void onResume(){
		super.onResume();
		settings = getSharedPreferences("httpcontent", 0);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", true);
		editor.commit();
		gc = (GlobalClass) getApplication();
		gc.alertContext = this;
	}
	@Override
	public void onPause(){
		settings = getSharedPreferences("httpcontent", 0);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", false);
		editor.commit();
		gc = (GlobalClass) getApplication();
		gc.alertContext = null;
		super.onPause();
	}

	/**
	 * Clears "killedbyAndroid" on a normal destroy, so the next launch builds the screen instead
	 * of going to DeviceSelector.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", 0);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	//On Stop
	@Override
	public void onStop(){
		super.onStop();
		settings = getSharedPreferences("httpcontent", 0);
		final SharedPreferences.Editor editor = settings.edit();
		// Set whenever the activity stops. If the process is then killed, neither onRestart nor
		// onDestroy clears it, so the next onCreate finds it true.
		editor.putBoolean("killedbyAndroid", true);				
		editor.commit();				
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		settings = getSharedPreferences("httpcontent", 0);
		final SharedPreferences.Editor editor = settings.edit();
		// Coming back in the same process is not a kill, so the flag is cleared again.
		editor.putBoolean("killedbyAndroid", false);				
		editor.commit();				
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		settings = getSharedPreferences("httpcontent", 0);
		boolean killedbyAndroid = settings.getBoolean("killedbyAndroid", false);
		// After a kill, the flag is reset and the user is sent to DeviceSelector; the early return
		// skips setContentView, so no view or drawer field is set.
		if (killedbyAndroid){
			final SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);				
			editor.commit();	
			Intent device = new Intent(this, DeviceSelector.class);
			startActivity(device);

			finish();
			return;
		} else {

			setContentView(R.layout.phonetab_uwgemeente);
			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			gc=(GlobalClass) getApplication();

			//get handler related to the activity
			mHandler = new Handler();
			//get activity context
			ctx = this;
			//get the JsonObject with the app data
			jo = gc.jo;

			AfvalParser.setStatusBarColor(thisActivity, gc);
			dataList = new ArrayList<DrawerItem>();
			mTitle= mDrawerTitle= this.getTitle();
			mDrawerLayout = findViewById(R.id.drawer_layout);
			mDrawerList = findViewById(R.id.left_drawer);

			settings.getString("menuList", "");
			String jsonMenuItems = settings.getString("menuNames", "");

			// "menuNames" holds a JSON array; Gson parses it into an ArrayList of strings whose
			// order fixes both the drawer rows and what selectItem resolves.
			menuItems = new GsonBuilder().create().fromJson(jsonMenuItems,ArrayList.class);

			// Row 0 shows the stored street and postcode; the click listener ignores it.
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select)); //first item is the address row

			// index tracks the drawer row of each name; selectedIndex marks the "uwgemeente" row
			// for the dot icon and stays 0 if that name is absent.
			int index = 1;
			int selectedIndex = 0;
			for (String menuName : menuItems) {
				if (menuName.equals("uwgemeente")) {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select_dot));
					selectedIndex = index;
				} else if (menuName.startsWith("EXTERNAL-MENU-LINK_")) {
					// Strips the 19-character prefix and passes the matching MenuLink to the row.
					String menuItemName = menuName.substring(19);
					MenuLink link = gc.jo.getData().getInfo().getMenu_link(menuItemName);
					dataList.add(new DrawerItem(link,R.drawable.menu_select));
				} else {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select));
				}
				index += 1;
			}

			// Home-as-up lets the toolbar's navigation icon act as the drawer toggle; the bar's
			// own title is hidden.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
					dataList,selectedIndex);

			mDrawerList.setAdapter(adapter);

			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

			// Ties the toolbar navigation icon to the drawer; on each drawer open or close the
			// options menu is invalidated so it is prepared again.
			mDrawerToggle = new ActionBarDrawerToggle(
					this,                  /* host Activity */
					mDrawerLayout,         /* DrawerLayout object */
					toolbar,
					R.string.drawer_open,  /* "open drawer" description */
					R.string.drawer_close  /* "close drawer" description */
					) {

						/** Called when a drawer has settled in a completely closed state. */
						public void onDrawerClosed(View view) {
							supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
						}

						/** Called when a drawer has settled in a completely open state. */
						public void onDrawerOpened(View drawerView) {
							supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()

						}
					};
			mDrawerLayout.setDrawerListener(mDrawerToggle);

			mDrawerToggle.setDrawerIndicatorEnabled(true);
			mDrawerToggle.syncState();
			mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

			ImageView homeIcon = toolbar.findViewById(R.id.toolbar_image);
			// The toolbar logo returns to PhoneTabUwAfval without CLEAR_TOP, unlike the back
			// button.
			homeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent backIntent = new Intent(thisActivity, PhoneTabUwAfval.class);
					thisActivity.startActivity(backIntent);
					thisActivity.finish();
					runAnimation();

				}
			});

			screenCustomization();

			View divider = findViewById(R.id.underline);
			// customizationColor must be a string Color.parseColor accepts, such as "#RRGGBB", or
			// the call throws.
			divider.setBackgroundColor(
					Color.parseColor(gc.customizationColor));

			// Entries fill three fixed slots in list order; the break drops any entry after the
			// third.
			List< GemeenteEntry > content = jo.getData().getUwgemeente().getData();
			int count = 0;
			// The three arrays are parallel: index i names the title, WebView and button title
			// views of slot i+1.
			int[] titlesIds= {R.id.title1, R.id.title2, R.id.title3 };
			int[] contents= {R.id.webView1, R.id.webView2, R.id.webView3 };
			int[] mainTitles= {R.id.mainTitle1, R.id.mainTitle2, R.id.mainTitle3 };

			for(GemeenteEntry entry : content){
				if (count >= titlesIds.length) {
					break;
				}
				TextView title = findViewById(titlesIds[count]);
				title.setText(entry.getTitle());

				TextView mainTitle = findViewById(mainTitles[count]);
				mainTitle.setText(entry.getButtonTitle());

				String mainContent = entry.getText();
				WebView textContent = findViewById(contents[count]);
				textContent.getSettings().setJavaScriptEnabled(true);
				// The asset base URL lets the @font-face url load the bundled font; the style
				// block is put before the entry's HTML so the body uses OpenSans-Light.
				textContent.loadDataWithBaseURL("file:///android_asset/", 
						"<style type=\"text/css\"> @font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}" +
								"body {font-family: OpenSans-Light;}" +
								"</style>" + mainContent, "text/html", "utf-8", "");

				// set up the font size
				textContent.getSettings().setDefaultFontSize(14);

				count++;
			}

			// Hides the slots left empty. With count 1, slots 2 and 3 are hidden, and with count 2
			// only slot 3 is. With 0 or 3 the default case keeps all three visible.
			int[] layoutContents = {R.id.linearContent1, R.id.linearContent2, R.id.linearContent3};
			switch (count) {
				case 1:
					LinearLayout lay1 = findViewById(layoutContents[1]);
					lay1.setVisibility(View.GONE);
					LinearLayout lay2 = findViewById(layoutContents[2]);
					lay2.setVisibility(View.GONE);
					break;
				case 2:
					LinearLayout lay3 = findViewById(layoutContents[2]);
					lay3.setVisibility(View.GONE);
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Inflates no menu resource; returning true still lets the (empty) options menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row 0 is the address row and opens nothing.
			if (position == 0) {
				return;
			}
			selectItem(position);
		}
	}
}
