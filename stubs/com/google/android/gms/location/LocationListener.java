// Stands in for Google Play services' fused location listener (the maps renderer and fused
// location service live in the Play services app, not here).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
