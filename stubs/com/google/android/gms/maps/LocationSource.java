// Stands in for Google Play services' maps LocationSource (the maps renderer and fused location
// service live in the Play services app, not here). The map activates it and shows each location
// it reports as the my-location dot.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
