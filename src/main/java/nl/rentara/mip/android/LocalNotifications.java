package nl.rentara.mip.android;

/**
 * The "localNotifications" block of the document. No code reads it, so it holds nothing.
 */
public class LocalNotifications {
}
