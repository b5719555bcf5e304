/*
 * Lists the files ending in .kml under the external storage root and opens the chosen one in
 * ImportKmlActivity. onCreate starts KmlLoadTask, which walks the tree off the main thread into
 * scannedKmlInfos. onPostExecute then copies those entries into kmlInfos, the list the adapter
 * shows, and swaps the blank empty-view text for the no-files message. Opening an item needs the
 * location permissions and a network connection. If permission is missing, the permission result
 * reopens the same position once granted, or shows a dialog that re-requests or sends the user to
 * app settings.
 */
package com.jalsavan.gpsareameasure.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.view.CustomRecyclerView;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.adapters.KmlAdapter;
import com.jalsavan.gpsareameasure.datalayers.model.KMLInfo;

import app.callbacks.CompleteCallback;
import app.helpers.AdHelper;
import app.helpers.AppUtils;
import app.helpers.DialogHelper;
import app.helpers.PermissionUtils;

import java.io.File;
import java.util.ArrayList;

public class SelectKmlActivity extends BaseAdActivity implements CompleteCallback {
  @BindView(R.id.rvKmlFiles)
  CustomRecyclerView rvKmlFiles;
  @BindView(R.id.tvEmptyTitle)
  AppCompatTextView tvEmptyTitle;
  @BindView(R.id.llEmptyViewMain)
  LinearLayout llEmptyViewMain;
  @BindView(R.id.rlAds)
  RelativeLayout rlAds;
  String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
  ArrayList<KMLInfo> kmlInfos = new ArrayList<>();
  // Filled by the background scan; its files join kmlInfos, the adapter's list, on the main thread.
  ArrayList<KMLInfo> scannedKmlInfos = new ArrayList<>();
  KmlAdapter adapter;
  int selectedPosition;
  /**
   * Request code passed both to the runtime permission request and, through
   * onRequestPermissionsResult, to the settings screen opened from the rationale dialog.
   */
  private int requestCode = 129;

  /**
   * Recurses depth-first through every subdirectory; listFiles returns null for unreadable paths,
   * which ends that branch quietly. The suffix test is case-sensitive, so map.kml is kept but
   * map.KML is not.
   */
  private void scanKmlFiles(File dir) {
    File[] files = dir.listFiles();
    if (files != null) {
      for (File file : files) {
        if (null != file) {
          if (file.isDirectory()) {
            scanKmlFiles(file);
          } else {
            if (file.getAbsolutePath().endsWith(".kml")) {
              KMLInfo fileInfo = new KMLInfo(file.getName(), file.length(), file.getAbsolutePath());
              // Inserting at index 0 reverses discovery order: if a.kml is found before b.kml, the
              // list shows b.kml first.
              scannedKmlInfos.add(0, fileInfo);
            }
          }
        }
      }
    }
  }

  private void openKml(int position) {
    // Saved so onRequestPermissionsResult can open the same item after the user grants permission.
    selectedPosition = position;
    if (!PermissionUtils.hasPermissions(SelectKmlActivity.this, locationPermissions)) {
      PermissionUtils.requestPermissions(SelectKmlActivity.this, locationPermissions, requestCode);
    } else {
      if (AppUtils.isNetworkAvailable(SelectKmlActivity.this)) {
        Intent intent = new Intent(this, ImportKmlActivity.class);
        intent.putExtra("path", kmlInfos.get(position).getPath());
        startActivity(intent);
      } else {
        DialogHelper.showNoInternet(this);
      }
    }
  }

  private void setupRecyclerView() {
    adapter = new KmlAdapter(kmlInfos, this) {
      @Override
      public void onItemClick(int position) {
        openKml(position);
      }
    };
    rvKmlFiles.setEmptyView(llEmptyViewMain);
    // Blank empty-view text while the scan runs; onPostExecute replaces it with the no-files
    // message.
    rvKmlFiles.setEmptyData("", "", true);
    rvKmlFiles.setAdapter(adapter);
    tvEmptyTitle.setTextColor(getResources().getColor(R.color.white));
  }

  private void showPermissionRationale(int requestCode, String message, String warning, String[] permissions) {
    // Any dialog still showing is dismissed first so two dialogs do not stack.
    PermissionUtils.dismissPermissionDialog();
    PermissionUtils.showPermissionDialog(this, message, warning, view -> {
      // When the system would no longer show its own prompt, requesting again would have no
      // effect, so the user is sent to app settings instead.
      if (!PermissionUtils.shouldShowRationale(SelectKmlActivity.this, permissions)) {
        AppUtils.openAppSettings(SelectKmlActivity.this, requestCode);
      } else {
        PermissionUtils.requestPermissions(SelectKmlActivity.this, permissions, requestCode);
      }
    }, view -> {
    });
  }

  private void init() {
    // The task starts before the adapter is created, but onPostExecute runs on the main thread
    // only after onCreate returns, so adapter is set by then.
    new KmlLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    AdHelper.loadBannerAd(rlAds, this);
    AdHelper.loadInterstitialAd(this);
    setupRecyclerView();
  }

  @Override
  protected Integer getLayoutResId() {
    return R.layout.activity_select_kml;
  }

  @Override
  protected CompleteCallback getConsentCallback() {
    return null;
  }

  @Override
  public void onBackPressed() {
    AdHelper.showInterstitialAd(this);
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    init();
  }

  @OnClick({R.id.icBack})
  public void onViewClicked() {
    onBackPressed();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The request code and result arrays are not consulted; the permissions are checked afresh,
    // and the item stored in selectedPosition is opened once they are held.
    if (PermissionUtils.hasPermissions(SelectKmlActivity.this, locationPermissions)) {
      if (AppUtils.isNetworkAvailable(SelectKmlActivity.this)) {
        Intent intent = new Intent(this, ImportKmlActivity.class);
        intent.putExtra("path", kmlInfos.get(selectedPosition).getPath());
        startActivity(intent);
      } else {
        DialogHelper.showNoInternet(this);
      }
    } else {
      showPermissionRationale(requestCode, getString(R.string.location_permission_msg_kml), getString(R.string.allow_warning), locationPermissions);
    }
  }

  @Override
  public void onComplete() {
    AdHelper.loadBannerAd(rlAds, this);
    AdHelper.loadInterstitialAd(this);
  }

  @SuppressLint("StaticFieldLeak")
  private class KmlLoadTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
      scanKmlFiles(new File(rootPath));
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // The list update is skipped when the view reference has been cleared, as unbind does.
      if (null != rvKmlFiles) {
        rvKmlFiles.setEmptyData(getString(R.string.empty_kml), "", false);
        kmlInfos.addAll(scannedKmlInfos);
        adapter.notifyDataSetChanged();
      }
      super.onPostExecute(result);
    }
  }
}
