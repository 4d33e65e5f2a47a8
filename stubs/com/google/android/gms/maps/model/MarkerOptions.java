// Stands in for Google Play services' maps MarkerOptions (the maps renderer and fused location
// service live in the Play services app, not here). The map copies the values when it adds the
// marker, so the options may be reused.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Null means the default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
