package com.huawei.hwcommon.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Display sizes in pixels.
 */
public class DisplayUtil {
    private DisplayUtil() {
    }

    /**
     * The size apps may draw in, system decorations left out.
     */
    @SuppressWarnings("deprecation")
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getSize(size);
        }
        return size;
    }

    /**
     * The full size of the display.
     */
    @SuppressWarnings("deprecation")
    public static Point getDisplayRealSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealSize(size);
        }
        return size;
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context).y;
    }

    /**
     * Half the width of the display the app area leaves to the home container beside it; 0 when
     * the app area spans the display.
     */
    public static int getHalfHomeContainerWidth(Context context) {
        return Math.max(0, getDisplayRealSize(context).x - getScreenSize(context).x) / 2;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
