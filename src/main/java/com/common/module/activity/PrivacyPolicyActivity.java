package com.common.module.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.common.module.R;
import com.common.module.databinding.CommanActivityWebviewAllBinding;

/**
 * Shows the privacy policy page given by the "url" extra in a WebView under a toolbar with a back
 * arrow.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommanActivityWebviewAllBinding binding = CommanActivityWebviewAllBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.tbMain.setNavigationIcon(R.drawable.ic_back);
        binding.tbMain.setNavigationOnClickListener(v -> finish());
        binding.tvToolbarTitle.setText(R.string.privacy_policy);
        binding.ivEnd.setVisibility(View.GONE);

        // Links open inside the WebView instead of leaving for a browser.
        binding.wvAll.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            binding.wvAll.loadUrl(url);
        }
    }
}
