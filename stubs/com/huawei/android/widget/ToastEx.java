/* Stand-in for the phone maker's framework extension ToastEx (com.huawei.android.widget); no registry serves it. Returns the toast's window parameters through the hidden Toast.getWindowParams by reflection. */
package com.huawei.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

public class ToastEx {
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        try {
            return (WindowManager.LayoutParams) Toast.class.getMethod("getWindowParams").invoke(toast);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
