/*
 * Plain mutable holder for local notification settings: an on/off flag, a list of notification
 * entries, a map from string keys to string lists, and an int option, each read and written
 * through its own getter and setter.
 */
package nl.rentara.mip.android;

import java.util.HashMap;
import java.util.List;

class LocalNotificationsData {

	private boolean isEnabled;

	private List<LocalNotificationEntry> listNotifications;

	private HashMap<String, List<String>> listReminders;

	private int timeOption;

	/**
	 * Leaves both collections null and timeOption at zero until the setters run.
	 */
	public LocalNotificationsData() {
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean enabled) {
		isEnabled = enabled;
	}

	public List<LocalNotificationEntry> getListNotifications() {
		return listNotifications;
	}

	public void setListNotifications(List<LocalNotificationEntry> listNotifications) {
		this.listNotifications = listNotifications;
	}

	public HashMap<String, List<String>> getListReminders() {
		return listReminders;
	}

	public void setListReminders(HashMap<String, List<String>> listReminders) {
		this.listReminders = listReminders;
	}

	public int getTimeOption() {
		return timeOption;
	}

	public void setTimeOption(int timeOption) {
		this.timeOption = timeOption;
	}
}
