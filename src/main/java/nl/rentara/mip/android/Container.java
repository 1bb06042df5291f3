/*
 * Describes one container: its waste type, address, map position as a LatLng, an ocNumber and a
 * custom text. Every field can be replaced later through its setter, and nothing is validated, so
 * any of them may be null.
 */
package nl.rentara.mip.android;

import com.google.android.gms.maps.model.LatLng;

public class Container {
    private String wasteType;
    private String address;
    private String ocNumber;
    private String custom;
    private LatLng mapPoint;

    /**
     * The argument order differs from the field order: mapPoint comes third, before ocNumber and
     * custom.
     */
    public Container(String wasteType, String address, LatLng mapPoint, String ocNumber, String custom) {
        super();
        this.wasteType = wasteType;
        this.address = address;
        this.mapPoint = mapPoint;
        this.ocNumber = ocNumber;
        this.custom = custom;
    }

    public String getWasteType() {
        return wasteType;
    }

    public void setWasteType(String wasteType) {
        this.wasteType = wasteType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOcNumber() {
        return ocNumber;
    }

    public void setOcNumber(String ocNumber) {
        this.ocNumber = ocNumber;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public LatLng getMapPoint() {
        return mapPoint;
    }

    public void setMapPoint(LatLng mapPoint) {
        this.mapPoint = mapPoint;
    }

}
