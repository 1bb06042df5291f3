/*
 * Turns an alarm intent into a reminder notification on a JobIntentService worker thread.
 * onHandleWork reads the message and waste type from the intent extras, shows the message in a
 * dialog over the current screen when the app is in the foreground, then posts a system
 * notification that opens DeviceSelector with the message. The waste type is folded into one int
 * that serves as both the PendingIntent request code and the notification id. An exception is
 * logged, and the wakeful intent is completed on both the success and the failure path.
 */
package nl.rentara.mip.android;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

public class LocalService extends JobIntentService {
	static final String LOCAL_AFVALTYPE = "afvaltype";
	static final String LOCAL_EXTRA_MESSAGE = "local_message";

	@Override
	protected void onHandleWork(Intent intent) {
		try {
			Context ctx = getApplicationContext();
			GlobalClass gc = (GlobalClass) ctx;

			String title = "";
			String text = "";

			// The "foreground" flag in the "httpcontent" preferences decides whether an in-app
			// dialog is shown in addition to the notification; it defaults to false.
			boolean showPopup = ctx.getSharedPreferences("httpcontent", 0).getBoolean("foreground", false);
			if (showPopup) {
				if (gc.alertContext != null) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(gc.alertContext);
					builder.setCancelable(false);
					builder.setTitle(ctx.getApplicationContext().getString(R.string.app_name));
					builder.setMessage(intent.getExtras().getString(LOCAL_EXTRA_MESSAGE));
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					// The work runs on a worker thread: the dialog is built and shown on the main one
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							builder.create().show();
						}
					});
				}
			}

		Bundle bundle = intent.getExtras();
		int type = 0;
		String afvaltype = "";
		if (bundle != null) {
			text = bundle.getString(LOCAL_EXTRA_MESSAGE);
			afvaltype = bundle.getString(LOCAL_AFVALTYPE);
		}

		Log.i("LOCAL", String.valueOf(afvaltype));

		long when = System.currentTimeMillis();

		// Derive a request code from the waste type so each type gets its own pending intent
		if(afvaltype!=null){
			// Character.getNumericValue gives 0-9 for digits and 10-35 for letters, so "gft" sums
			// 16+15+29 = 60; a null type leaves the code at 0.
			for (char c : afvaltype.toCharArray()) {
				type += Character.getNumericValue(c);
			}
		}

		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		title = ctx.getString(R.string.app_name);

		Intent notificationIntent = null;

		notificationIntent = new Intent(ctx.getApplicationContext(), DeviceSelector.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		notificationIntent.putExtra("message", text);

		PendingIntent contentIntent = null;
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code, so the newest message wins; FLAG_IMMUTABLE is added from API 23.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			contentIntent = PendingIntent.getActivity(ctx.getApplicationContext(), type, notificationIntent, PendingIntent.FLAG_IMMUTABLE| PendingIntent.FLAG_UPDATE_CURRENT);
		else
			contentIntent = PendingIntent.getActivity(ctx.getApplicationContext(), type, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification =
				new NotificationCompat.Builder(ctx.getApplicationContext(), "ROVA")
						.setContentIntent(contentIntent)
						.setSmallIcon(R.mipmap.ic_launcher)
						.setTicker(title)
						.setWhen(when)
						.setAutoCancel(true)
						.setContentTitle(title)
						.setContentText(text).build();

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.priority = Notification.PRIORITY_MAX;
		}

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Using type as the id means a later reminder with the same code replaces the one shown
		// instead of stacking.
		mNotificationManager.notify(type, notification);

		Log.i("LocalReceiver", "Completed service @ " + SystemClock.elapsedRealtime());
		LocalReceiver.completeWakefulIntent(intent);
		}
		catch (Exception e){
			Log.i("LocalReceiver", "Crashed with Exception " + e.getMessage() + " @ " + SystemClock.elapsedRealtime());
			LocalReceiver.completeWakefulIntent(intent);
		}
	}
}
