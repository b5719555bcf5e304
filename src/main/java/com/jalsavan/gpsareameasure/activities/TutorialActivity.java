/*
 * Shows a short paged tutorial for automatic or manual area or distance measuring, chosen from the
 * launching intent, and sets the matching first-time flag in AppPref. onCreate runs init, which
 * reads the intent to fill infoList, builds the pager adapter over that list and draws page 0's
 * buttons and dots. Swipes go through the page change listener, which stores the position, binds
 * the page's IntroFragment and redraws the controls. The next, previous and back taps read that
 * stored position, and leaving the last page or tapping back ends the screen through
 * onBackPressed.
 */
package com.jalsavan.gpsareameasure.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.storage.AppPref;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.adapters.InfoPagerAdapter;
import com.jalsavan.gpsareameasure.datalayers.model.InfoModel;
import com.jalsavan.gpsareameasure.fragments.IntroFragment;

import app.callbacks.CompleteCallback;
import app.helpers.AppUtils;
import app.helpers.TrackLogger.EventLogger;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends BaseAdActivity implements CompleteCallback {
    @BindView(R.id.tvBack)
    AppCompatTextView tvBack;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tvPrevious)
    TextView tvPrevious;
    @BindView(R.id.llDots)
    LinearLayout llDots;
    @BindView(R.id.flBottom)
    FrameLayout flBottom;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.ivNext)
    AppCompatImageView ivNext;
    @BindView(R.id.cvNext)
    CardView cvNext;

    /**
     * Index of the page shown. It is set to 0 in init and afterwards only by onPageSelected, and
     * the click handler reads it to decide where to move.
     */
    private int currentPosition;
    private int selectedPosition;
    private InfoPagerAdapter pagerAdapter;
    private IntroFragment currentFragment;
    private AppPref prefs;
    /**
     * Pages to show. readIntent fills it before the adapter is created, and it stays empty when
     * FOR_WHAT is missing or unknown or the measure type is neither 0 nor 1.
     */
    private List<InfoModel> infoList = new ArrayList<>();

    /**
     * Moves one page forward or back, or leaves from the last page. With the two pages loaded
     * here, next at index 0 moves to page 1. At index 1 the index equals size - 1, so
     * onBackPressed closes the tutorial. The limit of 5 only caps forward moves; the end is
     * detected from the list size.
     */
    private void navigate(boolean isForBack, int currentIndex) {
        if (!isForBack) {
            if (currentIndex < 5) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }

            if (currentIndex == infoList.size() - 1) {
                onBackPressed();
            }
        } else {
            // Going back from page 0 does nothing; the previous button is hidden there anyway.
            if (currentIndex > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        }
    }

    /**
     * Measure type 0 selects area and 1 selects distance, as the preference keys below show, and a
     * missing extra defaults to 0. FOR_WHAT picks automatic or manual content.
     */
    private void readIntent() {
        Intent intent = getIntent();
        int measureType = intent.getIntExtra("PASS_DATA_USING_INTENT", 0);
        String forWhat = intent.getStringExtra("FOR_WHAT");
        if (forWhat != null) {
            switch (forWhat) {
                case "AUTO":
                    setAutoFirstTime(measureType);
                    break;
                case "MANUALLY":
                    setManualFirstTime(measureType);
                    break;
            }
        }

        // The measure type is logged whether or not any tutorial pages were loaded.
        EventLogger.logEvent("abc", String.valueOf(measureType));
    }

    /**
     * The order matters: prefs must exist before readIntent writes flags, and infoList must be
     * filled before setupViewPager hands it to the adapter and showPage reads the adapter's page
     * count.
     */
    private void init() {
        setWindowFullScreen(tbMain);
        prefs = AppPref.getInstance(this);
        readIntent();
        setupViewPager();
        currentPosition = 0;
        showPage(currentPosition);
    }

    /**
     * The back text goes INVISIBLE rather than GONE on the last page, so it keeps its space and
     * the layout does not shift.
     */
    private void updateNavigationButtons(int selectedPage) {
        if (selectedPage == 0) {
            tvPrevious.setVisibility(View.GONE);
        } else {
            tvPrevious.setVisibility(View.VISIBLE);
        }

        if (selectedPage == infoList.size() - 1) {
            ivNext.setImageResource(R.drawable.ic_tick);
            tvBack.setVisibility(View.INVISIBLE);
        } else {
            ivNext.setImageResource(R.drawable.ic_next);
            tvBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the automatic first-time flag for the given type to true and loads its pages; any other
     * type changes neither.
     */
    private void setAutoFirstTime(int measureType) {
        switch (measureType) {
            case 0:
                prefs.setValue("IS_FOR_FIRST_TIME_FOR_AREA_MEASURE_AUTO", true);
                loadAutoInfo(measureType);
                break;
            case 1:
                prefs.setValue("IS_FOR_FIRST_TIME_FOR_DISTANCE_MEASURE_AUTO", true);
                loadAutoInfo(measureType);
                break;
        }
    }

    private void setManualFirstTime(int measureType) {
        switch (measureType) {
            case 0:
                prefs.setValue("IS_FOR_FIRST_TIME_FOR_AREA_MEASURE_MANUALLY", true);
                loadManualInfo(measureType);
                break;
            case 1:
                prefs.setValue("IS_FOR_FIRST_TIME_FOR_DISTANCE_MEASURE_MANUALLY", true);
                loadManualInfo(measureType);
                break;
        }
    }

    /**
     * Clearing first makes a repeat call replace the pages rather than append. Each known type
     * yields two pages: an animated how-to, then unit details.
     */
    private void loadAutoInfo(int measureType) {
        infoList.clear();
        switch (measureType) {
            case 0:
                infoList.add(new InfoModel(getString(R.string.automatic_area_info_text), R.drawable.gf_gps_area_measure));
                infoList.add(new InfoModel(getString(R.string.area_measure_unit_details), R.drawable.img_area_mesure));
                break;
            case 1:
                infoList.add(new InfoModel(getString(R.string.automatic_line_info_text), R.drawable.gf_gps_distance));
                infoList.add(new InfoModel(getString(R.string.distance_measure_unit_info), R.drawable.img_distanse_measure));
                break;
        }
    }

    /**
     * Follows the same pattern as loadAutoInfo, but the first page uses fixed English text instead
     * of a string resource.
     */
    private void loadManualInfo(int measureType) {
        infoList.clear();
        switch (measureType) {
            case 0:
                infoList.add(new InfoModel("You can add points for the measure area like the video below", R.drawable.gf_area_measure_manual));
                infoList.add(new InfoModel(getString(R.string.area_measure_unit_details), R.drawable.img_area_mesure));
                break;
            case 1:
                infoList.add(new InfoModel("You can add points for the distance like the video below", R.drawable.gf_distance_measure_manual));
                infoList.add(new InfoModel(getString(R.string.distance_measure_unit_info), R.drawable.img_distanse_measure));
                break;
        }
    }

    /**
     * The dots are redrawn from the position and the adapter's page count.
     */
    private void showPage(int position) {
        updateNavigationButtons(position);
        AppUtils.showDots(this, position, pagerAdapter.getCount(), llDots);
    }

    private void setupViewPager() {
        pagerAdapter = new InfoPagerAdapter(getSupportFragmentManager(), this.infoList) {
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int pixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both fields take the same value; currentPosition is the one the click navigation
                // reads.
                currentPosition = position;
                selectedPosition = position;
                // The cast assumes the adapter returns an IntroFragment, and bindItem is given the
                // index and the full list.
                currentFragment = (IntroFragment) pagerAdapter.getItem(position);
                currentFragment.bindItem(selectedPosition, infoList);
                showPage(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // At start-up page 0 does not pass through onPageSelected, so currentFragment is set here,
        // without being bound.
        currentFragment = (IntroFragment) pagerAdapter.getItem(0);
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_tutorial;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        init();
    }

    @Override
    protected CompleteCallback getConsentCallback() {
        return null;
    }

    @Override
    public void onComplete() {

    }

    /**
     * tvBack leaves from any page, while the other two step through navigate.
     */
    @OnClick({R.id.tvPrevious, R.id.cvNext, R.id.tvBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cvNext:
                navigate(false, currentPosition);
                break;
            case R.id.tvPrevious:
                navigate(true, currentPosition);
                break;
            case R.id.tvBack:
                onBackPressed();
                break;
        }
    }
}
