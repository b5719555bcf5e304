/*
 * Lets the user pick one point on a Google map, by tapping, by place search or from the device's
 * last known location, and stores it with a map snapshot as a "poi" row in a Room database, or
 * updates a row passed in through the intent. init reads the intent, opens the database and asks
 * for the map asynchronously; onMapReady then configures the map and location. Every selection
 * path clears the map, replaces the shared marker field and rewrites the latitude and longitude
 * labels. Saving snapshots the map, merges it with a picture of those labels, writes the image to
 * a file, then either updates the edited row or opens a name dialog that inserts a new one. Both
 * save paths finish by opening SavedListActivity as the only activity of a fresh task.
 */
package com.jalsavan.gpsareameasure.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapData;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapDatabase;

import app.callbacks.CompleteCallback;
import app.callbacks.EditTextWatcher;
import app.helpers.AdHelper;
import app.helpers.AppGlobals;
import app.helpers.AppUtils;
import app.helpers.DialogHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Map taps, map readiness, consent completion and text-field events all arrive here through the
 * implemented interfaces; the three text-watcher methods have empty bodies.
 */
public class POIActivity extends BaseAdActivity implements GoogleMap.OnMapClickListener, OnMapReadyCallback,
        CompleteCallback, EditTextWatcher {

    @BindView(R.id.ivSearchLocation)
    AppCompatImageView ivSearchLocation;
    @BindView(R.id.rlTop)
    RelativeLayout rlTop;
    @BindView(R.id.llMapList)
    LinearLayout llMapList;
    @BindView(R.id.tvLongitude)
    AppCompatTextView tvLongitude;
    @BindView(R.id.tvLatitude)
    AppCompatTextView tvLatitude;
    @BindView(R.id.ivSave)
    AppCompatImageView ivSave;
    @BindView(R.id.llLatLon)
    LinearLayout llLatLon;
    @BindView(R.id.ivMap)
    AppCompatImageView ivMap;
    @BindView(R.id.cvMap)
    CardView cvMap;
    @BindView(R.id.llEnd)
    LinearLayout llEnd;

    /**
     * Created in onMapReady only when GPS is on at that moment.
     */
    LocationRequest locationRequest;

    /**
     * Read from the "isGps" extra only when there is no "model" extra. When true, map taps place
     * nothing, resetMap leaves the map drawn and the search icon is hidden.
     */
    boolean isGps;
    boolean isSaving;
    /**
     * True whenever the intent carries a "model" extra; it chooses between updating mapData and
     * inserting a new row in the save flow.
     */
    boolean isEditMode;
    /**
     * The row being edited; it stays null when the screen creates a new point.
     */
    MapData mapData;
    /**
     * The one chosen point; null means nothing is chosen, which the save and back paths check
     * before acting.
     */
    Marker marker;

    /**
     * Built lazily by whichever location path runs first; onDestroy removes updates only when it
     * exists.
     */
    FusedLocationProviderClient fusedLocationClient;
    private GoogleMap googleMap;
    private MapDatabase mapDatabase;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_poi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdHelper.loadInterstitialAd(this);
        init();
    }

    private void init() {
        // Must run before setupGpsViews, which reads the isGps value this sets.
        loadIntentData();
        setupGpsViews();
        buildGoogleApiClient();
        // Destructive migration makes a schema version change drop the stored rows instead of
        // failing. Main-thread queries are allowed because insert and update are called straight
        // from UI callbacks.
        RoomDatabase.Builder<MapDatabase> databaseBuilder = Room.databaseBuilder(getApplicationContext(),
                MapDatabase.class, "map_db");
        databaseBuilder.fallbackToDestructiveMigration();
        databaseBuilder.allowMainThreadQueries();
        mapDatabase = databaseBuilder.build();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapFragment);
        if (mapFragment != null) {
            // Map setup continues in onMapReady once the map is delivered.
            mapFragment.getMapAsync(this);
        }
    }

    synchronized void buildGoogleApiClient() {
        new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * In GPS mode the save icon is shown at once and place search is hidden, so the point can only
     * come from the device location.
     */
    private void setupGpsViews() {
        if (isGps) {
            ivSave.setVisibility(View.VISIBLE);
            ivSearchLocation.setVisibility(View.GONE);
        }
    }

    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        POIActivity.this.googleMap = googleMap;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        POIActivity.this.googleMap.setMyLocationEnabled(true);
        POIActivity.this.googleMap.setOnMapClickListener(this);
        POIActivity.this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        POIActivity.this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        POIActivity.this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        // In edit mode the camera goes to the stored point. The device-location block below only
        // moves the camera, places its marker and writes the labels when there is no mapData.
        if (mapData != null && !TextUtils.isEmpty(mapData.getLat()) && !TextUtils.isEmpty(mapData.getLon())) {
            LatLng latLng = new LatLng(Double.parseDouble(mapData.getLat()), Double.parseDouble(mapData.getLon()));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        }

        // Updates are asked for at high accuracy every 1000 ms, but they go to locationCallback,
        // whose handler is empty. Only the one-shot last location below changes the screen.
        if (AppUtils.isGpsEnabled(this)) {
            Task<Location> lastLocationTask;
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(1000);
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            lastLocationTask = fusedLocationClient.getLastLocation();
            lastLocationTask.addOnSuccessListener(POIActivity.this, lastLocation -> {
                if (lastLocation != null) {
                    if (mapData == null) {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 18));
                        marker = POIActivity.this.googleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_main_marker))
                                .position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
                                .anchor(0.5f, 0.5f));
                        tvLatitude.setText(String.format("%s%s", getString(R.string.latitude).concat("\n"), lastLocation.getLatitude()));
                        tvLongitude.setText(String.format("%s%s", getString(R.string.longitude).concat("\n"), lastLocation.getLongitude()));
                    }
                    // Shown whenever a last location exists, in edit mode as well.
                    ivSave.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            // Clearing removes every earlier marker, so the map shows just the searched place.
            googleMap.clear();
            CameraUpdate center =
                    CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 18);
            googleMap.animateCamera(center);
            marker = googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_main_marker))
                    .position(Objects.requireNonNull(place.getLatLng())).anchor(0.5f, 0.5f));
            // The added newline is trimmed away again, so here the label and value sit on one
            // line, unlike the tap path.
            tvLatitude.setText(String.format("%s%s", getString(R.string.latitude).concat("\n").trim(),
                    place.getLatLng().latitude));
            tvLongitude.setText(String.format("%s%s", getString(R.string.longitude).concat("\n").trim(),
                    place.getLatLng().longitude));
            ivSave.setVisibility(View.VISIBLE);
        } else if (1000 == requestCode) {
            if (AppUtils.isGpsEnabled(this)) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                requestCurrentLocation();
            }
        }
    }

    /**
     * Takes a single last-known fix; a null location, when no fix is cached, leaves the map and
     * labels as they were.
     */
    private void requestCurrentLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (null == fusedLocationClient) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        }

        fusedLocationClient.getLastLocation().addOnSuccessListener(POIActivity.this, location -> {
            if (location != null) {
                // Same pattern as the tap and search paths: clear, zoom to 18, one new marker, new
                // labels, save icon shown.
                googleMap.clear();
                CameraUpdate mapUpdate =
                        CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                                location.getLongitude()), 18);
                googleMap.animateCamera(mapUpdate);
                marker = googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_main_marker))
                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .anchor(0.5f, 0.5f));
                tvLatitude.setText(String.format("%s%s", getString(R.string.latitude).trim(),
                        location.getLatitude()));
                tvLongitude.setText(String.format("%s%s",
                        getString(R.string.longitude).concat("\n").trim(),
                        location.getLongitude()));
                ivSave.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick({2131362059, 2131362061, 2131362086, 2131362085, 2131361956, 2131361953, 2131362125, 2131362126,
            2131362124, 2131362122})
    public void onViewClicked(View view) {
        // The three map-type choices also hide the type list that cvMap opens.
        switch (view.getId()) {
            case R.id.cvGps:
                if (AppUtils.isGpsEnabled(this)) {
                    requestCurrentLocation();
                } else {
                    // The alert's action runs the GPS-settings check with request code 1000, whose
                    // result comes back to onActivityResult.
                    DialogHelper.showLocationAlert(POIActivity.this, v -> AppUtils.checkGpsSettings(POIActivity.this, 1000));
                }
                break;
            case R.id.ivSearchLocation:
                launchPlaceSearch();
                break;
            case R.id.llSetteliteMap:
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                llMapList.setVisibility(View.GONE);
                break;
            case R.id.llTerrainMap:
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                llMapList.setVisibility(View.GONE);
                break;
            case R.id.llNormalMap:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                llMapList.setVisibility(View.GONE);
                break;
            case R.id.ivClearAll:
                DialogHelper.showClearAlert(POIActivity.this, v -> resetMap());
                break;
            case R.id.ivSave:
                // Taps are ignored while an earlier snapshot is still being saved.
                if (!isSaving) {
                    captureSnapshotAndSave();
                }
                break;

            case R.id.cvMap:
                showMapList();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    private void showMapList() {
        llMapList.setVisibility(View.VISIBLE);
    }

    /**
     * The snapshot arrives asynchronously. The callback captures llLatLon, the coordinate labels,
     * as a bitmap, merges it with the map image and writes the result to a file whose path is used
     * for storage.
     */
    private void captureSnapshotAndSave() {
        // isSaving blocks repeated ivSave taps while the asynchronous snapshot is pending. It is
        // cleared by the save dialog's save, cancel and dismiss paths, by a save without a
        // marker and by onResume.
        isSaving = true;
        googleMap.snapshot(bitmap -> {
            Bitmap coordinatesBitmap = AppUtils.captureView(llLatLon);
            Bitmap finalBitmap = AppUtils.mergeBitmaps(bitmap, coordinatesBitmap);
            String filePath = AppUtils.saveBitmap(POIActivity.this, finalBitmap, false);
            // Edit mode has no marker check here: it deletes the old image at the stored path,
            // then updateMapData falls back to the stored coordinates if marker is null.
            if (isEditMode) {
                File file = new File(mapData.getImagePath());
                file.delete();
                updateMapData(filePath);
            } else {
                showSaveDialogIfLocated(filePath);
            }

        });
    }

    @Override
    protected void onDestroy() {
        // The updates asked for in onMapReady end with the screen.
        if (fusedLocationClient != null) fusedLocationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        isSaving = false;
        super.onResume();
    }

    /**
     * LAT_LNG must be among the fields, since onActivityResult reads place.getLatLng() to place
     * the marker.
     */
    private void launchPlaceSearch() {
        // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        List<Place.Field> fields =
                Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .build(POIActivity.this);
        startActivityForResult(intent, 10000);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (!isGps) {
            googleMap.clear();
            llMapList.setVisibility(View.GONE);
            marker = googleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_main_marker))
                    .position(latLng).anchor(0.5f, 0.5f));
            tvLatitude.setText(String.format("%s%s", getString(R.string.latitude).concat("\n"),
                    latLng.latitude));
            tvLongitude.setText(String.format("%s%s", getString(R.string.longitude).concat("\n"),
                    latLng.longitude));
            ivSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In GPS mode the drawn marker stays on the map while the field becomes null, so save and back
     * then treat the screen as having no point.
     */
    private void resetMap() {
        if (!isGps) {
            googleMap.clear();
        }
        marker = null;
        ivSave.setVisibility(View.GONE);
        tvLongitude.setText(getString(R.string.longitude));
        tvLatitude.setText(getString(R.string.latitude));
    }


    /**
     * The name arrives already trimmed; an empty one shows the error text and nothing is inserted.
     */
    private void validateAndSave(String fileName, String name, String description, AppCompatTextView tvError) {
        if (!TextUtils.isEmpty(name)) {
            insertNewPoi(name, description, fileName);
        } else {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(R.string.name_must_not_empty);
        }
    }


    /**
     * The current marker position wins; with no marker the stored coordinates are written back
     * unchanged.
     */
    private void updateMapData(String fileName) {
        String lat, lon;
        if (marker != null) {
            lat = String.valueOf(marker.getPosition().latitude);
            lon = String.valueOf(marker.getPosition().longitude);
        } else {
            lat = mapData.getLat();
            lon = mapData.getLon();
        }
        // Joins the full text of both labels with a comma, newlines included.
        String measurementString = tvLatitude.getText().toString() + "," + tvLongitude.getText().toString();

        mapData.setLat(lat);
        mapData.setLon(lon);
        mapData.setImagePath(fileName);
        mapData.setMeasurementString(measurementString);
        mapDatabase.daoAccess().updateData(mapData);
        showToastCentered("Edit Map Successfully", true);
        Intent intent = new Intent(POIActivity.this, SavedListActivity.class);
        // Clear-task with new-task leaves SavedListActivity as the only activity, and finish ends
        // this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * Needs a non-null marker; it is reached only through the dialog, which
     * showSaveDialogIfLocated opens only when a marker exists.
     */
    private void insertNewPoi(String name, String description, String fileName) {
        String lat = String.valueOf(marker.getPosition().latitude);
        String lon = String.valueOf(marker.getPosition().longitude);
        MapData mapData = new MapData();
        mapData.setName(name);
        mapData.setLat(lat);
        mapData.setLon(lon);
        // Every row made here gets GpsOrnot 0 and type "poi"; an empty description is never set,
        // leaving the MapData default.
        mapData.setGpsOrnot(0);
        mapData.setImagePath(fileName);
        mapData.setType("poi");
        if (!TextUtils.isEmpty(description)) {
            mapData.setDescription(description);
        }
        String measurementString = tvLatitude.getText().toString() + "," + tvLongitude.getText().toString();
        mapData.setMeasurementString(measurementString);
        mapDatabase.daoAccess().insertOnlySingleData(mapData);
        Intent intent = new Intent(POIActivity.this, SavedListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The ad is shown after the list activity starts and before this one finishes; the edit
        // path shows none.
        AdHelper.showInterstitialAd(this);
        finish();
    }


    private void showSaveDialogIfLocated(String filePath) {
        if (marker != null) {
            showSaveDialog(filePath);
        } else {
            // No dialog follows, so the next save tap may start again.
            isSaving = false;
            Toast.makeText(getApplicationContext(), "No Location selected", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed() {
        if (llMapList.getVisibility() == View.VISIBLE) {
            llMapList.setVisibility(View.GONE);
        } else {
            if (marker != null) {
                if (!isEditMode) {
                    DialogHelper.showSaveMap(POIActivity.this, v -> captureSnapshotAndSave(),
                            v -> {
                                AdHelper.showInterstitialAd(this);
                                finish();
                            });

                } else {
                    // Exact double comparison with the stored strings: stored "12.5" parses to
                    // 12.5, so an unmoved marker at 12.5 closes without asking.
                    if (marker.getPosition().latitude == Double.parseDouble(mapData.getLat())
                            && marker.getPosition().longitude == Double.parseDouble(mapData.getLon())) {
                        finish();
                    } else {
                        DialogHelper.showEditMap(POIActivity.this,
                                v -> captureSnapshotAndSave(), v -> finish());
                    }
                }
            } else {
                if (!isEditMode) {
                    AdHelper.showInterstitialAd(this);
                }
                finish();
            }
        }
    }

    /**
     * Called by SavePoiClickListener with the dialog's views. isSaving is cleared first; a title
     * of only spaces trims to empty and takes the error path.
     */
    public void onDialogSaveClicked(Dialog dialog, String fileName, AppCompatEditText edtTitle,
                                    AppCompatEditText edtDesc, AppCompatTextView tvError, View view) {
        isSaving = false;
        String title = Objects.requireNonNull(edtTitle.getText()).toString().trim();
        String description = Objects.requireNonNull(edtDesc.getText()).toString().trim();
        // The dialog stays open with its error text until the name is valid.
        if (!TextUtils.isEmpty(title)) {
            dialog.dismiss();
        }
        validateAndSave(fileName, title, description, tvError);
    }

    /**
     * The dialog width is the display width less a tenth, for example 1080 minus 108 gives 972,
     * overriding the MATCH_PARENT set just before.
     */
    private void showSaveDialog(String fileName) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_save_poi);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int margin = AppGlobals.displayWidth / 10;
            layoutParams.width = AppGlobals.displayWidth - margin;
            window.setAttributes(layoutParams);
        }

        AppCompatEditText edtTitle = dialog.findViewById(R.id.edtTitle);
        AppCompatEditText edtDesc = dialog.findViewById(R.id.edtDesc);
        AppCompatTextView tvLabel = dialog.findViewById(R.id.tvLabel);
        AppCompatTextView tvError = dialog.findViewById(R.id.tvError);
        AppCompatTextView tvLabelDesc = dialog.findViewById(R.id.tvLabelDesc);
        AppCompatTextView tvErrorDesc = dialog.findViewById(R.id.tvErrordesc);

        AppCompatTextView tvDone = dialog.findViewById(R.id.tvDone);
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        tvDone.setOnClickListener(new SavePoiClickListener(POIActivity.this, dialog, fileName, edtTitle, edtDesc, tvError));
        tvCancel.setOnClickListener(v -> {
            isSaving = false;
            dialog.dismiss();
        });

        // Covers dismissal by back or outside touch, which pass through neither button.
        dialog.setOnDismissListener(dialog1 -> isSaving = false);
        // Binds each field to its label and error views, with this activity as the text watcher.
        AppUtils.bindSearchField(POIActivity.this, edtTitle, tvLabel, tvError, POIActivity.this);
        AppUtils.bindSearchField(POIActivity.this, edtDesc, tvLabelDesc, tvErrorDesc, POIActivity.this);
        dialog.show();
    }


    @Override
    public void beforeTextChanged(EditText editText, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(EditText editText, Editable s) {

    }

    @Override
    public void onComplete() {
        AdHelper.loadInterstitialAd(this);
    }

    @Override
    protected CompleteCallback getConsentCallback() {
        return this;
    }


    private void loadIntentData() {
        // The "model" extra takes precedence; isGps is read only when it is absent.
        if (getIntent().hasExtra("model")) {
            isEditMode = true;
            mapData = getIntent().getParcelableExtra("model");
            if (mapData != null) {
                // Commas are removed from both stored strings before parsing.
                LatLng point = new LatLng(Double.parseDouble(mapData.getLat().replace(",", "")),
                        Double.parseDouble(mapData.getLon().replace(",", "")));

                // At this point in init the map field is still null, because getMapAsync is only
                // requested after loadIntentData returns. The marker is therefore placed when the
                // 2-second timer finishes, which waits again while onMapReady has not run.
                if (googleMap == null) {
                    // The map is not ready yet, so the marker is added after a short delay
                    CountDownTimer countDownTimer = new CountDownTimer(2000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            // While the map is still missing the same 2-second timer starts again,
                            // unless the activity has been destroyed.
                            if (googleMap == null) {
                                if (!isDestroyed()) start();
                                return;
                            }
                            marker = googleMap.addMarker(new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_main_marker))
                                    .position(point).anchor(0.5f, 0.5f));
                        }
                    };
                    countDownTimer.start();
                } else {
                    marker = googleMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_main_marker))
                            .position(point).anchor(0.5f, 0.5f));
                }

                // The labels and save icon are set at once, before the delayed marker exists.
                tvLatitude.setText(String.format("%s%s", getString(R.string.latitude).concat("\n"),
                        point.latitude));
                tvLongitude.setText(String.format("%s%s", getString(R.string.longitude).concat("\n"),
                        point.longitude));
                ivSave.setVisibility(View.VISIBLE);

            } else {
                showToastCentered(getString(R.string.something_wrong), true);
            }
        } else if (getIntent().hasExtra("isGps")) {
            isGps = getIntent().getBooleanExtra("isGps", false);
        }
    }

}
