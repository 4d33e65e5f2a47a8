// Stands in for Google Play services' location settings API (the maps renderer and fused
// location service live in the Play services app, not here). The check answers SUCCESS when the
// platform's GPS provider is enabled, else RESOLUTION_REQUIRED.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        final LocationSettingsResult result = new LocationSettingsResult(new Status(
                lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        ? LocationSettingsStatusCodes.SUCCESS
                        : LocationSettingsStatusCodes.RESOLUTION_REQUIRED));
        return new PendingResult<LocationSettingsResult>() {
            @Override
            public void setResultCallback(final ResultCallback<? super LocationSettingsResult> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        };
    }
}
