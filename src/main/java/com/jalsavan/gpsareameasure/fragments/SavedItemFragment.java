/*
 * Shows one tab of the saved-items list: the stored MapData rows of one kind, in reverse of the
 * order the DAO returns them. newInstance stores the tab position; onCreate reads it, and
 * onCreateView binds the views and opens the database, then loadData picks the query by position
 * and setupAdapter shows the rows. The hosting SavedListActivity drives multi-select through
 * selectAll, deleteSelectedItems, renameSelected and refresh, while adapter callbacks open a row,
 * toggle its selection or share its image. onItemSelect keeps each object's isSelected flag in
 * step with its membership in selectedItems.
 */
package com.jalsavan.gpsareameasure.fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.room.Room;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.module.view.CustomRecyclerView;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.activities.FieldAreaActivity;
import com.jalsavan.gpsareameasure.activities.GpsFieldAreaActivity;
import com.jalsavan.gpsareameasure.activities.POIActivity;
import com.jalsavan.gpsareameasure.activities.SavedListActivity;
import com.jalsavan.gpsareameasure.adapters.SavedItemAdapter;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapData;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapDatabase;

import app.helpers.AppUtils;
import app.helpers.DialogHelper;
import app.helpers.PermissionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class SavedItemFragment extends Fragment {

    @BindView(R.id.rvList)
    CustomRecyclerView rvList;
    @BindView(R.id.ivEmptyImage)
    AppCompatImageView ivEmptyImage;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;
    @BindView(R.id.tvEmptyTitle)
    AppCompatTextView tvEmptyTitle;
    @BindView(R.id.tvEmptyDescription)
    AppCompatTextView tvEmptyDescription;
    @BindView(R.id.btnEmpty)
    AppCompatButton btnEmpty;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    /**
     * Checked before sharing and requested with code 1110 in requestStoragePermission; requestCode
     * 435 is used for the location permission requests.
     */
    String[] permissions =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public int requestCode = 435;
    private SavedItemAdapter adapter;
    /**
     * Rows of this tab in display order. loadData replaces it with a new list object, which
     * reaches the adapter only through setItems in refresh.
     */
    ArrayList<MapData> mapDataList = new ArrayList<>();
    private int position;
    MapDatabase database;
    /**
     * Holds the same object references as mapDataList, so remove and indexOf find them through
     * MapData.equals.
     */
    ArrayList<MapData> selectedItems = new ArrayList<>();

    /**
     * Instances come from newInstance, which places the page position in the arguments. Public,
     * as the system re-creates the fragment through it, with the same arguments.
     */
    public SavedItemFragment() {
    }

    /**
     * Deletes only the database row; callers remove it from mapDataList themselves.
     */
    private void deleteData(MapData mapData) {
        database.daoAccess().deleteData(mapData);
    }

    /**
     * Copies the file at fileName into directory folderPath, keeping its name. Returns the copy's
     * absolute path, or "" on IOException. mkdir creates only the last directory level.
     */
    private String copyFile(String fileName, String folderPath) {
        File sourceFile, folder;
        sourceFile = new File(fileName);
        folder = new File(folderPath);
        if (!folder.exists())
            folder.mkdir();
        // The copy keeps the source's file name, so a file of that name already in the folder is
        // overwritten.
        String outputFilePath = folder + "/" + sourceFile.getName();
        InputStream inputStream;
        OutputStream outputStream;
        File inputFile = new File(fileName);
        File outputFile = new File(outputFilePath);
        try {
            inputStream = new FileInputStream(inputFile);
            outputStream = new FileOutputStream(outputFile);

            byte[] buf = new byte[1024];
            int len;
            // Writes only len bytes of each read, so the last, partly filled 1 KB chunk adds no
            // stray bytes.
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
            inputStream.close();
            outputStream.close();
            return outputFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }



    /**
     * Tab 0 lists every row and tabs 1 to 3 filter the type column on "area", "distance" and
     * "poi"; any other position keeps the previous list. Reversing flips the DAO's order, e.g.
     * rows returned as A, B, C show as C, B, A.
     */
    private void loadData() {
        switch (position) {
            case 0:
                mapDataList = (ArrayList<MapData>) database.daoAccess().fetchAllData();
                break;
            case 1:
                mapDataList = (ArrayList<MapData>) database.daoAccess().fetchAllDataFromType("area");
                break;
            case 2:
                mapDataList = (ArrayList<MapData>) database.daoAccess().fetchAllDataFromType("distance");
                break;
            case 3:
                mapDataList = (ArrayList<MapData>) database.daoAccess().fetchAllDataFromType("poi");
                break;
        }
        Collections.reverse(mapDataList);
    }

    private void initDatabase() {
        // Queries run on the UI thread, hence allowMainThreadQueries. With destructive fallback, a
        // schema version change that has no migration drops stored rows. One handle serves every
        // view creation of the fragment.
        if (database == null)
            database = Room.databaseBuilder(getContext().getApplicationContext(),
                    MapDatabase.class, "map_db").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        // Rows must be loaded before setupAdapter, which hands the current list object to the
        // adapter.
        loadData();
        setupAdapter();

    }

    public static SavedItemFragment newInstance(int position) {
        SavedItemFragment fragment = new SavedItemFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments position stays 0, the tab that lists every row.
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_item, container, false);
        // Binding must come before initDatabase, since setupAdapter uses rvList and
        // llEmptyViewMain.
        ButterKnife.bind(this, view);
        initDatabase();
        return view;
    }

    /**
     * Called after each change to selectedItems. An empty selection ends selection mode in both
     * the adapter and the activity; otherwise the activity shows the count and is told whether
     * every row is picked, e.g. 3 of 3 rows. Selection mode in the adapter is switched on
     * elsewhere, not here.
     */
    private void updateSelectionState() {
        if (selectedItems.isEmpty()) {
            adapter.setSelectionMode(false);
            ((SavedListActivity) getActivity()).setSelectionMode(false, 0);
        } else {
            ((SavedListActivity) getActivity()).setSelectionMode(true, selectedItems.size());
            if (selectedItems.size() == mapDataList.size()) {
                ((SavedListActivity) getActivity()).setAllSelected(true);
            } else
                ((SavedListActivity) getActivity()).setAllSelected(false);
        }

    }

    /**
     * The parameter shadows the tab position field and is a row index. Without location permission
     * the row is not opened and only the request is made. Rows of type "poi" open the POI screen;
     * other rows open the GPS screen when gpsOrnot is 1 and the manual screen otherwise, each
     * receiving the row as the "model" extra.
     */
    private void onItemClick(int position) {
        if (!PermissionUtils.hasPermissions(getContext(), ((SavedListActivity) getActivity()).locationPermissions)) {
            PermissionUtils.requestPermissionsFromFragment(SavedItemFragment.this, ((SavedListActivity) getActivity()).locationPermissions, requestCode);
        } else {
            MapData mapData = mapDataList.get(position);
            if (mapData.getType().equals("poi")) {
                openPoiActivity(mapData);
            } else {
                if (mapData.getGpsOrnot() == 1) {
                    openGpsFieldAreaActivity(mapData);
                } else {
                    openFieldAreaActivity(mapData);
                }
            }
        }
    }

    private void openFieldAreaActivity(MapData mapData) {
        Intent intent = new Intent(getActivity(), FieldAreaActivity.class);
        intent.putExtra("model", mapData);
        startActivity(intent);
    }

    private void openGpsFieldAreaActivity(MapData mapData) {
        Intent intent = new Intent(getActivity(), GpsFieldAreaActivity.class);
        intent.putExtra("model", mapData);
        startActivity(intent);
    }

    private void openPoiActivity(MapData mapData) {
        Intent intent = new Intent(getActivity(), POIActivity.class);
        intent.putExtra("model", mapData);
        startActivity(intent);
    }

    private void setupAdapter() {
        // Routes adapter events back to this fragment; each position is an index into mapDataList.
        adapter = new SavedItemAdapter(getActivity(), mapDataList) {
            @Override
            public void onItemClick(int position) {
                SavedItemFragment.this.onItemClick(position);
            }

            @Override
            public void onItemSelect(int position) {
                MapData mapData = SavedItemFragment.this.mapDataList.get(position);
                // Flips the flag and adds or removes the same object, so flag and membership
                // change together; notifyDataSetChanged then redraws every row.
                if (mapData.isSelected()) {
                    mapData.setSelected(false);
                    SavedItemFragment.this.selectedItems.remove(mapData);
                } else {
                    mapData.setSelected(true);
                    SavedItemFragment.this.selectedItems.add(mapData);
                }
                SavedItemFragment.this.updateSelectionState();
                SavedItemFragment.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onShareClick(int position) {
                // Without storage permission only the request is made; the user must tap share
                // again after granting.
                if (!PermissionUtils.hasPermissions(SavedItemFragment.this.getActivity(), SavedItemFragment.this.permissions)) {
                    SavedItemFragment.this.requestStoragePermission();
                } else {
                    MapData mapData = SavedItemFragment.this.mapDataList.get(position);
                    String message = "Name:" + mapData.getName() + "\n" + mapData.getType() + ":" + mapData.getMeasurementString();
                    DialogHelper.showProgress(SavedItemFragment.this.getActivity());
                    // The image is copied into a hidden folder under the app's files directory and
                    // that copy is shared; copyFile's result, the copy's path or "", goes to
                    // shareImage unchanged.
                    String path = SavedItemFragment.this.getActivity().getFilesDir().getPath() + File.separator + ".GpsFieldAreaMeasure";
                    path = SavedItemFragment.this.copyFile(mapData.getImagePath(), path);
                    DialogHelper.dismissProgress();
                    AppUtils.shareImage(SavedItemFragment.this.getActivity(), path, message);
                }
            }
        };
        // The empty view appears whenever the list has no rows, with the text and icon set on the
        // next line.
        rvList.setAdapter(adapter);
        rvList.setEmptyView(llEmptyViewMain);
        rvList.setEmptyData("No Saved Item", R.drawable.ic_not_found, false);
    }

    private void showPermissionRationale(int requestCode, String denialMessage, String detailedMessage) {
        //add dialog to ask permission from user
        PermissionUtils.dismissPermissionDialog();
        PermissionUtils.showPermissionDialog(getActivity(),
                denialMessage,
                detailedMessage,
                (v) -> {
                    // When the system will no longer show its own prompt, only the app settings
                    // screen can grant the permission; otherwise the request is repeated. The
                    // second callback does nothing, so dismissing leaves the permissions denied.
                    if (!PermissionUtils.shouldShowRationale(getActivity(), ((SavedListActivity) getActivity()).locationPermissions)) {
                        AppUtils.openAppSettings(getActivity(), requestCode);
                    } else {
                        PermissionUtils.requestPermissionsFromFragment(SavedItemFragment.this, ((SavedListActivity) getActivity()).locationPermissions, requestCode);
                    }
                }, (v) -> {
                });
    }

    /**
     * Removes each selected row from the list and the database one at a time, and refreshes the
     * other tab that lists it, as a rename does. selectedItems itself is not cleared here.
     */
    public void deleteSelectedItems() {
        // Each row is its own DAO call, so a failure partway leaves the earlier rows deleted;
        // refreshTabForType gets this tab's position and the row's type.
        for (MapData mapData : selectedItems) {
            mapDataList.remove(mapData);
            deleteData(mapData);
            ((SavedListActivity) getActivity()).refreshTabForType(position, mapData.getType());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * True copies every row into selectedItems and false empties it; both then set every row's
     * flag to match and switch the adapter's selection mode. renameSelected uses the false case to
     * end selection.
     */
    public void selectAll(boolean flag) {
        if (flag) {
            selectedItems.clear();
            selectedItems.addAll(mapDataList);
        } else {
            selectedItems.clear();
        }
        for (MapData mapData : mapDataList) {
            mapData.setSelected(flag);
        }
        adapter.setSelectionMode(flag);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result arrays are not read; location permissions are re-checked directly and, if any
        // is still missing, the rationale dialog is shown with code 435.
        if (!PermissionUtils.hasPermissions(getContext(), ((SavedListActivity) getActivity()).locationPermissions)) {
            String permissionDenialMessage = getString(R.string.location_permission_msg);
            String detailedMessage = getString(R.string.allow_warning);
            showPermissionRationale(this.requestCode, permissionDenialMessage, detailedMessage);
        }
    }

    public void renameSelected() {
        if (!selectedItems.isEmpty()) {
            // Only the first selected row is renamed, however many are selected; the dialog starts
            // with its current name.
            MapData mapData = selectedItems.get(0);

            DialogHelper.showEditName(getContext(), (name) -> {
                mapData.setName(name);
                mapData.setSelected(false);
                // Writing the name through indexOf reaches the same object, since selected rows
                // are taken from mapDataList.
                mapDataList.get(mapDataList.indexOf(mapData)).setName(name);
                database.daoAccess().updateData(mapData);
                selectAll(false);
                ((SavedListActivity) getActivity()).refreshTabForType(position, mapData.getType());
                updateSelectionState();
            }, mapData.getName());
        }

    }

    /**
     * Does nothing until onCreateView has bound rvList and built the adapter; afterwards it
     * reloads from the database and passes the new list to the adapter.
     */
    public void refresh() {
        if (rvList != null && adapter != null) {
            loadData();
            adapter.setItems(mapDataList);
        }
    }

    public void requestStoragePermission() {
        // The request goes through the activity, so its result arrives at the activity's
        // onRequestPermissionsResult, not this fragment's.
        ActivityCompat.requestPermissions(getActivity(), permissions, 1110);
    }
}
