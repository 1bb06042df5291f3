package nl.rentara.mip.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.AlarmManagerCompat;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The local reminders set on the phone settings screen (PhoneNotificaties). The settings are kept as
 * LocalNotificationsData, in JSON, in prefs "httpcontent" under "localNotificationsData": isEnabled
 * is the on/off switch, listReminders maps a waste type (iconName) to its reminder time ["HH:mm"].
 * Each chosen type gets one alarm, for its next pickup day, that LocalReceiver receives with the
 * extras LocalService reads. LocalReceiver arms the following one when an alarm fires, and
 * RebootService after a reboot.
 */
class LocalReminders {

	static final String PREFS_KEY = "localNotificationsData";
	// The waste types that have an alarm armed, so that the next call can cancel them
	private static final String ARMED_KEY = "localRemindersArmed";

	static LocalNotificationsData load(Context ctx) {
		LocalNotificationsData data = new Gson().fromJson(ctx.getSharedPreferences("httpcontent", 0).getString(PREFS_KEY, ""), LocalNotificationsData.class);
		if (data == null)
			data = new LocalNotificationsData();
		if (data.getListReminders() == null)
			data.setListReminders(new HashMap<String, List<String>>());
		return data;
	}

	static void save(Context ctx, LocalNotificationsData data) {
		ctx.getSharedPreferences("httpcontent", 0).edit().putString(PREFS_KEY, new Gson().toJson(data)).commit();
		schedule(ctx);
	}

	/** "HH:mm" as minutes of the day. */
	static int minutes(String time) {
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
	}

	/**
	 * Whether a reminder at this time goes off the day before the pickup. The window
	 * options.notificationsTimer ["start", "end"], e.g. ["18:00", "09:00"], runs from the evening
	 * before to the pickup morning: times after its end fall on the day before, the others on the
	 * pickup day itself (PREVIOUS_DAY and CURRENT_DAY on TabNotifications).
	 */
	static boolean onDayBefore(Options options, String time) {
		ArrayList<String> timer = options.getNotificationsTimer().getData();
		return timer.size() > 1 && minutes(time) > minutes(timer.get(1));
	}

	/**
	 * Cancels the alarms armed before, then arms for each waste type with a reminder one alarm at
	 * its reminder time for its next pickup day (this year's and next year's days of the stored
	 * document, prefs "jsonobject"). Nothing is armed while the reminders are off or no address is
	 * stored.
	 */
	static void schedule(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences("httpcontent", 0);
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		for (String type : settings.getStringSet(ARMED_KEY, new HashSet<String>()))
			alarmManager.cancel(alarm(ctx, type, ""));
		HashSet<String> armed = new HashSet<String>();
		LocalNotificationsData data = load(ctx);
		try {
			JsonObject jo = new Gson().fromJson(settings.getString("jsonobject", ""), JsonObject.class);
			if (data.isEnabled() && jo != null) {
				ArrayList<OphaaldagenEntry> days = new ArrayList<OphaaldagenEntry>(jo.getData().getOphaaldagen().getData());
				if (jo.getData().getOphaaldagenNext() != null && jo.getData().getOphaaldagenNext().getData() != null)
					days.addAll(jo.getData().getOphaaldagenNext().getData());
				// The text comes in the document's language; a server text uses %@ for its values
				TranslationsMap langs = jo.getData().getTranslationMap();
				String text = langs != null && langs.getData() != null && langs.getData().get("LOCAL_REMINDER_AT") != null
						? langs.getData().get("LOCAL_REMINDER_AT").replace("%@", "%s") : ctx.getString(R.string.LOCAL_REMINDER_AT);
				for (Map.Entry<String, List<String>> reminder : data.getListReminders().entrySet()) {
					String time = reminder.getValue().get(0);
					for (OphaaldagenEntry day : days) {
						if (!day.getType().equalsIgnoreCase(reminder.getKey()))
							continue;
						Date pickup = new SimpleDateFormat("yyyy-MM-dd").parse(day.getDate());
						Calendar when = Calendar.getInstance();
						when.setTime(pickup);
						when.set(Calendar.HOUR_OF_DAY, minutes(time) / 60);
						when.set(Calendar.MINUTE, minutes(time) % 60);
						if (onDayBefore(jo.getData().getOptions(), time))
							when.add(Calendar.DAY_OF_MONTH, -1);
						// The days are sorted by date, so the first one still ahead is the next
						if (when.getTimeInMillis() > System.currentTimeMillis()) {
							String date = new SimpleDateFormat("dd-MM-yyyy").format(pickup);
							PendingIntent pi = alarm(ctx, reminder.getKey(), String.format(text, day.getNameType(), date));
							// Exact alarms need the user's consent from Android 12 on; otherwise within 10 minutes
							if (Build.VERSION.SDK_INT < 31 || alarmManager.canScheduleExactAlarms())
								AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pi);
							else
								alarmManager.setWindow(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), 10 * 60 * 1000, pi);
							armed.add(reminder.getKey());
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("LocalReminders", "Reminders not armed: " + e);
		}
		settings.edit().putStringSet(ARMED_KEY, armed).commit();
	}

	/** The broadcast for LocalReceiver of this waste type's alarm; the action tells the types apart. */
	private static PendingIntent alarm(Context ctx, String type, String message) {
		Intent intent = new Intent(ctx, LocalReceiver.class).setAction("nl.rentara.mip.android.REMINDER." + type)
				.putExtra(LocalService.LOCAL_AFVALTYPE, type).putExtra(LocalService.LOCAL_EXTRA_MESSAGE, message);
		return PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
	}
}
