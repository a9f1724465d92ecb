/*
 * Headless entry activity that checks privacy and permission consent, then acts on the
 * "request_type" extra. "play_video" starts video playback from a parcelable extra, and
 * "show_soft_input" asks the voice UI over the message bus to show the float view with the soft
 * keyboard. It finishes itself on every path, so it never stays on screen.
 */
package com.huawei.vassistant.platform.ui.fusion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.video.bean.ActionVideoData;
import com.huawei.vassistant.video.control.VideoManagerImpl;

/**
 * 定制化类似IntentActivity的针对小艺后台进程场景的Activity
 */
public class MainProcessActivity extends BaseActivity {
    public final void showFloatViewAndSoftInput() {
        // 显示悬浮窗UI并弹出软键盘
        VaMessage message = new VaMessage(FloatUiEvent.SHOW_FLOAT_VIEW_AND_SOFT_INPUT, null);
        // Delivered to the VOICE_UI unit; the activity finishes without waiting for the float view
        // to appear.
        VaMessageBus.post(PhoneUnitName.VOICE_UI, message);
    }

    public final void playVideo(Intent intent) {
        // Check Secure Intent
        ActionVideoData params = (ActionVideoData) SecureIntentUtil.
            safeGetParcelableExtra(intent, "play_video_param");
        // If the "play_video_param" extra is missing or unreadable, nothing is played.
        if (params == null) {
            return;
        }

        // Start play video
        VideoManagerImpl videoManager = new VideoManagerImpl();
        videoManager.startPlayer(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the check fails, the activity finishes before reading any extra.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 19, null)) {
            finish();
            return;
        }

        String reqType = SecureIntentUtil.safeGetStringExtraOrNull(getIntent(), "request_type");
        if (TextUtils.equals(reqType, "play_video")) {
            playVideo(getIntent());
        }

        if (TextUtils.equals(reqType, "show_soft_input")) {
            showFloatViewAndSoftInput();
        }

        finish();
    }
}
