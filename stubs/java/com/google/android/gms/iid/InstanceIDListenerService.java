// Stands in for com.google.android.gms.iid.InstanceIDListenerService of the old Play services GCM
// library, which is not served here. It holds only what GCMInstanceIDListenerService uses.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    /**
     * Called when the instance ID token changes; subclasses register the new token.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
