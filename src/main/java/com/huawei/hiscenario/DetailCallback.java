package com.huawei.hiscenario;

import android.view.View;

/**
 * Told by the detail list's item providers when a row's check box is tapped.
 */
public interface DetailCallback {
    void onItemChecked(int position, View clickView);
}
