/*
 * On any broadcast it receives, starts the app's RebootService by its action name, limited to this
 * app's own package.
 */
package nl.rentara.mip.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RebootReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent("nl.rentara.mip.android.RebootService").setPackage(context.getPackageName()));
    }
}
