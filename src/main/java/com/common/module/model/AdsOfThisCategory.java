package com.common.module.model;

/**
 * One advertised app: its name and the URL of its logo.
 */
public class AdsOfThisCategory {
    private String appName;
    private String appLogo;

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }
}
