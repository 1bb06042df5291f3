package nl.rentara.mip.android;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Service used for receiving notification
 * When refreshing the token, we run into this service.
 */
public class MyFirebaseInstanceIdService extends FirebaseMessagingService {

    /**
     * Logging tag
     */
    public static final String TAG = "AFVALWIJZER_FCM";

    /**
     * Reference to the context
     */
    private Context context;

    /**
     * On token refreshed, we register new token in our server
     *
     * @param token the new registration token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        context = getApplicationContext();
        final String refreshedToken = token;
        Log.d(TAG, "token: " + refreshedToken);

        try {
            // Registration errors are logged. This method makes no retry, so the server keeps
            // the old token until a later call succeeds.
            HttpSpul.registerDeviceTokenString(context.getApplicationContext(), refreshedToken);
        } catch (Exception e) {
            Log.e(TAG, "Failed to register device token", e);
        }

    }



}
