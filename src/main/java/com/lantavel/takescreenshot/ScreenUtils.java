/*
 * Reads display density and size from the app's resource display metrics, which the service uses
 * to size the mirroring display and its image reader.
 */
package com.lantavel.takescreenshot;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Density and size of the default display, for sizing the mirroring virtual display.
 */
public class ScreenUtils {

    public static int getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The display metrics' size, which the service also gives its ImageReader.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // widthPixels and heightPixels can leave out system bars, so this can be smaller than
        // DisplayUtil.getRealDisplaySize; captureScreenBitmap is checked against this size.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
