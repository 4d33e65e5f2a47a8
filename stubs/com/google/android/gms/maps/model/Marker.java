// Stands in for Google Play services' maps Marker (the maps renderer and fused location service
// live in the Play services app, not here). A handle to one marker the map draws.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private final Runnable remover;

    /** Stand-in plumbing: made by GoogleMap.addMarker; remover takes it off the map. */
    public Marker(LatLng position, Runnable remover) {
        this.position = position;
        this.remover = remover;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        remover.run();
    }
}
