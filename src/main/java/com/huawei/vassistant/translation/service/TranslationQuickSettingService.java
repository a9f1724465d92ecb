/*
 * Quick Settings tile service whose only action is on tap. It builds an explicit intent for
 * TranslationActivity and starts it while collapsing the shade. The other lifecycle callbacks only
 * log, so the tile keeps no state of its own.
 */
package com.huawei.vassistant.translation.service;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.service.quicksettings.Tile;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.service.VaTileService;
import com.huawei.vassistant.translation.activity.TranslationActivity;

public class TranslationQuickSettingService extends VaTileService {

    private static final String TAG = "TranslationQuickSettingService";

    public TranslationQuickSettingService() {

        VaLog.info(TAG, "TranslationQuickSettingService instance");
    }

    @Override
    public void onClick() {
        VaLog.info(TAG, "onClick");
        Tile tile = getQsTile();
        // When getQsTile gives no tile, the tap is dropped and nothing is launched.
        if (tile == null) {
            VaLog.info(TAG, "tile is null, return");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(AppConfig.getAppContext(), TranslationActivity.class);
        // NEW_TASK is needed because the activity is started from a service and the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The start type is sent as a string extra, not a number, and its value is not interpreted
        // here.
        intent.putExtra("translationStartType", "102");
        try {
            startActivityAndCollapse(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "activity not found.");
        }
    }

    @Override
    public void onDestroy() {
        VaLog.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStartListening() {
        VaLog.info(TAG, "onStartListening");
    }

    @Override
    public void onStopListening() {
        VaLog.info(TAG, "onStopListening");
    }

    @Override
    public void onTileAdded() {
        VaLog.info(TAG, "onTileAdded");
    }

    @Override
    public void onTileRemoved() {
        VaLog.info(TAG, "onTileRemoved");
    }

}
