/*
 * Bundles one drawn item: colour, brush width, Paint, Path, shape type, start and end coordinates,
 * opacity and an optional Bitmap.
 */
package com.jalsavan.gpsareameasure.datalayers.model

import android.graphics.Bitmap
import android.graphics.Paint

import android.graphics.Path

/**
 * Data-class equality compares every field, including the Paint, Path and Bitmap objects.
 */
data class DrawingModel(
    var color: Int,
    var brushThickness: Float,
    var paint: Paint,
    var path: Path,
    var shapeType: Int,
    val startingX: Float,
    val startingY: Float,
    val endingX: Float,
    val endingY: Float,
    var opacity: Int,
    var image: Bitmap?
) {
}
