package com.jalsavan.gpsareameasure.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.common.module.model.AdDataResponse;
import com.common.module.model.AdsOfThisCategory;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.jalsavan.gpsareameasure.R;

import app.callbacks.CompleteCallback;
import app.helpers.DialogHelper;
import app.helpers.LocalFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown instead of MainActivity while the server has switched the app's status
 * ("isStatusChanged"): lists the apps of the server ad list cached by loadServerAds, and a tapped
 * app can be opened in the store. Continue or Back goes on to MainActivity.
 */
public class DemoActivity extends BaseAdActivity {

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_demo;
    }

    @Override
    protected CompleteCallback getConsentCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView rvDemoApps = findViewById(R.id.rvDemoApps);
        rvDemoApps.setLayoutManager(new LinearLayoutManager(this));
        rvDemoApps.setAdapter(new DemoAppAdapter(readCachedApps()));
        findViewById(R.id.btnDemoContinue).setOnClickListener(v -> openMain());
    }

    /**
     * The first category of the cached server response (loadServerAds caches only responses
     * whose first category has apps); empty when nothing is cached or the file is not valid JSON.
     */
    private List<AdsOfThisCategory> readCachedApps() {
        String content = LocalFileUtils.readDataFile(this);
        if (!TextUtils.isEmpty(content)) {
            try {
                AdDataResponse response = new GsonBuilder().create().fromJson(content, AdDataResponse.class);
                return response.getData().get(0).getAdsOfThisCategory();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * The cached entry carries a name and a logo only, so the store is searched for the name.
     */
    private void openInStore(AdsOfThisCategory app) {
        String query = Uri.encode(app.getAppName());
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + query)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=" + query)));
        }
    }

    /**
     * "comeFromDemo" keeps MainActivity from sending the user straight back here.
     */
    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("comeFromDemo", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        openMain();
    }

    private class DemoAppAdapter extends RecyclerView.Adapter<DemoAppAdapter.ViewHolder> {
        private final List<AdsOfThisCategory> apps;

        DemoAppAdapter(List<AdsOfThisCategory> apps) {
            this.apps = apps;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_demo_app, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            AdsOfThisCategory app = apps.get(position);
            holder.tvDemoAppName.setText(app.getAppName());
            Glide.with(DemoActivity.this).load(app.getAppLogo()).into(holder.ivDemoAppLogo);
            holder.itemView.setOnClickListener(v ->
                    DialogHelper.showNavigatePlayStore(DemoActivity.this, app, view -> openInStore(app)));
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView ivDemoAppLogo;
            final TextView tvDemoAppName;

            ViewHolder(View itemView) {
                super(itemView);
                ivDemoAppLogo = itemView.findViewById(R.id.ivDemoAppLogo);
                tvDemoAppName = itemView.findViewById(R.id.tvDemoAppName);
            }
        }
    }
}
