/*
 * Keeps one shared guide player: playVoiceGuide releases any earlier player, then creates and
 * starts a new one with the regional TTS stream type. startGuideActivities removes two guide
 * activities by class name.
 */
package com.huawei.vassistant.platform.ui.common.util;

import com.huawei.vassistant.commonservice.media.GuideMediaManager;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;

/**
 * guide utils
 *
 */
public class VoiceGuideUtils {

    /**
     * 语音播报提示
     */
    public static GuideMediaManager mediaManager;

    /**
     * 释放播放资源
     */
    public static void releaseGuideMedia() {
        // Stops only when playing, then releases and clears the field, so a second call does
        // nothing.
        if (mediaManager != null) {
            if (mediaManager.isPlaying()) {
                mediaManager.stop();
            }
            mediaManager.release();
            mediaManager = null;
        }
    }

    /**
     * 清除电源键唤醒和免唤醒引导页
     */
    public static void startGuideActivities() {
        IaActivityManager.getInstance().removeActivitiesByName("com.huawei.vassistant.voiceui.guide.powerkey.PowerKeyGuideActivity");
        IaActivityManager.getInstance().removeActivitiesByName("com.huawei.vassistant.voiceui.guide.freewakeup.FreeWakeupGuideActivity");
    }

    /**
     * 播放语音引导提示
     *
     * @param guidePath 语音引导提示文件路径
     */
    public static void playVoiceGuide(String guidePath) {
        releaseGuideMedia();
        // Replaces the shared field. Releasing first means only one player holds resources at a
        // time.
        mediaManager = GuideMediaManager.createWithStreamType(true, RegionVoiceGuideUtils.getTtsStreamType());
        mediaManager.start(guidePath);
    }
}
