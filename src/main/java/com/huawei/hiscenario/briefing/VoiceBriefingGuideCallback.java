package com.huawei.hiscenario.briefing;

import android.view.View;

/**
 * The voice briefing page's answer to its notification guide: confirm opens the app settings, cancel
 * goes on saving with the save button that was tapped (confirmData).
 */
public final class VoiceBriefingGuideCallback implements VoiceBriefingGuideDialog.ConfirmCancelListener {
    public final VoiceBriefingDetailActivity activity;

    public final View confirmData;

    public VoiceBriefingGuideCallback(VoiceBriefingDetailActivity activity, View confirmData) {
        this.activity = activity;
        this.confirmData = confirmData;
    }
}
