package com.huawei.hiscenario.util.cloudconfig;

/**
 * The cloud setting "privacyFeedbackHtmlUrl": the page of the privacy feedback.
 */
public class CloudPrivacyFeedbackSettings extends CloudSettingBase {
    @Override
    public String getCloudSettingIntent() {
        return "privacyFeedbackHtmlUrl";
    }
}
