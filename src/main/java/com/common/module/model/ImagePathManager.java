/*
 * Carries the file paths of one image through its processing steps (original, cropped, cropped and
 * edited, compressed) together with its index, and lets the set be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor read and write the five
 * fields in the same order, and CREATOR ties them together for the framework. Instances are
 * mutable through plain setters.
 */
package com.common.module.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ImagePathManager implements Parcelable {
    private int imageIndex;
    private String originalImagePath, croupedImagePath, croupedAndEditedImagePath, compressImagePath;

    /**
     * An unset record uses index -1 and empty strings rather than nulls, so getters on a fresh
     * instance return non-null paths.
     */
    public ImagePathManager() {
        this.imageIndex = -1;
        this.originalImagePath = "";
        this.croupedImagePath = "";
        this.croupedAndEditedImagePath = "";
        this.compressImagePath = "";
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; changing one order without
     * the other would shift paths into the wrong fields.
     */
    protected ImagePathManager(Parcel in) {
        imageIndex = in.readInt();
        originalImagePath = in.readString();
        croupedImagePath = in.readString();
        croupedAndEditedImagePath = in.readString();
        compressImagePath = in.readString();
    }

    /**
     * The fourth argument fills croupedAndEditedImagePath; the compressed path always starts empty
     * and is set later through setCompressImagePath.
     */
    public ImagePathManager(int imageIndex, String originalImagePath, String croupedImagePath, String editedImagePath) {
        this.compressImagePath = "";
        this.imageIndex = imageIndex;
        this.originalImagePath = originalImagePath;
        this.croupedImagePath = croupedImagePath;
        this.croupedAndEditedImagePath = editedImagePath;
    }


    public String getCompressImagePath() {
        return compressImagePath;
    }

    public String getCroupedAndEditedImagePath() {
        return croupedAndEditedImagePath;
    }

    public String getCroupedImagePath() {
        return croupedImagePath;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public void setCompressImagePath(String compressImagePath) {
        this.compressImagePath = compressImagePath;
    }

    public void setCroupedAndEditedImagePath(String croupedAndEditedImagePath) {
        this.croupedAndEditedImagePath = croupedAndEditedImagePath;
    }

    public void setCroupedImagePath(String croupedImagePath) {
        this.croupedImagePath = croupedImagePath;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }


    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Parcel.writeString accepts null, so a path set to null through a setter survives the
        // round trip as null.
        dest.writeInt(imageIndex);
        dest.writeString(originalImagePath);
        dest.writeString(croupedImagePath);
        dest.writeString(croupedAndEditedImagePath);
        dest.writeString(compressImagePath);
    }

    /**
     * Parcelable requires this static CREATOR, which the framework uses to rebuild instances and
     * arrays from a parcel.
     */
    public static final Creator<ImagePathManager> CREATOR = new Creator<ImagePathManager>() {
        @Override
        public ImagePathManager createFromParcel(Parcel in) {
            return new ImagePathManager(in);
        }

        @Override
        public ImagePathManager[] newArray(int size) {
            return new ImagePathManager[size];
        }
    };
}
