// Stand-in for the Places SDK's AutocompleteActivity (com.google.android.libraries.places, a host service library
// these machines lack): a search field and a button; the typed name is resolved with android.location.Geocoder
// and the first match is returned as a Place with RESULT_OK (only the fields the caller asked for are filled).
// Back leaves with RESULT_CANCELED, as the real screen.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AutocompleteActivity extends Activity {
    /** The host's geocoder (package-private so that a test in this package can reach its shadow). */
    Geocoder geocoder;
    private EditText query;
    private TextView status;

    /**
     * The mode extra set by Autocomplete.IntentBuilder is never read, so this screen looks the
     * same whether overlay or fullscreen was asked for, unlike the SDK's screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geocoder = new Geocoder(this);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        query = new EditText(this);
        query.setHint("Search");
        query.setSingleLine(true);
        Button search = new Button(this);
        search.setText("Search");
        search.setOnClickListener(v -> search(query.getText().toString().trim()));
        status = new TextView(this);
        layout.addView(query, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(status, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void search(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        status.setText("Searching…");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    runOnUiThread(() -> deliver(name, addresses));
                }

                @Override
                public void onError(String errorMessage) {
                    runOnUiThread(() -> deliver(name, null));
                }
            });
        } else {
            new Thread(() -> {
                List<Address> addresses;
                try {
                    addresses = geocoder.getFromLocationName(name, 1);
                } catch (IOException | IllegalArgumentException e) {
                    addresses = null;
                }
                List<Address> found = addresses;
                runOnUiThread(() -> deliver(name, found));
            }).start();
        }
    }

    private void deliver(String name, List<Address> addresses) {
        if (isFinishing()) {
            return;
        }
        // When nothing is found or the lookup fails, this screen stays open with a message,
        // whereas the SDK's screen can finish with AutocompleteActivity.RESULT_ERROR.
        if (addresses == null || addresses.isEmpty() || !addresses.get(0).hasLatitude() || !addresses.get(0).hasLongitude()) {
            status.setText("No results found");
            return;
        }
        Address address = addresses.get(0);
        List<String> fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        if (fields == null) {
            fields = new ArrayList<>();
        }
        Place.Builder place = Place.builder();
        if (fields.contains(Place.Field.NAME.name())) {
            place.setName(address.getFeatureName() != null ? address.getFeatureName() : name);
        }
        if (fields.contains(Place.Field.ADDRESS.name()) && address.getMaxAddressLineIndex() >= 0) {
            place.setAddress(address.getAddressLine(0));
        }
        if (fields.contains(Place.Field.LAT_LNG.name())) {
            place.setLatLng(new LatLng(address.getLatitude(), address.getLongitude()));
        }
        setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place.build()));
        finish();
    }
}
