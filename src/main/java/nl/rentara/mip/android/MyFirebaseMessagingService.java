/*
 * Receives Firebase Cloud Messaging callbacks: new tokens are sent to the server through HttpSpul,
 * and notification messages become an in-app dialog and a system notification. For a message, the
 * push type comes from the "contentTitle" data entry; a push is dropped when one of the same type
 * was shown within 12 hours, except for the type "Nofiticatie", where only a repeat of the last
 * text is dropped. Timestamps and the last text live in the "httpcontent" shared preferences,
 * which also hold the "foreground" flag that decides whether a dialog is posted through the
 * current screen's handler. A PushWakeLocker wake lock is held across this work.
 */
package nl.rentara.mip.android;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Service used for receiving firebase notifications
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Logging tag
     */
    public static final String TAG = "CLIENT_FCM";

    /**
     * On token refreshed, we register new token in our server
     *
     * @param token the new registration token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Context context = getApplicationContext();

        final String refreshedToken = token;
        Log.d(TAG, "token: " + refreshedToken);

        // Registration failures are swallowed here, so a failed send is not retried until the next
        // token callback.
        try {
            HttpSpul.registerDeviceTokenString(context.getApplicationContext(), refreshedToken);
        } catch (Exception e) {
        }
    }

    /**
     * Method called on message received.
     *
     * @param remoteMessage the received message
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        final Context context = getApplicationContext();
        final GlobalClass gc = (GlobalClass) context;

        Log.d(TAG, "from: " + remoteMessage.getFrom());
        // Only messages carrying a notification payload are handled; data-only messages fall
        // through with no dialog, no notification and no wake lock.
        if (remoteMessage.getNotification() != null) {
            final String title = remoteMessage.getNotification().getTitle();
            final String message = remoteMessage.getNotification().getBody();

            Log.d(TAG, "Notification: " + message);

            String callbackget = "";
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Data: " + remoteMessage.getData());
                // The push type is read from the "contentTitle" data key; if the key is absent,
                // get returns null and the check below skips display entirely.
                callbackget = remoteMessage.getData().get("contentTitle");
            }

            Log.d(TAG, "Received message");
            try {
                // Acquired before the duplicate check so the device stays awake while preferences
                // are read and the notification is posted; a failure to acquire is ignored.
                PushWakeLocker.acquire(context);
            } catch (Exception e) {
            }

            final String callback = callbackget;
            // A null or empty type means no dialog and no notification, only the wake lock release
            // below.
            if (callback != null && callback.length() > 0) {
                final SharedPreferences shared = context.getSharedPreferences("httpcontent", 0);
                // Times are stored as local-time strings at second resolution in this format and
                // parsed back with the same formatter.
                final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dateToday = new Date();

                // Suppress repeated pushes of the same type within 12 hours
                boolean showpush = true;
                try {
                    // 12 hours is 43,200,000 ms.
                    long twelveHoursMillis = TimeUnit.MILLISECONDS.convert(12, TimeUnit.HOURS);
                    // The per-type key lowercases the type, so "Afval" and "afval" share
                    // "afvalLastPushTime"; an empty value means this type has not been shown
                    // before, and the push goes through.
                    String sPushTime = shared.getString(callback.toLowerCase() + "LastPushTime", "");
                    if (sPushTime.length() > 0) {
                        // lastPushMessage is one key shared by all types, holding the text of the
                        // most recently shown push of any type.
                        String lastpush = shared.getString("lastPushMessage", "");
                        Date dPushTime = dateFormat.parse(sPushTime);
                        // Example: a push of the same type at 14:00 after one at 08:00 (6 h, under
                        // 12) is dropped whatever its text, but for "Nofiticatie" it is dropped
                        // only if its text equals the stored last text, ignoring case; at 21:00
                        // (13 h) it is shown. A parse failure is caught and leaves showpush true.
                        if ((dateToday.getTime() - dPushTime.getTime()) < twelveHoursMillis && (!callback.equalsIgnoreCase("Nofiticatie") || lastpush.equalsIgnoreCase(message))) {
                            showpush = false;
                        }
                    }
                } catch (Exception e) {

                }

                if (showpush) {
                    String strToday = dateFormat.format(dateToday);

                    // The time and text are stored before any display, and commit writes
                    // synchronously, so a push handled right after this one already sees the new
                    // values.
                    final SharedPreferences.Editor editor = shared.edit();
                    editor.putString("lastPushMessage", message);
                    editor.putString(callback.toLowerCase() + "LastPushTime", strToday);
                    editor.commit();

                    // The dialog is tried only while the "foreground" flag is set; the system
                    // notification below is posted either way.
                    boolean showispopup = shared.getBoolean("foreground", false);
                    if (showispopup) {
                        // A Handler created with no argument needs a looper on the current thread,
                        // so one is prepared if this FCM worker thread has none.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        Handler mHandler;
                        // This handler is a fallback; the branches below replace it with the
                        // mHandler of the screen held in gc.alertContext when that screen is one
                        // of the listed types.
                        mHandler = new Handler();
                        HttpSpul spul = new HttpSpul("");
                        // isTablet selects which family of screen classes is checked: the phone
                        // screens in the first branch or the Tab-prefixed ones in the second.
                        boolean istablet = spul.isTablet(context);

                        try {
                            if (!istablet) {
                                // The first class that matches gc.alertContext supplies its
                                // mHandler; a null or unlisted context keeps the fallback handler.
                                if (gc.alertContext instanceof PhoneTabUwAfval)
                                    mHandler = ((PhoneTabUwAfval) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof PhoneMaandoverzicht)
                                    mHandler = ((PhoneMaandoverzicht) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof PhoneScheidingsinfo)
                                    mHandler = ((PhoneScheidingsinfo) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof PhoneUwGemeente)
                                    mHandler = ((PhoneUwGemeente) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof PhoneMededelingen)
                                    mHandler = ((PhoneMededelingen) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof PhoneTabTips)
                                    mHandler = ((PhoneTabTips) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof PhoneTakePicture)
                                    mHandler = ((PhoneTakePicture) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof PhoneLocations)
                                    mHandler = ((PhoneLocations) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof PhoneNotificaties)
                                    mHandler = ((PhoneNotificaties) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof PhoneTabMeerweten)
                                    mHandler = ((PhoneTabMeerweten) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof PhoneNews)
                                    mHandler = ((PhoneNews) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof PhoneAfvalShop)
                                    mHandler = ((PhoneAfvalShop) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof AfvalAbcView)
                                    mHandler = ((AfvalAbcView) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof PhoneLastMessages)
                                    mHandler = ((PhoneLastMessages) gc.alertContext).mHandler;

                                // The dialog is created inside the posted Runnable, so it is built
                                // and shown on the thread that runs that handler, with
                                // gc.alertContext as the window context.
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        AlertDialog pushDialog = new AlertDialog.Builder(gc.alertContext).create();
                                        pushDialog.setTitle(title);
                                        pushDialog.setMessage(message);
                                        pushDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                dialog.dismiss();
                                            }
                                        });
                                        pushDialog.show();

                                    }
                                });
                            } else {
                                // Tablet counterpart of the lookup above, over the Tab screens.
                                if (gc.alertContext instanceof TabUwGemeente)
                                    mHandler = ((TabUwGemeente) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof TabUwAfval)
                                    mHandler = ((TabUwAfval) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof TabTips)
                                    mHandler = ((TabTips) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof TabTakePicture)
                                    mHandler = ((TabTakePicture) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof TabOver)
                                    mHandler = ((TabOver) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof TabMain)
                                    mHandler = ((TabMain) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof TabNotifications)
                                    mHandler = ((TabNotifications) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof TabAfvalShop)
                                    mHandler = ((TabAfvalShop) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof TabLastMessages)
                                    mHandler = ((TabLastMessages) gc.alertContext).mHandler;
                                else if (gc.alertContext instanceof TabNews)
                                    mHandler = ((TabNews) gc.alertContext).mHandler;

                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        AlertDialog pushDialog = new AlertDialog.Builder(gc.alertContext).create();
                                        pushDialog.setTitle(title);
                                        pushDialog.setMessage(message);
                                        pushDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                dialog.dismiss();
                                            }
                                        });
                                        pushDialog.show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Posted for every push that passed the duplicate check, whether or not a
                    // dialog was shown.
                    showNotification(title, message, callback);
                }
            }
            try {
                // The wake lock taken above is released here, whether or not a
                // notification was posted.
                PushWakeLocker.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Invokes a notification with a given title and message
     *
     * @param title the notification title
     * @param messageBody the notification text
     * @param callBack the action passed on to the opened activity
     */
    private void showNotification(String title, String messageBody, String callBack) {

        // Opens DeviceSelector with the push type as "callback_action" and the text as "message",
        // which DeviceSelector stores for the next screen to show. CLEAR_TOP removes activities
        // above an existing DeviceSelector.
        Intent intent = new Intent(this, DeviceSelector.class);
        intent.putExtra("callback_action", callBack);
        intent.putExtra(MyFirebaseCommonUtilities.EXTRA_MESSAGE, messageBody);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = null;
        // Request code 0 with FLAG_UPDATE_CURRENT makes each push reuse one PendingIntent and
        // overwrite its extras with the latest type and text; FLAG_ONE_SHOT lets it fire only
        // once, and FLAG_IMMUTABLE is added from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0 /* Request code */, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The default notification sound is set on the builder; the "ROVA" channel is the same one
        // LocalService posts to.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"ROVA")
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is fixed, so a new push replaces the one still shown instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
