// Stands in for Google Play services' connection result (the maps renderer and fused location
// service live in the Play services app, not here). Connecting never fails here, so nothing
// reads it.
package com.google.android.gms.common;

public class ConnectionResult {
}
