package nl.rentara.mip.android;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The reminder time dialog of TabNotifications. It is built with a spinner theme (theme 3 is the
 * Holo light dialog), so every spin moves the minutes by one; the caller's onTimeChanged then
 * snaps them to the steps of options.period_timer (15 or 30 minutes) and keeps the hour inside the
 * reminder window.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

	public CustomTimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
		super(context, theme, callBack, hourOfDay, minute, is24HourView);
	}
}
