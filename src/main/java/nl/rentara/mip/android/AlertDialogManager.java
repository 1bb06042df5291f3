package nl.rentara.mip.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A plain message dialog with an OK button.
 */
public class AlertDialogManager {

	/**
	 * Shows title and message. status picks the icon: true for an information icon, false for a
	 * warning icon. Must be called on the UI thread.
	 */
	public static void showAlertDialog(Activity activity, String title, String message, boolean status) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
