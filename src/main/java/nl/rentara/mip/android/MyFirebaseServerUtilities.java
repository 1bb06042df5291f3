package nl.rentara.mip.android;

import android.content.Context;
import android.util.Log;

/**
 * Tells the server to stop sending push messages to a device token.
 */
public final class MyFirebaseServerUtilities {

	/**
	 * Sends GET <globalnew>&method=unRegisterDevice&regId=<regId> on a background thread, since
	 * the callers run on the UI thread. Nothing is sent for an empty token; a failure is only
	 * logged.
	 */
	static void unregister(Context context, final String regId) {
		if (regId == null || regId.length() == 0) {
			Log.d(MyFirebaseCommonUtilities.TAG, "unregister: no device token");
			return;
		}
		final String url = Translate.getTranslation(context.getApplicationContext(), "globalnew")
				+ MyFirebaseCommonUtilities.SERVER_URL_UN + "&regId=" + regId;
		new Thread(new Runnable() {
			public void run() {
				try {
					String response = HttpSpul.get(url);
					Log.d(MyFirebaseCommonUtilities.TAG, "unRegisterDevice: " + response);
				} catch (Exception e) {
					Log.d(MyFirebaseCommonUtilities.TAG, "unRegisterDevice failed: " + e);
				}
			}
		}).start();
	}
}
