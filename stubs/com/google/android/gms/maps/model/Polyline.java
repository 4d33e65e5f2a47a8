// Stands in for Google Play services' maps Polyline (the maps renderer and fused location service
// live in the Play services app, not here). A handle to one line the map draws.
package com.google.android.gms.maps.model;

public class Polyline {
    private final Runnable remover;

    /** Stand-in plumbing: made by GoogleMap.addPolyline; remover takes it off the map. */
    public Polyline(Runnable remover) {
        this.remover = remover;
    }

    public void remove() {
        remover.run();
    }
}
