/*
 * Backs a Quick Settings tile that shows and toggles drive mode. The tile state comes from two
 * sources: a JSON record read from shared preferences whenever listening starts, and state-change
 * callbacks from DriveModeManager. The service registers for those callbacks on construction and
 * unregisters in onDestroy. Both paths end in updateTile, which sets the label, icon and active or
 * inactive state. A click on an inactive tile launches the drive-mode entry screen or a PC-cast
 * dialog; a click on an active tile turns drive mode off directly.
 */
package com.huawei.vassistant.drivemode.manager.services;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.quicksettings.Tile;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.common.bean.DriveModeInfo;
import com.huawei.vassistant.drivemode.common.interfaces.DriveModeStateChangedListener;
import com.huawei.vassistant.drivemode.common.util.DriveModeSharedPrefUtil;
import com.huawei.vassistant.drivemode.common.util.DriveModeUtil;
import com.huawei.vassistant.drivemode.manager.DriveModeEnterActivity;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;
import com.huawei.vassistant.phonebase.service.VaTileService;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveQuickSettingService extends VaTileService implements DriveModeStateChangedListener {
    public DriveQuickSettingService() {
        // Registering here keeps the tile following drive-mode changes for the whole life of the
        // service object; onDestroy removes the listener again.
        DriveModeManager.getInstance().addListener(this, true);
        // If no tile is bound yet, updateTile only logs and returns, so this call has no visible
        // effect then. onStartListening repeats it later.
        synchronizeTileState();
    }

    /**
     * True gives the active state with the driving_active icon; false gives the inactive state
     * with driving_light. The label is reset on every call.
     */
    private void updateTile(boolean isNewDriveMode) {
        Tile qsTile = getQsTile();
        if (qsTile == null) {
            VaLog.debug("DriveQuickSettingService", "tile is null, return");
            return;
        }
        qsTile.setLabel(getApplicationContext().getResources().getText(R.string.va_preference_drivemode_title));
        Icon createWithResource;
        if (isNewDriveMode) {
            qsTile.setState(Tile.STATE_ACTIVE);
            createWithResource = Icon.createWithResource(getApplicationContext(), R.drawable.driving_active);
        } else {
            createWithResource = Icon.createWithResource(getApplicationContext(), R.drawable.driving_light);
            qsTile.setState(Tile.STATE_INACTIVE);
        }
        getQsTile().setIcon(createWithResource);
        qsTile.updateTile();
    }

    public final void synchronizeTileState() {
        // Defaults to false, so a missing, empty or unparsable stored record leaves the tile
        // inactive.
        boolean isInDriveMode = false;
        VaLog.debug("DriveQuickSettingService", "synchronizeTileState in");
        Context appContext = AppConfig.getAppContext();
        if (appContext == null) {
            return;
        }
        String loadDriveModeInfo = DriveModeSharedPrefUtil.loadDriveModeInfo(appContext);
        Object[] args = new Object[1];
        args[0] = loadDriveModeInfo;
        VaLog.debug("DriveQuickSettingService", "driveModeInfo: {}", args);
        if (!TextUtils.isEmpty(loadDriveModeInfo)) {
            try {
                // org.json's getBoolean throws JSONException when the key is absent or is not a
                // boolean, and the catch below keeps the false default. Example: a stored
                // {"isInDriveMode":true} gives an active tile, while {} gives an inactive one.
                isInDriveMode = new JSONObject(loadDriveModeInfo).getBoolean("isInDriveMode");
                Object[] stateArgs = new Object[1];
                stateArgs[0] = isInDriveMode;
                VaLog.debug("DriveQuickSettingService", "isInDriveMode: {}", stateArgs);
            } catch (JSONException e) {
                VaLog.debug("DriveQuickSettingService", "JSONException");
            }
        }
        updateTile(isInDriveMode);
    }

    @Override
    public void onClick() {
        // When this helper returns true, the click is taken as handled: the status bar is
        // collapsed and drive mode is not touched.
        if (HiCarBusinessUtil.handleHiCarExit(true, false)) {
            StatusBarUtil.collapseStatusBar();
            return;
        }
        if (getQsTile() == null) {
            VaLog.debug("DriveQuickSettingService", "tile is null, return");
            return;
        }
        Object[] args = new Object[1];
        int state = getQsTile().getState();
        args[0] = state;
        VaLog.info("DriveQuickSettingService", "onClick, currentState={}", args);
        // The tile's own state drives the toggle. Anything other than STATE_ACTIVE means the click
        // should start drive mode.
        boolean isStart = state != Tile.STATE_ACTIVE;
        // Starting while PC cast mode is set only shows a dialog; no activity is launched.
        if (isStart && VaUtils.isPcCastModeSet()) {
            DriveModeUtil.showPcCastModeDialog(true);
        } else if (isStart) {
            Bundle bundle = new Bundle();
            // The same "quick_switch" type is passed when the tile turns drive mode off, so both
            // directions carry one source label.
            bundle.putString("type", "quick_switch");
            bundle.putString("deviceAddress", "");
            Intent intent = new Intent();
            intent.setClass(AppConfig.getAppContext(), DriveModeEnterActivity.class);
            intent.setPackage("com.huawei.vassistant");
            // The new-task flag is needed to start an activity from a service, and clear-task only
            // works together with it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            try {
                // startActivityAndCollapse also closes the Quick Settings panel. A missing target
                // activity is only logged.
                startActivityAndCollapse(intent);
            } catch (ActivityNotFoundException unused) {
                VaLog.error("DriveQuickSettingService", "activity not found.");
            }
        } else {
            // The tile is not updated here. It changes when onDriveModeStateChanged or the next
            // synchronizeTileState runs.
            DriveModeManager.getInstance().changeDriveModeState(false, "quick_switch");
        }
    }

    @Override
    public void onDestroy() {
        VaLog.debug("DriveQuickSettingService", "onDestroy");
        super.onDestroy();
        DriveModeManager.getInstance().removeListener(this);
    }

    @Override
    public void onDriveModeStateChanged(DriveModeInfo info) {
        VaLog.debug("DriveQuickSettingService", "onDriveModeStateChanged {}", info);
        // A null info is ignored, and the tile keeps its current state.
        if (info != null) {
            updateTile(info.isInDriveMode());
        }
    }

    @Override
    public void onStartListening() {
        // Re-reads the stored record each time the tile starts listening, so changes made while it
        // was not listening are picked up.
        synchronizeTileState();
    }

    @Override
    public void onStopListening() {
        VaLog.debug("DriveQuickSettingService", "onStopListening");
    }

    @Override
    public void onTileAdded() {
        VaLog.debug("DriveQuickSettingService", "onTileAdded");
    }

    @Override
    public void onTileRemoved() {
        VaLog.debug("DriveQuickSettingService", "onTileRemoved");
    }
}
