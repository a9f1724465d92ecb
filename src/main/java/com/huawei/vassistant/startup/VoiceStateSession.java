/*
 * Snapshots four phone and UI states with timestamps so that repeated queries made shortly
 * afterwards can reuse them. cacheStates records all four at once. Each getter returns its
 * snapshot when it is less than one second old and otherwise queries the live source, without
 * updating the map. The map is a plain HashMap shared by all callers of the singleton.
 */
package com.huawei.vassistant.startup;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.commonservice.api.call.PhoneStateService;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * voice state session context
 *
 */
public class VoiceStateSession {
    public static class SingletonHolder {
        public static final VoiceStateSession INSTANCE = new VoiceStateSession();
    }

    /**
     *
     * 单例模式
     *
     * @return VoiceStateSession实例
     */
    public static VoiceStateSession getInstance() {
        return VoiceStateSession.SingletonHolder.INSTANCE;
    }

    /**
     * 会话实体.
     *
     */
    public static class Session {
        /**
         * 时间戳
         */
        public long timeMillis;
        /**
         * 存储属性
         */
        public boolean value;

        /**
         *
         * 构造函数
         *
         * @param timeMillis 时间戳
         * @param value 存储属性
         */
        public Session(long timeMillis, boolean value) {
            this.timeMillis = timeMillis;
            this.value = value;
        }
    }

    /**
     * Keyed by fixed state names; each entry is replaced on every cacheStates call.
     */
    public Map<String, Session> sessions = new HashMap<>();

    /**
     * Each state gets its own timestamp, so later entries can be a few milliseconds newer than
     * earlier ones.
     */
    public void cacheStates() {
        boolean onStartupPage = PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext());
        sessions.put("isOnStartupPage", new Session(System.currentTimeMillis(), onStartupPage));

        boolean callRinging = VaUtils.isCallRinging();
        sessions.put("isCallRinging", new Session(System.currentTimeMillis(), callRinging));

        boolean phoneBusy = VoiceRouter.createService(PhoneStateService.class).isPhoneBusy();
        sessions.put("isPhoneBusy", new Session(System.currentTimeMillis(), phoneBusy));

        boolean recordingInVoip = HiVoiceAudioManager.getInstance().isVoipRecording();
        sessions.put("isRecordingInVoip", new Session(System.currentTimeMillis(), recordingInVoip));
    }

    public boolean isCallRinging() {
        long now = System.currentTimeMillis();
        if (sessions.containsKey("isCallRinging")) {
            Session session = sessions.get("isCallRinging");
            if (session != null) {
                // Cached at time t, a query at t+999 returns the snapshot, while one at t+1000
                // queries live. Math.abs also accepts a clock that moved back less than one
                // second.
                if (Math.abs(now - session.timeMillis) < 1000) {
                    return session.value;
                }
            }
        }

        // The live result is not written back, so only cacheStates refreshes the snapshot.
        return VaUtils.isCallRinging();
    }

    public boolean isOnStartupPage() {
        long now = System.currentTimeMillis();
        if (sessions.containsKey("isOnStartupPage")) {
            Session session = sessions.get("isOnStartupPage");
            if (session != null) {
                if (Math.abs(now - session.timeMillis) < 1000) {
                    return session.value;
                }
            }
        }

        return PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext());
    }

    public boolean isPhoneBusy2() {
        long now = System.currentTimeMillis();
        if (sessions.containsKey("isPhoneBusy")) {
            Session session = sessions.get("isPhoneBusy");
            if (session != null) {
                if (Math.abs(now - session.timeMillis) < 1000) {
                    return session.value;
                }
            }
        }

        // Same one-second rule as the other getters, backed by PhoneStateService.
        return VoiceRouter.createService(PhoneStateService.class).isPhoneBusy();
    }

    public boolean isRecordingInVoip() {
        long now = System.currentTimeMillis();
        if (sessions.containsKey("isRecordingInVoip")) {
            Session session = sessions.get("isRecordingInVoip");
            if (session != null) {
                if (Math.abs(now - session.timeMillis) < 1000) {
                    return session.value;
                }
            }
        }

        // Falls back to the live VoIP recording state from HiVoiceAudioManager.
        return HiVoiceAudioManager.getInstance().isVoipRecording();
    }
}
