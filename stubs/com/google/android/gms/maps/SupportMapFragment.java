// Stand-in for Google Maps' SupportMapFragment (Google Play services maps is a host service these machines lack):
// a Fragment whose view is a plain drawn map (no tiles) showing the markers, lines and polygons it is given.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapCanvasView view = new MapCanvasView(inflater.getContext());
        if (map == null) {
            map = new GoogleMap(view);
        } else {
            map.attach(view);
        }
        for (OnMapReadyCallback callback : waiting) {
            post(callback);
        }
        waiting.clear();
        return view;
    }

    /** Hands the map to callback on the main thread, never at once: after the map view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            post(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void post(OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(map));
    }
}
