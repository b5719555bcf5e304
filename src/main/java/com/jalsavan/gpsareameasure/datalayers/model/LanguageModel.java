/*
 * Mutable holder for one language entry, with a display name, an image resource id and a selection
 * flag, reachable through public fields or the matching getters and setters.
 */
package com.jalsavan.gpsareameasure.datalayers.model;

public class LanguageModel {
    public String language;
    public int imageId;
    /**
     * Selection flag. Nothing in this class keeps only one entry selected.
     */
    public boolean isSelect;

    public LanguageModel(String language, int imageId, boolean isSelect) {
        this.language = language;
        this.imageId = imageId;
        this.isSelect = isSelect;
    }

    public int getImageId() {
        return imageId;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
