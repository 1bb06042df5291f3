/*
 * Shows waste pickup days month by month and lets the user register or cancel a pickup for some of
 * those days. onCreate first checks a "killedbyAndroid" preference flag. If it is set, the flag is
 * cleared and the user is sent to DeviceSelector. Otherwise onCreate builds the navigation drawer
 * from stored menu names and reads the shared GlobalClass data. It then decides whether next-year
 * data exists, which gives 12 or 24 month labels, and shows the current month's pickup rows.
 * Tapping a month label calls loadMaandOverzicht for that position. A row's switch runs
 * ToggleButtonAction, which may ask for an email before PerformRequest starts the asynchronous
 * registration.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ScrollView;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import nl.rentara.mip.android.widget.MultiDirectionSlidingDrawer;

/**
 * Keeps the selected month in step across three places: listItems holds the labels, monthOption
 * the highlight flags and selectedMonth the current index, and all three are indexed by list
 * position.
 */
public class PhoneMaandoverzicht extends AppCompatActivity{

	/**
	 * List of month labels, assigned in onCreate; the month click handler invalidates it so
	 * highlights are redrawn.
	 */
	static ListView lv;
	/**
	 * When true, the back button rebuilds the month list instead of leaving; onCreate and
	 * onBackPressed both set it to false.
	 */
	boolean showingMonth;
	/**
	 * Position of the highlighted month in listItems; onCreate starts it at the current month of
	 * the current year.
	 */
	int selectedMonth;

	/**
	 * Sliding drawer that the month click handler closes and then reopens when it is not already
	 * open.
	 */
	MultiDirectionSlidingDrawer mDrawer;

	private ImageButton but_sett;
	private ImageButton but_nextYear;

	private ListView mDrawerList;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	
	private ActionBar actionBar;

	// Used to control if this version loads data for next year
	boolean nextYearData = false;
	/**
	 * Four-digit current year from the "yyyy" pattern; screenCustomization parses it to build the
	 * next-year suffix.
	 */
	String thisYear;
	String nextYearAllowed;
	
	/**
	 * Directory prefixes read from preferences; a file name is appended directly, so each prefix
	 * must already end with a path separator.
	 */
	private String iconsPath;
	private String iconsPathDefault;

	/**
	 * The "httpcontent" preferences, fetched again in each lifecycle callback before flags are
	 * written.
	 */
	private SharedPreferences settings;

	// Activity local
	Activity thisActivity = this;
	
	GlobalClass gc;
	/**
	 * True only when the registration data's 2FA flag is non-null and equals 1; it decides whether
	 * the email dialog is shown.
	 */
	boolean enabled2FA;

	ProgressDialog pd;

	/**
	 * Drawer rows: the street/postcode header comes first, then one row per stored menu name.
	 */
	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;

	//Icons
	private HashMap<String, Drawable> icons = new HashMap<String, Drawable>();
	
    // Parser
    AfvalParser parser;
    /**
     * Copy of gc.jo taken in onCreate; it is read for the next-year response and the registration
     * settings.
     */
    JsonObject jo;
    Handler mHandler;
    
    Gson gson = new Gson();



    
    // Requestpickup
    
    public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow, final OphaaldagenEntry ophaaldagen_entry, final Boolean isChecked)
    {
    	    	
    	LayoutInflater factory = LayoutInflater.from(thisActivity);
		 		 
		// The modal layout supplies the email field read when OK is pressed.
		View textEntryView = factory.inflate(R.layout.request_pickup_modal, null);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(thisActivity);
		
		alert.setView(textEntryView);
		alert.setIcon(R.mipmap.ic_launcher);
		
		final EditText emailField = textEntryView.findViewById(R.id.email); 
		emailField.setVisibility(View.VISIBLE);
		
		// The hint is translated at runtime rather than taken from the layout.
		emailField.setHint(Translate.getTranslation(this, "ENTER_EMAIL"));
		
		// Activate when the registration is not confirmed yet
		
			
			if (RequestPickupTools.IsConfirmed(gc, ophaaldagen_entry.getDate(), ophaaldagen_entry.getNameType()))
			{
				// A confirmed registration for this date and type cannot be changed from this
				// screen.
				AlertDialogManager.showAlertDialog(thisActivity, "Afvalapp", Translate.getTranslation(this, "PENDING_REQUEST_PICKUP_INFORMATION"), false);
				
				// Restores the previous switch state, because the switch had already changed when
				// this callback ran.
				requestPickUpRow.setCheckboxValue(!isChecked);
			}
			else
			{
				   // Not cancelable, so the dialog only closes through OK or Cancel; each path
				   // either sends the request or restores the switch.
				   alert.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int id) {
				        
				        	String email = emailField.getText().toString();
				        	
				        	// The typed email is passed as-is; PerformRequest does no check on it.
				        	PerformRequest(email, isChecked, ophaaldagen_entry, requestPickUpRow);
				        	
				        	dialog.dismiss();
				        }
				        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int id) {
				        
				        	// Flips the switch back, because no request is sent.
				        	requestPickUpRow.setCheckboxValue(!isChecked);
				        	
				             dialog.dismiss();
				        }
				        });
				   
				   // The dialog is only built and shown when 2FA is enabled; without it the
				   // request goes out directly with an empty email.
				   if (enabled2FA)
				   {
						alert.setView(textEntryView);
						
						// The title depends on whether the user turned the switch on (register) or
						// off (cancel).
						if (isChecked)
							alert.setTitle(Translate.getTranslation(this, "REQUEST_PICKUP_INFORMATION"));
						else
							alert.setTitle(Translate.getTranslation(this, "CANCEL_REQUEST_PICKUP_INFORMATION"));
						
												
					   alert.show();
				   }
				   else
					   PerformRequest("", isChecked, ophaaldagen_entry, requestPickUpRow);

			}
				 
    }
    
    /**
     * Builds a RequestRegisterPickup for this entry's date and waste type. It carries the email,
     * the confirmation time of any existing registration and a cancel flag equal to !isChecked,
     * then runs it asynchronously. The row is attached so the task has access to the switch it
     * came from.
     */
    public void PerformRequest(String email, boolean isChecked, final OphaaldagenEntry ophaaldagen_entry, final RequestPickUpRow requestPickUpRow)
    {
    	// The entry's date as a string; the same string is the key for looking up the existing
    	// registration.
    	String date = ophaaldagen_entry.getDate().toString();
    	String type = ophaaldagen_entry.getType();

    	// The stored language code is lowercased and defaults to "nl" when none is saved.
    	String langs = settings.getString("langs", "nl").toLowerCase();
    
    	RequestRegisterPickup requestPickup = new RequestRegisterPickup(thisActivity, gc);

    	// Existing registration for this date and type; only its confirmation timestamp is copied
    	// into the request.
    	registrationDays rd = RequestPickupTools.getRegisteredDate(gc, date, type);
    	
    	requestPickup.setWastetype(type);
    	requestPickup.setDatepickup(date);
    	requestPickup.setEmail(email);
    	requestPickup.setConfirmed_at(rd.getConfirmed_at());
    	// An unchecked switch means cancel: isChecked false becomes cancel true.
    	requestPickup.setCancel(!isChecked);
    	
    	requestPickup.setRequestPickUpRow(requestPickUpRow);
    	
        // Runs with the current language before the static GlobalClass.afvaldata is handed to the
        // request below.
        gc.setAfvaldata(thisActivity, langs);
        
    	requestPickup.setAfvaldata(GlobalClass.afvaldata);
    	requestPickup.setGc(gc);

        // All inputs reach the task through the setters above, so it is started with an empty
        // argument array.
        requestPickup.execute(new String[0]);
    	
    }
    
	/**
	 * Turns a "yyyy-MM-dd" string into "<weekday> <day> <month> <year>" using translated names,
	 * all lowercased. When the date is today, the weekday is replaced by the TODAY translation.
	 * For example, a Tuesday the 5th of March gives the translations of Tuesday and March around
	 * "5", followed by the year.
	 */
	public String getDatumasString(String date)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// This stays "NOK" only when parsing throws; the empty catch lets the method return "nok",
		// and getView shows it uppercased as "NOK".
		String returnString = "NOK";
		
		try {

			Date d = dateFormat.parse(date);
			
			// cal holds the parsed date and cal2 holds the current moment, for the today check
			// below.
			Calendar cal = new GregorianCalendar();
			Calendar cal2 = Calendar.getInstance();
			
			cal.setTime(d);
			int today = cal2.get(Calendar.DAY_OF_MONTH);
			int day = cal.get(Calendar.DAY_OF_WEEK);
			int day2 = cal.get(Calendar.DAY_OF_MONTH);
			
				// Cleared once parsing has succeeded; exactly one of the weekday checks below then
				// fills it.
				returnString = "";
			if (day == Calendar.MONDAY)
				returnString = Translate.getTranslation(this, "MONDAY")+ " ";
			if (day == Calendar.TUESDAY)
				returnString = Translate.getTranslation(this, "TUESDAY")+ " ";
			if (day == Calendar.WEDNESDAY)
				returnString = Translate.getTranslation(this, "WEDNESDAY")+ " ";
			if (day == Calendar.THURSDAY)
				returnString = Translate.getTranslation(this, "THURSDAY")+ " ";
			if (day == Calendar.FRIDAY)
				returnString = Translate.getTranslation(this, "FRIDAY")+ " ";
			if (day == Calendar.SATURDAY)
				returnString = Translate.getTranslation(this, "SATURDAY")+ " ";
			if (day == Calendar.SUNDAY)
				returnString = Translate.getTranslation(this, "SUNDAY")+ " ";
			
			// Year, month and day of month must all match the current date; only then does TODAY
			// replace the weekday name.
			if (cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && today == day2)
			{
				returnString = Translate.getTranslation(this, "TODAY")+ " ";
			}
			

			// Calendar.DATE is the day of the month, so no leading zero appears, for example "5".
			returnString = returnString + cal.get(Calendar.DATE)+ " ";
			
			// Calendar months are zero-based constants; exactly one of these checks matches.
			if (cal.get(Calendar.MONTH) == Calendar.JANUARY)
				returnString = returnString + Translate.getTranslation(this, "JANUARY");
			if (cal.get(Calendar.MONTH) == Calendar.FEBRUARY)
				returnString = returnString + Translate.getTranslation(this, "FEBRUARY");
			if (cal.get(Calendar.MONTH) == Calendar.MARCH)
				returnString = returnString + Translate.getTranslation(this, "MARCH");
			if (cal.get(Calendar.MONTH) == Calendar.APRIL)
				returnString = returnString + Translate.getTranslation(this, "APRIL");
			if (cal.get(Calendar.MONTH) == Calendar.MAY)
				returnString = returnString + Translate.getTranslation(this, "MAY");
			if (cal.get(Calendar.MONTH) == Calendar.JUNE)
				returnString = returnString + Translate.getTranslation(this, "JUNE");
			if (cal.get(Calendar.MONTH) == Calendar.JULY)
				returnString = returnString + Translate.getTranslation(this, "JULY");
			if (cal.get(Calendar.MONTH) == Calendar.AUGUST)
				returnString = returnString + Translate.getTranslation(this, "AUGUST");
			if (cal.get(Calendar.MONTH) == Calendar.SEPTEMBER)
				returnString = returnString + Translate.getTranslation(this, "SEPTEMBER");
			if (cal.get(Calendar.MONTH) == Calendar.OCTOBER)
				returnString = returnString + Translate.getTranslation(this, "OCTOBER");
			if (cal.get(Calendar.MONTH) == Calendar.NOVEMBER)
				returnString = returnString + Translate.getTranslation(this, "NOVEMBER");
			if (cal.get(Calendar.MONTH) == Calendar.DECEMBER)
				returnString = returnString + Translate.getTranslation(this, "DECEMBER");
			
			returnString = returnString + " "+ cal.get(Calendar.YEAR);				

			
		} catch(Exception e)
		{
                     
		}
		// Lowercases the whole result, translated words included; callers change case again as
		// needed.
		return returnString.toLowerCase();		
		
	}
    
	/**
	 * Leaves for PhoneTabUwAfval unless showingMonth is set. In that case it rebuilds the month
	 * list from listItems and stays on this screen.
	 */
	@Override
	public void onBackPressed() {
		
		if (showingMonth) {
			ListView lv2 = findViewById(R.id.listView2);
			getResources().getStringArray(R.array.str_maanden);
			
			// Uses the same listItems, so labels and positions match the monthOption flags.
			listMonthsAdapter adapter = new listMonthsAdapter(this, R.layout.cell_maandoverzicht, listItems);
			lv2.setAdapter(adapter);
			addListenerOnListbox(lv2);
			
			showingMonth = false;
		}else {
			Intent intent = new Intent(thisActivity, PhoneTabUwAfval.class);
			// CLEAR_TOP removes any activities above an existing PhoneTabUwAfval in the back
			// stack.
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(intent);
			thisActivity.finish();
			// Called after startActivity and finish so the default transition is replaced by
			// no_anim.
			runAnimation();
		}
	}
	
		
	/**
	 * Month labels in list order: 12 entries without next-year data, 24 with it (current year
	 * first, then next year).
	 */
	ArrayList<String> listItems = new ArrayList<>();
	
	/**
	 * Highlight flag per month position. onCreate fills it with false, because getView unboxes
	 * each entry and a null would throw. It becomes a 24-element array when next-year data exists.
	 */
	Boolean[] monthOption = new Boolean[12];
	
	/**
	 * On a tap, clears the old highlight and marks the tapped cell gray. It then loads that
	 * month's rows, records the new selection and closes and reopens the sliding drawer.
	 */
	public void addListenerOnListbox(ListView l) {
		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int pos,
					long id) {
				
				// The old flag is cleared first; loadMaandOverzicht below sets the flag for the
				// new position.
				monthOption[selectedMonth] = false;
				
				// getChildAt counts only the rows currently on screen and returns null when no
				// child exists at that index, which is why the null check follows.
				View child = adapter.getChildAt(selectedMonth);
				if (child != null)
				{
					TextView text1 = child.findViewById(R.id.textViewCell);
					text1.setBackgroundColor(Color.WHITE);
				}
				
				TextView text2 = v.findViewById(R.id.textViewCell);
				text2.setBackgroundColor(Color.GRAY);
				 
				// The rows are rebuilt after this handler returns, so getView sees the flag that
				// loadMaandOverzicht sets below.
				lv.invalidateViews();
				loadMaandOverzicht(pos);
				selectedMonth = pos;

				
				// The drawer is closed first; animateOpen then runs only when isOpened reports it
				// as not open.
				mDrawer.animateClose();
				if (!mDrawer.isOpened()) {
					mDrawer.animateOpen();
				}
				
			}

		});
	}
	
	/**
	 * Shows the pickup rows for one list position. Positions 0–11 are months 1–12 of the current
	 * year; positions 12–23 are next year, using index month+1-12, so position 14 gives index 3.
	 * The list gets a fixed height so it does not scroll on its own inside the page.
	 */
	public void loadMaandOverzicht(int month) {
		String namemonth = listItems.get(month);

		monthOption[month] = true;
		int index = 0;
		ListView lv3;
		if (month < 12) {
			index = month +1;
			// Indexes are one-based month numbers, so position 0 asks the parser for month 1.
			ophaaldagAdapter adapter2 = new ophaaldagAdapter(this, R.layout.cell_maandoverzicht_row, parser.getMaandOphaaldagen(index));
			
			lv3 = findViewById(R.id.listView3);
			lv3.setAdapter(adapter2);
			// Rows take no click action; interaction happens only through their switch.
			lv3.setOnItemClickListener(null);
			
			// Height is 58 dip per pickup day, so 4 days gives 232 dip converted to pixels; an
			// empty month gives height 0.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(this, parser.getMaandOphaaldagen(index).size() * 58));
			llp.setMargins(AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10));
			lv3.setLayoutParams(llp);
			

		}else
		{
			index = month + 1 - 12;
			ophaaldagAdapter adapter2 = new ophaaldagAdapter(this, R.layout.cell_maandoverzicht_row, parser.getMaandOphaaldagenNext(index));
			
			lv3 = findViewById(R.id.listView3);
			lv3.setAdapter(adapter2);
			lv3.setOnItemClickListener(null);
			
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AfvalParser.intToDip(this, parser.getMaandOphaaldagenNext(index).size() * 58));
			// The next-year list gets a 20 dip bottom margin, compared with 10 dip for the current
			// year.
			llp.setMargins(AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 10), AfvalParser.intToDip(this, 20));
			lv3.setLayoutParams(llp);
		}
		
		
		// The font is loaded from the app assets on each call and applied to the month title.
		Typeface fontText = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
		TextView month_title = findViewById(R.id.monthTitle);
		AfvalParser.setLayoutFont(fontText, month_title);
		month_title.setText(namemonth);		
		
		ScrollView sv = findViewById(R.id.scrollview);
		// Returns the page to the top so the newly loaded month is shown from its first row.
		sv.fullScroll(ScrollView.FOCUS_UP);

	}
	
	/**
	 * Replaces both the enter and exit animation with no_anim; it only takes effect when called
	 * right after startActivity or finish.
	 */
	private void runAnimation() {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}
	
	
	
	
	/**
	 * Applies the GlobalClass drawables to the background, header, settings button and logo. It
	 * also reads the icon directories and fills listItems with the month labels. onCreate calls it
	 * before loadMaandOverzicht, which reads listItems.
	 */
	private void screenCustomization()
	{
		iconsPath = settings.getString("iconspath", "");
		iconsPathDefault = settings.getString("iconspathdefault", "");
		
		LinearLayout linearLayout1 = findViewById(R.id.linearLayout1);
		linearLayout1.setBackgroundDrawable(gc.background);

		RelativeLayout titlebar = findViewById(R.id.relativeLayout1);
		titlebar.setBackgroundDrawable(gc.header);
		
		// StateListDrawable uses the first state that matches, so the pressed and focused states
		// come before the WILD_CARD fallback.
		StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[] {android.R.attr.state_pressed}, gc.setOn);         
        selector.addState(new int[] {android.R.attr.state_focused}, gc.setOn);
        selector.addState(StateSet.WILD_CARD, gc.setOff);
		
        ImageButton imageButtonSet = findViewById(R.id.imageButtonSet);
        imageButtonSet.setBackgroundDrawable(selector);
		
        ImageView rovaLogo = findViewById(R.id.rovaLogo);
        rovaLogo.setBackgroundDrawable(gc.barLogo);
      
        // Without next-year data only one year is listed, without year suffix
        String suffixDate = "";
        // start 1 makes the loop below run once; start 0 makes it run twice.
        int start = 1;
        
        if (nextYearData)
        {
        	start = 0;
        	suffixDate = " "+thisYear;
        }


        // With next-year data, pass 0 adds twelve labels ending in the current year, then the
        // suffix becomes the next year for pass 1, giving 24 labels. Without it, one pass adds
        // twelve labels with no suffix.
        for(int i=start;i<=1;i++)
        {
		    listItems.add(Translate.getTranslation(this, "JANUARY")+suffixDate);
		    listItems.add(Translate.getTranslation(this, "FEBRUARY")+suffixDate);
		    listItems.add(Translate.getTranslation(this, "MARCH")+suffixDate);
		    listItems.add(Translate.getTranslation(this, "APRIL")+suffixDate);
		    listItems.add(Translate.getTranslation(this, "MAY")+suffixDate);
		    listItems.add(Translate.getTranslation(this, "JUNE")+suffixDate);
		    listItems.add(Translate.getTranslation(this, "JULY")+suffixDate);
		    listItems.add(Translate.getTranslation(this, "AUGUST")+suffixDate);
		    listItems.add(Translate.getTranslation(this, "SEPTEMBER")+suffixDate);
		    listItems.add(Translate.getTranslation(this, "OCTOBER")+suffixDate);
		    listItems.add(Translate.getTranslation(this, "NOVEMBER")+suffixDate);
		    listItems.add(Translate.getTranslation(this, "DECEMBER")+suffixDate);
        	
			// thisYear comes from the "yyyy" pattern, so it always parses; adding one gives the
			// suffix for the next pass.
			suffixDate = " "+Integer.valueOf(Integer.valueOf(thisYear) + 1).toString();
        }
    
		
	}
	

	

	
	/**
	 * Returns true so the options menu can show, without adding any items here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
		

	/**
	 * The drawer toggle handles the home button first. The settings and FAQ items open their
	 * screens and finish this one.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		 switch (item.getItemId())
		 {
		 case R.id.menu_settings:
		 Log.i("ActionBar", "Settings!");
		 				 
		 Intent activity = new Intent(this, PhoneNotificaties.class);
		 startActivity(activity);
		 finish();
		 runAnimation();
				 
		 return true;
		 case R.id.action_faq:
		 Log.i("ActionBar", "faq");
				    
		 Intent faq = new Intent(this, PhoneTabAfvalwijzer.class);
		 startActivity(faq);
		 finish();
		 runAnimation();
				    
		 return true;
		
		 default:
		 return super.onOptionsItemSelected(item);
		 }
	}
	
/**
 * Constant names must equal the stored menu names exactly, including case, because valueOf does
 * the mapping. Names that match no constant are handled as LINK.
 */
private enum ViewNames {
	WASTE,
	LINK,
	maandoverzicht,
	scheidingsinfo,
	afvalabc,
	uwgemeente,
	lastmessages,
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
	close,
}

	/**
	 * Menu names parsed from the "menuNames" JSON preference. Drawer position i corresponds to
	 * entry i-1, because position 0 is the header.
	 */
	ArrayList<String> menuItems;
	
	/**
	 * Position 0 is the street/postcode header, so taps on it do nothing.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if (position == 0) { return; }
						
			selectItem(position);
			
			
		}
	}
	
	private NavigationDrawerSetup navigationDrawer;
	
	/**
	 * Counts from 1 through menuItems to find the name at the tapped drawer position, so position
	 * 3 gives the third name. It then opens the matching screen, or an external URL for link
	 * items, marks the row and closes the drawer.
	 */
	private void selectItem(int position) {
		
		Integer counter = 1;
		

		String menu_name = "";
		
		String link_name = "";
		
		for (String item : menuItems)
		{
			if (counter == position) { menu_name = item; break; }
			counter++;
		}	
		// valueOf throws for any name that is not a constant. Such names are treated as external
		// links by removing the prefix, so "EXTERNAL-MENU-LINK_x" gives link name "x".
		try {ViewNames.valueOf(menu_name); } catch (Exception e){ link_name = menu_name.substring("EXTERNAL-MENU-LINK_".length()); menu_name = "LINK"; };

		// At this point menu_name is either a valid constant or "LINK", so this valueOf does not
		// throw.
		ViewNames viewName = ViewNames.valueOf(menu_name);
		switch (viewName) {
		case WASTE: 
		{					    	
			Intent intent = new Intent(this, PhoneTabUwAfval.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
		}
		case LINK: 
		{
			// Looks the link up by its stripped name; when no match is found, nothing is opened.
			MenuLink ml = gc.jo.getData().getInfo().getMenu_link(link_name);
			if (ml != null)
			{
				// Opens the link's URL with ACTION_VIEW, leaving this activity running.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ml.getLink()));
				startActivity(intent);
			}
			
			break;
		}
		case diftar: 
		{

			Intent intent = new Intent(this, PhoneDiftar.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
		}
		case maandoverzicht:
		{
			// Starts this same screen again, so its state is rebuilt from scratch in onCreate.
			Intent intent = new Intent(this, PhoneMaandoverzicht.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
		}
		case afvalabc:
		{
			Intent intent = new Intent(this, AfvalAbcView.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
		}
		case afvalshop:
		{
			Intent intent = new Intent(this, PhoneAfvalShop.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
		}
		case lastmessages:
		{
			Intent intent = new Intent(this, PhoneLastMessages.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
		}
		case scheidingsinfo:
		{
			Intent intent = new Intent(this, PhoneScheidingsinfo.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
		}
		case uwgemeente:
		{
			Intent intent = new Intent(this, PhoneUwGemeente.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
		}
		case mededelingen:
		{
			Intent intent = new Intent(this, PhoneMededelingen.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
		}
		case tips:
		{
			Intent intent = new Intent(this, PhoneTabTips.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
		}
		case takepicture:
		{
			Intent intent = new Intent(this, PhoneTakePicture.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
		}
		case locations:
		{
			Intent intent = new Intent(this, PhoneLocations.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			break;
		}
		case sendtip:
		{
			Intent intent = new Intent(thisActivity, PhoneSendTip.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			thisActivity.finish();
			runAnimation();
			break;
		}
		case meerweten:
		{
			Intent intent = new Intent(this, PhoneTabMeerweten.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();		
			
			break;
		}
		case settings: 
		{
			Intent intent = new Intent(this, PhoneNotificaties.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();
			
			break;
		}
		case faq: 
		{
			Intent intent = new Intent(this, PhoneTabAfvalwijzer.class);
			intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			runAnimation();		
			
			break;
		}
		case close: 
		{
			// System.exit ends the process, so the lines after the switch do not run for this
			// item.
			finish();
			System.exit(0);
			break;
		}
		}
		
		// Still runs for items that called finish, because finish does not stop this method from
		// returning normally.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}
	

	@Override
	public void setTitle(CharSequence title) {
		// Stored and passed straight to the support action bar.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}
	
	/**
	 * Maps a menu name to its translation key, for example maandoverzicht to MONTHLY_VIEW. LINK
	 * maps to an empty key. Any name that is not a constant makes valueOf throw
	 * IllegalArgumentException, so callers pass only constant names.
	 */
	public String toLangKey(String name) {
		String pre = name;
		
		ViewNames viewName = ViewNames.valueOf(pre);
		switch (viewName) {
		case WASTE: pre = "HOME";
		break;
		case diftar: pre = "DIFTAR";
		break;
		case maandoverzicht: pre = "MONTHLY_VIEW";
		break;
		case afvalabc: pre = "AFVALABC";
		break;
		case afvalshop: pre = "BESTELLEN";
		break;
		case lastmessages: pre = "PUSH_TITLE";
		break;
		case scheidingsinfo: pre = "INFORMATION_TITLE";
		break;
		case uwgemeente: pre = "COMMUNITY";
		break;
		case mededelingen: pre = "NEWS";
		break;
		case tips: pre = "TIPS_HOME";
		break;
		case takepicture: pre = "REPORT_GARBAGE_TITLE";
		break;
		case locations: pre = "GPS";
		break;
		case sendtip: pre = "SEND_TIPS";
		break;
		case meerweten: pre = "QUESTIONS";
		break;
		case settings: pre = "SETTINGS";
		break;
		case faq: pre = "FAQ_WEB";
		break;
		case close: pre = "CLOSE";
		break;
		case LINK: pre = "";
		break;
		}
		return pre;		
	}
	
	/**
	 * When using the ActionBarDrawerToggle, you must call it during
	 * onPostCreate() and onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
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

	

    /**
     * Marks the app as in the foreground and registers this activity as GlobalClass's alert
     * context. It also recomputes enabled2FA from the current registration data.
     */
    @Override
    public void onResume() { 
        super.onResume(); 
        
        settings = getSharedPreferences("httpcontent", 0);
    	SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", true); 
		editor.commit();
		
		gc = ((GlobalClass) getApplication());
		gc.alertContext = this;

		registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
		// The null check must come first, because comparing with the literal 1 unboxes the
		// Integer.
		enabled2FA = (registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1);
    }	
    
    /**
     * Clears the foreground flag and the alert context before the superclass pause runs.
     */
    @Override
    public void onPause() {
    	settings = getSharedPreferences("httpcontent", 0);
        SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", false);  
		editor.commit();
		
		gc = ((GlobalClass) getApplication());
		gc.alertContext = null;
		
     	super.onPause(); 
    }
    
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
	    // Destruction clears the flag that onStop set.
	    settings = getSharedPreferences("httpcontent", 0);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("killedbyAndroid", false);
	    editor.commit();
	}
	
	@Override
	public void onStop() {
	 super.onStop();
	 
	 // Set on every stop. If onCreate later finds it still true, neither onRestart nor onDestroy
	 // cleared it, and the user is sent to DeviceSelector.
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
		 // Restarting this same instance clears the flag, so the next onCreate does not redirect.
		 editor.putBoolean("killedbyAndroid", false);
		 
		 editor.commit();
		
	}
	
	/**
	 * Starts as an empty instance; onCreate and onResume replace it with the shared data that the
	 * row adapter reads.
	 */
	registrationPickupData registrationPickupData = new registrationPickupData();
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The full setup in the else branch runs only when the killedbyAndroid flag is not set.
        // Its order matters: next-year detection and parser setup come before screenCustomization,
        // and that comes before the first month load.
        super.onCreate(savedInstanceState);
        
      Log.d("ACTION", "CREATE2");
        
        settings = getSharedPreferences("httpcontent", 0);
        
        // A true value means the previous stop was never followed by onRestart or onDestroy.
        boolean killedByAndroid = settings.getBoolean("killedbyAndroid", false);
        if (killedByAndroid)
        {
    	    SharedPreferences.Editor editor = settings.edit();
    	    editor.putBoolean("killedbyAndroid", false);
    	    editor.commit();
    	    
        	Intent content = new Intent(this, DeviceSelector.class);
    		startActivity(content);
    		// Finishes before the layout is set, so none of the setup below runs on this path.
    		finish();
        }else
        {
        
	        // Load the view
	        setContentView(R.layout.phonetab1_maandoverzicht);
	        
			// Set Toolbar
			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
	        
	        gc = ((GlobalClass) getApplication());
	        
	        // Handler bound to the looper of the thread running onCreate, with no overridden
	        // methods.
	        mHandler = new Handler() {
	        	
	        };
	        		        
	        // Boolean[] starts as nulls, so it is filled with false before any row is drawn.
	        Arrays.fill(monthOption, false);
	        
		    Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
			thisYear = dateFormat.format(date);
			
		    Date date2 = new Date();
		    SimpleDateFormat formatter2 = new SimpleDateFormat("M");
		    // The "M" pattern gives the month number without padding, "1" to "12".
		    String currentMonth = formatter2.format(date2);

	        parser = new AfvalParser();
	        
	        // Records the calendar view as an asynchronous logged action.
	        new LogAction(thisActivity, gc, "KALENDER_OPVRAGEN").execute(new String[0]);
	        
	        AfvalParser.setStatusBarColor(thisActivity, gc);
	        
	        // Create list for the navigation drawer
	        dataList = new ArrayList<>();
	        
	        mTitle = mDrawerTitle = getTitle();
	        mDrawerLayout = findViewById(R.id.drawer_layout);
	        mDrawerList = findViewById(R.id.left_drawer);

	         settings.getString("menuList", "");
	         
			  Gson gsoninit = new GsonBuilder().create();
			  // Gson reads the JSON array into an ArrayList of strings.
			  menuItems = gsoninit.fromJson(settings.getString("menuNames", ""), ArrayList.class);	
			  
	         
	         DrawerItem  drawer_item;

	         // The header row shows the stored street and postcode and takes drawer position 0.
	         drawer_item = new DrawerItem(settings.getString("streetDrawer",""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select);        

         dataList.add(drawer_item);
         
         // arrayCounter follows the drawer position of each menu row; mmm keeps the position of
         // this screen's own row.
         int arrayCounter = 1;

         int mmm = 0;
         
         for (String item : menuItems)
         {

        	 // This screen's own entry gets the dot icon, and its position is remembered for the
        	 // adapter.
        	 if (item.equals("maandoverzicht"))
        	 {
                 drawer_item = new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select_dot);
                 dataList.add(drawer_item);        
                 mmm = arrayCounter;
        	 }else if (item.startsWith("EXTERNAL-MENU-LINK_"))
        	 {
        		 // External link rows carry the MenuLink found under the name after the prefix.
        		 String link_name = item.substring("EXTERNAL-MENU-LINK_".length());
        		 MenuLink ml = gc.jo.getData().getInfo().getMenu_link(link_name);
        		 drawer_item = new DrawerItem(ml, R.drawable.menu_select);
                 dataList.add(drawer_item);
        	 }else
        	 {
                 drawer_item = new DrawerItem(Translate.getTranslation(this, toLangKey(item)), R.drawable.menu_select);
                 dataList.add(drawer_item);        
        	 }
        	 arrayCounter++;
         }

	      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			
	        // Set the adapter for the list view
	        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
	                dataList, mmm);
	        // mmm is passed to CustomDrawerAdapter as its last argument.
	        mDrawerList.setAdapter(adapter);
	      
	        
	        
	        // Set the list's click listener
	        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
			
			// Ties the drawer to the toolbar's navigation button; opening or closing the drawer
			// rebuilds the options menu.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, 
					    R.string.drawer_open, R.string.drawer_close) {

		      @Override
		      public void onDrawerClosed(View view) {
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
		  
		  // Colors the drawer arrow with the defaultCustomSelected color resource.
		  int defaultCustomSelected = getResources().getColor(R.color.defaultCustomSelected);
		  mDrawerToggle.getDrawerArrowDrawable().setColor(defaultCustomSelected);
	        
	       
		  ImageView toolbarImage = toolbar.findViewById(R.id.toolbar_image);
		  toolbarImage.setOnClickListener(new View.OnClickListener()
		  {
		       @Override
		       public void onClick(View v) {
		    	   // Goes back to PhoneTabUwAfval, here without the CLEAR_TOP flag the drawer's
		    	   // home item uses.
		    	   startActivity(new Intent(thisActivity, PhoneTabUwAfval.class));
		    	   thisActivity.finish();
		    	   runAnimation();
		       }
		  });			        

        
        
        jo = gc.jo;
        // The same 2FA check as in onResume, done here so the flag is ready before the first rows
        // are drawn.
        registrationPickupData = jo.getData().getInfo().getRegistrationPickupData();
		enabled2FA = (registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1);
        
        // A next-year response starting with "OK" switches the screen to 24 months. monthOption is
        // replaced with 24 false flags to match the 24 labels.
        if(jo.getData().getOptions().getNextYear().getResponse().startsWith("OK")) {nextYearData = true; monthOption = new Boolean[24]; Arrays.fill(monthOption, false);}; 

        
        // Receives the next-year flag before any month lookups, including the first
        // loadMaandOverzicht call below.
        parser.initializeParser(this, jo, nextYearData);

        parser.getMonthString(currentMonth);

        // Parses the unpadded month number, for example "3" gives 3.
        int currentIntMonth = Integer.parseInt(currentMonth);
              
        // Fills listItems, which loadMaandOverzicht needs for the month title.
        screenCustomization();

        findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));

        // Month 3 gives position 2, which is March of the current year in either list layout.
        int listMonth = currentIntMonth - 1;
        loadMaandOverzicht(listMonth);
        selectedMonth = listMonth;

        // The title is set again with gc.fontButton, replacing the font that loadMaandOverzicht
        // applied.
        String namemonth = listItems.get(listMonth);
        TextView month_title = findViewById(R.id.monthTitle);
		AfvalParser.setLayoutFont(gc.fontButton, month_title);
        month_title.setText(namemonth);

        showingMonth = false;
        
        // Rows are laid out after onCreate returns, so the adapter created in loadMaandOverzicht
        // above already sees this list.
        typesList = parser.getScheidingsinfo();

        lv = findViewById(R.id.listView2);
        
        mDrawer = findViewById(R.id.drawer);

        // A local adapter for the month list, separate from the drawer adapter field of the same
        // name.
        listMonthsAdapter adapter = new listMonthsAdapter(this, R.layout.cell_maandoverzicht, listItems);
        lv.setAdapter(adapter);
		addListenerOnListbox(lv);
        }
		
    	}
    
    /**
     * Draws the month labels. Each call resets text color and background, because recycled views
     * keep the look of the row they showed before. It then applies the selection look from
     * monthOption.
     */
    private class listMonthsAdapter extends ArrayAdapter<String> {

		private ArrayList<String> items;

		public listMonthsAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_maandoverzicht, null);
			}
			String o = items.get(position);
			if (o != null) {
				TextView tt = v.findViewById(R.id.textViewCell);
				tt.setText(items.get(position));

				// The theme color list is set first; a selected row then overrides it with white
				// text.
				tt.setTextColor(gc.customBlackColors.getColorList());  

				AfvalParser.setLayoutFont(gc.fontButton, tt);

				// Indexed by list position, so monthOption must be at least as long as listItems.
				if (monthOption[position]) {
					tt.setTextColor(Color.WHITE);
					tt.setBackgroundColor(Color.parseColor(gc.customizationColor));
				} else {
					tt.setBackgroundColor(Color.WHITE);
				}

			}
			return v;
		}
	}
    
    /**
     * Separation-info entries used to turn a row's waste type into its display title.
     */
    private List<ScheidingsinfoEntry> typesList = new ArrayList<>();
    
	/**
	 * Draws one pickup day per row: the formatted date, the waste title and icon, and a
	 * registration switch that is only visible when the rules below allow it.
	 */
	private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry> {

		private ArrayList<OphaaldagenEntry> items;
		
		/**
		 * When the entry's exception flag is true, resizes the exception icon to the icon's size
		 * and overlays the two. A null or false flag returns the icon unchanged.
		 */
		private Bitmap checkException(Bitmap icon, OphaaldagenEntry oe) {
			
			Bitmap resized = icon;
			if (oe.getException() != null) {
				if (oe.getException()) {
					Bitmap exceptionBitmap = gc.exceptionIcon;
					Bitmap exceptionResized = gc.getResizedBitmap(exceptionBitmap, icon.getWidth(),
							icon.getHeight()); 
					Bitmap test = gc.getResizedBitmap(icon, icon.getWidth(),
							icon.getHeight());
					resized = gc.overlayTwoImages(test,exceptionResized);
				}
			}
			return resized;
		}

		public ophaaldagAdapter(Context context, int textViewResourceId,
				ArrayList<OphaaldagenEntry> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_maandoverzicht_row, null);
			}
			final OphaaldagenEntry o = items.get(position);
			
			String date = getDatumasString(o.getDate());
			if (o != null) {
				o.getType().toLowerCase();
				
				TextView toptext = v.findViewById(R.id.toptext);
				TextView bottomtext = v.findViewById(R.id.bottomtext);
				ImageView image = v.findViewById(R.id.icon);
				Switch request_pickup = v.findViewById(R.id.enable_request_pickup);
				
		        // The pickup date at midnight. A pickup today is earlier than the current moment,
		        // so only later days pass the check below.
		        Date pickupDate = gc.StringToDate(o.getDate()+" 00:00:00");
		        RequestPickUpRow requestPickUpRow;
		        
		        requestPickUpRow = new RequestPickUpRow(thisActivity, toptext, bottomtext, image, request_pickup);

	        	// Hidden by default, because a recycled row could still show the switch from an
	        	// earlier entry.
	        	requestPickUpRow.Checkbox.setVisibility(View.INVISIBLE);
		        
		        // Three conditions show the switch: registration is enabled, the date is not in
		        // the past and the waste type is in the available registration types.
		        if (registrationPickupData.getEnable_registration_pickup() && (!pickupDate.before(new Date()))) {
		        		if (registrationPickupData.getAvailable_registration_wastetypes().containsKey(o.getType())) {
		        			boolean value = RequestPickupTools.CheckToggleButtonStatus(gc, o.getDate(), o.getType());
		        			
		        			requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);
		        			
		                	CompoundButton.OnCheckedChangeListener listener =
		                	new CompoundButton.OnCheckedChangeListener() {
		                	    @Override
		                	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		                	    	
		                	    // Passes this listener to the row before ToggleButtonAction runs.
		                	    requestPickUpRow.setCheckboxAction(this);
		                		ToggleButtonAction(requestPickUpRow, o, isChecked);
		                	}};
		                	
		                	// Set before this row's listener is attached, so the new listener does
		                	// not receive the initial value.
		                	requestPickUpRow.setCheckboxValue(value);
		        			requestPickUpRow.Checkbox.setOnCheckedChangeListener(listener);
		        		} 
		        }
				
	    		AfvalParser.setLayoutFont(gc.fontButton, toptext);
	    		AfvalParser.setLayoutFont(gc.fontText, bottomtext);
	   
				if (toptext != null) {
					// Uppercases the lowercased date string; a date that failed to parse shows as
					// "NOK".
					toptext.setText(date.toUpperCase());
				}
				if (bottomtext != null) {
					
					bottomtext.setText("");
					// Uses the title of the first separation-info entry whose icon name matches
					// the waste type, ignoring case.
					for (ScheidingsinfoEntry si : typesList) {
						if (o.getType().equalsIgnoreCase(si.getIconName())) {
							bottomtext.setText("" + si.getAfvalTitle());
							break;
						}
					}
			
					// When nothing matched, capitalizes the type name: "PLASTIC" becomes
					// "Plastic".
					if (bottomtext.getText().length() == 0)
						bottomtext.setText(""+o.getNameType().substring(0, 1).toUpperCase() + o.getNameType().substring(1).toLowerCase());
				}
                                  
				if (image != null) {
														
					// Looks up a bundled drawable named "<type>_100"; getIdentifier returns 0 when
					// none exists.
					int resDrawable = getResources().getIdentifier(  
							o.getType().toLowerCase()+"_100", "drawable", "nl.rentara.mip.android"); 
					
					Bitmap resDrawableBitmap = BitmapFactory.decodeResource(getResources(), resDrawable);
					
					// Icons from the downloaded icon sets take precedence over the bundled ones
					Bitmap userBitmap = BitmapFactory.decodeFile(iconsPath+o.getType().toLowerCase()+"_100.png");
					Bitmap userBitmapDefault = BitmapFactory.decodeFile(iconsPathDefault+o.getType().toLowerCase()+"_100.png");
					
					// Order of preference: the icon file in iconsPath, then the one in
					// iconsPathDefault, then the bundled drawable; each then goes through
					// checkException.
					if (userBitmap != null) {
						image.setImageBitmap(checkException(userBitmap, o));
					} else if (userBitmapDefault != null) {
						image.setImageBitmap(checkException(userBitmapDefault, o));	
					} else {
						image.setImageBitmap(checkException(resDrawableBitmap, o));	
					}
				}
			}
			return v;
		}
	}	
}
