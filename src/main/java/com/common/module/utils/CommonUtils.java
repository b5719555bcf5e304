package com.common.module.utils;

public class CommonUtils {
    /**
     * Screen width in pixels, set by BaseApplication.onCreate. The module's dialogs size
     * themselves from it.
     */
    public static int SCREEN_WIDTH;
}
