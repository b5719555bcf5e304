package com.jalsavan.gpsareameasure.datalayers.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * One placemark of an imported KML file: its points, type ("poi", "distance" or "area") and name,
 * then the snapshot path and measurement text filled in while it is drawn, and whether it is
 * selected for saving.
 */
public class ImportKmlFile {
    private ArrayList<LatLng> arrayPoints;
    private String type;
    private String name;
    private String path;
    private String masurement;
    private boolean isSelected;

    public ImportKmlFile(ArrayList<LatLng> arrayPoints, String type, String name) {
        this.arrayPoints = arrayPoints;
        this.type = type;
        this.name = name;
    }

    public ArrayList<LatLng> getArrayPoints() {
        return arrayPoints;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMasurement() {
        return masurement;
    }

    public void setMasurement(String masurement) {
        this.masurement = masurement;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
