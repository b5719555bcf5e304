/*
 * Shows every stored image of one map in a grid, with a long-press style multi-select mode for
 * deleting or sharing several at once. init opens the database, reads the title and map id, and
 * loadImages fills the list and a new ImageAdapter from getSelectedMapImages. The adapter reports
 * selection changes and previews back through ItemClickListener; selectedCount drives whether the
 * toolbar shows the title or the selection count with delete, share and cancel controls. Previews
 * and shares go through one result launcher, and a RESULT_OK from it reloads the images and marks
 * the result to pass back when leaving.
 */
package com.jalsavan.gpsareameasure.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.storages.database.ImageModel;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapDatabase;

import java.io.File;
import java.util.ArrayList;

import adapters.ImageAdapter;

import databinding.ActivityViewAllImagesBinding;

import interfaces.CompletionListener;
import interfaces.ItemClickListener;

import utils.ActivityHelper;
import utils.AdState;
import utils.DialogHelper;
import utils.FileUriHelper;

public class ViewAllImagesActivity extends BaseActivity implements ItemClickListener, View.OnClickListener, CompletionListener {
    ActivityViewAllImagesBinding binding;
    String title;
    ArrayList<ImageModel> images = new ArrayList<>();
    ImageAdapter adapter;
    MapDatabase database;
    int mapId;
    ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Set once a launched screen returns RESULT_OK; onBackPressed then reports RESULT_OK to this
     * screen's own caller.
     */
    private boolean resultChanged = false;
    /**
     * Counts checked images and is changed only by onItemSelectionChanged and clearSelection; zero
     * means the toolbar is in normal mode.
     */
    int selectedCount = 0;

    /**
     * Leaves selection mode: clears every flag, restores the title and back icon, hides delete and
     * share, and tells the adapter to drop its selection state.
     */
    private void clearSelection() {
        selectedCount = 0;
        for (ImageModel image : images) {
            if (image.isSelected()) {
                image.setSelected(false);
            }
        }
        adapter.isReset = true;
        adapter.isSelectionMode = false;
        binding.toolbar.tvTitle.setText(title);
        binding.toolbar.rightBtn2nd.setVisibility(View.GONE);
        binding.toolbar.rightBtn3rd.setVisibility(View.GONE);
        binding.toolbar.backBtn.setImageResource(R.drawable.ic_header_back);
        adapter.notifyDataSetChanged();

        if (images.isEmpty()) binding.llNoData.setVisibility(View.VISIBLE);
        else binding.llNoData.setVisibility(View.GONE);

    }

    private void deleteSelected() {
        for (ImageModel image : images) {
            if (image.isSelected()) {
                // Each checked image loses its database row, and from API 32 its file as well; any
                // error while deleting the file is ignored.
                database.daoAccess().deleteImageById(image.getId());
                // From API 32 on the image file is removed together with its record
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                    try {
                        File file = new File(image.getImagePath());
                        if (file.exists()) file.delete();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        images.clear();
        // The list is rebuilt from the database rather than by removing items in place, so it
        // reflects what was actually deleted.
        images.addAll(database.daoAccess().getSelectedMapImages(mapId));
        adapter.updateList(images);

        if (images.isEmpty()) binding.llNoData.setVisibility(View.VISIBLE);
        else binding.llNoData.setVisibility(View.GONE);

        // Marks this screen's result as changed at once, so the caller refreshes even if the user
        // leaves without another action.
        setResult(RESULT_OK, new Intent());
    }

    private void init() {
        database = MapDatabase.getInstance(this);
        ActivityHelper.showBannerAd(binding.layoutAd.adContainer, this, null);
        readIntentData();
        setStatusBarStyle();
        loadImages();
        setupHeader();
        setClickListeners();
        registerResultLauncher();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra(AdState.TITLE);
        // Falls back to map id 1 when the intent has none; every image query uses this id.
        mapId = intent.getIntExtra(AdState.MAP_ID, 1);
    }

    private void confirmDelete(View view) {
        // The delete must run while the selection flags are still set; clearSelection afterwards
        // resets the toolbar and the count.
        deleteSelected();
        clearSelection();
    }

    /**
     * Covers both the preview screen and the share chooser, since both launch through
     * resultLauncher; only RESULT_OK reloads.
     */
    private void handleResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            resultChanged = true;
            loadImages();
        }
    }

    private void setClickListeners() {
        binding.toolbar.backBtn.setOnClickListener(this);
        binding.toolbar.rightBtn2nd.setOnClickListener(this);
        binding.toolbar.rightBtn3rd.setOnClickListener(this);
    }

    private void registerResultLauncher() {
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleResult(result));
    }

    private void loadImages() {
        images.clear();
        images.addAll(database.daoAccess().getSelectedMapImages(mapId));
        // A new adapter is made on every load, so any selection state held by the old adapter is
        // dropped.
        adapter = new ImageAdapter(this, images, this);
        binding.rvImages.setAdapter(adapter);

        if (images.isEmpty()) binding.llNoData.setVisibility(View.VISIBLE);
        else binding.llNoData.setVisibility(View.GONE);

    }

    private void setupHeader() {
        binding.toolbar.rlToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_color));
        binding.toolbar.backBtn.setVisibility(View.VISIBLE);
        binding.toolbar.backBtn.setImageResource(R.drawable.ic_header_back);

        // Delete and share are prepared here but stay hidden until the first item is selected.
        binding.toolbar.rightBtn2nd.setImageResource(R.drawable.ic_trash);
        binding.toolbar.rightBtn2nd.setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_IN);
        binding.toolbar.rightBtn3rd.setVisibility(View.GONE);
        binding.toolbar.rightBtn3rd.setImageResource(R.drawable.ic_share);
        binding.toolbar.tvTitle.setVisibility(View.VISIBLE);
        binding.toolbar.tvTitle.setText(title);
    }

    @Override
    protected Integer getLayoutId() {
        return null;
    }

    @Override
    protected View getLayoutView() {
        return binding.getRoot();
    }

    @Override
    public void onItemSelectionChanged(boolean isSelected, int position) {
        if (isSelected) {
            images.get(position).setSelected(true);
            selectedCount++;
        } else {
            images.get(position).setSelected(false);
            selectedCount--;
        }
        // Two or more takes the plural string: 2 gives "selected" + 2 + "items", 1 gives the
        // singular form.
        if (selectedCount > 1)
            binding.toolbar.tvTitle.setText(getString(R.string.selected) + selectedCount + getString(R.string.items));
        else binding.toolbar.tvTitle.setText(getString(R.string.selected) + selectedCount + getString(R.string.item));

        // When the count falls to zero, selection mode ends at once; when the first item is
        // picked, the controls switch only while both buttons are still hidden.
        if (selectedCount == 0) clearSelection();
        else if (binding.toolbar.rightBtn2nd.getVisibility() == View.GONE && binding.toolbar.rightBtn3rd.getVisibility() == View.GONE) {
            binding.toolbar.backBtn.setImageResource(R.drawable.ic_cancel);
            binding.toolbar.rightBtn2nd.setVisibility(View.VISIBLE);
            binding.toolbar.rightBtn3rd.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        if (images.isEmpty()) binding.llNoData.setVisibility(View.VISIBLE);
        else binding.llNoData.setVisibility(View.GONE);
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
        // Back first cancels selection mode and only leaves the screen when nothing is selected.
        if (selectedCount > 0) clearSelection();
        else {
            if (resultChanged) setResult(RESULT_OK, new Intent());
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            onBackPressed();
        } else if (id == R.id.rightBtn2nd) {
            DialogHelper.showConfirm(this, getString(R.string.delete_image),
                    getString(R.string.delete_image_confirm),this::confirmDelete);
        } else if (id == R.id.rightBtn3rd) {
            DialogHelper.dismiss();
            // Sharing must come before clearSelection, since shareSelected collects only items
            // still flagged; in the other order the chooser would get no images.
            shareSelected();
            clearSelection();
        }
    }

    @Override
    public void onComplete() {
        ActivityHelper.showBannerAd(binding.layoutAd.adContainer, this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityViewAllImagesBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        init();

    }

    public void shareSelected() {
        try {
            ArrayList<Uri> uris = new ArrayList<>();
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // FileUriHelper turns each selected path into a shareable URI; any exception stops the
            // share and is printed.
            for (ImageModel image : images) {
                if (image.isSelected()) uris.add(FileUriHelper.getUri(new File(image.getImagePath()), this));
            }
            // Even a single selected image goes out as ACTION_SEND_MULTIPLE with a one-item list;
            // with none, a plain ACTION_SEND without a stream is launched.
            if (uris.size() > 0) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            intent.setType("image/*");
            resultLauncher.launch(Intent.createChooser(intent, getString(R.string.share_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected CompletionListener getCompletionListener() {
        return this;
    }

    @Override
    public void onItemPreview(int position) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra(AdState.TITLE, title);
        intent.putExtra(AdState.IMAGE_ID, images.get(position).getId());
        intent.putExtra(AdState.IMAGE_PATH, images.get(position).getImagePath());
        intent.putExtra(AdState.IMAGE_DESCRIPTION, images.get(position).getImageDescription());
        // Launched through resultLauncher, so a delete in the preview returns RESULT_OK and
        // handleResult reloads the grid.
        resultLauncher.launch(intent);
    }
}
