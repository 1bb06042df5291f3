/*
 * Checks reminders and push messages end to end against the stub server. Settings screens choose
 * reminder times, and the tests read back what lands in LocalReminders' stored data, in
 * AlarmManager, on the server and in the notification tray. Alarms are fired through the shadow
 * AlarmManager. Services are built with Robolectric and their work runs on a worker thread through
 * onWorker, which then idles the main looper so posted dialogs appear. The helpers at the end read
 * armed alarms as a map of type to trigger time and compute the expected trigger from the pickup
 * days.
 */
package nl.rentara.mip.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (phone and tablet), local reminders, push messages and device-token registration. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends ServerTestBase {

	/**
	 * Qualifiers for a large landscape screen, so the tablet screens and layouts are used.
	 */
	private static final String TABLET = "w1280dp-h800dp-xlarge-land-mdpi";

	@Test
	public void phoneSettingsArmRemindersForTheChosenTypesAndDropTheOneSwitchedOff() throws Exception {
		Activity screen = start(drawer(start(signInPhone("8011AB", "1", "", "nl")), "settings"));
		screen.findViewById(R.id.toggleButton1).performClick();
		LinearLayout rows = screen.findViewById(R.id.reminderRows);
		// The times run from 18:00 the evening before to 09:00 on the day, in steps of 15 minutes.
		shadowOf(chooseTime(rows, 0)).clickOnItem(0);
		shadowOf(chooseTime(rows, 1)).clickOnItem(52);

		// Both chosen rows must be stored, each as a list of times under its waste type.
		Map<String, List<String>> chosen = LocalReminders.load(screen).getListReminders();
		assertEquals(2, chosen.size());
		Map<String, Long> armed = alarms();
		// Each stored type must have one alarm, due at the first pickup still ahead, which
		// nextReminder computes from that type's first time.
		for (Map.Entry<String, List<String>> reminder : chosen.entrySet()) {
			assertEquals(reminder.getKey(), (Long) nextReminder(reminder.getKey(), reminder.getValue().get(0)), armed.get(reminder.getKey()));
		}
		assertTrue(chosen.containsValue(Arrays.asList("07:00")));

		// The negative button on row 0 drops that type's reminder, and idling the looper lets the
		// change be saved and its alarm cancelled before the checks run.
		chooseTime(rows, 0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, LocalReminders.load(screen).getListReminders().size());
		// Equal key sets show that no alarm is left for the dropped type.
		assertEquals(LocalReminders.load(screen).getListReminders().keySet(), alarms().keySet());
	}

	@Test
	public void phoneSettingsChangeLanguageReloadsTheDataThenChangeAddressLogsOut() {
		Intent settings = drawer(start(signInPhone("8011AB", "1", "", "nl")), "settings");
		// Plays FCM handing over a new token, which the service registers with the server for the
		// signed-in address.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("phone-token");
		assertTrue(server.registeredDevices().containsKey("phone-token"));
		changeLanguageThenAddress(start(settings), settings, PhoneMain.class, PhonePostcodeSelect.class, "phone-token");
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletSettingsSaveARemindersOnTheServerThenChangeLanguageAndAddress() {
		Intent settings = tabletSettings();
		Activity screen = start(settings);
		screen.findViewById(R.id.toggleButton1).performClick();
		// The neutral button is the one that saves; chooseTabletTime has already set the time on
		// the dialog.
		chooseTabletTime(screen, 0, 19, 30).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Button row = ((ListView) screen.findViewById(R.id.listView1)).getChildAt(0).findViewById(R.id.timePickerButton);
		// The save runs asynchronously, so the test waits for the row to show 19:30.
		waitUntil(() -> row.getText().equals("19:30"));
		JsonObject saved = server.notificationSettings("tablet-token");
		// The server holds one settings entry per reminder, naming the waste type by the row's tag
		// together with the chosen time.
		assertEquals("[{\"wastetype\":\"" + row.getTag() + "\",\"time\":\"19:30\"}]", saved.get("settings").toString());
		// postcodeData is the PostcodeData object sent with the settings, and its postcode must
		// match the signed-in address.
		assertEquals("8011AB", saved.getAsJsonObject("postcodeData").get("postcode").getAsString());

		changeLanguageThenAddress(screen, settings, TabMain.class, TabPostcodeSelect.class, "tablet-token");
	}

	@Test
	@Config(qualifiers = TABLET)
	public void tabletSaveThatTheServerRefusesShowsTheError() {
		Activity screen = start(tabletSettings());
		// TabMain stores FCM's token without registering it; the server refuses settings for an unknown device.
		prefs().edit().putString("regId", "unknown-token").commit();
		screen.findViewById(R.id.toggleButton1).performClick();
		// Clears earlier toasts, so the wait below sees only the one from this failed save.
		ShadowToast.reset();
		chooseTabletTime(screen, 0, 19, 30).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(Translate.getTranslation(screen, "ERROR_SAVING_REMINDERS_TITLE"), text(ShadowToast.getLatestToast().getView(), R.id.title_message));
		// An empty jsonNotif shows that the refused save stored nothing locally.
		assertEquals("", prefs().getString("jsonNotif", ""));
	}

	@Test
	public void reminderAlarmPostsItsNotificationAndDialogAndTheTapStoresTheMessage() throws Exception {
		Activity home = start(signInPhone("8011AB", "1", "", "nl"));
		remind("gft", "18:00");
		// remind saved one reminder, so one alarm is armed; firing it sends its PendingIntent the
		// way AlarmManager would.
		ScheduledAlarm alarm = shadowOf(alarmManager()).getScheduledAlarms().get(0);
		shadowOf(alarmManager()).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		// Firing the alarm only queues a job for LocalService, and the test does the job's work by
		// hand below.
		JobInfo job = ((JobScheduler) home.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
		assertEquals(LocalService.class.getName(), job.getService().getClassName());

		// JobScheduler's part: LocalService does the work on a worker thread.
		LocalService service = Robolectric.buildService(LocalService.class).create().get();
		// The work intent is built from the extras of the fired alarm's intent.
		Intent work = new Intent(home, LocalService.class).putExtras(shadowOf(alarm.operation).getSavedIntent());
		onWorker(() -> service.onHandleWork(work));
		Notification notification = shadowOf(notificationManager()).getAllNotifications().get(0);
		assertEquals("ROVA", notification.getChannelId());
		String message = shadowOf(notification).getContentText().toString();
		assertTrue(message, message.startsWith("GFT wordt op "));
		// The same text must appear both in the notification and in the in-app alert.
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		start(tap);
		// Starting the tap's intent records that a notification was opened and keeps its text in
		// prefs.
		assertTrue(prefs().getBoolean("notification", false));
		assertEquals(message, prefs().getString("message", ""));
	}

	@Test
	public void afterARebootTheRemindersAreArmedAgain() {
		signInPhone("8011AB", "1", "", "nl");
		remind("papier", "07:00");
		// Records the map of type to trigger time, then cancels every alarm to imitate a reboot
		// clearing them.
		Map<String, Long> armed = alarms();
		for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
			alarmManager().cancel(alarm.operation);
		}

		// BOOT_COMPLETED reaches the app's receiver, which starts a service; the test resolves
		// that intent to check that it is RebootService.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RebootService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveService(start, 0).serviceInfo.name);
		// startCommand runs onStartCommand, which arms the stored reminders again; an equal map
		// proves every trigger time is restored.
		Robolectric.buildService(RebootService.class, start).create().startCommand(0, 1);
		assertEquals(armed, alarms());
	}

	@Test
	public void pushShowsNotificationAndDialogInFrontHoldsBackRepeatsAndTapOpensDeviceSelector() throws Exception {
		Activity home = start(signInPhone("8011AB", "1", "", "nl"));
		// Resolving FCM's messaging action proves that the manifest routes pushes to
		// MyFirebaseMessagingService.
		Intent fcm = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(home.getPackageName());
		assertEquals(MyFirebaseMessagingService.class.getName(), home.getPackageManager().resolveService(fcm, 0).serviceInfo.name);
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		// onMessageReceived runs on a worker thread, and the alert it posts to the main thread
		// shows once onWorker idles the looper.
		onWorker(() -> service.onMessageReceived(push("Afval", "Zet de container buiten")));
		assertEquals("Zet de container buiten", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Notification notification = shadowOf(notificationManager()).getAllNotifications().get(0);
		assertEquals("ROVA", notification.getChannelId());
		assertEquals("Zet de container buiten", shadowOf(notification).getContentText().toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(DeviceSelector.class.getName(), tap.getComponent().getClassName());
		// The push type travels with the tap as callback_action.
		assertEquals("Afval", tap.getStringExtra("callback_action"));
		start(tap);
		assertEquals("Zet de container buiten", prefs().getString("message", ""));

		// Within 12 hours the same type is held back; "Nofiticatie" only holds back the same text.
		notificationManager().cancelAll();
		onWorker(() -> service.onMessageReceived(push("Afval", "Nog een keer")));
		onWorker(() -> service.onMessageReceived(push("Nofiticatie", "Eerste bericht")));
		onWorker(() -> service.onMessageReceived(push("Nofiticatie", "Eerste bericht")));
		// Three pushes result in one notification: only the first Nofiticatie push gets through.
		assertEquals(1, shadowOf(notificationManager()).size());
		// A new text of the same type is not held back.
		onWorker(() -> service.onMessageReceived(push("Nofiticatie", "Tweede bericht")));
		notification = shadowOf(notificationManager()).getAllNotifications().get(0);
		assertEquals("Tweede bericht", shadowOf(notification).getContentText().toString());
		// The tap carries this push's text, not that of an earlier one.
		assertEquals("Tweede bericht", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(MyFirebaseCommonUtilities.EXTRA_MESSAGE));
	}

	@Test
	public void newTokensAreRegisteredForTheAddress() {
		signInPhone("8011AB", "1", "A", "nl");
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
		// The server keeps the token with the address as postcode, street, and number with letter.
		assertEquals("8011AB Melkmarkt 1A", server.registeredDevices().get("token-1"));

		// GCM's refresh and the upgrade broadcast register the stored token again.
		serverGet("method=unRegisterDevice&regId=token-1");
		Robolectric.buildService(GCMInstanceIDListenerService.class).create().get().onTokenRefresh();
		waitUntil(() -> server.registeredDevices().containsKey("token-1"));
		serverGet("method=unRegisterDevice&regId=token-1");
		// The package-replaced broadcast takes the same path and registers the stored token once
		// more.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		waitUntil(() -> server.registeredDevices().containsKey("token-1"));
	}

	/** Signs in on the tablet, plays FCM handing a token, and returns the intent with which TabMain's drawer opens the settings. */
	private static Intent tabletSettings() {
		Activity home = signInTablet("8011AB", "", "3", "");
		// Hands the token through FCM's callback, so the server knows this device before any
		// settings are saved.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("tablet-token");
		return drawer(home, "notifications");
	}

	/**
	 * Chooses the second language and ticks: the home screen restarts with the data in English. Then, in the
	 * settings opened again, changes the address: the sign-in opens, the data goes and the device token is unregistered.
	 */
	private static void changeLanguageThenAddress(Activity screen, Intent settings, Class<?> home, Class<?> signIn, String token) {
		Spinner languages = screen.findViewById(R.id.spinnerlangs);
		// The language list fills asynchronously, and waiting for two entries avoids selecting
		// before they exist.
		waitUntil(() -> languages.getCount() == 2);
		languages.setSelection(1);
		// Idling runs the selection callback, so the tick applies the chosen language.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.btTick).performClick();
		// The tick restarts the home screen with changingLanguage set, and the data is then
		// already reloaded in English.
		Intent restart = waitForStarted(screen);
		assertEquals(home.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("changingLanguage", false));
		assertEquals("en", prefs().getString("langs", ""));
		assertEquals("New waste calendar", gc().jo.getData().getMededelingen().getData().get(0).getTitle());
		// A reminder armed after the switch must use the English texts.
		remind("gft", "18:00");
		String reminder = shadowOf(shadowOf(alarmManager()).getScheduledAlarms().get(0).operation).getSavedIntent()
				.getStringExtra(LocalService.LOCAL_EXTRA_MESSAGE);
		assertTrue(reminder, reminder.startsWith("Organic waste is collected on "));

		screen = start(settings);
		screen.findViewById(R.id.button1).performClick();
		// The change-address button opens the sign-in for this device type and clears the stored
		// document.
		assertEquals(signIn.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", prefs().getString("jsonobject", ""));
		// Unregistering the token runs asynchronously, so the test waits for the server to drop
		// it.
		waitUntil(() -> !server.registeredDevices().containsKey(token));
	}

	/** Taps the time button of this reminder row and sets the time picker, as its spinners would. */
	private static TimePickerDialog chooseTabletTime(Activity screen, int row, int hour, int minute) {
		((ListView) screen.findViewById(R.id.listView1)).getChildAt(row).findViewById(R.id.timePickerButton).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets the picker as a user turning its spinners would; the caller then presses
		// the saving button.
		dialog.updateTime(hour, minute);
		return dialog;
	}

	/** Chooses a reminder for this type as the phone settings store it. */
	private static void remind(String type, String time) {
		LocalNotificationsData data = LocalReminders.load(RuntimeEnvironment.getApplication());
		// The tests rely on save arming the alarms, since they read the scheduled alarms right
		// after remind.
		data.setEnabled(true);
		data.getListReminders().put(type, Arrays.asList(time));
		LocalReminders.save(RuntimeEnvironment.getApplication(), data);
	}

	/** A push as FCM delivers it: a notification payload and the type in the data. */
	private static RemoteMessage push(String type, String body) {
		// The gcm.n.e flag and the gcm.notification keys are how FCM's data map marks a
		// notification payload, and contentTitle carries the type the service uses.
		return new RemoteMessage.Builder("test@fcm.googleapis.com").addData("gcm.n.e", "1").addData("gcm.notification.title", "ROVA")
				.addData("gcm.notification.body", body).addData("contentTitle", type).build();
	}

	/** Runs on a worker thread, as the services' work runs, and lets the main looper handle what it posted. */
	private static void onWorker(Runnable work) throws InterruptedException {
		Thread worker = new Thread(work);
		worker.start();
		// Joining before idling makes sure everything the work posted to the main looper is queued
		// before the looper runs it.
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlarmManager alarmManager() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Taps the time button of this reminder row and returns the choice of times. */
	private static AlertDialog chooseTime(LinearLayout rows, int row) {
		rows.getChildAt(row).findViewById(R.id.timePickerButton).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The armed reminder alarms: waste type -> time. */
	private static Map<String, Long> alarms() {
		Map<String, Long> armed = new HashMap<String, Long>();
		for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
			// The map keeps one alarm per type, so a second alarm for the same type would replace
			// the first.
			armed.put(shadowOf(alarm.operation).getSavedIntent().getStringExtra(LocalService.LOCAL_AFVALTYPE), alarm.getTriggerAtMs());
		}
		return armed;
	}

	/** The first reminder still ahead for this type at this time: after 09:00 it goes the evening before. */
	private static long nextReminder(String type, String time) throws Exception {
		// Joins this period's and the next period's pickup days in order, so a pickup past the
		// current list is still found.
		List<OphaaldagenEntry> days = new ArrayList<OphaaldagenEntry>(gc().jo.getData().getOphaaldagen().getData());
		days.addAll(gc().jo.getData().getOphaaldagenNext().getData());
		for (OphaaldagenEntry day : days) {
			Calendar at = Calendar.getInstance();
			at.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day.getDate() + " " + time));
			// HH:mm strings compare as times: 18:00 is after 09:00, so that reminder moves to the
			// evening before, while 07:00 stays on the pickup day and 09:00 itself is not moved.
			if (time.compareTo("09:00") > 0) {
				at.add(Calendar.DAY_OF_MONTH, -1);
			}
			// The shift comes before the future check, so a pickup tomorrow with an 18:00 reminder
			// counts only if this evening's 18:00 is still ahead.
			if (day.getType().equals(type) && at.getTimeInMillis() > System.currentTimeMillis()) {
				return at.getTimeInMillis();
			}
		}
		// If no matching pickup lies ahead, the test fails and names the type.
		throw new AssertionError("no pickup of " + type);
	}
}
