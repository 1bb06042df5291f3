/*
 * Drives the home screen of a waste-collection app: it lists the next pickup days, the first news
 * item whose date window includes now, the latest push messages and a navigation drawer built from
 * menu names stored in preferences. The data comes from a shared JSON object held on the
 * application object, and the preference file "httpcontent" carries the flags that link the
 * lifecycle callbacks. onCreate builds the screen, and onStart launches updateTask, which compares
 * server version stamps with cached ones and, on a change, refreshes caches and restarts through
 * PhoneMain. Each pickup row can carry a switch that registers or cancels a pickup request,
 * optionally after asking for an e-mail address. onStop, onRestart and onDestroy maintain a
 * "killedbyAndroid" flag that makes a fresh onCreate, after the process died in the background,
 * hand off to DeviceSelector instead of building the screen.
 */
package nl.rentara.mip.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.StringMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Each navigation target is opened with startActivity followed by finish(), so this activity is
 * usually the only one on the back stack. That is why onBackPressed asks whether to close the app
 * instead of returning to a previous screen.
 */
public class PhoneTabUwAfval extends AppCompatActivity {

	/**
	 * Alias of this activity, used inside the anonymous listeners and runnables below, where a
	 * bare this would refer to the listener object.
	 */
	Activity thisActivity = this;
	private NavigationDrawerSetup navigationDrawer;
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Read from the "changingLanguage" intent extra in onStart; when it is true the server version
	 * check is skipped for that start.
	 */
	boolean changingLanguage = false;

	private ActionBar actionBar;

	Handler mHandler;

	ListView mDrawerList;

	private RelativeLayout newsRelativeLayout;
	private String postcode;
	private String street;
	private String huisnr;
	private String toev;
	private String plaats;
	private int numPickUpDays;
	/**
	 * Index in the news list of the entry shown on the home screen; passed to PhoneNews as the
	 * "pos" extra so it opens on the same item.
	 */
	private int newsPos;
	CustomDrawerAdapter adapter;

	List<DrawerItem> dataList;
	ArrayList<String> menuItems;

	private ImageButton read_more_ophaaldagen;
	private ImageButton read_more_mededelingen;
	private ImageButton but_faq;
	private ImageButton but_sett;
	/**
	 * The "httpcontent" preference file. Every lifecycle callback fetches it again before using
	 * it, because onStart and onResume can run before or without the assignment in onCreate.
	 */
	private SharedPreferences settings;

	/**
	 * Directory prefixes for downloaded icons. File names are appended directly, as in iconsPath +
	 * "background_phone.png", so a prefix has to include its trailing separator.
	 */
	private String iconsPath;
	private String iconsPathDefault;

	private Context ctx;
	private GlobalClass gc;
	/**
	 * Copy of gc.jo taken in onCreate. onResume and performLogout read this field, not gc.jo.
	 */
	JsonObject jo;

	//for update
	Boolean updating = false;
	String versionServerString;
	String contentDate;
	String afvalDate;
	String iconsDate;
	ProgressDialog pd;
	String afvaldata =  "0";
	String content   =  "0";
	String icons 	 =  "0";
	/**
	 * Set by updateTask when the server rejects the stored address; onPostExecute then calls
	 * performLogout before doing anything else.
	 */
	Boolean requiresLogout = false;

	//for push data
	LinearLayout linearLayoutPushdata1;
	LinearLayout linearLayoutPushdata2;
	LinearLayout LinearLayoutPushData;

	TextView textViewPushdataDate1;
	TextView textViewPushdataDate2;
	TextView textViewPushdataMessage1;
	TextView textViewPushdataMessage2;

	String notification_start;
	String notification_end;

	/**
	 * Replaced by the push data from the JSON in initPushDataBlock, before that data is checked
	 * for null.
	 */
	pushData pushDataEntries = new pushData();
	int pHourStart;
	int pHourEnd;
	int pMinuteStart;

	/**
	 * Waste type descriptions taken from the parser in onCreate; ophaaldagAdapter matches a row's
	 * type against each entry's icon name to pick the row's subtitle.
	 */
	private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();

	private final int PUSHDATA_MIN_DAYS = 48;

	// For request pick up
	AfvalParser parser;
	/**
	 * Pickup registration settings from the JSON. onCreate and onResume both reload it, falling
	 * back to an empty object when the lookup throws.
	 */
	registrationPickupData registrationPickupData = new registrationPickupData();
	/**
	 * True only when the 2FA setting is present and equals 1; null or any other value gives false,
	 * so requests are sent without an e-mail address.
	 */
	boolean enabled2FA;

	private Translate tl;

	/**
	 * Called by a row's switch listener with the switch's new state. If the pickup for that date
	 * and type is already confirmed, an information alert is shown, the switch is set back and
	 * nothing is sent. With 2FA on, a dialog asks for an e-mail address: OK forwards it to
	 * PerformRequest and Cancel puts the switch back. With 2FA off, the request is sent at once
	 * with an empty e-mail.
	 */
	public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow, final OphaaldagenEntry ophaaldagen_entry, final Boolean isChecked){

		LayoutInflater Inflater = LayoutInflater.from(thisActivity);
		final EditText emailField;
		View view = Inflater.inflate(R.layout.request_pickup_modal, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);

		alertDialogBuilder.setView(view);
		alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
		emailField = view.findViewById(R.id.email);
		emailField.setVisibility(View.VISIBLE);
		emailField.setHint(Translate.getTranslation(this,"ENTER_EMAIL"));

		// The confirmed check runs before any dialog is shown, so a confirmed request can be
		// neither re-sent nor cancelled from this row.
		if(RequestPickupTools.IsConfirmed(gc, ophaaldagen_entry.getDate(), ophaaldagen_entry.getNameType())){
			AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Translate.getTranslation(this,"PENDING_REQUEST_PICKUP_INFORMATION"), false);
			// Puts back the state the switch had before the user touched it: checking gives
			// isChecked true, which is restored to false.
			requestPickUpRow.setCheckboxValue(!isChecked);
			return;
		}

		// Both buttons are attached here, but the builder only becomes a visible dialog in the 2FA
		// branch below.
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								String email =  emailField.getText().toString();
								PerformRequest(email,isChecked, ophaaldagen_entry, requestPickUpRow);
								dialog.dismiss();

							}
						}).setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								requestPickUpRow.setCheckboxValue(!isChecked);
								dialog.dismiss();
							}
						});

		// Only the 2FA path shows the dialog; the title tells whether the user is requesting or
		// cancelling, based on isChecked.
		if(enabled2FA){

			alertDialogBuilder.setView(view);

			if(isChecked){
				alertDialogBuilder.setTitle(Translate.getTranslation(this,"REQUEST_PICKUP_INFORMATION"));
			}else{
				alertDialogBuilder.setTitle(Translate.getTranslation(this,"CANCEL_REQUEST_PICKUP_INFORMATION"));
			}

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}else{
			// Without 2FA there is no e-mail step; the empty string is passed as the address.
			PerformRequest("",isChecked, ophaaldagen_entry, requestPickUpRow);
		}

	}

	/**
	 * Assembles a RequestRegisterPickup from the row's date and waste type, the entered e-mail,
	 * the confirmation time of any existing registration for that date and type, and a cancel
	 * flag. It then starts it with execute(), keeping a reference to the row so the request can
	 * reach the switch.
	 */
	public void PerformRequest(String email, boolean isChecked, final OphaaldagenEntry ophaaldagen_entry, final RequestPickUpRow requestPickUpRow){

		String date =  ophaaldagen_entry.getDate().toString();
		String type = ophaaldagen_entry.getType();
		// Language code from preferences, default "nl", lowercased before it is handed to
		// setAfvaldata.
		String lang = settings.getString("langs", "nl").toLowerCase();

		RequestRegisterPickup requestRegisterPickup = new RequestRegisterPickup(thisActivity, gc);
		// Existing registration for this date and type; its confirmed_at value is passed on with
		// the new request.
		registrationDays reg_day = RequestPickupTools.getRegisteredDate(gc, date, type);

		requestRegisterPickup.setWastetype(type);
		requestRegisterPickup.setDatepickup(date);
		requestRegisterPickup.setEmail(email);
		requestRegisterPickup.setConfirmed_at(reg_day.getConfirmed_at());
		// Cancel is the inverse of the switch: turning the switch off (isChecked false) sends a
		// cancellation.
		requestRegisterPickup.setCancel(!isChecked);
		requestRegisterPickup.setRequestPickUpRow(requestPickUpRow);

		// Refreshes the static GlobalClass.afvaldata for the current language first, because the
		// next line reads that static field.
		gc.setAfvaldata(thisActivity, lang);
		requestRegisterPickup.setAfvaldata(GlobalClass.afvaldata);
		requestRegisterPickup.setGc(gc);

		requestRegisterPickup.execute();
	}


	/**
	 * Turns a "yyyy-MM-dd" string into a lowercased "weekday day month year" label, using
	 * translated names for the weekday and month. A date that matches today's year, month and
	 * day-of-month gets the TODAY translation in place of the weekday. If parsing fails, any
	 * exception is swallowed and the lowercased default "nok" is returned.
	 */
	public String getDatumasString(String f) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date d;

		// Returned (lowercased) when parsing or formatting throws.
		String datum = "NOK";

		try {

			d = sdf.parse(f);


			// calendar holds the parsed date and calendar2 the current time; only calendar2 is
			// used for the today test.
			Calendar calendar = new GregorianCalendar();

			Calendar calendar2 = Calendar.getInstance();

			calendar.setTime(d);

			// get days of the month

			int daysOfMonth = calendar2.get(Calendar.DAY_OF_MONTH);
			
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);


			// At most one of the seven checks matches, and each appends its name with a trailing
			// space so the day number can follow.
			String daysInWeek = "";

			if (dayOfWeek == Calendar.MONDAY)
				daysInWeek = daysInWeek + Translate.getTranslation(this,"MONDAY") + " ";
			if (dayOfWeek == Calendar.TUESDAY)
				daysInWeek = daysInWeek + Translate.getTranslation(this,"TUESDAY") + " ";
			if (dayOfWeek == Calendar.WEDNESDAY)
				daysInWeek = daysInWeek + Translate.getTranslation(this,"WEDNESDAY") + " ";
			if (dayOfWeek == Calendar.THURSDAY)
				daysInWeek = daysInWeek + Translate.getTranslation(this,"THURSDAY") + " ";
			if (dayOfWeek == Calendar.FRIDAY)
				daysInWeek = daysInWeek + Translate.getTranslation(this,"FRIDAY") + " ";
			if (dayOfWeek == Calendar.SATURDAY)
				daysInWeek = daysInWeek + Translate.getTranslation(this,"SATURDAY") + " ";
			if (dayOfWeek == Calendar.SUNDAY)
				daysInWeek = daysInWeek + Translate.getTranslation(this,"SUNDAY") + " ";
			
			//today replaces the name of the day
			if (calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
					&& calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)) {
				// Together with the year and month test above, this is a full same-day comparison;
				// a same weekday in another week does not count.
				if (dayOfMonth == daysOfMonth) {
					daysInWeek = Translate.getTranslation(this,"TODAY") + " ";
				}
			}

			// The day is a plain int, so day 5 gives "5 " with no leading zero.
			String dayInMonth = calendar.get(Calendar.DAY_OF_MONTH) + " ";

			String month = "";
			if (calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
				month = month + Translate.getTranslation(this,"JANUARY");
			}
			if (calendar.get(Calendar.MONTH) == Calendar.FEBRUARY) {
				month = month + Translate.getTranslation(this,"FEBRUARY");
			}
			if (calendar.get(Calendar.MONTH) == Calendar.MARCH) {
				month = month + Translate.getTranslation(this,"MARCH");
			}
			if (calendar.get(Calendar.MONTH) == Calendar.APRIL) {
				month = month + Translate.getTranslation(this,"APRIL");
			}
			if (calendar.get(Calendar.MONTH) == Calendar.MAY) {
				month = month + Translate.getTranslation(this,"MAY");
			}
			if (calendar.get(Calendar.MONTH) == Calendar.JUNE) {
				month = month + Translate.getTranslation(this,"JUNE");
			}
			if (calendar.get(Calendar.MONTH) == Calendar.JULY) {
				month = month + Translate.getTranslation(this,"JULY");
			}
			if (calendar.get(Calendar.MONTH) == Calendar.AUGUST) {
				month = month + Translate.getTranslation(this,"AUGUST");
			}
			if (calendar.get(Calendar.MONTH) == Calendar.SEPTEMBER) {
				month = month + Translate.getTranslation(this,"SEPTEMBER");
			}
			if (calendar.get(Calendar.MONTH) == Calendar.OCTOBER) {
				month = month + Translate.getTranslation(this,"OCTOBER");
			}
			if (calendar.get(Calendar.MONTH) == Calendar.NOVEMBER) {
				month = month + Translate.getTranslation(this,"NOVEMBER");
			}
			if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
				month = month + Translate.getTranslation(this,"DECEMBER");
			}

			// Joins the parts, for example a weekday name, then "5 ", then the month name, a space
			// and the four-digit year.
			datum = daysInWeek + dayInMonth + month + " " + +calendar.get(Calendar.YEAR);

		} catch (Exception e) {

		}

		// Lowercased here; ophaaldagAdapter uppercases the label again before showing it.
		return datum.toLowerCase();

	}

	/**
	 * Makes the news block open PhoneNews at the entry shown here (the "pos" extra) and tells it
	 * with the "class" extra that it came from "home". This screen is then finished.
	 */
	public void addListenerOnNews() {

		newsRelativeLayout = findViewById(R.id.linearLayout3);
		newsRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent nres = new Intent(thisActivity, PhoneNews.class);
				nres.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				nres.putExtra("pos", newsPos);
				nres.putExtra("class", "home");
				thisActivity.startActivity(nres);
				thisActivity.finish();
				// runAnimation is called after startActivity and finish so the transition it
				// overrides is this screen change.
				runAnimation();
			}

		});
	}

	/**
	 * The read-more arrow of the pickup block opens the full PhoneOphaaldagen list and closes this
	 * screen.
	 */
	public void addListenerOnReadMoreOphaaldagenButton() {
		read_more_ophaaldagen = findViewById(R.id.imageButton3);
		read_more_ophaaldagen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent ophalen = new Intent(thisActivity, PhoneOphaaldagen.class);
				ophalen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(ophalen);
				thisActivity.finish();
				runAnimation();
			}

		});
	}

	/**
	 * Only called from onCreate when an active news item was found, so the arrow is wired only
	 * when the news block is visible.
	 */
	public void addListenerOnReadMoreMededelingenButton() {	
		read_more_mededelingen = findViewById(R.id.imageButton4);
		read_more_mededelingen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent med = new Intent(thisActivity, PhoneMededelingen.class);
				med.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(med);
				thisActivity.finish();
				runAnimation();
			}

		});
	}
	
	/**
	 * Clears local state for the current address and goes back to postcode selection. It
	 * unregisters the stored regId, deletes the cached files of the current municipality, empties
	 * the maps cached on the application object, clears HTTP and WebView caches and resets the
	 * diftar data. It reads the municipality name from this.jo, so it depends on onCreate having
	 * set that field.
	 */
	private void performLogout(){
		String regId = settings.getString("regId", "");
		MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);
		
		gc = (GlobalClass) getApplication().getApplicationContext();
		// The cache folder is named after the municipality from the JSON, inside a fixed folder
		// under the app's files directory.
		String path = gc.getFilesDir().getAbsolutePath() + File.separator + "ROVA"+ File.separator	+jo.getData().getInfo().getGemeenteName();
		File dir = new File(path);
		if (dir.exists() && dir.isDirectory()) {
			String[] children = dir.list();
			// list() returns null when the path is not a readable directory; File.delete removes
			// only files and empty directories, so the loop clears one level of entries.
			if(children != null)
			for (int i = 0; i < children.length; i++) {
			    new File(dir, children[i]).delete();
			}
		}
		dir.delete();
		
		// The maps are cleared and set to null so later screens rebuild them from fresh data
		// instead of reusing entries from the old address.
		if(gc.overlaysMap != null){
			gc.overlaysMap.clear();
			gc.overlaysMap = null;
		}
		
		if(gc.translations != null){
			gc.translations.clear();
			gc.translations = null;
		}
		
		if(gc.markersMap != null){
			gc.markersMap.clear();
			gc.markersMap = null;
		}
		
		// Makes screenCustomization load the background bitmaps again on its next run.
		gc.initialized = false;

        HttpSpul.clearCache(thisActivity);
        WebViewClearCache.clearCache();
		
		// Replaces the diftar data on the shared JSON with a new Diftar object so values from the
		// old address are not shown again.
		gc.jo.getData().getInfo().setDiftar(new Diftar());
		// CLEAR_TOP together with finish() leaves postcode selection as the screen the user
		// returns to.
		Intent regCode = new Intent(getApplicationContext(), PhonePostcodeSelect.class);
        regCode.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(regCode);
        thisActivity.finish();
	}
	
	/**
	 * Uses the no_anim resource for both the entering and exiting animation of the screen change
	 * just started.
	 */
	private void runAnimation(){
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	/**
	 * Applies the customisable look: background, header, logo, button state images, accent colour
	 * and the translated block titles. The background bitmaps are decoded only when gc.initialized
	 * is null or false, in the order downloaded icon, default icon, then bundled resource, and the
	 * result is cached on gc for later screens.
	 */
	private void screenCustomization(){

		iconsPath = settings.getString("iconspath", "");
		iconsPathDefault = settings.getString("iconspathdefault", "");
		
		// initialized is a Boolean: updateTask sets it to null after new content or icons arrive,
		// and performLogout sets it to false; both cases trigger a reload here.
		if(gc == null || gc.initialized == null || !gc.initialized){
			Bitmap bitmap = GlobalClass.decodeSampledBitmapFromPath(iconsPath + "background_phone.png", 10, 10);
			Bitmap bitmap2 = GlobalClass.decodeSampledBitmapFromPath(iconsPathDefault + "background_phone.png", 10, 10);
			if(bitmap != null)
				gc.background = new BitmapDrawable(bitmap);	
			else if(bitmap2 != null)
					gc.background = new BitmapDrawable(bitmap2);	
				else
					gc.background = new BitmapDrawable(GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.background, 50, 50));
	
			gc.galleryBg = new BitmapDrawable(GlobalClass.decodeSampledBitmapFromResource(getResources(), R.drawable.scheiding_nav, 10, 10));
			gc.initialized = true;
		}
		
		// Pressed image for the read-more buttons, loaded from the downloaded icons;
		// createFromPath gives null when the file is absent, and then the buttons keep the
		// background from the layout.
		Drawable read_more_active = BitmapDrawable.createFromPath(iconsPath + "menu_more_info_on.jpg");

		((RelativeLayout) findViewById(R.id.relativeLayout1)).setBackgroundDrawable(gc.header);
		((LinearLayout) findViewById(R.id.absoluteLayout000)).setBackgroundDrawable(gc.background);
		
		// A StateListDrawable uses the first entry whose states match, so the pressed and focused
		// entries come before the WILD_CARD entry, which matches everything.
		StateListDrawable states =  new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed},
			    gc.faqOn);
		states.addState(new int[] {android.R.attr.state_focused},
				gc.faqOn);
		states.addState(StateSet.WILD_CARD,
				gc.faqOff);
		((ImageButton) findViewById(R.id.imageButton1)).setBackgroundDrawable(states);
		
		states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed},
			    gc.setOn);
		states.addState(new int[] {android.R.attr.state_focused},
				gc.setOn);
		states.addState(StateSet.WILD_CARD,
				gc.setOff);
		((ImageButton) findViewById(R.id.imageButton2)).setBackgroundDrawable(states);
		
		if(read_more_active != null)
		{
			// The unpressed image is looked up by name at run time through getIdentifier instead
			// of a compile-time R.drawable constant.
			Drawable read_more_off = getResources().getDrawable(getResources().getIdentifier("@drawable/read_more_off", null, getPackageName()));
			states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed},
					read_more_active);
			states.addState(new int[] {android.R.attr.state_focused},
					read_more_active);
			states.addState(StateSet.WILD_CARD,
					read_more_off);
			// A second list is built for the other button because a drawable's state is driven by
			// the view it is attached to; sharing one instance would let pressing one button
			// change the look of the other.
			StateListDrawable states2 = new StateListDrawable();
			states2.addState(new int[] {android.R.attr.state_pressed},
					read_more_active);
			states2.addState(new int[] {android.R.attr.state_focused},
					read_more_active);
			states2.addState(StateSet.WILD_CARD,
					read_more_off);
			((ImageButton) findViewById(R.id.imageButton3)).setBackgroundDrawable(states);
			((ImageButton) findViewById(R.id.imageButton4)).setBackgroundDrawable(states2);
		}
		
		((ImageView) findViewById(R.id.rovaLogo)).setBackgroundDrawable(gc.barLogo);

		// Fallback accent colour, used only when no customization colour is set; Color.parseColor
		// throws on a malformed colour string.
		String mainColor = "#FFFFFF";

		if(gc.customizationColor != null && !gc.customizationColor.equals("")){
			mainColor = gc.customizationColor;
		}

		((TextView) findViewById(R.id.mededelingTitle1)).setTextColor(Color.parseColor(mainColor));
		((View) findViewById(R.id.line1)).setBackgroundColor(Color.parseColor(mainColor));
		((View) findViewById(R.id.linePushDataTitle)).setBackgroundColor(Color.parseColor(mainColor));
		((View) findViewById(R.id.line2)).setBackgroundColor(Color.parseColor(mainColor));
		((View) findViewById(R.id.linePushDataTitle)).setBackgroundColor(Color.parseColor(mainColor));

		((TextView) findViewById(R.id.textViewOphaaldagen)).setText(Translate.getTranslation(this,"HOME_PICKDAY_TITLE"));
		((TextView) findViewById(R.id.textViewmededelingen)).setText(Translate.getTranslation(this,"NEWS"));


			// Colours the push-data title line again, this time with its own fallback colour.
			initLastMessagesBlockStyle();

			// The exception overlay icon is built once and kept on gc;
			// ophaaldagAdapter.checkException draws it over the icons of flagged pickup days.
			if (gc.exceptionIcon == null){
				gc.exceptionIcon = gc.initExceptionIcon(iconsPath, iconsPathDefault);
			}
	}
	/**
	 * Shows the stored "message" text once in a modal dialog, then sets "notification" to false
	 * and empties "message". onCreate calls this only while "notification" is true, so clearing
	 * that flag keeps the message from appearing again.
	 */
	public void showPopUp() {
		if (settings.contains("message")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
			builder.setCancelable(false)
					.setTitle(
							thisActivity.getApplicationContext().getString(
									R.string.app_name))
					.setMessage(settings.getString("message", ""))
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog resetDialog = builder.create();
			resetDialog.show();
			// The message has already been read into the dialog, so it can be cleared right after
			// show() without changing what the user sees.
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("notification", false);
			editor.putString("message", "");
			editor.commit();
		}
	}

	/**
	 * Back asks for confirmation; YES finishes the activity and ends the whole process with
	 * System.exit(0), and NO just closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
		builder.setCancelable(false)
				.setTitle(
						thisActivity.getApplicationContext().getString(
								R.string.app_name))
				.setMessage(Translate.getTranslation(this,"POPUP_CLOSE_DESCRIPTION"))
				.setPositiveButton(Translate.getTranslation(this,"YES"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
								System.exit(0);
							}
						})
				.setNegativeButton(Translate.getTranslation(this,"NO"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog resetDialog = builder.create();
		resetDialog.show();
	}

	/**
	 * Routes drawer taps to selectItem; row 0 is the address header built in onCreate and does
	 * nothing when tapped.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position 0 is the address header
			if (position != 0) {
				// Drawer positions 1..n line up with menuItems index 0..n-1 because the header
				// takes row 0.
				selectItem(position);
			}
		}

	}

	/**
	 * The drawer toggle gets the item first so a tap on the hamburger icon opens or closes the
	 * drawer and is not handled as a menu action.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action buttons
		switch (item.getItemId()) {
		case R.id.action_faq:
			// Faq
			Log.i("ActionBar", "faq");
			Intent fq = new Intent(thisActivity, PhoneTabAfvalwijzer.class);
			startActivity(fq);
			finish();
			runAnimation();
			return true;
		case R.id.menu_settings:
			// Notificaties
			Log.i("ActionBar", "Settings!");
			Intent no = new Intent(thisActivity, PhoneNotificaties.class);
			startActivity(no);
			finish();
			runAnimation();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Constant names must match the strings stored under "menuNames" exactly, including case,
	 * because Enum.valueOf is case-sensitive. LINK stands for every entry with the
	 * "EXTERNAL-MENU-LINK_" prefix.
	 */
	private enum ViewNames {
		WASTE, LINK, maandoverzicht, scheidingsinfo, afvalabc, lastmessages, uwgemeente, afvalshop, mededelingen, tips, sendtip, diftar, takepicture, locations, meerweten, settings, faq, close
	}

	/**
	 * Maps a drawer position to its menu name, turns that name into a ViewNames value and opens
	 * the matching screen. Most targets are started with CLEAR_TOP, and then this activity is
	 * finished. Afterwards the row is marked checked and the drawer is closed.
	 */
	private void selectItem(int position) {

		// Counting starts at 1 to skip the header row: position 3 selects the third stored name,
		// menuItems.get(2).
		int iterator = 1;
		String item = "";
		String item_data = "";

		for (String s : menuItems) {
			if (iterator == position) {
				item = s;
				break;

			}
			iterator++;
		}

		// valueOf throws IllegalArgumentException for any name that is not a constant. Such names
		// are treated as external links, and substring(19) strips the 19-character
		// "EXTERNAL-MENU-LINK_" prefix, so "EXTERNAL-MENU-LINK_x" gives the key "x".
		try {
			ViewNames.valueOf(item);
		} catch (Exception e) {

			item_data = item.substring(19);
			item = "LINK";
		}

		switch (ViewNames.valueOf(item)) {
		case WASTE:
			Intent home = new Intent(this, PhoneTabUwAfval.class);
			home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			finish();
			runAnimation();
			break;
		case LINK:

			// Looks up the link by the stripped key; if there is no match nothing opens, but the
			// drawer is still closed below. This screen stays open behind the browser.
			MenuLink link = gc.jo.getData().getInfo().getMenu_link(item_data);
			if (link != null) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link
						.getLink()));
				startActivity(i);

			}
			break;
		case maandoverzicht:
			Intent maand = new Intent(this, PhoneMaandoverzicht.class);
			maand.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(maand);
			finish();
			runAnimation();
			break;
		case afvalabc:
			Intent afvalabc = new Intent(this, AfvalAbcView.class);
			afvalabc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(afvalabc);
			finish();
			runAnimation();
			break;
		case afvalshop:
			Intent afvalshop = new Intent(this, PhoneAfvalShop.class);
			afvalshop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(afvalshop);
			finish();
			runAnimation();
			break;
		case lastmessages:
			Intent msg = new Intent(this, PhoneLastMessages.class);
			msg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(msg);
			finish();
			runAnimation();
			break;
		case scheidingsinfo:
			Intent scheidingsinfo = new Intent(this, PhoneScheidingsinfo.class);
			scheidingsinfo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(scheidingsinfo);
			finish();
			runAnimation();
			break;
		case uwgemeente:
			Intent uwgemeente = new Intent(this, PhoneUwGemeente.class);
			uwgemeente.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(uwgemeente);
			finish();
			runAnimation();
			break;
		case mededelingen:
			Intent mededelingen = new Intent(this, PhoneMededelingen.class);
			mededelingen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mededelingen);
			finish();
			runAnimation();
			break;
		case tips:
			Intent tips = new Intent(this, PhoneTabTips.class);
			tips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(tips);
			finish();
			runAnimation();
			break;
		case takepicture:
			Intent takepicture = new Intent(this, PhoneTakePicture.class);
			takepicture.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(takepicture);
			finish();
			runAnimation();
			break;
		case locations:
			Intent locations = new Intent(this, PhoneLocations.class);
			locations.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(locations);
			finish();
			runAnimation();
			break;
		case sendtip:
			Intent sendTips = new Intent(thisActivity, PhoneSendTip.class);
			sendTips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			thisActivity.startActivity(sendTips);
			finish();
			runAnimation();
			break;
		case meerweten:
			Intent meerweten = new Intent(this, PhoneTabMeerweten.class);
			meerweten.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(meerweten);
			finish();
			runAnimation();
			break;
		case diftar:
			Intent diftar = new Intent(this, PhoneDiftar.class);
			diftar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(diftar);
			finish();
			runAnimation();
			break;
		case settings:
			Intent set = new Intent(this, PhoneNotificaties.class);
			set.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(set);
			finish();
			runAnimation();
			break;
		case faq:
			Intent fq = new Intent(this, PhoneTabAfvalwijzer.class);
			fq.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(fq);
			finish();
			runAnimation();
			break;
		// Ends the process the same way as the exit confirmation in onBackPressed.
		case close:
			finish();
			System.exit(0);
			break;
		default:

		}
		// Runs after every case; for targets that called finish() the activity is already
		// finishing, so this only matters for LINK.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);

	}

	/**
	 * Stores the title and forwards it to the support action bar; onCreate turns off title
	 * display, so the text is kept but not shown.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	/**
	 * Maps a stored menu name to the translation key of its drawer label, for example "tips" to
	 * "TIPS_HOME" and "WASTE" to "HOME". Names that are not ViewNames constants become "LINK",
	 * which has no case, so the method returns "" for them.
	 */
	public String toLangKey(String m) {
		
		String item = m;
		try {
			ViewNames.valueOf(m);
		} catch (Exception e) {
			// The stripped key is not used here; link entries get their label from the MenuLink
			// object in onCreate instead.
			String item_data = m.substring(19);
			item = "LINK";
		}

		switch (item) {
		case "WASTE":
			item = "HOME";
			break;
		case "diftar":
			item = "DIFTAR";
			break;
		case "maandoverzicht":
			item = "MONTHLY_VIEW";
			break;
		case "afvalabc":
			item = "AFVALABC";
			break;
		case "afvalshop":
			item = "BESTELLEN";
			break;
		case "lastmessages":
			item = "PUSH_TITLE";
			break;
		case "scheidingsinfo":
			item = "INFORMATION_TITLE";
			break;
		case "uwgemeente":
			item = "COMMUNITY";
			break;
		case "mededelingen":
			item = "NEWS";
			break;
		case "tips":
			item = "TIPS_HOME";
			break;
		case "takepicture":
			item = "REPORT_GARBAGE_TITLE";
			break;
		case "locations":
			item = "GPS";
			break;
		case "sendtip":
			item = "SEND_TIPS";
			break;
		case "meerweten":
			item = "QUESTIONS";
			break;
		case "settings":
			item = "SETTINGS";
			break;
		case "faq":
			item = "FAQ_WEB";
			break;
		case "close":
			item = "CLOSE";
			break;
		default:
			item = "";
			break;
		}
		return item;
	}

	/**
	 * Request code 0 is the location request made in onStart for the "gpsrequest" extra; only a
	 * grant opens PhoneLocations, and a denial leaves this screen as it is.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 0) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent locations = new Intent(this, PhoneLocations.class);
				locations.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(locations);
				finish();
				runAnimation();
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null) {
			// mDrawerToggle is null when onCreate left early (redirect or logout), hence the
			// check.
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the toggle update its icon for the new configuration; skipped when onCreate left
		// before creating it.
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Marks the app as in the foreground in preferences and registers this activity as
	 * gc.alertContext, which onPause sets back to null. The registration data is reloaded here so
	 * switch visibility and the 2FA setting follow any change to the JSON since onCreate. If jo is
	 * null the access throws, and the catch installs an empty object, which turns 2FA off.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d("ACTION", "RESUME");
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("foreground", true);
		ed.commit();

		gc = (GlobalClass) getApplication();
		gc.alertContext = this;

		try {
			registrationPickupData = jo.getData().getInfo().getRegistrationPickupData();
		} catch (Exception e) {
			registrationPickupData = new registrationPickupData();
		}
		enabled2FA = registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1;
	}

	/**
	 * Runs after onCreate, so onCreate has already read "first_uwafval" (default true) before it
	 * is set to false here; this limits the welcome popup to the first time the screen is created.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.d("ACTION", "START");
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("first_uwafval", false);
		ed.commit();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			changingLanguage = extras.getBoolean("changingLanguage");
			// Asks for fine location with request code 0; the answer arrives in
			// onRequestPermissionsResult.
			if (extras.getBoolean("gpsrequest")) {
				ActivityCompat.requestPermissions(PhoneTabUwAfval.this,
						new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
						0);
			}
		}

		// The check runs on every start, including returns to this screen, except when the start
		// comes from a language change.
		if (!changingLanguage) {
			// Check the server for newer data, content and icons
			new updateTask().execute();
		}
	}

	/**
	 * Compares the server's version stamps for waste data, content and icons with the cached ones.
	 * doInBackground fetches and compares them and starts the cache and icon downloads;
	 * onPostExecute, on the UI thread, either logs out, restarts the app through PhoneMain when
	 * anything changed, or just records the stamps.
	 */
	public class updateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {

			// Logout is handled first. In that case updating has not been set by this run, so the
			// code below normally takes the not-updating branch.
			if (requiresLogout) {
				performLogout();
			}

			if (updating) {

				// New waste data makes the cached overlays map stale; clearing and nulling it
				// makes it rebuild from the new data.
				if (afvaldata.equalsIgnoreCase("1")) {
					Log.d("UPDATE_NOTIF", "afvaldata updated, need to REFRESH NOTIFICATIONS. Changed not updating because of push");
					if (gc.overlaysMap != null) {
						gc.overlaysMap.clear();
						gc.overlaysMap = null;
					}
				}

				SharedPreferences.Editor editor = settings.edit();

				// Stamps are stored only when the version response is longer than 3 characters; an
				// empty response (length 0) leaves the cached stamps as they were.
				if (versionServerString.length() > 3) {
					editor.putString("cacheVersionAfvaldata", afvalDate);
					editor.putString("cacheVersionContent", contentDate);
					editor.putString("cacheVersionIcons", iconsDate);
				}

				editor.commit();
				gc = (GlobalClass) getApplication();
				if (content.equalsIgnoreCase("1")
						|| icons.equalsIgnoreCase("1")) {
					// Null forces screenCustomization to decode the background bitmaps again with
					// the new content or icons.
					gc.initialized = null;
				}

				// pd exists only if the icon branch posted showDialog, so it is dismissed only in
				// that case.
				if (pd != null) {
					pd.dismiss();
				}

				// Restarts from PhoneMain so the new data is loaded from the start; this screen is
				// finished.
				Intent main = new Intent(thisActivity, PhoneMain.class);
				thisActivity.startActivity(main);
				thisActivity.finish();
				runAnimation();
			} else {
				// Also reached on the first run, when the cache held "empty": the server stamps
				// are stored as the baseline without an update, so the next start can compare
				// against them.
				Log.d("UPDATING", "PhoneMain - NOT UPDATING");
				SharedPreferences.Editor editor = settings.edit();
				if (versionServerString.length() > 3) {
					editor.putString("cacheVersionAfvaldata", afvalDate);
					editor.putString("cacheVersionContent", contentDate);
					editor.putString("cacheVersionIcons", iconsDate);
				}
				editor.commit();
			}

		}

		/**
		 * Runs on a worker thread, so UI work is posted with runOnUiThread; the cache and icon
		 * updates run here, before onPostExecute.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity,"globalnew"));
			versionServerString = spul.getVersion(thisActivity,
					"getVersionV2");
			if (versionServerString != null && !versionServerString.isEmpty()) {
				// Newlines are removed before the string is parsed as JSON and before its length
				// is tested in onPostExecute.
				versionServerString = versionServerString.replace("\n", "");
			} else {
				versionServerString = "";
			}
			if (!versionServerString.equalsIgnoreCase("")) {

				Boolean hasDate = true;

				try {
					Gson gson = new Gson();
					// The stamps are taken from the parsed values by position: the first is the
					// waste data, the second the content, the third the icons. A response with
					// fewer than three values throws, the catch sets hasDate to false, and the
					// fields keep their previous values.
					StringMap<String> myMap = gson.fromJson(versionServerString, StringMap.class);
					Object[] values = myMap.values().toArray();
					afvalDate = (String) values[0];
					contentDate = (String) values[1];
					iconsDate = (String) values[2];
				} catch (Exception e) {
					Log.d("UPDATING", e.toString());
					hasDate = false;
				}

				// An empty or "NOK" waste-data stamp means the address is no longer accepted and
				// leads to logout. If parsing failed and afvalDate was never set, it is null, and
				// TextUtils.isEmpty(null) also leads to logout.
				if (TextUtils.isEmpty(afvalDate) || afvalDate.equalsIgnoreCase("NOK")) {
					requiresLogout = true;
					return null;
				}

				if (hasDate) {

					String afvalVerServer = "";
					String contentVerServer = "";
					String iconsVerServer = "";

					String afvalVerCache = "";
					String contentVerCache = "";
					String iconsVerCache = "";

					// "empty" as the default marks a stamp that was never stored.
					afvalVerCache = settings.getString("cacheVersionAfvaldata",
							"empty");
					contentVerCache = settings.getString(
							"cacheVersionContent", "empty");
					iconsVerCache = settings.getString("cacheVersionIcons",
							"empty");

					// The flags are reset on each run so values from an earlier run on this
					// activity do not carry over.
					updating = false;
					afvalVerServer = afvalDate;
					contentVerServer = contentDate;
					iconsVerServer = iconsDate;

					afvaldata =  "0";
					content   =  "0";
					icons 	  =  "0";

					// No update when the stamps match, the server stamp is blank, or nothing was
					// cached yet; only a real difference between two known stamps sets the flag.
					if (afvalVerServer.equalsIgnoreCase(afvalVerCache)
							|| afvalVerServer.equalsIgnoreCase("")
							|| afvalVerCache.equalsIgnoreCase("empty")) {
					} else {
						updating = true; afvaldata =  "1";
					}
					if (contentVerServer.equalsIgnoreCase(contentVerCache)
							|| contentVerServer.equalsIgnoreCase("")
							|| contentVerCache.equalsIgnoreCase("empty")) {
					} else {
						updating = true; content =  "1";
					}

					// One toast and one updateCache call cover both waste data and content; the
					// "0"/"1" flags tell updateCache which parts to refresh.
					if (content.equalsIgnoreCase("1") || afvaldata.equalsIgnoreCase("1")){
						thisActivity.runOnUiThread(showToast);
						spul.updateCache(thisActivity, afvalVerServer,contentVerServer,false, afvaldata, content);
					}

					// Icons follow the same rule, but show a blocking progress dialog that
					// onPostExecute dismisses after updateIcons returns.
					if (iconsVerServer.equalsIgnoreCase(iconsVerCache)
							|| iconsVerServer.equalsIgnoreCase("")
							|| iconsVerCache.equalsIgnoreCase("empty")) {
					} else {
                        icons =  "1";
						updating = true;
                        thisActivity.runOnUiThread(showDialog);

                        spul.updateIcons(PhoneTabUwAfval.this);
					}
				}
			} else {

				// If we reach this point, it is because the postcode is NOT VALID.
				// => Force logout
				Log.d("UPDATING", "Error. Postcode no longer valid. Logout");
				requiresLogout = true;
			}
			return null;

		}
	}

	/**
	 * Records that the app left the foreground and clears gc.alertContext before calling super.
	 */
	@Override
	public void onPause() {
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("foreground", false);
		ed.commit();

		gc = (GlobalClass) getApplication();
		gc.alertContext = null;

		super.onPause();
		Log.d("ACTION", "PAUSED");
		System.gc();
	}

	@Override
	public void onDestroy() {
		// A normal destroy resets "killedbyAndroid" to false, undoing the true written in onStop.
		Log.d("ACTION", "DESTROYED");
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("killedbyAndroid", false);
		ed.commit();
	}

	/**
	 * Sets "killedbyAndroid" to true whenever the screen stops. If the process is then ended
	 * without onDestroy or onRestart, the flag stays true and the next onCreate goes to
	 * DeviceSelector.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.d("ACTION", "STOP");
		System.gc();

		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("killedbyAndroid", true);
		ed.commit();
	}

	/**
	 * Coming back to a stopped activity in the same process resets the flag, so only a fresh
	 * creation after a stop sees true.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		Log.d("ACTION", "RESTARTED");
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("killedbyAndroid", false);
		ed.commit();
	}

	/**
	 * Builds the screen when "killedbyAndroid" is false; otherwise it resets the flag and hands
	 * off to DeviceSelector. The build reads the drawer menu from preferences and the address,
	 * pickup days, news and push data from gc.jo. It can leave early and send the user to postcode
	 * selection when the menu or the pickup data cannot be read, and it calls
	 * HttpSpul.performLogout when gc.jo is null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.d("ACTION", "CREATE");

		settings = getSharedPreferences("httpcontent", 0);

		if (!settings.getBoolean("killedbyAndroid", false)) {
			Log.d("jsonNotif-DEBUG", "JSON IN SETTINGS:" + settings.getString("jsonNotif", ""));
			SharedPreferences settings2 = getSharedPreferences("jsonpushnotif", 0);
			Log.d("jsonNotif-DEBUG", "JSON IN SETTINGS 2:" + settings2.getString("jsonNotif", ""));

			// A notification JSON stored only in the "jsonpushnotif" file is copied into
			// "httpcontent"; an existing value in "httpcontent" is never overwritten.
			if(settings.getString("jsonNotif", "").isEmpty() && !settings2.getString("jsonNotif", "").isEmpty()){
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("jsonNotif", settings2.getString("jsonNotif", ""));
				editor.commit();
			}

			ctx = getApplicationContext();
			gc = (GlobalClass) getApplication();

			tl = Translate.getInstance();

			mHandler = new Handler() {

			};

			// The stored push message popup is shown before the layout is set; the dialog is shown
			// even so.
			if (settings.getBoolean("notification", false)) {
				showPopUp();
			}
			Log.v("MEMORY", "Before calling view phoneTab1");
			setContentView(R.layout.phonetab1);

			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			Log.v("MEMORY", "After calling view phoneTab1");
			AfvalParser.setStatusBarColor(thisActivity, gc);


			dataList = new ArrayList<DrawerItem>();
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = findViewById(R.id.drawer_layout);
			mDrawerList = findViewById(R.id.left_drawer);

			String compressedMenu = settings.getString("menuList", "");
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();

			String compressedItems = settings.getString("menuNames", "");
			// Gson returns null for an empty string, so a missing "menuNames" value gives null and
			// sends the user to postcode selection after clearing "jsonobject" and unregistering
			// regId.
			menuItems = gson.fromJson(compressedItems, ArrayList.class);
			if (menuItems == null) {

				SharedPreferences.Editor editor = settings.edit();
				String regId = settings.getString("regId", "");
				editor.putString("jsonobject", "");
				editor.commit();
				MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);
				Intent regCode = new Intent(
						getApplicationContext(),
						PhonePostcodeSelect.class);
				regCode.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(regCode);
				finish();
				runAnimation();
				return;
			}
			// numItem starts at 1 because the address header is added at position 0; actItem
			// records the WASTE row (for example 1 when WASTE is the first name) so the adapter
			// can mark the home entry.
			int numItem = 1;
			int actItem = 0;

			// Header row with the street and postcode strings saved for the drawer.
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""),
					settings.getString("postcodeDrawer", ""),
					R.drawable.menu_select));

			for (String item : menuItems) {

				if (item.equals(ViewNames.WASTE.toString())) {
					dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(item)),
							R.drawable.menu_select_dot));
					actItem = numItem;
				} else {
					// External links get a row built from their MenuLink; when gc.jo is null or
					// the key is unknown the row is built from a null link.
					if (item.startsWith("EXTERNAL-MENU-LINK_")) {

						String item_data = item.substring(19);
						MenuLink link = gc.jo == null ? null : gc.jo.getData().getInfo().getMenu_link(
								item_data);

						dataList.add(new DrawerItem(link,
								R.drawable.menu_select));

					} else {
						dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(item)),
								R.drawable.menu_select));
					}
				}
				numItem++;
			}

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			// set up the drawer's list view with items and click listener

			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,
					dataList, actItem);

			mDrawerList.setAdapter(adapter);

			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

			// Ties the drawer to the toolbar's navigation icon; both callbacks invalidate the
			// options menu when the drawer settles open or closed.
			mDrawerToggle = new ActionBarDrawerToggle( this, mDrawerLayout, toolbar,
					R.string.drawer_open, /*
														 * "open drawer"
														 * description
														 */
					R.string.drawer_close /*
														 * "close drawer"
														 * description
														 */
			) {
				/**
				 * Called when a drawer has settled in a completely closed
				 * state.
				 */
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu();
				}

				/**
				 * Called when a drawer has settled in a completely open state.
				 */
				public void onDrawerOpened(View drawerView) {
					supportInvalidateOptionsMenu();
				}
			};

			mDrawerLayout.setDrawerListener(mDrawerToggle);
			mDrawerToggle.setDrawerIndicatorEnabled(true);
			mDrawerToggle.syncState();
			// Colours the hamburger/arrow icon with the default selection colour from resources,
			// not with the customization colour.
			mDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.defaultCustomSelected));

			ImageView toolbarIcon = toolbar.findViewById(R.id.toolbar_image);

			// The toolbar image starts a new instance of this screen and finishes the current one,
			// which re-runs onCreate and the update check.
			toolbarIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent main = new Intent(thisActivity, PhoneTabUwAfval.class);
					thisActivity.startActivity(main);
					thisActivity.finish();
					runAnimation();
				}
			});

			this.jo = gc.jo;

			// Without the shared JSON there is nothing to show; HttpSpul.performLogout handles the
			// logout and onCreate stops here, so later lines that use the toolbar and drawer are
			// skipped.
			if(jo == null){
				HttpSpul spul = new HttpSpul(Translate.getTranslation(thisActivity,"globalnew"));
				spul.performLogout(thisActivity, "");
				return;
			}

			try {
				registrationPickupData = jo.getData().getInfo().getRegistrationPickupData();
			} catch (Exception e) {
				registrationPickupData = new registrationPickupData();
			}

			enabled2FA = registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1;

			// Set customization and title
			if(gc.customizationColor == null || gc.customizationColor.equals("")){
				// Sets a default accent colour from the green colour resource so that later
				// Color.parseColor(gc.customizationColor) calls get a value.
				gc.customizationColor = getResources().getString(R.color.green);
			}
			screenCustomization();

			findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));

			// Set text in the different fields
			AfvalParser parser = new AfvalParser();

			try {
				// Passes true when the next-year response starts with "OK". Any exception, such as
				// missing options, is handled like a missing menu: the JSON is cleared, regId is
				// unregistered and postcode selection opens.
				if(jo.getData().getOptions().getNextYear().getResponse().startsWith("OK"))
					parser.initializeParser(this, jo, true);
				else
					parser.initializeParser(this, jo, false);
			}catch (Exception e){
				SharedPreferences.Editor editor = settings.edit();
				String regId = settings.getString("regId", "");
				editor.putString("jsonobject", "");
				editor.commit();
				MyFirebaseServerUtilities.unregister(getApplicationContext(), regId);
				Intent regCode = new Intent(
						getApplicationContext(),
						PhonePostcodeSelect.class);
				regCode.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(regCode);
				finish();
				runAnimation();
				return;
			}

			// The number of upcoming pickups shown, from preferences, default 2.
			numPickUpDays = settings.getInt("numberPickUpDays", 2);
			ArrayList<OphaaldagenEntry> nextPickups = parser.getFirstOphaaldagen(numPickUpDays);

			ophaaldagAdapter adapter1 = new ophaaldagAdapter(this, R.layout.cell_maandoverzicht_row_tablet_tiny, nextPickups);

			ListView lv = findViewById(R.id.listView2);
			lv.setAdapter(adapter1);
			lv.setOnItemClickListener(null);


			// The list is given a fixed height of 58 units per row converted by intToDip, for
			// example 2 entries give 116, plus 10-unit margins on every side.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					AfvalParser.intToDip(thisActivity, (nextPickups.size() * 58)));
			lp.setMargins(
					AfvalParser.intToDip(thisActivity, 10),
					AfvalParser.intToDip(thisActivity, 10),
					AfvalParser.intToDip(thisActivity, 10),
					AfvalParser.intToDip(thisActivity, 10));

			lv.setLayoutParams(lp);

			// A postcode longer than 4 characters gets a space after the fourth character, so
			// "1234AB" becomes "1234 AB".
			postcode = jo.getData().getInfo().getPostcode();
			if(postcode.length() > 4)
				postcode = postcode.substring(0, 4) + " " + postcode.substring(4);
			street = jo.getData().getInfo().getStraat();
			huisnr = jo.getData().getInfo().getHuisnummer();
			toev = jo.getData().getInfo().getLetter();

			plaats = jo.getData().getInfo().getPlaats();

			// Only the first letter is changed; the rest of the street and place names keep their
			// case.
			if(street.length() > 1)
				street = street.substring(0, 1).toUpperCase() + street.substring(1);
			if(plaats.length() > 1)
				plaats = plaats.substring(0, 1).toUpperCase() + plaats.substring(1);

			// The letter suffix is appended directly after the lowercased house number, without a
			// space.
			String info1 = street + " " + huisnr.toLowerCase() + toev;
			String info2 = postcode.toUpperCase() + " " + plaats;

			TextView postcodeInfo1 = findViewById(R.id.postcodeInfo1);
			postcodeInfo1.setText(info1);

			TextView postcodeInfo2 = findViewById(R.id.postcodeInfo2);
			postcodeInfo2.setText(info2);

			AfvalParser.setLayoutFont(gc.fontText, postcodeInfo1, postcodeInfo2);


			// Set fonts
			TextView textViewOphaaldagen = findViewById(R.id.textViewOphaaldagen);
			TextView textViewmededelingen = findViewById(R.id.textViewmededelingen);
			TextView textViewPushDataTitle = findViewById(R.id.textViewPushDataTitle);
			AfvalParser.setLayoutFont(gc.fontTitle, textViewOphaaldagen, textViewmededelingen, textViewPushDataTitle);

			// Picks the first news entry that is currently active and stops there. A missing or
			// "0000-00-00" start date counts as already started, and a missing or "0000-00-00"
			// expiration date counts as not expired; otherwise the start must be before now and
			// the end after now.
			List<MededelingenEntry> mededelingen = jo.getData().getMededelingen().getData();
			Boolean foundone = false;
			for (int p = 0; p < mededelingen.size(); p++) {

				String start_date;
				String end_date;
				start_date = mededelingen.get(p).getStart_date();
				end_date = mededelingen.get(p).getExpiration_date();

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date now = new Date();
				Date start_date_dt = new Date();
				Date end_date_dt = new Date();

				// A parse failure is only printed; the value then stays at the Date created just
				// above, which is not before now, so the test below only passes if the raw string
				// is null or "0000-00-00".
				try {
					start_date_dt = sdf.parse(start_date);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					end_date_dt = sdf.parse(end_date);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if ( ((start_date == null || start_date_dt.before(now)) || start_date.equals("0000-00-00") ) && ((end_date == null || end_date_dt.after(now)) || end_date.equals("0000-00-00")) ) {
					TextView text = findViewById(R.id.mededelingTitle1);
					text.setText(mededelingen.get(p).getTitle());
					AfvalParser.setLayoutFont(gc.fontSubtitle, text);
					text.setTextSize(22);

					TextView text2 = findViewById(R.id.medContent);
					text2.setText(mededelingen.get(p).getDescription());
					AfvalParser.setLayoutFont(gc.fontText, text2);

					// Remembered so the news click opens PhoneNews at this entry.
					newsPos = p;
					foundone = true;
					break;
				}
			}

			// With no active news the whole news block is hidden and its listeners are not set.
			if (!foundone)
				((LinearLayout) findViewById(R.id.relativeLayout3))
						.setVisibility(View.GONE);
			else {
				addListenerOnNews();
				addListenerOnReadMoreMededelingenButton();
			}

			addListenerOnReadMoreOphaaldagenButton();

			Boolean first_uwafval = settings.getBoolean("first_uwafval", true);

			// Chooses the popup layout: when the app is not on the battery-optimisation whitelist
			// the layout with the extra battery button is used.
			boolean isInDozeWhiteList = BatteryOptimizationRequest.isInDozeWhiteList(thisActivity);

			typesList = parser.getScheidingsinfo();
			if (first_uwafval) {

				final Dialog dialog = new Dialog(this,R.style.Theme_CustomDialog);

				// Both layouts are expected to contain popup_button, popup_title, popup_subtitle
				// and popup_close; only the battery layout contains battery_button.
				View layout = getLayoutInflater().inflate( !isInDozeWhiteList ? R.layout.popup_overlay_battery_optimization : R.layout.popup_overlay , (ViewGroup) findViewById(R.id.popup_layout));

				Button popup_button = layout.findViewById(R.id.popup_button);
				TextView popup_title = layout.findViewById(R.id.popup_title);
				TextView popup_subtitle = layout.findViewById(R.id.popup_subtitle);

				// Set the content
				popup_title.setText(Translate.getTranslation(this,"POPUP_TITLE"));
				popup_subtitle.setText(Translate.getTranslation(this,"POPUP_DESCRIPTION"));
				popup_button.setText(Translate.getTranslation(this,"B_SETTINGS_POPUP"));

				// Set the fonts
				AfvalParser.setLayoutFont(gc.fontText, popup_subtitle);
				AfvalParser.setLayoutFont(gc.fontButton, popup_title);
				AfvalParser.setLayoutFontButton(gc.fontButton, popup_button);

				LinearLayout popup_close = layout.findViewById(R.id.popup_close);

				popup_button.setTextSize(14);

				// The battery button exists only in the battery layout, so it is looked up only in
				// this branch.
				if(!isInDozeWhiteList){

					Button battery_button = layout.findViewById(R.id.battery_button);
					// Set the content
					battery_button.setText(Translate.getTranslation(this,"BATTERY_OPTIMIZATION_MESSAGE_BUTTON"));

					battery_button.setTextSize(13);

					battery_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BatteryOptimizationRequest.disableBatteryOptimizations(thisActivity);
						}
					});
				}

				popup_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				// Closes the popup and opens the notification settings screen, finishing this one.
				popup_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						dialog.dismiss();
						Intent settingsIntent = new Intent(thisActivity, PhoneNotificaties.class);
						settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						thisActivity.startActivity(settingsIntent);
						thisActivity.finish();
						runAnimation();

					}
				});

				dialog.setContentView(layout);
				dialog.show();
			}

			// Runs last so the push block reads gc.jo after the rest of the screen is set up.
			initPushDataBlock();

		} else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			Intent deviceSelect = new Intent(this, DeviceSelector.class);
			startActivity(deviceSelect);
			finish();
		}

	}

	/**
	 * Starts with the push container and both entry rows hidden and shows them only when the push
	 * data response is "OK" and isLastEntry() is true. Entry 1 is always shown in that case; entry
	 * 2 only when there are at least two entries and is48hEntry accepts the second date. Any
	 * exception, such as an empty data list, leaves everything hidden.
	 */
	private void initPushDataBlock( ){

		LinearLayoutPushData = findViewById(R.id.linearLayoutPushData);

		linearLayoutPushdata1 = findViewById(R.id.linearLayoutPushdata1);
		linearLayoutPushdata2 = findViewById(R.id.linearLayoutPushdata2);

		textViewPushdataDate1 = findViewById(R.id.textViewPushdataDate1);
		textViewPushdataDate2 = findViewById(R.id.textViewPushdataDate2);
		textViewPushdataMessage1 = findViewById(R.id.textViewPushdataMessage1);
		textViewPushdataMessage2 = findViewById(R.id.textViewPushdataMessage2);


		AfvalParser.setLayoutFont(gc.fontSubtitle, textViewPushdataDate1, textViewPushdataDate2);
		AfvalParser.setLayoutFont(gc.fontText, textViewPushdataMessage1, textViewPushdataMessage2);

		LinearLayoutPushData.setVisibility(View.GONE);
		linearLayoutPushdata1.setVisibility(View.GONE);
		linearLayoutPushdata2.setVisibility(View.GONE);

		try {
			pushData pushData = gc.jo.getData().getPushData();
			pushDataEntries = pushData;
			if (pushData != null) {
				if (pushData.getResponse().equalsIgnoreCase("OK")) {
					if(pushData.isLastEntry()) {
						ArrayList<pushDataEntry> pushDataEntry = new ArrayList<pushDataEntry>();
						// The data list is cast to ArrayList; a list of another type would throw
						// and fall into the catch that hides the block.
						pushDataEntry = (ArrayList<pushDataEntry>) pushData.getData();

						textViewPushdataDate1.setText(gc.formatDataDateToNormalDate(pushDataEntry.get(0).getDate()));
						textViewPushdataMessage1.setText(pushDataEntry.get(0).getMessage());

						if (pushData.getData().size() > 1) {
							String secondDate = pushDataEntry.get(1).getDate();
							if(pushData.is48hEntry(secondDate)) {
								textViewPushdataDate2.setText(gc.formatDataDateToNormalDate(pushDataEntry.get(1).getDate()));
								textViewPushdataMessage2.setText(pushDataEntry.get(1).getMessage());
								linearLayoutPushdata2.setVisibility(View.VISIBLE);
							}
						}
						//Set color on the date labels
						if(gc.customizationColor != null && !gc.customizationColor.equals("")){
							textViewPushdataDate1.setTextColor(Color.parseColor(gc.customizationColor));
							textViewPushdataDate2.setTextColor(Color.parseColor(gc.customizationColor));
						}else{
							textViewPushdataDate1.setTextColor(getResources().getColor(R.color.defaultCustomSelected));
							textViewPushdataDate2.setTextColor(getResources().getColor(R.color.defaultCustomSelected));
						}

						LinearLayoutPushData.setVisibility(View.VISIBLE);
						linearLayoutPushdata1.setVisibility(View.VISIBLE);
					}else{
						LinearLayoutPushData.setVisibility(View.GONE);
						linearLayoutPushdata1.setVisibility(View.GONE);
						linearLayoutPushdata2.setVisibility(View.GONE);
					}
				}
			}
		}catch(Exception e){
			LinearLayoutPushData.setVisibility(View.GONE);
			linearLayoutPushdata1.setVisibility(View.GONE);
			linearLayoutPushdata2.setVisibility(View.GONE);
		}

	}

	/**
	 * Colours the push-data title line with the customization colour, falling back to a fixed
	 * colour when none is set.
	 */
	private void initLastMessagesBlockStyle( ){

		String customizationColor = "#407235";
		if(gc.customizationColor != null && !gc.customizationColor.equals("")){
			customizationColor = gc.customizationColor;
		}

		findViewById(R.id.linePushDataTitle).setBackgroundColor(Color.parseColor(customizationColor));
	}

	/**
	 * Returns true without inflating any menu, so no option items are added from here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Posted to the UI thread by updateTask before the icon download. isFinishing() avoids showing
	 * a dialog for an activity that is closing, which Android rejects. The dialog is stored in pd
	 * so onPostExecute can dismiss it.
	 */
	private Runnable showDialog = new Runnable() {
		public void run() {
			if (!isFinishing()) {
				pd = new ProgressDialog(PhoneTabUwAfval.this, R.style.Theme_CustomProgressDialog);
				pd.setMessage(Translate.getTranslation(PhoneTabUwAfval.this, "data"));
				pd.setIndeterminate(true);
				pd.setCancelable(false);
				pd.show();
			}
		}
	};

	/**
	 * Posted by updateTask before the data and content refresh: a long custom toast pinned to the
	 * top, full width, 50 units down after intToDip.
	 */
	private Runnable showToast = new Runnable() {

		@Override
		public void run() {

			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.message,
			                               (ViewGroup) findViewById(R.id.toast_layout));

			TextView text_title = layout.findViewById(R.id.title_message);
			text_title.setText(Translate.getTranslation(thisActivity,"UPDATING_MSG_TITLE"));
			TextView text_msg = layout.findViewById(R.id.text_message);
			text_msg.setText(Translate.getTranslation(thisActivity, "UPDATING_MSG_CONTENT"));
			Toast toast = new Toast(thisActivity);
			toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, AfvalParser.intToDip(thisActivity, 50));
			toast.setDuration(Toast.LENGTH_LONG);

			AfvalParser.setLayoutFont(gc.fontText, text_title, text_msg);

			toast.setView(layout);
			toast.show();

		}
	};

	// For request pick up
	private class ophaaldagAdapter  extends ArrayAdapter<OphaaldagenEntry>{

		/**
		 * Kept so getView can read entries by position.
		 */
		private ArrayList<OphaaldagenEntry> items;

		/**
		 * Returns the icon unchanged unless the pickup is flagged as an exception; otherwise the
		 * exception icon is scaled to the icon's size and drawn over it.
		 */
		private Bitmap checkException (Bitmap b, OphaaldagenEntry item){
			if(!item.getException())
				return b;
			Bitmap exception = gc.getResizedBitmap(gc.exceptionIcon, b.getWidth(), b.getHeight());
			Bitmap maininc = gc.getResizedBitmap(b, b.getWidth(), b.getHeight());
			return gc.overlayTwoImages(maininc, exception);
		}

		public ophaaldagAdapter(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) {
			super(context, textViewResourceId, items);
			this.items = items;

		}
		/**
		 * Builds one pickup row: a date label, a waste type title, an icon chosen from downloaded,
		 * default or bundled images, and a request-pickup switch when registration applies to that
		 * row. Row views are reused, so the switch is hidden on every call and shown again only
		 * when this row qualifies; otherwise a recycled view could keep another row's visible
		 * switch.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, null);
			}
			OphaaldagenEntry ophaaldagen_entry = items.get(position);

			// Replaces the parser field with a new parser for each row drawn.
			parser = new AfvalParser();

			// Formatted before the null check, so it expects a non-null entry with a date.
			String date = getDatumasString(ophaaldagen_entry.getDate());

			if (ophaaldagen_entry != null) {
				TextView toptext = v.findViewById(R.id.toptext);
				TextView bottomtext = v.findViewById(R.id.bottomtext);
				ImageView icon = v.findViewById(R.id.icon);
				Switch switchButton = v.findViewById(R.id.enable_request_pickup);

				final RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity, toptext, bottomtext, icon, switchButton);

				// if registered pickup enabled, present toggle button to user

				Date pickup_date = gc.StringToDate(ophaaldagen_entry.getDate() + " 00:00:00");

				// disable Toggle Button
				requestPickUpRow.Checkbox.setVisibility(Switch.INVISIBLE);

				// The switch appears only when registration is enabled, the pickup date at
				// 00:00:00 is not before the current time, and the waste type is among the
				// registrable types. Today's pickup is therefore excluded: its midnight is already
				// in the past.
				if (registrationPickupData.getEnable_registration_pickup()
						&& !pickup_date.before(new Date())
						&& registrationPickupData.getAvailable_registration_wastetypes().containsKey(ophaaldagen_entry.getType())) {

					final OphaaldagenEntry o = ophaaldagen_entry;

					boolean bool_cbox = RequestPickupTools.CheckToggleButtonStatus(gc,
							ophaaldagen_entry.getDate(), ophaaldagen_entry.getType());

					// enable Toggle Button
					requestPickUpRow.Checkbox.setVisibility(Switch.VISIBLE);

					// The listener stores itself on the row with setCheckboxAction before handing
					// the row, entry and new state to ToggleButtonAction.
					final CompoundButton.OnCheckedChangeListener toggleHandler = new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
							requestPickUpRow.setCheckboxAction(this);
							ToggleButtonAction(requestPickUpRow, o, b);
						}
					};

					// The initial state is set before this row's listener is attached, so showing
					// the stored state does not send a request.
					requestPickUpRow.setCheckboxValue(bool_cbox);
					requestPickUpRow.Checkbox.setOnCheckedChangeListener(toggleHandler);
				}

				AfvalParser.setLayoutFont(gc.fontText, bottomtext, toptext);


				if (toptext != null) {
					toptext.setText(date.toUpperCase());
					if (bottomtext != null) {
					//USE THE SAME INFORMATION AVAILABLE IN SCHEIDINGSINFO:
						bottomtext.setText("");
						// The title comes from the first description whose icon name matches the
						// type, ignoring case.
						for(ScheidingsinfoEntry entry : typesList){
							if(ophaaldagen_entry.getType().equalsIgnoreCase(entry.getIconName())){
								bottomtext.setText(""+entry.getAfvalTitle());
								break;
							}
						}
						// With no match, the type name is used with its first letter uppercased
						// and the rest lowercased, so "PAPER" becomes "Paper".
						if (bottomtext.getText().length() == 0) {
							bottomtext.setText(ophaaldagen_entry.getNameType().substring(0, 1).toUpperCase() + ophaaldagen_entry.getNameType().substring(1).toLowerCase());
						}

					}
					if (icon != null) {
						// Icons are looked up by "<type>_100": the downloaded file first, then the
						// default file, then a drawable of that name in the app package.
						int id = getResources().getIdentifier(ophaaldagen_entry.getType().toLowerCase() + "_100", "drawable", "nl.rentara.mip.android");
						Bitmap icn = BitmapFactory.decodeResource(getResources(),id);
						Bitmap icnNonDefault = BitmapFactory.decodeFile(iconsPath + ophaaldagen_entry.getType().toLowerCase() + "_100.png");
						Bitmap icnDefault = BitmapFactory.decodeFile(iconsPathDefault + ophaaldagen_entry.getType().toLowerCase() + "_100.png");
						if (icnNonDefault != null) {
							icon.setImageBitmap(checkException(icnNonDefault, ophaaldagen_entry));
						}else if(icnDefault != null){
							icon.setImageBitmap(checkException(icnDefault, ophaaldagen_entry));
						}else{
							icon.setImageBitmap(checkException(icn, ophaaldagen_entry));
						}
					}
				}
			}

			return v;
		}


	}

	/**
	 * Array adapter that shows each string uppercased in a cell_phone_mainlist_row row, inflating
	 * through the given activity.
	 */
	public class ListPhoneAdapter extends ArrayAdapter<String> {
		Activity act;
		String[] items;

		public ListPhoneAdapter(Activity _activity, int textViewResourceId,String[] items) {
			super(_activity, textViewResourceId, items);
			this.items = items;
			this.act = _activity;
		}

		@Override
		public String getItem(int position) {
			// Reads from the array passed to the constructor.
			return items[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			String item = getItem(position);

			// Inflates a row only when there is no recycled view to reuse.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) act
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.cell_phone_mainlist_row, null);
			}

			TextView txt = convertView.findViewById(R.id.txtTitle);
			txt.setText(item.toUpperCase());

			return convertView;
		}

	}

}
