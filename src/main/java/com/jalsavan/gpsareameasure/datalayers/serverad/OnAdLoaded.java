package com.jalsavan.gpsareameasure.datalayers.serverad;

/**
 * Told when loading the server ads ends: true when ads came and were cached, false otherwise.
 */
public interface OnAdLoaded {
    void adLoad(boolean isShowingAd);
}
