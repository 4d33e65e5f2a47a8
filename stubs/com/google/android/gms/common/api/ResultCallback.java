// Stands in for Google Play services' result callback (the maps renderer and fused location
// service live in the Play services app, not here).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
