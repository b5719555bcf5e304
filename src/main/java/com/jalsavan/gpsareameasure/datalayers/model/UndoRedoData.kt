/*
 * Carries two mutable flags, paper view and drawing view, both false unless set.
 */
package com.jalsavan.gpsareameasure.datalayers.model

data class UndoRedoData(
    var isPaperViewData : Boolean = false,
    var isDrawingViewData : Boolean = false
)
