/*
 * Constants for the device registration methods and for in-app message broadcasts; displayMessage
 * sends a broadcast with DISPLAY_MESSAGE_ACTION carrying the text under EXTRA_MESSAGE for
 * whichever receivers listen for that action.
 */
package nl.rentara.mip.android;

import android.content.Context;
import android.content.Intent;

public final class MyFirebaseCommonUtilities {

	static final String SERVER_URL_UN = "&method=unRegisterDevice";

	static final String SERVER_URL = "&method=registerDevice";

	static final String SENDER_ID = "YOUR_FCM_SENDER_ID";

	static final String DISPLAY_MESSAGE_ACTION = "nl.rentara.mip.android.DISPLAY_MESSAGE";

	static final String EXTRA_MESSAGE = "message";

	static final String TAG = "New Push Vendor Firebase";

	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

}
