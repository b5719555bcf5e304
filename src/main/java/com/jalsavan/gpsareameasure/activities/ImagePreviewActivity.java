/*
 * Shows one stored map image with its optional description and lets the user share or delete it.
 * onCreate inflates the binding and runs init, which starts the ads, opens the database and reads
 * the image id, title, path and description from the launching intent before it builds the toolbar
 * and wires the clicks. onClick sends toolbar and description taps to the share, delete-confirm or
 * description dialog paths. A confirmed delete removes the record (and, from API 32, the file),
 * returns RESULT_OK and finishes so the calling screen can reload. Sharing runs through a result
 * launcher whose callback clears isExternalActivityOpen.
 */
package com.jalsavan.gpsareameasure.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapDatabase;

import java.io.File;

import databinding.ActivityImagePreviewBinding;

import interfaces.CompletionListener;

import utils.ActivityHelper;
import utils.AdState;
import utils.DialogHelper;

public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener, CompletionListener {
    /**
     * Created in onCreate before super.onCreate, because getLayoutView returns its root.
     */
    ActivityImagePreviewBinding binding;
    String title;
    MapDatabase database;
    /**
     * Falls back to 1 when the intent carries no id; it is the key passed to deleteImageById.
     */
    int imageId;
    String imagePath;
    String description;
    /**
     * Registered in init, which runs from onCreate, so it exists before shareImage can launch it.
     */
    ActivityResultLauncher<Intent> resultLauncher;

    private void showDeleteConfirm() {
        // The dialog receives deleteImage as a View callback, so nothing is removed until the user
        // confirms.
        DialogHelper.showConfirm(this, getString(R.string.delete_image), getString(R.string.delete_image_confirm),this::deleteImage);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        imageId = intent.getIntExtra(AdState.IMAGE_ID, 1);
        title = intent.getStringExtra(AdState.TITLE);
        imagePath = intent.getStringExtra(AdState.IMAGE_PATH);
        description = intent.getStringExtra(AdState.IMAGE_DESCRIPTION);

        // A null path leaves ivImage empty rather than handing Glide a null model.
        if (imagePath != null) Glide.with(this).load(imagePath).into(binding.ivImage);
        // The description row is shown only when the intent supplied text, so an empty preview has
        // no blank row.
        if (description != null) {
            binding.llDescription.setVisibility(View.VISIBLE);
            binding.tvDescription.setText(description);
        } else binding.llDescription.setVisibility(View.GONE);
    }

    private void init() {
        ActivityHelper.showBannerAd(binding.layoutAd.adContainer, this, null);
        ActivityHelper.loadInterstitial(this);
        database = MapDatabase.getInstance(this);
        // readIntentData must run before setupHeader, because setupHeader reads title to decide
        // whether the toolbar shows it.
        readIntentData();
        setupHeader();
        setStatusBarStyle();
        setClickListeners();
        registerResultLauncher();
    }

    private void deleteImage(View view) {
        // The database row goes first, so on API levels below 32 the record is removed while the
        // file stays on disk.
        database.daoAccess().deleteImageById(imageId);
        // From API 32 on the image file is removed together with its record
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            try {
                File file = new File(imagePath);
                if (file.exists()) file.delete();
            } catch (Exception ignored) {
            }
        }
        Intent intent = new Intent();
        // RESULT_OK tells a caller that launched this screen for a result, such as
        // ViewAllImagesActivity, to reload its list.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void registerResultLauncher() {
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Any return from the share chooser clears the flag that marks an outside activity as
            // open.
            isExternalActivityOpen = false;
            if (result.getResultCode() == RESULT_OK) {
                result.getData();
            }
        });
    }

    private void setupHeader() {
        binding.toolbar.rlToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_color));
        binding.toolbar.backBtn.setVisibility(View.VISIBLE);
        binding.toolbar.backBtn.setImageResource(R.drawable.ic_header_back);
        binding.toolbar.rightBtn3rd.setVisibility(View.VISIBLE);
        binding.toolbar.rightBtn3rd.setImageResource(R.drawable.ic_share);
        binding.toolbar.rightBtn2nd.setVisibility(View.VISIBLE);
        binding.toolbar.rightBtn2nd.setImageResource(R.drawable.ic_trash);
        // The tint forces the trash icon to white, whatever colour the drawable has.
        binding.toolbar.rightBtn2nd.setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_IN);
        if (title != null) {
            binding.toolbar.tvTitle.setVisibility(View.VISIBLE);
            binding.toolbar.tvTitle.setText(title);
        }
    }

    private void showDescription() {
        DialogHelper.showDescriptionDialog(this, description);
    }

    @Override
    protected Integer getLayoutId() {
        return null;
    }

    @Override
    protected View getLayoutView() {
        return binding.getRoot();
    }

    public boolean isValidUri(String uriString) {
        try {
            Uri uri = Uri.parse(uriString);
            return uri.getScheme() != null && !uri.getScheme().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public void setClickListeners() {
        binding.toolbar.backBtn.setOnClickListener(this);
        binding.toolbar.rightBtn2nd.setOnClickListener(this);
        binding.toolbar.rightBtn3rd.setOnClickListener(this);
        binding.descriptionBtn.setOnClickListener(this);
    }

    public void setStatusBarStyle() {
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_color));
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23; clearing it keeps the status bar
        // icons light against the primary colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        decorView.setSystemUiVisibility(flags);
    }

    @Override
    public void onBackPressed() {
        beforeBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.rightBtn2nd:
                showDeleteConfirm();
                break;
            case R.id.descriptionBtn:
                showDescription();
                break;
            case R.id.rightBtn3rd:
                shareImage();
                break;
        }
    }

    @Override
    public void onComplete() {
        // Called through the CompletionListener that getCompletionListener hands to the base
        // class; it rebuilds the banner.
        ActivityHelper.showBannerAd(binding.layoutAd.adContainer, this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflating before super.onCreate means binding is non-null for any getLayoutView call
        // made while the base class is being created.
        binding = ActivityImagePreviewBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        init();
    }

    public void shareImage() {
        try {
            // A path that already has a scheme is used as is; otherwise it is a raw file path,
            // wrapped as a file URI up to API 23 and as a FileProvider content URI after that,
            // under the authority declared for this package.
            Uri uri = isValidUri(imagePath) ? Uri.parse(imagePath) : Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ?
                    Uri.fromFile(new File(imagePath)) :
                    FileProvider.getUriForFile(this, "com.jalsavan.gpsareameasure.provider", new File(imagePath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The share text puts "Description: " and the description ahead of a store link built
            // from the package name, or uses the link alone when there is no description.
            if (description != null) intent.putExtra(Intent.EXTRA_TEXT,
                    "Description: "+description+"\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            else
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            // Any failure while building the URI or intent is printed and nothing is shared.
            resultLauncher.launch(Intent.createChooser(intent, getString(R.string.share_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected CompletionListener getCompletionListener() {
        return this;
    }
}
