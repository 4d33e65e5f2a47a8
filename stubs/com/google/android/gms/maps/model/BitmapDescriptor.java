// Stands in for Google Play services' maps BitmapDescriptor (the maps renderer and fused location
// service live in the Play services app, not here). It holds the marker picture.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in plumbing: the MapView draws this picture for the marker. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
