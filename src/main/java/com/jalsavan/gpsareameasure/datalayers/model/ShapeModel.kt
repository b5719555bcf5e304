/*
 * Pairs a drawable id with a colour-picker flag; both are mutable.
 */
package com.jalsavan.gpsareameasure.datalayers.model

data class ShapeModel(
    var shapeDrawableId: Int,
    var isColorPicker: Boolean
)
