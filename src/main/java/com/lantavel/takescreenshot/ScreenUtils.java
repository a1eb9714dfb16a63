package com.lantavel.takescreenshot;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Density and size of the default display, for sizing the mirroring virtual display.
 */
public class ScreenUtils {

    public static int getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }
}
