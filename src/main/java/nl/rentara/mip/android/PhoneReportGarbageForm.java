/*
 * Shows a form for reporting garbage at the address held in the shared GlobalClass data: a
 * message, phone number, e-mail, an extra number field, an optional waste type from a spinner, a
 * photo path handed over through shared preferences, and GPS coordinates taken once by the
 * activity acting as its own LocationListener. The send button validates the input, builds a
 * parameter map and, if a network is active, runs SendFilesTask, which posts the map and photo off
 * the UI thread and on success moves to the confirmation screen. A navigation drawer built from a
 * JSON menu-name list in preferences maps each row through ViewNames to another activity or an
 * external link. The lifecycle callbacks keep a "killedbyAndroid" flag in the "httpcontent"
 * preferences: it is set on stop and cleared on restart and destroy. If onCreate finds it set, the
 * activity sends the user to DeviceSelector instead of building the form.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class PhoneReportGarbageForm extends AppCompatActivity implements LocationListener {
	/**
	 * The same instance as this, kept so anonymous listeners and the inner task can start
	 * activities and finish the screen without writing PhoneReportGarbageForm.this.
	 */
	Activity myActivity = this;

	private ImageButton but_back;
	private ImageButton but_sett;
	private ImageButton but_takephoto;
	private Button but_takepicture;
	private Button but_reset;


	private ImageView defPhoto;
	// Declare a variable to hold CapturedPhoto path
	private String capturedImageFilePath = "";
	/**
	 * Built by the send handler just before the upload starts, from the translated "globalnew"
	 * value plus "&method=uploadPicture", and read by SendFilesTask on its background thread.
	 */
	String SERVER_URL_TIPS;
	private String langSelected;

	ProgressDialog pd;
	/**
	 * Replaced with a new map on each accepted send. The background task reads it, so it must be
	 * filled before execute() is called.
	 */
	Map<String, String> params;

	/**
	 * Replaced in onCreate by the waste-type list from the global data. An empty list hides the
	 * waste-type controls and skips the waste-type check on send.
	 */
	ArrayList<String> wasteTypesList = new ArrayList<String>();
	private Spinner spWasteTypes;
	/**
	 * Becomes true only once the hint is tapped and a real adapter is attached. Until then,
	 * selection callbacks do not record a value, and the send handler leaves wasteType empty.
	 */
	boolean showingWasteTypes = false;
	/**
	 * Holds the chosen waste type as text. onNothingSelected resets it to the empty string.
	 */
	String wasteTypeSelected;

	/**
	 * Hint text view laid over the spinner. Tapping it hides it and opens the real drop-down.
	 */
	TextView tv;

	/**
	 * Assigned partway through onCreate. The listeners, checkCon and the upload task cast it to
	 * Activity for translations and toasts, so they rely on onCreate having reached that
	 * assignment.
	 */
	private Context ctx;

	private ActionBar actionBar;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mTitle;
	private CharSequence mDrawerTitle;
	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;
	Gson gson = new Gson();
	/**
	 * Taken from GlobalClass in onCreate. It supplies the postcode, house number, letter and
	 * street that are sent, plus the waste-type list and customization data.
	 */
	JsonObject jo;
	/**
	 * Menu names parsed from preferences. Drawer row N maps to the entry at index N-1, because row
	 * 0 is the address header.
	 */
	ArrayList<String> menuItems;
	private SharedPreferences settings;
	private GlobalClass gc;
	AfvalParser parser;


	private NavigationDrawerSetup navigationDrawer;

	private LocationManager locManager;
	private LocationListener locListener;
	/**
	 * Latitude and longitude stay 0 until a GPS fix arrives, and the reset button sets them back
	 * to 0. Without a fix, the upload sends "0.0,0.0".
	 */
	private double latitude;
	private double longitude;

	/**
	 * Back does not return to the previous stack entry. It reopens PhoneTakePicture with
	 * CLEAR_TOP, finishes this form and suppresses the transition animation.
	 */
	@Override
	public void onBackPressed() {
		Intent takePicIntent = new Intent(myActivity, PhoneTakePicture.class);
		takePicIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(takePicIntent);
		myActivity.finish();
		runAnimation();
	}

	/**
	 * Returns true only when there is an active network that reports both connected and available;
	 * each failed check returns false. It uses ctx, so it is only called after onCreate has set
	 * ctx.
	 */
	public boolean checkCon(){
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			if (!ni.isConnected())
				return false;
			else
				if (!ni.isAvailable())
					return false;

		return true;
	}


	/**
	 * Makes the photo preview act as a shortcut: a tap on it is forwarded to but_takephoto through
	 * performClick.
	 */
	public void addListenerOnImageView() {
		defPhoto = findViewById(R.id.imageView1);

		defPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				but_takephoto.performClick();

			}

		});

	}

	/**
	 * Resets the form: restores the default placeholder image, clears the message, phone and
	 * e-mail fields, disables the reset button itself, zeroes the coordinates and stops location
	 * updates.
	 */
	public void addListenerOnResetButton() {
		but_reset = findViewById(R.id.button2);

		but_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ImageView picUploaded = findViewById(R.id.imageView1);
				picUploaded.setImageResource(R.drawable.no_photo_default);
				picUploaded.setContentDescription("");

				EditText etext1=findViewById(R.id.editText1);
				etext1.setText("");

				EditText etphoneuser=findViewById(R.id.editText4);
				etphoneuser.setText("");

				EditText etemail=findViewById(R.id.editText5);
				etemail.setText("");

				but_reset.setEnabled(false);

				// Updates are removed just below, so no new fix refills these values. A report
				// sent after a reset carries "0.0,0.0".
				latitude = 0;
				longitude = 0;

				((ImageButton) findViewById(R.id.imageButton3)).setPressed(false);

				if (locManager!= null)
					locManager.removeUpdates(locListener);
			}
		});
	}

	/**
	 * On every spinner selection, hides the soft keyboard if some view has focus. It stores the
	 * selection only once showingWasteTypes is true, so selections made before the hint tap are
	 * not recorded.
	 */
	public void addlistenerOnWasteTypesSpinner() {
		spWasteTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				View focused = myActivity.getCurrentFocus();
				if (focused != null)
					imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				//if the list shown is now the one with the spinner
				if (showingWasteTypes) {
					wasteTypeSelected = String.valueOf(spWasteTypes.getSelectedItem());
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				wasteTypeSelected = "";
			}
		});
	}

	/**
	 * Tapping the hint hides it. If waste types exist, it attaches a new MySpinnerAdapter over
	 * wasteTypesList, marks the spinner as showing types and opens the drop-down at once, so one
	 * tap reveals the choices. With an empty list, it hides the spinner, its label and the icon
	 * instead.
	 */
	public void addListenerOnHintSpinner() {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.INVISIBLE);
				if (wasteTypesList.size() > 0){
					// A fresh adapter is built on each tap, so the spinner's item set always
					// reflects the current wasteTypesList.
					MySpinnerAdapter spinnerCustomAdapter = new MySpinnerAdapter(myActivity, R.layout.spinnercustomtextview, wasteTypesList );
					spinnerCustomAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spWasteTypes.setAdapter(spinnerCustomAdapter);
					showingWasteTypes = true;
					spWasteTypes.setClickable(true);
					// performClick opens the drop-down right away, so the user does not need a
					// second tap on the spinner.
					spWasteTypes.performClick();
				} else {
					spWasteTypes.setVisibility(View.INVISIBLE);
					((TextView)findViewById(R.id.textView1)).setVisibility(View.INVISIBLE);
					((ImageView)findViewById(R.id.imageView5)).setVisibility(View.INVISIBLE);
				}
				spWasteTypes.setClickable(true);
			}
		});

	}

	/**
	 * The send button runs its checks in a fixed order, and the first failure shows a translated
	 * toast and stops. First, phone and e-mail must both be non-empty (FORM_MSG). Next, the e-mail
	 * must pass the '@' and '.' test (FORM_EMAIL_MSG). Then a waste type must be chosen when types
	 * exist (WASTE_TYPE_NOT_SELECTED). Finally, a network must be active
	 * (ERROR_INTERNET_UNABLE_REPORT_GARBAGE). Only then does the upload start.
	 */
	public void addListenerOnTakePictureButton() {
		but_takepicture = findViewById(R.id.buttonSend);

		but_takepicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

				View view = getCurrentFocus();
				if (view != null)
					imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				EditText et1 = findViewById(R.id.editText1);
				EditText et2 = findViewById(R.id.editText4);
				EditText et3 = findViewById(R.id.editText5);
				EditText et4 = findViewById(R.id.editText6);

				String text = et1.getText().toString();
				String phoneuser = et2.getText().toString();
				String emailuser = et3.getText().toString();
				String ocNumber = et4.getText().toString();

				boolean emailValid = false;
				if (emailuser.contains("@") && emailuser.contains("."))
					emailValid = true;

				if (!emailuser.equalsIgnoreCase("") && !phoneuser.equalsIgnoreCase("")) {


					if (!emailValid) {
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.message,
								(ViewGroup) findViewById(R.id.toast_layout));

						TextView title = layout.findViewById(R.id.title_message);
						title.setText(Translate.getTranslation((Activity) ctx, "REPORT_GARBAGE_TITLE"));

						TextView appcompatTextView = layout.findViewById(R.id.text_message);
						appcompatTextView.setText(Translate.getTranslation((Activity) ctx, "FORM_EMAIL_MSG"));

						Toast toast = new Toast(PhoneReportGarbageForm.this);
						toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
						toast.setDuration(Toast.LENGTH_LONG);

						AfvalParser.setLayoutFont(gc.fontText, title, appcompatTextView);
						toast.setView(layout);
						toast.show();
					}
					else {

						// The waste-type requirement applies only when the list is non-empty. With
						// no types configured, the form can be sent without one.
						if (wasteTypesList.size() > 0 && (wasteTypeSelected == null || wasteTypeSelected == "" )){
							LayoutInflater inflater = getLayoutInflater();
							View layout = inflater.inflate(R.layout.message,
									(ViewGroup) findViewById(R.id.toast_layout));

							TextView title = layout.findViewById(R.id.title_message);
							title.setText(Translate.getTranslation((Activity) ctx, "REPORT_GARBAGE_TITLE"));

							TextView appcompatTextView = layout.findViewById(R.id.text_message);
							appcompatTextView.setText(Translate.getTranslation((Activity) ctx, "WASTE_TYPE_NOT_SELECTED"));

							Toast toast = new Toast(PhoneReportGarbageForm.this);
							toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
							toast.setDuration(Toast.LENGTH_LONG);

							AfvalParser.setLayoutFont(gc.fontText, title, appcompatTextView);
							toast.setView(layout);
							toast.show();
						} else {
							// The address fields come from the global data, not from the form, so
							// the report is always tied to the address the app was set up with.
							String postcode = jo.getData().getInfo().getPostcode();
							String huisnummer = jo.getData().getInfo().getHuisnummer();
							String letter = jo.getData().getInfo().getLetter();
							String street = jo.getData().getInfo().getStreet();
							String wasteType = "";

							if (showingWasteTypes && (wasteTypeSelected != null || wasteTypeSelected != "")) {
								wasteType = wasteTypeSelected;
							}
							String noFileName = "";
							// No photo means an empty filenames value. With a photo, the name is
							// "pict_" plus the postcode, for example postcode "9999ZZ" gives
							// "pict_9999ZZ".
							String filename = noFileName;
							if (!"".equals(capturedImageFilePath))
								filename = "pict_"+postcode;


							// The upload URL is read from the translation table under "globalnew",
							// then the uploadPicture method is appended as an extra query
							// parameter.
							SERVER_URL_TIPS = Translate.getTranslation((Activity) ctx, "globalnew")+"&method=uploadPicture";

							params = new HashMap<String, String>();
							params.put("postcode", postcode);
							// Spaces in the street are turned into '+' before sending, for example
							// "Main Street" becomes "Main+Street". The other values are put in as
							// typed.
							street = street.replace(" ", "+");
							params.put("street", street);
							params.put("huisnummer", huisnummer);
							params.put("toevoeging", letter);
							params.put("phoneuser", phoneuser);
							params.put("emailuser", emailuser);
							params.put("textMessage", text);
							params.put("ocNumber", ocNumber);
							params.put("wasteType", wasteType);
							params.put("langs", langSelected);
							params.put("filenames", filename);
							// Sent as latitude then longitude, joined by a comma, for example 52.1
							// and 6.5 give "52.1,6.5".
							params.put("LongLat", latitude+","+longitude);

							if(checkCon())
							{
								// The dialog is not cancelable, so the form cannot be touched
								// while uploading. SendFilesTask.onPostExecute dismisses it.
								pd = new ProgressDialog(myActivity);
								pd.setMessage(Translate.getTranslation((Activity) ctx, "SENDINGIMAGE"));
								pd.setIndeterminate(true);
								pd.setCancelable(false);
								pd.show();
								new SendFilesTask().execute();
							}
							else
							{
								LayoutInflater inflater = getLayoutInflater();
								View layout = inflater.inflate(R.layout.message,
										(ViewGroup) findViewById(R.id.toast_layout));

								TextView title = layout.findViewById(R.id.title_message);
								title.setText(Translate.getTranslation((Activity) ctx, "REPORT_GARBAGE_TITLE"));

								TextView appcompatTextView = layout.findViewById(R.id.text_message);
								appcompatTextView.setText(Translate.getTranslation((Activity) ctx, "ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));

								Toast toast = new Toast(PhoneReportGarbageForm.this);
								toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(getBaseContext(), 50));
								toast.setDuration(Toast.LENGTH_LONG);

								AfvalParser.setLayoutFont(gc.fontText, title, appcompatTextView);
								toast.setView(layout);
								toast.show();
							}
						}
					}
				} else {
					LayoutInflater inflater = myActivity.getLayoutInflater();
					View layout = inflater.inflate(R.layout.message,
							(ViewGroup) findViewById(R.id.toast_layout));

					TextView title = layout.findViewById(R.id.title_message);
					title.setText(Translate.getTranslation((Activity) ctx, "REPORT_GARBAGE_TITLE"));

					TextView appcompatTextView = layout.findViewById(R.id.text_message);
					appcompatTextView.setText(Translate.getTranslation((Activity) ctx, "FORM_MSG"));

					Toast toast = new Toast(PhoneReportGarbageForm.this);
					toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
					toast.setDuration(Toast.LENGTH_LONG);

					AfvalParser.setLayoutFont(gc.fontText, title, appcompatTextView);
					toast.setView(layout);
					toast.show();
				}

			}
		});

	}


	/**
	 * Static helper that asks the InputMethodManager to hide the keyboard, passing the window
	 * token of a new View created from the given context.
	 */
	public static void hideSoftInput( Context ctx )
	{
		InputMethodManager mInputMethodManager = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.hideSoftInputFromWindow(new View(ctx).getWindowToken(), 0);
		return;
	}


	/**
	 * Clears the flag so a later normal start is not treated as a restart after the process was
	 * killed. commit() writes synchronously before returning.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		Log.d("killedbyAndroid", "DESTROY F");
		editor.commit();
	}

	/**
	 * Stops GPS updates first so no fix arrives while the activity is hidden. It then sets the
	 * flag, so that if the process dies and the activity is recreated, onCreate sees true and
	 * routes through DeviceSelector.
	 */
	@Override
	public void onStop() {
		super.onStop();

		if (locManager != null)
			locManager.removeUpdates(locListener);

		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		Log.d("killedbyAndroid", "STOP T");
		editor.commit();
	}

	/**
	 * Reaching onRestart means the activity survived being stopped, so the flag set in onStop is
	 * cleared again.
	 */
	@Override
	public void onRestart() {
		super.onRestart();

		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		Log.d("killedbyAndroid", "RESTART F");
		editor.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Uses no_anim for both enter and exit, so the screen switch shows no transition. It is called
	 * right after startActivity and finish.
	 */
	private void runAnimation() {
		int animationTypeEnter = R.anim.no_anim;
		int animationTypeExit = R.anim.no_anim;

		overridePendingTransition(animationTypeEnter, animationTypeExit);
	}

	/**
	 * Applies the look from GlobalClass: background and header drawables, press-state backgrounds
	 * for the settings and back buttons, and the logo. It also sets translated texts and hints for
	 * the send button, waste-type hint and input fields. It reads gc and jo, so it must run after
	 * onCreate has set them.
	 */
	private void screenCustomization() {
		LinearLayout mainBody = findViewById(R.id.linearLayout1);
		mainBody.setBackgroundDrawable(gc.background);
		
		RelativeLayout mainHeader = findViewById(R.id.relativeLayout1);
		mainHeader.setBackgroundDrawable(gc.header);

		//add pressed effect
		StateListDrawable selDraw2 = new StateListDrawable();
		// StateListDrawable picks the first entry whose states match, so pressed and focused come
		// first and the WILD_CARD fallback must stay last, or it would hide the "on" image.
		selDraw2.addState(new int[] { android.R.attr.state_pressed }, gc.setOn);
		selDraw2.addState(new int[] { android.R.attr.state_focused }, gc.setOn);
		selDraw2.addState(StateSet.WILD_CARD,gc.setOff);
		((ImageButton)findViewById(R.id.imageButtonSet)).setBackgroundDrawable(selDraw2);

		StateListDrawable selDraw1 = new StateListDrawable();
		selDraw1.addState(new int[] { android.R.attr.state_pressed }, gc.backOn);
		selDraw1.addState(new int[] { android.R.attr.state_focused }, gc.backOn);
		selDraw1.addState(StateSet.WILD_CARD,gc.backOff);
		((ImageButton)findViewById(R.id.imageButton1)).setBackgroundDrawable(selDraw1);

		Customizations custom = new Customizations("000000", jo.getData().getOptions().getCustomization().getData().getColorfont().getColorText(), null);

		Button sendButton = findViewById(R.id.buttonSend);
		sendButton.setText(Translate.getTranslation(this, "SEND"));
		AfvalParser.setLayoutFontButton(gc.fontButton, sendButton);

		((ImageView)findViewById(R.id.rovaLogo)).setBackgroundDrawable(gc.barLogo);

		((TextView) findViewById(R.id.textView1)).setHint(Translate.getTranslation(this, "SELECT_WASTE_TYPE"));
		((EditText) findViewById(R.id.editText1)).setHint(Translate.getTranslation(this, "REPORT_GARBAGE_EMAIL_FORM"));
		((EditText) findViewById(R.id.editText4)).setHint(Translate.getTranslation(this, "PHONENUMBER"));
		((EditText) findViewById(R.id.editText5)).setHint(Translate.getTranslation(this, "EMAIL_TIPS"));
		((EditText) findViewById(R.id.editText6)).setHint(Translate.getTranslation(this, "OC_NUMBER"));

	}



	/**
	 * The drawer toggle is given the item first, so the toolbar home button opens and closes the
	 * drawer. Other ids fall through to the switch and then to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
			Intent settingsIntent = new Intent(myActivity, PhoneNotificaties.class);
			myActivity.startActivity(settingsIntent);
			myActivity.finish();
			runAnimation();
			return true;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Row 0 is the address header added in onCreate, so taps on it are ignored and only real menu
	 * rows reach selectItem.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			if (position != 0)
				selectItem(position);
		}
	}

	/**
	 * The constant names must match the stored menu names exactly, including case, because valueOf
	 * is used on them. LINK is the internal marker for names that are not views.
	 */
	private enum ViewNames {
		WASTE,
		LINK,
		maandoverzicht,
		scheidingsinfo,
		afvalabc,
		lastmessages,
		afvalshop,
		uwgemeente,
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
	 * Finds the menu name for a drawer row by counting from 1 through menuItems, so position 3
	 * selects the third name (index 2). It then resolves the name to a ViewNames value and starts
	 * the matching activity, opens an external link, or closes the app.
	 */
	private void selectItem(int position) {
		String view = "";
		Integer count = 1;

		for (String idName : menuItems) {
			if (count == position){
				view = idName;
				break;
			}
			count++;
		}

		// Names that are not a view are external menu links
		String link = "";
		// valueOf throws for any name that is not a constant. That case is taken as an external
		// link: the 19-character prefix "EXTERNAL-MENU-LINK_" is dropped to get the link key, and
		// the view becomes LINK.
		try {
			ViewNames.valueOf(view);
		} catch (Exception e) {
			link = view.substring(19);
			view = "LINK";
		}

		ViewNames names = ViewNames.valueOf(view);
		Intent intent;

		// Each screen case starts its target with CLEAR_TOP, finishes this form and suppresses the
		// animation, so this form does not stay on the back stack.
		switch (names) {
		case WASTE:
			intent = new Intent(myActivity, PhoneTabUwAfval.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;

		case maandoverzicht:
			intent = new Intent(myActivity, PhoneMaandoverzicht.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;

		case diftar:
			intent = new Intent(myActivity, PhoneDiftar.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;

		case afvalabc:
			intent = new Intent(this, AfvalAbcView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;

		case afvalshop:
			intent = new Intent(this, PhoneAfvalShop.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;

		case lastmessages:
			intent = new Intent(this, PhoneLastMessages.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;

		case scheidingsinfo:
			intent = new Intent(myActivity, PhoneScheidingsinfo.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;

		case uwgemeente:
			intent = new Intent(myActivity, PhoneUwGemeente.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;

		case mededelingen:
			intent = new Intent(myActivity, PhoneMededelingen.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;

		case tips:
			intent = new Intent(myActivity, PhoneTabTips.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;
		case takepicture:
			intent = new Intent(myActivity, PhoneTakePicture.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;
		case locations:
			intent = new Intent(myActivity, PhoneLocations.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;
		case sendtip:
			intent = new Intent(myActivity, PhoneSendTip.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;
		case meerweten:
			intent = new Intent(this, PhoneTabMeerweten.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;
		case settings:
			intent = new Intent(myActivity, PhoneNotificaties.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;
		case faq:
			intent = new Intent(this, PhoneTabAfvalwijzer.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();
			break;
		case close:
			finish();
			// finish() closes this screen, then System.exit(0) ends the whole process.
			System.exit(0);
			break;
		case LINK:
			// The link key is looked up in the global info. A null result does nothing; otherwise
			// the link URL is opened with an ACTION_VIEW intent.
			MenuLink menu_link = gc.jo.getData().getInfo().getMenu_link(link);
			if (menu_link != null)
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(menu_link.getLink())));

			break;
		default:
			break;
		}

		// Marks the chosen row and closes the drawer once the chosen action has run.
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Keeps the title in mTitle and pushes it to the support action bar. onCreate turns off title
	 * display, so the toolbar does not show it.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	/**
	 * Maps a menu name to the key used with Translate.getTranslation, for example "takepicture" to
	 * "REPORT_GARBAGE_TITLE". valueOf throws for names outside ViewNames, so onCreate calls it
	 * only for non-link entries. LINK falls through to the default and gives "".
	 */
	public String toLangKey(String menuName)
	{
		String key = "";
		ViewNames names = ViewNames.valueOf(menuName);

		switch (names) {
			case WASTE:
				key = "HOME";
				break;

			case maandoverzicht:
				key = "MONTHLY_VIEW";
				break;

			case diftar:
				key = "DIFTAR";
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
				key = "";
				break;
		}

		return key;
	}
	
	/**
	 * syncState runs after restoration so the toggle's hamburger/arrow icon matches whether the
	 * drawer is open.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Returns true without inflating a menu resource, so no menu items are added here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	
	/**
	 * Stores the coordinates of the fix, shows the GPS_FIXED toast and removes updates. Only the
	 * first fix after a request is kept, and later movement is not tracked.
	 */
	@Override
	public void onLocationChanged(Location loc) {
		latitude = loc.getLatitude();
		longitude = loc.getLongitude();

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.message,
				(ViewGroup) findViewById(R.id.toast_layout));

		TextView title = layout.findViewById(R.id.title_message);
		title.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));

		TextView appcompatTextView = layout.findViewById(R.id.text_message);
		appcompatTextView.setText(Translate.getTranslation(this, "GPS_FIXED"));

		Toast toast = new Toast(PhoneReportGarbageForm.this);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
		toast.setDuration(Toast.LENGTH_LONG);

		AfvalParser.setLayoutFont(gc.fontText, title, appcompatTextView);
		toast.setView(layout);
		toast.show();
		if (locManager != null)
			locManager.removeUpdates(locListener);
	}

	/**
	 * Shows the GPS_DISABLED toast when the provider is switched off. The coordinates stay at
	 * their last values, or 0 if no fix was received.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.message,
				(ViewGroup) findViewById(R.id.toast_layout));

		TextView title = layout.findViewById(R.id.title_message);
		title.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));

		TextView appcompatTextView = layout.findViewById(R.id.text_message);
		appcompatTextView.setText(Translate.getTranslation(this, "GPS_DISABLED"));

		Toast toast = new Toast(PhoneReportGarbageForm.this);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
		toast.setDuration(Toast.LENGTH_LONG);

		AfvalParser.setLayoutFont(gc.fontText, title, appcompatTextView);
		toast.setView(layout);
		toast.show();
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Checks the killedbyAndroid flag first. Otherwise it builds the screen in order: layout and
	 * toolbar, global data, drawer rows and toggle, customization, the photo path handed over from
	 * the camera screen, ctx, input fonts, waste-type controls, the send listener, and finally the
	 * GPS request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		settings = getSharedPreferences("httpcontent", 0);
		langSelected = settings.getString("langs", "");

		boolean killedbyAndroid = settings.getBoolean("killedbyAndroid", false);
		// A true flag means the last instance was stopped and never restarted or destroyed
		// normally. The flag is cleared, the user is sent to DeviceSelector and this activity
		// finishes without building the form.
		if (killedbyAndroid) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			Intent intent = new Intent(this, DeviceSelector.class);
			startActivity(intent);
			finish();
		} else {
			Log.d("killedbyAndroid", "CREATE F");
			LayoutInflater controlInflater = LayoutInflater.from(this);
			View viewControl = controlInflater.inflate(R.layout.phonetab1_reportgarbage_form, null);
			setContentView(viewControl);

			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			gc = (GlobalClass) getApplication();
			jo = gc.jo;

			AfvalParser.setStatusBarColor(myActivity, gc);

			dataList = new ArrayList<DrawerItem>();
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = findViewById(R.id.drawer_layout);
			mDrawerList = findViewById(R.id.left_drawer);

			settings.getString("menuList", "");

			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();

			// The menu names are stored as a JSON array string and parsed into a raw ArrayList
			// that the loop below reads as strings.
			menuItems = gson.fromJson(settings.getString("menuNames", ""), ArrayList.class);

			// Row 0 shows the stored street and postcode. This header shifts every menu row down
			// by one, which is why counting starts at 1 here and in selectItem.
			dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

			Integer count = 1;
			int selectedMenuPos = 0;
			for (String menuName : menuItems) {

				// The entry for this screen is translated like the others and remembered as
				// selectedMenuPos so the adapter can highlight it.
				if (menuName.equals("takepicture")) {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select));
					selectedMenuPos = count;
					mDrawerList.setItemChecked(count, true);
				}
				else if (menuName.startsWith("EXTERNAL-MENU-LINK_")) {
					// Drops the 19-character "EXTERNAL-MENU-LINK_" prefix to get the key, then
					// builds the row from the MenuLink stored in the global info.
					String link = menuName.substring(19);
					MenuLink menu_link = gc.jo.getData().getInfo().getMenu_link(link);
					dataList.add(new DrawerItem(menu_link, R.drawable.menu_select));
				}
				else {
					dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(menuName)), R.drawable.menu_select));
				}

				count++;
			}

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(false);

			// display icon only
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			// The adapter gets the row list and the position of this screen's entry, which it can
			// use for highlighting.
			adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selectedMenuPos);
			mDrawerList.setAdapter(adapter);

			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

			// The toggle connects the toolbar button to the drawer. On open it hides the soft
			// keyboard so the drawer is not covered, and both open and close invalidate the
			// options menu.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
				public void onDrawerClosed(View view) {
					supportInvalidateOptionsMenu();
				}

				public void onDrawerOpened(View drawerView) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					View view = myActivity.getCurrentFocus();
					if (view != null)
						imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					supportInvalidateOptionsMenu();
				}
			};

			mDrawerLayout.setDrawerListener(mDrawerToggle);


			//************************************* SCREEN CUSTOMIZATION ************************************
			screenCustomization();

			findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));



			//************************************* Get the Photo URI passed from take photo ****************************
			capturedImageFilePath = settings.getString("imageURI", "");
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("imageURI", "");
			editor.commit();

			//************************************* END Get the Photo URI passed from take photo ****************************

			ctx=this;

			EditText et1 = findViewById(R.id.editText1);
			EditText et2 = findViewById(R.id.editText4);
			EditText et3 = findViewById(R.id.editText5);
			EditText et4 = findViewById(R.id.editText6);
			tv = findViewById(R.id.textView1);

			Button sendButton = findViewById(R.id.buttonSend);
			AfvalParser.setLayoutFontEditText(gc.fontText, et1, et2, et3, et4);
			AfvalParser.setLayoutFontButton(gc.fontButton, sendButton);

			sendButton.setTextSize(14);

			// Tapping the background layout hides the soft keyboard through the application window
			// token.
			LinearLayout ll = findViewById(R.id.linearLayout0);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
			});

			spWasteTypes = findViewById(R.id.spinnerWasteType);

			// The list from the global data replaces the empty initial list. Its size decides
			// whether waste-type controls are shown at all.
			this.wasteTypesList = jo.getData().getOptions().getReportGarbageList().getData();

			// With no waste types, the spinner, hint and icon are hidden and no spinner listeners
			// are added. Otherwise the selection listener and hint-tap listener are attached.
			if (wasteTypesList.size() == 0){
				spWasteTypes.setVisibility(View.INVISIBLE);
				tv.setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.imageView5)).setVisibility(View.INVISIBLE);
			} else {
				addlistenerOnWasteTypesSpinner();
				addListenerOnHintSpinner();
			}

			addListenerOnTakePictureButton();

			//************************************** Use LocationListener to capture current location **********************************
			locListener=this;
			locManager=(LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			// Location is requested only when a "gps" provider exists. minTime 0 and minDistance 0
			// ask for fixes as often as the provider gives them, but onLocationChanged removes
			// updates after the first. Without the provider, a GPS_DISABLED toast is shown and the
			// coordinates stay 0.
			if(locManager!=null && locManager.getProvider("gps")!=null){
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.message,
						(ViewGroup) findViewById(R.id.toast_layout));

				TextView title = layout.findViewById(R.id.title_message);
				title.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));

				TextView appcompatTextView = layout.findViewById(R.id.text_message);
				appcompatTextView.setText(Translate.getTranslation(this, "GPS_PROGRESS"));

				Toast toast = new Toast(PhoneReportGarbageForm.this);
				toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
				toast.setDuration(Toast.LENGTH_LONG);

				AfvalParser.setLayoutFont(gc.fontText, title, appcompatTextView);
				toast.setView(layout);
				toast.show();
				locManager.requestLocationUpdates("gps", 0, 0, locListener);
			}
			else
			{
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.message,
						(ViewGroup) findViewById(R.id.toast_layout));

				TextView title = layout.findViewById(R.id.title_message);
				title.setText(Translate.getTranslation(this, "GPS_LOCATION"));

				TextView appcompatTextView = layout.findViewById(R.id.text_message);
				appcompatTextView.setText(Translate.getTranslation(this, "GPS_DISABLED"));

				Toast toast = new Toast(PhoneReportGarbageForm.this);
				toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(this, 50));
				toast.setDuration(Toast.LENGTH_LONG);

				AfvalParser.setLayoutFont(gc.fontText, title, appcompatTextView);
				toast.setView(layout);
				toast.show();
			}
			//************************************** END Use LocationListener to capture current position **********************************
		}
	}


	/**
	 * Runs the upload off the UI thread. doInBackground posts the shared params and photo path to
	 * SERVER_URL_TIPS through HttpSpul.postImageNew. onPostExecute, on the UI thread, dismisses
	 * the dialog and either stays on the form or moves to the confirmation screen.
	 */
	public class SendFilesTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask runs these in order, so
		 * the result of the attempt is known when onPostExecute checks it.
		 */
		private boolean failed = false;
		@Override
		protected Void doInBackground(Void... param) {
			try {
				HttpSpul.postImageNew(SERVER_URL_TIPS,params,capturedImageFilePath);
			} catch (Exception e) {
				// Any exception from the post counts as a failure: the flag is set, and the error
				// toast is posted to the UI thread because doInBackground runs on a worker thread.
				failed = true;
				// Toasts must be shown on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.message,
								(ViewGroup) findViewById(R.id.toast_layout));

						TextView title = layout.findViewById(R.id.title_message);
						title.setText(Translate.getTranslation((Activity) ctx, "REPORT_GARBAGE_TITLE"));

						TextView appcompatTextView = layout.findViewById(R.id.text_message);
						appcompatTextView.setText(Translate.getTranslation((Activity) ctx, "ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));

						Toast toast = new Toast(PhoneReportGarbageForm.this);
						toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
						toast.setDuration(Toast.LENGTH_LONG);

						AfvalParser.setLayoutFont(gc.fontText, title, appcompatTextView);
						toast.setView(layout);
						toast.show();
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed first, so it closes whether the upload failed or succeeded.
			pd.dismiss();

			// On a failed upload the form stays open so the report can be sent again.
			if (failed)
				return;

			// On success, the confirmation screen opens with CLEAR_TOP. withPhoto is true exactly
			// when a photo path was handed over, so that screen can tell whether an image was
			// included.
			Intent intent = new Intent(myActivity, PhoneReportGarbageMessage.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.putExtra("withPhoto", !capturedImageFilePath.equalsIgnoreCase(""));
			myActivity.startActivity(intent);
			myActivity.finish();
			runAnimation();

			// GPS updates are stopped once the report is sent, so no fix is requested after this
			// form closes.
			if (locManager!= null)
				locManager.removeUpdates(locListener);

		}

	}

	/**
	 * Array adapter for the waste-type spinner that sets the app's text font and an 18sp size on
	 * every row, both for the closed spinner and the opened list.
	 */
	private class MySpinnerAdapter  extends ArrayAdapter<String>{

		public MySpinnerAdapter(Context context, int textViewResourceId, String[] strings) {
			super(context, textViewResourceId, strings);
		}

		public MySpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> strings) {
			super(context, textViewResourceId, strings);
		}

		// Affects default (closed) state of the spinner
		@Override
		public TextView getView(int position, View convertView, ViewGroup parent) {
			// Uses the row built by ArrayAdapter from the item layout passed to the constructor,
			// then sets the app font and an 18sp size on it.
			TextView view = (TextView) super.getView(position, convertView, parent);
			AfvalParser.setLayoutFont(gc.fontText, view);
			view.setTextSize(18);
			return view;
		}

		// Affects opened state of the spinner
		@Override
		public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
			// Builds drop-down rows with super.getView, so they use the same item layout as the
			// closed spinner. It then adds padding of AfvalParser.intToDip(ctx, 10) on the left,
			// top and bottom, with none on the right.
			TextView view = (TextView) super.getView(position, convertView, parent);
			AfvalParser.setLayoutFont(gc.fontText, view);
			view.setTextSize(18);
			view.setPadding(AfvalParser.intToDip(ctx, 10), AfvalParser.intToDip(ctx, 10), 0, AfvalParser.intToDip(ctx, 10));

			return view;
		}
	}
}
