package com.jalsavan.gpsareameasure.datalayers.model;

/**
 * A .kml file found on the device: its file name, size in bytes and absolute path.
 */
public class KMLInfo {
    private String name;
    private long size;
    private String path;

    public KMLInfo(String name, long size, String path) {
        this.name = name;
        this.size = size;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
