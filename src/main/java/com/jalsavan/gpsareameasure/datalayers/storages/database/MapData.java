/*
 * Maps one Room table row of a saved measurement and makes the same object Parcelable, so a row
 * can be written into a Parcel and rebuilt field for field. Room builds and stores rows through
 * the no-argument constructor, the getters and the setters. Parceling goes through writeToParcel
 * and the Parcel constructor, which must agree on the order of the fields.
 */
package com.jalsavan.gpsareameasure.datalayers.storages.database;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One saved measurement (type "area", "distance" or "poi"). For area and distance, lat and lon hold
 * ",v1,v2,…"; for a poi, a plain number. The id travels through the parcel, so a row opened from the
 * saved list is updated in place.
 */
@Entity
public class MapData implements Parcelable {
    /**
     * With autoGenerate, an id of 0 counts as unset, so Room assigns a fresh id on insert; a
     * nonzero id names an existing row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private String lat;
    private long createdDate;
    private String lon;
    private String type;
    private int gpsOrnot;
    private String groupName;
    private String imagePath;
    private String measurementString;
    private String description;
    private boolean isSelected;

    public MapData() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Ignore
    protected MapData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        lat = in.readString();
        createdDate = in.readLong();
        lon = in.readString();
        type = in.readString();
        gpsOrnot = in.readInt();
        groupName = in.readString();
        imagePath = in.readString();
        measurementString = in.readString();
        description = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        isSelected = in.readByte() != 0;
    }

    /**
     * Parcel readers find this static field by name to rebuild MapData objects, and newArray gives
     * them typed arrays.
     */
    public static final Creator<MapData> CREATOR = new Creator<MapData>() {
        @Override
        public MapData createFromParcel(Parcel in) {
            return new MapData(in);
        }

        @Override
        public MapData[] newArray(int size) {
            return new MapData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and types here must match the Parcel constructor read for read; adding a field
        // at different positions in the two would shift every later read onto the wrong bytes.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(lat);
        dest.writeLong(createdDate);
        dest.writeString(lon);
        dest.writeString(type);
        dest.writeInt(gpsOrnot);
        dest.writeString(groupName);
        dest.writeString(imagePath);
        dest.writeString(measurementString);
        dest.writeString(description);
        // The flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getGpsOrnot() {
        return gpsOrnot;
    }

    public void setGpsOrnot(int gpsOrnot) {
        this.gpsOrnot = gpsOrnot;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getMeasurementString() {
        return measurementString;
    }

    public void setMeasurementString(String measurementString) {
        this.measurementString = measurementString;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
