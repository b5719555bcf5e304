/*
 * Shows a summary of one saved measurement (map image, name, group, area, path length and
 * coordinates) and exports that screen as a PDF to share. The record comes from the static
 * pendingMapData; loadData parses its comma-separated latitude and longitude lists into latLngs
 * and chooses which sections to show from the record type. computeDistance and showMeasurement
 * fill the distance and area fields from those points. The PDF button creates the output folders,
 * hides itself and hands a view to PdfGenerator, which shares the file when done. The button comes
 * back in the generator callbacks.
 */
package com.jalsavan.gpsareameasure.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.common.module.storage.AppPref;
import com.gkemon.XMLtoPDF.PdfGenerator;
import com.gkemon.XMLtoPDF.PdfGeneratorListener;
import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;
import com.google.android.gms.maps.model.LatLng;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapData;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import databinding.ActivityPdfSaveBinding;

import interfaces.CompletionListener;

import utils.ActivityHelper;
import utils.AdState;

import app.helpers.PolygonArea;

public class PdfSaveActivity extends BaseActivity implements View.OnClickListener, CompletionListener {
    ActivityPdfSaveBinding binding;
    /**
     * Static, so the record survives only within the process; loadData does nothing when it is
     * null.
     */
    static MapData pendingMapData;
    /**
     * Filled once by loadData; computeDistance and showMeasurement read it later.
     */
    private final ArrayList<LatLng> latLngs = new ArrayList<>();
    String measurementString = "";
    String unitString = "";
    float totalDistance = 0;
    boolean isDistanceType = true;
    AppPref prefs;
    boolean fromGallery = false;

    /**
     * Registered as a field initializer so registration happens during construction, before the
     * activity starts; PdfGenerator launches its share through it.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> isExternalActivityOpen = false);

    private void showMeasurement() {
        // The area text appears only when the polygon area is positive, so fewer than three points
        // or a degenerate shape leaves the field unchanged.
        if (PolygonArea.calculateArea(latLngs) > 0) {
            // Each comma in the stored string becomes a line break, so a value with two
            // comma-separated unit readings shows on two lines.
            binding.tvArea.setText(measurementString.replace(",", "\n"));
        }
    }

    /**
     * Sums the consecutive segments of the path: three points A, B, C give distance(A,B) +
     * distance(B,C). The closing segment from the last point back to the first is not added.
     */
    private void computeDistance() {
        totalDistance = 0;
        int listSize = latLngs.size();
        if (listSize > 1) {
            for (int i = 0; i < listSize - 1; i++)
                totalDistance += distanceBetween(latLngs.get(i), latLngs.get(i + 1));
            if (totalDistance > 0) {
                // The label is set only for a positive total, so a path whose points all coincide
                // keeps the layout text.
                binding.tvDistance.setText(formatDistance(totalDistance, unitString));
            }
        }
    }

    private void loadData() {
        fromGallery = getIntent().getBooleanExtra(AdState.FROM_GALLERY, false);
        if (pendingMapData != null) {
            measurementString = pendingMapData.getMeasurementString();
            // This comma-prefixed default is used only when the "distance" preference is unset.
            unitString = "," + getString(R.string.square_feet);
            unitString = prefs.getValue("distance", unitString);
            // Load Image
            binding.ivMap.setImageURI(Uri.fromFile(new File(pendingMapData.getImagePath())));

            binding.tvName.setText(pendingMapData.getName());
            binding.tvGroupName.setText(pendingMapData.getGroupName());

            // Load LatLngs
            String[] latArray = pendingMapData.getLat().split(",");
            String[] lonArray = pendingMapData.getLon().split(",");
            for (int i = 0; i < latArray.length; i++) {
                if (latArray[i] != null && !latArray[i].isEmpty()
                        && lonArray[i] != null && !lonArray[i].isEmpty()) {
                    latLngs.add(new LatLng(Double.parseDouble(latArray[i]),
                            Double.parseDouble(lonArray[i])));
                }
            }
            if (latLngs.size() > 1) {
                // With two or more points, the type "distance" hides the area section; any other
                // type shows area and distance both.
                isDistanceType = pendingMapData.getType().equals("distance");
                if (isDistanceType) {
                    binding.llArea.setVisibility(View.GONE);
                    computeDistance();
                } else {
                    binding.llArea.setVisibility(View.VISIBLE);
                    showMeasurement();
                    computeDistance();
                }
            } else if (pendingMapData.getType().equals("poi")) {
                binding.llArea.setVisibility(View.GONE);
                binding.llDistance.setVisibility(View.GONE);
            }

            // Coordinates are printed with at most six decimals, so 12.3456789 prints as
            // 12.345679, each point as "lat/lon" on its own line.
            NumberFormat formatter = new DecimalFormat("##.######");
            StringBuilder markersText = new StringBuilder();
            for (LatLng latLng : latLngs) {
                markersText.append(formatter.format(latLng.latitude)).append("/").append(formatter.format(latLng.longitude)).append("\n");
                // The label is rewritten on every pass, so it ends up holding all the lines, and
                // it is never set when there are no points.
                binding.tvCoordinates.setText(markersText.toString());
            }

        }
    }

    private void init() {
        ActivityHelper.showBannerAd(binding.layoutAd.adContainer, this, null);
        ActivityHelper.loadInterstitial(this);
        prefs = AppPref.getInstance(getApplicationContext());
        // prefs must be assigned before loadData, which reads the distance unit from it.
        loadData();
        setStatusBarStyle();
        setupHeader();
        setClickListeners();
    }

    private void setClickListeners() {
        binding.toolbar.backBtn.setOnClickListener(this);
        binding.pdfBtn.setOnClickListener(this);
    }

    private void setupHeader() {
        binding.toolbar.rlToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_color));
        binding.toolbar.backBtn.setVisibility(View.VISIBLE);
        binding.toolbar.backBtn.setImageResource(R.drawable.ic_header_back);
        binding.toolbar.rightBtn3rd.setVisibility(View.GONE);
        binding.toolbar.tvTitle.setVisibility(View.VISIBLE);
        binding.toolbar.tvTitle.setText(R.string.export_to_pdf);
    }

    @Override
    protected Integer getLayoutId() {
        return null;
    }

    @Override
    protected View getLayoutView() {
        return binding.getRoot();
    }

    public void setStatusBarStyle() {
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_color));
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(flags);

    }

    @Override
    public void onBackPressed() {
        beforeBackPressed();
        // The interstitial is skipped when the screen was opened from the gallery.
        if (!fromGallery)
            ActivityHelper.showInterstitial(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            onBackPressed();
        } else if (id == R.id.pdfBtn) {
            // The app folder is created first, since mkdir makes only one level and the PDF folder
            // sits beneath it.
            File appFolder = new File(AdState.APP_FOLDER_PATH);
            if (!appFolder.exists()) {
                appFolder.mkdir();
            }
            File pdfFolder = new File(AdState.PDF_FOLDER_PATH);
            if (!pdfFolder.exists()) {
                pdfFolder.mkdir();
            }
            // A millisecond timestamp gives each export its own file name.
            String fileName = "PDF" + System.currentTimeMillis();
            // The button stays hidden while exporting. Only the onFinishPDFGeneration() and
            // showLog(String) callbacks below show it again.
            binding.pdfBtn.setVisibility(View.GONE);
            // Routes the generator's share chooser through this activity's launcher, so its
            // callback clears isExternalActivityOpen.
            PdfGenerator.setResultLauncher(resultLauncher);
            // fromViewID takes the view to render, and after generation the generator opens a
            // share action for the new PDF.
            PdfGenerator.getBuilder().setContext(this).fromViewIDSource().fromViewID(this, 2131362570).setFileName(fileName)
                    .setFolderNameOrPath(pdfFolder.getAbsolutePath()).actionAfterPDFGeneration(PdfGenerator.ActionAfterPDFGeneration.SHARE)
                    .build(new PdfGeneratorListener() {
                        @Override
                        public void onFailure(FailureResponse pdfGeneratorResponse) {
                            super.onFailure(pdfGeneratorResponse);
                        }

                        @Override
                        public void onFinishPDFGeneration() {
                            binding.pdfBtn.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onStartPDFGeneration() {
                        }

                        @Override
                        public void onSuccess(SuccessResponse pdfGeneratorResponse) {
                            super.onSuccess(pdfGeneratorResponse);
                        }

                        @Override
                        public void showLog(String string) {
                            super.showLog(string);
                            binding.pdfBtn.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public void onComplete() {
        ActivityHelper.showBannerAd(binding.layoutAd.adContainer, this, null);
        // Both the banner and the interstitial are reloaded, so a later back press has an
        // interstitial ready.
        ActivityHelper.loadInterstitial(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityPdfSaveBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        init();
    }

    @Override
    protected CompletionListener getCompletionListener() {
        return this;
    }
}
