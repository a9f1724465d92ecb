/* Stand-in for the phone maker's UI kit grid HwColumnSystem (com.huawei.uikit.hwcolumnsystem.widget); no registry serves it. Splits the window width into 4, 8 or 12 columns (below 600dp, 840dp, or wider) with 16dp margins and gutters; a column type spans all columns (type 0) or at most four. */
package com.huawei.uikit.hwcolumnsystem.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private static final int MARGIN_DP = 16;
    private static final int GUTTER_DP = 16;

    private int columnType;
    private int widthPixels;
    private float density;

    public HwColumnSystem(Context context) {
        this(context, 0);
    }

    public HwColumnSystem(Context context, int columnType) {
        this.columnType = columnType;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        widthPixels = metrics.widthPixels;
        density = metrics.density;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public int getColumnType() {
        return columnType;
    }

    public boolean updateConfigation(Activity activity, int width, int height, float density) {
        this.widthPixels = width;
        this.density = density;
        return true;
    }

    public int getTotalColumnCount() {
        float widthDp = widthPixels / density;
        return widthDp < 600 ? 4 : widthDp < 840 ? 8 : 12;
    }

    public int getMargin() {
        return Math.round(MARGIN_DP * density);
    }

    public int getGutter() {
        return Math.round(GUTTER_DP * density);
    }

    public int getSingleColumnWidth() {
        int count = getTotalColumnCount();
        return (widthPixels - 2 * getMargin() - (count - 1) * getGutter()) / count;
    }

    public int getColumnWidth(int columns) {
        return columns <= 0 ? 0 : columns * getSingleColumnWidth() + (columns - 1) * getGutter();
    }

    public int getSuggestWidth() {
        int count = getTotalColumnCount();
        return getColumnWidth(columnType == 0 ? count : Math.min(count, 4));
    }
}
