package nl.rentara.mip.android;

/**
 * The phone screens only declare a field of this type; the drawer itself is set up by each screen.
 */
public class NavigationDrawerSetup {
}
