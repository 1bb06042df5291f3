/*
 * Shows a web page built from the stored address inside a WebView, with a navigation drawer that
 * leads to the app's other screens. onCreate either redirects to DeviceSelector or builds the
 * screen. Building it means filling the drawer from the JSON list of view names in the
 * "httpcontent" preferences, adding the URL from the data held in GlobalClass, and loading that
 * URL. A drawer tap goes through selectItem, which maps the row back to a view name and starts the
 * matching activity, finishing this one. The lifecycle methods write the foreground and
 * killedbyAndroid flags to the same preferences, and other screens can read them.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout must contain a toolbar, a drawer_layout, a left_drawer list, a content WebView and
 * the empty-data views, because onCreate looks each of them up.
 */
public class TabDiftar extends AppCompatActivity {

	List<DrawerItem> dataList;
	Activity thisActivity = this;
    private Context ctx;
    private GoogleMap mv;
	private CharSequence mTitle;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	CustomDrawerAdapter adapter;
	JsonObject jo;
	private SharedPreferences settings;
	Gson gson = new Gson();
	Handler mHandler;
	ProgressDialog pd;
	WebView myWebView;
	Boolean showOverlay;
	Activity parentActivity; 
	private GlobalClass gc;

	ListView mDrawerList;
	ArrayList<String> menuItems;
	/**
	 * Every name here except LINK can appear in the stored menuNames list. Drawer entries that
	 * match none of them are external links with the EXTERNAL-MENU-LINK_ prefix, and selectItem
	 * maps those to LINK.
	 */
	private enum ViewNames {home, diftar, uwafval, uwgemeente, news, afvalabc, lastmessages, scheidingsinfo, afvalshop, 
		tips, sendtip, over, takepicture, notifications, faq, close, LINK};

	// ANIMATION
	// switch to the next activity without a transition animation
	private void runAnimation() {
		// Passing the no_anim resource for both enter and exit makes the switch look instant. It
		// only works when called right after startActivity or finish.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	// ANIMATION
	// fade between the activities
	private void runFadeOutAnimation() {
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the toolbar shows no menu items from here.
		return true;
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
		// Each branch starts the target screen and then finishes this one, so this screen does not
		// stay on the back stack.
		case R.id.menu_settings:
			Log.i("ActionBar", "Settings!");
			Intent intent = new Intent(this, TabNotifications.class);
            startActivity(intent);
            thisActivity.finish();
            runAnimation();
			return true;
		case R.id.action_faq:
			Intent intent2 = new Intent(this, TabOver.class);
            startActivity(intent2);
            thisActivity.finish();
            runAnimation();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
		
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position 0 is the address header of the drawer
			if (position != 0)
			   selectItem(position);
		}
	}

	private void selectItem(int position) {
		// The counter starts at 1 because drawer row 0 is the header, so drawer position p maps to
		// menuItems index p-1. For example, position 3 picks the third stored name.
		int counter = 1;
		String menu = "";
		for (String item : menuItems) {
			if (counter == position) {
				menu  = item;
				break;
			}
			counter += 1;
		}
		
		String menuLink = "";
		String menuName = menu;
		// valueOf throws for any name outside the enum. That throw is how an external link entry
		// is recognised here.
		try {
			ViewNames.valueOf(menuName);
		}
		catch (Exception e) {
			menuName = "LINK";
			String link   = "EXTERNAL-MENU-LINK_";
			int linkLength = link.length();
			// The prefix is 19 characters long, so an entry "EXTERNAL-MENU-LINK_abc" leaves
			// menuLink as "abc", which is the key used for the lookup in the LINK case.
			menuLink = menu.substring(linkLength);
		}
		
		
		ViewNames menuItem = ViewNames.valueOf(menuName);
		
		
		// Highlight the selected item, update the title, and close the drawer
		switch (menuItem) {

		case home:
			Intent intent = new Intent(thisActivity, TabMain.class);
			// CLEAR_TOP removes any activities above an existing instance of the target in the
			// task, so the drawer does not pile up copies of the same screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            thisActivity.finish();
            runAnimation();
			break;
			
		case notifications:
			intent = new Intent(thisActivity, TabNotifications.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            thisActivity.finish();
            runAnimation();
			break;

		case afvalabc:
			intent = new Intent(thisActivity, TabUwAfval.class);
			Bundle bnd = new Bundle();
			// The extras tell TabUwAfval which mode to open in. This branch sets AfvalAbcFlag with
			// an empty WasteType, and scheidingsinfo below sets ScheidingsinfoFlag with "-1".
			bnd.putString("AfvalAbcFlag", "1");
			bnd.putString("WasteType", "");
			intent.putExtras(bnd);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            thisActivity.finish();
            runAnimation();
			break;
			
		case diftar:
			// Choosing this screen from its own drawer starts a fresh copy and finishes the
			// current one, which reloads the page.
			intent = new Intent(thisActivity, TabDiftar.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            thisActivity.finish();
            runAnimation();
			break;

		case scheidingsinfo:
			intent = new Intent(thisActivity, TabUwAfval.class);
			bnd = new Bundle();
			bnd.putString("ScheidingsinfoFlag", "1");
			bnd.putString("WasteType", "-1");
			intent.putExtras(bnd);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            thisActivity.finish();
            runAnimation();
			break;

		case news:
			intent = new Intent(thisActivity, TabNews.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            thisActivity.finish();
            runAnimation();
			break;			

		case uwafval:
			intent = new Intent(thisActivity, TabUwAfval.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            thisActivity.finish();
            runAnimation();
			break;			
			
		case uwgemeente:
			intent = new Intent(thisActivity, TabUwGemeente.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            thisActivity.finish();      
            runAnimation();
			break;
			
		case afvalshop:
			intent = new Intent(thisActivity, TabAfvalShop.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            thisActivity.finish();            
            runAnimation();
			break;
			
		// Case tips has no break, so it falls through and opens the same TabTips screen as
		// sendtip.
		case tips:
			
		case sendtip:
			intent = new Intent(thisActivity, TabTips.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            thisActivity.finish();  
            runAnimation();
			break;				
			
		case over:
			intent = new Intent(thisActivity, TabOver.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            thisActivity.finish();
            runAnimation();
			break;		
			
		case lastmessages:
			intent = new Intent(thisActivity, TabLastMessages.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            thisActivity.finish();
            runAnimation();
			break;					
			
		case takepicture:
			intent = new Intent(thisActivity, TabTakePicture.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            thisActivity.finish(); 
            runAnimation();
			break;	
			
		case faq:
			intent = new Intent(this, TabOver.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            thisActivity.finish();    
            runAnimation();
			break;	
			
		case close:
			// System.exit ends the whole process after this activity finishes, not just this
			// screen.
			finish();
			System.exit(0);
			break;
			
		case LINK:
			// Looks the link up by the suffix taken off the drawer entry. If nothing is found, no
			// browser is started and the drawer simply closes.
			MenuLink MNLink = gc.jo.getData().getInfo().getMenu_link(menuLink);
			if (MNLink != null) {
				String codeURL = MNLink.getLink();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(codeURL));
	    		startActivity(browserIntent);
			}
			break;						
		}
		
		// This runs after every case. In the cases that called finish, it only updates a list that
		// is already going away.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	public void fixPositioning() {
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    
	    int screen_w = (metrics.widthPixels);
	    float widthDp = 0;
	    
	    widthDp = (screen_w) / metrics.density;
	   
	    // Computes a horizontal shift that centres a layout designed 1280dp wide. For example, a
	    // 720 px screen at density 2 is 360dp wide, so (1280-360)/2 = 460dp, which is 920 px. A
	    // screen wider than 1280dp gives a negative value and moves the views right.
	    int calculatedPadding = (int) ((1280-(int)widthDp)/2 * metrics.density);

	    // PLACE DRAWER LAYOUT BACKGROUND
	    DrawerLayout background = findViewById(R.id.drawer_layout);
	    // Expects gc.background and gc.customizationColor to be set already, and the layout to
	    // contain line1 and mapOverlayText inside an AbsoluteLayout. The casts to
	    // AbsoluteLayout.LayoutParams fail otherwise.
	    background.setBackgroundDrawable(gc.background);
	    
	    // LINE-1
	    AbsoluteLayout.LayoutParams par1;
		View line1 = findViewById(R.id.line1);
		par1 = (AbsoluteLayout.LayoutParams) line1.getLayoutParams();

		par1.x -= calculatedPadding;

		line1.setLayoutParams(par1);
		line1.setBackgroundColor(Color.parseColor(gc.customizationColor));
		
		// MAP OVERLAY
	    TextView mapOverlay = findViewById(R.id.mapOverlayText);	    
	    
		AbsoluteLayout.LayoutParams parmapText = (AbsoluteLayout.LayoutParams) mapOverlay.getLayoutParams();
		parmapText.x -= calculatedPadding;
		// Also lifts the overlay text by 10 units, converted by AfvalParser.intToDip, on top of
		// the horizontal shift.
		parmapText.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		mapOverlay.setLayoutParams(parmapText);	
		
		String translatedString =  Translate.getTranslation(this, "MAPLABEL"); 
		mapOverlay.setText(translatedString);		
		
		// showOverlay is read from preferences in onCreate, so this must run after onCreate.
		if (showOverlay == false)
			mapOverlay.setVisibility(TextView.GONE);
		
	    // FIX THE FONTS ETC...
	    AfvalParser.setLayoutFont(gc.fontText, mapOverlay);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Syncing here keeps the drawer icon matching the open or closed state that was restored.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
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
		super.onResume();
		
		// Marks the app as visible in the shared preferences and points gc.alertContext at this
		// screen. onPause undoes both, so code that shows alerts through GlobalClass only reaches
		// this activity while it is in front.
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", true);
		editor.commit();
		
		gc = (GlobalClass) getApplication();
		gc.alertContext = this;
	}

	@Override
	public void onPause() {
		// The flag and context are cleared before super.onPause, the reverse of the order used in
		// onResume.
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
		
	    // The web page's own history is used first. This screen is only left once the WebView
	    // cannot go back any further.
	    if (myWebView.canGoBack() == true) {
	    	myWebView.goBack();
	    }
	    else {
			// fromBack tells the main screen that it was reached through the back key. This relies
			// on settings having been set in onCreate or onResume.
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("fromBack", true);
			editor.commit();
	    	Intent intent = new Intent(this, TabMain.class);
	        startActivity(intent);
	        finish();
	        runFadeOutAnimation();
	    }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		// killedbyAndroid is set true in onStop and cleared in onRestart and here. It therefore
		// stays true only when the activity stopped and was never restarted or destroyed normally.
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	@Override
	public void onStop() {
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
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		settings = getSharedPreferences("httpcontent", 0);
		
		// A leftover true value means the last stop was not followed by onRestart or onDestroy.
		// The flag is cleared and the app goes to DeviceSelector instead of building this screen,
		// so none of the fields below are initialised on that path.
		if (settings.getBoolean("killedbyAndroid", false) == true)
		{	
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			
			Intent intent = new Intent(this, DeviceSelector.class);
	        startActivity(intent);
	        finish();	        
		}
		else
		{
			gc = (GlobalClass) this.getApplication();
	        // Reuses the tab_afvalshop layout, which is why the empty-state views below have
	        // afvalshop names.
	        setContentView(R.layout.tab_afvalshop);
	        Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			
	        ctx = this; 
	        parentActivity = this;
	        
	        // This handler ignores every message it receives.
	        mHandler = new Handler() 
			{
				@Override
				public void handleMessage(Message msg) {
					
				}
				
			};
			
			new HttpSpul(Translate.getTranslation(this, "globalnew"));
			jo = gc.jo;
			// The map overlay is shown by default, when the preference has never been written.
			showOverlay = settings.getBoolean("showmapoverlay", true);
			
			AfvalParser.setStatusBarColor(thisActivity, gc);
			
			dataList = new ArrayList<DrawerItem>();

			// Initialize Drawer
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = findViewById(R.id.drawer_layout);
			mDrawerList = findViewById(R.id.left_drawer);

			String menuString = settings.getString("menuList", "");
			String menu = settings.getString("menuNames", "");
			Gson gson = new GsonBuilder().create();
			// menuNames is expected to hold a JSON array of strings. Each one is either an enum
			// name or an EXTERNAL-MENU-LINK_ entry.
			menuItems = gson.fromJson(menu, ArrayList.class);
			
			
			// Drawer row 0 is the street and postcode header, which shifts every menu row down by
			// one, to match the counter in selectItem.
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
			int counter = 1;
			int markIndex = 0;
			for (String item: menuItems) {
				if (item.equals("afvalshop")) {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select_dot));
					// The drawer row of the afvalshop entry is recorded for the adapter. For
					// example, menuNames ["home","afvalshop"] gives the header at 0, home at 1 and
					// afvalshop at 2, so markIndex is 2. If there is no afvalshop entry, it stays
					// 0.
					markIndex = counter;
				}
				else if (item.startsWith("EXTERNAL-MENU-LINK_")) {
					String link   = "EXTERNAL-MENU-LINK_";
					int linkLength = link.length();
					String menuLink = item.substring(linkLength);		
					
					// External links are passed to the drawer item as MenuLink objects and are not
					// translated. Every other name goes through toLangKey, which throws for any
					// name outside the enum.
					MenuLink MNLink = gc.jo.getData().getInfo().getMenu_link(menuLink);
					dataList.add(new DrawerItem(MNLink, R.drawable.menu_select));
				}
				else
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select));
				counter = counter + 1;
			}					
			
			
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        getSupportActionBar().setHomeButtonEnabled(true);
	        getSupportActionBar().setDisplayUseLogoEnabled(false);
	        getSupportActionBar().setDisplayShowTitleEnabled(false);

	        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, markIndex);
			mDrawerList.setAdapter(adapter);
			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

			// The toggle ties the toolbar's home icon to the drawer. Both callbacks refresh the
			// options menu, and opening the drawer also hides the soft keyboard if any view has
			// focus.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					toolbar,
					R.string.drawer_open, R.string.drawer_close) {

				/** Called when a drawer has settled in a completely closed state. */
				@Override
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu();
				}

				/** Called when a drawer has settled in a completely open state. */
				@Override
				public void onDrawerOpened(View drawerView) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					View foc = thisActivity.getCurrentFocus();                
					if (null != foc) {
						imm.hideSoftInputFromWindow(foc.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					supportInvalidateOptionsMenu();
				}
			};

			mDrawerLayout.setDrawerListener(mDrawerToggle);		
			mDrawerToggle.setDrawerIndicatorEnabled(true);
			mDrawerToggle.syncState();
			
			
			mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));
				
			
			ImageView toolbar_image = toolbar.findViewById(R.id.toolbar_image);
	        toolbar_image.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

					// The toolbar image goes straight to the main screen, without CLEAR_TOP,
					// unlike the drawer entries.
					Intent intent = new Intent(thisActivity, TabMain.class);
                    startActivity(intent);
                    thisActivity.finish();
                    runAnimation();
	            }
	        });   
			
			myWebView = findViewById(R.id.content);
			
			final LinearLayout linearLayoutEmptyAfvalArray = findViewById(R.id.linearLayoutEmptyData);
			final TextView emptyAfvalArrayLinearText = findViewById(R.id.afvalshopEmptyData);
			
			// With no network, the empty-data message is shown and no page is loaded. In that case
			// pd and the web clients are never created.
			if ( checkCon(ctx) != true) 
			{
				
				linearLayoutEmptyAfvalArray.setVisibility(LinearLayout.VISIBLE);
				myWebView.setVisibility(WebView.INVISIBLE);
			}
			else 
			{
		        
		        Info info = jo.getData().getInfo();
		        String URL = Translate.getTranslation(this, "afvalshopWebsite");
				String lang = settings.getString("langs", "nl").toLowerCase();
				String postcode=info.getPostcode();
				String huisnummer=info.getHuisnummer();
				String letter=info.getLetter();
				
				// Builds the page path as lang/postcode/huisnummer, adds /letter only when a
				// letter is present, then adds /diftar?isApp=1. The language defaults to "nl" and
				// is lowercased.
				String buildURL = URL+lang+"/"+postcode+"/"+huisnummer;
				
				// Throws if info has no letter value (null) instead of an empty string.
				if (letter.length() > 0) {
					buildURL += "/"+letter+"/diftar"+"?isApp=1";
				}
				else {
					buildURL += "/diftar"+"?isApp=1";
				}
		        
		        // setup the progress dialog
				pd = new ProgressDialog(this, R.style.Theme_CustomProgressDialog);
				pd.setMessage(ctx.getString(R.string.LOADING));
				pd.setIndeterminate(true);
				// The dialog cannot be dismissed by the user. It is shown and hidden only by the
				// page callbacks below.
				pd.setCancelable(false);  
			
				myWebView.setWebChromeClient(new WebChromeClient());
				myWebView.setWebViewClient(new WebViewClient());
	
				myWebView.getSettings().setJavaScriptEnabled(true);
				myWebView.getSettings().setLoadWithOverviewMode(true);
				myWebView.getSettings().setUseWideViewPort(true);
				
				myWebView.setVerticalScrollBarEnabled(true);
				
				myWebView.getSettings().setAppCacheEnabled(false);
				// Caching is turned off, so each load fetches the page again.
				myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				myWebView.setDownloadListener(new DownloadListener() {
				    @Override
				    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				        // Downloads are handed to whatever app handles ACTION_VIEW for the URL,
				        // instead of being saved by the WebView.
				        Intent i = new Intent(Intent.ACTION_VIEW);  
				        i.setData(Uri.parse(url));
				        startActivity(i);
				   }
			    });
			
				myWebView.loadUrl(buildURL);
				myWebView.setVisibility(WebView.VISIBLE);
				linearLayoutEmptyAfvalArray.setVisibility(LinearLayout.GONE);
				
	            
				// Replaces the plain client set above. Page callbacks arrive only after onCreate
				// returns, so they are handled by this one.
				myWebView.setWebViewClient(new WebViewClient(){

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
					{
						// On a load error, the web view is hidden, the empty-data message is shown
						// and the drawer background is swapped for a drawable.
						LinearLayout linearLayoutEmptyAfvalArray = findViewById(R.id.linearLayoutEmptyData);
						linearLayoutEmptyAfvalArray.setVisibility(LinearLayout.VISIBLE);
						myWebView.setVisibility(WebView.INVISIBLE);
						Drawable dw = getResources().getDrawable(R.drawable.afvalwijzerback);
						mDrawerLayout.setBackground(dw);
					}

					
					@Override
				    public void onPageStarted(WebView webview, String url, Bitmap favicon) {
				        pd.show();
				    }
					@Override
					public void onPageFinished(WebView view, String url) {
						pd.hide();
					}

				});
				
				// The white background is set while the page loads. A load error later replaces
				// it.
				mDrawerLayout.setBackgroundColor(Color.WHITE);

		    }
		}
	}
	
    public boolean checkCon(Context ctx){
        // Treats any reported active network as connected, without checking whether it can reach
        // the site. The ctx argument is not read, since the system service is looked up on the
        // activity itself.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null){
            return true;
        } else {
            return false;
        }
    }
	
	@Override
	public void setTitle(CharSequence title){
		mTitle = title;
		// Expects setSupportActionBar to have run already, otherwise getSupportActionBar returns
		// null.
		getSupportActionBar().setTitle(mTitle);
	}
	
	public String toLangKey(String viewId) {
		// valueOf throws IllegalArgumentException for a name outside the enum. LINK has no case in
		// the switch, so it returns an empty key.
		ViewNames viewName = ViewNames.valueOf(viewId);
		
		String langKey = "";
		switch (viewName){

		case home:
			langKey = "HOME";
			break;
		case diftar:
			langKey = "DIFTAR";
			break;			
		case uwafval:
			langKey = "MONTHLY_VIEW";
			break;
		case afvalabc:
			langKey = "AFVALABC";
			break;
		case scheidingsinfo:
			langKey = "INFORMATION_TITLE";
			break;
		case news:
			langKey = "NEWS";
			break;
		case lastmessages:
			langKey = "PUSH_TITLE";
			break;
		case takepicture:
			langKey = "REPORT_GARBAGE_TITLE";
			break;
			
		case uwgemeente:
			langKey = "COMMUNITY";
			break;
			
		case afvalshop:
			langKey = "BESTELLEN";
			break;
			
		case tips:
			langKey = "TIPS_HOME";
			break;
			
		case sendtip:
			langKey = "SEND_TIPS";
			break;
			
		case over:
			langKey = "FAQ";
			break;
			
		case faq:
			langKey = "FAQ_WEB";
			break;	
			
		case close:
			langKey = "CLOSE";
			break;			
			
		case notifications:
			langKey = "SETTINGS";
			break;	
					
		}

		return langKey;
		
	}
	
}
