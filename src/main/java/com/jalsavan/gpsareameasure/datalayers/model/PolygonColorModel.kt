/*
 * Pairs a colour value with its id and a selection flag.
 */
package com.jalsavan.gpsareameasure.datalayers.model

data class PolygonColorModel(
    var backgroundColor: Int,
    var backgroundColorId: Int,
    var isSelected: Boolean = false
)
