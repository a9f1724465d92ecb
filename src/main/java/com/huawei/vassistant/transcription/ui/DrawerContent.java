/*
 * Contract for drawer sheet content: its title, back handling, shown notice, results from outside
 * and a view-created callback.
 */
package com.huawei.vassistant.transcription.ui;

import android.content.Intent;

public interface DrawerContent {
    String getTitleName();

    boolean onBackPressed();

    void onSheetShown();

    void onOuterDataBack(Intent data);

    void setDrawerContentStateCallback(DrawerContentStateCallback drawerContentStateCallback);
}
