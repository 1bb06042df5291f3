package nl.rentara.mip.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Checks and asks for the exemption from battery optimisation (doze), so reminders arrive on time.
 */
public class BatteryOptimizationRequest {

	/**
	 * Whether the app is exempt from battery optimisation. Before Android 6 there is no doze, so
	 * the answer is true there.
	 */
	public static boolean isInDozeWhiteList(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		return powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
	}

	/**
	 * Opens the system dialog that asks the user to exempt this app from battery optimisation.
	 * Needs the REQUEST_IGNORE_BATTERY_OPTIMIZATIONS permission in the manifest.
	 */
	public static void disableBatteryOptimizations(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
		intent.setData(Uri.parse("package:" + activity.getPackageName()));
		activity.startActivity(intent);
	}
}
