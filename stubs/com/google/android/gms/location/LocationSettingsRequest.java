// Stands in for Google Play services' location settings request (the maps renderer and fused
// location service live in the Play services app, not here). The check asks only whether the
// GPS provider is enabled, so the requests are not kept.
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
