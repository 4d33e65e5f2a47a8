// Stands in for Google Play services' GoogleMap (the maps renderer and fused location service
// live in the Play services app, not here). It keeps the camera, the shapes and the listeners;
// its MapView draws them and reports taps.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.LinkedHashMap;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        /** True consumes the click; false lets the map centre on the marker. */
        boolean onMarkerClick(Marker marker);
    }

    /** Zoom before the first camera move: the whole world in a few hundred dp. */
    static final float DEFAULT_ZOOM = 2f;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();

    LatLng target = new LatLng(0, 0);
    float zoom = DEFAULT_ZOOM;

    // In the order added, which is the drawing order.
    final LinkedHashMap<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    final LinkedHashMap<Polyline, PolylineOptions> polylines = new LinkedHashMap<>();
    final LinkedHashMap<Circle, CircleOptions> circles = new LinkedHashMap<>();

    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;

    boolean myLocationEnabled;
    /** Kept only: the plain background has no buildings. */
    boolean buildingsEnabled;
    private LocationSource locationSource;
    /** The last location the LocationSource reported, shown as a blue dot. */
    Location myLocation;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The dot shows only while this is on. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mapView.invalidate();
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Deactivates the previous source and activates this one. */
    public void setLocationSource(LocationSource source) {
        deactivateLocationSource();
        locationSource = source;
        if (source != null) {
            source.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    mapView.invalidate();
                }
            });
        }
    }

    void deactivateLocationSource() {
        if (locationSource != null) {
            locationSource.deactivate();
            locationSource = null;
        }
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        mapView.invalidate();
    }

    /** There is no animation here: the camera jumps, as with moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        final MarkerOptions copy = new MarkerOptions().position(options.getPosition()).icon(options.getIcon());
        final Marker[] handle = new Marker[1];
        handle[0] = new Marker(copy.getPosition(), new Runnable() {
            @Override
            public void run() {
                markers.remove(handle[0]);
                mapView.invalidate();
            }
        });
        markers.put(handle[0], copy);
        mapView.invalidate();
        return handle[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        final PolylineOptions copy = new PolylineOptions().color(options.getColor()).width(options.getWidth());
        for (LatLng point : options.getPoints()) {
            copy.add(point);
        }
        final Polyline[] handle = new Polyline[1];
        handle[0] = new Polyline(new Runnable() {
            @Override
            public void run() {
                polylines.remove(handle[0]);
                mapView.invalidate();
            }
        });
        polylines.put(handle[0], copy);
        mapView.invalidate();
        return handle[0];
    }

    public Circle addCircle(CircleOptions options) {
        final CircleOptions copy = new CircleOptions().center(options.getCenter()).radius(options.getRadius())
                .fillColor(options.getFillColor()).strokeColor(options.getStrokeColor())
                .strokeWidth(options.getStrokeWidth());
        final Circle[] handle = new Circle[1];
        handle[0] = new Circle(new Runnable() {
            @Override
            public void run() {
                circles.remove(handle[0]);
                mapView.invalidate();
            }
        });
        circles.put(handle[0], copy);
        mapView.invalidate();
        return handle[0];
    }
}
