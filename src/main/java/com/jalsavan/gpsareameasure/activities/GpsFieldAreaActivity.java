/*
 * Lets the user build a list of map points and measure them, either as a path length in distance
 * mode or as an enclosed area in area mode. Points come from GPS fixes while measuring, the
 * add-marker button, place autocomplete results, and dragging vertex or midpoint markers. The
 * points list is the shared state: each redraw method clears the map and rebuilds vertex markers,
 * midpoint markers and the shape from it, while the update methods replace only the line or
 * polygon. Saving frames the points, takes a map snapshot, then either hands the coordinates to
 * SavedItemActivity or updates the loaded MapData row in the Room database. onCreate runs init,
 * which asks for the map asynchronously and reads the intent before the map exists; location
 * updates start only once the API client connects.
 */
package com.jalsavan.gpsareameasure.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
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
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapData;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapDatabase;

import app.callbacks.CompleteCallback;
import app.helpers.AdHelper;
import app.helpers.AppUtils;
import app.helpers.DialogHelper;
import app.helpers.PolygonArea;
import app.helpers.TrackLogger;
import app.helpers.UnitConverter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as its own listener: as marker click and drag listener in
 * onMapReady, as connection callbacks in initGoogleApiClient, and as the consent callback through
 * getConsentCallback. Fused location results reach onLocationChanged through locationCallback.
 */
public class GpsFieldAreaActivity extends BaseAdActivity implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerDragListener, CompleteCallback {


    @BindView(R.id.ivGps)
    AppCompatImageView ivGps;
    @BindView(R.id.cvGps)
    CardView cvGps;
    @BindView(R.id.rlTop)
    RelativeLayout rlTop;
    /**
     * Holds the minimum gap between tracked points, read as an integer only when measuring starts
     * with inputMode 1.
     */
    @BindView(R.id.edtDistance)
    AppCompatEditText edtDistance;
    @BindView(R.id.tvArea)
    TextView tvArea;
    @BindView(R.id.ivClearAll)
    ImageView ivClearAll;
    @BindView(R.id.ivSave)
    AppCompatImageView ivSave;
    @BindView(R.id.cvDuration)
    CardView cvDuration;
    @BindView(R.id.fabStartMeasure)
    ExtendedFloatingActionButton fabStartMeasure;
    /**
     * Shown only while a deletable marker is selected; hidden again after every delete or add.
     */
    @BindView(R.id.ivDelete)
    ImageView ivDelete;
    @BindView(R.id.cvAddMarker)
    CardView cvAddMarker;
    @BindView(R.id.ivMap)
    AppCompatImageView ivMap;
    @BindView(R.id.cvMap)
    CardView cvMap;
    @BindView(R.id.ivNormal)
    AppCompatImageView ivNormal;
    @BindView(R.id.llNormalMap)
    LinearLayout llNormalMap;
    @BindView(R.id.ivSatellite)
    AppCompatImageView ivSatellite;
    @BindView(R.id.llSetteliteMap)
    LinearLayout llSetteliteMap;
    @BindView(R.id.ivTerrain)
    AppCompatImageView ivTerrain;
    @BindView(R.id.llTerrainMap)
    LinearLayout llTerrainMap;
    @BindView(R.id.llMapList)
    LinearLayout llMapList;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    /**
     * Visible whenever points is non-empty; the null checks around it in several methods guard
     * calls made before binding.
     */
    @BindView(R.id.cvSave)
    CardView cvSave;
    /**
     * Kept as a field so that the lambda handed to setOnMapLoadedCallback reads the value current
     * when the map finishes loading.
     */
    CameraUpdate cameraUpdate;
    /**
     * True only when the intent carries a "model" extra; it chooses between updating the stored
     * row and saving a new one, and it suppresses the interstitial on exit.
     */
    boolean isEditing;
    /**
     * One pending five-second reminder; any earlier timer is cancelled before a new one starts.
     */
    CountDownTimer messageTimer;
    /**
     * Null until onMapReady runs, which readIntentData polls for before drawing a loaded item.
     */
    GoogleMap map;
    Location lastLocation;
    /**
     * The marker last clicked. Every redraw resets it, because map.clear removes the marker object
     * it points to.
     */
    Marker selectedMarker = null;
    FusedLocationProviderClient locationClient;
    GoogleApiClient apiClient;
    /**
     * Entry i is the midpoint of points i and i+1; in area mode with more than two points the last
     * entry is the closing edge between the last and first points. onMarkerDragStart relies on
     * this order to insert a vertex at i+1.
     */
    ArrayList<Marker> midMarkers = new ArrayList<>();
    /**
     * Recomputed from zero by updateDistance on each change rather than accumulated.
     */
    float totalDistance = 0;
    /**
     * Both request codes are matched in onActivityResult.
     */
    private static final int AUTOCOMPLETE_REQUEST_CODE = 10000;
    private static final int REQUEST_CHECK_SETTINGS = 1000;
    /**
     * Created in onMapReady and replaced by fitBoundsToPoints and captureMapSnapshot; elsewhere
     * includes accumulate on the existing builder, so bounds can still cover points added earlier.
     */
    LatLngBounds.Builder boundsBuilder;
    /**
     * inputMode 2 means manual adding only (GPS fixes are ignored and the add-marker card is
     * shown); 1 means minPointDistance is read from edtDistance. onCreate overwrites both initial
     * values with 0 and 100.
     */
    int inputMode = 0, minPointDistance = 1000;
    int intentType = 0;
    LocationRequest locationRequest;
    /**
     * Index in points of the vertex being dragged, or -1 when a drag should not change points.
     */
    int dragIndex = -1;
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Results without a last location are ignored, so onLocationChanged always receives a
            // non-null Location.
            if (locationResult == null || locationResult.getLastLocation() == null)
                return;
            GpsFieldAreaActivity.this.onLocationChanged(locationResult.getLastLocation());
        }
    };
    /**
     * Preference strings tested by substring in formatArea, so several units can be active at
     * once; both default to a comma followed by one unit name.
     */
    String areaUnits = "", distanceUnits = "";
    /**
     * 0 for area and 1 for distance; it picks the first-time tutorial key and is passed to the
     * tutorial screen.
     */
    private int measureType;
    Polygon areaPolygon;
    Polyline polyline;
    /**
     * The row being edited, taken from the "model" extra; null when a new measurement is made.
     */
    MapData mapData;
    MapDatabase database;
    Double currentLat;
    Double currentLng;
    AppPref prefs;
    String mapType = "";
    /**
     * isDistanceMode defaults to true and stays so when the "type" extra is neither 0 nor 1.
     */
    boolean isMeasuring = false, isDistanceMode = true;

    /**
     * The only source the drawn markers, shape, distance and area are rebuilt from.
     */
    private ArrayList<LatLng> points = new ArrayList<>();
    /**
     * A copy of the points as loaded for editing, compared against points on back to decide
     * whether to offer saving the changes.
     */
    private ArrayList<LatLng> originalPoints = new ArrayList<>();


    /**
     * Scratch list used by deleteSelectedMarker and emptied after each use.
     */
    private ArrayList<LatLng> tempPoints = new ArrayList<>();
    String[] mapTypeNames;


    /**
     * Plain average of the degree values. For example, (10, 20) and (12, 24) give (11, 22). The
     * marker is added to midMarkers, so its index must match the edge order built by
     * rebuildMidMarkers.
     */
    private void addMidMarker(LatLng p1, LatLng p2) {

        double lat = (p1.latitude + p2.latitude) / 2;
        double lng = (p1.longitude + p2.longitude) / 2;

        // A centre anchor puts the midpoint icon exactly on the computed position.
        MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_middle_marker)).position(new LatLng(lat, lng)).anchor(0.5f, 0.5f);
        midMarkers.add(map.addMarker(options));
    }

    private void openTutorial() {
        Intent mainIntent = new Intent(GpsFieldAreaActivity.this, TutorialActivity.class);
        // The tutorial screen receives measureType and the fixed mode text "AUTO".
        mainIntent.putExtra("PASS_DATA_USING_INTENT", measureType);
        mainIntent.putExtra("FOR_WHAT", "AUTO");
        startActivity(mainIntent);
    }

    /**
     * Adds a marker at the device's current location when the user presses the "Add Marker" button.
     * If location is available, it adds a point and updates UI accordingly.
     */
    private void addMarkerAtCurrentLocation() {
        // With neither fine nor coarse permission granted, the button does nothing.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The last known location can be null, for example before any fix, and then no point is
        // added.
        locationClient.getLastLocation().addOnSuccessListener(this, location -> {
            if (location != null) {
                lastLocation = location;
                // Selection and delete button are cleared first because the redraw below removes
                // every marker from the map.
                ivDelete.setVisibility(View.GONE);
                selectedMarker = null;
                points.add(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                if (cvSave != null) {
                    updateSaveButton();
                }
                // Area mode redraws the polygon, distance mode the polyline; both rebuild markers
                // and the displayed result from points.
                if (!isDistanceMode) {
                    redrawPolygon();
                } else {
                    redrawPolyline();
                }
                updateClearButtons();
            }

        });
    }


    /**
     * Captures a snapshot of the current map view and handles saving or updating
     * the snapshot depending on whether we are in edit mode or new‑save mode.
     */
    private void captureMapSnapshot() {
        // The progress dialog is dismissed later by updateSavedMap or openSavedItem.
        DialogHelper.showProgress(GpsFieldAreaActivity.this);
        ivDelete.setVisibility(View.GONE);
        // A fresh builder, so the bounds hold the current points alone.
        boundsBuilder = new LatLngBounds.Builder();
        // Callers reach this only with at least two points (save button and back checks), since
        // bounds need at least one included point to build.
        for (int i = 0; i < points.size(); i++) {
            boundsBuilder.include(points.get(i));
        }
        // 50 is the padding in pixels between the bounds and the map edge.
        cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50);
        // The snapshot is taken only after the camera finishes moving, so the image shows all
        // points; a cancelled animation takes no snapshot.
        map.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                map.snapshot(snapshot -> {
                    // saveBitmap writes the snapshot and returns the path that is stored with the
                    // measurement.
                    String fullPath = AppUtils.saveBitmap(GpsFieldAreaActivity.this, snapshot, false);
                    // When editing, the previous image file is deleted before the row is updated
                    // with the new path.
                    if (isEditing) {
                        File file = new File(mapData.getImagePath());
                        file.delete();
                        updateSavedMap(fullPath);
                    } else {
                        //                    save
                        saveNewMap(fullPath);
                    }


                });
            }

            @Override
            public void onCancel() {
            }
        });

    }

    /**
     * Centers the map on the device's current location.
     */
    private void moveToCurrentLocation() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The client is created here when onConnected has not yet run or returned early.
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
        }
        locationClient.getLastLocation().addOnSuccessListener(this, location -> {
            if (location != null) {
                // Zoom level 18 is also used when tracking and when centering on the device at
                // start.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 18);
                map.animateCamera(cameraUpdate);
            }

        });
    }


    /**
     * Toggles the map type selection list visibility (Satellite, Normal, Terrain).
     */
    private void toggleMapList() {
        if (llMapList.getVisibility() == View.GONE) {
            llMapList.setVisibility(View.VISIBLE);
        } else {
            llMapList.setVisibility(View.GONE);
        }
    }

    private void changeUnit() {
        if (isDistanceMode) {
            // The picker stores the choice in prefs; the callback re-reads it and refreshes the
            // shown text.
            DialogHelper.showDistanceUnitPicker(this, prefs, view -> {
                distanceUnits = prefs.getValue("distance", "," + getString(R.string.distance_m));
                updateDistance();
            });
        } else {
            DialogHelper.showAreaUnitPicker(this, prefs, view -> {
                areaUnits = prefs.getValue("area", "," + getString(R.string.area_ha));
                updateArea();
            });
        }

    }

    private void startLocationTracking() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Updates are delivered on the looper of the calling thread, so onLocationChanged runs
        // there.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        // A null last location retries the whole method until one is available, then the camera
        // centers on it.
        locationClient.getLastLocation().addOnSuccessListener(this, location -> {
            if (location != null) {
                lastLocation = location;
                centerOnCurrentLocation();
            } else {
                startLocationTracking();
            }
        });
    }


    private void saveNewMap(String fullPath) {
        // The name is "test" followed by the current time in milliseconds.
        openSavedItem(points, "test" + System.currentTimeMillis(), fullPath);
    }

    /**
     * Applies the stored map type (normal, hybrid, satellite, terrain) to the GoogleMap instance.
     */
    private void applyMapType() {
        // Both the hybrid and the satellite names map to MAP_TYPE_HYBRID, the same type the
        // satellite button sets in onViewClicked; any unmatched name gives the normal map.
        if (mapType.equals(getString(R.string.map_hybrid))) {
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (mapType.equals(getString(R.string.map_settelite))) {
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (mapType.equals(getString(R.string.map_terrain))) {
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        }
    }


    /**
     * Loads user preferences for map type, distance units, and area units.
     */
    private void loadPreferences() {
        // With no stored value the satellite name is used, which applyMapType turns into the
        // hybrid map.
        mapType = prefs.getValue("map", getString(R.string.map_settelite));
        mapTypeNames = getResources().getStringArray(R.array.map_array);

        for (int i = 0; i < mapTypeNames.length; i++) {
            if (mapTypeNames[i].equals(mapType)) {
            }
        }


        // Defaults are a comma followed by metres for distance and hectares for area, the same
        // defaults changeUnit re-reads.
        distanceUnits = prefs.getValue("distance", "," + getString(R.string.distance_m));
        areaUnits = prefs.getValue("area", "," + getString(R.string.area_ha));
    }

    private void updateSaveButton() {
        // Shown for one or more points, even though saving needs two in distance mode and three in
        // area mode.
        if (!points.isEmpty()) {
            cvSave.setVisibility(View.VISIBLE);
        } else {
            cvSave.setVisibility(View.GONE);
        }
    }


    private void updateClearButtons() {
        // INVISIBLE keeps the back button's space in the layout while the clear button takes its
        // place.
        if (!points.isEmpty()) {
            ivClearAll.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.INVISIBLE);
        } else {
            ivClearAll.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
        }
    }


    private void showToast(String stringMessage) {
        LayoutInflater inflater = getLayoutInflater();
        // The custom layout replaces the default toast look, and the toast is centered on screen.
        View toastView = inflater.inflate(R.layout.layout_custom_toast, null);
        AppCompatTextView tvToast = toastView.findViewById(R.id.tvToast);
        tvToast.setText(stringMessage);
        Toast toast = new Toast(GpsFieldAreaActivity.this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    private void toggleMeasuring() {
        if (!isMeasuring) {
            // The walking reminder appears only for the first 100 starts, counted in the
            // "MSG_COUNT" preference.
            if (prefs.getValue("MSG_COUNT", 0) < 100) {
                if (messageTimer != null) {
                    messageTimer.cancel();
                    messageTimer = null;
                }
                showToast(getString(R.string.start_walking));
                // Duration and interval are both 5000 ms, so the timer acts once after five
                // seconds through onFinish.
                messageTimer = new CountDownTimer(5000, 5000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // The second hint shows only if measuring is still on and the activity is
                        // not closing.
                        if (isMeasuring && !isFinishing()) {
                            showToast(getString(R.string.keep_loc_on));
                        }
                    }
                }.start();
                prefs.setValue("MSG_COUNT", prefs.getValue("MSG_COUNT", 0) + 1);

            }

            // Manual mode shows the add-marker card, and onLocationChanged then ignores fixes.
            if (inputMode == 2) {
                cvAddMarker.setVisibility(View.VISIBLE);
            }
            if (inputMode == 1) {
                if (edtDistance != null) {
                    // The field must hold a plain integer; Integer.parseInt throws on empty or
                    // non-numeric text.
                    minPointDistance = Integer.parseInt(edtDistance.getText().toString());
                    edtDistance.setEnabled(false);
                }
            }
            // Setting the flag lets onLocationChanged start appending fixes.
            isMeasuring = true;
            fabStartMeasure.shrink();
            fabStartMeasure.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_stop, null));
        } else {
            // Stopping re-enables the distance field and hides the add-marker card whatever the
            // input mode.
            edtDistance.setEnabled(true);
            cvAddMarker.setVisibility(View.GONE);
            fabStartMeasure.extend();
            fabStartMeasure.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_start, null));
            isMeasuring = false;
            // it will show trail if user click on stop button
            if (isDistanceMode) {
                // A full redraw adds the vertex and midpoint markers that the update methods skip
                // during tracking.
                redrawPolyline();
            } else {
                redrawPolygon();
            }
        }
    }

    /**
     * Vertex markers are not stored in midMarkers. onMarkerClick uses that absence to tell a vertex
     * from a midpoint.
     */
    private void redrawMarkers() {

        // The icon bitmap is decoded once and reused for every vertex.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_main_marker);

        for (LatLng point : points) {
            map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap)).position(point).anchor(0.5f, 0.5f));
        }

        // Midpoints are added after vertices so both reflect the same points list.
        rebuildMidMarkers();
    }

    private void rebuildMidMarkers() {
        // Only the list is emptied; the old midpoint markers are already gone because every caller
        // path clears the map first.
        midMarkers.clear();
        // n points give n-1 edges; area mode with more than two points adds the closing edge, so 4
        // points give 4 midpoints, the last between points 0 and 3.
        for (int i = 0; i < points.size() - 1; i++) {
            addMidMarker(points.get(i), points.get(i + 1));
        }
        if (!isDistanceMode && points.size() > 2) {
            addMidMarker(points.get(0), points.get(points.size() - 1));
        }
    }

    /**
     * Centers the map on the current location, or on all points when the intent carries a saved item.
     */
    private void centerOnCurrentLocation() {
        // A null lastLocation leaves the camera unchanged.
        if (lastLocation != null) {
            currentLat = lastLocation.getLatitude();
            currentLng = lastLocation.getLongitude();
            // Without a "model" extra the camera zooms to the device (level 18). With one, it
            // frames all points once the map has loaded.
            if (!getIntent().hasExtra("model")) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(currentLat, currentLng), 18);
                map.animateCamera(cameraUpdate);
            } else {
                for (int i = 0; i < points.size(); i++) {

                    // Relies on the builder created in onMapReady and adds to whatever it already
                    // holds.
                    boundsBuilder.include(points.get(i));
                }
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50);
                // The camera moves only after map tiles have loaded.
                map.setOnMapLoadedCallback(() -> map.animateCamera(cameraUpdate));
            }
        }
    }

    private void fitBoundsToPoints() {
        // With no points the camera stays where it is.
        if (!points.isEmpty()) {
            boundsBuilder = new LatLngBounds.Builder();
            for (LatLng p : points) {
                boundsBuilder.include(p);
            }
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50);
            map.animateCamera(cameraUpdate);
        }
    }


    /**
     * Recalculates the area of the current polygon using PolygonArea helper.
     */
    private void updateArea() {
        // The helper's result goes straight to formatArea for display.
        double area = PolygonArea.calculateArea(points);
        if (tvArea != null) {
            // A zero or negative result leaves the previous text on screen.
            if (area > 0) {
                tvArea.setVisibility(View.VISIBLE);
                tvArea.setText(formatArea(area));
            }
        }
    }

    private void init() {
        // Preloads the interstitial that is shown later on exit.
        AdHelper.loadInterstitialAd(this);

        RoomDatabase.Builder<MapDatabase> builder = Room.databaseBuilder(
                getApplicationContext(), MapDatabase.class,
                "map_db"
        );
        // A schema version change drops the stored data instead of migrating it.
        builder.fallbackToDestructiveMigration();
        // Main-thread queries are allowed, so updateSavedMap writes synchronously on the UI
        // thread.
        builder.allowMainThreadQueries();
        database = builder.build();
        prefs = AppPref.getInstance(getApplicationContext());
        // Fresh lists, so no points carry over from field initialization.
        originalPoints = new ArrayList<>();
        points = new ArrayList<>();
        tempPoints = new ArrayList<>();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapFragment);
        if (mapFragment != null) {
            // onMapReady runs later, after readIntentData below has already run.
            mapFragment.getMapAsync(this);
        }
        initGoogleApiClient();
        // Must run before showTutorialIfFirstTime, since it sets measureType, which picks the
        // tutorial key.
        readIntentData();
        showTutorialIfFirstTime();
        setupPreferences();
        updateClearButtons();
        // The satellite check mark is shown at start whatever map type applyMapType sets.
        highlightMapTypeButton(ivSatellite);
    }

    private void updateDistance() {
        // Each consecutive pair adds its gap, so three points 40 and 60 apart give 100.
        totalDistance = 0;

        int count = points.size();

        // With fewer than two points the previous text stays as it is.
        if (count > 1) {
            for (int i = 0; i < count - 1; i++) {
                //  call helper method and add points
                totalDistance += distanceBetween(points.get(i), points.get(i + 1));
            }

            if (tvArea != null && totalDistance > 0) {
                tvArea.setText(formatDistance(totalDistance, distanceUnits));
                tvArea.setVisibility(View.VISIBLE);
            }
        }
    }

    private void highlightMapTypeButton(AppCompatImageView selected) {
        ivNormal.setVisibility(View.GONE);
        ivSatellite.setVisibility(View.GONE);
        ivTerrain.setVisibility(View.GONE);
        // Only the chosen map type shows its check mark.
        selected.setVisibility(View.VISIBLE);
    }

    private void clearAreaIfFewPoints(int minPoints) {
        // Used after a delete with 3 in area mode and 2 in distance mode, the least points that
        // still give a result.
        if (points.size() < minPoints) {
            if (tvArea != null) {
                tvArea.setText("");
                tvArea.setVisibility(View.GONE);
            }
        }
    }

    private void showTutorialIfFirstTime() {
        // In edit mode measureType is never assigned, so it keeps 0 and the area key is checked.
        switch (measureType) {
            case 0:
                if (!prefs.getValue("IS_FOR_FIRST_TIME_FOR_AREA_MEASURE_AUTO", false)) {
                    openTutorial();
                }
                break;
            case 1:
                if (!prefs.getValue("IS_FOR_FIRST_TIME_FOR_DISTANCE_MEASURE_AUTO", false)) {
                    openTutorial();
                }
                break;
        }

    }

    private void clearAll() {
        // map.clear removes every marker and shape, so the midpoint list is emptied to match.
        map.clear();
        tvArea.setText("");
        tvArea.setVisibility(View.GONE);
        points.clear();
        midMarkers.clear();
        updateClearButtons();
        cvSave.setVisibility(View.GONE);

    }

    /**
     * Area mode removes the selected vertex. Distance mode keeps the points before the selected
     * one and drops it and all that follow. For example, with 5 points and index 2 selected,
     * points 0 and 1 remain.
     */
    private void deleteSelectedMarker() {
        // Stays -1 when nothing matches, so neither mode changes points.
        int index = -1;

        // With no selection, only the camera fit and button reset below run.
        if (selectedMarker != null) {

            for (LatLng latLng : points) {
                // Exact double comparison works because vertex markers are placed at the very
                // LatLng values held in points. A midpoint never matches, so index stays -1 and
                // nothing is removed.
                if (selectedMarker.getPosition().longitude == latLng.longitude && selectedMarker.getPosition().latitude == latLng.latitude) {
                    index = points.indexOf(latLng);
                }
            }

            if (!isDistanceMode) {
                if (index != -1) {
                    // Removing one vertex closes the polygon across its neighbours, and the redraw
                    // recomputes the area.
                    points.remove(index);
                    redrawPolygon();

                }
                clearAreaIfFewPoints(3);

            } else {
                totalDistance = 0;

                if (index != -1) {
                    int count = points.size();

                    // Copies only indices below the selected one; the check on i keeps the loop
                    // from reading past the list.
                    for (int i = 0; i <= count; i++) {
                        if (i < index) {
                            tempPoints.add(points.get(i));
                        }
                    }

                    // points is refilled from tempPoints in place, keeping the same list object.
                    points.clear();
                    points.addAll(tempPoints);
                    tempPoints.clear();


                    redrawPolyline();
                }
                clearAreaIfFewPoints(2);

            }

        }
        // The camera then frames whatever points remain.
        fitBoundsToPoints();
        updateClearButtons();
        selectedMarker = null;
        ivDelete.setVisibility(View.GONE);

    }

    private void redrawPolyline() {
        // map.clear destroys the selected marker, so the selection must go too.
        selectedMarker = null;
        map.clear();
        totalDistance = 0f;
        if (!points.isEmpty()) {
            // Markers are drawn before the distance is computed and the line is added.
            redrawMarkers();
            updateDistance();
            polyline = map.addPolyline(new PolylineOptions().color(getResources().getColor(R.color.colorPrimary)).addAll(points));
            if (cvSave != null) cvSave.setVisibility(View.VISIBLE);
        } else {
            if (tvArea != null) {
                tvArea.setText("");
                tvArea.setVisibility(View.GONE);
            }
            if (cvSave != null) {
                cvSave.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike redrawPolyline, this leaves markers alone, so it is safe during tracking and mid-drag
     * when map.clear would remove the marker being dragged.
     */
    private void updatePolyline() {
        totalDistance = 0f;
        if (!points.isEmpty()) {
            updateDistance();
            if (polyline != null) {
                // The previous line is removed first so only one polyline stays on the map.
                polyline.remove();
            }
            polyline = map.addPolyline(new PolylineOptions().color(getResources().getColor(R.color.colorPrimary)).addAll(points));
            if (cvSave != null) cvSave.setVisibility(View.VISIBLE);
        } else {
            if (tvArea != null) {
                tvArea.setText("");
                tvArea.setVisibility(View.GONE);
            }
            if (cvSave != null) {
                cvSave.setVisibility(View.GONE);
            }
        }
    }


    private void redrawPolygon() {
        selectedMarker = null;
        map.clear();
        // Called even with no points; then no markers are added.
        redrawMarkers();
        if (!points.isEmpty()) {
            areaPolygon = map.addPolygon(new PolygonOptions().addAll(points).fillColor(getResources().getColor(R.color.black_transparent)).strokeColor(getResources().getColor(R.color.colorPrimary)).strokeWidth(5));
            // updateArea itself shows text only when the computed area is positive.
            if (points.size() > 1) {
                updateArea();
            }
            if (cvSave != null) cvSave.setVisibility(View.VISIBLE);
        } else {
            tvArea.setText("");
            tvArea.setVisibility(View.GONE);
            cvSave.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces only the polygon, keeping the markers, for the same reason as updatePolyline.
     */
    private void updatePolygon() {
        if (!points.isEmpty()) {
            if (areaPolygon != null) {
                areaPolygon.remove();
            }
            areaPolygon = map.addPolygon(new PolygonOptions().addAll(points).fillColor(getResources().getColor(R.color.black_transparent)).strokeColor(getResources().getColor(R.color.colorPrimary)).strokeWidth(5));
            if (points.size() > 1) {
                updateArea();
            }
            if (cvSave != null) cvSave.setVisibility(View.VISIBLE);

        } else {
            tvArea.setText("");
            tvArea.setVisibility(View.GONE);
            cvSave.setVisibility(View.GONE);
        }
    }

    private void updateSavedMap(String fullPath) {
        // Each value is appended after a comma, so points (1,2) and (3,4) give ",1.0,3.0" and
        // ",2.0,4.0"; readIntentData skips the empty first piece when splitting.
        if (!points.isEmpty()) {
            String latString = "", lonString = "";
            for (LatLng latlon : points) {
                latString = String.format("%s,%s", latString, latlon.latitude);

                lonString = String.format("%s,%s", lonString, latlon.longitude);
            }
            mapData.setImagePath(fullPath);
            mapData.setLat(latString);
            mapData.setLon(lonString);
            // The stored measurement is the text currently shown, in the units then selected.
            mapData.setMeasurementString(tvArea.getText().toString());
            // Runs synchronously thanks to allowMainThreadQueries in init.
            database.daoAccess().updateData(mapData);
            showCenteredToast(this, getString(R.string.edit_map_successfully));
            Intent i = new Intent(this, SavedListActivity.class);
            // Together these flags start the saved list as the only activity in a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // to clear the activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            DialogHelper.dismissProgress();
            finish();

        }
    }


    private String formatArea(double area) {
        // The pattern keeps at most four decimals, so 1.23456 shows as "1.2346".
        DecimalFormat df = new DecimalFormat("##.####");
        String formattedString = "";
        // Acres are matched with a leading comma, the other units by bare substring.
        if (areaUnits.contains("," + getString(R.string.area_a))) {
            formattedString = df.format(UnitConverter.squareMetersToAcres(area)) + " " + getString(R.string.area_a) + " ";
        }
        if (areaUnits.contains(getString(R.string.area_cm))) {
            double square_cen = UnitConverter.squareMetersToSquareCentimeters(area);
            // Each further unit trims the text so far and joins with ", ", so hectares and square
            // metres give "X ha, Y m² "; the order follows these checks, not the order of
            // selection.
            if (!TextUtils.isEmpty(formattedString)) {
                formattedString = formattedString.trim() + ", " + df.format(square_cen) + " " + getString(R.string.area_cm) + " ";
            } else {
                formattedString = df.format(square_cen) + " " + getString(R.string.area_cm) + " ";
            }

        }
        if (areaUnits.contains(getString(R.string.area_ha))) {
            double hactare = UnitConverter.squareMetersToHectares(area);
            if (!TextUtils.isEmpty(formattedString)) {
                formattedString = formattedString.trim() + ", " + df.format(hactare) + " " + getString(R.string.area_ha) + " ";
            } else {
                formattedString = df.format(hactare) + " " + getString(R.string.area_ha) + " ";
            }
        }
        if (areaUnits.contains(getString(R.string.area_km))) {
            double square_km = UnitConverter.squareMetersToSquareKilometers(area);

            if (!TextUtils.isEmpty(formattedString)) {
                formattedString = formattedString.trim() + ", " + df.format(square_km) + " " + getString(R.string.area_km) + " ";
            } else {
                formattedString = df.format(square_km) + " " + getString(R.string.area_km) + " ";
            }

        }
        if (areaUnits.contains(getString(R.string.area_yard))) {
            double square_yard = UnitConverter.squareMetersToSquareYards(area);

            if (!TextUtils.isEmpty(formattedString)) {
                formattedString = formattedString.trim() + ", " + df.format(square_yard) + " " + getString(R.string.area_yard) + " ";
            } else {
                formattedString = df.format(square_yard) + " " + getString(R.string.area_yard) + " ";
            }


        }
        if (areaUnits.contains(getString(R.string.area_feet))) {
            double square_feet = UnitConverter.squareMetersToSquareFeet(area);
            if (!TextUtils.isEmpty(formattedString)) {
                formattedString = formattedString.trim() + ", " + df.format(square_feet) + " " + getString(R.string.area_feet) + " ";
            } else {
                formattedString = df.format(square_feet) + " " + getString(R.string.area_feet) + " ";
            }

        }
        // The check uses one unit name and the output another unit label.
        if (areaUnits.contains(getString(R.string.area_squared_meter_name))) {
            if (!TextUtils.isEmpty(formattedString)) {
                formattedString = formattedString.trim() + ", " + df.format(area) + " " + getString(R.string.area_unit_squared_meter) + " ";
            } else {
                formattedString = df.format(area) + " " + getString(R.string.area_unit_squared_meter) + " ";
            }

        }

        // Returns an empty string when no unit name matches.
        return formattedString;
    }


    private void readIntentData() {
        // A "model" extra means an existing row is edited.
        if (getIntent().hasExtra("model")) {
            isEditing = true;
            mapData = getIntent().getParcelableExtra("model");
            if (mapData != null) {
                // Any stored type other than "distance" opens in area mode.
                isDistanceMode = mapData.getType().equals("distance");
                String[] latStringArray = mapData.getLat().split(",");
                String[] lonStringArray = mapData.getLon().split(",");
                // Starts at index 1 because the stored strings begin with a comma, making the
                // first piece empty; the latitude and longitude strings must split into the same
                // count.
                for (int i = 1; i < latStringArray.length; i++) {
                    points.add(new LatLng(Double.parseDouble(latStringArray[i]), Double.parseDouble(lonStringArray[i])));
                }
                // The loaded copy lets onBackPressed detect changes.
                originalPoints.addAll(points);

                // The map is normally not ready yet (see init), so drawing waits 2 s, and 2 s more
                // each time onMapReady has still not run.
                if (map == null) {
                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // A map that is still not ready is waited for again.
                            if (map == null) {
                                // The timer restarts itself until the map exists or the activity
                                // is destroyed.
                                if (!isDestroyed()) start();
                                return;
                            }
                            if (isDistanceMode) {
                                redrawPolyline();
                            } else {
                                redrawPolygon();
                            }
                        }
                    }.start();
                } else {
                    // The builder here is the one made in onMapReady.
                    if (isDistanceMode) {
                        redrawPolyline();
                    } else {
                        redrawPolygon();
                    }
                    for (int i = 0; i < points.size(); i++) {
                        boundsBuilder.include(points.get(i));
                    }
                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50);
                    map.setOnMapLoadedCallback(() -> map.animateCamera(cameraUpdate));
                }
            } else {
                showToastCentered(getString(R.string.something_wrong), true);

            }
        } else {
            // 0 selects area and 1 distance; other values keep the field defaults.
            intentType = getIntent().getIntExtra("type", 0);

            if (intentType == 0) {
                measureType = 0; //area
                isDistanceMode = false;

            } else if (intentType == 1) {
                measureType = 1; // distance
                isDistanceMode = true;
            }
        }
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_gps_field_area;
    }

    public void openSavedItem(List<LatLng> points, String fileName, String fullPath) {
        // An empty list shows a toast and opens nothing.
        if (!points.isEmpty()) {
            String latString = "", lonString = "";
            for (LatLng latlon : points) {
                latString = String.format("%s,%s", latString, latlon.latitude);

                lonString = String.format("%s,%s", lonString, latlon.longitude);
            }

            MapData mapData = new MapData();
            mapData.setName(fileName);
            mapData.setLat(latString);
            mapData.setLon(lonString);
            mapData.setGpsOrnot(0);
            mapData.setImagePath(fullPath);
            // SavedItemActivity receives the mode as the text "distance" or "area".
            String typeText = isDistanceMode ? "distance" : "area";
            Intent intent = new Intent(this, SavedItemActivity.class);
            intent.putExtra("type", typeText);
            intent.putExtra("lat", latString);
            intent.putExtra("lon", lonString);
            intent.putExtra("gps", 1);
            intent.putExtra("path", fullPath);
            // The measurement text is passed as shown on screen.
            intent.putExtra("outputValue", tvArea.getText().toString());
            startActivity(intent);
            // The progress dialog is closed but this activity stays open behind the new one.
            DialogHelper.dismissProgress();

        } else {
            Toast.makeText(getApplicationContext(), "No Marker Added Please Add marker for save Map", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * onConnectionFailed rebuilds the client; the new client connects in the next onStart.
     */
    synchronized void initGoogleApiClient() {
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked place is appended as a new point in either mode.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE && resultCode == RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            if (!isDistanceMode) {
                points.add(place.getLatLng());
                if (cvSave != null) {
                    updateSaveButton();

                }
                redrawPolygon();
            } else {
                points.add(place.getLatLng());
                if (cvSave != null) {
                    updateSaveButton();
                }
                redrawPolyline();
            }

            // The builder still holds earlier includes, so the camera covers the new place and
            // those points.
            boundsBuilder.include(place.getLatLng());

            // The padding here is 100 pixels, not 50 as elsewhere.
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100);
            map.setOnMapLoadedCallback(() -> map.animateCamera(cameraUpdate));

        } else if (requestCode == REQUEST_CHECK_SETTINGS && AppUtils.isGpsEnabled(this)) {
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            moveToCurrentLocation();

        }
    }


    @Override
    public void onBackPressed() {
        if (toast != null) {
            toast.cancel();
        }
        // The first back closes the map type list and does nothing else.
        if (llMapList.getVisibility() == View.VISIBLE) {
            llMapList.setVisibility(View.GONE);
        } else {
            // While measuring, leaving needs a confirmation.
            if (isMeasuring) {
                DialogHelper.showMapAlert(this, v -> {
                    if (!isEditing) {
                        AdHelper.showInterstitialAd(this);
                    }
                    finish();
                });
            } else if ((points.size() >= 2 && isDistanceMode) || (points.size() > 2)) {
                if (!isEditing) {
                    AdHelper.showInterstitialAd(this);
                    DialogHelper.showSaveMap(this,v -> captureMapSnapshot(),v -> {
                        finish();
                    });
                } else {
                    boolean isModified;

                    // Equal counts are compared point by point.
                    if (points.size() == originalPoints.size()) {
                        isModified = false;

                        for (int i = 0; i < points.size(); i++) {
                            // A point counts as changed when its latitude or its longitude
                            // differs from the loaded value. A different count always counts as
                            // changed.
                            if (points.get(i).longitude != originalPoints.get(i).longitude || points.get(i).latitude != originalPoints.get(i).latitude) {
                                isModified = true;

                            }
                        }
                    } else {
                        isModified = true;
                    }
                    if (isModified) {
                        DialogHelper.showEditMap(this,v -> captureMapSnapshot(),v -> {
                            finish();
                        });
                    } else {
                        finish();
                    }
                }


            } else {
                // Too few points to save: new measurements show the ad, then close.
                if (!isEditing) {
                    AdHelper.showInterstitialAd(this);
                }
                finish();
            }
        }
    }

    @Override
    public void onComplete() {
        // Reloads the interstitial once the consent step completes.
        AdHelper.loadInterstitialAd(this);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // High-accuracy fixes are requested every 1000 ms.
        locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(1 * 1000);
        // Without permission, no client is created and no tracking starts.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Registers for updates and centers on the last known location.
        startLocationTracking();

    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        TrackLogger.EventLogger.logEvent("onConnectionFailed", "onConnectionFailed");
        // Only rebuilds the client; it connects in the next onStart.
        initGoogleApiClient();

    }

    @Override
    public void onConnectionSuspended(int i) {
        TrackLogger.EventLogger.logEvent("onConnectionSuspended", "onConnectionSuspended");


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides the field initializers before init reads them.
        minPointDistance = 100;
        inputMode = 0;
        init();
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        TrackLogger.EventLogger.logEvent("location", location.getLatitude() + "," + location.getLongitude());
        // Fixes are used only while measuring and not in manual input mode 2.
        if (isMeasuring && inputMode != 2) {

            if (!points.isEmpty()) {
                // Gap between the newest point and this fix.
                float distance = distanceBetween(points.get(points.size() - 1), new LatLng(location.getLatitude(), location.getLongitude()));
                TrackLogger.EventLogger.logEvent("location", "dis" + distance);

                // With minPointDistance 100, a fix 60 away is skipped and one 120 away is
                // appended.
                if (distance >= minPointDistance) {

                    points.add(new LatLng(location.getLatitude(), location.getLongitude()));
                    if (isDistanceMode) {
                        // Update rather than redraw, so markers are not rebuilt on each fix.
                        updatePolyline();
                    } else {
                        updatePolygon();
                    }
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 18);
                    map.animateCamera(cameraUpdate);
                }
            } else {
                // The first fix is always taken as the start point.
                points.add(new LatLng(location.getLatitude(), location.getLongitude()));
                if (isDistanceMode) {
                    updatePolyline();
                } else {
                    updatePolygon();
                }
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 18);
                map.animateCamera(cameraUpdate);
            }


        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Once set, the readIntentData timer can draw a loaded item.
        map = googleMap;
        applyMapType();

        // A new builder, used by centerOnCurrentLocation, readIntentData and onActivityResult.
        boundsBuilder = new LatLngBounds.Builder();

        // Without permission the listeners below are never registered, so markers cannot be
        // selected or dragged.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);

        map.setOnMarkerClickListener(this);
        map.setOnMarkerDragListener(this);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {


        // The previously selected marker gets its normal icon back: the vertex icon if it is not
        // in midMarkers, otherwise the midpoint icon.
        Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_main_marker);

        // The earlier selection gets its normal icon back: the vertex icon when it is not in
        // midMarkers, else the midpoint icon.
        if (selectedMarker != null) {
            if ((midMarkers.indexOf(selectedMarker)) == -1) {
                selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
            } else {
                selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_middle_marker));
            }
            selectedMarker.setAnchor(0.5f, 0.5f);
        }
        // Markers become draggable only once clicked, so a drag always follows a click.
        marker.setDraggable(true);

        selectedMarker = marker;

        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_select_marker));

        // The selected icon uses a top-centre anchor instead of the centre anchor used elsewhere.
        marker.setAnchor(0.5f, 0f);

        // A vertex sets dragIndex; a midpoint matches no point and leaves it unchanged.
        for (LatLng p : points) {
            if (marker.getPosition().longitude == p.longitude && marker.getPosition().latitude == p.latitude) {
                dragIndex = points.indexOf(p);
            }
        }
        //manage hide show

        if (isDistanceMode) {
            // The last point of a path gets no delete button.
            if (points.get(points.size() - 1).latitude == marker.getPosition().latitude
                    && points.get(points.size() - 1).longitude == marker.getPosition().longitude) {

                ivDelete.setVisibility(View.GONE);
                // Returning false keeps the map's default marker click handling.
                return false;
            } else {
                ivDelete.setVisibility(View.VISIBLE);
            }
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }


        return false;
    }

    @Override
    public void onMarkerDrag(Marker marker) {

        // Points are changed in place; the update methods keep the dragged marker alive.
        if (dragIndex != -1) {
            points.set(dragIndex, marker.getPosition());
            if (isDistanceMode) {
                updatePolyline();
            } else {
                updatePolygon();
            }
        }

    }


    @Override
    public void onMarkerDragEnd(Marker marker) {
        // A full redraw rebuilds midpoints at the new positions and restores the normal icons.
        if (isDistanceMode) {
            redrawPolyline();
        } else {
            redrawPolygon();
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // Dragging a midpoint inserts a new vertex after the edge start: midpoint 1 (between
        // points 1 and 2) inserts at 2 and sets dragIndex to 2; the closing midpoint in area mode
        // appends at the end.
        if (midMarkers.indexOf(marker) != -1) {
            points.add(midMarkers.indexOf(marker) + 1, marker.getPosition());
            dragIndex = midMarkers.indexOf(marker) + 1;
        }
        if (isDistanceMode) {
            updatePolyline();
        } else {
            updatePolygon();

        }

    }


    @Override
    protected void onStart() {
        // The client connects before super.onStart, and onConnected then starts tracking.
        apiClient.connect();

        super.onStart();

    }

    @Override
    protected void onStop() {
        if (locationClient != null && locationCallback != null) {
            // Updates stop while the activity is not visible; onStart reconnects and onConnected
            // registers them again.
            locationClient.removeLocationUpdates(locationCallback);
        }

        apiClient.disconnect();
        super.onStop();
    }


    @OnClick({2131361961, 2131362063, 2131362061, 2131362398, 2131362059, 2131361949, 2131361953, 2131362125,
            2131362124, 2131362126, 2131362060, 2131361956, 2131362122, 2131362007, 2131362074})
    public void onViewClicked(View view) {
        // Butter Knife routes clicks on the listed views here, and the view id picks the action.
        switch (view.getId()) {
            case R.id.cvAddMarker:
                addMarkerAtCurrentLocation();
                break;
            case R.id.ivChangeUnit:
                changeUnit();
                break;
            case R.id.cvMap:
                toggleMapList();
                break;
            case R.id.cvSave:
                // Saving needs at least two points in distance mode and at least three in area
                // mode.
                if (isDistanceMode) {
                    if (points.size() >= 2) {
                        captureMapSnapshot();
                    } else {
                        showCenteredToast(GpsFieldAreaActivity.this, getString(R.string.add_two_marker));
                    }
                } else {
                    if (points.size() > 2) {
                        captureMapSnapshot();
                    } else {
                        showCenteredToast(GpsFieldAreaActivity.this, getString(R.string.add_three_marker));
                    }
                }
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivClearAll:
                // Points are cleared only after the user confirms.
                DialogHelper.showClearAlert(this, v -> {
                    clearAll();

                });
                break;
            case R.id.ivInfo:
                openTutorial();
                break;
            case R.id.fabStartMeasure:
                toggleMeasuring();
                break;
            case R.id.ivDelete:
                deleteSelectedMarker();
                break;
            case R.id.cvGps:
                if (AppUtils.isGpsEnabled(this)) {
                    moveToCurrentLocation();
                } else {
                    // The settings result comes back to onActivityResult under
                    // REQUEST_CHECK_SETTINGS.
                    DialogHelper.showLocationAlert(this, v -> AppUtils.checkGpsSettings(this, REQUEST_CHECK_SETTINGS));
                }
                break;
            case R.id.llNormalMap:
                llMapList.setVisibility(View.GONE);
                // Each map type button hides the list, sets the type and moves the check mark.
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                highlightMapTypeButton(ivNormal);
                break;
            case R.id.llSetteliteMap:
                llMapList.setVisibility(View.GONE);
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                highlightMapTypeButton(ivSatellite);
                break;
            case R.id.llTerrainMap:
                llMapList.setVisibility(View.GONE);
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                highlightMapTypeButton(ivTerrain);
                break;
        }
    }

    public void setupPreferences() {
        loadPreferences();
    }

    @Override
    protected CompleteCallback getConsentCallback() {
        // Returning this makes onComplete run when the consent step completes.
        return this;
    }
}
