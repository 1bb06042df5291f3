package nl.rentara.mip.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by RebootReceiver (action "nl.rentara.mip.android.RebootService") after a reboot, which
 * clears all alarms: arms the stored local reminders again, then stops.
 */
public class RebootService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LocalReminders.schedule(this);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
