// Stands in for Google Play services' API token (the maps renderer and fused location service
// live in the Play services app, not here). The location API is the only one here.
package com.google.android.gms.common.api;

public final class Api {
}
