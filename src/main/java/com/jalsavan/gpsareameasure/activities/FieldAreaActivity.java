/*
 * Lets the user mark points on a Google map by tapping, by searching for a place or by dragging
 * markers, and shows the polygon's area or the polyline's length in the chosen units. Every edit
 * changes the points list, and then a draw method clears the map and rebuilds the markers, the
 * midpoint markers and the shape, while the update methods only swap the shape during a drag. The
 * map arrives asynchronously in onMapReady and the device location through the Play services
 * client connected in onStart. A saved record passed as the "model" extra is parsed into points
 * for editing. Saving fits the camera to the points and takes a map snapshot, then either updates
 * the stored record or opens the save screen.
 */
package com.jalsavan.gpsareameasure.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.storage.AppPref;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapData;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapDatabase;

import app.callbacks.CompleteCallback;
import app.helpers.AdHelper;
import app.helpers.AppUtils;
import app.helpers.DialogHelper;
import app.helpers.PolygonArea;
import app.helpers.UnitConverter;
import app.helpers.TrackLogger.EventLogger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the listener for map taps, marker taps and marker drags, for Play services connection
 * events and for the base class's completion callback, so every map and client callback lands in
 * this one instance.
 */
public class FieldAreaActivity extends BaseAdActivity implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks,  GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerDragListener, CompleteCallback {
    /**
     * Request code that marks the place-search result in onActivityResult.
     */
    public static final int REQUEST_CODE_AUTOCOMPLETE = 10000;
    /**
     * Request code that marks the return from the GPS settings prompt, after which the camera
     * moves to the current location if GPS is now on.
     */
    public static final int REQUEST_CODE_GPS_ENABLE = 1000;
    /**
     * Zoom level used whenever the camera centres on a single location rather than on a set of
     * points.
     */
    private final float START_ZOOM = 18;



    @BindView(R.id.cvGps)
    CardView cvGps;
    @BindView(R.id.cvMap)
    CardView cvMap;
    @BindView(R.id.cvSave)
    CardView cvSave;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivChangeUnit)
    AppCompatImageView ivChangeUnit;
    @BindView(R.id.ivClearAll)
    ImageView ivClearAll;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;
    @BindView(R.id.ivGps)
    AppCompatImageView ivGps;
    @BindView(R.id.ivInfo)
    AppCompatImageView ivInfo;
    @BindView(R.id.ivMap)
    AppCompatImageView ivMap;
    @BindView(R.id.ivNormal)
    AppCompatImageView ivNormal;
    @BindView(R.id.ivSatellite)
    AppCompatImageView ivSatellite;
    @BindView(R.id.ivSearchLocation)
    AppCompatImageView ivSearchLocation;
    @BindView(R.id.ivTerrain)
    AppCompatImageView ivTerrain;
    @BindView(R.id.ivUndo)
    ImageView ivUndo;
    @BindView(R.id.llEnd)
    LinearLayout llEnd;
    @BindView(R.id.llMapList)
    LinearLayout llMapList;
    @BindView(R.id.llNormalMap)
    LinearLayout llNormalMap;
    @BindView(R.id.llSetteliteMap)
    LinearLayout llSatelliteMap;
    @BindView(R.id.llTerrainMap)
    LinearLayout llTerrainMap;


    /**
     * True only when a saved record came in as the "model" extra; it decides whether saving
     * updates that record and whether leaving asks to keep edits.
     */
    boolean isEditing;

    @BindView(R.id.rlTop)
    RelativeLayout rlTop;
    @BindView(R.id.tvArea)
    TextView tvArea;


    /**
     * Record being edited, read from the intent; it stays null for a new measurement.
     */
    MapData mapData;
    MapDatabase mapDatabase;
    Polygon polygon;
    /**
     * Collects points for camera bounds; it is first created in onMapReady, and some callers add
     * to the existing builder while others replace it.
     */
    LatLngBounds.Builder boundsBuilder;
    /**
     * Midpoint markers in segment order, so the marker at index k sits between points k and k+1,
     * and in area mode the last one sits on the closing edge; indexOf on this list tells a
     * midpoint marker from a vertex marker.
     */
    ArrayList<Marker> middleMarkers = new ArrayList<>();
    private GoogleMap googleMap;
    // Entry point to Google Play services, used for the location API.
    GoogleApiClient googleApiClient;
    Polyline polyline;
    /**
     * Running polyline length in meters, rebuilt from zero by updateDistanceText.
     */
    float totalLength = 0;
    /**
     * Chooses polyline and length (true) or polygon and area (false); it is set from the launch
     * type or from the saved record's type.
     */
    boolean isDistanceMode = true;
    /**
     * Marker currently highlighted; it is set to null whenever the markers are redrawn, because
     * googleMap.clear() removes the marker it refers to.
     */
    Marker selectedMarker = null;
    CameraUpdate cameraUpdate;
    /**
     * Comma-prefixed list of the chosen area unit labels read from preferences; formatArea prints
     * one value for each label it finds.
     */
    String areaUnit = "";
    String distanceUnit = "";
    String mapType = "";
    String[] mapTypes;
    /**
     * 0 for area and 1 for distance; it picks the tutorial and is passed to it.
     */
    private int measureMode;
    int launchType = 0;
    AppPref appPref;
    /**
     * Vertices in drawing order; this list is the single source the map, the text and the saved
     * strings are built from.
     */
    private ArrayList<LatLng> points ;
    /**
     * Copy of the loaded points used to detect edits on leaving.
     */
    private ArrayList<LatLng> originalPoints ;
    /**
     * Scratch list used while truncating a distance line.
     */
    private ArrayList<LatLng> tempPoints ;
    LocationRequest locationRequest;
    /**
     * Places a small marker at the plain average of two points, for example (10, 20) and (12, 24)
     * give (11, 22), and records it in middleMarkers so a drag on it can insert a vertex.
     */
    private void addMiddleMarker(LatLng latLng1, LatLng latLng2) {

        double lat = (latLng1.latitude + latLng2.latitude) / 2;
        double lon = (latLng1.longitude + latLng2.longitude) / 2;

        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_middle_marker))
                .position(new LatLng(lat, lon))
                .anchor(0.5f, 0.5f);
        Marker marker = googleMap.addMarker(markerOptions);
        middleMarkers.add(marker);
    }

    int selectedIndex = -1;

    /**
     * Opens the tutorial for the current measureMode with the "MANUALLY" context.
     */
    private void openTutorial() {
        Intent intent = new Intent(FieldAreaActivity.this, TutorialActivity.class);
        intent.putExtra("PASS_DATA_USING_INTENT", measureMode);
        intent.putExtra("FOR_WHAT", "MANUALLY");
        startActivity(intent);
    }

    /**
     * Frames every point with 50 px padding, waits for the camera animation to finish, and only
     * then snapshots the map, so the saved image shows the whole shape.
     */
    private void saveWithSnapshot() {
        DialogHelper.showProgress(this);
        // Hides the delete button so it does not stay shown after saving.
        ivDelete.setVisibility(View.GONE);
        boundsBuilder = new LatLngBounds.Builder();
        for (LatLng latLng : points) {
            boundsBuilder.include(latLng);
        }

        cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50);
        googleMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                // When editing, the old image file is deleted before the record is pointed at the
                // new path; otherwise the path goes to the save screen.
                googleMap.snapshot(bitmap -> {
                    String path = AppUtils.saveBitmap(FieldAreaActivity.this, bitmap, false);

                    if (isEditing) {
                        File file = new File(mapData.getImagePath());
                        if (file.exists())
                            file.delete();

                        updateExistingMap(path);

                    } else {
                        proceedWithImage(path);
                    }
                });
            }

            // A cancelled animation takes no snapshot, so nothing is saved.
            @Override
            public void onCancel() {

            }
        });
    }
    /**
     * Centres the camera on the last known location at START_ZOOM; it does nothing without a
     * location permission or when no last location exists.
     */
    private void moveToCurrentLocation() {

        if (ContextCompat.checkSelfPermission(FieldAreaActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(FieldAreaActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            // The client is created on demand because this can run before onConnected has made
            // one.
            if (fusedLocationClient == null)
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(FieldAreaActivity.this);

            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, location -> {
                        if (location != null) {
                            LatLng me= new LatLng(location.getLatitude(), location.getLongitude());
                            CameraUpdate cameraUpdate=CameraUpdateFactory.newLatLngZoom(me, START_ZOOM);
                            googleMap.animateCamera(cameraUpdate);
                        }
                    });
        }

    }
    private void toggleMapList() {
        if (llMapList.getVisibility() == View.GONE) {
            llMapList.setVisibility(View.VISIBLE);
        } else {
            llMapList.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the newest point and redraws; the text is cleared once fewer than 3 points (area) or
     * 2 points (distance) remain, since no value can be shown for so few points.
     */
    private void undoLastPoint() {


        int size = points.size();

        if (!points.isEmpty()) {

            // Any selection refers to a marker that the redraw will remove, so the delete button
            // is hidden.
            ivDelete.setVisibility(View.GONE);


            points.remove(size - 1);
            if (!isDistanceMode) {
                drawPolygon();
                clearTextIfFewPoints(3);
            }else {
                totalLength = 0;
                drawPolyline();
                clearTextIfFewPoints(2);
            }

            updateControls();
            // The camera then fits the points that remain; with none left it stays where it is.
            fitCameraToPoints();
        }
    }

    /**
     * Opens the unit picker for the current mode; the picker stores the choice in preferences, and
     * the callback reads it back and rewrites the text in the new units.
     */
    private void toggleUnit() {
        if (isDistanceMode) {
            DialogHelper.showDistanceUnitPicker(this, appPref, v -> {
                distanceUnit = appPref.getValue("distance", "," + getString(R.string.distance_m));
                updateDistanceText();
            });
        } else {
            DialogHelper.showAreaUnitPicker(this, appPref, v -> {
                areaUnit = appPref.getValue("area", "," + getString(R.string.area_ha));
                updateAreaText();
            });
        }
    }
    /**
     * Opens full-screen Places autocomplete asking only for id, name, address and coordinates; the
     * chosen place comes back to onActivityResult under REQUEST_CODE_AUTOCOMPLETE.
     */
    private void startPlaceSearch() {
        List<Place.Field> fields = Arrays.asList(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG
        );

        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN,
                fields
        ).build(this);

        startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
    }




    private void proceedWithImage(String path) {
        openSavedItem(path);
    }

    FusedLocationProviderClient fusedLocationClient;

    /**
     * Maps the stored map-type label to a GoogleMap type; both the hybrid and the satellite labels
     * give MAP_TYPE_HYBRID, and any other label gives normal.
     */
    private void applyMapType() {
        if (mapType.equals(getString(R.string.map_hybrid))) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (mapType.equals(getString(R.string.map_settelite))) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (mapType.equals(getString(R.string.map_terrain))) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Reads the map type, defaulting to the satellite label, and the distance and area unit lists,
     * each defaulting to one comma-prefixed label (meters, hectares).
     */
    private void loadSettings() {
        mapType = appPref.getValue("map", getString(R.string.map_settelite));

        mapTypes = getResources().getStringArray(R.array.map_array);

        for (int i = 0; i < this.mapTypes.length; i++) {
            mapTypes[i].equals(mapType);
        }



        distanceUnit = appPref.getValue("distance", "," + getString(R.string.distance_m));
        areaUnit = appPref.getValue("area", "," + getString(R.string.area_ha));
    }
    /**
     * Forwards each batch of updates to onLocationChanged with the newest location of the batch.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            onLocationChanged(locationResult.getLastLocation());
        }
    };
    /**
     * Shows the save card as soon as there is one point; the per-mode minimum is checked only when
     * it is tapped.
     */
    private void updateSaveVisibility() {
        if (!points.isEmpty()) {
            cvSave.setVisibility(View.VISIBLE);
        } else {
            cvSave.setVisibility(View.GONE);
        }
    }
    /**
     * With points present, undo and clear are shown and back is made INVISIBLE so it keeps its
     * place in the layout; with none, the delete button is also hidden.
     */
    private void updateControls(){

        if (!points.isEmpty()){
            ivUndo.setVisibility(View.VISIBLE);
            ivClearAll.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
        }else {
            ivUndo.setVisibility(View.GONE);
            ivClearAll.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.GONE);
        }
    }
    /**
     * Clears the list without touching the map, so callers must have called googleMap.clear()
     * first; it then adds one midpoint per segment and, in area mode with 3 or more points, one
     * for the closing edge.
     */
    private void rebuildMiddleMarkers() {
        middleMarkers.clear();

        for (int i = 0; i < points.size() - 1; i++) {
            addMiddleMarker(points.get(i), points.get(i + 1));
        }

        if (!isDistanceMode && points.size() > 2) {
            addMiddleMarker(points.get(0), points.get(points.size() - 1));
        }
    }
    /**
     * Decodes the vertex icon once and reuses it for every marker; it then rebuilds the midpoint
     * markers.
     */
    private void redrawMarkers() {
        selectedMarker = null;

        Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_main_marker);

        for (LatLng latLng : points) {
            googleMap.addMarker(
                            new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                                    .position(latLng)
                                    .anchor(0.5f, 0.5f)
                    );

        }

        rebuildMiddleMarkers();
    }

    /**
     * Runs once the first last-known location arrives: a new measurement centres on the user,
     * while an edit frames the loaded points after the map has finished loading.
     */
    private void moveToInitialLocation() {

        if (currentLocation != null) {

            if (!getIntent().hasExtra("model")){
                LatLng latLngCurrent = new LatLng(currentLocation.getLatitude(),
                        currentLocation.getLongitude());
                CameraUpdate cameraUpdate =
                        CameraUpdateFactory.newLatLngZoom(latLngCurrent, START_ZOOM);
                googleMap.animateCamera(cameraUpdate);
            }
        else{
                for (LatLng latLng : points) {
                    boundsBuilder.include(latLng);
                }

                cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50);
                googleMap.setOnMapLoadedCallback(() ->
                        googleMap.animateCamera(cameraUpdate));


            }

        } else {
            // Without a location, only an edit moves the camera, to its saved points.
            if (getIntent().hasExtra("model") && mapData!=null){

                for (LatLng latLng : points) {
                    boundsBuilder.include(latLng);
                }

                cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50);
                googleMap.setOnMapLoadedCallback(() ->
                        googleMap.animateCamera(cameraUpdate));


            }


        }
    }
    /**
     * Fits the camera to the current points with 10 px padding; an empty list leaves the camera
     * alone.
     */
    private void fitCameraToPoints() {
        if (!points.isEmpty()) {
            boundsBuilder = new LatLngBounds.Builder();
            for (LatLng latLng : points) {
                boundsBuilder.include(latLng);
            }

            cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 10);
            googleMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * Computes the area in square meters from the points and shows it in the chosen units; a zero
     * area leaves the previous text in place.
     */
    private void updateAreaText() {
        double area = PolygonArea.calculateArea(points);

        if (tvArea != null) {
            if (area > 0) {

                tvArea.setText(formatArea(area));
            }

        }

    }

    /**
     * Runs from onCreate: it opens the Room database, creates the point lists before
     * loadIntentData fills them, and asks for the map asynchronously.
     */
    private void init() {
        RoomDatabase.Builder<MapDatabase> builder = Room.databaseBuilder(getApplicationContext(),
                MapDatabase.class, "map_db");
        // A schema change drops and recreates the database instead of failing to open.
        builder.fallbackToDestructiveMigration();
        // Needed because the record update in updateExistingMap runs on the main thread, and Room
        // rejects main-thread queries by default.
        builder.allowMainThreadQueries();
        mapDatabase = builder.build();
        appPref = AppPref.getInstance(getApplicationContext());



        points = new ArrayList<>();
        originalPoints = new ArrayList<>();
        tempPoints = new ArrayList<>();


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapFragment);

        if (mapFragment != null)
            mapFragment.getMapAsync(this);

        buildGoogleApiClient();
        loadIntentData();
        showTutorialIfFirstTime();
        initSettings();




        updateControls();
        // The satellite row is highlighted first, matching the default map type.
        highlightMapType(ivSatellite);
    }
    /**
     * Sums distanceBetween over consecutive pairs, for example 3 points give 2 segments, and shows
     * the total only for 2 or more points and a positive length.
     */
    private void updateDistanceText() {

        totalLength=0f;

        int size = points.size();
        if (size > 1) {

            for (int i = 0; i < points.size() - 1; i++) {
                totalLength += distanceBetween(points.get(i), points.get(i + 1));
            }

            if (tvArea != null && totalLength > 0) {
                tvArea.setText(formatDistance(totalLength, distanceUnit));

            }

        }
    }
    /**
     * Hides all three selection icons, then shows the one for the chosen map type, so exactly one
     * row looks selected.
     */
    private void highlightMapType(AppCompatImageView selected) {
        ivNormal.setVisibility(View.GONE);
        ivSatellite.setVisibility(View.GONE);
        ivTerrain.setVisibility(View.GONE);

        selected.setVisibility(View.VISIBLE);
    }
    /**
     * Blanks the text when fewer points than the given minimum remain.
     */
    private void clearTextIfFewPoints(int size) {
        if (points.size() < size && tvArea != null) {
            tvArea.setText("");
        }
    }
    /**
     * Opens the tutorial unless the matching preference flag is set; when editing, measureMode
     * keeps its default 0, so the area flag is the one checked.
     */
    private void showTutorialIfFirstTime() {
        switch (measureMode) {
            case 0:
                if (!appPref.getValue("IS_FOR_FIRST_TIME_FOR_AREA_MEASURE_MANUALLY", false)) {
                    openTutorial();
                }
                break;
            case 1:
                if (!appPref.getValue("IS_FOR_FIRST_TIME_FOR_DISTANCE_MEASURE_MANUALLY", false)) {
                    openTutorial();
                }
                break;
        }
    }
    /**
     * Removes every marker and shape from the map, then empties middleMarkers too, so later
     * indexOf checks do not see markers that no longer exist.
     */
    private void clearAll() {

        googleMap.clear();
        tvArea.setText("");
        points.clear();
        middleMarkers.clear();

        updateControls();
        cvSave.setVisibility(View.GONE);
    }
    /**
     * Finds the selected marker's point by exact coordinate match, which works because vertex
     * markers are placed at the stored coordinates; a midpoint marker matches no point and leaves
     * pos at -1.
     */
    private void deleteSelectedPoint() {

        if (selectedMarker != null) {


            int pos = -1;
            for (LatLng latLng : points) {
                if (selectedMarker.getPosition().longitude == latLng.longitude && selectedMarker.getPosition().latitude == latLng.latitude) {
                    pos = points.indexOf(latLng);
                }
            }


            // In area mode only the one vertex is removed and the polygon closes over the gap.
            if (!isDistanceMode) {
                    if (pos!=-1) {
                        points.remove(pos);
                        drawPolygon();
                    }


                clearTextIfFewPoints(3);

            } else {

                totalLength = 0;



                if (pos!=-1) {

                    // A distance line keeps only the points before the deleted one
                    int size = points.size();
                    // Example: with 5 points and the one at index 2 deleted, points 0 and 1
                    // remain.
                    for (int i = 0; i <= size; i++) {
                        if (i < pos) {
                            tempPoints.add(points.get(i));
                        }
                    }

                    points.clear();
                    points.addAll(tempPoints);
                    tempPoints.clear();

                    drawPolyline();
                }

                clearTextIfFewPoints(2);
            }



        }
        // These steps run even when nothing was selected, so the view and controls are refreshed
        // either way.
        fitCameraToPoints();
        updateControls();
        selectedMarker=null;
        ivDelete.setVisibility(View.GONE);
    }
    /**
     * Full redraw for distance mode: it clears the map, adds vertex and midpoint markers,
     * recomputes the length and draws the line in the primary colour; with no points it blanks the
     * text and hides save.
     */
    private void drawPolyline() {

        selectedMarker = null;
        googleMap.clear();
        totalLength = 0;

        if (!points.isEmpty()) {

            redrawMarkers();
            updateDistanceText();

            polyline = googleMap.addPolyline(new PolylineOptions()
                    .color(
                            getResources().getColor(R.color.colorPrimary)
                    )
                    .addAll(points));


            if (cvSave != null) {
                cvSave.setVisibility(View.VISIBLE);
            }

        } else {
            if (tvArea != null)
                tvArea.setText("");
            if (cvSave != null)
                cvSave.setVisibility(View.GONE);
        }
    }
    /**
     * Lighter redraw used during drags: it replaces only the line and leaves the markers on the
     * map, because clearing the map would remove the marker being dragged.
     */
    private void updatePolyline() {

        totalLength = 0;

        if (!points.isEmpty()) {

            updateDistanceText();

            if (polyline != null)
                polyline.remove();
            polyline = googleMap.addPolyline(new PolylineOptions()
                    .color(
                            getResources().getColor(R.color.colorPrimary)
                    )
                    .addAll(points));


            if (cvSave != null) {
                cvSave.setVisibility(View.VISIBLE);
            }

        } else {
            if (tvArea != null)
                tvArea.setText("");
            if (cvSave != null)
                cvSave.setVisibility(View.GONE);
        }
    }
    /**
     * Full redraw for area mode; the polygon is filled with a translucent colour and its area text
     * is computed once there are at least 2 points.
     */
    private void drawPolygon() {

        selectedMarker = null;
        googleMap.clear();
        redrawMarkers();

        if (!points.isEmpty()) {


            polygon = googleMap.addPolygon(new PolygonOptions()
                    .addAll(points)
                    .fillColor(getResources().getColor(R.color.black_transparent))
                    .strokeColor(getResources().getColor(R.color.colorPrimary))
                    .strokeWidth(5));

            if (points.size() > 1) {
                updateAreaText();
            }

            if (cvSave != null) {
                cvSave.setVisibility(View.VISIBLE);
            }


        } else {
            tvArea.setText("");
            cvSave.setVisibility(View.GONE);
        }



    }
    /**
     * Lighter redraw used during drags: it replaces only the polygon so the marker being dragged
     * stays on the map.
     */
    private void updatePolygon() {

        if (!points.isEmpty()) {



            if (polygon != null)
                polygon.remove();

            polygon = googleMap.addPolygon(new PolygonOptions()
                    .addAll(points)
                    .fillColor(getResources().getColor(R.color.black_transparent))
                    .strokeColor(getResources().getColor(R.color.colorPrimary))
                    .strokeWidth(5));

            if (points.size() > 1) {
                updateAreaText();
            }

            if (cvSave != null) {
                cvSave.setVisibility(View.VISIBLE);
            }


        } else {
            tvArea.setText("");
            cvSave.setVisibility(View.GONE);
        }



    }


    /**
     * Writes the points back in the stored format, sets the new image and the displayed
     * measurement text, updates the row, then restarts the saved list as a fresh task and closes
     * this screen.
     */
    private void updateExistingMap(String imagePath) {

        if (!points.isEmpty()) {

            String lat = "", lon = "";

            for (LatLng latLng : points) {
                // Each value is prefixed with a comma, for example points (12.5, 77.1) and (12.6,
                // 77.2) give lat ",12.5,12.6", which is why loadIntentData skips index 0 when
                // splitting.
                lat = String.format("%s,%s", lat, latLng.latitude);
                lon = String.format("%s,%s", lon, latLng.longitude);

            }

            mapData.setImagePath(imagePath);
            mapData.setLat(lat);
            mapData.setLon(lon);
            mapData.setMeasurementString(tvArea.getText().toString());
            mapDatabase.daoAccess().updateData(mapData);

            showCenteredToast(FieldAreaActivity.this, getString(R.string.edit_map_successfully));
            Intent intent = new Intent(this, SavedListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            DialogHelper.dismissProgress();
            finish();
        }
    }
    /**
     * Last known location from onConnected; it stays null if none was available.
     */
    Location currentLocation;
    /**
     * Builds the area text by checking each unit label in a fixed order and joining the converted
     * values with ", ", each rounded to at most two decimals, for example 1234.567 becomes
     * "1234.57".
     */
    private String formatArea(double areaInMeter) {

        String finalArea = "";

        DecimalFormat decimalFormat = new DecimalFormat("##.##");

        // Only the acre check includes the leading comma, so it matches a whole list entry rather
        // than any label that contains the same text.
        if (areaUnit.contains("," + getString(R.string.area_a))) {
            double valueAcre = UnitConverter.squareMetersToAcres(areaInMeter);
            finalArea = decimalFormat.format(valueAcre) + " " + getString(R.string.area_a) + " ";
        }


        if (areaUnit.contains(getString(R.string.area_cm))) {
            double value = UnitConverter.squareMetersToSquareCentimeters(areaInMeter);
            if (!(TextUtils.isEmpty(finalArea)))
                finalArea = finalArea.trim() + ", " + decimalFormat.format(value) + " " + getString(R.string.area_cm) + " ";
            else
                finalArea = decimalFormat.format(value) + " " + getString(R.string.area_cm) + " ";
        }
        if (areaUnit.contains(getString(R.string.area_ha))) {
            double value = UnitConverter.squareMetersToHectares(areaInMeter);
            if (!(TextUtils.isEmpty(finalArea)))
                finalArea = finalArea.trim() + ", " + decimalFormat.format(value) + " " + getString(R.string.area_ha) + " ";
            else
                finalArea = decimalFormat.format(value) + " " + getString(R.string.area_ha) + " ";
        }
        if (areaUnit.contains(getString(R.string.area_km))) {
            double value = UnitConverter.squareMetersToSquareKilometers(areaInMeter);
            if (!(TextUtils.isEmpty(finalArea)))
                finalArea = finalArea.trim() + ", " + decimalFormat.format(value) + " " + getString(R.string.area_km) + " ";
            else
                finalArea = decimalFormat.format(value) + " " + getString(R.string.area_km) + " ";
        }
        if (areaUnit.contains(getString(R.string.area_yard))) {
            double value = UnitConverter.squareMetersToSquareYards(areaInMeter);
            if (!(TextUtils.isEmpty(finalArea)))
                finalArea = finalArea.trim() + ", " + decimalFormat.format(value) + " " + getString(R.string.area_yard) + " ";
            else
                finalArea = decimalFormat.format(value) + " " + getString(R.string.area_yard) + " ";
        }
        if (areaUnit.contains(getString(R.string.area_feet))) {
            double value = UnitConverter.squareMetersToSquareFeet(areaInMeter);
            if (!(TextUtils.isEmpty(finalArea)))
                finalArea = finalArea.trim() + ", " + decimalFormat.format(value) + " " + getString(R.string.area_feet) + " ";
            else
                finalArea = decimalFormat.format(value) + " " + getString(R.string.area_feet) + " ";
        }


        // The square-meter entry is matched by its name string but displayed with its unit string.
        if (areaUnit.contains(getString(R.string.area_squared_meter_name))) {
            double value = areaInMeter;
            if (!(TextUtils.isEmpty(finalArea)))
                finalArea = finalArea.trim() + ", " + decimalFormat.format(value) + " " + getString(R.string.area_unit_squared_meter) + " ";
            else
                finalArea = decimalFormat.format(value) + " " + getString(R.string.area_unit_squared_meter) + " ";
        }

        return finalArea;
    }

    /**
     * Editing: parses the saved record into points, keeps a copy for change detection and draws
     * it; new measurement: the "type" extra picks area (0) or distance (1).
     */
    private void loadIntentData() {

        if (getIntent().hasExtra("model")) {
            isEditing = true;
            mapData = getIntent().getParcelableExtra("model");

            if (mapData!=null) {
                isDistanceMode = mapData.getType().equals("distance");

                // The lat and lon strings must hold the same number of values, because index i of
                // one is paired with index i of the other.
                String[] latStr = mapData.getLat().split(",");
                String[] lonStr = mapData.getLon().split(",");

                // Stored coordinates start with a separator, so index 0 is empty
                for (int i = 1; i < latStr.length; i++) {

                    LatLng latLng = new LatLng(Double.parseDouble(latStr[i]), Double.parseDouble(lonStr[i]));
                    points.add(latLng);
                }

                originalPoints.addAll(points);

                // The map arrives asynchronously through onMapReady and is normally still null
                // here. The drawing is therefore delayed by 2 s, again while the map is still
                // null. onTick is intentionally empty.
                if (googleMap == null) {
                    // Ticks every second but only finishes after 2 s.
                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // A map that is still not ready is waited for again.
                            if (googleMap == null) {
                                // The timer restarts only while the activity is alive, so it stops
                                // retrying once the screen is gone.
                                if (!isDestroyed()) start();
                                return;
                            }
                            if (isDistanceMode) {

                                drawPolyline();
                            } else {

                                drawPolygon();
                            }
                        }
                    }.start();

                } else {
                    if (isDistanceMode) {

                        drawPolyline();
                    } else {

                        drawPolygon();
                    }
                    // This branch can run only after onMapReady, which created boundsBuilder.
                    for (LatLng latLng : points) {
                        boundsBuilder.include(latLng);
                    }

                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50);
                    googleMap.setOnMapLoadedCallback(() ->
                            googleMap.animateCamera(cameraUpdate));


                }

            }
            else{
                // A "model" extra that cannot be read leaves an empty measurement and tells the
                // user.
                showToastCentered(getString(R.string.something_wrong), true);
            }

        } else {
            launchType = getIntent().getIntExtra("type", 0);
            switch (launchType) {
                case 0:
                    measureMode = 0;
                    isDistanceMode = false;

                    break;

                case 1:
                    measureMode = 1;
                    isDistanceMode = true;

                    break;
            }
        }
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_field_area;
    }


    /**
     * Sends the new measurement to the save screen as comma-prefixed lat/lon strings, its type,
     * the snapshot path and the displayed text; with no points it only shows a message.
     */
    public void openSavedItem(String imagePath) {

        if (!points.isEmpty()) {
            String lat, lon;
            lat = lon = "";
            for (LatLng latLng : points) {
                lat = String.format("%s,%s", lat, latLng.latitude);
                lon = String.format("%s,%s", lon, latLng.longitude);
            }
            String type = isDistanceMode ? "distance" : "area";
            Intent intent = new Intent(this, SavedItemActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("lat", lat);
            intent.putExtra("lon", lon);
            intent.putExtra("gps", 0);
            intent.putExtra("path", imagePath);
            intent.putExtra("outputValue", tvArea.getText().toString());
            startActivity(intent);
            DialogHelper.dismissProgress();
        } else
            showCenteredToast(FieldAreaActivity.this, getString(R.string.no_points_added));
    }

    /**
     * Builds the Play services client with this activity as the connection listener; it is
     * connected in onStart.
     */
    synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_AUTOCOMPLETE: {
                if (resultCode == Activity.RESULT_OK) {

                    // The selected place becomes a new vertex in either mode, then the map is
                    // redrawn.
                    Place place = com.google.android.libraries.places.widget.Autocomplete.getPlaceFromIntent(data);

                    if (!isDistanceMode) {
                        points.add(place.getLatLng());


                        if (cvSave != null)
                            updateSaveVisibility();


                        drawPolygon();
                    } else {
                        points.add(place.getLatLng());

                        if (cvSave != null) {

                            updateSaveVisibility();
                        }
                        drawPolyline();
                    }
                    updateControls();
                    // Adds the place to the existing bounds, so the camera frames it together with
                    // whatever the builder already held, with 100 px padding.
                    boundsBuilder.include(place.getLatLng());
                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100);
                    googleMap.setOnMapLoadedCallback(() ->
                            googleMap.animateCamera(cameraUpdate));

                }
                break;
            }

            case REQUEST_CODE_GPS_ENABLE: {
                // The camera moves only if GPS was actually turned on in the settings screen.
                if (AppUtils.isGpsEnabled(this)) {
                    fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                    moveToCurrentLocation();
                }

                break;
            }
        }

    }


    @Override
    public void onBackPressed() {

        // Back first closes the map-type list if it is open.
        if (llMapList.getVisibility() == View.VISIBLE) {
            llMapList.setVisibility(View.GONE);
        } else {
            // Leaving is treated as having a measurement at 2 points in distance mode or 3 in area
            // mode; below that the screen just closes.
            if ((points.size() >= 2 && isDistanceMode) || points.size() > 2) {

                if (!isEditing) {
                    DialogHelper.showSaveMap(
                            this,
                            v -> saveWithSnapshot(),
                            v -> {
                                AdHelper.showInterstitialAd(this);

                                finish();
                            });
                } else {

                    boolean isModified = false;

                    // Any change in count, or any exact coordinate difference at the same index,
                    // counts as an edit and prompts to save; an unchanged edit closes without
                    // asking.
                    if (points.size() == originalPoints.size()) {
                        // Set initial value false that can say list not modified
                        isModified = false;
                        for (int i = 0; i < points.size(); i++) {

                            if (points.get(i).longitude != originalPoints.get(i).longitude
                                    || points.get(i).latitude != originalPoints.get(i).latitude)
                                isModified = true;
                        }
                    } else {
                        isModified = true;
                    }

                    if (isModified) {
                        DialogHelper.showEditMap(
                                this,

                                v -> saveWithSnapshot(),
                                v -> finish()
                        );
                    } else {
                        finish();
                    }
                }
            } else {
                // The interstitial ad is shown only when leaving a new measurement, never an edit.
                if (!isEditing)
                    AdHelper.showInterstitialAd(this);

                finish();
            }
        }
    }

    /**
     * Called through getConsentCallback; it loads an interstitial ad.
     */
    @Override
    public void onComplete() {
        AdHelper.loadInterstitialAd(this);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        EventLogger.logEvent("onConnected", "onConnected");

            // Asks for high-accuracy fixes every 1000 ms.
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            locationRequest.setInterval(1000);



        if (ContextCompat.checkSelfPermission(FieldAreaActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(FieldAreaActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            // Updates are delivered on the calling thread's looper and are removed in onStop.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,
                    Looper.myLooper());

            // The one-off last location is used only to place the camera at start.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, location -> {
                        currentLocation = location;
                        moveToInitialLocation();
                    });



        }

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        EventLogger.logEvent("onConnectionFailed", "onConnectionFailed");
        // The failed client is replaced by a new one, which is connected the next time onStart
        // runs.
        buildGoogleApiClient();
    }

    @Override
    public void onConnectionSuspended(int i) {
        EventLogger.logEvent("onConnectionSuspended", "onConnectionSuspended");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad is loaded before init so it can be ready by the time the user leaves.
        AdHelper.loadInterstitialAd(this);

        init();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Each tap closes the map-type list, drops any selection and appends a vertex, then fully
     * redraws the shape for the current mode.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        llMapList.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);

        selectedMarker = null;

        points.add(latLng);

        if (cvSave != null) {

            updateSaveVisibility();
        }
        if (!isDistanceMode) {

            drawPolygon();
        } else {
            drawPolyline();
        }

        updateControls();

    }

    /**
     * Stores the map, applies the saved type and creates the bounds builder; the tap, marker and
     * drag listeners are registered only when a location permission is granted, so without one the
     * map cannot be edited.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        applyMapType();

        boundsBuilder = new LatLngBounds.Builder();


        if (ContextCompat.checkSelfPermission(FieldAreaActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(FieldAreaActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            googleMap.setMyLocationEnabled(true);
            googleMap.setOnMapClickListener(FieldAreaActivity.this);
            googleMap.setOnMarkerClickListener(FieldAreaActivity.this);
            googleMap.setOnMarkerDragListener(FieldAreaActivity.this);
            // The built-in location button and toolbar are hidden; the GPS card moves the camera
            // instead.
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);


        }

    }

    /**
     * Restores the previous selection's normal icon, then makes the tapped marker draggable and
     * gives it the selection icon anchored at its bottom centre; markers can only be dragged after
     * being tapped like this.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {


        Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_main_marker);
        if (selectedMarker != null) {
            if (middleMarkers.indexOf(selectedMarker) == -1)
                selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
            else
                selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_middle_marker));
            selectedMarker.setAnchor(0.5f, 0.5f);

        }

        marker.setDraggable(true);
        selectedMarker = marker;
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_select_marker));
        marker.setAnchor(0.5f, 0f);

        // selectedIndex is found by exact coordinate match for onMarkerDrag; a midpoint marker is
        // matched later in onMarkerDragStart instead.
        for (LatLng latLng : points) {
            if (marker.getPosition().longitude == latLng.longitude && marker.getPosition().latitude == latLng.latitude) {
                selectedIndex = points.indexOf(latLng);
            }
        }

        // In distance mode the last point and the midpoints cannot be deleted, since deletion
        // there cuts the line at the chosen point; in area mode the delete button shows for any
        // tapped marker.
        if (isDistanceMode) {
            if (points.get(points.size() - 1).latitude == marker.getPosition().latitude &&
                    points.get(points.size() - 1).longitude == marker.getPosition().longitude) {
                ivDelete.setVisibility(View.GONE);
                return false;
            } else if (middleMarkers.indexOf(selectedMarker) == -1) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }

        // Returning false keeps the map's default marker-click behaviour.
        return false;
    }

    /**
     * Writes the marker's live position into its point and redraws only the shape, so the line or
     * polygon follows the finger.
     */
    @Override
    public void onMarkerDrag(@NonNull Marker marker) {

        if (selectedIndex != -1) {
            points.set(selectedIndex, marker.getPosition());

            if (isDistanceMode) {
                updatePolyline();
            } else {
                updatePolygon();
            }
        }
    }

    /**
     * A full redraw on release rebuilds the markers and places the midpoints on the new segments.
     */
    @Override
    public void onMarkerDragEnd(@NonNull Marker marker) {
        if (isDistanceMode) {
            drawPolyline();
        } else {
            drawPolygon();
        }
    }

    @Override
    public void onMarkerDragStart(@NonNull Marker marker) {

        // Dragging a middle marker inserts a new point after the segment's start
        if (middleMarkers.indexOf(marker) != -1) {
            // Example: dragging the midpoint between points 2 and 3 (index 2) inserts the new
            // vertex at index 3, which the drag then moves.
            points.add(middleMarkers.indexOf(marker) + 1, marker.getPosition());
            selectedIndex = middleMarkers.indexOf(marker) + 1;
        }
        if (isDistanceMode) {
            updatePolyline();
        } else {
            updatePolygon();
        }
    }

    /**
     * Connects the location client each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        googleApiClient.connect();
        super.onStart();
    }

    /**
     * Stops location updates and disconnects, which pairs with the connect in onStart.
     */
    @Override
    protected void onStop() {
        if (fusedLocationClient!=null && locationCallback!=null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
        googleApiClient.disconnect();
        super.onStop();
    }

    @OnClick({R.id.cvSave, R.id.ivDelete, R.id.ivClearAll, R.id.ivUndo, 2131362398, R.id.ivSearchLocation, R.id.ivBack,
    R.id.cvGps, R.id.llSetteliteMap, R.id.llNormalMap, R.id.llTerrainMap, R.id.ivChangeUnit, R.id.cvMap,
    R.id.llEnd, R.id.ivInfo})
    public void onViewClicked(View view) {
        // Routes the bound views' clicks; some of them go through dialogs before acting.
        switch (view.getId()) {

            case R.id.cvSave:

                // Saving needs at least 2 points for a distance and 3 for an area; otherwise the
                // user is told how many markers to add.
                if (isDistanceMode) {
                    if (points.size() >= 2) {
                        saveWithSnapshot();
                    } else {

                        showCenteredToast(this, getString(R.string.add_two_marker));

                    }
                } else {
                    if (points.size() > 2) {
                        saveWithSnapshot();
                    } else {

                        showCenteredToast(this,getString(R.string.add_three_marker));

                    }
                }


                break;

            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.ivChangeUnit:
                toggleUnit();

                break;


            case R.id.ivInfo:
                openTutorial();
                break;

            case R.id.cvGps:
                if (AppUtils.isGpsEnabled(FieldAreaActivity.this)) {

                    moveToCurrentLocation();
                } else {
                    // With GPS off, the alert leads to the settings check, whose result returns
                    // under REQUEST_CODE_GPS_ENABLE.
                    DialogHelper.showLocationAlert(
                            this,
                            v -> AppUtils.checkGpsSettings(this, REQUEST_CODE_GPS_ENABLE));
                }
                break;

            case R.id.cvMap:

                toggleMapList();
                break;

            // The map-type rows close the list, switch the map type and move the selection icon;
            // satellite again uses the hybrid type.
            case R.id.llNormalMap:
                llMapList.setVisibility(View.GONE);

                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                highlightMapType(ivNormal);
                break;

            case R.id.llTerrainMap:
                llMapList.setVisibility(View.GONE);

                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                highlightMapType(ivTerrain);
                break;

            case R.id.llSetteliteMap:
                llMapList.setVisibility(View.GONE);

                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                highlightMapType(ivSatellite);
                break;


            case R.id.ivSearchLocation:
                startPlaceSearch();
                break;




            case R.id.ivDelete:
                deleteSelectedPoint();
                break;

            case R.id.ivUndo:


                undoLastPoint();
                break;

            case R.id.ivClearAll:

                // Clearing runs only after the user confirms in the dialog.
                DialogHelper.showClearAlert(
                        this,

                        v -> clearAll()
                );
                break;

        }
    }
    /**
     * Loads the stored map type and unit lists.
     */
    public void initSettings() {
        loadSettings();

    }
    /**
     * Gives the base class this activity as its CompleteCallback, so its onComplete can load an
     * ad.
     */
    @Override
    protected CompleteCallback getConsentCallback()  {
        return this;
    }
}
