// Stands in for Google Play services' MapView (the maps renderer and fused location service live
// in the Play services app, not here). It draws a plain background with the map's circles, lines,
// my-location dot and markers, placed around the camera target by the Web Mercator projection
// (256 dp world at zoom 0, so metres per dp = 156543.03392 * cos(lat) / 2^zoom). A tap becomes
// a LatLng for the OnMapClickListener, or goes to the OnMarkerClickListener when it hits a
// marker; a drag pans the map while scroll gestures are enabled.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Draws the GoogleMap's circles, polylines, my-location dot and markers straight onto a flat
 * colour with a Canvas, placing each point around the camera target, and turns touches into
 * panning, marker clicks or map clicks. Unlike the library's MapView, which shows map tiles, this
 * one draws no streets or labels and no info windows, and its camera keeps only a target and a
 * zoom, with no bearing or tilt.
 */
public class MapView extends View {
    private static final String KEY_LAT = "camera_lat";
    private static final String KEY_LNG = "camera_lng";
    private static final String KEY_ZOOM = "camera_zoom";

    private static final int BACKGROUND = Color.rgb(0xE8, 0xE4, 0xD8);
    private static final int PIN_COLOR = Color.rgb(0xE5, 0x39, 0x35);
    private static final int DOT_COLOR = Color.rgb(0x42, 0x85, 0xF4);

    private GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private GoogleMap map() {
        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap googleMap = map();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(googleMap);
            }
        });
    }

    /** Restores the camera that onSaveInstanceState(Bundle) kept. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            GoogleMap m = map();
            m.target = new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG));
            m.zoom = savedInstanceState.getFloat(KEY_ZOOM);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            outState.putDouble(KEY_LAT, map.target.latitude);
            outState.putDouble(KEY_LNG, map.target.longitude);
            outState.putFloat(KEY_ZOOM, map.zoom);
        }
    }

    // Nothing runs in the background here (no tiles, no renderer thread), so these have no work.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        if (map != null) {
            map.deactivateLocationSource();
        }
    }

    // ---- Web Mercator, in pixels of a world 256 dp * 2^zoom wide ----

    private double worldSize() {
        return 256.0 * density * Math.pow(2, map.zoom);
    }

    private static double worldX(double lng, double size) {
        return (lng + 180.0) / 360.0 * size;
    }

    private static double worldY(double lat, double size) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    private float screenX(LatLng p, double size) {
        return (float) (getWidth() / 2.0 + worldX(p.longitude, size) - worldX(map.target.longitude, size));
    }

    private float screenY(LatLng p, double size) {
        return (float) (getHeight() / 2.0 + worldY(p.latitude, size) - worldY(map.target.latitude, size));
    }

    private LatLng fromWorld(double wx, double wy, double size) {
        double lng = wx / size * 360.0 - 180.0;
        lng = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, lng);
    }

    private LatLng fromScreen(float x, float y) {
        double size = worldSize();
        return fromWorld(worldX(map.target.longitude, size) + x - getWidth() / 2.0,
                worldY(map.target.latitude, size) + y - getHeight() / 2.0, size);
    }

    /** Screen pixels per metre at the given latitude. */
    private double pixelsPerMetre(double lat) {
        return density * Math.pow(2, map.zoom) / (156543.03392 * Math.cos(Math.toRadians(lat)));
    }

    /** Where a marker is drawn: its picture (or the pin) stands on its point, centred. */
    private RectF markerBounds(MarkerOptions options, double size) {
        float x = screenX(options.getPosition(), size);
        float y = screenY(options.getPosition(), size);
        float w, h;
        Bitmap bitmap = options.getIcon() == null ? null : options.getIcon().getBitmap();
        if (bitmap != null) {
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        } else {
            w = 20 * density;
            h = 32 * density;
        }
        return new RectF(x - w / 2, y - h, x + w / 2, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        if (map == null) {
            return;
        }
        double size = worldSize();

        for (CircleOptions c : map.circles.values()) {
            if (c.getCenter() == null) continue;
            float cx = screenX(c.getCenter(), size);
            float cy = screenY(c.getCenter(), size);
            float r = (float) (c.getRadius() * pixelsPerMetre(c.getCenter().latitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.getFillColor());
            canvas.drawCircle(cx, cy, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(c.getStrokeWidth());
            paint.setColor(c.getStrokeColor());
            canvas.drawCircle(cx, cy, r, paint);
        }

        for (PolylineOptions line : map.polylines.values()) {
            List<LatLng> points = line.getPoints();
            if (points.size() < 2) continue;
            path.reset();
            path.moveTo(screenX(points.get(0), size), screenY(points.get(0), size));
            for (int i = 1; i < points.size(); i++) {
                path.lineTo(screenX(points.get(i), size), screenY(points.get(i), size));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line.getWidth());
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(line.getColor());
            canvas.drawPath(path, paint);
        }

        if (map.myLocationEnabled && map.myLocation != null) {
            LatLng me = new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude());
            float x = screenX(me, size);
            float y = screenY(me, size);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, 9 * density, paint);
            paint.setColor(DOT_COLOR);
            canvas.drawCircle(x, y, 7 * density, paint);
        }

        for (MarkerOptions m : map.markers.values()) {
            if (m.getPosition() == null) continue;
            RectF b = markerBounds(m, size);
            Bitmap bitmap = m.getIcon() == null ? null : m.getIcon().getBitmap();
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, b.left, b.top, null);
            } else {
                // The default pin: a red head on a point.
                float r = b.width() / 2;
                path.reset();
                path.moveTo(b.left, b.top + r);
                path.lineTo(b.centerX(), b.bottom);
                path.lineTo(b.right, b.top + r);
                path.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(PIN_COLOR);
                canvas.drawPath(path, paint);
                canvas.drawCircle(b.centerX(), b.top + r, r, paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(b.centerX(), b.top + r, r / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        // Only a one-finger drag and a tap are handled here; unlike the library's map, pinch,
        // double-tap and other zoom gestures do nothing, so the zoom changes only through camera
        // updates.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && map.getUiSettings().scrollGesturesEnabled
                        && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    double size = worldSize();
                    map.target = fromWorld(worldX(map.target.longitude, size) + lastX - x,
                            worldY(map.target.latitude, size) + lastY - y, size);
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap(x, y);
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        double size = worldSize();
        // The marker drawn last is on top, so it is tried first.
        List<Map.Entry<Marker, MarkerOptions>> entries = new ArrayList<>(map.markers.entrySet());
        for (int i = entries.size() - 1; i >= 0; i--) {
            MarkerOptions options = entries.get(i).getValue();
            if (options.getPosition() == null || !markerBounds(options, size).contains(x, y)) continue;
            Marker marker = entries.get(i).getKey();
            if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                // With no listener, or one that returns false, the camera only recentres on the
                // marker; the library's map also opens the marker's info window in that case when
                // the marker has one, which this stub never does.
                map.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }
            return;
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(fromScreen(x, y));
        }
    }
}
