/*
 * An invisible drawable that paints nothing and ignores alpha and color filters, so its only
 * effect is the intrinsic width and height it reports.
 */
package com.jalsavan.gpsareameasure.activities

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class FixedSizeDrawable(private val width: Float, private val height: Float) : Drawable() {
    override fun getIntrinsicHeight(): Int {
        // Float sizes are truncated toward zero, so a height of 24.9f reports 24.
        return height.toInt()
    }

    override fun getIntrinsicWidth(): Int {
        return width.toInt()
    }

    override fun draw(canvas: Canvas) {

    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
