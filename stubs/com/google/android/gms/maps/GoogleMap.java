// Stand-in for Google Maps' GoogleMap (Google Play services maps is a host service these machines lack):
// keeps the markers, polygons, polylines, map type, camera and listeners it is given and draws them plainly in
// its view. Screen and map positions are related by a linear projection around the camera target: at zoom z one
// pixel spans 360 / (256 * 2^z) degrees of longitude and that times cos(target latitude) degrees of latitude.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera moves and callbacks are posted to the main looper and finish in one step, and no map
 * tiles are fetched, unlike Google Maps, which animates the camera over time and draws tiles.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /** Size used for a map view that has not been laid out yet. */
    static final int FALLBACK_SIZE = 256;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapCanvasView view;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;

    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    OnMarkerDragListener markerDragListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnCameraIdleListener cameraIdleListener;

    GoogleMap(MapCanvasView view) {
        attach(view);
    }

    void attach(MapCanvasView view) {
        this.view = view;
        view.map = this;
        view.invalidate();
    }

    public final void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public final int getMapType() {
        return mapType;
    }

    /** As the real map, needs a location permission; the stand-in draws no location dot. */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** The callback runs once, posted to the main thread (the stand-in's map has nothing to load). */
    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback != null) {
            handler.post(() -> {
                if (mapLoadedCallback == callback) {
                    mapLoadedCallback = null;
                    callback.onMapLoaded();
                }
            });
        }
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view, markers);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, view, polygons);
        polygons.add(polygon);
        view.invalidate();
        return polygon;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, view, polylines);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Removes every marker, polygon and polyline. */
    public final void clear() {
        markers.clear();
        polygons.clear();
        polylines.clear();
        view.invalidate();
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /** Posted: moves the camera, then calls callback.onFinish() and then the camera-idle listener. */
    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        // The camera jumps in one posted step and onCancel is never called in this stub, unlike
        // Google Maps, which animates over a duration and cancels an animation that a later camera
        // move interrupts.
        handler.post(() -> {
            move(update);
            view.invalidate();
            if (callback != null) {
                callback.onFinish();
            }
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    /** Posted: hands over a bitmap of the map view as it is drawn now. */
    public final void snapshot(SnapshotReadyCallback callback) {
        handler.post(() -> callback.onSnapshotReady(view.snapshot()));
    }

    private void move(CameraUpdate update) {
        if (update.bounds == null) {
            target = update.latLng;
            zoom = clampZoom(update.zoom);
            return;
        }
        LatLngBounds bounds = update.bounds;
        target = bounds.getCenter();
        double lonSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lonSpan < 0) {
            lonSpan += 360;
        }
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double cos = Math.max(Math.cos(Math.toRadians(target.latitude)), 0.01);
        double width = Math.max(width() - 2.0 * update.padding, 1);
        double height = Math.max(height() - 2.0 * update.padding, 1);
        double fit = MAX_ZOOM;
        if (lonSpan > 0) {
            fit = Math.min(fit, log2(360 * width / (256 * lonSpan)));
        }
        if (latSpan > 0) {
            fit = Math.min(fit, log2(360 * cos * height / (256 * latSpan)));
        }
        zoom = clampZoom((float) fit);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float value) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, value));
    }

    /**
     * Before layout this stub treats the view as 256 pixels square, so a newLatLngBounds update
     * with padding still applies; Google Maps throws IllegalStateException when that update is
     * applied to a map that has not been laid out.
     */
    int width() {
        return view.getWidth() > 0 && view.getHeight() > 0 ? view.getWidth() : FALLBACK_SIZE;
    }

    int height() {
        return view.getWidth() > 0 && view.getHeight() > 0 ? view.getHeight() : FALLBACK_SIZE;
    }

    private double degreesPerPixelLon() {
        return 360 / (256 * Math.pow(2, zoom));
    }

    private double degreesPerPixelLat() {
        return degreesPerPixelLon() * Math.cos(Math.toRadians(target.latitude));
    }

    PointF toScreen(LatLng latLng, int width, int height) {
        double dLon = latLng.longitude - target.longitude;
        dLon = ((dLon + 180) % 360 + 360) % 360 - 180;
        double dLat = latLng.latitude - target.latitude;
        return new PointF((float) (width / 2.0 + dLon / degreesPerPixelLon()),
                (float) (height / 2.0 - dLat / degreesPerPixelLat()));
    }

    LatLng fromScreen(float x, float y, int width, int height) {
        return new LatLng(target.latitude - (y - height / 2.0) * degreesPerPixelLat(),
                target.longitude + (x - width / 2.0) * degreesPerPixelLon());
    }

    /** The topmost marker whose icon (or a finger's width around its anchor) covers the point. */
    Marker markerAt(float x, float y, int width, int height, float touchRadius) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF p = toScreen(marker.getPosition(), width, height);
            RectF icon = marker.draw(null, p.x, p.y);
            if (icon.contains(x, y) || Math.hypot(x - p.x, y - p.y) <= touchRadius) {
                return marker;
            }
        }
        return null;
    }

    /** A tap: a marker under it goes to the marker-click listener, else its position to the map-click listener. */
    void tap(float x, float y, int width, int height, float touchRadius) {
        Marker marker = markerAt(x, y, width, height, touchRadius);
        if (marker != null) {
            if (markerClickListener != null) {
                // The listener's boolean result is ignored here; in Google Maps, when it returns
                // false or no listener is set, the default is to move the camera to the marker and
                // show its info window.
                markerClickListener.onMarkerClick(marker);
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y, width, height));
        }
    }

    /**
     * Each map type is a flat fill in this stub where Google Maps draws tiles, and shapes are
     * always drawn in the fixed order polygons, then polylines, then markers.
     */
    void render(Canvas canvas, int width, int height) {
        switch (mapType) {
            case MAP_TYPE_SATELLITE:
            case MAP_TYPE_HYBRID:
                canvas.drawColor(Color.rgb(0x3B, 0x55, 0x3A));
                break;
            case MAP_TYPE_TERRAIN:
                canvas.drawColor(Color.rgb(0xDD, 0xE8, 0xC8));
                break;
            case MAP_TYPE_NORMAL:
                canvas.drawColor(Color.rgb(0xEC, 0xE8, 0xDF));
                break;
            default:
                canvas.drawColor(Color.WHITE);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Polygon polygon : polygons) {
            Path path = path(polygon.getPoints(), width, height, true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(polygon.getStrokeColor());
            paint.setStrokeWidth(polygon.getStrokeWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline polyline : polylines) {
            paint.setColor(polyline.getColor());
            paint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path(polyline.getPoints(), width, height, false), paint);
        }
        for (Marker marker : markers) {
            PointF p = toScreen(marker.getPosition(), width, height);
            marker.draw(canvas, p.x, p.y);
        }
    }

    private Path path(List<LatLng> points, int width, int height, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = toScreen(points.get(i), width, height);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close && !points.isEmpty()) {
            path.close();
        }
        return path;
    }
}
