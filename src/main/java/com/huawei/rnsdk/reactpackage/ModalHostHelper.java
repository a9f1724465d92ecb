package com.huawei.rnsdk.reactpackage;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Size of a modal's content: the whole display of the given context, which need not be an
 * activity (the React views may live in a floating window).
 */
final class ModalHostHelper {
    private ModalHostHelper() {
    }

    static Point getModalHostSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
