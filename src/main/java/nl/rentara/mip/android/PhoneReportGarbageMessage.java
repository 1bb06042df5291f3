package nl.rentara.mip.android;

import android.util.Base64;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.StateSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

public class PhoneReportGarbageMessage extends AppCompatActivity {

	// creating all the global variables and components of the screen
	private ImageButton but_sett;
	private Button but_close;
	private JsonObject jo;
	private GlobalClass gc;
	private SharedPreferences settings;
	AfvalParser parser;
	Activity thisActivity = this;
	// here is the implementation of the informing user message (reporting
	// problems)

	// the close button is finalized when the activity is created, here its
	// listener is created
	public void addListenerOnCloseButton() {
		but_close = findViewById(R.id.buttonClose);
		but_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg) {
				// closes the activity and opens the specific page
				Intent home = new Intent(thisActivity, PhoneTabUwAfval.class);
				home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				thisActivity.startActivity(home);
				thisActivity.finish();
				runAnimation();
			}
		});

	}

	private void runAnimation() {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	// when back is pressed, the activity closes and the menu page opens
	@Override
	public void onBackPressed() {
		Intent home = new Intent(thisActivity, PhoneTabUwAfval.class);
		home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(home);
		thisActivity.finish();
		runAnimation();
	}

	// the title of the screen is set on the support action bar
	@Override
	public void setTitle(CharSequence title) {
		getSupportActionBar().setTitle(title);
	}

	private void screenCustomization()
	{
		//set the middle logo
		ImageView logo = findViewById(R.id.rovaLogo);
		logo.setBackgroundDrawable(gc.barLogo);
		//change the background of the linear layout (which is the main one)
		LinearLayout l = findViewById(R.id.linearLayout1);
		l.setBackgroundDrawable(gc.background);

		// change the background of the header layout
		RelativeLayout menu_main_logo = findViewById(R.id.relativeLayout1);
		menu_main_logo.setBackgroundDrawable(gc.header);
		
		//change the button style (color)
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, gc.setOn );
		states.addState(new int[] {android.R.attr.state_focused}, gc.setOn );
		states.addState(StateSet.WILD_CARD, gc.setOff );
		
		ImageButton settingsButton = findViewById(R.id.imageButtonSet);
		settingsButton.setBackgroundDrawable(states);
		
		//set titles colours to the one from customisation json
		TextView title = findViewById(R.id.textView1);
		title.setTextColor(gc.customColors.getColorList());
		//set button text - translations
		Button but = findViewById(R.id.buttonClose);
		but.setText(Translate.getTranslation(this,"REPORT_GARBAGE_BEDANKT_BUTTON"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		// Commit the edits!
		editor.commit();
		Log.d("killedbyAndroid", "DESTROY MESSAGE F");
	}

	@Override
	public void onStop() {
		super.onStop();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		// Commit the edits!
		Log.d("killedbyAndroid", "STOP MESSAGE T");
		editor.commit();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		Log.d("killedbyAndroid", "RESTART MESSAGE F");
		// Commit the edits!
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		settings = getSharedPreferences("httpcontent", 0);
		boolean withPhoto = false;
		if (bundle != null) {
			if (bundle.containsKey("withPhoto")) {
				withPhoto = bundle.getBoolean("withPhoto");
			}
		}
		boolean killedByAndroid = settings.getBoolean("killedbyAndroid", false);
		if (withPhoto) {
			killedByAndroid = false;
		}
		if (killedByAndroid) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			Log.d("killedbyAndroid", "CREATE MESSAGE T");
			Intent startApp = new Intent(this, DeviceSelector.class);
			startActivity(startApp);
			finish();
		} else {
			Log.d("killedbyAndroid", "CREATE MESSAGE F");
			setContentView(R.layout.phonetab1_reportgarbage_message);
			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			gc = (GlobalClass) getApplication();
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("imageURI", "");
			editor.commit();
			Gson gson = new Gson();
			jo = gc.jo;

			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			screenCustomization();
			View underline = findViewById(R.id.underline);
			underline.setBackgroundColor(Color.parseColor(gc.customizationColor));
			// get the city name
			String cityName = jo.getData().getGemeente();
			// find variables and elements of the screen
			TextView title = findViewById(R.id.textView1);
			TextView tv = findViewById(R.id.textView2);
			Button but = findViewById(R.id.buttonClose);

			but.setTextSize(14);
			// set the font for everything
			title.setTextSize(22);
			AfvalParser.setLayoutFont(gc.fontSubtitle, title);
			AfvalParser.setLayoutFont(gc.fontText, tv);
			AfvalParser.setLayoutFontButton(gc.fontButton, but);

			// create the message text, being aware the first char is uppercase
			if (cityName.length() > 1) {
				cityName = cityName.substring(0, 1).toUpperCase() + cityName.substring(1).toLowerCase();
			}
			String text = Translate.getTranslation(thisActivity, "REPORT_GARBAGE_BEDANKT_DESCRIPTION_AT");

			text = text.replace("%@", cityName);
			String titleText = Translate.getTranslation(thisActivity, "REPORT_GARBAGE_BEDANKT_TITLE");
			title.setText(titleText);
			tv.setText(text);

			// find and handle the city logo, depending on what can be found
			String logoResult = "NOK";
			if (!(jo.getData().getGemeenteImages().getData().getGemeenteLogo().equalsIgnoreCase(logoResult))) {
				String[] res = jo.getData().getGemeenteImages().getData().getGemeenteLogo().split(",");
				logoResult = res[1];
			}

			ImageView logo = findViewById(R.id.logo);
			// decode it if it exists, otherwise if not set it as the standard
			// logo of the app
			if (logoResult.equalsIgnoreCase("NOK")) {
				logo.setBackgroundDrawable(getResources().getDrawable(
						getResources().getIdentifier("logo", "drawable", this.getPackageName())));
			} else {
				// decode the image
				Bitmap image = null;
				try {
					byte[] decodedString = Base64.decode(logoResult, 0);
					image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
				} catch (Exception e) {
				}
				if (image != null) {
					logo.setImageBitmap(image);
				}
			}
			addListenerOnCloseButton();
			logo.requestFocus();

		}

	}
}
