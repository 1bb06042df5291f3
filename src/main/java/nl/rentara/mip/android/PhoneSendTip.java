/*
 * Shows a contact form web page inside a screen with a navigation drawer, and also holds a native
 * tip form that checks its fields and posts them to a server. onCreate builds the drawer from menu
 * names stored in the "httpcontent" preferences: an address header at row 0, then one row per
 * stored name. selectItem maps a tapped row back to that same list and starts the matching screen.
 * The lifecycle methods share a "killedbyAndroid" flag in those preferences: onStop sets it,
 * onRestart and onDestroy clear it, and onCreate sends the user to DeviceSelector when it finds it
 * set.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.util.StateSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneSendTip extends AppCompatActivity {
	/**
	 * Copied from gc.jo in onCreate; the send button reads postcode, house number and letter from
	 * it.
	 */
	JsonObject jo ;
	
	private ActionBar actionBar;
	private SharedPreferences settings;
	private GlobalClass gc;
	/**
	 * Value of the "langs" preference, sent with each tip as the "langs" parameter.
	 */
	private String langSelected ;
	private Button but_sendTip;
	private ImageButton but_sett;
	private ImageButton but_back;
	private ActionBarDrawerToggle mDrawerToggle;
	List<DrawerItem> dataList;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	Gson gson = new Gson();
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private NavigationDrawerSetup navigationDrawer;
	CustomDrawerAdapter adapter;
	/**
	 * Menu names parsed from the "menuNames" preference in onCreate; element k is shown at drawer
	 * row k + 1, because row 0 is the address header.
	 */
	ArrayList<String> menuItems; 
	/**
	 * Lets the anonymous listeners below start activities and finish this one without qualifying
	 * this.
	 */
	Activity thisActivity = this;
	AfvalParser parser;
	Context ctx;
	@Override
	public void onBackPressed() {
		Intent i = new Intent(PhoneSendTip.this, PhoneTabUwAfval.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		runAnimation();
	}
	/**
	 * Passes the token of a newly created View, which is not attached to any window, rather than
	 * the token of a view in this layout.
	 */
	public static void hideSoftInput(Context ctx) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow((new View(ctx)).getWindowToken(), 0);
	}
	private void runAnimation()
	{
		// Must run after startActivity/finish, because it replaces the transition of the switch
		// that was just started; using no_anim for both sides makes the switch instant.
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}
	private void screenCustomization()
	{

		LinearLayout layout = this.findViewById(R.id.linearLayout1);
		layout.setBackgroundDrawable(gc.background);

		RelativeLayout header = this.findViewById(R.id.relativeLayout1);
		header.setBackgroundDrawable(gc.header);

		// A StateListDrawable uses the first state list that matches, so pressed and focused are
		// added before WILD_CARD, which matches everything and serves as the fallback to the off
		// image.
		StateListDrawable settingDraw = new StateListDrawable();
		settingDraw.addState(new int[]{android.R.attr.state_pressed}, gc.setOn);
		settingDraw.addState(new int[]{android.R.attr.state_focused}, gc.setOn);
		settingDraw.addState(StateSet.WILD_CARD, gc.setOff);

		ImageButton setting = this.findViewById(R.id.imageButtonSet);
		setting.setBackgroundDrawable(settingDraw);


		StateListDrawable backDraw = new StateListDrawable();		
		backDraw.addState(new int[]{android.R.attr.state_pressed}, gc.backOn);
		backDraw.addState(new int[]{android.R.attr.state_focused}, gc.backOn);
		backDraw.addState(StateSet.WILD_CARD, gc.backOff);

		ImageButton back = this.findViewById(R.id.imageButton1);
		back.setBackgroundDrawable(backDraw);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		// Handle action buttons
		switch(item.getItemId()) {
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
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	private void selectItem(int position) {
		// Counting starts at 1 because drawer row 0 is the address header; for example, position 3
		// picks menuItems element 2, the third name.
		Integer index = 1;
		String value ="";
		for(String menuItem : menuItems){
			if(index == position){
				value = menuItem;
				break;
			}
			index++;
		}
		String externalMenuLink ="";
		// valueOf throws IllegalArgumentException for a name that is not a ViewNames constant, and
		// that exception is what routes the item to the external link branch.
		try{
			//check if menuItem is external link
			ViewNames.valueOf(value);
		}catch (Exception e) {
			// Drops the 19-character "EXTERNAL-MENU-LINK_" prefix that onCreate tests for, so
			// "EXTERNAL-MENU-LINK_abc" becomes the key "abc".
			externalMenuLink = value.substring(19);
			value = "LINK";
		}
		
		switch(ViewNames.valueOf(value) ){
		case WASTE:
			Intent k = new Intent(PhoneSendTip.this, PhoneTabUwAfval.class);
			k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(k);
			finish();
			runAnimation();
			break;
		case LINK:
			//open browser on external link
			MenuLink menuLink = gc.jo.getData().getInfo().getMenu_link(externalMenuLink);
			
			if(menuLink != null) {
				String url = menuLink.getLink();
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}

			break;
		case uwgemeente:
			Intent a = new Intent(this, PhoneUwGemeente.class);
			a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(a);
			finish();
			runAnimation();
			break;
		case mededelingen:
			Intent aa = new Intent(this, PhoneMededelingen.class);
			aa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(aa);
			finish();
			runAnimation();
			break;
		case tips:
			Intent t = new Intent(this, PhoneTabTips.class);
			t.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(t);
			finish();
			runAnimation();
			break;
		case takepicture:
			Intent tp = new Intent(this, PhoneTakePicture.class);
			tp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tp);
			finish();
			runAnimation();
			break;
		case locations:
			Intent l = new Intent(this, PhoneLocations.class);
			l.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(l);
			finish();
			runAnimation();
			break;
		case sendtip:
			// Picking this same screen starts a fresh instance of it and finishes the current one,
			// which reloads the form page.
			Intent ifa = new Intent(thisActivity, PhoneSendTip.class);
			ifa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(ifa);
			finish();
			runAnimation();
			break;
		case lastmessages:
			Intent m = new Intent(this, PhoneLastMessages.class);
			m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(m);
			finish();
			runAnimation();
			break;
		case afvalshop:
			Intent g = new Intent(this, PhoneAfvalShop.class);
			g.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(g);
			finish();
			runAnimation();
			break;
		case afvalabc:
			Intent af = new Intent(this, AfvalAbcView.class);
			af.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(af);
			finish();
			runAnimation();
			break;
		case maandoverzicht:
			Intent c = new Intent(this, PhoneMaandoverzicht.class);
			c.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(c);
			finish();
			runAnimation();
			break;
		case diftar:
			Intent d = new Intent(this, PhoneDiftar.class);
			d.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(d);
			finish();
			runAnimation();
			break;
		case scheidingsinfo:
					Intent s = new Intent(this, PhoneScheidingsinfo.class);
					s.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(s);
					finish();
					runAnimation();	
					break;
		case meerweten:
			Intent i = new Intent(this, PhoneTabMeerweten.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			runAnimation();	
			break;
		case settings:
			Intent b = new Intent(this, PhoneNotificaties.class);
			b.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(b);
			finish();
			runAnimation();
			break;
		case faq:
			Intent ii = new Intent(this, PhoneTabAfvalwijzer.class);
			ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(ii);
			finish();
			runAnimation();
			break;
		case close:
			// System.exit ends the process, so the highlight and drawer close after the switch do
			// not run for this item.
			finish();
			System.exit(0);
			break;
		}

		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Stores the title and shows it on the support action bar; onCreate turns off title
		// display on the bar itself.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}
	
	/**
	 * Constants must match the stored menu names exactly, including case, because selectItem,
	 * toLangKey and onCreate convert names with valueOf.
	 */
	private enum ViewNames
	{
		WASTE, LINK, maandoverzicht, scheidingsinfo, afvalabc ,afvalshop, uwgemeente, lastmessages, mededelingen, tips ,sendtip, diftar,
		close, meerweten, faq, takepicture, locations, settings 
	}
	/**
	 * Maps a menu name to the key that Translate.getTranslation looks up for the drawer label; a
	 * name that is not a constant makes valueOf throw.
	 */
	public String toLangKey(String value){
		switch(ViewNames.valueOf(value)){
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
		case uwgemeente:
			return "COMMUNITY";
		case mededelingen:
			return "NEWS";
		case tips:
			return "TIPS_HOME";
		case lastmessages:
			return "PUSH_TITLE";
		case scheidingsinfo:
			return "INFORMATION_TITLE";
		case sendtip:
			return "SEND_TIPS";
		case close:
			return "CLOSE";
		case meerweten:
			return"QUESTIONS";
		case takepicture:
			return "REPORT_GARBAGE_TITLE";
		case locations:
			return "GPS";
		case settings:
			return "SETTINGS";
		case faq:
			return "FAQ_WEB";
		}
		// Reached only by LINK, which has no case above, so it yields an empty key.
		return "";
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
	 * The keyboard is hidden before the event is dispatched, and the event is still passed on, so
	 * taps keep reaching their views.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// hide the keyboard on every touch while a view has focus
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}

		return super.dispatchTouchEvent(ev);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the flag, so the next onCreate builds this screen normally instead of
		// redirecting.
		settings = getSharedPreferences("httpcontent",0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	@Override
	public void onStop() {
		super.onStop();
		// Sets the flag every time the screen leaves view; onRestart or onDestroy clears it again,
		// so onCreate sees true only when neither of those ran after the stop.
		settings = getSharedPreferences("httpcontent",0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}
	@Override
	public void onRestart() {
		super.onRestart();
		// Coming back through restart clears the flag that onStop set.
		settings = getSharedPreferences("httpcontent",0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("httpcontent",0);
		// With the flag set, the flag is reset and the user goes to DeviceSelector, and none of
		// the layout or drawer setup below runs.
		if(settings.getBoolean("killedbyAndroid", false)){
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			startActivity(new Intent(PhoneSendTip.this,DeviceSelector.class));
			finish();
		}else{
		
			setContentView(R.layout.phonetab3_stuureentip);
	
	Toolbar toolbar = findViewById(R.id.toolbar);
	setSupportActionBar(toolbar);
	
	gc = (GlobalClass) getApplication();
	langSelected = settings.getString("langs", "");

	jo = gc.jo;
		
		AfvalParser.setStatusBarColor(thisActivity, gc);
		
		dataList = new ArrayList<DrawerItem>();
		
		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = findViewById(R.id.drawer_layout);
		mDrawerList = findViewById(R.id.left_drawer);
		int selectedItem = 0;
		settings.getString("menuList", "");	
		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();
		// Gson reads the stored JSON array into a raw ArrayList; the loop below treats each
		// element as a String.
		menuItems = gson.fromJson(settings.getString("menuNames", ""), ArrayList.class);
		int i =0;
		// Row 0 shows the stored street and postcode, which is why every menu row index below is i
		// + 1.
		dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
		for(String menuItem : menuItems){
		
			if(menuItem.equals("sendtip")){
				dataList.add(new DrawerItem(Translate.getTranslation(this, PhoneSendTip.this.toLangKey(menuItem)),R.drawable.menu_select_dot));
				// Only the "sendtip" entry gets the dotted icon and becomes selectedItem; for
				// example, menu names ["WASTE", "tips", "sendtip"] give selectedItem 3.
				mDrawerList.setItemChecked(i + 1, true);
				selectedItem = i + 1;
			}else if (menuItem.startsWith("EXTERNAL-MENU-LINK_")){
				String externalMenuLink = menuItem.substring(19);
				MenuLink menuLink = gc.jo.getData().getInfo().getMenu_link(externalMenuLink);
				dataList.add(new DrawerItem(menuLink ,R.drawable.menu_select));
			}else {
				dataList.add(new DrawerItem(Translate.getTranslation(this, PhoneSendTip.this.toLangKey(menuItem)),R.drawable.menu_select));
			}
			i++;
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// selectedItem tells the adapter which row is this screen, so it can show that row as
		// current.
		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
				dataList, selectedItem);

		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		//ActionBarDrawerToggle is a Listener Class that gives you a call back when a drawer is opened or closed
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				// Rebuilds the options menu so it matches the drawer's new state.
				supportInvalidateOptionsMenu();	
				}
			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				// Opening the drawer hides the keyboard if any view has focus, and then rebuilds
				// the options menu.
				InputMethodManager inputManager = (InputMethodManager) PhoneSendTip.this.getSystemService(Context.INPUT_METHOD_SERVICE);

	            View currentFocusedView = PhoneSendTip.this.thisActivity.getCurrentFocus();
	            if (currentFocusedView != null) {
	            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
	                    InputMethodManager.HIDE_NOT_ALWAYS);
	            }
				supportInvalidateOptionsMenu();
				}
		};

		// The toggle listens to drawer movement so the hamburger icon follows the drawer's open
		// state.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerToggle.setDrawerIndicatorEnabled(true);

		mDrawerToggle.syncState(); 
		// Colours the drawer icon from the app resource color defaultCustomSelected.
		mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

		ImageView image = toolbar.findViewById(R.id.toolbar_image);

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toolbar image goes to PhoneTabUwAfval like the back button does, but without
				// CLEAR_TOP.
				startActivity(new Intent(thisActivity, PhoneTabUwAfval.class));
				thisActivity.finish();
				runAnimation();

			}
		});
		screenCustomization();

		// Color.parseColor throws IllegalArgumentException if gc.customizationColor is not a
		// colour string it can parse.
		findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));
		
		// send tip

		ctx = this.getApplicationContext();
		// JavaScript and DOM storage are on, and caching is off, so the form page is fetched again
		// on each load.
		WebChromeClient CC = (new WebChromeClient());
		final WebView ChromeView = findViewById(R.id.wview);
		ChromeView.setWebChromeClient(CC);
		ChromeView.setWebViewClient(new WebViewClient());
		ChromeView.getSettings().setJavaScriptEnabled(true);
		ChromeView.getSettings().setLoadWithOverviewMode(true);
		ChromeView.getSettings().setDomStorageEnabled(true);
		ChromeView.getSettings().setUseWideViewPort(true);
		ChromeView.setVerticalScrollBarEnabled(true);
		ChromeView.getSettings().setAppCacheEnabled(false);
		ChromeView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Downloads started by the page are handed to an ACTION_VIEW intent, so another app opens
		// the file's URL.
		ChromeView.setDownloadListener(new DownloadListener() {
	    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
	        Intent i = new Intent(Intent.ACTION_VIEW);
	        i.setData(Uri.parse(url));
	        startActivity(i);
	        }
	    });
		// Loads a fixed contact form page; the view is then made visible.
		ChromeView.loadUrl("https://www.afvalservice.example/contact/formulier");
		ChromeView.setVisibility(View.VISIBLE);
		// Replaces the plain WebViewClient set earlier. On a load error the web view is hidden and
		// the empty-data layout is shown over the normal background.
		ChromeView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				((LinearLayout) findViewById(R.id.absoluteLayout000)).setBackgroundDrawable(gc.background);
				((LinearLayout) findViewById(R.id.linearLayoutEmptyData)).setVisibility(View.VISIBLE);
				ChromeView.setVisibility(View.GONE);
			}   		
		});
		}
	}
	/**
	 * Wires the native tip form's send button: it hides the keyboard, validates the five fields,
	 * then either shows a message or posts the tip.
	 */
	public void addListenerOnSendTipButton(){

		but_sendTip = findViewById(R.id.buttonSend);

		but_sendTip.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				 InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		            View currentFocusedView = PhoneSendTip.this.getCurrentFocus();
		            if (currentFocusedView != null) {
		            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
		                    InputMethodManager.HIDE_NOT_ALWAYS);
		            }

				// checks for valid email and telephone
				String m = (((EditText) findViewById(R.id.editText2)).getText().toString());

				String email = ((EditText) findViewById(R.id.editText3)).getText().toString().trim();
				String address = (((EditText) findViewById(R.id.editText4)).getText().toString());
				String phone = ((EditText) findViewById(R.id.editText5)).getText().toString().trim();
				String message = ((EditText) findViewById(R.id.editText1)).getText().toString();

				// Checks the trimmed email against the platform EMAIL_ADDRESS pattern.
				boolean emailValid = android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();

				boolean phoneValid = false;
				// The only phone check is the length of the trimmed text: "0612345678" passes,
				// while "061234567" with nine characters fails. Characters are counted, not
				// digits.
				if(phone.length() == 10){
					phoneValid = true;
				}
				// Any empty field, or an invalid email or phone, stops the send and shows a
				// message instead.
				if(m.equalsIgnoreCase("") || email.equalsIgnoreCase("") ||message.equalsIgnoreCase("") ||address.equalsIgnoreCase("") || phone.equalsIgnoreCase("") || !emailValid || !phoneValid){
					// When every field is filled, the problem must be the email or the phone, so a
					// specific message is shown; otherwise the general "FORM_MSG" message is
					// shown.
					if(!m.equalsIgnoreCase("") && !email.equalsIgnoreCase("") && !message.equalsIgnoreCase("") && !address.equalsIgnoreCase("") && !phone.equalsIgnoreCase("") && (!emailValid || !phoneValid)){
						View layout = getLayoutInflater().inflate(R.layout.message,
								(ViewGroup) findViewById(R.id.toast_layout));
						TextView title_text = layout.findViewById(R.id.title_message);
						title_text.setText(Translate.getTranslation(thisActivity, "SEND_TIPS_QUESTION"));
						TextView text_message = layout.findViewById(R.id.text_message);
						String keyText =  "";
						// When both are invalid, only the email message is shown.
						if(!emailValid){
							keyText = "FORM_EMAIL_MSG";
						}else{
							keyText = "FORM_PHONE_MSG";	
						}
						text_message.setText(Translate.getTranslation(thisActivity,keyText));
						Toast toast = new Toast(PhoneSendTip.this );
						// A custom-layout toast along the top, offset downward by 50 passed
						// through AfvalParser.intToDip.
						toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
						toast.setDuration(Toast.LENGTH_LONG);
						AfvalParser.setLayoutFont(gc.fontText, title_text, text_message);
						toast.setView(layout);
						toast.show();
					}
					else{
						View layout = getLayoutInflater().inflate(R.layout.message,
								(ViewGroup) findViewById(R.id.toast_layout));
						TextView title_text = layout.findViewById(R.id.title_message);
						title_text.setText(Translate.getTranslation(thisActivity, "SEND_TIPS_QUESTION"));
						TextView text_message = layout.findViewById(R.id.text_message);
						text_message.setText(Translate.getTranslation(thisActivity,"FORM_MSG"));
						Toast toast = new Toast(PhoneSendTip.this );
						toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
						toast.setDuration(Toast.LENGTH_LONG);
						AfvalParser.setLayoutFont(gc.fontText, title_text, text_message);
						toast.setView(layout);
						toast.show();

					}

				}else{
					// The address parts come from the loaded jo data, not from the form; the typed
					// address is sent separately as "address".
					String postcode = jo.getData().getInfo().getPostcode();
					String huisnummer = jo.getData().getInfo().getHuisnummer();
					String letter = jo.getData().getInfo().getLetter();
					// The endpoint is the translated "globalnew" value with a method parameter
					// appended, so it depends on that translation entry.
					String urlString = Translate.getTranslation(thisActivity,"globalnew")+"&method=sendstuureentip";

					// Whether the post succeeds or throws, the finally block clears the message,
					// name and email fields and moves focus to the email field; the address and
					// phone fields keep their text.
					try{
						Map<String, String> params = new HashMap<String, String>();
						params.put("postcode", postcode);
						params.put("huisnummer", huisnummer);
						params.put("toevoeging", letter);
						params.put("name", m);
						params.put("address", address);
						params.put("phone", phone);
						params.put("email", email);
						params.put("tip", message);
						params.put("langs", langSelected);
						

						// The tip screen opens only if HttpSpul.post returns without throwing; any
						// exception skips to the error toast.
						HttpSpul.post(urlString, params);
						Intent i = new Intent(thisActivity, PhoneTipMessage.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						thisActivity.startActivity(i);
						finish();
						runAnimation();
					}catch(Exception ex){
						View layout = getLayoutInflater().inflate(R.layout.message,
								(ViewGroup) findViewById(R.id.toast_layout));
						TextView title_text = layout.findViewById(R.id.title_message);
						title_text.setText(Translate.getTranslation(thisActivity, "SEND_TIPS"));
						TextView text_message = layout.findViewById(R.id.text_message);
						text_message.setText(Translate.getTranslation(thisActivity, "error_conection"));
						Toast toast = new Toast(PhoneSendTip.this );
						// Unlike the validation toasts, this one has no vertical offset.
						toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						AfvalParser.setLayoutFont(gc.fontText, title_text, text_message);
						toast.setView(layout);
						toast.show();
					}finally{
						 ((EditText) findViewById(R.id.editText1)).setText("");
				           ((EditText) findViewById(R.id.editText2)).setText("");
				           ((EditText) findViewById(R.id.editText3)).setText("");
				           ((EditText) findViewById(R.id.editText3)).requestFocus();
					}
				}
				
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu be shown; nothing is inflated here.
		return true;
	}

	
	
	/**
	 * Passes drawer taps to selectItem, which expects row numbers that count the header as row 0.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the address header
			if(position != 0)
			{
				// The raw row number is passed on because selectItem makes its own allowance for
				// the header row.
				selectItem(position);
			}
		}
	}
	
}
