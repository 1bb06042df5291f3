/*
 * Start-up activity that decides whether the device counts as a tablet, forwards to the matching
 * postcode selection screen and then finishes itself. Along the way it copies a push message from
 * the starting intent into the "httpcontent" preferences. It also records Play Services
 * availability and OpenGL ES 2.0 support on the shared GlobalClass. attachBaseContext and
 * onConfigurationChanged go through adjustFontScale, which pins the font scale to 1 so that
 * sp-sized text ignores the system font size setting.
 */
package nl.rentara.mip.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class DeviceSelector extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Runs first so that a message carried by the launching intent is saved to preferences
        // before this activity forwards and finishes.
        onNewIntent(getIntent());
		
		SharedPreferences settings = getSharedPreferences("httpcontent", 0);
		SharedPreferences.Editor editor = settings.edit();
		GlobalClass global = (GlobalClass)getApplication();
		
		// Any exception here is swallowed. playServices and openGLOk keep whatever values
		// GlobalClass already holds, and the routing below still runs.
		try {

			int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(DeviceSelector.this);
		if (result == ConnectionResult.SUCCESS) {
				global.playServices = true;
			} else {
				global.playServicesError = GooglePlayServicesUtil.getErrorString(result);
			}
			
			ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ConfigurationInfo configurationInfo = actManager.getDeviceConfigurationInfo();
			// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 is OpenGL ES
			// 2.0 and any 2.x or 3.x device passes.
			global.openGLOk = configurationInfo.reqGlEsVersion >= 0x20000;
		
		} catch (Exception e) {}
			
			if(!isTablet()){
				editor.putBoolean("tablet", false);
				// commit writes synchronously, so the flag is stored before the next activity is
				// started.
				editor.commit();
				Intent startIntent = new Intent(DeviceSelector.this, PhonePostcodeSelect.class);
				startActivity(startIntent);
				finish();
			}else{
				editor.putBoolean("tablet", true);
				// Only the tablet path sets first to true; the phone path leaves it as it was.
				editor.putBoolean("first", true);
				editor.commit();
				Intent startIntent = new Intent(DeviceSelector.this, TabPostcodeSelect.class);
				startActivity(startIntent);
				finish();
			}
	}
	
			
	
	/**
	 * Both tests must pass: a physical diagonal of at least 6.9 inches and a screenLayout size
	 * class of large or above. For example, 1200x1920 px at 240 dpi gives 5 by 8 inches and a
	 * diagonal of about 9.43, which counts as a tablet only if the layout is also large. Any
	 * Throwable counts as a phone.
	 */
	public boolean isTablet() {
		boolean large = false;
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();

			display.getMetrics(metrics);

			int pixels_width = metrics.widthPixels;
			int pixels_height = metrics.heightPixels;

			float scaleFactor = metrics.density;

			// Pixels divided by dots per inch gives inches. For example, 1200 px at 240 dpi is 5
			// inches.
			float widthInches = pixels_width / metrics.xdpi;
			float heightInches = pixels_height / metrics.ydpi;
			
			double diagonal = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
	        large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
			if (diagonal >= Double.valueOf(6.9) && large) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable t) {
			return false;
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
        // Only extras holding a message key change preferences, and the notification flag is set
        // to true alongside the stored text.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("message")) {
            	SharedPreferences settings = getSharedPreferences("httpcontent", 0);
            	SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("notification", true);
				editor.putString("message", extras.getString("message"));
				editor.commit();
            }
        }
    }	
	
	/**
	 * On API 17 and later it returns a new wrapped context built from the altered configuration.
	 * On older versions it updates the given context's resources in place and returns that same
	 * context. Setting scaledDensity to density makes one sp equal one dp. On an exception it logs
	 * and returns the context it held at that point.
	 */
	public static Context adjustFontScale(Context context) {

		try {

		Log.d("adjustFontScale","Build version "+ Build.VERSION.SDK_INT);
				Configuration configuration = context.getResources()
						.getConfiguration();
				configuration.fontScale = 1;
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				metrics.scaledDensity = configuration.fontScale * metrics.density;
				if(Build.VERSION.SDK_INT >= 17) {
					context = context.createConfigurationContext(configuration);
				    context = new ContextWrapper(context);
				} else {
					Resources resources = context.getResources();
					resources.updateConfiguration(configuration, resources.getDisplayMetrics());
				}
			}
			
			catch (Exception ex) {
				Log.d("adjust Error :",ex.getMessage());
			}	
		return context;
		
	}



@Override
public void onConfigurationChanged(Configuration newConfig){
    super.onConfigurationChanged(newConfig);       
 Log.d("adjustFontScale","Build version "+ Build.VERSION.SDK_INT);
 Log.d("adjustFontScale","onConfigurationChanged");

 try {
	 adjustFontScale(this.getApplicationContext());
	 	if(Build.VERSION.SDK_INT >= 17) {
			createConfigurationContext(newConfig);
		} else {
			Resources resources = getResources();
			resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
		}
    }
    catch (Exception ex) {
    	Log.d("adjustFontScale",ex.getMessage());
    }
}


@Override
protected void attachBaseContext(Context newBase) {
	Log.d("adjustFontScale","Build version "+ Build.VERSION.SDK_INT);
	Log.d("adjustFontScale","attachBaseContext");
	// The configuration is read before adjustFontScale runs. On API 17 and later the base passed
	// to super is a wrapped context built from it.
	Configuration configuration = newBase.getResources().getConfiguration();
	try {
		adjustFontScale(newBase);
	 	if(Build.VERSION.SDK_INT >= 17) {
			newBase = newBase.createConfigurationContext(configuration);
			newBase = new ContextWrapper(newBase);
			super.attachBaseContext(newBase);
		} else {
			Resources resources = newBase.getResources();
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
			super.attachBaseContext(newBase);
		}
	}
	catch (Exception ex) {
		Log.d("adjust Error : ",ex.getMessage());
	}
		
    }	
	
	
	
}
