/*
 * Shows the bundled license page from the app's assets in a WebView under a toolbar whose back
 * arrow leaves the screen. onCreate calls init, which sets up the toolbar, the WebView margins and
 * the status bar colour, then loads the page.
 */
package com.jalsavan.gpsareameasure.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.jalsavan.gpsareameasure.R;

import app.callbacks.CompleteCallback;

public class LicenseDetailActivity extends BaseAdActivity {

    @BindView(R.id.wvAll)
    WebView wvAll;
    String assetFolder = "license";
    String pathSeparator = "/";
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tbMain)
    Toolbar tbMain;

    private void init() {
        setUpToolbar();
        // setMargins takes pixels, so the page sits 20 px in from each side whatever the screen
        // density.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        marginLayoutParams.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(marginLayoutParams);
        // Window.setStatusBarColor exists only from API 21, so older devices keep the default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        loadUrl();
    }

    private void loadUrl() {
        // Passing true clears disk files as well as the memory cache.
        wvAll.clearCache(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        // setInitialScale takes a percentage, so 2 asks for a 2% starting scale.
        wvAll.setInitialScale(2);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        wvAll.loadUrl("file:///android_asset" + pathSeparator + assetFolder + pathSeparator + "license.html");
    }

    private void setUpToolbar() {
        tbMain.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(tbMain);
        tvToolbarTitle.setText(getString(R.string.license_credits));
        tvToolbarTitle.setVisibility(View.VISIBLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_webview_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes back, and the result still comes from the superclass call below.
        if (item.getItemId() == android.R.id.home)
            super.onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected CompleteCallback getConsentCallback() {
        return null;
    }
}
