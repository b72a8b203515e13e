// Stand-in for the Google Maps SDK's BitmapDescriptor: holds the bitmap a marker is shown with.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The marker image; the map uses its size to tell which marker a tap hits. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
