/*
 * Quick-settings tile that shows whether captions are running and switches them on or off when
 * tapped. Each instance registers with the CaptionStatusObserver singleton, which calls onEnter
 * and onExit to mark the tile active or inactive. onStartListening re-reads isRunning so the tile
 * matches the caption state whenever it becomes visible. onClick first checks that the tile
 * exists, that the EMUI SDK is new enough and that the call assistant is not running, and then
 * uses the tile's own state to choose between closing captions and opening the caption page. The
 * listener is removed again in onDestroy.
 */
package com.huawei.vassistant.caption.service;

import android.content.Context;
import android.service.quicksettings.Tile;
import android.widget.Toast;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.CaptionStatusListener;
import com.huawei.vassistant.caption.CaptionStatusObserver;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportUtils;
import com.huawei.vassistant.caption.ui.CaptionLaunchActivity;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.service.VaTileService;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;

/**
 * Quick Setting Tile, a shortcut to launch caption.
 *
 */
public class CaptionQuickSettingService extends VaTileService implements CaptionStatusListener {
    private static final String TAG = "CaptionQuickSettingService";

    /**
     * If getQsTile returns null at this point, refreshTile returns without changes and
     * onStartListening applies the state later.
     */
    public CaptionQuickSettingService() {
        CaptionStatusObserver.getInstance().addListener(this);
        refreshTile(CaptionStatusObserver.getInstance().isRunning());
    }

    @Override
    public void onSettingChange(int type) {
        // Do nothing
    }

    @Override
    public void onEnter() {
        refreshTile(true);
    }

    @Override
    public void onExit() {
        refreshTile(false);
    }

    /**
     * Observer callbacks that arrive while the tile is null are dropped by refreshTile, so the
     * state is read again here.
     */
    @Override
    public void onStartListening() {
        refreshTile(CaptionStatusObserver.getInstance().isRunning());
    }

    private void openCaptionPage() {
        CaptionLaunchActivity.launchCaptionActivity(this, "2");
    }

    /**
     * The tile is not changed here; it changes only when onExit or onStartListening calls
     * refreshTile.
     */
    public final void closeCaption() {
        AiSubtitleReportUtils.reportExit("2");
        CaptionStatusObserver.getInstance().exitCaption();
    }

    /**
     * Sets the label again on every refresh, then maps true to STATE_ACTIVE and false to
     * STATE_INACTIVE; updateTile is needed to publish the change.
     */
    public final void refreshTile(boolean isShowCaption) {
        Tile tile = getQsTile();
        if (tile == null) {
            VaLog.debug(TAG, "tile is null, return");
            return;
        }

        tile.setLabel(getApplicationContext().getResources().getText(R.string.ai_subtitle_title));
        if (isShowCaption) {
            tile.setState(Tile.STATE_ACTIVE);
        } else {
            tile.setState(Tile.STATE_INACTIVE);
        }
        tile.updateTile();
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so the singleton observer no longer calls back into this
        // destroyed service.
        CaptionStatusObserver.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick() {
        if (getQsTile() == null) {
            VaLog.debug(TAG, "tile is null, return");
            return;
        }

        // On older EMUI SDKs the status bar is collapsed so the toast can be seen, and the click
        // toggles nothing.
        if (!RomVersionUtil.isEmuiSdkAtLeast25()) {
            VaLog.error(TAG, "below 11.0 ignore AI caption ");
            StatusBarUtil.collapseStatusBar();
            ToastUtil.showEmuiToastText(AppConfig.getAppContext()
                .getString(R.string.not_allow_use_aicaption), Toast.LENGTH_SHORT);
            return;
        }

        // 发起通话时，不允许开启 AI字幕功能
        if (VoiceSession.isCallAssistantRunning()) {
            VaLog.error(TAG, "isCallAssistantRunning ignore AI caption ");
            StatusBarUtil.collapseStatusBar();
            // The toast names the call assistant with the Honor title when
            // PropertyUtil.isHonorBrand is true, otherwise with the default title.
            Context context = AppConfig.getAppContext();
            String callingAssistantTitle = context.getString(R.string.call_assistant_setting_title);
            if (PropertyUtil.isHonorBrand()) {
                callingAssistantTitle = context.getString(R.string.call_assistant_setting_title_honor);
            }
            ToastUtil.showEmuiToastText(context.getString(R.string.call_assistant_running_not_allow_use_aicaption, callingAssistantTitle), Toast.LENGTH_SHORT);
            return;
        }

        // The toggle follows the tile's displayed state rather than asking the observer: active
        // closes captions, inactive or unavailable opens the caption page.
        int currentState = getQsTile().getState();
        VaLog.d(TAG, "onClick, currentState= {}", currentState);
        if (currentState == Tile.STATE_ACTIVE) {
            closeCaption();
        } else {
            openCaptionPage();
        }
        // Collapsed after either branch so the caption page or the closed state is visible.
        StatusBarUtil.collapseStatusBar();
    }
}
