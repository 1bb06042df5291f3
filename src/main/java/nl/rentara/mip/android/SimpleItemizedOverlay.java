package nl.rentara.mip.android;

/**
 * MapViewActivity only declares a field of this type; the map markers are Google Maps markers.
 */
public class SimpleItemizedOverlay {
}
