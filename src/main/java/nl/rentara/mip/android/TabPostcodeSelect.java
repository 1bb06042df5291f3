/*
 * Runs the sign-in screen: the user picks a country, postcode, house number, street (country 1),
 * addition and language, and the server's JSON reply goes into gc.jo and the "httpcontent"
 * preferences before homeActivity() starts. onCreate first tries a stored reply, then a silent
 * repeat of the last sign-in through internalLogin, and builds the form only when neither applies.
 * Text watchers start GetLanguagesTask, GetStreetsTask and GetToevTask, whose results fill the
 * spinners and language list and set the flags the go button reads. The go button takes two
 * clicks: while FillingData is true it checks the address and shows the languages, then it sends
 * the full request. Each server sign-in that succeeds ends in DownloadFilesTask and
 * continueNextActivity.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class TabPostcodeSelect extends Activity {
	
	/**
	 * The "httpcontent" preferences. Every lifecycle method and sign-in path fetches them again
	 * into this field before editing, and the sign-in paths clear the whole file before writing
	 * the new address and reply.
	 */
	private SharedPreferences settings;
	/**
	 * The application object cast to GlobalClass. This screen writes the parsed reply, the loaded
	 * fonts and the decoded backgrounds into it for the screens that follow.
	 */
	private GlobalClass gc;
	/**
	 * Filled by loadUserDataFromCache from the keys that the sign-in paths store, then sent again
	 * by internalLogin. A missing key reads as an empty string, so these are not null once loaded.
	 */
	private String cachePostcode,cacheStreet,cacheHuisnr,cacheToev,cacheLang,cacheCountry;
	/**
	 * The same object as this, kept so anonymous listeners and tasks can pass the activity as a
	 * Context or call findViewById on it.
	 */
	private Activity ctx = this;
	/**
	 * Set true just before the cached sign-in is attempted, and set back to false by internalLogin
	 * on every failure. onCreate builds the form only when the flag ends up false.
	 */
	private boolean internalLogin = false;
	int zipCount = 0;
	/**
	 * Derived once from the default locale in onCreate: 0 for NL, 1 for BE, 2 for anything else.
	 * fixPositioning and the first visibility switch read it, while later choices go through
	 * countrySelected.
	 */
	int country;
	/**
	 * The country spinner position in use, 0 or 1 once onCreate has built the form. 0 means a
	 * postcode of up to 7 characters and no street list; 1 means a 4-character postcode with
	 * streets fetched. It also selects the validation rules of the go button.
	 */
	int countrySelected = -1;
	/**
	 * offsetY is 50 dp in pixels. offsetYMemory holds how far the house-number row is currently
	 * moved up, so the country listener can put the row back before moving it again.
	 */
	int offsetY;
	int offsetYMemory = 0;
	/**
	 * Snapshots of the postcode and house number, taken on the main thread by the text watchers
	 * and read by GetStreetsTask and GetToevTask in the background.
	 */
	String actualPostcode;
	String actualHuisnummer;
	/**
	 * streetsList and toevList hold the spinner contents. The tasks replace them with the server
	 * lists, and the listeners empty them when the input they depend on changes.
	 */
	ArrayList<String> streetsList = new ArrayList<String>();
	ArrayList<String> toevList = new ArrayList<String>();
	ArrayList<String> languagesList = new ArrayList<String>();
	private ArrayList<View> typesList = new ArrayList<View>();
	/**
	 * Set by the background half of each task and read by its onPostExecute to choose between the
	 * no-network message and the others. Each failure branch sets it back to false.
	 */
	boolean connectionOk = false;
	/**
	 * One-item lists used as placeholder spinner contents while real data is missing: waiting for
	 * the street spinner, waiting2 for the addition spinner.
	 */
	ArrayList<String> waiting = new ArrayList<String>();
	ArrayList<String> waiting2 = new ArrayList<String>();
	ArrayList<String> nostreets = new ArrayList<String>();
	/**
	 * True only while the street spinner holds a server list. The go button refuses a country 1
	 * address without it.
	 */
	boolean showingStreets = false;
	/**
	 * True once GetLanguagesTask has loaded at least one language for the current postcode. The
	 * first go click needs it.
	 */
	boolean showingLanguages = false;
	/**
	 * True while the address form is shown. The first go click sets it false once the address
	 * checks out, so the next click takes the final sign-in branch. The error branches of that
	 * final click set it back to true.
	 */
	boolean FillingData = true;
	JsonObject jo;
	AfvalParser parser;
	ProgressDialog pd;
	private EditText editText1;
	private EditText editText2;
	private Spinner spStreets;
	private Spinner spToev;
	private Button but_gaDoor;
	private Button but_demo;
	private String streetSelected = "";
	private String toevSelected = "";
	/**
	 * Index into LangL of the highlighted language row. It is reset to 0 whenever a new list is
	 * loaded.
	 */
	private int languageSelected = 0;
	/**
	 * False right after a new adapter is put on the addition spinner, so the spinner's first
	 * selection event is swallowed instead of clicking the go button.
	 */
	private boolean initializedSpinnerToev = false;
	/**
	 * The form rows. The first go click fades them out, and the error branches of the final click
	 * make them visible again, ll13 only for country 1. ll2 holds the language list.
	 */
	private LinearLayout ll11;
	private LinearLayout ll12;
	private LinearLayout ll13;
	private LinearLayout ll14;
	private LinearLayout ll15;
	private LinearLayout ll2;
	/**
	 * Kept so GetToevTask can cancel a still-visible "no addition" message once a later fetch
	 * succeeds.
	 */
	private Toast toevToast;
	/**
	 * Length limits for the postcode field: 7 characters for country 0 and 4 for country 1. The
	 * country listener swaps them.
	 */
	InputFilter[] filters7;
	InputFilter[] filters4;
	private String userPostcode;
	/**
	 * Request codes matched in onRequestPermissionsResult to repeat the go click or the demo
	 * click.
	 */
	public static final int MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_GADOOR = 0;
	public static final int MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_DEMO = 1;

	Gson gson = new Gson();
	/**
	 * The language choices for the current postcode, filled by GetLanguagesTask. Empty until that
	 * task first finishes.
	 */
	ArrayList<LanguagesEntry> LangL = new ArrayList<LanguagesEntry>();
	private MyListView lv;
	
	/**
	 * overridePendingTransition only affects the transition just started, so continueNextActivity
	 * calls this after startActivity and finish.
	 */
	private void runFadeOutAnimation() {
	    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * onStop sets killedbyAndroid to true, and onRestart and onDestroy set it back to false. A
	 * true value seen in onCreate therefore means the last recorded event was a stop, with neither
	 * a restart nor a destroy after it.
	 */
	@Override
    public void onDestroy() { 
        super.onDestroy();

        //SET NOT STATIC SHARED PREFERENCES
        settings = getSharedPreferences("httpcontent", 0); 
		SharedPreferences.Editor store = settings.edit();
		store.putBoolean("killedbyAndroid", false);
		store.commit();  
    } 
	
	/**
	 * The flag is set here, while the stopped activity may still be taken down without another
	 * callback.
	 */
	@Override
    public void onStop() { 
        super.onStop();

        //SET STATIC SHARED PREFERENCES
        settings = getSharedPreferences("httpcontent", 0); 
		SharedPreferences.Editor store = settings.edit();
		store.putBoolean("killedbyAndroid", true);
		store.commit(); 
    } 
	
	/**
	 * Returning from a stop through onRestart keeps the same instance, so the flag is cleared
	 * again.
	 */
	@Override
	public void onRestart() {
	    super.onRestart();
	    
	    //SET NOT STATIC SHARED PREFERENCES
        settings = getSharedPreferences("httpcontent", 0); 
		SharedPreferences.Editor store = settings.edit();
		store.putBoolean("killedbyAndroid", false);
		store.commit(); 
	}
	
	/**
	 * onCreate takes one of four paths: a redirect to DeviceSelector after a recorded stop, a jump
	 * to homeActivity() with a stored reply, a silent sign-in with the cached address, or the
	 * form. The silent sign-in falls back to the form when it fails.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //USE SHARED PREFERENCES TO KNOW IF ACTIVITY CAN BE KILLERED BY ANDROID
        boolean saved = false;
        settings = getSharedPreferences("httpcontent", 0); 
        boolean killedByAndroid = settings.getBoolean("killedbyAndroid", false);
		if(killedByAndroid) {
			//SET NOT STATIC SHARED PREFERENCES
	        settings = getSharedPreferences("httpcontent", 0); 
			SharedPreferences.Editor store = settings.edit();
			store.putBoolean("killedbyAndroid", false);
			store.commit(); 
			
			// The flag is cleared first so the next onCreate does not redirect again. This
			// instance finishes without setting any content view.
			Intent intent = new Intent(this, DeviceSelector.class);
			startActivity(intent);
			finish();
		} else {
        
	        // Permitting every thread operation lets the click handlers, internalLogin and
	        // checkWebserviceConnectivity make their HTTP calls directly on the main thread.
	        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	        StrictMode.setThreadPolicy(policy);
	        gc = (GlobalClass)getApplication();
	        
	     	// The shortcut needs both a stored reply and a non-empty "version". If Gson cannot
	     	// parse the reply, saved goes back to false and the code moves on to the cached
	     	// sign-in.
	     	String storedJson = settings.getString("jsonobject", "");
	     	String version = settings.getString("version", "");
	     	
	     	try {
	     		if(storedJson.length() > 0 && version.length() > 0){
	     			jo = new Gson().fromJson(storedJson, JsonObject.class);
	     			gc.jo = jo;
	     			saved = true;
	     		}
	     	}catch(Exception ex){
	     		saved = false;
	     	}
	
	        if(saved){
	        	HttpSpul spul = new HttpSpul(Translate.getTranslation(this, "globalnew"));
	        	
	        	//SET STATIC SHARED PREFERENCES
	            settings = getSharedPreferences("httpcontent", 0); 
	    		SharedPreferences.Editor store = settings.edit();
	    		// "fromBack" is stored as false before the home screen opens. The form is never
	    		// built on this path.
	    		store.putBoolean("fromBack", false);
	    		store.commit();    		
	    		Intent intent = new Intent(this, homeActivity());
				startActivity(intent);
				finish();
	        }else{
	        	try {
		        	//GET REQUIRED DATA TO LOGIN
	
		        	loadUserDataFromCache();
		        	HttpSpul.clearCache(ctx);
		        	
		        	//SET NOT STATIC SHARED PREFERENCES
		            settings = getSharedPreferences("httpcontent", 0); 
		        	SharedPreferences.Editor store = settings.edit();
		    		store.putString("notif", "off");
		    		store.commit();  
		    		
		    		// A cached postcode of four or more characters, the shortest the form accepts,
		    		// triggers the silent sign-in. "" from a first run, or "123", skips it.
		    		// Without a network nothing is sent and the form is built.
		    		if(cachePostcode.length() > 3) {  
		    			if(checkCon()){
		    				//LOG IN WITH THE CACHED DATA
					    	internalLogin = true;
					    	internalLogin();
					    	
					    	// The form path loads fonts in initializeDrawables, which this path
					    	// skips. The fonts that later screens use are therefore set here,
					    	// after the sign-in has started.
					    	gc.fontNormal = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
					        gc.fontBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
							gc.fontTitle = Typeface.createFromAsset(getAssets(), "fonts/CreteRound-Regular.ttf");
							gc.fontSubtitle = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
							gc.fontText = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
							gc.fontButton = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
		    			}
		    		} 
	        	} catch (Exception e) {
	        		// Any exception thrown in this block is only logged. Whether the form is built
	        		// still depends on internalLogin.
	        		Log.d("SAVED ERROR", e.getMessage() + e.getStackTrace());
	        	}
	        }
	        
	        // Reached on the form path, and also when the silent sign-in failed, since
	        // internalLogin then sets the flag back to false.
	        if(!internalLogin){
	        	//OPEN LOGIN VIEW
	        	setContentView(R.layout.postcode);
	        	
	        	// 50 dp converted to pixels: how far the house-number row moves up when the street
	        	// row is hidden.
	        	offsetY = AfvalParser.intToDip(this, 50);
	        	
		        initializeDrawables();
		        
		        filters7 = new InputFilter[1];
		        filters4 = new InputFilter[1];
		        filters7[0] = new InputFilter.LengthFilter(7);
		        filters4[0] = new InputFilter.LengthFilter(4);
		        
		    	waiting.add(Translate.getTranslation(this, "waiting"));
		    	waiting2.add(Translate.getTranslation(this, "ellipsis"));
		    	nostreets.add(Translate.getTranslation(this, "nostreets"));
		    	
		    	editText1 = findViewById(R.id.editText1);
		    	editText2 = findViewById(R.id.editText2);
		    	spStreets = findViewById(R.id.spinnerStreet);
		    	spToev = findViewById(R.id.spinnerToev);
		    	
		    	ll11 = findViewById(R.id.linearLand);
		    	ll12 = findViewById(R.id.linearPostcode);
		    	ll13 = findViewById(R.id.linearStreet);
		    	ll14 = findViewById(R.id.linearHuisToev);
		    	ll15 = findViewById(R.id.linearPrivacy);
		    	ll2 = findViewById(R.id.llLanguages);
		    	// The language list stays hidden until the first go click succeeds.
		    	ll2.setVisibility(View.INVISIBLE);
		    	
		    	TextView tip = findViewById(R.id.textView1);
			    TextView head = findViewById(R.id.textView2);
				TextView label2 = findViewById(R.id.textView3);
			    TextView label3 = findViewById(R.id.textView4);
			    TextView label4 = findViewById(R.id.textView5);
			    TextView label5 = findViewById(R.id.textView6);
			    TextView label6 = findViewById(R.id.textView7);
			    TextView label7 = findViewById(R.id.textViewLang);
			    Spinner sp = findViewById(R.id.spinnerCountry);
			    // The country spinner entries come from the countries array. Positions 0 and 1 are
			    // the values countrySelected takes.
			    String[] countries = getResources().getStringArray(R.array.countries);
			    MySpinnerAdapter adapter = new MySpinnerAdapter(this, R.layout.spinnercustomtextview, countries);
	
			    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    sp.setAdapter(adapter);
			    
			    AfvalParser.setLayoutFont(gc.fontButton, label2, label3, label4, label5, label6, label7);
			    AfvalParser.setLayoutFont(gc.fontText, tip, head);
			    AfvalParser.setLayoutFontEditText(gc.fontText, editText1, editText2);  
			    
			    editText1.setFilters(filters7);
			    
			    //GET THE COUNTRY
			    String country = Locale.getDefault().getCountry();
			    String diCountry = Locale.getDefault().getDisplayCountry();
			    // Both the country code and the display name must match. The display name is in
			    // the default locale's language, so nl_NL gives "NL" and "Nederland" and yields 0.
			    // en_NL gives "Netherlands" and falls through to 2.
			    if(country.equalsIgnoreCase("NL") && diCountry.equalsIgnoreCase("Nederland")){
			    	//nederlandse woonplaats
			    	this.country = 0;
			    	countrySelected = 0;
			    }
			    else if(country.equalsIgnoreCase("BE")){
			    	this.country = 1;
			    	countrySelected = 1;
			    	
			    	// For BE the street spinner starts with the placeholder and cannot be opened
			    	// until GetStreetsTask fills it.
			    	ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, waiting);
			    	MySpinnerAdapter adapter3 = new MySpinnerAdapter(this, R.layout.spinnercustomtextview, waiting);
			    	adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			        spStreets.setAdapter(adapter3);
			        spStreets.setClickable(false);
			    }
			    else{
			    	// Other countries start on spinner position 0 but keep country 2 for the
			    	// layout code.
			    	countrySelected = 0;
			    	this.country = 2;
			    }
			    
			    // fixPositioning reads this.country, so it must run after the branches above. The
			    // listeners below need the views found above. The country listener ends by
			    // selecting countrySelected, which resets the fields and rows to match that
			    // position.
			    fixPositioning();
			    
			    //ADD BUTTON ACTIONS 
		    	addListenerOnGaDoorButton();
		    	addChangeListenerPostcodeText();
		    	addListenerOnHuisnummerText();
		    	addListenerOnDemoButton();
		    	addListenerSpinnerCountry();
		    	addListenerSpinnerStreet();
		    	addListenerSpinnerToev();
		    	addListenerOnListView();
		    	
		    	// Sets the starting row visibility for the detected country. Once the country
		    	// spinner reports a selection, its listener sets the street and house-number rows
		    	// again.
		    	switch(this.country){
		    		//in nederland
			    	case 0:{
			    		//hide street view
			    		LinearLayout ll3 = findViewById(R.id.linearLand);
			    		ll3.setVisibility(View.INVISIBLE);
			    		LinearLayout ll4 = findViewById(R.id.linearStreet);
			    		ll4.setVisibility(View.GONE);
			    		break;
			    	}
			    	//in belgie
			    	case 1:{
			    		LinearLayout ll5 = findViewById(R.id.linearLand);
			    		ll5.setVisibility(View.GONE);
			    		break;
			    	}
			    	//in een ander land
			    	case 2:{
			    		LinearLayout ll7 = findViewById(R.id.linearStreet);
			    		ll7.setVisibility(View.GONE);
			    		break;
			    	}
		    	}
	        }
	    }
    }
	
	/**
	 * Registers the go handler, which runs entirely on the main thread. It rejects the click when
	 * there is no network or when the webservice probe fails. Otherwise FillingData and
	 * showingLanguages choose one of three branches: validate the address with tinyPostcodeCheck
	 * and show the language choice; report that no languages are loaded; or send postcodecheck,
	 * store the reply and start DownloadFilesTask.
	 */
	public void addListenerOnGaDoorButton(){
	    but_gaDoor = findViewById(R.id.button1);
	    but_gaDoor.setClickable(true);
	 
		but_gaDoor.setOnClickListener(new OnClickListener() {
		 
			@Override
			public void onClick(View arg0) {
	    		// Without an active network the progress bar is hidden and the postcode field is
	    		// enabled again, so the user can retry.
	    		if(!checkCon(ctx)) {
					((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
					((EditText) findViewById(R.id.editText1)).setEnabled(true);
	    			
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
					TextView title = layout.findViewById(R.id.title_message);
					title.setText(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"));
					TextView txt = layout.findViewById(R.id.text_message);
					txt.setText(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
					Toast toast = new Toast(TabPostcodeSelect.this);
				    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
				    toast.setDuration(Toast.LENGTH_LONG);
				    toast.setView(layout);
				    toast.show();
				}
	    		else {
		    		// The probe is a separate request, so a network without a reachable webservice
		    		// gets its own message.
		    		if(!checkWebserviceConnectivity()) {
						((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
						((EditText) findViewById(R.id.editText1)).setEnabled(true);
		    			
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
						TextView title = layout.findViewById(R.id.title_message);
						title.setText(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"));
						TextView txt = layout.findViewById(R.id.text_message);
						txt.setText(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
						Toast toast = new Toast(TabPostcodeSelect.this);
					    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
					    toast.setDuration(Toast.LENGTH_LONG);
					    toast.setView(layout);
					    toast.show();
					}
		    		else {
				    	// First stage: the street and addition are read afresh from the spinners,
				    	// so a repeated click uses the current selections.
				    	if(FillingData && showingLanguages) {
			    			//User needs to choose a language
				    		streetSelected = "";
			    			toevSelected = "";
				    		// Country 1 needs a postcode of at least 4 characters, a house number
				    		// and a loaded street list. Country 0 needs at least 6 characters and
				    		// a house number; for example "1234A" with house number "5" fails
				    		// there. On failure the button is made clickable again and the click
				    		// ends.
				    		switch(countrySelected){
					    		case 1:{
				    				streetSelected = String.valueOf(spStreets.getSelectedItem());
				    				// Spaces become '+' so the street survives the query string.
				    				// The request encodes it with the '+' signs read back as spaces.
				    				streetSelected = streetSelected.replace(" ", "+");
				    				if(editText1.getText().length() < 4 || editText2.getText().length() < 1 || !showingStreets) {
				    					View layout = getLayoutInflater().inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
										TextView title = layout.findViewById(R.id.title_message);
										title.setText(Translate.getTranslation(ctx,"title_invalid_data"));
										TextView txt = layout.findViewById(R.id.text_message);
										txt.setText(Translate.getTranslation(ctx,"invalid_data"));
										Toast toast = new Toast(TabPostcodeSelect.this);
									    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
									    toast.setDuration(Toast.LENGTH_LONG);
									    toast.setView(layout);
									    toast.show();
									    
									    but_gaDoor.setClickable(true);
									    
									    return;
				    				}
				    				break;
					    		}
					    		case 0:{
					    			if(editText1.getText().length() < 6 || editText2.getText().length() < 1) {
					    				View layout = getLayoutInflater().inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
										TextView title = layout.findViewById(R.id.title_message);
										title.setText(Translate.getTranslation(ctx,"title_invalid_data"));
										TextView txt = layout.findViewById(R.id.text_message);
										txt.setText(Translate.getTranslation(ctx,"invalid_data"));
										Toast toast = new Toast(TabPostcodeSelect.this);
									    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
									    toast.setDuration(Toast.LENGTH_LONG);
									    toast.setView(layout);
									    toast.show();
									    
									    but_gaDoor.setClickable(true);
									    
									    return;
					    			}
					    			break;
					    		}
				    		}
				    		
				    		// Spaces are dropped before sending, so "1234 AB" becomes "1234AB".
				    		userPostcode = editText1.getText().toString().replace(" ", "").trim();
				    		// String.valueOf turns a missing selection into the text "null" rather
				    		// than throwing.
				    		toevSelected = String.valueOf(spToev.getSelectedItem());
			            	String data = "";
			            	
			            	
			            	// tinyPostcodeCheck only confirms the address. Nothing from its reply
			            	// is stored; only its "NOK" prefix is checked.
			            	try {
						        HttpClient client = new DefaultHttpClient();  
						        HttpGet get = new HttpGet(Translate.getTranslation(ctx, "globalnew") + "&method=tinyPostcodeCheck&postcode="+userPostcode + "&street="+URLEncoder.encode(streetSelected.trim().replace("+", " ")) + "&huisnummer="+URLEncoder.encode(editText2.getText().toString().trim()) + "&toevoeging="+URLEncoder.encode(toevSelected.trim()) + "&app_name="+ctx.getResources().getString(R.string.app_name).toLowerCase());  
						        ResponseHandler<String> handler = new BasicResponseHandler();  
								data = client.execute(get, handler);
							} catch (final Exception e) {
								// When the request fails, both checks run again to choose the
								// message. If both pass, the toast keeps the texts of the inflated
								// layout.
								e.getMessage();
								LayoutInflater inflater = getLayoutInflater();
				    			View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
				    			final TextView title = layout.findViewById(R.id.title_message);
				    	        final TextView txt = layout.findViewById(R.id.text_message);
				    	        if(!checkCon(ctx)) {
				    	        	title.setText(Translate.getTranslation(ctx,"ERROR_NO_CONNECTION_TITLE"));
				                    txt.setText(Translate.getTranslation(ctx,"ERROR_NO_CONNECTION_TEXT"));
				                } else if(!checkWebserviceConnectivity()) {
				                	title.setText(Translate.getTranslation(ctx,"ERROR_NO_CONNECTION_WEBSERVICE_TITLE"));
				                    txt.setText(Translate.getTranslation(ctx,"ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
				                }
				    	        Toast toast = new Toast(TabPostcodeSelect.this);
				                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
				                toast.setDuration(Toast.LENGTH_LONG);
				                toast.setView(layout);
				                toast.show();
				                
				                but_gaDoor.setClickable(true);
				                
				                return;
							}
			            	
			            	// A reply starting with "NOK" means the server has no address for this
			            	// combination. The form stays as it is.
			            	if(data.startsWith("NOK")){
			            		LayoutInflater inflater = getLayoutInflater();
				    			View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
				    			TextView title = layout.findViewById(R.id.title_message);
				    	        title.setText(Translate.getTranslation(ctx, "title_no_data_number_combination"));
				    	        TextView txt = layout.findViewById(R.id.text_message);
				    	        txt.setText(Translate.getTranslation(ctx, "no_data_number_combination"));
				    	        Toast toast = new Toast(TabPostcodeSelect.this);
				                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
				                toast.setDuration(Toast.LENGTH_LONG);
				                toast.setView(layout);
				                toast.show();
				                
				                but_gaDoor.setClickable(true);
				                
				                return;
			            	}
			            	// From here on, the next click takes the final branch.
			            	FillingData = false;
			            	but_gaDoor.setClickable(true);
			            	
			            	// With exactly one language there is nothing to choose. performClick
			            	// re-enters this listener at once, now with FillingData false, and
			            	// sends the sign-in with LangL.get(0).
			            	if(LangL.size() == 1){
			            		but_gaDoor.setClickable(false);
			            		but_gaDoor.performClick();
			            	} else {
				            	// With several languages, the form rows fade out over 1000 ms
				            	// while the main thread waits the same time. Then the rows are
				            	// hidden and the language list fades in.
				            	AlphaAnimation animationIn = new AlphaAnimation(0.0f, 1.0f);
				                animationIn.setDuration(1000);
				                
				                AlphaAnimation animationOut = new AlphaAnimation(1.0f, 0.0f);
				                animationOut.setDuration(1000);
				                
				                ll11.startAnimation(animationOut);
				                ll12.startAnimation(animationOut);
				                ll13.startAnimation(animationOut);
				                ll14.startAnimation(animationOut);
				                ll15.startAnimation(animationOut);
				                
				                try { 
				                    Thread.sleep(1000);
				                } catch (InterruptedException e) {
				                    e.printStackTrace();
				                }	
				                ll11.setVisibility(View.INVISIBLE);
				                ll12.setVisibility(View.INVISIBLE);
				                ll13.setVisibility(View.INVISIBLE);
				                ll14.setVisibility(View.INVISIBLE);
				                ll15.setVisibility(View.INVISIBLE);
				                ll2.setVisibility(View.VISIBLE);
				                
				                ll2.startAnimation(animationIn); 

								// The demo button is removed and the go button is shifted 110 dp
								// left. The error branches of the final click shift it back by the
								// same amount.
								but_demo.setVisibility(View.GONE);
								AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) but_gaDoor.getLayoutParams();
				            	p.x = p.x-AfvalParser.intToDip(ctx, 110);
				            	but_gaDoor.setLayoutParams(p);
			            	}
				    	}else if(FillingData && !showingLanguages){
				    		((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
							((EditText) findViewById(R.id.editText1)).setEnabled(true);
				    		
				    		// Reached when the address form is shown but no language list is
				    		// loaded, for example when GetLanguagesTask failed or the postcode was
				    		// shortened after it ran.
				    		LayoutInflater inflater = getLayoutInflater();
							View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
							TextView title = layout.findViewById(R.id.title_message);
							title.setText(Translate.getTranslation(ctx, "title_no_data_number_combination"));
							TextView txt = layout.findViewById(R.id.text_message);
							txt.setText(Translate.getTranslation(ctx, "no_data_number_combination"));
							Toast toast = new Toast(TabPostcodeSelect.this);
						    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
						    toast.setDuration(Toast.LENGTH_LONG);
						    toast.setView(layout);
						    toast.show();
				    	}else{
				    		// Final stage: the button stays disabled until a failure re-enables it
				    		// or the activity moves on.
				    		but_gaDoor.setClickable(false);
				    		
				    		userPostcode = editText1.getText().toString().replace(" ", "").trim();
				    		toevSelected = String.valueOf(spToev.getSelectedItem());
				            String langs = "";
				            
				            // The language code sent is LangL.get(0) when there is one entry, and
				            // otherwise the highlighted row. With three entries and the third row
				            // tapped, languageSelected is 2.
				            if (LangL.size() == 1){
				            	langs = LangL.get(0).getlang();
				            } else {
				            	langs = LangL.get(languageSelected).getlang();
				            }

				        	if(checkCon()){
				            	String response = "";
				            	try {
							        HttpClient client = new DefaultHttpClient();  
							        // Unlike the first stage, this request also sends platform(),
							        // the mobile type, the chosen language and the app version.
							        HttpGet get = new HttpGet(Translate.getTranslation(ctx, "globalnew") + "&method=postcodecheck&postcode="+userPostcode + "&street="+URLEncoder.encode(streetSelected.trim().replace("+", " ")) + "&huisnummer="+URLEncoder.encode(editText2.getText().toString().trim()) + "&toevoeging="+URLEncoder.encode(toevSelected.trim())+"&platform="+platform()+"&mobiletype=android&langs="+langs.trim()+"&version="+ctx.getResources().getString(R.string.version)+ "&app_name="+ctx.getResources().getString(R.string.app_name).toLowerCase());  
							        ResponseHandler<String> handler = new BasicResponseHandler();  
									response = client.execute(get, handler);
								} catch (final Exception e) {
									e.getMessage();
									LayoutInflater inflater = getLayoutInflater();
					    			View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
					    			TextView title = layout.findViewById(R.id.title_message);
					    	        title.setText(Translate.getTranslation(ctx, "title_no_server_conection"));
					    	        TextView txt = layout.findViewById(R.id.text_message);
					    	        txt.setText(Translate.getTranslation(ctx, "no_server_conection"));
					    	        
					    	        Toast toast = new Toast(TabPostcodeSelect.this);
					                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
					                toast.setDuration(Toast.LENGTH_LONG);
					                toast.setView(layout);
					                toast.show();
									but_gaDoor.setClickable(true);
										
									return;
								}
				            	// A "NOK" reply returns to the address form: the rows come back
				            	// and FillingData is true again. The go button is moved back only
				            	// when the language step moved it, which happens for any LangL
				            	// size other than 1.
				            	if(response.startsWith("NOK")){
				            		LayoutInflater inflater = getLayoutInflater();
					    			View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
					    			TextView title = layout.findViewById(R.id.title_message);
					    	        title.setText(Translate.getTranslation(ctx, "title_no_data_number_combination"));
					    	        TextView txt = layout.findViewById(R.id.text_message);
					    	        txt.setText(Translate.getTranslation(ctx, "no_data_number_combination"));
					    	        Toast toast = new Toast(TabPostcodeSelect.this);
					                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
					                toast.setDuration(Toast.LENGTH_LONG);
					                toast.setView(layout);
					                toast.show();
					                but_gaDoor.setClickable(true);
					                
					                ll2.setVisibility(View.INVISIBLE);
					                ll11.setVisibility(View.VISIBLE);
					    	        ll12.setVisibility(View.VISIBLE);
					    	        if(countrySelected == 1)
					    	                ll13.setVisibility(View.VISIBLE);
					    	        ll14.setVisibility(View.VISIBLE);
				    	            ll15.setVisibility(View.VISIBLE);
				    	            FillingData = true;
				    	            if(LangL.size() != 1){
				    	            	but_demo.setVisibility(View.VISIBLE);
				    	            	AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) but_gaDoor.getLayoutParams();
				    	            	p.x = p.x+AfvalParser.intToDip(ctx, 110);
				    	            	but_gaDoor.setLayoutParams(p);
				    	            }
					    	        return;
				            	}
	
				    			// The dialog stays up through DownloadFilesTask and is closed in
				    			// continueNextActivity.
				    			pd = new ProgressDialog(TabPostcodeSelect.this);
								pd.setMessage(Translate.getTranslation(ctx, "data"));
								pd.setIndeterminate(true);
								pd.setCancelable(false);
								pd.show();
				    			JsonObject jo = null;
				    			
				                try {
				                	Gson gson = new Gson();
				                	// The parsed reply goes into a local variable and into gc.jo.
				                	// The field jo keeps its old value on this path.
				                	jo = gson.fromJson(response, JsonObject.class);
				                	gc.jo = jo;
				    			}catch(Exception e){
				    				LayoutInflater inflater = getLayoutInflater();
					    			View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
					    			TextView title = layout.findViewById(R.id.title_message);
					    	        title.setText(Translate.getTranslation(ctx, "title_no_data_number_combination"));
					    	        TextView txt = layout.findViewById(R.id.text_message);
					    	        txt.setText(Translate.getTranslation(ctx, "no_data_number_combination"));
					    	        Toast toast = new Toast(TabPostcodeSelect.this);
					                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
					                toast.setDuration(Toast.LENGTH_LONG);
					                toast.setView(layout);
					                toast.show();
					                but_gaDoor.setClickable(true);
					                
					                if(pd != null) pd.hide();
					                
					                return;
				    			}
				    			
				    			//ALWAYS PUT IN SHARED THE LAST LOGGED DATA
				    			SharedPreferences.Editor store = settings.edit();
								// clear() removes every key in "httpcontent", killedbyAndroid
								// included. Then the address, the chosen language and the raw
								// reply are written.
								store.clear();
								store.putString("jsonobject", response);
			    				store.putString("postcode", userPostcode);
			    				store.putString("huisnummer", editText2.getText().toString().trim());
			    				store.putString("street", streetSelected.trim());
			    				store.putString("toevoeging", toevSelected.trim());
			    				store.putString("langs", langs.trim());
			    				boolean allowed = false;

			    				// locationAllowed is true only when the reply's location option is
			    				// set and its postcode-containers response equals "OK", ignoring
			    				// case.
			    				if(jo.getData().getOptions().getLocation().getData() && jo.getData().getPostcodeContainers().getResponse().equalsIgnoreCase("OK"))
			        			{
			    					allowed = true;
			    				}

			    				store.putBoolean("locationAllowed", allowed);
									
			    				store.commit();	
							
								// The next screen opens only from the dialog that
								// DownloadFilesTask shows when it is done.
								new DownloadFilesTask().execute();
				            }else{
				            	// With no network at the final click, the form comes back as in
				            	// the "NOK" case. Here the go button is always moved right by 110
				            	// dp and the demo button is shown.
				            	LayoutInflater inflater = getLayoutInflater();
				    			View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
				    			TextView title = layout.findViewById(R.id.title_message);
				    	        title.setText(Translate.getTranslation(ctx, "title_error_conection"));
				    	        TextView txt = layout.findViewById(R.id.text_message);
				    	        txt.setText(Translate.getTranslation(ctx, "error_conection"));
				    	        Toast toast = new Toast(TabPostcodeSelect.this);
				                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
				                toast.setDuration(Toast.LENGTH_LONG);
				                toast.setView(layout);
				                toast.show();
				                but_gaDoor.setClickable(true);
				                
				                ll2.setVisibility(View.INVISIBLE);
				               		    			
				                ll11.setVisibility(View.VISIBLE);
				    	        ll12.setVisibility(View.VISIBLE);
				    	        if(countrySelected == 1)
				    	                ll13.setVisibility(View.VISIBLE);
				    	        ll14.setVisibility(View.VISIBLE);
			    	            ll15.setVisibility(View.VISIBLE);
			    	            FillingData = true;
			    	            but_demo.setVisibility(View.VISIBLE);
								AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) but_gaDoor.getLayoutParams();
				            	p.x = p.x+AfvalParser.intToDip(ctx, 110);
				            	but_gaDoor.setLayoutParams(p);
				            }
				    	}
		    		}
	    		}
	    	}
	    });
	}
	
	/**
	 * Watches the postcode field. Shortening it below the length a lookup needs drops the loaded
	 * streets or languages, and reaching that length again starts the lookups. The length tests in
	 * onTextChanged count spaces; those in afterTextChanged do not.
	 */
	public void addChangeListenerPostcodeText(){
		EditText postcodeText = findViewById(R.id.editText1);
		
		postcodeText.addTextChangedListener(new TextWatcher() {

		      @Override
		      public void onTextChanged(CharSequence s, int start, int before, int count) {
		         // Country 1 below 4 characters: streets, languages and LangL are emptied and the
		         // street spinner returns to the placeholder, so the go button refuses the
		         // address.
		         if(s.length()<4 && countrySelected == 1 && showingStreets){
		        	streetsList.removeAll(streetsList);
		        	languagesList.removeAll(languagesList);
		        	LangL.removeAll(LangL);
		            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, waiting);
		            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		            spStreets.setAdapter(adapter);
		            showingStreets = false;
		            spStreets.setClickable(false);
		         }

		         // Exactly 4 characters in country 1 shows the progress bar and takes the snapshot
		         // that GetStreetsTask will read.
		         if (s.length()==4 && countrySelected==1){
	            	 ((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE); 
	                 actualPostcode = editText1.getText().toString().replace(" ", ""); 
	            }

		         // In country 0 the snapshot follows every change. At length 6 it is taken for any
		         // country.
		         if (s.length()==6 || countrySelected==0){
	                 actualPostcode = editText1.getText().toString().replace(" ", ""); 
	            }

		         // Country 0 below 6 characters after languages were loaded: LangL is emptied and
		         // the flag cleared, so the go button reports the missing language list until a
		         // new lookup succeeds.
		         if(s.length()<6 && countrySelected==0 && showingLanguages){
			        	LangL.removeAll(LangL);
			            showingLanguages = false;
			     }
		      }

		      @Override
		      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		      }

		      @Override
		      public void afterTextChanged(Editable e) {
		    	 // Spaces are removed first. In country 0, "1234 AB" gives "1234AB" of length 6
		    	 // and starts GetLanguagesTask. In country 1, "1000" disables the field and starts
		    	 // both lookups, whose onPostExecute methods enable it again.
		    	 String temp = e.toString().replace(" ", "");
		         if (temp.length()==4 && countrySelected==1){
		        	 editText1.setEnabled(false);
		        	 new GetLanguagesTask().execute();
	                 new GetStreetsTask().execute();
	            }
		         if ( (temp.length()==6 || temp.length()==7) && countrySelected==0){
			        	new GetLanguagesTask().execute();
		         }
		      }
		});
	}
	
	/**
	 * Watches the house-number field and fetches the additions one second after the last change.
	 * Typing "12" quickly starts one GetToevTask for "12" and none for "1".
	 */
	public void addListenerOnHuisnummerText(){
		EditText huisnummerText = findViewById(R.id.editText2);
		
		huisnummerText.addTextChangedListener(new TextWatcher(){
			
			// Each change cancels this timer and creates a new one, since a cancelled Timer cannot
			// be scheduled again.
			private Timer timer=new Timer();
			private final long DELAY = 1000; // milliseconds

		      @Override
		      public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	  	// Clearing the field resets the addition spinner to the placeholder and arms
		    	  	// initializedSpinnerToev again.
		    	  	if (s.length() < 1) {
		    	  		initializedSpinnerToev = false;
		    	  		toevList.removeAll(toevList);
		    	  		
		    	  		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, waiting2);
		    			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    			spToev.setAdapter(adapter);
		    			spToev.setClickable(false);
		    	  	} else {
		    			// Snapshot read by GetToevTask. It keeps any spaces, unlike the check made
		    			// before fetching.
		    			actualHuisnummer = editText2.getText().toString();
		    	  	}
		      }

		      @Override
		      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		      }

		      @Override
		      public void afterTextChanged(final Editable e) {
		    	  timer.cancel();
		    	  timer = new Timer();
		    	  timer.schedule(
		            new TimerTask() {
		              @Override
		              public void run() {
		            	  // Runs on the timer's thread after the delay. Input made only of spaces
		            	  // starts no fetch.
		            	  if (e.toString().replace(" ", "").length() > 0) {
				              new GetToevTask().execute();
		            	  }
		              }
		            }, 
		            DELAY
		          );
		      }
		});
	}
	
	/**
	 * Registers the demo handler. After the same network and webservice checks, it signs in with
	 * fixed demo values instead of the form, stores the address fields that the reply itself
	 * reports and starts DownloadFilesTask.
	 */
	public void addListenerOnDemoButton(){
	    but_demo = findViewById(R.id.buttonDemo);
	    but_demo.setClickable(true);
	    
		but_demo.setOnClickListener(new OnClickListener() {
	 
			@Override
			public void onClick(View arg0) {
	    		if(!checkCon(ctx)) {
					((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
					((EditText) findViewById(R.id.editText1)).setEnabled(true);
	    			
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
					TextView title = layout.findViewById(R.id.title_message);
					title.setText(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"));
					TextView txt = layout.findViewById(R.id.text_message);
					txt.setText(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
					Toast toast = new Toast(TabPostcodeSelect.this);
				    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
				    toast.setDuration(Toast.LENGTH_LONG);
				    toast.setView(layout);
				    toast.show();
				}
	    		else {
		    		if(!checkWebserviceConnectivity()) {
						((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
						((EditText) findViewById(R.id.editText1)).setEnabled(true);
		    			
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
						TextView title = layout.findViewById(R.id.title_message);
						title.setText(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"));
						TextView txt = layout.findViewById(R.id.text_message);
						txt.setText(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
						Toast toast = new Toast(TabPostcodeSelect.this);
					    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
					    toast.setDuration(Toast.LENGTH_LONG);
					    toast.setView(layout);
					    toast.show();
					}
		    		else {
			    	// The button is disabled during the request; every failure branch enables it
			    	// again.
			    	but_demo.setClickable(false);
			    	
					String data = "";
					
					try {
				        HttpClient client = new DefaultHttpClient();  
				        // No form field is used here: the postcode, house number, addition and
				        // language are constants.
				        HttpGet get = new HttpGet(Translate.getTranslation(ctx, "globalnew") + "&method=postcodecheck&postcode="+"DEMOROVA" + "&street="+""+ "&huisnummer="+"0" + "&toevoeging="+"0"+"&platform=phone&langs="+"nl"+"&mobiletype=android"+"&platform="+platform()+"&version="+ctx.getResources().getString(R.string.version)+ "&app_name="+ctx.getResources().getString(R.string.app_name).toLowerCase());  
				        ResponseHandler<String> handler = new BasicResponseHandler();  
						data = client.execute(get, handler);
					} catch (Exception e) {
						e.getMessage();
						
						LayoutInflater inflater = getLayoutInflater();
		    			View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
		    	        TextView title = layout.findViewById(R.id.title_message);
		    	        title.setText(Translate.getTranslation(ctx, "title_error_conection"));
		    	        
		    	        TextView txt = layout.findViewById(R.id.text_message);
		    	        txt.setText(Translate.getTranslation(ctx, "error_conection"));
		    	        
		    	        Toast toast = new Toast(TabPostcodeSelect.this);
		                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		                toast.setDuration(Toast.LENGTH_LONG);
		                AfvalParser.setLayoutFont(gc.fontText, title, txt);
		                toast.setView(layout);
		                toast.show();
						but_demo.setClickable(true);
						return;
					}
					
					// A "NOK" reply leaves the form as it is and shows the no-combination message.
					if(data.startsWith("NOK")){
						but_demo.setClickable(true);
						
	            		LayoutInflater inflater = getLayoutInflater();
		    			View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
		    			TextView title = layout.findViewById(R.id.title_message);
		    	        title.setText(Translate.getTranslation(ctx, "title_no_data_number_combination"));
		    	        TextView txt = layout.findViewById(R.id.text_message);
		    	        txt.setText(Translate.getTranslation(ctx, "no_data_number_combination"));
		    	        Toast toast = new Toast(TabPostcodeSelect.this);
		                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		                toast.setDuration(Toast.LENGTH_LONG);
		                AfvalParser.setLayoutFont(gc.fontText, title, txt);
		                toast.setView(layout);
		                toast.show();
		                return;
	            	}
					
					// Shown before parsing; it is closed either on a parse failure or in
					// continueNextActivity.
					pd = new ProgressDialog(TabPostcodeSelect.this);
					pd.setMessage(Translate.getTranslation(ctx, "data"));
					pd.setIndeterminate(true);
					pd.setCancelable(false);
					pd.show();
					
	                try {
	                	Gson gson = new Gson();
	                	jo = gson.fromJson(data, JsonObject.class);
	                    gc.jo = jo;
					}catch(Exception e){
						Log.d("DIFTAR", e.getMessage());
						
						LayoutInflater inflater = getLayoutInflater();
		    			View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
		    			TextView title = layout.findViewById(R.id.title_message);
		    	        title.setText(Translate.getTranslation(ctx, "title_no_data_number_combination"));
		    	        
		    	        TextView txt = layout.findViewById(R.id.text_message);
		    	        txt.setText(Translate.getTranslation(ctx, "no_data_number_combination"));
		    	        
		    	        Toast toast = new Toast(TabPostcodeSelect.this);
		                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		                toast.setDuration(Toast.LENGTH_LONG);
		                AfvalParser.setLayoutFont(gc.fontText, title, txt);
		                toast.setView(layout);
		                toast.show();
						but_demo.setClickable(true);
						
						if(pd != null) pd.dismiss();
						
						return;
					}
	                
					//ALWAYS PUT IN SHARED THE LAST LOGGED DATA
	    			SharedPreferences.Editor store = settings.edit();
	    			// Everything in "httpcontent" is cleared. The address is taken from the
	    			// reply's info section so the silent sign-in in onCreate can repeat it, with
	    			// "nl" as the language and 2 for numberPickUpDays.
	    			store.clear();
					store.putString("jsonobject", data);
					store.putString("postcode", jo.getData().getInfo().getPostcode());
					store.putString("huisnummer", jo.getData().getInfo().getHuisnummer());
					store.putString("street", jo.getData().getInfo().getStreet());
					store.putString("toevoeging", jo.getData().getInfo().getLetter());
					store.putString("langs", "nl");
					store.putInt("numberPickUpDays", 2);
					store.commit();
					
					new DownloadFilesTask().execute();
		    		}
				}
	    	}
	    });
	}
	
	/**
	 * Every country selection, including the one triggered by setSelection at the end, does the
	 * same reset. It clears both text fields and the street and addition lists, puts placeholders
	 * in both spinners and hides the street and house-number rows. The chosen position then
	 * decides which rows return and which postcode length applies.
	 */
	public void addListenerSpinnerCountry(){
		final Spinner spinner = findViewById(R.id.spinnerCountry);
	    spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

	        public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long id) {

			    	((EditText) findViewById(R.id.editText1)).setText("");
			    	((EditText) findViewById(R.id.editText2)).setText("");

			    	streetsList.removeAll(streetsList);
			    	
			    	toevList.removeAll(toevList);
			    	
			    	MySpinnerAdapter adapter2 = new MySpinnerAdapter(getApplicationContext(), R.layout.spinnercustomtextview, waiting);
			    	adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			        spStreets.setAdapter(adapter2);
			        spStreets.setClickable(false);
			        
			        MySpinnerAdapter adapter3 = new MySpinnerAdapter(getApplicationContext(), R.layout.spinnercustomtextview, waiting2);
		    		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			        spToev.setAdapter(adapter3);
			        spToev.setClickable(false);
			        
			        LinearLayout ll3 = findViewById(R.id.linearStreet);
				    AbsoluteLayout.LayoutParams p3 = (AbsoluteLayout.LayoutParams) ll3.getLayoutParams();
				    ll3.setLayoutParams(p3);
	            	ll3.setVisibility(View.INVISIBLE);
			        
			        // The house-number row is first moved back by the amount remembered from the
			        // last selection. The LayoutParams object is changed in place.
			        LinearLayout ll = findViewById(R.id.linearHuisToev);
				    AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) ll.getLayoutParams();
				    ll.setLayoutParams(p);
				    p.y += offsetYMemory;
				    offsetYMemory = 0;
	            	ll.setVisibility(View.INVISIBLE);

	            	switch (pos) {
				    	case 0:{
				    		countrySelected = 0;
				    		editText1.setFilters(filters7);
				    		LinearLayout ll2 = findViewById(R.id.linearHuisToev);
						    AbsoluteLayout.LayoutParams p2 = (AbsoluteLayout.LayoutParams) ll2.getLayoutParams();
			            	// Country 0 has no street row, so the house-number row moves up by
			            	// offsetY and the amount is remembered. With offsetY at 100 px and the
			            	// row at y: selecting 0 gives y-100, then 1 gives y, then 0 again
			            	// gives y-100, so the row never drifts.
			            	p2.y -= offsetY;
			            	offsetYMemory = offsetY;
			            	ll2.setLayoutParams(p2);
			            	ll2.setVisibility(View.VISIBLE);
			            	break;
				    	}
				    	case 1:{
				    		countrySelected = 1;
				    		// Country 1 keeps the row in place and shows the street row above it.
				    		editText1.setFilters(filters4);
				    		LinearLayout ll2 = findViewById(R.id.linearStreet);
				    		ll2.setVisibility(View.VISIBLE);
				    		
				    		LinearLayout ll4 = findViewById(R.id.linearHuisToev);
				    		ll4.setVisibility(View.VISIBLE);
				    		break;
				    	}
	            	}
	        }
	        
	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	        }
	    });
		// Selects the position chosen from the locale, and the listener above then runs for that
		// position.
		spinner.setSelection(countrySelected);
	}
	
	/**
	 * Once streets are loaded, picking one moves focus to the house-number field and asks for the
	 * soft keyboard.
	 */
	public void addListenerSpinnerStreet(){
	    spStreets = findViewById(R.id.spinnerStreet);
	    spStreets.setOnItemSelectedListener(new OnItemSelectedListener() {
	 
			 public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long id) {

				 if(showingStreets){
	            	InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		            inputMethodManager.showSoftInput(editText2, InputMethodManager.SHOW_IMPLICIT);
		    		editText2.requestFocus();
	            }
			 }
		  
			 @Override
			 public void onNothingSelected(AdapterView<?> arg0) {
			 }
		});
	}
	
	/**
	 * Tapping a different language row dims the previously highlighted row, makes the tapped one
	 * fully opaque and stores its position for the final go click.
	 */
	private void addListenerOnListView() {
		lv = findViewById(R.id.lvLangugages);
		
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if(position != languageSelected){
					// getChildAt counts only the rows currently laid out. When that index has no
					// view, v is null and only the new row changes.
					View v = parent.getChildAt(languageSelected);
					
					if(v != null){
						TextView textView = v.findViewById(R.id.textViewLang);
						ImageView iv = v.findViewById(R.id.iconLang);

						// In integer arithmetic 30 * 255 / 100 is 76, and 100 * 255 / 100 is 255,
						// fully opaque.
						iv.setAlpha(30 * 255 / 100);
						textView.setTextColor(textView.getTextColors().withAlpha(30 * 255 / 100));
					}

					TextView textView2 = view.findViewById(R.id.textViewLang);
					ImageView iv2 = view.findViewById(R.id.iconLang);
					textView2.setTextColor(textView2.getTextColors().withAlpha(100 * 255 / 100));
					iv2.setAlpha(100 * 255 / 100);
					
					languageSelected = position;
					
			        lv.setSelection(position);
				}
			}
		});
	}
	
	/**
	 * Picking an addition acts as a go click, except for the first event after each new adapter,
	 * which the spinner fires on its own.
	 */
	public void addListenerSpinnerToev(){
		spToev.setOnItemSelectedListener(new OnItemSelectedListener() {

	        public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long id) {
	        	//PREVENT A CALL EVERY TIME THE ACTIVITY IS ENTERED
	        	if (!initializedSpinnerToev) {
	        		// GetToevTask and the house-number watcher reset the flag before setting an
	        		// adapter, so the automatic first selection only arms it.
	        		initializedSpinnerToev = true;
	        	} else {
	        		but_gaDoor.performClick();
	        	}
	        }
	        
	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	        }
	    });
	}
	
	/**
	 * Moves the absolutely placed views left by a shift computed from the screen width in dp. It
	 * then sets the starting visibility of the street and house-number rows from this.country.
	 */
	public void fixPositioning(){
		int width = 0;
		DisplayMetrics metrics;
	    metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    // Example: 1600 px at density 2 gives 800 dp, so width is (1280 - 800) / 2 = 240 dp and
	    // toWidth is 480 px. A screen wider than 1280 dp gives a negative shift, which moves the
	    // views right.
	    int widthDp = (int) (metrics.widthPixels / metrics.density);
		width = (1280-widthDp)/2;
        int toWidth = (int) (width*metrics.density);
        
        ImageView iv2 = findViewById(R.id.imageView2);
    	AbsoluteLayout.LayoutParams p1 = (AbsoluteLayout.LayoutParams) iv2.getLayoutParams();
    	p1.x=p1.x-toWidth;
    	iv2.setLayoutParams(p1);
    	
        ImageView iv3 = findViewById(R.id.imageView3);
    	AbsoluteLayout.LayoutParams p2 = (AbsoluteLayout.LayoutParams) iv3.getLayoutParams();
    	p2.x=p2.x-toWidth;
    	iv3.setLayoutParams(p2);
    	
    	Button b1 = findViewById(R.id.buttonDemo);
    	AbsoluteLayout.LayoutParams p3 = (AbsoluteLayout.LayoutParams) b1.getLayoutParams();
    	p3.x=p3.x-toWidth;
    	b1.setLayoutParams(p3);
    	
    	Button b2 = findViewById(R.id.button1);
    	AbsoluteLayout.LayoutParams p10 = (AbsoluteLayout.LayoutParams) b2.getLayoutParams();
    	p10.x=p10.x-toWidth;
    	b2.setLayoutParams(p10);
    	
    	LinearLayout l1 = findViewById(R.id.linearPrivacy);
    	AbsoluteLayout.LayoutParams p4 = (AbsoluteLayout.LayoutParams) l1.getLayoutParams();
    	p4.x=p4.x-toWidth;
    	l1.setLayoutParams(p4);
    	
    	LinearLayout l2 = findViewById(R.id.linearLand);
    	AbsoluteLayout.LayoutParams p5 = (AbsoluteLayout.LayoutParams) l2.getLayoutParams();
    	p5.x=p5.x-toWidth;
    	l2.setLayoutParams(p5);
    	
    	LinearLayout l3 = findViewById(R.id.linearPostcode);
    	AbsoluteLayout.LayoutParams p6 = (AbsoluteLayout.LayoutParams) l3.getLayoutParams();
    	p6.x=p6.x-toWidth;
    	l3.setLayoutParams(p6);
    	
    	LinearLayout l4 = findViewById(R.id.llLanguages);
    	AbsoluteLayout.LayoutParams p7 = (AbsoluteLayout.LayoutParams) l4.getLayoutParams();
    	p7.x=p7.x-toWidth;
    	l4.setLayoutParams(p7);
    	
    	// The progress bar starts hidden; the postcode watcher shows it.
    	ProgressBar pb = findViewById(R.id.progressBar1);
		pb.setVisibility(View.INVISIBLE);
    	
    	// Every country shifts both rows. Country 0 hides the street row, and country 2 hides
    	// both.
    	switch(this.country){
    	case 0:{
    		LinearLayout l5 = findViewById(R.id.linearStreet);
	    	AbsoluteLayout.LayoutParams p8 = (AbsoluteLayout.LayoutParams) l5.getLayoutParams();
	    	p8.x=p8.x-toWidth;
	    	l5.setLayoutParams(p8);
	    	l5.setVisibility(View.INVISIBLE);
	    	
    		LinearLayout l6 = findViewById(R.id.linearHuisToev);
	    	AbsoluteLayout.LayoutParams p9 = (AbsoluteLayout.LayoutParams) l6.getLayoutParams();
	    	p9.x=p9.x-toWidth;
	    	l6.setLayoutParams(p9);
    		break;
    	}
    	case 1:{
    		LinearLayout l5 = findViewById(R.id.linearStreet);
	    	AbsoluteLayout.LayoutParams p8 = (AbsoluteLayout.LayoutParams) l5.getLayoutParams();
	    	p8.x=p8.x-toWidth;
	    	l5.setLayoutParams(p8);
	    	
    		LinearLayout l6 = findViewById(R.id.linearHuisToev);
	    	AbsoluteLayout.LayoutParams p9 = (AbsoluteLayout.LayoutParams) l6.getLayoutParams();
	    	p9.x=p9.x-toWidth;
	    	l6.setLayoutParams(p9);
    		break;
    	}
    	case 2:{
    		LinearLayout l5 = findViewById(R.id.linearStreet);
	    	AbsoluteLayout.LayoutParams p8 = (AbsoluteLayout.LayoutParams) l5.getLayoutParams();
	    	p8.x=p8.x-toWidth;
	    	l5.setLayoutParams(p8);
	    	l5.setVisibility(View.INVISIBLE);
	    	
    		LinearLayout l6 = findViewById(R.id.linearHuisToev);
	    	AbsoluteLayout.LayoutParams p9 = (AbsoluteLayout.LayoutParams) l6.getLayoutParams();
	    	p9.x=p9.x-toWidth;
	    	l6.setLayoutParams(p9);
	    	l6.setVisibility(View.INVISIBLE);
    		break;
    	}
    	}
    	
	}
	
	/**
	 * The rounded ratios of height and width to their targets are taken, and the smaller one is used.
	 * Example: a height of 1000 and width of 600 against 100x100 give round(10.0)=10 and
	 * round(6.0)=6, so 6. The result is 1 when neither side exceeds its target. It can be 0 when
	 * one side exceeds its target while the other is under half of its own: height 200 and width 4
	 * against 10x10 give 20 and 0.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
	
	/**
	 * Decodes a resource in two passes. The first reads only the size; the second decodes with the
	 * sample size that calculateInSampleSize derives from it.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decoder fills outWidth and outHeight and returns no
        // bitmap, so the image is not held at full size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
	
	/**
	 * Prepares the shared drawables and fonts for the form. It is called only on the form path of
	 * onCreate.
	 */
	private void initializeDrawables() {		
		// A Boolean that is still null stays null; an existing value is reset to false.
		if(gc.initialized != null){
			gc.initialized = false;
		}
		
		// The backgrounds are decoded against 10x10 and the tip frame against 100x100, so large
		// images get a high sample size.
		int reqWidth = 10;
        int reqHeight = 10;
        
        int reqWidth2 = 100;
        int reqHeight2 = 100;
        
        //HOME
        gc.bg_login = new BitmapDrawable(decodeSampledBitmapFromResource(this.getResources(), R.drawable.background, reqWidth, reqHeight));
        gc.login_content = new BitmapDrawable(decodeSampledBitmapFromResource(this.getResources(), R.drawable.login_content_background, reqWidth, reqHeight));
        gc.tip_background = new BitmapDrawable(decodeSampledBitmapFromResource(this.getResources(), R.drawable.afvalwijzerapptipskader, reqWidth2, reqHeight2));
		
		//FONTS
		gc.fontNormal = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        // These fonts are stored on the application object, so screens that follow can use them
        // without loading the assets again.
        gc.fontBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        gc.robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        gc.robotoMed = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        gc.robotoReg = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        gc.robotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        gc.afvalwijzerIcons = Typeface.createFromAsset(getAssets(), "fonts/afvalwijzer-icons.ttf");
        gc.afvalwijzer = Typeface.createFromAsset(getAssets(), "fonts/Afvalwijzer.ttf");
        
        gc.fontTitle = Typeface.createFromAsset(getAssets(), "fonts/CreteRound-Regular.ttf");
        gc.fontSubtitle = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        gc.fontText = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        gc.fontButton = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
	}
	
	/**
	 * Returns true only when an active network exists and reports itself both connected and
	 * available. It says nothing about reaching the server, which checkWebserviceConnectivity
	 * tests.
	 */
	public boolean checkCon(){
		ConnectivityManager connMgr = ((ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		if (netInfo == null){
			return false;
		}
		if (!netInfo.isConnected()) {
			return false;
		}
		if (!netInfo.isAvailable()) {
			return false;
			}
	    else {
	    	return true;
	    }
	}
	
	/**
	 * Repeats the last sign-in with the cached address, synchronously on the main thread from
	 * onCreate. On success it rewrites the preferences and starts DownloadFilesTask with
	 * internalLogin still true, so onCreate skips the form. Any failure sets internalLogin to
	 * false and shows a message.
	 */
	public void internalLogin() {
    	String data = "";
    	
    	try {
	        HttpClient client = new DefaultHttpClient();  
	        // The address is encoded as the form's request encodes it; only the street is trimmed.
	        HttpGet get = new HttpGet(Translate.getTranslation(ctx, "globalnew") + "&method=postcodecheck&postcode="+cachePostcode + "&street="+URLEncoder.encode(cacheStreet.trim().replace("+", " ")) + "&huisnummer="+URLEncoder.encode(cacheHuisnr) + "&toevoeging="+URLEncoder.encode(cacheToev)+"&platform=phone&langs="+cacheLang+"&mobiletype=android"+"&platform="+platform()+"&version="+ctx.getResources().getString(R.string.version)+ "&app_name="+ctx.getResources().getString(R.string.app_name).toLowerCase());  
	        ResponseHandler<String> handler = new BasicResponseHandler();  
			data = client.execute(get, handler);
		} catch (final Exception e) {
			// After this message, onCreate builds the form because the flag is false.
			internalLogin = false;
			
			e.getMessage();
			
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
			TextView title = layout.findViewById(R.id.title_message);
	        title.setText(Translate.getTranslation(ctx, "title_error_conection"));
	        
	        TextView txt = layout.findViewById(R.id.text_message);
	        txt.setText(Translate.getTranslation(ctx, "error_conection"));
	        
	        Toast toast = new Toast(TabPostcodeSelect.this);
	        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
	        toast.setDuration(Toast.LENGTH_LONG);
	        AfvalParser.setLayoutFont(gc.fontText, title, txt);
	        toast.setView(layout);
	        toast.show();
			but_gaDoor.setClickable(true);
			but_demo.setVisibility(View.VISIBLE);
			return;
		}
    	// "NOK" means the cached address is no longer known, so the user gets the form.
    	if(data.startsWith("NOK")){
    		internalLogin = false;
			but_gaDoor.setClickable(true);
    		
    		LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
			TextView title = layout.findViewById(R.id.title_message);
	        title.setText(Translate.getTranslation(ctx, "title_no_data_number_combination"));
	        TextView txt = layout.findViewById(R.id.text_message);
	        txt.setText(Translate.getTranslation(ctx, "no_data_number_combination"));
	        Toast toast = new Toast(TabPostcodeSelect.this);
	        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
	        toast.setDuration(Toast.LENGTH_LONG);
	        AfvalParser.setLayoutFont(gc.fontText, title, txt);
	        toast.setView(layout);
	        toast.show();
        }else{
        	pd = new ProgressDialog(this);
			pd.setMessage(Translate.getTranslation(ctx, "data"));
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			pd.show();
			
			JsonObject jo = null;
			
            try {
            	Gson gson = new Gson();
            	jo = gson.fromJson(data, JsonObject.class);
            	// Unlike the go click, this path also sets the field jo.
            	this.jo = jo;
            	gc.jo = jo;
			}catch(Exception e){
				LayoutInflater inflater = getLayoutInflater();
    			View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));
    			TextView title = layout.findViewById(R.id.title_message);
    	        title.setText(Translate.getTranslation(ctx, "title_no_data_number_combination"));
    	        TextView txt = layout.findViewById(R.id.text_message);
    	        txt.setText(Translate.getTranslation(ctx, "no_data_number_combination"));
    	        Toast toast = new Toast(TabPostcodeSelect.this);
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                AfvalParser.setLayoutFont(gc.fontText, title, txt);
                toast.setView(layout);
                toast.show();
				internalLogin = false;
				if(pd != null) pd.dismiss();
				but_gaDoor.setClickable(true);
				
				return;
			}
			
			SharedPreferences.Editor store = settings.edit();
			// The cached values are written back trimmed, with 2 for numberPickUpDays.
			store.clear();
			store.putString("jsonobject", data);
			store.putString("postcode", cachePostcode);
			store.putString("huisnummer", cacheHuisnr.trim());
			store.putString("street", cacheStreet.trim());
			store.putString("toevoeging", cacheToev.trim());
			store.putString("langs", cacheLang);
			store.putInt("numberPickUpDays", 2);
			store.commit();
			
			new DownloadFilesTask().execute();
        }
	}
	
	/**
	 * Reads the last stored address; each missing key becomes "".
	 */
	public void loadUserDataFromCache(){
		//Get preferences
		SharedPreferences prefs = getSharedPreferences("httpcontent", 0);
    	cachePostcode = prefs.getString("postcode", "");
		cacheStreet = prefs.getString("street", "");
		cacheHuisnr = prefs.getString("huisnummer", "");
		cacheToev = prefs.getString("toevoeging", "");
		cacheLang = prefs.getString("langs", "");
		Log.d("SAVED ", cachePostcode + " " + cacheStreet + " " + cacheHuisnr + " " + cacheToev + " " + cacheLang);
	}
	
	/**
	 * Refreshes icons through HttpSpul off the main thread, then shows a dialog that cannot be
	 * cancelled. Its yes button is the only route from a server sign-in to the home screen.
	 */
	public class DownloadFilesTask extends AsyncTask < Void , Void , Void > {
	     protected Void doInBackground(Void...arg0) {
	    	 HttpSpul spul = new HttpSpul(Translate.getTranslation(ctx, "globalnew"));
	    	 spul.updateIcons(TabPostcodeSelect.this);
	    	 return null;
	     }
	     
	     @Override
	 	protected void onPostExecute(Void result) { 
	         AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.Base_Theme_AppCompat_Light_Dialog);
			 builder.setCancelable(false);
			 builder.setTitle(getString(R.string.PERMISSION_TITLE));
			 builder.setMessage(getString(R.string.PERMISSION_LOCAL_STORAGE));
			 builder.setPositiveButton(android.R.string.yes,
			         new DialogInterface.OnClickListener() {
			             public void onClick(DialogInterface dialog, int which) {
							 continueNextActivity();
			             }
			         });
			 AlertDialog alert = builder.create();
			 alert.show();
	     }
	}
	
	/** The platform sent to the server; the phone sign-in overrides it. */
	protected String platform() {
		return "tablet";
	}

	/** The screen that follows the sign-in; the phone sign-in overrides it. */
	protected Class<?> homeActivity() {
		return TabMain.class;
	}

	/**
	 * Closes the progress dialog left open by the sign-in path, opens homeActivity() and finishes.
	 * The slide transition is set last so it applies to that switch.
	 */
	public void continueNextActivity() {
		if(pd!=null)pd.dismiss();
        startActivity(new Intent(TabPostcodeSelect.this,homeActivity()));
        finish();
		runFadeOutAnimation();
	}
	
	/**
	 * Fetches the streets for the 4-character postcode in actualPostcode. A non-empty list fills
	 * the street spinner and opens it; otherwise the message depends on connectionOk and a
	 * webservice probe.
	 */
	public class GetStreetsTask extends AsyncTask < Void , Void , Void > {
	     protected Void doInBackground(Void...arg0) {
	    	 try{
		    	 HttpSpul spul = new HttpSpul(Translate.getTranslation(ctx, "globalnew"));
		    	 StreetList streets = new StreetList();
		    	 String s = spul.getStreetsJson(getApplicationContext(), actualPostcode);
		    	 // An empty reply leaves streetsList and connectionOk untouched, so onPostExecute
		    	 // sees whatever they held before.
		    	 if(s.length() > 0){
			    	 connectionOk = true;
			    	 Gson gson = new Gson();
						streets = gson.fromJson(s, StreetList.class);
						streetsList = streets.getData();
			    	 connectionOk = true;
		    	 }
	    	 }catch(Exception e){
	    		 connectionOk = false;
	    	 }
			 return null;
	     }
	     
	     @Override
	 	 protected void onPostExecute(Void result) {       
	         if(streetsList.size() > 0){
	        	 ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, streetsList);
		         adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		         MySpinnerAdapter adapter3 = new MySpinnerAdapter(getApplicationContext(), R.layout.spinnercustomtextview, streetsList);
			    	adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		         spStreets.setAdapter(adapter3);
		         ProgressBar pb = findViewById(R.id.progressBar1); 
	             pb.setVisibility(View.INVISIBLE); 
	             editText1.setEnabled(true);
	             showingStreets = true;
	             spStreets.setClickable(true);
	             // The list opens by itself so the user can pick a street at once. That selection
	             // then moves focus to the house number.
	             spStreets.performClick();
	         }else{
	        	 // connectionOk true here means a reply arrived without streets. The probe then
	        	 // tells a failing webservice apart from a postcode that has no streets.
	        	 if(connectionOk){
	        		 if(!checkWebserviceConnectivity()) {
    					((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
    					((EditText) findViewById(R.id.editText1)).setEnabled(true);
    	    			
    					LayoutInflater inflater = getLayoutInflater();
    					View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
    					TextView title = layout.findViewById(R.id.title_message);
    					title.setText(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"));
    					TextView txt = layout.findViewById(R.id.text_message);
    					txt.setText(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
    					Toast toast = new Toast(TabPostcodeSelect.this);
    				    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
    				    toast.setDuration(Toast.LENGTH_SHORT);
    				    toast.setView(layout);
    				    toast.show();
    				} else {
			           ((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
			           ((EditText) findViewById(R.id.editText1)).setEnabled(true);
		        	 
			           LayoutInflater inflater = getLayoutInflater();
					   View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
					   TextView title = layout.findViewById(R.id.title_message);
					   title.setText(Translate.getTranslation(ctx,"title_no_data_number_combination"));
					   TextView txt = layout.findViewById(R.id.text_message);
					   txt.setText(Translate.getTranslation(ctx,"no_streets"));
					   Toast toast = new Toast(TabPostcodeSelect.this);
					   toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
					   toast.setDuration(Toast.LENGTH_LONG);
					   toast.setView(layout);
					   toast.show();
    				}
	           }else{
	        	   ((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
    			   ((EditText) findViewById(R.id.editText1)).setEnabled(true);
    			   LayoutInflater inflater = getLayoutInflater();
    			   View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
    			   TextView title = layout.findViewById(R.id.title_message);
    			   title.setText(Translate.getTranslation(ctx,"ERROR_NO_CONNECTION_TITLE"));
    			   TextView txt = layout.findViewById(R.id.text_message);
    			   txt.setText(Translate.getTranslation(ctx,"ERROR_NO_CONNECTION_TEXT"));
    			   Toast toast = new Toast(TabPostcodeSelect.this);
   				   toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
   				   toast.setDuration(Toast.LENGTH_LONG);
   				   toast.setView(layout);
   				   toast.show();
	           }
	           // Cleared so the next task starts from false.
	           connectionOk = false;
	         }
	     }
	}
	
	/**
	 * Loads the language choices for the postcode in the field, with spaces removed. onPostExecute
	 * swaps them into LangL, resets the highlight to row 0 and enables the first stage of the go
	 * button.
	 */
	public class GetLanguagesTask extends AsyncTask < Void , Void , Void > {
	     private ArrayList<LanguagesEntry> loaded;
	     protected Void doInBackground(Void...arg0) {
	    	 // The list is built apart from LangL, which is replaced in onPostExecute. An empty
	    	 // list counts as a failure: connectionOk becomes false and the no-connection message
	    	 // is shown.
	    	 loaded = new ArrayList<LanguagesEntry>();
	    	 String data = "";
	    	 
	    	 try{
	    		HttpClient client = new DefaultHttpClient();
		        // Reads the field itself rather than the actualPostcode snapshot.
		        HttpGet get = new HttpGet(Translate.getTranslation(ctx, "globalnew") + "&method=languagesList&postcode="+editText1.getText().toString().replace(" ", "").trim());  
		        ResponseHandler<String> handler = new BasicResponseHandler();  
				data = client.execute(get, handler);
				
				Gson gson = new Gson();
				Languages languages;
				languages = gson.fromJson(data, Languages.class);
				List<LanguagesEntry> lang = languages.getData();

				loaded.clear();
				Iterator<LanguagesEntry> i = lang.iterator();
				while (i.hasNext()) {
					LanguagesEntry entry = i.next();
					loaded.add(entry);
				}
	    		
	    		if(loaded.size() == 0){
	    		   connectionOk = false;
	    		}else{
	    		   connectionOk = true;
	    		}
	    	 }catch(Exception e){
	    		 connectionOk = false;
	    		 System.out.println("Error!");
	    	 }
	    	 
	    	 return null;
	     }
	     
	     @Override
	 	 protected void onPostExecute(Void result) {
	         // LangL is replaced even when the new list is empty, so an earlier list never
	         // survives a failed lookup.
	         LangL = loaded;
	         if(LangL.size() > 0){
				 ProgressBar pb = findViewById(R.id.progressBar1); 
				 pb.setVisibility(View.INVISIBLE); 
				 editText1.setEnabled(true);
				 
				 LanguagesAdapter dataAdapter = new LanguagesAdapter(ctx, R.layout.cell_language_row, LangL);
				 lv.setAdapter(dataAdapter);
				 lv.setClickable(true);
				 lv.setSelection(0);
				 languageSelected = 0;
				 showingLanguages = true;
	         }else{
	        	 if(connectionOk){
	        		 if(!checkWebserviceConnectivity()) {
    					((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
    					((EditText) findViewById(R.id.editText1)).setEnabled(true);
    	    			
    					LayoutInflater inflater = getLayoutInflater();
    					View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
    					TextView title = layout.findViewById(R.id.title_message);
    					title.setText(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"));
    					TextView txt = layout.findViewById(R.id.text_message);
    					txt.setText(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
    					Toast toast = new Toast(TabPostcodeSelect.this);
    				    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
    				    toast.setDuration(Toast.LENGTH_SHORT);
    				    toast.setView(layout);
    				    toast.show();
    				} else {
			           ((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
			           ((EditText) findViewById(R.id.editText1)).setEnabled(true);
    				}
	           }else{
	        	   ((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
    			   ((EditText) findViewById(R.id.editText1)).setEnabled(true);
    			   LayoutInflater inflater = getLayoutInflater();
    			   View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
    			   TextView title = layout.findViewById(R.id.title_message);
    			   title.setText(Translate.getTranslation(ctx,"ERROR_NO_CONNECTION_TITLE"));
    			   TextView txt = layout.findViewById(R.id.text_message);
    			   txt.setText(Translate.getTranslation(ctx,"ERROR_NO_CONNECTION_TEXT"));
    			   Toast toast = new Toast(TabPostcodeSelect.this);
   				   toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
   				   toast.setDuration(Toast.LENGTH_LONG);
   				   toast.setView(layout);
   				   toast.show();
	           }
	           // With showingLanguages false, the go button reports the missing list until a new
	           // lookup succeeds.
	           showingLanguages = false;
	           connectionOk = false;
	         }
	     }
	}
	
	/**
	 * Fetches the additions for actualPostcode and actualHuisnummer. A non-empty list fills the
	 * addition spinner and hides the keyboard and any earlier "no addition" message. An empty or
	 * failed fetch shows a message chosen by connectionOk and a webservice probe.
	 */
	public class GetToevTask extends AsyncTask < Void , Void , Void > {
	     protected Void doInBackground(Void...arg0) {
	    	 try{
	    		 HttpSpul spul = new HttpSpul(Translate.getTranslation(ctx, "globalnew"));
	    		 ToevList toevs = new ToevList();
		    	 String toevJson = spul.getToevJson(getApplicationContext(), actualPostcode, actualHuisnummer);
		    	 Gson gson = new Gson();
		    	 
		    	 toevs = gson.fromJson(toevJson, ToevList.class);
		    	 toevList = toevs.getData();
		    	 connectionOk = true;
	    	 }catch(Exception e){
	    	 	connectionOk = false;
	    	 }
	    	
			 return null;
	     }
	     
	     @Override
	 	 protected void onPostExecute(Void result) {
	         if(toevList.size() > 0){
	        	 // A prompt entry from "waitingphone" goes first when there are several additions
	        	 // and the first is not empty: ["A", "B"] becomes [prompt, "A", "B"], while ["",
	        	 // "A"] and ["A"] stay as they are. The spinner's automatic first selection then
	        	 // lands on the prompt or the only choice.
	        	 if(toevList.size() != 1 && (!toevList.get(0).isEmpty())) toevList.add(0, Translate.getTranslation(ctx, "waitingphone"));
	        	 
	        	 // Arms the swallowing of that automatic selection before the adapter is set.
	        	 initializedSpinnerToev = false;
	        	 
	        	 MySpinnerAdapter adapter3 = new MySpinnerAdapter(ctx, R.layout.spinnercustomtextview, toevList);
			    	adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		         spToev.setAdapter(adapter3);
		         
		         ProgressBar pb = ctx.findViewById(R.id.progressBar2); 
	             pb.setVisibility(View.GONE); 
	            
	             InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
				 
				 if (toevToast!=null) {
					 if(toevToast.getView().isShown()) toevToast.cancel();
				 }
				 
	             spToev.setClickable(true);
	         }else{
	            if(connectionOk){
	            	if(!checkWebserviceConnectivity()) {
	            		ProgressBar pb = ctx.findViewById(R.id.progressBar2); 
	                	pb.setVisibility(View.GONE);
						
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
						TextView title = layout.findViewById(R.id.title_message);
						title.setText(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"));
						TextView txt = layout.findViewById(R.id.text_message);
						txt.setText(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
						Toast toast = new Toast(TabPostcodeSelect.this);
					    toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
					    toast.setDuration(Toast.LENGTH_SHORT);
					    toast.setView(layout);
					    toast.show();
					} else {
		         		((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
						
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
						TextView title = layout.findViewById(R.id.title_message);
						title.setText(Translate.getTranslation(ctx, "title_no_data_number_combination"));
						TextView txt = layout.findViewById(R.id.text_message);
						txt.setText(Translate.getTranslation(ctx, "no_toev"));
						
						toevToast = new Toast(ctx);
						toevToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
						toevToast.setDuration(Toast.LENGTH_LONG);
						AfvalParser.setLayoutFont(gc.fontText, title, txt);
						toevToast.setView(layout);
						toevToast.show();
						
						// With no addition for this number, the spinner returns to the placeholder
						// and cannot be opened.
						initializedSpinnerToev = false;
						
						ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, waiting2);
					    adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					    spToev.setAdapter(adapter3);
					    spToev.setClickable(false);

					}
	             }else{
	            	 ProgressBar pb = ctx.findViewById(R.id.progressBar2); 
	                 pb.setVisibility(View.GONE); 
	            	
	            	 LayoutInflater inflater = getLayoutInflater();
	             	 View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
	             	 TextView title = layout.findViewById(R.id.title_message);
	             	 title.setText(Translate.getTranslation(ctx,"ERROR_NO_CONNECTION_TITLE"));
	             	 TextView txt = layout.findViewById(R.id.text_message);
	             	 txt.setText(Translate.getTranslation(ctx,"ERROR_NO_CONNECTION_TEXT"));
	             	 Toast toast = new Toast(TabPostcodeSelect.this);
					 toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
					 toast.setDuration(Toast.LENGTH_LONG);
					 toast.setView(layout);
					 toast.show();
	             }
	             // Cleared so the next task starts from false.
	             connectionOk = false;
	         }
	     }
	}
	
	/**
	 * Builds the language rows. Each row shows the entry's name in gc.fontButton and the drawable
	 * named after the entry's language code, looked up in the package's resources. Row 0 starts
	 * fully opaque and the rest at alpha 76, matching languageSelected 0 after a load.
	 */
	public class LanguagesAdapter extends ArrayAdapter<LanguagesEntry> {
		private ArrayList<LanguagesEntry> items;
		private Activity activity;

		public LanguagesAdapter(Activity _activity,int textViewResourceId, ArrayList<LanguagesEntry> items) {
			super(_activity, textViewResourceId, items);
			this.items = items;
			this.activity = _activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			Log.d("LIST", "Position " + position);
			// Recycled rows are filled again, which is why the alpha is set for every position.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.cell_language_row, null);
			}
			LanguagesEntry lang = items.get(position);
			
			if (lang != null) {
				final TextView languageName = v.findViewById(R.id.textViewLang);
				ImageView languageIcon = v.findViewById(R.id.iconLang);
				String langName = lang.getName();

				if (languageName != null) {
					languageName.setText(langName);
					AfvalParser.setLayoutFont(gc.fontButton, languageName);
				}
				if(languageIcon != null){
					// getIdentifier returns 0 when no drawable has that name.
					int identifier = getResources().getIdentifier(lang.getlang(), "drawable", "nl.rentara.mip.android");
					languageIcon.setImageResource(identifier);
				}
				
				typesList.add(v);
				SharedPreferences prefs = TabPostcodeSelect.this.getSharedPreferences("httpcontent", 0);
				int id = prefs.getInt("row"+position, 0);
				
				// only the first language starts fully opaque
				if(position == 0){
					languageName.setTextColor(languageName.getTextColors().withAlpha(100*255/100));
					languageIcon.setAlpha(100*255/100);
				}else{
					languageName.setTextColor(languageName.getTextColors().withAlpha(30*255/100));
					languageIcon.setAlpha(30*255/100);
				}
			}
			return v;
		}
	}
	
	/**
	 * Spinner adapter that draws both the closed spinner and its dropdown rows in gc.fontText at
	 * 18 sp.
	 */
	private class MySpinnerAdapter extends ArrayAdapter<String>
    {
       public MySpinnerAdapter(Context context, int textViewResourceId,  String[] objects) { 
          super(context, textViewResourceId, objects);
       }
       
       public MySpinnerAdapter(Context context, int textViewResourceId,  ArrayList<String> objects) {
           super(context, textViewResourceId, objects);
        }
        
        /**
         * The font and size are applied on every call, because the superclass may hand back a
         * recycled TextView.
         */
        @Override
        public TextView getView(int position, View convertView, ViewGroup parent)
        {
            TextView tv = (TextView) super.getView(position,convertView,parent);
 
            // Set the typeface/font for the currently selected item
            AfvalParser.setLayoutFont(gc.fontText, tv);
            tv.setTextSize(18);
 
            return tv;
        }
 
        @Override
        public TextView getDropDownView(int position, View convertView, ViewGroup parent)
        {
            // Cast the drop down items (popup items) as text view
            TextView tv = (TextView) super.getDropDownView(position,convertView,parent);
 
            // Set the typeface/font for the drop down item
            AfvalParser.setLayoutFont(gc.fontText, tv);
            tv.setTextSize(18);
            // Dropdown rows get 10 dp of padding on the left, top and bottom, and none on the
            // right.
            tv.setPadding(AfvalParser.intToDip(ctx, 10), AfvalParser.intToDip(ctx, 10), 0, AfvalParser.intToDip(ctx, 10));
 
            return tv;
        }
    }
	
	/**
	 * Same test as checkCon(), run on the given context instead of ctx.
	 */
	public boolean checkCon(Context ctx){
		ConnectivityManager connMgr = ((ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		if (netInfo == null){
			return false;
		}
		if (!netInfo.isConnected()) {
			return false;
		}
		if (!netInfo.isAvailable()) {
			return false;
			}
	    else {
	    	return true;
	    }
	}
	
	/**
	 * Sends a GET to the string looked up under "globaltest" and returns true only when the body
	 * is "YES", ignoring case. Any exception gives false, including an error status that
	 * BasicResponseHandler turns into an exception.
	 */
	public boolean checkWebserviceConnectivity(){
		 
		boolean connected = false;

	    try {
	        HttpClient client = new DefaultHttpClient();
	        HttpGet get = new HttpGet(Translate.getTranslation(ctx, "globaltest"));
	        ResponseHandler<String> handler = new BasicResponseHandler();
	        String data = client.execute(get, handler);
	        if (!data.isEmpty() && data.equalsIgnoreCase("YES")) {
	        	connected = true;
	        } 
	    } catch (Exception e) {
	        
	    }
	    
	    return connected;
	 }
	
	/**
	 * Returns true when WRITE_EXTERNAL_STORAGE is granted. Otherwise it shows an explanatory
	 * dialog that the user can dismiss and returns false, without requesting the permission.
	 */
	public Boolean checkPermission(final Boolean is_demo){
		Boolean is_granted = false;
		//CHECK PERMISSION
		if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			is_granted = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Light_Dialog);
			builder.setCancelable(true);
			builder.setTitle(getString(R.string.PERMISSION_TITLE));
			builder.setMessage(getString(R.string.PERMISSION_LOCAL_STORAGE));
			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			is_granted = true;
		}
		
		return is_granted;
	}

	/**
	 * Once the permission is granted, repeats the click that asked for it: code 0 clicks the go
	 * button and code 1 the demo button. A denial finishes the activity, and other codes are
	 * ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		if (requestCode == MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_GADOOR) {

			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				//BUTTON DOOR
				but_gaDoor.performClick();

			} else {
				finish();
			}
			return;
		}else if(requestCode == MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_DEMO){
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				//BUTTON DEMO
				but_demo.performClick();

			} else {
				finish();
			}
			return;
		}

	}
}
