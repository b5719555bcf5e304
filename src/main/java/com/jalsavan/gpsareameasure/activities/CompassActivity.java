/*
 * Shows a compass screen: orientation sensor events rotate a dial image and update degree and
 * direction texts, while location fixes fill in coordinates, altitude and a city and state name.
 * The sensor listener is registered in onResume and removed in onPause; every sensor event also
 * asks the fused location client for the last known location. A cached fix goes to
 * LocationUiUpdater on the UI thread; without one, a single high-accuracy update is requested, and
 * both paths call reverseGeocode, which picks a Geocoder locale from the stored language
 * preference. After layout, the remaining free height decides between a native and a banner ad.
 */
package com.jalsavan.gpsareameasure.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.common.module.storage.AppPref;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.jalsavan.gpsareameasure.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.helpers.AppGlobals;
import databinding.CompassBinding;
import interfaces.CompletionListener;
import utils.ActivityHelper;

public class CompassActivity extends BaseActivity implements SensorEventListener, CompletionListener {

    private CompassBinding binding;

    private SensorManager sensorManager;
    /**
     * Angle in degrees that the dial was last animated to; it is not wrapped into 0 to 360 and is
     * the start angle of the next animation.
     */
    private float currentAzimuth = 0;

    /**
     * Created lazily in requestLastLocation; requestLocationUpdates uses it without a null check
     * and is only reached through onLocationReceived, after it has been set.
     */
    FusedLocationProviderClient fusedLocationClient;

    private void init() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // The presence of the orientation sensor chooses between the compass with ads and the
        // no-compass view, and reverseGeocode and showAddress repeat the same check.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {

            setUpAds();
            ActivityHelper.loadInterstitial(this);

            // Ad placement depends on view heights, which are only known once layout has run.
            waitForLayout();


            binding.compassMainLayout.setVisibility(View.VISIBLE);
            binding.noCompassView.setVisibility(View.GONE);

        } else {
            binding.compassMainLayout.setVisibility(View.INVISIBLE);
            binding.tvLocation.setVisibility(View.GONE);
            binding.noCompassView.setVisibility(View.VISIBLE);

        }
        // Runs after either branch; because it makes tvLocation visible, the location text ends up
        // visible in both.
        setupCompassViews();

        setupListeners();

        requestLastLocation();
    }

    // Accessors used by LocationUiUpdater
    static CompassBinding getBinding(CompassActivity activity) {
        return activity.binding;
    }

    static void requestAddress(CompassActivity activity, double latitude, double longitude) {
        activity.reverseGeocode(latitude, longitude);
    }

    private void waitForLayout() {
        ViewTreeObserver vto = binding.getRoot().getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so each waitForLayout call
                // measures and places an ad once; onComplete calls it again, adding a fresh
                // listener.
                binding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Measuring in a posted runnable reads the heights in a later message on the UI
                // thread, after the current layout pass has finished.
                binding.getRoot().post(new Runnable() {
                    @Override
                    public void run() {
                        int rootHeight = binding.getRoot().getHeight();
                        int compassCardViewHeight = binding.compassCard.getHeight();
                        int mainCompassLayoutHeight = binding.compassMainLayout.getMeasuredHeight();

                        // Height left for an ad, for example a 2000 px root with a 600 px card and
                        // a 900 px main layout leaves 500 px.
                        int freeHeight = rootHeight - compassCardViewHeight - mainCompassLayoutHeight;

                        showAdForFreeHeight(freeHeight);
                    }
                });
            }
        });
    }

    /**
     * Splits the circle into eight 45-degree sectors centred on each direction, with N covering
     * both ends; callers pass whole degrees, so 100 gives E and 350 gives N, and values outside 0
     * to 360 give a single space.
     */
    private String getCardinalDirection(float deg) {
        if (deg >= 0 && deg < 22.5) {
            return "N";
        } else if (deg >= 22.6 && deg < 67.5) {
            return "NE";
        } else if (deg >= 67.5 && deg < 112.5) {
            return "E";
        } else if (deg >= 112.5 && deg < 157.5) {
            return "SE";
        } else if (deg >= 157.5 && deg < 202.5) {
            return "S";
        } else if (deg >= 202.5 && deg < 247.5) {
            return "SW";
        } else if (deg >= 247.5 && deg < 292.5) {
            return "W";
        } else if (deg >= 292.5 && deg < 337.5) {
            return "NW";
        } else if (deg >= 337.5 && deg <= 360) {
            return "N";
        } else {
            return " ";
        }
    }

    private void reverseGeocode(double latitude, double longitude) {
        Locale locale;
        try {
            // Any exception while reading the preference or matching the locale, and a name no
            // locale has, fall back to the device default locale.
            String languageStr = AppPref.getInstance(this).getValue("SELECTED_LANGUAGE", "English");
            locale = parseLocale(languageStr);
        } catch (Exception e) {
            locale = Locale.getDefault();
        }
        // parseLocale returns null when no available locale has that language name, and that case
        // also falls back to the device default.
        Geocoder geocoder = new Geocoder(this, locale != null ? locale : Locale.getDefault());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the result arrives through a listener, and showAddressOnUi moves it
                // to the UI thread before any view is touched.
                geocoder.getFromLocation(latitude, longitude, 1, addresses -> showAddressOnUi(addresses));
            } else {
                // This older form blocks until the geocoder answers; both callers reach this
                // method on the main thread, through runOnUiThread or the main-looper location
                // callback.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses == null || addresses.isEmpty()) {
                    return;
                }
                String cityName = addresses.get(0).getLocality();
                String stateName = addresses.get(0).getAdminArea();
                // Without an orientation sensor the address is replaced by the not-supported
                // message.
                if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
                    binding.tvLocation.setVisibility(View.VISIBLE);
                    binding.tvLocation.setText(cityName + ", " + stateName);
                } else {
                    binding.tvLocation.setText(getString(R.string.compass_not_supported_th_device));
                }
            }
        } catch (IOException e) {
            // A geocoder IOException is only printed, and tvLocation keeps whatever text it had.
            e.printStackTrace();
        }
    }

    /**
     * Same display logic as the pre-API-33 branch of reverseGeocode, used for the asynchronous
     * listener result.
     */
    private void showAddress(List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        String cityName = addresses.get(0).getLocality();
        String stateName = addresses.get(0).getAdminArea();
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
            binding.tvLocation.setVisibility(View.VISIBLE);
            binding.tvLocation.setText(cityName + ", " + stateName);
        } else {
            binding.tvLocation.setText(getString(R.string.compass_not_supported_th_device));
        }
    }

    private void showAddressOnUi(List<Address> addresses) {
        runOnUiThread(() -> showAddress(addresses));
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }


    /**
     * A null last location means no fix is cached, so a one-shot fresh update is requested
     * instead.
     */
    private void onLocationReceived(Location location) {
        if (location != null) {
            runOnUiThread(new LocationUiUpdater(this, location));
        } else {
            requestLocationUpdates();
        }
    }

    private void showAdForFreeHeight(int freeHeight) {
        // Threshold is the display height minus two 100dp spacings; with a 2000 px display and
        // 100dp at 300 px it is 1400, so a free height of 1500 gets a native ad and 500 gets a
        // banner.
        float nativeAdThreshold = AppGlobals.displayHeight - (2 * (getResources().getDimension(R.dimen.oneHundredDp)));
        if (freeHeight > nativeAdThreshold) {
            ActivityHelper.showNativeAd(binding.nativeAdContainer, true, this);
        } else {
            ActivityHelper.showBannerAd(binding.bannerLayout.adContainer, this, null);
        }
    }

    private void setupListeners() {
        binding.ivBack.setOnClickListener(view -> onBackClicked(view));
    }

    private void requestLastLocation() {
        // Either fine or coarse permission is enough; with neither, nothing is requested here and
        // the location texts stay unset.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (fusedLocationClient == null) {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            }
            // Registering with the activity ties the success listener to its lifecycle, so the
            // listener is removed when the activity stops.
            fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> onLocationReceived(location));
        }
    }

    private void requestLocationUpdates() {
        // Asks for one high-accuracy fix; setNumUpdates(1) ends the request after the first
        // result, so the 10 s and 5 s intervals only bound how soon it arrives.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setNumUpdates(1);


        // Location updates require one of the two permissions to be held at the moment of the
        // call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Delivering callbacks on the main looper lets the callback write to the views directly.
        fusedLocationClient.requestLocationUpdates(locationRequest, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult != null) {
                    Location location = locationResult.getLastLocation();
                    if (location != null) {
                        reverseGeocode(location.getLatitude(), location.getLongitude());
                        // The "##" pattern drops the fraction, so an altitude of 123.6 shows as
                        // "124m".
                        NumberFormat format = new DecimalFormat("##");
                        binding.tvCoordinates.setText(formatCoordinates(location.getLatitude(), location.getLongitude()));
                        binding.tvAltitude.setText(format.format(location.getAltitude()) + "m " + getString(R.string.mean_level));
                    }

                }
            }
        }, Looper.getMainLooper());

    }

    private void setupCompassViews() {
        binding.ivBack.setVisibility(View.VISIBLE);
        binding.ivBack.setImageResource(R.drawable.ic_compass_back_icn);
        binding.tvLocation.setVisibility(View.VISIBLE);
    }

    @Override
    protected @Nullable
    Integer getToolbarMenuId() {
        return null;
    }

    @Override
    protected View getContentView() {
        // binding is created before super.onCreate, so this already returns the inflated root from
        // then on.
        return binding.getRoot();
    }

    /**
     * Rounds each value to whole arc-seconds, then splits off degrees and minutes: 12.3456 gives
     * 44444 seconds, which is 12 degrees, 20 minutes and 44 seconds, shown as 12°20'44"N; a
     * negative value keeps its magnitude through the abs calls and takes S or W.
     */
    public String formatCoordinates(double lat, double lon) {
        try {
            int latSeconds = (int) Math.round(lat * 3600);
            int latDegrees = latSeconds / 3600;
            latSeconds = Math.abs(latSeconds % 3600);
            int latMinutes = latSeconds / 60;
            latSeconds %= 60;
            int longSeconds = (int) Math.round(lon * 3600);
            int longDegrees = longSeconds / 3600;
            longSeconds = Math.abs(longSeconds % 3600);
            int longMinutes = longSeconds / 60;
            longSeconds %= 60;

            // Append the degrees, minutes and seconds for each coordinate separately
            String degreesLatitude = Math.abs(latDegrees) + "\u00b0" + latMinutes + "'" + latSeconds + "\"";

            // Append the direction for each coordinate separately based on its sign
            String directionLatitude = lat >= 0 ? "N" : "S";

            // Append the degrees, minutes and seconds for each coordinate separately
            String degreesLongitude = Math.abs(longDegrees) + "\u00b0" + longMinutes + "'" + longSeconds + "\"";

            // Append the direction for each coordinate separately based on its sign
            String directionLongitude = lon >= 0 ? "E" : "W";
            // Concatenate everything together with spaces and direction letters
            return degreesLatitude + directionLatitude + "        " + degreesLongitude + directionLongitude;
        } catch (Exception e) {
            // Fallback shows both values as plain decimals with five places.
            return String.format("%8.5f", lat) + "  " + String.format("%8.5f", lon);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit transition is applied after super.onBackPressed so it overrides the default
        // finish animation.
        ActivityHelper.applyExitTransition(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // not in use
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For the orientation sensor values[0] is the azimuth in degrees, rounded here to a whole
        // degree for display.
        int azimuth = Math.round(event.values[0]);
        // Negated so the dial turns against the heading.
        float deg = -azimuth;
        // The dial takes the short way round: from -350 to -10 is 20 degrees on, to -370.
        deg += Math.round((currentAzimuth - deg) / 360f) * 360;
        Animation rotateAnimation = new RotateAnimation(currentAzimuth, deg, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter keeps the dial at the end angle after 210 ms, and the next animation starts
        // from that same angle through currentAzimuth.
        rotateAnimation.setDuration(210);
        rotateAnimation.setFillAfter(true);
        binding.ivCompass.startAnimation(rotateAnimation);
        // Stored unwrapped, so after several full turns this can lie beyond plus or minus 360.
        currentAzimuth = deg;

        binding.tvDegree.setText(azimuth + "°");
        binding.tvDirection.setText(getCardinalDirection(azimuth));

        // Runs on every sensor event, so a last-location query and, when no fix is cached, an
        // update request follow each reading.
        requestLastLocation();
    }

    /**
     * Repeats the ad setup from init when the listener returned by getCallback is completed,
     * including a new layout listener for ad placement.
     */
    @Override
    public void onComplete() {
        setUpAds();
        ActivityHelper.loadInterstitial(this);

        waitForLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflated before super.onCreate so that getContentView never sees a null binding.
        binding = CompassBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here stops sensor events, and the dial animations they start, while the
        // screen is paused.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_GAME gives frequent readings, so the dial animation is restarted often.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Returns the first available locale whose English language name matches case-insensitively,
     * after mapping "Mandarin Chinese" to "Chinese"; with no match it returns null.
     */
    public Locale parseLocale(String language) {
        if (Objects.equals(language, "Mandarin Chinese")) {
            language = "Chinese";
        }
        for (Locale l : Locale.getAvailableLocales()) {
            String lang = l.getDisplayLanguage(Locale.ENGLISH);
            if (lang.equalsIgnoreCase(language)) {
                return l;
            }
        }
        return null;
    }

    @Override
    protected CompletionListener getCallback() {
        // Returns this, so completion calls on the listener that getCallback hands out run
        // onComplete.
        return this;
    }
}
