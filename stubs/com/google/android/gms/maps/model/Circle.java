// Stands in for Google Play services' maps Circle (the maps renderer and fused location service
// live in the Play services app, not here). A handle to one circle the map draws.
package com.google.android.gms.maps.model;

public class Circle {
    private final Runnable remover;

    /** Stand-in plumbing: made by GoogleMap.addCircle; remover takes it off the map. */
    public Circle(Runnable remover) {
        this.remover = remover;
    }

    public void remove() {
        remover.run();
    }
}
