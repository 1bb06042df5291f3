/*
 * Listens for Instance ID token refreshes and responds by calling HttpSpul.registerDeviceToken
 * with the application context. Any exception is logged under the GCM_SERVICE tag instead of
 * escaping the callback.
 */
package nl.rentara.mip.android;

import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMInstanceIDListenerService extends InstanceIDListenerService {
    private static final String TAG = "GCM_SERVICE";

    /**
     * Called when the InstanceID token is refreshed; registers the device token again.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        try {
            HttpSpul.registerDeviceToken(getApplicationContext().getApplicationContext());
        }catch (Exception e){
            Log.d(TAG,"ERROR GCMInstanceIDListenerService: "+e.getMessage());
        }
    }
}
