/*
 * Pairs an address entered in the save dialog with the map point it describes.
 */
package app.route.saved;

import com.google.android.gms.maps.model.LatLng;

public class SavedPlace {

    public String address;
    public LatLng location;


    public SavedPlace(String address, LatLng location) {
        this.address = address;
        this.location = location;
    }

}
