package com.huawei.vassistant.platform.privacy.transcription;

/**
 * Privacy and permission update callback
 */
public interface PrivacyAndEventCallback {

    /**
     * callback when privacy is agreed
     */
    void onPrivacyAgreed();

    /**
     * callback when privacy is rejected
     */
    void onPrivacyRejected();

    /**
     * callback when permission has been updated
     */
    void onPermissionUpdate();
}
