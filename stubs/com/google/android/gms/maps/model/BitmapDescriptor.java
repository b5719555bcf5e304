// Stand-in for Google Maps' BitmapDescriptor (Google Play services maps is a host service these machines lack):
// a marker image, a drawable resource or a bitmap, turned into a Drawable when a marker is drawn.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** Resource or bitmap image; a red dot for a missing bitmap (and for no descriptor at all). */
    static Drawable toDrawable(BitmapDescriptor descriptor, Context context) {
        if (descriptor != null && descriptor.resourceId != 0) {
            return context.getDrawable(descriptor.resourceId);
        }
        if (descriptor != null && descriptor.bitmap != null) {
            return new BitmapDrawable(context.getResources(), descriptor.bitmap);
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        dot.setStroke(Math.round(context.getResources().getDisplayMetrics().density), Color.rgb(0x80, 0, 0));
        int size = Math.round(16 * context.getResources().getDisplayMetrics().density);
        dot.setSize(size, size);
        return dot;
    }
}
