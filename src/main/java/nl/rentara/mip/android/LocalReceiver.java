package nl.rentara.mip.android;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Copies the alarm's extras into the intent for LocalService and starts it while holding a wake
 * lock.
 */
public class LocalReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Lightweight Broadcast Receiver
        Intent i = new Intent(context, LocalService.class);
        i.putExtras(intent.getExtras());

        // Start Wakeful Service
        Log.i("LocalReceiver", "Starting service @ " + SystemClock.elapsedRealtime());
        // Enqueued: a JobIntentService runs no work from startService (it keeps a wake lock while
        // it works). Then the alarm for the next pickup day is armed.
        LocalService.enqueueWork(context, LocalService.class, 1, i);
        LocalReminders.schedule(context);
    }
}
