/*
 * On any broadcast it receives, it logs the action and registers the device token again through
 * HttpSpul. Exceptions are caught and logged, so they do not escape onReceive.
 */
package nl.rentara.mip.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UpgradeReceiver extends BroadcastReceiver
{

    @Override public void onReceive(final Context context, Intent intent)
    {
        Log.d("BROADCAST_RECEIVER", intent.getAction());

        try
        {
            Log.d("PACKAGE_REPLACED", "registering firebase");
            HttpSpul.registerDeviceToken(context.getApplicationContext());
        }
        catch (Exception e)
        {
            Log.e("PACKAGE_REPLACED", "failed to register");
        }

    }

}
