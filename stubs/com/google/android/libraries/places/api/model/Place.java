// Stand-in for the Places SDK's Place (com.google.android.libraries.places, a host service library these
// machines lack): a found place with the fields that were asked for (others are null).
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

public abstract class Place implements Parcelable {
    /**
     * ID can be asked for, but this stub has no getId and keeps no id, unlike the SDK's Place.
     */
    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG
    }

    @Nullable
    public abstract String getName();

    @Nullable
    public abstract String getAddress();

    @Nullable
    public abstract LatLng getLatLng();

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only name, address and position are parceled, and CREATOR reads them back in that same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeString(getAddress());
        dest.writeParcelable(getLatLng(), flags);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return builder().setName(in.readString()).setAddress(in.readString())
                    .setLatLng(in.readParcelable(LatLng.class.getClassLoader())).build();
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    public static final class Builder {
        private String name;
        private String address;
        private LatLng latLng;

        private Builder() {
        }

        public Builder setName(@Nullable String name) {
            this.name = name;
            return this;
        }

        public Builder setAddress(@Nullable String address) {
            this.address = address;
            return this;
        }

        public Builder setLatLng(@Nullable LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Place build() {
            String name = this.name, address = this.address;
            LatLng latLng = this.latLng;
            return new Place() {
                @Override
                public String getName() {
                    return name;
                }

                @Override
                public String getAddress() {
                    return address;
                }

                @Override
                public LatLng getLatLng() {
                    return latLng;
                }

                @Override
                public String toString() {
                    return "Place{name=" + name + ", address=" + address + ", latLng=" + latLng + "}";
                }
            };
        }
    }
}
