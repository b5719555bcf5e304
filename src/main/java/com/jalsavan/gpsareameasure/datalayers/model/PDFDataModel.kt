/*
 * Pairs a PDF path with a selection flag that starts false.
 */
package com.jalsavan.gpsareameasure.datalayers.model

data class PDFDataModel(
    var pdfPath: String,
    var isSelected: Boolean = false
)
