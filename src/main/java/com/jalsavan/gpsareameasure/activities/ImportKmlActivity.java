/*
 * Reads a KML file whose path comes in the "path" intent extra, turns each Placemark into a list
 * entry with a measurement and a map snapshot, and saves the entries the user picks into the Room
 * database. ParseKmlTask parses off the UI thread, filling placemarks and then kmlFiles. Its
 * onPostExecute starts showNextFile, which draws the entry at currentIndex, moves the camera and
 * then calls takeSnapshot from a timer. takeSnapshot stores the image path, advances currentIndex
 * and calls showNextFile again until every entry has been handled. The points field is shared
 * scratch space that several methods load and read in turn.
 */
package com.jalsavan.gpsareameasure.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.storage.AppPref;
import com.common.module.view.CustomRecyclerView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.adapters.ImportKmlAdapter;
import com.jalsavan.gpsareameasure.datalayers.model.ImportKmlFile;
import com.jalsavan.gpsareameasure.datalayers.model.Placemark;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapData;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapDatabase;

import app.callbacks.CompleteCallback;
import app.helpers.AppUtils;
import app.helpers.DialogHelper;
import app.helpers.PolygonArea;
import app.helpers.TrackLogger;
import app.helpers.UnitConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Drawing needs both the parsed entries and the GoogleMap, and getMapAsync and ParseKmlTask finish
 * independently, so showNextFile also handles the case where parsing ends before the map is ready.
 */
public class ImportKmlActivity extends BaseAdActivity implements OnMapReadyCallback {


    @BindView(R.id.rvKmlFiles)
    CustomRecyclerView rvKmlFiles;
    /**
     * Built in setupRecyclerView over this same kmlFiles list, so changes made here show up once
     * notifyDataSetChanged is called.
     */
    ImportKmlAdapter adapter;

    @BindView(R.id.tvEmptyTitle)
    AppCompatTextView tvEmptyTitle;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.btnImport)
    AppCompatButton btnImport;
    @BindView(R.id.cbSelectAll)
    AppCompatCheckBox cbSelectAll;
    GoogleMap map;
    /**
     * Scratch list: showNextFile and saveItem load it from one entry, and updateDistance sums over
     * it, so it must hold the current entry's points when a polyline is drawn.
     */
    private ArrayList<LatLng> points = new ArrayList<>();
    ArrayList<ImportKmlFile> kmlFiles = new ArrayList<>();
    ArrayList<Placemark> placemarks = new ArrayList<>();
    String filePath;
    /**
     * Count of entries marked selected, kept in step by selectAllListener and onSelectionChanged;
     * onImportClicked refuses to import while it is zero.
     */
    int selectedCount;
    /**
     * Index of the entry being drawn and snapshotted; it only moves forward, in takeSnapshot or
     * when moving the camera throws, and reaching kmlFiles.size() ends the walk.
     */
    int currentIndex = 0;
    /**
     * Comma-led unit labels read from preferences in init; formatArea emits one value for each
     * area label it finds here.
     */
    String areaUnits = "";
    String distanceUnits = "";
    AppPref prefs;
    private MapDatabase database;

    /**
     * Runs on the parse thread after readPlacemarks has filled placemarks; placemarks whose
     * coordinates text is empty are skipped.
     */
    private void buildKmlFiles() {
        for (Placemark placemark : placemarks) {
            if (!TextUtils.isEmpty(placemark.getCoordinates())) {
                // A fresh list per placemark, so each ImportKmlFile keeps its own points instead
                // of sharing one list.
                points = new ArrayList<>();
                // KML coordinates are whitespace-separated tuples longitude,latitude[,altitude]
                for (String tuple : placemark.getCoordinates().trim().split("\\s+")) {
                    String[] coords = tuple.split(",");
                    if (coords.length >= 2) {
                        // The tuple "-122.08,37.42,0" gives LatLng(37.42, -122.08): latitude is
                        // the second field, longitude the first, and any altitude is dropped.
                        LatLng location = new LatLng(Double.parseDouble(coords[1].trim()), Double.parseDouble(coords[0].trim()));
                        points.add(location);
                    }
                }
                // Coordinates without a single longitude,latitude pair give nothing to draw.
                if (!points.isEmpty())
                    kmlFiles.add(new ImportKmlFile(points, placemark.getType(), placemark.getName()));
            }
        }
    }

    /**
     * Sums the legs between consecutive points, so A, B, C gives d(A,B) + d(B,C) with no closing
     * leg back to A; with fewer than two points the entry's measurement stays as it was.
     */
    private void updateDistance() {
        int size = points.size();
        if (size > 1) {
            float distance = 0;
            for (int i = 0; i < size - 1; i++) {
                distance += distanceBetween(points.get(i), points.get(i + 1));
            }
            kmlFiles.get(currentIndex).setMasurement(formatDistance(distance, distanceUnits));
        }
    }

    /**
     * Called by the snapshot timers once the camera has settled; map.snapshot hands over the
     * bitmap later in its callback, and the walk advances only inside that callback, so one entry
     * is drawn at a time.
     */
    final void takeSnapshot() {
        map.snapshot(bitmap -> {
            TrackLogger.EventLogger.logEvent("map1", "map4");
            String path = AppUtils.saveBitmap(ImportKmlActivity.this, bitmap, false);
            kmlFiles.get(currentIndex).setPath(path);
            currentIndex = currentIndex + 1;
            // Clearing before the next entry keeps each snapshot down to a single shape.
            map.clear();
            if (currentIndex != kmlFiles.size()) {
                showNextFile();
            } else {
                // Last entry done: the progress dialog closes and the list redraws with the stored
                // image paths.
                DialogHelper.dismissProgress();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Used for "distance" entries; the measurement comes from updateDistance, which reads the
     * points field rather than this argument, and showNextFile sets both to the same entry's list.
     */
    private void drawPolyline(ArrayList<LatLng> points) {
        map.addPolyline(new PolylineOptions().color(ImportKmlActivity.this.getResources().getColor(R.color.colorPrimary)).addAll(points));
        updateDistance();
    }

    /**
     * Used for every type other than "distance", so "poi" entries are drawn here as well;
     * PolygonArea.calculateArea's result is passed straight to formatArea.
     */
    private void drawPolygon(ArrayList<LatLng> points) {
        map.addPolygon(new PolygonOptions().addAll(points).fillColor(ImportKmlActivity.this.getResources().getColor(R.color.black_transparent)).strokeColor(ImportKmlActivity.this.getResources().getColor(R.color.colorPrimary)).strokeWidth(5f));
        double area = PolygonArea.calculateArea(points);
        kmlFiles.get(currentIndex).setMasurement(formatArea(area));
    }


    /**
     * Order matters: units are read before any measurement is formatted, the path before
     * ParseKmlTask opens it, and the adapter exists before onPostExecute or the select-all
     * listener notifies it.
     */
    private void init() {
        RoomDatabase.Builder<MapDatabase> builder = Room.databaseBuilder(this.getApplicationContext(), MapDatabase.class, "map_db");
        builder.fallbackToDestructiveMigration();
        // Main-thread queries are allowed because saveItem inserts directly from the import click.
        builder.allowMainThreadQueries();
        database = builder.build();
        prefs = AppPref.getInstance(this);
        // Each default holds a single comma-led label: metres for distance, hectares for area.
        distanceUnits = prefs.getValue("distance", "," + this.getString(R.string.distance_m));
        areaUnits = prefs.getValue("area", "," + this.getString(R.string.area_ha));
        cbSelectAll.setOnCheckedChangeListener(selectAllListener);
        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        readFilePath();
        setupRecyclerView();
        DialogHelper.showProgress(this);
        new ParseKmlTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Joins with commas a value for each unit whose label occurs in areaUnits, in the order of the
     * checks below; with no label found the result is empty. DecimalFormat("##.####") keeps at
     * most four fraction digits, so 12.345678 becomes "12.3457".
     */
    private String formatArea(double areaSquareMeter) {
        String convertedItem = "";
        DecimalFormat df = new DecimalFormat("##.####");
        // The acre label counts only when a comma comes before it; the other labels match anywhere
        // in the string.
        if (areaUnits.contains("," + this.getString(R.string.area_a))) {
            convertedItem = df.format(UnitConverter.squareMetersToAcres(areaSquareMeter)) + " " + ImportKmlActivity.this.getString(R.string.area_a);
        }
        if (areaUnits.contains(this.getString(R.string.area_cm))) {
            double result = UnitConverter.squareMetersToSquareCentimeters(areaSquareMeter);
            if (!TextUtils.isEmpty(convertedItem)) {
                convertedItem = convertedItem + "," + df.format(result) + " " + ImportKmlActivity.this.getString(R.string.area_cm);
            } else
                convertedItem = df.format(result) + " " + ImportKmlActivity.this.getString(R.string.area_cm);
        }
        if (areaUnits.contains(this.getString(R.string.area_ha))) {
            double result = UnitConverter.squareMetersToHectares(areaSquareMeter);
            if (!TextUtils.isEmpty(convertedItem)) {
                convertedItem = convertedItem + "," + df.format(result) + " " + this.getString(R.string.area_ha);
            } else
                convertedItem = df.format(result) + " " + this.getString(R.string.area_ha);
        }
        if (areaUnits.contains(this.getString(R.string.area_km))) {
            double result = UnitConverter.squareMetersToSquareKilometers(areaSquareMeter);
            if (!TextUtils.isEmpty(convertedItem)) {
                convertedItem = convertedItem + "," + df.format(result) + " " + ImportKmlActivity.this.getString(R.string.area_km);
            } else
                convertedItem = df.format(result) + " " + ImportKmlActivity.this.getString(R.string.area_km);
        }
        if (areaUnits.contains(this.getString(R.string.area_squared_meter_name))) {
            if (!TextUtils.isEmpty(convertedItem)) {
                convertedItem = convertedItem + "," + df.format(areaSquareMeter) + " " + ImportKmlActivity.this.getString(R.string.area_squared_meter_name);
            } else
                convertedItem = df.format(areaSquareMeter) + " " + ImportKmlActivity.this.getString(R.string.area_squared_meter_name);

        }
        return convertedItem;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_import_kml;
    }

    /**
     * Read in init before ParseKmlTask starts, since parseFile opens this path.
     */
    private void readFilePath() {
        filePath = getIntent().getStringExtra("path");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Marks every entry with the new state and sets selectedCount to match. onSelectionChanged
     * detaches this listener while it syncs the box, so it runs only on the user's own taps.
     */
    CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            for (ImportKmlFile file : kmlFiles) {
                file.setSelected(isChecked);
            }
            if (isChecked) {
                selectedCount = kmlFiles.size();
            } else {
                selectedCount = 0;
            }
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * Only stores the map; showNextFile checks map for null to tell whether this has run yet.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        TrackLogger.EventLogger.logEvent("map1", "map1");
        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        map = googleMap;
    }


    @OnClick({R.id.btnImport, R.id.icBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnImport:
                onImportClicked();
                break;
            case R.id.icBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Inserts each selected entry one at a time on the UI thread, then moves on to the saved list.
     */
    private void importSelected() {
        for (int i = 0; i < kmlFiles.size(); i++) {
            if (kmlFiles.get(i).isSelected()) {
                saveItem(i);
            }
        }
        openSavedList();
    }

    /**
     * With two points at latitudes 37.42 and 37.43, an area or distance entry stores
     * ",37.42,37.43". For a poi each point replaces the one before, so only the last point is
     * kept.
     */
    private void saveItem(int position) {
        String latitude = "";
        String longitude = "";
        points = kmlFiles.get(position).getArrayPoints();
        // Area and distance store ",lat1,lat2,..." as FieldAreaActivity reads them; a poi stores
        // its one point as a plain number, as POIActivity reads it.
        boolean poi = "poi".equals(kmlFiles.get(position).getType());
        for (LatLng point : points) {
            latitude = (poi ? "" : latitude + ",") + point.latitude;
            longitude = (poi ? "" : longitude + ",") + point.longitude;
        }
        MapData mapData = new MapData();
        mapData.setName(kmlFiles.get(position).getName());
        mapData.setLat(latitude);
        mapData.setLon(longitude);
        mapData.setGpsOrnot(0);
        mapData.setImagePath(kmlFiles.get(position).getPath());
        mapData.setType(kmlFiles.get(position).getType());
        mapData.setMeasurementString(kmlFiles.get(position).getMasurement());
        database.daoAccess().insertOnlySingleData(mapData);
    }

    /**
     * NEW_TASK with CLEAR_TASK starts SavedListActivity in a fresh task, so back does not return
     * here; finish() closes this screen as well.
     */
    private void openSavedList() {
        Intent intent = new Intent(ImportKmlActivity.this, SavedListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void onImportClicked() {
        if (selectedCount > 0) {
            importSelected();
        } else {
            Toast.makeText(getApplicationContext(), "please select at least one for import", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected CompleteCallback getConsentCallback() {
        return null;
    }

    /**
     * Inner class, so it reaches the activity's fields; parsing and building kmlFiles happen in
     * doInBackground, and drawing starts only in onPostExecute on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class ParseKmlTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            startParsing();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // rvKmlFiles is null once ImportKmlActivity_ViewBinding.unbind has run, and then no
            // drawing starts.
            if (rvKmlFiles != null) {
                showNextFile();
            }
            super.onPostExecute(aVoid);
        }
    }

    private void startParsing() {
        parseFile();
    }

    private void parseFile() {
        // If parsing fails, kmlFiles is left empty, so onPostExecute shows the empty state again.
        try (FileInputStream fIn = new FileInputStream(new File(filePath))) {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // With namespace processing off, getName returns the name as written, so a prefixed
            // tag such as kml:Placemark does not match the checks in readPlacemarks.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(fIn, null);
            readPlacemarks(parser);
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            // A coordinate that is no number stops buildKmlFiles part way.
            kmlFiles.clear();
            // parsing runs on a background thread, views may only be touched on the UI thread
            runOnUiThread(this::showEmptyState);
        }
    }

    /**
     * Walks every event up to END_DOCUMENT. Tags before the first Placemark are ignored. After
     * that, name and coordinates tags go to the most recent Placemark, since end tags are not
     * tracked. When several coordinates elements fall under one Placemark, the last one wins.
     */
    private void readPlacemarks(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        String name = "";
        Placemark currentPlacemark = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                if ("Placemark".equals(name)) {
                    currentPlacemark = new Placemark();
                    placemarks.add(currentPlacemark);
                } else if (currentPlacemark != null) {
                    if ("name".equals(name)) {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the next() below moves past it.
                        currentPlacemark.setName(parser.nextText());
                    } else if ("coordinates".equals(name)) {
                        // LineString and Polygon open before their coordinates and keep their type.
                        if (currentPlacemark.getType() == null) currentPlacemark.setType("poi");
                        currentPlacemark.setCoordinates(parser.nextText());
                    } else if ("LineString".equals(name)) {
                        currentPlacemark.setType("distance");
                    } else if ("Polygon".equals(name)) {
                        currentPlacemark.setType("area");
                    }
                }
            }
            eventType = parser.next();
        }
        // Reached only after the whole document has been read; an exception before here leaves
        // kmlFiles empty.
        buildKmlFiles();
    }

    private void setupRecyclerView() {
        // llEmptyViewMain is shown in place of the list while kmlFiles is empty.
        rvKmlFiles.setEmptyView(llEmptyViewMain);
        adapter = new ImportKmlAdapter(kmlFiles, ImportKmlActivity.this) {
            @Override
            public void onSelectionChanged(int position, boolean isSelected) {
                kmlFiles.get(position).setSelected(isSelected);
                if (isSelected) {
                    selectedCount++;
                } else
                    selectedCount--;

                // The listener is detached while the box is set, or the programmatic change would
                // run selectAllListener and select or clear every entry. With 3 entries all
                // selected the box turns on; with 2 of 3 it turns off.
                cbSelectAll.setOnCheckedChangeListener(null);
                cbSelectAll.setChecked(selectedCount == kmlFiles.size());
                cbSelectAll.setOnCheckedChangeListener(selectAllListener);
                adapter.notifyDataSetChanged();
            }
        };
        rvKmlFiles.setAdapter(adapter);
    }

    /**
     * Called once from onPostExecute and then from takeSnapshot for each following entry. Every
     * entry holds at least one point and a type, as buildKmlFiles and readPlacemarks ensure, so
     * the bounds builders below always have a point.
     */
    private void showNextFile() {
        if (!kmlFiles.isEmpty()) {
            points = kmlFiles.get(currentIndex).getArrayPoints();
            if (map == null) {
                TrackLogger.EventLogger.logEvent("map1", "map2");
                // The map is not ready yet, so drawing is tried after one second, again each second
                // until the map is there, and the camera moves only once the map has loaded.
                new ImportKmlCountdown(1000, 1000) {

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        // A map that is still not ready is waited for again.
                        if (map == null) {
                            if (!isDestroyed()) start();
                            return;
                        }
                        if (kmlFiles.get(currentIndex).getType().equals("distance")) {
                            drawPolyline(kmlFiles.get(currentIndex).getArrayPoints());
                        } else {
                            drawPolygon(kmlFiles.get(currentIndex).getArrayPoints());
                        }
                        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (LatLng latLngPoint : points) {
                            builder.include(latLngPoint);
                        }
                        // The padding is 50 pixels, which keeps the shape off the map edges.
                        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
                        map.setOnMapLoadedCallback(() -> {
                            map.animateCamera(cu);
                            // The snapshot waits one more second after the camera starts moving.
                            new MapLoadedSnapshotTimer(this, 1000, 1000).start();
                        });
                    }
                }.start();
            } else {
                TrackLogger.EventLogger.logEvent("map1", "map3");
                if (!TextUtils.isEmpty(kmlFiles.get(currentIndex).getType()) && kmlFiles.get(currentIndex).getType().equals("distance")) {
                    drawPolyline(kmlFiles.get(currentIndex).getArrayPoints());
                } else {
                    drawPolygon(kmlFiles.get(currentIndex).getArrayPoints());
                }
                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLngPoint : kmlFiles.get(currentIndex).getArrayPoints()) {
                    builder.include(latLngPoint);
                }
                TrackLogger.EventLogger.logEvent("count", ":" + currentIndex);
                final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
                // If moving the camera throws, the entry keeps an empty image path and the walk
                // continues just as takeSnapshot would continue it.
                try {
                    map.animateCamera(cu);
                    // Each time the camera stops, a half-second timer then calls takeSnapshot.
                    map.setOnCameraIdleListener(() ->
                            new CameraIdleSnapshotTimer(ImportKmlActivity.this, 500, 500).start());
                } catch (Exception e) {
                    kmlFiles.get(currentIndex).setPath("");
                    currentIndex = currentIndex + 1;
                    map.clear();
                    if (currentIndex != kmlFiles.size()) {
                        showNextFile();
                    } else {
                        DialogHelper.dismissProgress();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            showEmptyState();
        }

    }

    /**
     * Also reached from parseFile's catch through runOnUiThread; it hides select-all and import so
     * nothing can be imported from an empty list.
     */
    private void showEmptyState() {
        DialogHelper.dismissProgress();
        cbSelectAll.setVisibility(View.GONE);
        rvKmlFiles.setEmptyData(getString(R.string.no_data_found), false);
        btnImport.setVisibility(View.GONE);
    }

    /**
     * The one-second wait of showNextFile; MapLoadedSnapshotTimer reaches the activity through outer.
     */
    abstract class ImportKmlCountdown extends CountDownTimer {
        final ImportKmlActivity outer = ImportKmlActivity.this;

        ImportKmlCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
    }

    /**
     * Static, so it holds the activity only through the countdown that started it; one second
     * after the camera starts animating on a loaded map it hands over to takeSnapshot.
     */
    static class MapLoadedSnapshotTimer extends CountDownTimer {
        final ImportKmlActivity.ImportKmlCountdown owner;

        MapLoadedSnapshotTimer(ImportKmlActivity.ImportKmlCountdown importKmlCountdown, long millisInFuture, long interval) {

            super(millisInFuture, interval);
            owner = importKmlCountdown;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

            // When the countdown ends, control passes to takeSnapshot through owner.outer.
            owner.outer.takeSnapshot();
        }
    }

    /**
     * Started from the camera-idle listener with a half-second wait; it holds the activity
     * directly and calls takeSnapshot when it finishes.
     */
    static class CameraIdleSnapshotTimer extends CountDownTimer
    {

        final ImportKmlActivity activity;

        CameraIdleSnapshotTimer(ImportKmlActivity activity, long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onTick(long millisUntilFinished)
        {

        }

        @Override
        public void onFinish()
        {
            activity.takeSnapshot();
        }
    }
}
