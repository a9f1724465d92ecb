/*
 * Process-wide singleton holding caption UI flags and a list of CaptionStatusListener callbacks.
 * notifyEnter and notifyExit set the running flag, mirror it into VoiceSession, call EmuiService
 * jlogShow or jlogHide, and call listeners in registration order; notifySettingChange only calls
 * listeners. The visible, paused and keyguard flags are plain setters. release clears all four
 * flags without notifying anyone, and exitCaption destroys the registered CaptionService when one
 * is set.
 */
package com.huawei.vassistant.caption;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportCachedInfo;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 代表字幕的界面状态
 *
 */
public class CaptionStatusObserver {
    private static final String TAG = "CaptionStatusObserver";

    /**
     * Kept in registration order; addListener skips a listener already present by equals, so each
     * one is called once per event.
     */
    public final List<CaptionStatusListener> listeners = new ArrayList<>(0);

    public boolean isRunning = false;

    public boolean isVisible = false;

    public boolean isPaused = false;

    public boolean isKeyguardWindow = false;

    public CaptionService captionService;

    public CaptionStatusObserver() {
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches SingletonHolder, through
     * class initialisation.
     */
    public static class SingletonHolder {
        public static final CaptionStatusObserver INSTANCE = new CaptionStatusObserver();
    }

    /**
     * 获取唯一实例
     *
     * @return CaptionStatusObserver实例
     */
    public static CaptionStatusObserver getInstance() {
        return CaptionStatusObserver.SingletonHolder.INSTANCE;
    }

    public void addListener(CaptionStatusListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void exitCaption() {
        VaLog.d(TAG, "exitCaption");
        // When no service has been set this does nothing to a service, but the report session is
        // still cleared.
        Optional.ofNullable(captionService).ifPresent(CaptionService::destroyService);
        AiSubtitleReportCachedInfo.setReportSession(null);
    }

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isRunning() {
        VaLog.d(TAG, "isRunning: {}", isRunning);
        return isRunning;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Whether the caption window was added as a keyguard dialog, so it can show over the lock screen.
     */
    public boolean isKeyguardWindow() {
        return isKeyguardWindow;
    }

    public void setKeyguardWindow(boolean keyguardWindow) {
        isKeyguardWindow = keyguardWindow;
    }

    /**
     * Marks the caption as started before its window shows, so a repeated start command is not run twice.
     */
    public void markCaptionRunning() {
        isRunning = true;
    }

    /**
     * Clears the state kept for the caption service once it is destroyed.
     */
    public void release() {
        // Unlike notifyExit, this neither updates VoiceSession nor calls listeners.
        isRunning = false;
        isVisible = false;
        isPaused = false;
        isKeyguardWindow = false;
    }

    public void notifyEnter() {
        VaLog.d(TAG, "notifyEnter");
        VoiceRouter.createService(EmuiService.class).jlogShow();
        // Set before listeners run, so isRunning() already reports true inside onEnter.
        isRunning = true;
        VoiceSession.setCaptionRunning(isRunning);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onEnter();
        }
    }

    public void notifyExit() {
        VaLog.d(TAG, "notifyExit");
        VoiceRouter.createService(EmuiService.class).jlogHide();
        // Cleared before listeners run, so isRunning() already reports false inside onExit.
        isRunning = false;
        VoiceSession.setCaptionRunning(isRunning);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onExit();
        }
    }

    public void notifySettingChange(int settingName) {
        VaLog.d(TAG, "notifySettingChange {}", settingName);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSettingChange(settingName);
        }
    }

    public void removeListener(CaptionStatusListener listener) {
        listeners.remove(listener);
    }

    public void setCaptionService(CaptionService captionService) {
        this.captionService = captionService;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

}
