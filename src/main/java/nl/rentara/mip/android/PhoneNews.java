package nl.rentara.mip.android;

import android.util.Base64;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneNews extends Activity {
	// creating all the global variables and components of the screen
	private ActionBar actionBar;
	private ImageButton but_sett;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private NavigationDrawerSetup navigationDrawer;
	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;
	ArrayList<String> menuItems;
	AfvalParser parser;
	private JsonObject jo;
	private GlobalClass gc;
	private String iconsPath;
	private Drawable dot;
	private SharedPreferences settings;
	Handler mHandler;
	Activity thisActivity = this;
	private int posSelected = 0;
	private String className = "news";
	// here is the implementation of the news screen
	// it also requiers some data from the previous screen to work

	// when the back button is pressed, the activity is redirected to the right
	// page and close the current one
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(thisActivity, PhoneMededelingen.class);
		if (className.equalsIgnoreCase("home")) {
			intent = new Intent(thisActivity, PhoneTabUwAfval.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		thisActivity.startActivity(intent);
		thisActivity.finish();
		runAnimation();
	}

	private void runAnimation() {
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}

	/**
	 * When the screen is paused, the foreground flag is set to false and the
	 * alert context is cleared
	 */
	@Override
	public void onPause() {
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("foreground", false);
		// Commit the edits!
		editor.commit();
		gc = (GlobalClass) getApplication();
		gc.alertContext = null;
		super.onPause();
	}

	/**
	 * When the activity is destroyed, the killedbyAndroid flag is reset to
	 * false
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	@Override
	public void onStop() {
		super.onStop();
		settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		// Commit the edits!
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
	protected void attachBaseContext(Context base) {
		Log.d("adjustFontScale", "Build version " + Build.VERSION.SDK_INT);
		Log.d("adjustFontScale", "attachBaseContext");
		Configuration config = base.getResources().getConfiguration();
		try {
			DeviceSelector.adjustFontScale(base);
			if (Build.VERSION.SDK_INT >= 17) {
				base.createConfigurationContext(config);

				super.attachBaseContext(new ContextWrapper(base));
			} else {
				Resources res = base.getResources();
				res.updateConfiguration(config, res.getDisplayMetrics());
				super.attachBaseContext(base);
			}
		} catch (Exception e) {
			Log.d("adjust Error : ", e.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get preference.
		settings = getSharedPreferences("httpcontent", 0);

		boolean killedByAndroid = settings.getBoolean("killedbyAndroid", false);

		// if android killed the app
		if (killedByAndroid) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			// go back to the creation of the app
			Intent startApp = new Intent(this, DeviceSelector.class);
			startActivity(startApp);
			finish();
		} else {
			// if the app was not killed (when the app is first in foreground or
			// the user wants to go back to the app
			setContentView(R.layout.phonetab_news);
			gc = (GlobalClass) getApplication();
			// create a mHandler
			mHandler = new Handler() {
			};
			Gson gson = new Gson();
			jo = gc.jo;

			// if there is data, take the news list
			List<MededelingenEntry> parsedNews = new ArrayList<MededelingenEntry>();
			if (jo != null) {
				if (jo.getData().getMededelingen().getData() != null) {
					parsedNews = jo.getData().getMededelingen().getData();
				}
			}
			int pos = 0;
			// get the data from the previous intent

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				pos = extras.getInt("pos");
				className = extras.getString("class");
			}
			this.posSelected = pos;
			MededelingenEntry currentNews = parsedNews.get(pos);
			// find the top image of the news
			ImageView topImage = findViewById(R.id.top_image);
			String imageString = currentNews.getTopImage();
			Bitmap image = null;

			// if there is a top image, decode it from base 64
			if (imageString != null) {
				if (!imageString.isEmpty()) {
					try {
						String[] res = imageString.split(",");
						imageString = res[1];
						// decode the image
						byte[] decodedString = Base64.decode(imageString, 0);
						image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
					} catch (Exception e) {
						Log.d("ERROR_DECODING_IMAGE", "Error decoding image while clicking on a news(phone):" + e.getMessage());
					}
				}
			}
			if (image != null) {
				topImage.setImageBitmap(image);
				topImage.setVisibility(View.VISIBLE);
			}

			TextView date = findViewById(R.id.date);
			List<String> dateFormat = Arrays.asList(currentNews.getDate().split("-"));
			date.setText(dateFormat.get(2) + "-" + dateFormat.get(1) + "-" + dateFormat.get(0));
			date.setTextSize(15);
			date.setTypeface(date.getTypeface(), Typeface.BOLD);
			date.setTextColor(Color.BLACK);

			TextView title = findViewById(R.id.title);
			title.setText(currentNews.getTitle());
			title.setTextColor(Color.parseColor(gc.customizationColor));
			title.setTextSize(25);
			AfvalParser.setLayoutFont(gc.fontSubtitle, title);

			String text = currentNews.getText();

			WebView mWebView = findViewById(R.id.content);
			String styleSheet = "<style type=\"text/css\"> @font-face { font-family: OpenSans-Light; src: url(\"file:///android_asset/fonts/OpenSans-Light.ttf\")}body {font-family: OpenSans-Light;}a {color:"
					+ gc.customizationColor + ";}\n" + "</style>";

			mWebView.loadDataWithBaseURL("file:///android_asset/", styleSheet + text, "text/html", "utf-8",
					"");
			mWebView.getSettings().setJavaScriptEnabled(true);
			// handle when the close cross is clicked
			ImageButton b = findViewById(R.id.cross);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// closes the activity
					thisActivity.onBackPressed();
				}
			});
			DeviceSelector.adjustFontScale(getApplicationContext());
		}
	}

}
