package nl.rentara.mip.android;

import android.content.Context;
import android.os.PowerManager;

// This class takes care of the wake locks after a push notification was received.
public class PushWakeLocker {
    private static PowerManager.WakeLock wakeLock;

    // Acquires the lock on the power manager
    public static void acquire(Context context){
        // Releases any lock still held first, so only one lock is held at a time and replacing it
        // leaves none held.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();

        // Get instance of power manager and create new wake lock
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE,
                "WakeLock"
        );

        // acquire wake lock on power manager for 10 seconds
        wakeLock.acquire(10000);
    }

    // Release methods for both the current wake lock as the wake lock object are being taken care of
    public static void release(){
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        wakeLock = null;
    }
}
