package com.common.module.model;

import java.util.List;

/**
 * One category of the server ads with its apps.
 */
public class AdData {
    private List<AdsOfThisCategory> adsOfThisCategory;

    public List<AdsOfThisCategory> getAdsOfThisCategory() {
        return adsOfThisCategory;
    }
}
