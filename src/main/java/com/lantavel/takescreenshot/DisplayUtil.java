/*
 * Reads the default display's full pixel size and density; DisplayUtil only passes the density
 * call through to ScreenUtils.
 */
package com.lantavel.takescreenshot;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Real size and density of the default display, for ScreenCaptureDelegate.
 */
public class DisplayUtil {

    /**
     * getRealSize fills the point with the whole panel, system bars included, so it can be larger
     * than the metrics size ScreenUtils gives.
     */
    public static Point getRealDisplaySize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getDensityDpi(Context context) {
        return ScreenUtils.getScreenDensity(context);
    }
}
