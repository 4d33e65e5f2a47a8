// Stands in for Google Play services' location availability (the maps renderer and fused
// location service live in the Play services app, not here).
package com.google.android.gms.location;

public class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
