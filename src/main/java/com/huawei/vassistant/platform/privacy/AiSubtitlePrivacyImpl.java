/*
 * Singleton privacy entry for the AI subtitle feature, supplying the storage key, the log tag and
 * the version that a stored agreement must equal.
 */
package com.huawei.vassistant.platform.privacy;

public class AiSubtitlePrivacyImpl extends IfunctionPrivacy {
    public static class SingletonHolder {
        public static final AiSubtitlePrivacyImpl INSTANCE = new AiSubtitlePrivacyImpl();
    }

    /**
     * getInstance
     *
     * @return ai字幕隐私
     */
    public static AiSubtitlePrivacyImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public String getPrivacyKey() {
        return "function_privacy_ai_subtitle_communication";
    }

    @Override
    public int getFunctionVersion() {
        // A stored agreement must equal 2, so the unset default of 1 fails canPrivacyPass.
        return 2;
    }

    @Override
    public String getTag() {
        return "AiSubtitlePrivacyImpl";
    }
}
