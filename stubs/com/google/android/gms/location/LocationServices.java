// Stands in for Google Play services' LocationServices (the maps renderer and fused location
// service live in the Play services app, not here). Its work is handed to the platform's
// android.location.LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();
}
