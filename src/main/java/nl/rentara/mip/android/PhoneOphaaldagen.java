/*
 * Shows the upcoming collection days as a fixed-height list, with a navigation drawer built from
 * menu names stored in the "httpcontent" preferences, and lets the user request or cancel a pickup
 * for eligible days. onCreate may redirect before building anything. It goes to DeviceSelector
 * when the "killedbyAndroid" flag is set; onStop sets that flag, and onRestart and onDestroy clear
 * it. It goes to postcode selection when the stored menu names cannot be read. Drawer clicks are
 * mapped back to the stored names and either open another screen or an external link. A row's
 * switch change goes through ToggleButtonAction, which refuses it, asks for an email, or calls
 * PerformRequest directly.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class PhoneOphaaldagen extends AppCompatActivity{

	/**
	 * The "httpcontent" preferences, loaded in onCreate and reloaded by each lifecycle method
	 * before it writes the "killedbyAndroid" flag.
	 */
	private SharedPreferences 		settings;
	/**
	 * The Application cast to GlobalClass in onCreate; it supplies the parsed data (jo), theme
	 * drawables, the icon overlay helpers and the customization color.
	 */
	private GlobalClass 			gc;
	/**
	 * Copy of gc.jo taken in onCreate; registration settings and the next-year option are read
	 * from it.
	 */
	private JsonObject 				jo;
	private ActionBar 				actionBar;
	/**
	 * Alias for this, used inside the anonymous listeners where this would mean the listener.
	 */
	Activity 						thisActivity = this;
	/**
	 * Menu names parsed from the stored "menuNames" JSON; entry i is shown at drawer position i+1
	 * because position 0 holds the address header.
	 */
	ArrayList<String> 				menuItems;
	/**
	 * Drawer rows: index 0 is the street/postcode header, followed by one row per menuItems entry
	 * in the same order.
	 */
	List<DrawerItem> 				dataList;
	CustomDrawerAdapter 			adapter;
	ImageButton 					but_back,but_sett;
	/**
	 * Path prefixes read in screenCustomization; getView appends the lowercased waste type plus
	 * "_100.png" to each to find a custom icon file.
	 */
	private String iconsPath, iconsPathDefault;

	
	//===========================================================================================================
	AfvalParser parser;
	//===========================================================================================================

	//===========================================================================================================
	private DrawerLayout mDrawerLayout;
	/**
	 * Created in onCreate and used by onPostCreate, onConfigurationChanged and
	 * onOptionsItemSelected.
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;
	private NavigationDrawerSetup navigationDrawer;
	/**
	 * Updated by setTitle; initialized to the activity title in onCreate.
	 */
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	//===========================================================================================================

	//============
	registrationPickupData registrationPickupData = new registrationPickupData();
	/**
	 * True only when the registration data's enable_registration_2FA is non-null and equals 1; it
	 * decides whether ToggleButtonAction shows the email dialog.
	 */
	boolean enabled2FA;
	//============

	public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow,final OphaaldagenEntry ophaaldagen_entry, final Boolean isChecked)
    {
		// Handles a row switch change, where isChecked is the switch's new state: true asks for a
		// pickup and false cancels one. The modal view is inflated up front but only shown in the
		// 2FA branch.
		final View mView = LayoutInflater.from(thisActivity).inflate(R.layout.request_pickup_modal, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
		builder.setView(mView);
		builder.setIcon(R.mipmap.ic_launcher);
		final EditText emailField = mView.findViewById(R.id.email);
		emailField.setVisibility(View.VISIBLE);
		emailField.setHint(Translate.getTranslation(this, "ENTER_EMAIL"));
		
		// A pickup already confirmed for this date and name type cannot be changed from here: an
		// info dialog is shown and the switch is put back to its previous state.
		if(RequestPickupTools.IsConfirmed(gc,ophaaldagen_entry.getDate(),ophaaldagen_entry.getNameType()))
		{
			AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Translate.getTranslation(this, "PENDING_REQUEST_PICKUP_INFORMATION"), false);
			requestPickUpRow.setCheckboxValue(!isChecked);
		}
		else
		{
			
			// The dialog cannot be dismissed by tapping outside, so it always ends in OK, which
			// sends the request with the typed email, or in Cancel, which reverts the switch.
			builder.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String email = emailField.getText().toString();
							PerformRequest(email, isChecked, ophaaldagen_entry, requestPickUpRow);
							dialog.dismiss();
						}
					})

					 .setNegativeButton("Cancel",
					 new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int id) {
						 requestPickUpRow.setCheckboxValue(!isChecked);
						 dialog.dismiss();
					 }
					 });



			// Only with 2FA enabled is the user asked for an email, and the title depends on the
			// direction of the change. Without 2FA the request is sent at once.
			if (enabled2FA)
			{
				builder.setView(mView);
				if (isChecked)
				{
					builder.setTitle(Translate.getTranslation(this, "REQUEST_PICKUP_INFORMATION"));
				}
				else
				{
					builder.setTitle(Translate.getTranslation(this, "CANCEL_REQUEST_PICKUP_INFORMATION"));
				}
				// create alert dialog
				AlertDialog alertDialog = builder.create();

				// show it
				alertDialog.show();
			}
			else {
				// Without 2FA the request carries an empty email.
				String email = "";
				PerformRequest(email, isChecked, ophaaldagen_entry, requestPickUpRow);
			}
		}	
    }
	
	/**
	 * Builds and starts a RequestRegisterPickup task for one entry. It sends the date as text, the
	 * type code, the email, the confirmed_at value of the stored registration for that date and
	 * type, and a cancel flag that is the inverse of isChecked. The row is handed to the task as
	 * well.
	 */
	public void PerformRequest(String email,boolean isChecked, final OphaaldagenEntry ophaaldagen_entry, final RequestPickUpRow requestPickUpRow)
	{
		String dateString = ophaaldagen_entry.getDate().toString();
		String dateType = ophaaldagen_entry.getType();
		// Language comes from the "langs" preference, default "nl", and is lowercased before it is
		// used to refresh the waste data.
		String language = settings.getString("langs", "nl").toLowerCase();
		RequestRegisterPickup mTask = new RequestRegisterPickup(thisActivity, gc);
		registrationDays registrationData = RequestPickupTools.getRegisteredDate(gc,dateString,dateType);
		mTask.setWastetype(dateType);
		mTask.setDatepickup(dateString);
		mTask.setEmail(email);
		mTask.setConfirmed_at(registrationData.getConfirmed_at());
		mTask.setCancel(!isChecked);
		mTask.setRequestPickUpRow(requestPickUpRow);
		// Must run before the next line, which passes the static GlobalClass.afvaldata that this
		// call fills for the chosen language.
		gc.setAfvaldata(thisActivity, language);
		mTask.setAfvaldata(GlobalClass.afvaldata);
		mTask.setGc(gc);
		mTask.execute(); 
	}
	
	
    /**
     * Turns a "yyyy-MM-dd" string into lowercased display text: translated weekday, day number,
     * translated month and year. For a Tuesday, day 5 of March, the result is TUESDAY's
     * translation, then "5", then MARCH's translation and the year, all lowercased. If the date is
     * the current calendar date, TODAY's translation replaces the weekday.
     */
    public String getDatumasString(String datumasStringin){	    	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Returned, lowercased to "nok", when parsing fails; the exception is swallowed by the
		// empty catch.
		String returnString = "NOK";
		try {
			
			Date datumasdate = sdf.parse(datumasStringin);
		    Calendar datumGregCal = new GregorianCalendar();
		    Calendar nu = Calendar.getInstance();

		    datumGregCal.setTime(datumasdate);
		    // The today check compares year, month and day of month separately, so only the exact
		    // calendar date matches, not the time of day.
		    int vandaagdagvdmd = nu.get(Calendar.DAY_OF_MONTH);
		    int dagvdw = datumGregCal.get(Calendar.DAY_OF_WEEK);
		    int dagvdm = datumGregCal.get(Calendar.DAY_OF_MONTH);
		    
		    String dayString = "";

		    	if(dagvdw==Calendar.MONDAY){
	    			dayString = Translate.getTranslation(this, "MONDAY") + " ";
		    	}
		    	if(dagvdw==Calendar.TUESDAY){
	    			dayString = Translate.getTranslation(this, "TUESDAY") + " ";
		    	}
		    	if(dagvdw==Calendar.WEDNESDAY){
	    			dayString = Translate.getTranslation(this, "WEDNESDAY") + " ";
		    	}
		    	if(dagvdw==Calendar.THURSDAY){
	    			dayString = Translate.getTranslation(this, "THURSDAY") + " ";
		    	}
		    	if(dagvdw==Calendar.FRIDAY){
	    			dayString = Translate.getTranslation(this, "FRIDAY") + " " ;
		    	}
		    	if(dagvdw==Calendar.SATURDAY){
	    			dayString = Translate.getTranslation(this, "SATURDAY") + " " ;
		    	}
		    	if(dagvdw==Calendar.SUNDAY){
	    			dayString = Translate.getTranslation(this, "SUNDAY") + " " ;
		    	}

		    	// today replaces the name of the day
		    	if(datumGregCal.get(Calendar.YEAR) == nu.get(Calendar.YEAR) && datumGregCal.get(Calendar.MONTH) == nu.get(Calendar.MONTH) && vandaagdagvdmd==dagvdm){
		    		dayString = Translate.getTranslation(this, "TODAY") + " " ;
		    	}
		    	// Calendar.DATE is the day of month, written without zero padding.
		    	String datumString = dayString + datumGregCal.get(Calendar.DATE) + " ";

		    	if(datumGregCal.get(Calendar.MONTH)==Calendar.JANUARY)	 datumString+=Translate.getTranslation(this, "JANUARY");
		    	if(datumGregCal.get(Calendar.MONTH)==Calendar.FEBRUARY)	 datumString+=Translate.getTranslation(this, "FEBRUARY");
		    	if(datumGregCal.get(Calendar.MONTH)==Calendar.MARCH)	 datumString+=Translate.getTranslation(this, "MARCH");
		    	if(datumGregCal.get(Calendar.MONTH)==Calendar.APRIL)	 datumString+=Translate.getTranslation(this, "APRIL");
		    	if(datumGregCal.get(Calendar.MONTH)==Calendar.MAY)	 datumString+=Translate.getTranslation(this, "MAY");
		    	if(datumGregCal.get(Calendar.MONTH)==Calendar.JUNE)	 datumString+=Translate.getTranslation(this, "JUNE");
		    	if(datumGregCal.get(Calendar.MONTH)==Calendar.JULY)	 datumString+=Translate.getTranslation(this, "JULY");
		    	if(datumGregCal.get(Calendar.MONTH)==Calendar.AUGUST)	 datumString+=Translate.getTranslation(this, "AUGUST");
		    	if(datumGregCal.get(Calendar.MONTH)==Calendar.SEPTEMBER)	 datumString+=Translate.getTranslation(this, "SEPTEMBER");
		    	if(datumGregCal.get(Calendar.MONTH)==Calendar.OCTOBER)	 datumString+=Translate.getTranslation(this, "OCTOBER");
		    	if(datumGregCal.get(Calendar.MONTH)==Calendar.NOVEMBER) datumString+=Translate.getTranslation(this, "NOVEMBER");
		    	if(datumGregCal.get(Calendar.MONTH)==Calendar.DECEMBER) datumString+=Translate.getTranslation(this, "DECEMBER");

		    	returnString = datumString + " " + datumGregCal.get(Calendar.YEAR);
	    		
		} catch (Exception e) {
			
		}
		// Lowercasing covers the translated words too; getView uppercases the result again for
		// display.
		return returnString.toLowerCase();
    }

    
    /**
     * Back goes to PhoneTabUwAfval with CLEAR_TOP, finishes this screen and suppresses the
     * transition animation.
     */
    @Override
    public void onBackPressed() {
    	 
        Intent intent = new Intent(this, PhoneTabUwAfval.class);  
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
         
        finish();
        runAnimation();
    }
    
    private void runAnimation(){
    	// Replaces both the enter and exit transition with no_anim; it is called right after
    	// startActivity/finish so it applies to that switch.
    	overridePendingTransition(R.anim.no_anim, R.anim.no_anim); 
    }    

	/**
	 * Constant names must match the stored menu names exactly, because selectItem and toLangKey
	 * use valueOf. LINK is what selectItem substitutes for any name that matches no constant.
	 */
	private enum ViewNames {
		WASTE,
		LINK,
		maandoverzicht,scheidingsinfo, afvalabc, lastmessages, afvalshop,
		uwgemeente, mededelingen, tips, sendtip, diftar,
		takepicture, locations,
		meerweten, settings, faq,
		close,
	}

	/**
	 * Position 0 is the address header and does nothing; every other position goes to selectItem.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Highlight the selected item, update the title, and close the drawer
			if(position!=0){
		    selectItem(position);
			}
		}
	}  
	
	/**
	 * Reads the icon path prefixes and applies GlobalClass drawables to the background, header bar
	 * and logo. It then gives the settings and back buttons state lists: pressed or focused shows
	 * the "on" image, and any other state shows "off". WILD_CARD is added last because
	 * StateListDrawable uses the first matching state.
	 */
	private void screenCustomization()
	{
	    // Both default to an empty prefix. They are read before the list adapter is attached in
	    // onCreate, so getView sees them.
	    iconsPath = settings.getString("iconspath", "");
	    iconsPathDefault = settings.getString("iconspathdefault", "");
		LinearLayout linearLayout1 = findViewById(R.id.linearLayout1); 
		linearLayout1.setBackgroundDrawable(gc.background);		
	

		//header
		RelativeLayout title = findViewById(R.id.relativeLayout1);
		title.setBackgroundDrawable(gc.header);	
		
		ImageView rovaLogo = findViewById(R.id.rovaLogo);
		rovaLogo.setBackgroundDrawable(gc.barLogo);	
		
		StateListDrawable states6 = new StateListDrawable();	
		states6.addState(new int[] {android.R.attr.state_pressed}, gc.setOn);
		states6.addState(new int[] {android.R.attr.state_focused}, gc.setOn);
		states6.addState(StateSet.WILD_CARD, gc.setOff);
		ImageButton imageButtonSet= findViewById(R.id.imageButtonSet);
		imageButtonSet.setBackgroundDrawable(states6);	
		
		StateListDrawable states5 = new StateListDrawable();
		states5.addState(new int[] {android.R.attr.state_pressed},gc.backOn);
		states5.addState(new int[] {android.R.attr.state_focused},gc.backOn);
		states5.addState(StateSet.WILD_CARD, gc.backOff);
		ImageButton backPage= findViewById(R.id.imageButton1);
		backPage.setBackgroundDrawable(states5);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home button first, so a tap there opens or closes the
		// drawer instead of reaching the switch.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		int itemId = item.getItemId();
		switch (itemId){
			// Settings and FAQ items replace this screen: the target starts, this activity
			// finishes and the animation is suppressed.
			case R.id.menu_settings:
				Log.i("ActionBar", "Settings!");
				startActivity(new Intent(PhoneOphaaldagen.this, PhoneNotificaties.class));
				finish();
				runAnimation();
			return true;
			case R.id.action_faq:
				Log.i("ActionBar", "faq");
				startActivity(new Intent(PhoneOphaaldagen.this, PhoneTabAfvalwijzer.class));
				finish();
				runAnimation();
	        	return true;
			default:
            	return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Maps a drawer position back to its stored menu name: position n selects the n-th entry of
	 * menuItems, so position 3 gives the third name, because row 0 is the header. It then opens
	 * the matching screen or link and marks the row checked.
	 */
	private void selectItem(int position) {
		String currentMenuName = "";
		// parse the menu position from the menuItems
		int menuCounter = 1;
		for(String menuName : menuItems){
			if(menuCounter == position){
				currentMenuName = menuName;
				break;
			} else {
				menuCounter++;
			}
		}
		String linkTitle="";
		// A name that is no ViewNames constant is treated as an external link. substring(19)
		// removes the 19-character "EXTERNAL-MENU-LINK_" prefix that onCreate also strips, leaving
		// the link title.
		try{
			ViewNames.valueOf(currentMenuName);
		} catch (Exception e){
			linkTitle = currentMenuName.substring(19);
			currentMenuName = "LINK";
		}
		
		
		// Every screen case starts its target with CLEAR_TOP, finishes this activity and
		// suppresses the animation. LINK and close are the exceptions.
		switch (ViewNames.valueOf(currentMenuName)) {
		case WASTE:
			Intent x = new Intent(this, PhoneTabUwAfval.class);
			x.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(x);
			finish();
			runAnimation();
			break;
		case LINK:
			// The link is looked up by title in the shared data and opened with ACTION_VIEW. This
			// activity stays open, and an unknown title does nothing.
			MenuLink menuLink  = gc.jo.getData().getInfo().getMenu_link(linkTitle);
			if(menuLink!=null){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuLink.getLink()));
				startActivity(intent);
			}
			break;
		case diftar:
			Intent xdiftar = new Intent(this,  PhoneDiftar.class);  
			xdiftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xdiftar);
			finish();
			runAnimation();
			break; 
		case maandoverzicht:
			Intent xMaandoverzicht = new Intent(this,  PhoneMaandoverzicht.class);  
			xMaandoverzicht.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xMaandoverzicht);
			finish();
			runAnimation();
			break; 
		case afvalabc:
			Intent xAfvalAbc = new Intent(this, AfvalAbcView.class);  
			xAfvalAbc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xAfvalAbc);
			finish();
			runAnimation();
			break;
		case afvalshop:
			Intent xAfvalshop = new Intent(this, PhoneAfvalShop.class);  
			xAfvalshop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xAfvalshop);
			finish();
			runAnimation();
			break;
		case lastmessages:
			Intent xLastmessage = new Intent(this, PhoneLastMessages.class);  
			xLastmessage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xLastmessage);
			finish();
			runAnimation();
			break;
		case scheidingsinfo:
			Intent xInfo = new Intent(this, PhoneScheidingsinfo.class);  
			xInfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xInfo);
			finish();
			runAnimation();
			break;
		case uwgemeente:
			Intent xUwGemeente = new Intent(this, PhoneUwGemeente.class);  
			xUwGemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xUwGemeente);
			finish();
			runAnimation();
			break;
		case mededelingen:
			Intent xmeding = new Intent(this, PhoneMededelingen.class);  
			xmeding.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xmeding);
			finish();
			runAnimation();
			break;
		case tips:
			Intent xtips = new Intent(this, PhoneTabTips.class);  
			xtips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xtips);
			finish();
			runAnimation();
			break;
		case takepicture:
			Intent xFotoupload = new Intent(this, PhoneTakePicture.class);  
			xFotoupload.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xFotoupload);
			finish();
			runAnimation();
			break;
		case locations:
			Intent xGps = new Intent(this, PhoneLocations.class);  
			xGps.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xGps);
			finish();
			runAnimation();
			break;
		case sendtip:
			Intent subscribeIntent = new Intent(thisActivity, PhoneSendTip.class); 
			subscribeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(subscribeIntent);
			finish();
			runAnimation();
			break;
		case meerweten:
			Intent xFaq = new Intent(this, PhoneTabMeerweten.class);  
			xFaq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xFaq);
			finish();
			runAnimation();
			break;
		case settings:
			Intent xNotificaties = new Intent (this, PhoneNotificaties.class);
			xNotificaties.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xNotificaties);
			finish();
			runAnimation();
			break;
		case faq:
			Intent xFaqw = new Intent(this, PhoneTabAfvalwijzer.class);  
			xFaqw.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(xFaqw);
			finish();
			runAnimation();
			break;	
		case close:
			// Finishes the activity and then ends the whole process with System.exit(0).
			finish();
			System.exit(0);
			break;
		default:
			break;
		}

		
		
		
		// Runs after every case, including those that already called finish. For links it leaves
		// the chosen row checked and the drawer closed.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// The value is stored and passed to the support action bar, but onCreate turns title
		// display off, so it is not shown.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}
	

	/**
	 * Maps a menu name to its translation key, for example WASTE gives "HOME". valueOf throws for
	 * a name that is no constant, so onCreate calls this only for names without the external-link
	 * prefix. LINK falls to default and gives an empty key.
	 */
	public String toLangKey(String menuName) {
		
		ViewNames menuSelected = ViewNames.valueOf(menuName);  
		
		String key = ""; 
		
		switch (menuSelected) {
		case WASTE:
			key = "HOME";
			break;
		case diftar:
			key = "DIFTAR";
			break;
		case maandoverzicht:
			key = "MONTHLY_VIEW";
			break;
		case afvalabc:
			key = "AFVALABC";
			break;
		case afvalshop:
			key = "BESTELLEN";
			break;
		case lastmessages:
			key = "PUSH_TITLE";
			break;
		case scheidingsinfo:
			key = "INFORMATION_TITLE";
			break;
		case uwgemeente:
			key = "COMMUNITY";
			break;
		case mededelingen:
			key = "NEWS";
			break;
		case tips:
			key = "TIPS_HOME";
			break;
		case takepicture:
			key = "REPORT_GARBAGE_TITLE";
			break;
		case locations:
			key = "GPS";
			break;
		case sendtip:
			key = "SEND_TIPS";
			break;
		case meerweten:
			key = "QUESTIONS";
			break;
		case settings:
			key = "SETTINGS";
			break;
		case faq:
			key = "FAQ_WEB";
			break;
		case close:
			key = "CLOSE";
			break;
		default:
			break;	
		}
		return key;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// syncState runs here because the drawer's open or closed state is only restored after
		// onCreate.
		super.onPostCreate(savedInstanceState);

		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Forwarded so the toggle can adjust its indicator to the new configuration.
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu resource.
		return true;
	}


	/**
	 * Clears the stop flag on a regular destroy, so the next onCreate does not treat the launch as
	 * a restart after the process was killed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// we are being destroyed for some reason
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		// commit writes synchronously, so the flag is stored before the activity goes away.
		editor.commit();
	}
	
	/**
	 * Sets the flag when the screen leaves the foreground. If the process is killed while stopped,
	 * neither onRestart nor onDestroy clears it, and the next onCreate sees true.
	 */
	@Override
	public void onStop() {
		super.onStop();
		  // we are being stopped for some reason
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	 }
	
	@Override
	  public void onRestart() {
		// Returning from the stopped state clears the flag again.
		super.onRestart();
		// we are being restarted for some reason
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        settings = getSharedPreferences("httpcontent", 0);
        boolean killedByAndroid = settings.getBoolean("killedbyAndroid", false);
        
        // A set flag means the previous instance was stopped and never restarted or destroyed. The
        // flag is reset first so the redirect to DeviceSelector happens only once, and the method
        // returns before any view is built.
        if(killedByAndroid){
        	SharedPreferences.Editor editor = settings.edit();
    		editor.putBoolean("killedbyAndroid", false);
    		editor.commit();
    		Intent i = new Intent(this, DeviceSelector.class);
        	startActivity(i);
        	finish();
        	return;
        }
        
		setContentView(R.layout.phonetab1_ophaaldagen);
		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		gc = (GlobalClass) this.getApplication();
		Gson gson = new Gson();
		jo = gc.jo;		
		// If any step of the chain throws, for example on missing data, an empty
		// registrationPickupData is used instead.
		try {
			registrationPickupData = jo.getData().getInfo().getRegistrationPickupData();
		} catch (Exception e) {
			registrationPickupData = new registrationPickupData();
		}
		 enabled2FA = (registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA().intValue() == 1);
		
		
		// =======================================
		LogAction action = new LogAction(thisActivity, gc, "KALENDER_OPVRAGEN");
		// Starts a LogAction task for the "KALENDER_OPVRAGEN" action.
		action.execute();		
		// =======================================
	
		AfvalParser.setStatusBarColor(thisActivity, gc);

		    
//===========================================================================================================
		// navigation menu
		dataList = new ArrayList<DrawerItem>();
		
		mTitle = mDrawerTitle = getTitle();
		    
		mDrawerLayout = findViewById(R.id.drawer_layout);
		mDrawerList = findViewById(R.id.left_drawer);
		    
		String menuStrings=settings.getString("menuList","");
		
		// The stored JSON becomes a raw ArrayList of names. Gson returns null for the empty
		// default, which leads into the unregister branch below.
		menuItems = new GsonBuilder().create().fromJson(settings.getString("menuNames", ""), ArrayList.class);
		
		
	    // Without menu names the app treats itself as unregistered. It clears "jsonobject",
	    // unregisters the stored regId and restarts at postcode selection.
	    if(menuItems==null){
	    	
	    	//unregister app
      		SharedPreferences.Editor ed = settings.edit();
      		String regId = settings.getString("regId", "");
      		ed.putString("jsonobject", "");
          	ed.commit();
          	
          	MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);

	    	Intent x = new Intent(getApplicationContext(), PhonePostcodeSelect.class);
	    	x.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(x);
			finish();
			runAnimation();
	    	return;
	    }
		    
		// The header row is added first, which is why drawer positions are one ahead of menuItems
		// indexes.
		dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer",""), R.drawable.menu_select));
		int menuCounter = 1;
		int positionMaandOverzicht=0;
		for(String menuName : menuItems){
			if(menuName.equals("WASTE")){
				dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(menuName)),  R.drawable.menu_select));
				// The WASTE row is checked, and its position is handed to the adapter as the
				// highlighted row. If no WASTE entry exists, the highlight stays at 0, the header.
				mDrawerList.setItemChecked(menuCounter, true);
				positionMaandOverzicht = menuCounter;
			} else if (menuName.startsWith("EXTERNAL-MENU-LINK_"))  {
				// Same 19-character prefix strip as in selectItem; the MenuLink found for the
				// title becomes the drawer row.
				String linkTitle = menuName.substring(19);
				MenuLink menuLink  = gc.jo.getData().getInfo().getMenu_link(linkTitle);
				dataList.add(new DrawerItem(menuLink,  R.drawable.menu_select));
			} else {
				dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(menuName)), R.drawable.menu_select));
			}
			menuCounter++;
		}
		// Home-as-up must be on for the drawer toggle's indicator to appear on the toolbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		//==========
		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,dataList, positionMaandOverzicht);
		mDrawerList.setAdapter(adapter);
		
	    mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	    
		// The toggle ties the toolbar indicator to the drawer; both callbacks invalidate the
		// options menu when the drawer settles open or closed.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

			
        	/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}
			
        	/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				supportInvalidateOptionsMenu();
			}
		};

		
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerToggle.syncState();
		// Colors the drawer arrow or hamburger icon with defaultCustomSelected.
		mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));
		
        ImageView imglogo = toolbar.findViewById(R.id.toolbar_image);
		// The toolbar logo returns to PhoneTabUwAfval without CLEAR_TOP, unlike the drawer and
		// back navigation.
		imglogo.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				Intent x = new Intent(thisActivity,  PhoneTabUwAfval.class);  
				startActivity(x);
				thisActivity.finish();
				runAnimation();
		    }
		});  
		screenCustomization();
		// Color.parseColor throws if gc.customizationColor is not a valid color string.
		findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));  

		//===========================================================================================================

		AfvalParser parser;
		// The parser is told to include next year only when the next-year response text starts
		// with "OK".
		if(jo.getData().getOptions().getNextYear().getResponse().startsWith("OK")){
			parser = new AfvalParser();
			parser.initializeParser(this, jo, true);
		} else {
			parser = new AfvalParser();
			parser.initializeParser(this, jo, false);
		}
		// The parser is asked for entries with the argument 8, and the returned list feeds the
		// adapter.
		ArrayList<OphaaldagenEntry> ophaaldagen = parser.getFirstOphaaldagen(8);
		ophaaldagAdapter adapter = new ophaaldagAdapter( this, R.layout.cell_maandoverzicht_row_tablet_tiny, ophaaldagen);
		
	
		ListView listview = findViewById(R.id.listView2);
		listview.setAdapter(adapter);
		
		// The ListView is given a fixed height of 60 dip per row so every row shows without inner
		// scrolling. For example, 8 entries give 480 passed through intToDip.
		final int newHeight = AfvalParser.intToDip(this, (ophaaldagen.size()*60)); //60 = height of cell
		
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.MATCH_PARENT, // this is layout_width
                newHeight); // this is layout_height
	    // Margins are 10 dip on the left, top and right and 20 dip at the bottom, each converted
	    // the same way.
	    layoutParams.setMargins(AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 20)); 
	    listview.setLayoutParams(layoutParams);

	}
	/**
	 * Renders one collection day per row: the date text, the waste name, an icon and, for eligible
	 * days, a pickup-request switch.
	 */
	private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry> {
	    private ArrayList<OphaaldagenEntry> items;
	    
	    /**
	     * Entries marked as exceptions get gc.exceptionIcon, resized to the image's size, combined
	     * with a resized copy of the icon through overlayTwoImages. Other entries keep the image
	     * unchanged.
	     */
	    private Bitmap checkException(Bitmap image, OphaaldagenEntry o){
	    	if(!o.getException()){
	    		return image;
	    	} else {
	    		Bitmap exceptionImage = gc.getResizedBitmap(gc.exceptionIcon, image.getWidth(), image.getHeight());
	    		Bitmap rawImage = gc.getResizedBitmap(image, image.getWidth(), image.getHeight());
	    		return gc.overlayTwoImages(rawImage,exceptionImage);
	    	}
	    }
	    public ophaaldagAdapter(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) {
		            super(context, textViewResourceId, items);
		            this.items = items;
		    }
	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    	SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy");
		        View v = convertView;
		        // Rows are recycled: a null convertView is inflated, otherwise the previous row's
		        // view is reused.
		        if (v == null) {
		            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, null);
		        }
		        final OphaaldagenEntry o = items.get(position);
		        parser = new AfvalParser();
		        String dateString = getDatumasString(o.getDate());
		        
		        if (o != null) {
		        	TextView toptext = v.findViewById(R.id.toptext);
		            TextView bottomtext = v.findViewById(R.id.bottomtext);
		            ImageView icon = v.findViewById(R.id.icon);
		            Switch requestCheckBox = v.findViewById(R.id.enable_request_pickup);
		            final RequestPickUpRow requestPickupRow = new RequestPickUpRow(thisActivity,toptext,bottomtext,icon,requestCheckBox);
		            
		            
		        	Date today_date = new Date();
		    	    Date date = gc.StringToDate(o.getDate() + " 00:00:00");
		            // The switch is hidden first because a recycled row may still show one from an
		            // eligible entry.
		            requestPickupRow.Checkbox.setVisibility(View.INVISIBLE);
		            // Eligible only when registration is enabled, the type is in the available
		            // waste types, and midnight of the date is not before the current moment. An
		            // entry for today starts at 00:00, which is already past, so only later dates
		            // qualify.
		            if (registrationPickupData.getEnable_registration_pickup() && !date.before(today_date) && registrationPickupData.getAvailable_registration_wastetypes().containsKey(o.getType()))
		            {
		            	// The starting switch state comes from the stored registrations for this
		            	// date and type.
		            	boolean isChecked = RequestPickupTools.CheckToggleButtonStatus(gc, o.getDate(), o.getType());
		            	requestPickupRow.Checkbox.setVisibility(View.VISIBLE);
		            	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		                @Override
		                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
		                	requestPickupRow.setCheckboxAction(this);
		                	
		                	// The lambda parameter isChecked shadows the outer one, so the new
		                	// switch state is what ToggleButtonAction receives.
		                	ToggleButtonAction(requestPickupRow,o,isChecked);
		                }
		            	};
		            	
		            	// The value is set before the new listener is attached, so this initial
		            	// state is not handled as a user change by that listener.
		            	requestPickupRow.setCheckboxValue(isChecked);
		            	requestPickupRow.Checkbox.setOnCheckedChangeListener(listener);
		            }
		            AfvalParser.setLayoutFont(gc.fontText, bottomtext, toptext);
		            
		            if (toptext != null) {
		            	// Undoes the lowercasing done by getDatumasString.
		            	toptext.setText(dateString.toUpperCase());                            
		            if(bottomtext != null){
		            	bottomtext.setText(o.getNameType() + "");
		            }
		            if(icon != null){
		                // The bundled fallback drawable is found by name: the lowercased type plus
		                // "_100".
		                int resourceId = getResources().getIdentifier(o.getType().toLowerCase() + "_100", "drawable", "nl.rentara.mip.android");
		                Bitmap img = BitmapFactory.decodeResource(getResources(), resourceId);
		                Bitmap bitmap1=null,bitmap2=null;
		                bitmap1 = BitmapFactory.decodeFile(iconsPath + o.getType().toLowerCase() + "_100.png");	
		       	    	bitmap2 = BitmapFactory.decodeFile(iconsPathDefault + o.getType().toLowerCase() + "_100.png");	
		       	    {
		       	    	// Icon priority: the file under iconsPath, then the one under
		       	    	// iconsPathDefault, then the bundled drawable. Each option goes through
		       	    	// checkException.
		       	    	if(bitmap1 != null){
		       	    		icon.setImageBitmap(checkException(bitmap1,o));
		       	    	}
		       	    	else if(bitmap2 != null){
		       	    		icon.setImageBitmap(checkException(bitmap2,o));
		       	    	}
		       	    	else {
		       	    		icon.setImageBitmap(checkException(img,o));
		       	    	}
		       	    }
		                
		            }
		            }
		        }
		        return v;
		 }
	}
	
}
