// Stands in for Google Play services' maps OnMapReadyCallback (the maps renderer and fused
// location service live in the Play services app, not here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
