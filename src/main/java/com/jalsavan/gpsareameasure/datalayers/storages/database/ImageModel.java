/*
 * Room entity for one image attached to a map, holding its file path, description, owning map id
 * and a selection flag. Because the fields are private, Room reads and writes the columns through
 * the getters and setters.
 */
package com.jalsavan.gpsareameasure.datalayers.storages.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ImageModel {
    /**
     * Left at 0 before insert so that Room generates the key.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String imagePath;
    private String imageDescription;
    /**
     * Links the image to its map by id alone, with no foreign-key constraint declared here.
     */
    private int mapId;
    private boolean isSelected;

    public int getId() {
        return id;
    }

    public String getImageDescription() {
        return imageDescription;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getMapId() {
        return mapId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageDescription(String imageDescription) {
        this.imageDescription = imageDescription;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
