// Stands in for Google Play services' pending result (the maps renderer and fused location
// service live in the Play services app, not here).
package com.google.android.gms.common.api;

public abstract class PendingResult<R> {
    /** Delivers the result to the callback on the main thread. */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
