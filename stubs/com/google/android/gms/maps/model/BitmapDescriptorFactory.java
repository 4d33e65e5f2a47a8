// Stands in for Google Play services' maps BitmapDescriptorFactory (the maps renderer and fused
// location service live in the Play services app, not here).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
