/*
 * Reports the point where a press went down; implementers must never return null.
 */
package com.huawei.vassistant.platform.ui.mainui.view;

import android.graphics.Point;

import androidx.annotation.NonNull;

public interface LongPressInterface {
    @NonNull
    Point getDownPosition();
}
