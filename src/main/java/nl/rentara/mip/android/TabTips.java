/*
 * Shows the "send a tip" screen, which holds a tip form, a map fragment, a web page and a side
 * drawer for moving to the other screens. onCreate builds the drawer rows from the menu names
 * stored as JSON in the "httpcontent" preferences, sets up the drawer toggle and loads the web
 * view. The send button posts the form fields, together with the address data held in GlobalClass,
 * through HttpSpul, and reports each outcome in a custom top toast. The lifecycle callbacks write
 * foreground and kill flags into the same preferences so the next onCreate can tell whether the
 * process was killed and restart at DeviceSelector. Drawer taps go through selectItem, which
 * starts the chosen screen and finishes this one, or opens an external link.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TabTips extends AppCompatActivity
{

	/**
	 * Any touch hides the soft keyboard when a view has focus, then passes the event on unchanged,
	 * so the touched view still receives it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
					  Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Used only when leaving through the back button, so that exit fades, while drawer and menu
	 * navigation uses runAnimation instead.
	 */
	private void runFadeOutAnimation()
	{
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
	
	private CharSequence mTitle;
	
	private CharSequence mDrawerTitle;
	
	private ActionBarDrawerToggle mDrawerToggle;
	
	private DrawerLayout mDrawerLayout;
	
	ListView mDrawerList;
	
	CustomDrawerAdapter adapter;
	
	List<DrawerItem> dataList;
	
	ArrayList<String> menuItems;
	
	/**
	 * Set to this in onCreate; checkCon and the toast texts read it, so they need onCreate to have
	 * run first.
	 */
	Activity  ctx;
	
	/**
	 * Also set to this in onCreate; onRequestPermissionsResult starts the map screen from it and
	 * then finishes it.
	 */
	Context parentActivity;
	
	/**
	 * Assigned when the instance is built, so it is usable even before onCreate, unlike ctx and
	 * parentActivity.
	 */
	Activity  thisActivity = this;
	
	Handler mHandler;
	
	/**
	 * Taken from gc.jo in onCreate; the send handler reads postcode, house number and letter from
	 * it.
	 */
	JsonObject jo;
	
	private GoogleMap mv;
	
	private String langSelected;
	
	EditText name;
	
	EditText address;
	
	EditText email;
	
	EditText tip;
	
	private ImageButton but_Logo;
	
	private GlobalClass gc;
	
	Gson      gson = new Gson();
	
	List<GemeenteEntry> gemeente;
	
	private Button but_gemeente;
	
	private Button but_notificaties;
	
	private Button but_over;
	
	WebView   contentContact;
	
	/**
	 * Each drawer menu name must equal one of these constants exactly, since valueOf is
	 * case-sensitive; LINK is never stored and stands in for any name that matches no constant.
	 */
	private enum ViewNames
	{
		home, LINK, uwafval, uwgemeente, news, afvalabc, lastmessages, scheidingsinfo, afvalshop, tips, sendtip, diftar,
		over, takepicture, notifications, faq, close
	}
	
	AfvalParser parser;
	
	private Button but_sendTip;
	
	private Button but_uwAfval;
	
	private Button but_takepicture;
	
	/**
	 * Read from the "showmapoverlay" preference, default true; when false, fixPositioning hides
	 * the map overlay image and its text.
	 */
	Boolean showOverlay;
	
	TextView titleContact;
	
	/**
	 * Checks the form in a fixed order: any required field empty, then the e-mail shape, then
	 * connectivity, and only then posts. Each failure shows its own translated message and stops
	 * there. The phone field is optional.
	 */
	public void addListenerOnSendTipButton()
	{
		
		but_sendTip = findViewById(R.id.buttonSend);
		but_sendTip.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				
				// The fields are read by id on every click rather than through the
				// name/address/email/tip fields, so this works even if AddEditBoxesListener never
				// ran.
				String nameText = ((EditText)findViewById(R.id.editText1)).getText().toString();
				
				String addressText = ((EditText)findViewById(R.id.editText2)).getText().toString();
				
				String emailText = ((EditText)findViewById(R.id.editText3)).getText().toString();
				
				String tipText = ((EditText)findViewById(R.id.editText4)).getText().toString();
				
				String phoneText = ((EditText)findViewById(R.id.editText5)).getText().toString();
				
				boolean isEmailvalid = false;
				
				// An address counts as valid when it contains both characters anywhere, so "a.b@c"
				// passes and "ab@c" fails.
				if (emailText.contains("@") && emailText.contains(".")){
					isEmailvalid = true;
				}
				
				// Name, address, e-mail and tip are required; an empty phone number still goes
				// through.
				if (nameText.equalsIgnoreCase("") || addressText.equalsIgnoreCase("") || emailText.equalsIgnoreCase("") || tipText.equalsIgnoreCase("")) {
					
					View layout = getLayoutInflater()
							  .inflate(R.layout.message,
										  (ViewGroup) findViewById(R.id.toast_layout));
					
					((TextView) layout.findViewById(R.id.title_message)).setText(
							  Translate.getTranslation(ctx, "SEND_TIPS"));
					
					((TextView) layout.findViewById(R.id.text_message)).setText(
							  Translate.getTranslation(ctx, "FORM_MSG"));
					
					// Each message uses the inflated message layout as a custom view, stretched
					// across the top of the screen for the long duration.
					Toast toast = new Toast(TabTips.this);
					toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
					
				} else if( isEmailvalid == false ){
					
					View layout = getLayoutInflater()
							  .inflate(R.layout.message,
										  (ViewGroup) findViewById(R.id.toast_layout));
					
					((TextView) layout.findViewById(R.id.title_message)).setText(
							  Translate.getTranslation(ctx, "SEND_TIPS"));
					
					((TextView) layout.findViewById(R.id.text_message)).setText(
							  Translate.getTranslation(ctx, "FORM_EMAIL_MSG"));
					
					Toast toast = new Toast(TabTips.this);
					toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
					
				} else {

					// Postcode, house number and letter come from the address data loaded earlier,
					// not from the typed address, so the tip is tied to the stored address.
					String postcode = jo.getData().getInfo().getPostcode();
					
					String huisnummer = jo.getData().getInfo().getHuisnummer();
					
					String letter = jo.getData().getInfo().getLetter();
					
					// The appended parameter starts with "&", so it joins a query string that must
					// already be part of the translated "globalnew" value.
					String url = Translate.getTranslation(ctx, "globalnew") + "&method=sendStuureentip";
					
					// Key names are the request field names the server receives; the letter is
					// sent as "toevoeging" and the chosen language as "langs".
					Map<String, String> params = new HashMap<>();
					
					params.put("postcode", postcode);	
					
					params.put("huisnummer", huisnummer);
					
					params.put("toevoeging", letter);
					
					params.put("name", nameText);
					
					params.put("address", addressText);
					
					params.put("email", emailText);
					
					params.put("phone", phoneText);
					
					params.put("tip", tipText);
					
					params.put("langs", langSelected);
					
					// With no usable network nothing is posted, and a separate message is shown
					// instead of the send-error one.
					if (checkCon()){
						
						try {
							
							// Any exception from the post goes to the catch below and leaves every
							// field as typed, so the user can retry; only a send that returns
							// normally clears the form.
							HttpSpul.post(url, params);
							
							((EditText)findViewById(R.id.editText4)).setText("");
							
							((EditText)findViewById(R.id.editText2)).setText("");
							
							((EditText)findViewById(R.id.editText3)).setText("");
							
							// After a successful send, name, address, e-mail and tip are emptied
							// and focus returns to the name field, ready for a new tip.
							EditText editText1 = findViewById(R.id.editText1);
							
							editText1.setText("");
							
							editText1.requestFocus();
							
							View layout = getLayoutInflater()
									  .inflate(R.layout.message,
												  (ViewGroup) findViewById(R.id.toast_layout));
							
							((TextView) layout.findViewById(R.id.title_message)).setText(
									  Translate.getTranslation(ctx, "SEND_TIPS"));
							
							((TextView) layout.findViewById(R.id.text_message)).setText(
									  Translate.getTranslation(ctx, "TIP_MSG"));
							
							Toast toast = new Toast(TabTips.this);
							toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(layout);
							toast.show();
							
						} catch (Exception e){
							
							// Failure message for a post that threw, as opposed to the no-network
							// message further down.
							View layout = getLayoutInflater()
									  .inflate(R.layout.message,
												  (ViewGroup) findViewById(R.id.toast_layout));
							
							((TextView) layout.findViewById(R.id.title_message)).setText(
									  Translate.getTranslation(ctx, "SEND_TIPS"));
							
							((TextView) layout.findViewById(R.id.text_message)).setText(
									  Translate.getTranslation(ctx, "ERROR_INTERNET_UNABLE_TITLE"));
							
							Toast toast = new Toast(TabTips.this);
							toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(layout);
							toast.show();
							
						}
						
					} else {
						
						// Shown when checkCon reports no connection; no request is attempted.
						View layout = getLayoutInflater()
								  .inflate(R.layout.message,
											  (ViewGroup) findViewById(R.id.toast_layout));
						
						((TextView) layout.findViewById(R.id.title_message)).setText(
								  Translate.getTranslation(ctx, "REPORT_GARBAGE_TITLE"));
						
						((TextView) layout.findViewById(R.id.text_message)).setText(
								  Translate.getTranslation(ctx, "ERROR_INTERNET_UNABLE_TIP"));
						
						Toast toast = new Toast(TabTips.this);
						toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
						toast.setDuration(Toast.LENGTH_LONG);
						toast.setView(layout);
						toast.show();
						
					}
					
				}
				
			}
			
		});
		
	}
	
	/**
	 * Returns true only when an active network exists, is connected and is available. Each missing
	 * condition returns false early. It uses ctx, so it can only be called after onCreate.
	 */
	public boolean checkCon()
	{     
		
		boolean connected = false;
		                                                                               
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		                                                                               
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		                                                                               
		if ( networkInfo == null ) {
			return connected;
		} else if ( !networkInfo.isConnected() ) {
			return connected;
		} else if ( !networkInfo.isAvailable() ) {
			return connected;
		}
		                                                                               
		connected = true;
		                                                                               
		return connected;
		
	}
	
	/**
	 * Binds the first four fields and chains the keyboard "Next" action from name to address,
	 * e-mail and tip. Each listener returns true only for IME_ACTION_NEXT, so any other action
	 * keeps its default handling. The phone field is not part of the chain.
	 */
	public void AddEditBoxesListener()
	{
		
		name = findViewById(R.id.editText1);
		
		address = findViewById(R.id.editText2);
		
		email = findViewById(R.id.editText3);
		
		tip = findViewById(R.id.editText4);
		
		name.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView tView, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					
					address.requestFocus();
					
					return true;
				}
				
				return false;
				
			}
			
		});
		
		address.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView tView, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					
					email.requestFocus();
					
					return true;
				}
				
				return false;
				
			}
			
		});
		
		email.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView tView, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					
					tip.requestFocus();
					
					return true;
				}
				
				return false;
				
			}
			
		});
		
	}
	
	
	/**
	 * Every view in the absolute layout gets the same shift: left by horizontalMargin and up by
	 * the value AfvalParser.intToDip returns for 10. Each label also gets its translated text.
	 * Example: a screen 1600 px wide at density 2 is 800 dp wide, so the margin is (1280 - 800) /
	 * 2 = 240 dp, which is 480 px. On a screen wider than 1280 dp the margin is negative and the
	 * views move right.
	 */
	public void fixPositioning()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// layout is designed for a width of 1280 dp; shift everything to center it
		int horizontalMargin = (1280 - (int)(dm.widthPixels / dm.density)) / 2;
		// The margin is worked out in dp and only then turned into pixels, because AbsoluteLayout
		// positions are in pixels.
		horizontalMargin = (int)(horizontalMargin * dm.density);
		
		DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
		// Uses the shared background drawable held by GlobalClass, the same one the web view error
		// handler puts behind the empty-data layout.
		drawerLayout.setBackgroundDrawable(gc.background);
		
		ImageView mapOverlay = findViewById(R.id.mapOverlay);
		// The cast only holds while the views sit directly inside an AbsoluteLayout in the tips
		// layout.
		AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams)mapOverlay.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		mapOverlay.setLayoutParams(param);
		// The overlay image is still moved before it is hidden, so it lands in the right place if
		// it is shown again later.
		if(!showOverlay)mapOverlay.setVisibility(View.GONE);
		
		ImageView imageView3 = findViewById(R.id.imageView3);
		param = (AbsoluteLayout.LayoutParams)imageView3.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		imageView3.setLayoutParams(param);
		
		ImageView imageView2 = findViewById(R.id.imageView2);
		param = (AbsoluteLayout.LayoutParams)imageView2.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		imageView2.setLayoutParams(param);
		
		// The map fragment's root view is moved like the other views; getView is only non-null
		// once the fragment's view exists.
		SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview));
		param = (AbsoluteLayout.LayoutParams)mapFragment.getView().getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		mapFragment.getView().setLayoutParams(param);
		
		TextView textView = findViewById(R.id.textView1);
		param = (AbsoluteLayout.LayoutParams)textView.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		textView.setLayoutParams(param);
		textView.setText(Translate.getTranslation(this,"NAME"));
		
		TextView mapOverlayText = findViewById(R.id.mapOverlayText);
		param = (AbsoluteLayout.LayoutParams)mapOverlayText.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		mapOverlayText.setLayoutParams(param);
		mapOverlayText.setText(Translate.getTranslation(this,"MAPLABEL"));	
		if(!showOverlay) mapOverlayText.setVisibility(View.GONE);
		AfvalParser.setLayoutFont(gc.fontText, mapOverlayText);
		
		textView = findViewById(R.id.textView2);
		param = (AbsoluteLayout.LayoutParams)textView.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		textView.setLayoutParams(param);
		textView.setText(Translate.getTranslation(this,"ADDRESS"));
		
		textView = findViewById(R.id.textView3);
		param = (AbsoluteLayout.LayoutParams)textView.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		textView.setLayoutParams(param);
		textView.setText(Translate.getTranslation(this,"EMAIL_TIPS"));
		
		textView = findViewById(R.id.textView4);
		param = (AbsoluteLayout.LayoutParams)textView.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		textView.setLayoutParams(param);
		textView.setText(Translate.getTranslation(this,"TIP_PLACEHOLDER"));
		
		textView = findViewById(R.id.textView5);
		param = (AbsoluteLayout.LayoutParams)textView.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		textView.setLayoutParams(param);
		textView.setText(Translate.getTranslation(this,"SEND_TIPS_QUESTION"));
		// This label takes its colours from the shared colour list instead of the default text
		// colour.
		textView.setTextColor(gc.customLabelColors.getColorList());
		
		textView = findViewById(R.id.textView6);
		param = (AbsoluteLayout.LayoutParams)textView.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		textView.setLayoutParams(param);
		textView.setText(Translate.getTranslation(this,"PHONENUMBER"));
		
		textView = findViewById(R.id.textView7);
		param = (AbsoluteLayout.LayoutParams)textView.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		textView.setLayoutParams(param);
		textView.setText(Translate.getTranslation(this,"SEND_TIPS"));
		
		textView = findViewById(R.id.textView8);
		param = (AbsoluteLayout.LayoutParams)textView.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		textView.setLayoutParams(param);
		
		EditText editText = findViewById(R.id.editText1);
		param = (AbsoluteLayout.LayoutParams)editText.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		editText.setLayoutParams(param);
		
		editText = findViewById(R.id.editText2);
		param = (AbsoluteLayout.LayoutParams)editText.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		editText.setLayoutParams(param);
		
		editText = findViewById(R.id.editText3);
		param = (AbsoluteLayout.LayoutParams)editText.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		editText.setLayoutParams(param);
		
		editText = findViewById(R.id.editText4);
		param = (AbsoluteLayout.LayoutParams)editText.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		editText.setLayoutParams(param);
		
		editText = findViewById(R.id.editText5);
		param = (AbsoluteLayout.LayoutParams)editText.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		editText.setLayoutParams(param);
		
		Button button = findViewById(R.id.buttonSend);
		param = (AbsoluteLayout.LayoutParams)button.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		button.setLayoutParams(param);
		button.setText(Translate.getTranslation(this,"SEND"));
		
		View view = findViewById(R.id.line1);
		param = (AbsoluteLayout.LayoutParams)view.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		view.setLayoutParams(param);
		// Both divider lines are painted in the customization colour string, which
		// Color.parseColor must be able to read.
		view.setBackgroundColor(Color.parseColor(gc.customizationColor));
		
		view = findViewById(R.id.line2);
		param = (AbsoluteLayout.LayoutParams)view.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		view.setLayoutParams(param);
		view.setBackgroundColor(Color.parseColor(gc.customizationColor));
		
		textView = findViewById(R.id.mainTitle1);
		param = (AbsoluteLayout.LayoutParams)textView.getLayoutParams();
		param.x = param.x-horizontalMargin;
		param.y = param.y-AfvalParser.intToDip(getApplicationContext(),10);
		textView.setLayoutParams(param);
		
	}
	
	/**
	 * Keeps mTitle and the action bar title in step; onCreate turns off showing the title, so the
	 * text may not be visible.
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}
	
	
	/**
	 * The drawer toggle gets the item first, so the home/up icon opens and closes the drawer
	 * before the switch is reached.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		/* The action bar home/up action should open or close the drawer. ActionBarDrawerToggle will take care of this. */
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Both cases start the target screen, finish this one and suppress the transition
		// animation, like drawer navigation.
		switch (item.getItemId()) {
			case R.id.action_faq:
				Intent intent = new Intent(this, TabOver.class);
				startActivity(intent);
				thisActivity.finish();
				runAnimation();
				return true;
			case R.id.menu_settings:
				Log.i("ActionBar", "Settings!");
				Intent intentSettings = new Intent(this, TabNotifications.class);
				startActivity(intentSettings);
				thisActivity.finish();
				runAnimation();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Inflates no menu resource, so nothing is added to the action bar from here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
	
	/**
	 * Uses no_anim for both enter and exit so switching screens from the drawer shows no
	 * transition.
	 */
	private void runAnimation()
	{
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}
	
	/**
	 * Drawer row 0 is the address header added first in onCreate, so taps on it are ignored and
	 * only menu rows reach selectItem.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (position == 0) {
				return;
			}
			selectItem(position);
		}
	}
	
	/**
	 * Drawer position p maps to menuItems entry p - 1, because row 0 is the header; the loop
	 * counts from 1 to match. The position must be within the menu list, otherwise item stays
	 * empty and the substring in the catch below fails. For an entry like
	 * "EXTERNAL-MENU-LINK_abc", valueOf throws, externalName becomes "abc" and the LINK case opens
	 * that link.
	 */
	private void selectItem(int position)
	{
		Integer i = 1;
		String item = "";
		for (Iterator<String> it = menuItems.iterator(); it.hasNext(); ) {
			String next = it.next();
			if (i == position) {
				item = next;
				break;
			}
			i++;
			
		}
		
		
		String externalName;
		String viewName = item;
		// menu names that are no view are external menu links
		try {
			// Used only as a test: an unknown name makes valueOf throw, and the catch treats the
			// entry as an external link.
			ViewNames.valueOf(viewName);
			externalName = "";
		} catch (Exception e) {
			// 19 is the length of the "EXTERNAL-MENU-LINK_" prefix that onCreate checks, so this
			// leaves the link's own name.
			externalName = item.substring(19);
			viewName = "LINK";
		}
		
		// Each screen case adds FLAG_ACTIVITY_CLEAR_TOP, starts the target, finishes this screen
		// and suppresses the animation. The tips and sendtip cases restart this same screen.
		switch (ViewNames.valueOf(viewName)) {
			case home:
				Intent tabMain = new Intent(thisActivity, TabMain.class);
				tabMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(tabMain);
				thisActivity.finish();
				runAnimation();
				break;
			case uwafval:
				Intent tabUWAfval = new Intent(thisActivity, TabUwAfval.class);
				tabUWAfval.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(tabUWAfval);
				thisActivity.finish();
				runAnimation();
				break;
			case uwgemeente:
				Intent tabCommunity = new Intent(thisActivity, TabUwGemeente.class);
				tabCommunity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(tabCommunity);
				thisActivity.finish();
				runAnimation();
				break;
			case afvalabc:
				Intent afvalABC = new Intent(thisActivity, TabUwAfval.class);
				Bundle bundleAfvalABC = new Bundle();
				bundleAfvalABC.putString("AfvalAbcFlag", "1");
				bundleAfvalABC.putString("WasteType", "");
				afvalABC.putExtras(bundleAfvalABC);
				afvalABC.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(afvalABC);
				thisActivity.finish();
				runAnimation();
				break;
			case lastmessages:
				Intent tabLastMessages = new Intent(thisActivity, TabLastMessages.class);
				tabLastMessages.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(tabLastMessages);
				thisActivity.finish();
				runAnimation();
				break;
			case scheidingsinfo:
				Intent tabInformation = new Intent(thisActivity, TabUwAfval.class);
				Bundle bundleScheidingsinfo = new Bundle();
				bundleScheidingsinfo.putString("ScheidingsinfoFlag", "1");
				bundleScheidingsinfo.putString("WasteType", "-1");
				tabInformation.putExtras(bundleScheidingsinfo);
				tabInformation.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(tabInformation);
				thisActivity.finish();
				runAnimation();
				break;
			case afvalshop:
				Intent tabAfvalShop = new Intent(thisActivity, TabAfvalShop.class);
				tabAfvalShop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(tabAfvalShop);
				thisActivity.finish();
				runAnimation();
				break;
			case diftar:
				Intent tabDiftar = new Intent(thisActivity, TabUwAfval.class);
				Bundle bundleDiftar = new Bundle();
				bundleDiftar.putString("DiftarFlag", "1");
				bundleDiftar.putString("WasteType", "");
				tabDiftar.putExtras(bundleDiftar);
				tabDiftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(tabDiftar);
				thisActivity.finish();
				runAnimation();
				break;
			case news:
				Intent tabNews = new Intent(thisActivity, TabNews.class);
				tabNews.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(tabNews);
				thisActivity.finish();
				runAnimation();
				break;
			case tips:
				Intent tabTips = new Intent(thisActivity, TabTips.class);
				tabTips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(tabTips);
				thisActivity.finish();
				runAnimation();
				break;
			case over:
				Intent tabOver = new Intent(thisActivity, TabOver.class);
				tabOver.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(tabOver);
				thisActivity.finish();
				runAnimation();
				break;
			case takepicture:
				Intent takepicture = new Intent(thisActivity, TabTakePicture.class);
				takepicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(takepicture);
				thisActivity.finish();
				runAnimation();
				break;
			case LINK:
				// A name with no matching menu link does nothing, and the drawer is closed below
				// as for any other choice.
				MenuLink menuLink = gc.jo.getData().getInfo().getMenu_link(externalName);
				if (menuLink != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuLink.getLink()));
					startActivity(intent);
				}
				break;
			case close:
				// Finishes this screen and then ends the whole process with System.exit.
				finish();
				System.exit(0);
				break;
			case notifications:
				Intent tabNotifications = new Intent(thisActivity, TabNotifications.class);
				tabNotifications.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(tabNotifications);
				thisActivity.finish();
				runAnimation();
				break;
			case faq:
				Intent tabFAQ = new Intent(this, TabOver.class);
				tabFAQ.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(tabFAQ);
				thisActivity.finish();
				runAnimation();
				break;
			case sendtip:
				Intent tabSendTip = new Intent(thisActivity, TabTips.class);
				tabSendTip.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(tabSendTip);
				thisActivity.finish();
				runAnimation();
				break;
		}
		
		
		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}
	
	/**
	 * Maps a stored menu name to the translation key used for its drawer label. The name must be a
	 * ViewNames constant, or valueOf throws IllegalArgumentException. LINK has no case and gives
	 * an empty key.
	 */
	public String toLangKey(String menuItem)
	{
		String localTitleText = "";
		
		switch (ViewNames.valueOf(menuItem)) {
			case home:
				localTitleText = "HOME";
				break;
			case uwafval:
				localTitleText = "MONTHLY_VIEW";
				break;
			case uwgemeente: // Community
				localTitleText = "COMMUNITY";
				break;
			case afvalabc:
				localTitleText = "AFVALABC";
				break;
			case lastmessages: // PUSH / Notifications
				localTitleText = "PUSH_TITLE";
				break;
			case scheidingsinfo: // Afval informatie
				localTitleText = "INFORMATION_TITLE";
				break;
			case afvalshop:
				localTitleText = "BESTELLEN";
				break;
			case diftar:
				localTitleText = "DIFTAR";
				break;
			case news:
				localTitleText = "NEWS";
				break;
			case tips:
				localTitleText = "TIPS_HOME";
				break;
			case over:
				localTitleText = "FAQ";
				break;
			case takepicture:
				localTitleText = "REPORT_GARBAGE_TITLE";
				break;
			case faq:
				localTitleText = "FAQ_WEB";
				break;
			case sendtip:
				localTitleText = "SEND_TIPS";
				break;
			case notifications:
				localTitleText = "SETTINGS";
				break;
			case close:
				localTitleText = "CLOSE";
				break;
		}
		
		return localTitleText;
	}
	
	/**
	 * Syncing after onCreate and any state restore makes the drawer indicator match whether the
	 * drawer is open.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Handle on the "httpcontent" preferences; it is re-fetched in most callbacks, and
	 * onBackPressed relies on onCreate or onResume having set it.
	 */
	private SharedPreferences settings;
	
	/**
	 * Marks the app as in the foreground and registers this screen as GlobalClass.alertContext, so
	 * shared code can show alerts here while it is visible.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor;
		editor = settings.edit();
		editor.putBoolean("foreground", true);
		
		editor.commit();
		gc = ((GlobalClass)getApplication());
		// Cleared again in onPause, so alertContext only refers to this screen between onResume
		// and onPause.
		gc.alertContext = this;
	}
	
	/**
	 * Writes the foreground flag and clears alertContext before the superclass call.
	 */
	@Override
	public void onPause()
	{
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor;
		editor = settings.edit();
		editor.putBoolean("foreground", false);
		
		editor.commit();
		
		gc = ((GlobalClass)getApplication());
		gc.alertContext = null;
		
		super.onPause();
	}
	
	/**
	 * Sets "fromBack" so TabMain can tell it was reached through back. It then starts TabMain,
	 * finishes this screen and fades out.
	 */
	@Override
	public void onBackPressed()
	{
		SharedPreferences.Editor editor;
		// Uses the settings field as onCreate or onResume left it, without fetching it again.
		editor = settings.edit();
		editor.putBoolean("fromBack", true);
		editor.commit();
		Intent myIntent = new Intent(this, TabMain.class);
		startActivity(myIntent);
		finish();
		runFadeOutAnimation();
	}
	
	/**
	 * On a normal destroy the kill flag is cleared, so only a process killed after onStop leaves
	 * it true for the next onCreate.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor;
		editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	/**
	 * Set true whenever the screen stops; onRestart or onDestroy clear it again, so it stays true
	 * only if the process dies without either running.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor;
		editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}
	
	/**
	 * Returning to this same instance clears the flag set in onStop, so it is not mistaken for a
	 * kill.
	 */
	@Override
	public void onRestart()
	{
		super.onRestart();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor;
		editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	/**
	 * Handles request code 1 only. When the first permission is granted, the map screen starts
	 * with this activity's simple class name as the "activity" extra, and this screen finishes.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		
		// Any other request code, or a denied or cancelled request, is ignored and the user stays
		// here.
		if (requestCode == 1) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(parentActivity, MapViewActivity.class);
				intent.putExtra("activity", parentActivity.getClass().getSimpleName());
				parentActivity.startActivity(intent);
				((Activity)parentActivity).finish();
				
			}
		}
	}
	
	/**
	 * Array adapter that keeps its own reference to the list passed in, so count, item and id come
	 * from that list. The id is simply the position.
	 */
	public class TipsAdapter extends ArrayAdapter<TipEntry>
	{
		
		private ArrayList<TipEntry> items;
		
		public TipsAdapter(Context context, int textViewResourceId, ArrayList<TipEntry> values)
		{
			super(context, textViewResourceId, values);
			this.items = values;
			
		}
		
		@Override
		public int getCount()
		{
			return items.size();
		}
		
		@Override
		public TipEntry getItem(int position)
		{
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		/**
		 * Reuses convertView when the list supplies one and inflates tab_tips only when it is
		 * null.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.tab_tips, null);
			}
			
			return v;
		}
		
	}
	
	/**
	 * Order matters here: the kill check runs before any layout, so a restarted process goes
	 * straight to DeviceSelector. Next come the layout and toolbar, then the drawer rows and
	 * toggle. The web view comes last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// retrieve shared preferences, to check if app was previously killed by Android
		settings = getSharedPreferences("httpcontent", 0);
		
		// True only when onStop ran and neither onRestart nor onDestroy followed, which is how a
		// process killed in the background looks.
		if (settings.getBoolean("killedbyAndroid", false)) {
			// if app was killed, set key back to false, and reload the DeviceSelector activity.
			SharedPreferences.Editor editor;
			editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			Intent intent = new Intent(this, DeviceSelector.class);
			startActivity(intent);
			finish();
			return;
			
		}
		
		// GlobalClass supplies the address data, colours, fonts and background used throughout
		// this screen.
		gc = ((GlobalClass)getApplication());
		
		
		setContentView(R.layout.tips);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		ctx = this;
		
		parentActivity = this;
		
		langSelected = settings.getString("langs", "");
		
		mHandler = new Handler()
		{
			
		};
		
		new HttpSpul(Translate.getTranslation(this, "globalnew"));
		
		// Shares the same loaded data object held by GlobalClass; the send handler reads the
		// address from it.
		jo = gc.jo;
		
		showOverlay = settings.getBoolean("showmapoverlay", true);
		AfvalParser.setStatusBarColor(thisActivity, gc);
		
		dataList = new ArrayList<>();
		
		mTitle = mDrawerTitle = getTitle();
		
		mDrawerLayout = findViewById(R.id.drawer_layout);
		
		mDrawerList = findViewById(R.id.left_drawer);
		
		settings.getString("menuList", "");
		
		String menuJson = settings.getString("menuNames", "");
		
		// "menuNames" must hold a JSON array of strings. Each entry is a ViewNames constant or an
		// external link name with the EXTERNAL-MENU-LINK_ prefix.
		menuItems = new GsonBuilder().create().fromJson(menuJson, ArrayList.class);
		
		int TipsPosition = 0;
		
		// Row 0 is the address header built from the stored street and postcode;
		// DrawerItemClickListener ignores taps on it.
		dataList.add(new DrawerItem(settings.getString("streetDrawer", ""),
				  settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
		
		// i tracks the drawer row of each menu entry, starting at 1 after the header, so
		// TipsPosition matches the row numbers selectItem receives.
		int i = 1;
		for (Iterator<String> it = menuItems.iterator(); it.hasNext(); ) {
			String menuItem = it.next();
			// Only the tips row ("sendtip" in TabMain's menu) gets the dot icon. TipsPosition marks
			// it as the current screen and stays 0 when no such entry exists.
			if (menuItem.equals("tips") || menuItem.equals("sendtip")) {
				dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select_dot));
				TipsPosition = i;
			} else if (menuItem.startsWith("EXTERNAL-MENU-LINK_")) {
				// Strips the 19-character prefix checked just above to get the link name; the
				// drawer row is built from the MenuLink looked up in the shared data.
				String externalName = menuItem.substring(19);
				MenuLink menuLink = gc.jo.getData().getInfo().getMenu_link(externalName);
				dataList.add(new DrawerItem(menuLink, R.drawable.menu_select));
			} else {
				dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuItem)), R.drawable.menu_select));
			}
			i++;
		}
		
		
		// enable ActionBar app icon to behave as action to toggle nav drawer
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		// TipsPosition is passed so the adapter can mark the current screen's row.
		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, TipsPosition);
		
		mDrawerList.setAdapter(adapter);
		
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		
		// The toggle ties the toolbar's drawer icon to the drawer layout; the two strings are the
		// accessibility descriptions for opening and closing.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
				  R.string.drawer_open,  /* "open drawer" description */
				  R.string.drawer_close  /* "close drawer" description */
		)
		{
			
			@Override
			public void onDrawerClosed(View view)
			{
				supportInvalidateOptionsMenu();
			}
			
			@Override
			public void onDrawerOpened(View drawerView)
			{
				// Opening the drawer hides the keyboard if any view has focus, so it doesn't cover
				// the menu.
				InputMethodManager inputManager = (InputMethodManager)getSystemService(
						  Context.INPUT_METHOD_SERVICE);
				View view = thisActivity.getCurrentFocus();
				if (view != null) {
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				
				supportInvalidateOptionsMenu();
			}
			
		};
		
		// Registers the toggle for drawer events and syncs it at once, so the icon is correct
		// before the first drawer change.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerToggle.syncState();
		// The drawer icon colour comes from a resource, while the underline below uses the
		// customization colour string.
		mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));
		
		findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));
		
		// JavaScript and DOM storage are enabled and the page is scaled to fit its own viewport.
		WebView myWebView = findViewById(R.id.wview);
		myWebView.setWebChromeClient(new WebChromeClient());
		myWebView.setWebViewClient(new WebViewClient());
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.setVerticalScrollBarEnabled(true);
		// With the app cache off and LOAD_NO_CACHE set, the page is fetched from the network on
		// each load.
		myWebView.getSettings().setAppCacheEnabled(false);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Downloads are not handled in the web view; each download URL is passed to an ACTION_VIEW
		// intent so another app can open it.
		myWebView.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
			{
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		myWebView.loadUrl("https://www.afvalportaal.example/contact/formulier");
		myWebView.setVisibility(View.VISIBLE);
		
		
		// This replaces the plain client set earlier, so this one, with its error handling, is the
		// client in effect.
		myWebView.setWebViewClient(new WebViewClient()
		{
			// When loading fails, the web view is hidden and the empty-data layout is shown over
			// the shared background.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				LinearLayout layout = findViewById(R.id.absoluteLayout000);
				layout.setBackgroundDrawable(gc.background);
				LinearLayout layoutEmptyData = findViewById(R.id.linearLayoutEmptyData);
				layoutEmptyData.setVisibility(View.VISIBLE);
				myWebView.setVisibility(View.GONE);
				
			}
		});
		
	}
}
