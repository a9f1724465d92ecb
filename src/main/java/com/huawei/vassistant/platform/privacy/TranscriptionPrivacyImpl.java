/*
 * Singleton privacy entry for the transcription feature, supplying the storage key, the log tag
 * and the version a stored agreement must equal.
 */
package com.huawei.vassistant.platform.privacy;

public class TranscriptionPrivacyImpl extends IfunctionPrivacy {

    public static class SingletonHolder {
        public static final TranscriptionPrivacyImpl INSTANCE = new TranscriptionPrivacyImpl();
    }

    /**
     * getInstance
     *
     * @return 转写隐私
     */
    public static TranscriptionPrivacyImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public String getPrivacyKey() {
        return "function_privacy_transcription";
    }

    @Override
    public int getFunctionVersion() {
        // A stored agreement must equal 2, so the unset default of 1 fails canPrivacyPass.
        return 2;
    }

    @Override
    public String getTag() {
        return "TranscriptionPrivacyImpl";
    }
}
