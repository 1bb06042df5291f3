package nl.rentara.mip.android;

/**
 * One element of LocalNotificationsData.listNotifications and of the document's
 * "localNotifications" data list. No code in the app reads or writes its members.
 */
public class LocalNotificationEntry {
}
