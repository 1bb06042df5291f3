package nl.rentara.mip.android;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * A list of marker options that all share one display icon.
 */
public class MarkersGroup {

    private ArrayList<MarkerOptions> markersList = new ArrayList<MarkerOptions>();
    private BitmapDescriptor icon;

    public MarkersGroup(BitmapDescriptor marker){
        this.icon = marker;
    }

    /**
     * Adds a MarkerOptions to the list of markers
     * @param m: marker to be added
     */
    public void addMarker(MarkerOptions m) {
        markersList.add(m);
    }

    /**
     * Retrieves the ith marker from the list of markers.
     * @param i: index of the element to be retrieved
     * @return element from the markers list
     */
    protected MarkerOptions getMarker(int i){
        // Throws IndexOutOfBoundsException unless 0 <= i < size().
        return markersList.get(i);
    }

    /**
     * @return the size of the current list of markers
     */
    public int size() {
        return markersList.size();
    }

    /**
     * Gets current group display icon.
     * @return the icon of this group
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
