/*
 * Shows saved items in a four-page pager, with page 0 for all items, 1 for area, 2 for distance
 * and 3 for POI, and keeps a row of tab labels in step with the page. A tab click styles that tab
 * and moves the pager. A swipe arrives through onPageSelected, which leaves selection mode on the
 * page being left and restyles the tabs without moving the pager again. Selection mode swaps the
 * normal button row for a selection bar, and the select-all, rename and delete actions all act on
 * the fragment of the current page. Back leaves selection mode first; otherwise it returns to the
 * caller or opens MainActivity.
 */
package com.jalsavan.gpsareameasure.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.adapters.SavedItemPagerAdapter;
import com.jalsavan.gpsareameasure.fragments.SavedItemFragment;

import app.callbacks.CompleteCallback;
import app.helpers.AdHelper;
import app.helpers.DialogHelper;

public class SavedListActivity extends BaseAdActivity implements CompleteCallback {
    @BindView(R.id.tvAll)
    AppCompatTextView tvAll;
    @BindView(R.id.tvArea)
    AppCompatTextView tvArea;
    @BindView(R.id.tvDistance)
    AppCompatTextView tvDistance;
    @BindView(R.id.tvPoi)
    AppCompatTextView tvPoi;
    @BindView(R.id.vpMain)
    ViewPager vpMain;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.rlTop)
    RelativeLayout rlTop;
    @BindView(R.id.llButton)
    LinearLayout llButton;
    @BindView(R.id.ivEditMap)
    AppCompatImageView ivEditMap;
    @BindView(R.id.ivSelectAll)
    AppCompatImageView ivSelectAll;
    @BindView(R.id.rlSelection)
    RelativeLayout rlSelection;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    /**
     * Selected tabs get black text and unselected ones white. Both colors are set in init before
     * the pager is attached.
     */
    int selectedTextColor, unselectedTextColor;
    Drawable unselectedTabBackground, selectedTabBackground;
    /**
     * Created in setupViewPager; every getFragment call below assumes init has already run.
     */
    SavedItemPagerAdapter pagerAdapter = null;
    /**
     * The last page reported to onPageSelected, starting at 0. exitSelectionMode uses it to find
     * the fragment whose selection it clears.
     */
    int currentPage;
    /**
     * Mirrors the select-all icon state. It is set by toggleSelectAll, exitSelectionMode and
     * setAllSelected.
     */
    boolean allSelected;

    private void deleteSelected() {
        // Nothing is deleted until the user confirms. The listener then deletes through the
        // current page's fragment, clears its selection, restores the normal button row and resets
        // the icon.
        DialogHelper.showDeleteAlert(this, v -> {
            SavedItemFragment fragment = pagerAdapter.getFragment(vpMain.getCurrentItem());
            fragment.deleteSelectedItems();
            fragment.selectAll(false);
            setSelectionMode(false, 0);
            updateSelectAllIcon(false);
        });
    }

    private void selectAllTab(boolean movePager) {
        // True for tab clicks. It is false from onPageSelected, because the pager is already on
        // this page there.
        if (movePager) {
            vpMain.setCurrentItem(0);
    }
        // Fresh drawables are fetched on each call. The four-argument helpers take colors and
        // backgrounds in the order all, area, distance, POI, and here the first slot is the
        // selected one.
        unselectedTabBackground = ContextCompat.getDrawable(this, R.drawable.drawable_button_tab_unselect);
        selectedTabBackground = ContextCompat.getDrawable(this, R.drawable.drawable_button_tab);
        updateTabTextColors(selectedTextColor, unselectedTextColor,
                            unselectedTextColor, unselectedTextColor);
        updateTabBackgrounds(selectedTabBackground, unselectedTabBackground,
                             unselectedTabBackground, unselectedTabBackground);
    }

    private void selectAreaTab(boolean movePager) {
        unselectedTabBackground = ContextCompat.getDrawable(this, R.drawable.drawable_button_tab_unselect);
        selectedTabBackground = ContextCompat.getDrawable(this, R.drawable.drawable_button_tab);
        updateTabTextColors(unselectedTextColor, selectedTextColor,
                            unselectedTextColor, unselectedTextColor);
        updateTabBackgrounds(unselectedTabBackground, selectedTabBackground,
                             unselectedTabBackground, unselectedTabBackground);

        // If this moves the pager to a different page, onPageSelected fires and restyles the same
        // tab a second time with movePager false.
        if (movePager) {
            vpMain.setCurrentItem(1);
    }
}

    private void selectDistanceTab(boolean movePager) {
        unselectedTabBackground = ContextCompat.getDrawable(this, R.drawable.drawable_button_tab_unselect);
        selectedTabBackground = ContextCompat.getDrawable(this, R.drawable.drawable_button_tab);
        if (movePager) {
            vpMain.setCurrentItem(2);
    }
        updateTabTextColors(unselectedTextColor, unselectedTextColor,
                            selectedTextColor, unselectedTextColor);
        updateTabBackgrounds(unselectedTabBackground, unselectedTabBackground,
                             selectedTabBackground, unselectedTabBackground);
    }

    private void selectPoiTab(boolean movePager) {
        unselectedTabBackground = ContextCompat.getDrawable(this, R.drawable.drawable_button_tab_unselect);
        selectedTabBackground = ContextCompat.getDrawable(this, R.drawable.drawable_button_tab);
        if (movePager) {
            vpMain.setCurrentItem(3);
    }
        updateTabTextColors(unselectedTextColor, unselectedTextColor,
                            unselectedTextColor, selectedTextColor);
        updateTabBackgrounds(unselectedTabBackground, unselectedTabBackground,
                             unselectedTabBackground, selectedTabBackground);
    }

    private void init() {
        AdHelper.loadBannerAd(rlAds, this);
        AdHelper.loadInterstitialAd(this);
        selectedTextColor = ContextCompat.getColor(this, R.color.black);
        unselectedTextColor = ContextCompat.getColor(this, R.color.white);
        setupViewPager();
    }

    private void toggleSelectAll() {
        // A press while everything is selected turns selection mode off and deselects. Otherwise
        // the flag is set to true.
        if (allSelected) {
            setSelectionMode(false, 0);
            allSelected = false;
        } else {
            allSelected = true;
    }
        updateSelectAllIcon(allSelected);
        // In both branches the new flag is applied to the current page's fragment.
        pagerAdapter.getFragment(vpMain.getCurrentItem()).selectAll(allSelected);
    }

    private void updateSelectAllIcon(boolean selected) {
        // Icon and background change together, so the button's look always matches the flag passed
        // in.
        if (selected) {
            ivSelectAll.setImageResource(R.drawable.ic_select_all_selected);
            ivSelectAll.setBackground(ContextCompat.getDrawable(this, R.drawable.background_select_icon));
        } else {
            ivSelectAll.setImageResource(R.drawable.ic_select_all);
            ivSelectAll.setBackground(ContextCompat.getDrawable(this, R.drawable.background_unselect_icon));
    }
}

    private void updateTabBackgrounds(Drawable allBg, Drawable areaBg, Drawable distBg, Drawable poiBg) {
        tvAll.setBackgroundDrawable(allBg);
        tvArea.setBackgroundDrawable(areaBg);
        tvDistance.setBackgroundDrawable(distBg);
        tvPoi.setBackgroundDrawable(poiBg);
    }

    private void setupViewPager() {
        pagerAdapter = new SavedItemPagerAdapter(getSupportFragmentManager());
        // Pages are indexed 0 all, 1 area, 2 distance and 3 POI, matching the tab handlers and
        // refreshTabForType.
        vpMain.setAdapter(pagerAdapter);

        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This runs before currentPage is updated, so it clears the page being left.
                // Swiping from page 1 to page 2 deselects fragment 1, and then currentPage becomes
                // 2.
                exitSelectionMode();
                currentPage = position;
                // Tabs are restyled with movePager false so setCurrentItem is not called from
                // inside this callback.
                switch (position) {
                    case 0:
                        selectAllTab(false);
                        break;
                    case 1:
                        selectAreaTab(false);
                        break;
                    case 2:
                        selectDistanceTab(false);
                        break;
                    case 3:
                        selectPoiTab(false);
                        break;
            }
        }

            @Override
            public void onPageScrollStateChanged(int state) {
    }
        });
    }

    private void exitSelectionMode() {
        // Acts only while the selection bar is showing; outside selection mode the call changes
        // nothing.
        if (rlSelection.getVisibility() == View.VISIBLE) {
            setSelectionMode(false, 0);
            allSelected = false;
            updateSelectAllIcon(false);
            // Tells the fragment at currentPage, which is not necessarily the pager's current
            // item, to deselect everything.
            pagerAdapter.getFragment(currentPage).selectAll(allSelected);
    }
}

    private void updateTabTextColors(int all, int area, int dist, int poi) {
        tvAll.setTextColor(all);
        tvArea.setTextColor(area);
        tvDistance.setTextColor(dist);
        tvPoi.setTextColor(poi);
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_saved_list;
    }

    // Page 0 refreshes the tab of the given type; any other page refreshes the "all" tab
    public void refreshTabForType(int page, String type) {
        // For example, page 0 with type area refreshes fragment 1. Page 0 with a type other than
        // the three listed refreshes nothing. Page 2 with any type refreshes fragment 0.
        if (page == 0)
            switch (type) {
                case "poi":
                    pagerAdapter.getFragment(3).refresh();
                    break;
                case "area":
                    pagerAdapter.getFragment(1).refresh();
                    break;
                case "distance":
                    pagerAdapter.getFragment(2).refresh();
                    break;
            }
        else {
            pagerAdapter.getFragment(0).refresh();
    }
}

    public void setAllSelected(boolean allSelected) {
        // Updates the flag and the icon without touching the fragments or selection mode.
        this.allSelected = allSelected;
        updateSelectAllIcon(allSelected);
    }

    /**
     * The rename icon shows in selection mode only when one item is selected.
     */
    public void setSelectionMode(boolean selectionMode, int selectedCount) {
        // Entering hides the normal buttons and shows the selection bar. A selectedCount of 1
        // shows rename; 0, or 2 and more, hides it.
        if (selectionMode) {
            llButton.setVisibility(View.GONE);
            rlSelection.setVisibility(View.VISIBLE);
            if (selectedCount == 1) {
                ivEditMap.setVisibility(View.VISIBLE);
            } else {
                ivEditMap.setVisibility(View.GONE);
            }
        } else {
            // Leaving restores the buttons and hides rename; selectedCount is ignored here.
            llButton.setVisibility(View.VISIBLE);
            rlSelection.setVisibility(View.GONE);
            ivEditMap.setVisibility(View.GONE);
    }
    }

    @Override
    public void onBackPressed() {
        // A hidden llButton means selection mode, and there back leaves selection mode instead of
        // the screen.
        if (llButton.getVisibility() != View.VISIBLE) {
             exitSelectionMode();
        } else {
            // With the isHome extra, back shows an interstitial and returns to the caller. Without
            // it, for example after SavedItemActivity replaced the task, MainActivity is started
            // so there is a screen to return to.
            if (getIntent().hasExtra("isHome")) {
                AdHelper.showInterstitialAd(this);
                super.onBackPressed();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
    }
    }
}

    @Override
    public void onComplete() {
        // After consent completes, both ads are requested again.
        AdHelper.loadInterstitialAd(this);
        AdHelper.loadBannerAd(rlAds, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @OnClick({R.id.tvAll, R.id.tvArea, R.id.tvDistance, R.id.tvPoi, R.id.ivEditMap, R.id.ivDeleteMap, R.id.ivSelectAll, R.id.ivBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // All eight click targets share this handler. ivBack goes through onBackPressed, so it
            // also leaves selection mode first.
            case R.id.ivSelectAll:
                toggleSelectAll();
                break;
            case R.id.tvAll:
                selectAllTab(true);
                break;
            case R.id.tvArea:
                selectAreaTab(true);
                break;
            case R.id.tvDistance:
                selectDistanceTab(true);
                break;
            case R.id.tvPoi:
                selectPoiTab(true);
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivEditMap:
                // Renames through the current page's fragment; the rename icon is visible only
                // when exactly one item is selected.
                pagerAdapter.getFragment(vpMain.getCurrentItem()).renameSelected();
                break;
            case R.id.ivDeleteMap:
                deleteSelected();
                break;
        }
    }

    @Override
    protected CompleteCallback getConsentCallback() {
        return this;
    }
}
