/*
 * Lets the user name and describe a measured map result, stores it as a MapData row, and then
 * opens the saved list. onCreate runs init, which opens the map_db Room database, reads the
 * measurement, coordinates, type, image path and gps flag from the launching Intent, sets up the
 * toolbar and shows the preview image. Tapping done trims the title and shows an error if it is
 * empty. Otherwise the row is inserted on the main thread and the whole task is replaced with
 * SavedListActivity. The database opened in init is closed in onDestroy, and consent completion
 * reloads the native ad.
 */
package com.jalsavan.gpsareameasure.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapData;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapDatabase;

import app.callbacks.CompleteCallback;
import app.callbacks.EditTextWatcher;
import app.helpers.AdHelper;
import app.helpers.AppUtils;

public class SavedItemActivity extends BaseAdActivity implements EditTextWatcher, CompleteCallback {
    @BindView(R.id.edtTitle)
    AppCompatEditText edtTitle;
    @BindView(R.id.rlEdit)
    RelativeLayout rlEdit;
    @BindView(R.id.tvError)
    AppCompatTextView tvError;
    @BindView(R.id.tvLabel)
    AppCompatTextView tvLabel;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.ivAppCenter)
    AppCompatImageView ivAppCenter;
    @BindView(R.id.ivInApp)
    AppCompatImageView ivInApp;
    @BindView(R.id.ivEnd)
    AppCompatImageView ivEnd;
    @BindView(R.id.edtDesc)
    AppCompatEditText edtDesc;
    @BindView(R.id.rlEdit1)
    RelativeLayout rlEdit1;
    @BindView(R.id.tvErrordesc)
    AppCompatTextView tvErrordesc;
    @BindView(R.id.tvLabelDesc)
    AppCompatTextView tvLabelDesc;
    @BindView(R.id.ivIcon)
    ImageView ivIcon;
    @BindView(R.id.flNativeAd)
    FrameLayout flNativeAd;
    /**
     * Copied from the Intent by readIntentExtras; a missing string extra stays null and is stored
     * as null. title is filled only when saving.
     */
    private String title, measurement, imagePath, lat, lon, type;
    private MapDatabase mapDatabase;
    /**
     * Taken from the gps extra, 0 when the extra is absent, and stored unchanged on the row.
     */
    private int gpsOrNot;

    private void readIntentExtras() {
        Intent i = getIntent();
        measurement = i.getStringExtra("outputValue");
        lat = i.getStringExtra("lat");
        lon = i.getStringExtra("lon");
        type = i.getStringExtra("type");
        imagePath = i.getStringExtra("path");
        gpsOrNot = i.getIntExtra("gps", 0);
    }

    private void validateAndSave() {
        // Surrounding spaces are dropped, so a title made only of blanks counts as empty and is
        // rejected.
        title = edtTitle.getText().toString().trim();
        if (!TextUtils.isEmpty(title))
            saveMapData();

        else {
            // No row is written and the screen stays open with the error message shown.
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(R.string.name_must_not_empty);
        }
    }

    private void saveMapData() {
        MapData data = new MapData();
        data.setName(title);
        data.setLat(lat);
        data.setLon(lon);
        data.setGpsOrnot(gpsOrNot);
        data.setImagePath(imagePath);
        data.setType(type);
        // A blank description leaves the field unset. A non-blank one is stored as typed, without
        // trimming, so " farm " keeps its spaces.
        if (!TextUtils.isEmpty(edtDesc.getText().toString().trim())) {
            data.setDescription(edtDesc.getText().toString());
        }

        data.setMeasurementString(measurement);
        // Runs synchronously on the main thread, which the builder in init permits, so the insert
        // finishes before navigation starts.
        mapDatabase.daoAccess().insertOnlySingleData(data);
        Intent i = new Intent(this, SavedListActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the current task, so the list becomes the only
        // screen and back cannot return here. Because no isHome extra is set, the list's back
        // handling then opens MainActivity.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        // The interstitial loaded in init is shown as the list opens, and finish() removes this
        // screen.
        AdHelper.showInterstitialAd(this);
        finish();
    }

    private void init() {
        AdHelper.loadInterstitialAd(this);
        AdHelper.loadNativeAd(flNativeAd, true, this);
        RoomDatabase.Builder<MapDatabase> databaseBuilder = Room.databaseBuilder(getApplicationContext(), MapDatabase.class, "map_db");
        // If the schema changes without a migration, the tables are dropped and recreated, losing
        // the saved rows, instead of the database failing to open.
        databaseBuilder.fallbackToDestructiveMigration();
        // Without this, Room rejects queries on the main thread, and saveMapData depends on
        // running there.
        databaseBuilder.allowMainThreadQueries();
        mapDatabase = databaseBuilder.build();
        AppUtils.showKeyboard(this, edtTitle);
        AppUtils.bindSearchField(this, edtTitle, tvLabel, tvError, this);
        AppUtils.bindSearchField(this, edtDesc, tvLabelDesc, tvErrordesc, this);
        // The extras are read before the Glide load below, which needs imagePath.
        readIntentExtras();
        setUpToolbar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // Loads the image from the passed path into the preview icon.
        Glide.with(this).load(imagePath).into(ivIcon);
    }

    private void setUpToolbar() {
        tbMain.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(tbMain);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_item_saved;
    }

    @Override
    public void onComplete() {
        AdHelper.loadNativeAd(flNativeAd, true, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in init before the base teardown runs.
        mapDatabase.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like the system back key, and the call still falls through to the base
        // handler.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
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

    /**
     * Bound to the done button, which is the only path to saving.
     */
    @OnClick(R.id.tvDone)
    public void onViewClicked() {
        validateAndSave();
    }

    @Override
    protected CompleteCallback getConsentCallback() {
        return this;
    }
}
