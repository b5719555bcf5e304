package com.jalsavan.gpsareameasure.datalayers.model;

/**
 * A Placemark read from a KML file: its name, the type the parser sets ("poi", "distance" or
 * "area") and its coordinates text.
 */
public class Placemark {
    private String name;
    private String type;
    private String coordinates;

    public Placemark() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }
}
