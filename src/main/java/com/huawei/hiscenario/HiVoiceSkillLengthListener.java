package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.common.string.TextLengthFilter;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.basecapability.callhivoice.DeviceHiVoiceActivity;

/**
 * The voice-skill input of the call-HiVoice page reached its length limit: the box is marked and
 * the allowed range shown, until the text is short enough again.
 */
public class HiVoiceSkillLengthListener implements TextLengthFilter.OnCharSequenceLengthMeetMaxCallBack {
    private static final int MAX_LENGTH = 40;

    private final DeviceHiVoiceActivity activity;

    public HiVoiceSkillLengthListener(DeviceHiVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMeet() {
        activity.skillEdit.setBackgroundResource(R.drawable.hiscenario_bg_yi_skill_edit_err);
        activity.errorTips.setText(activity.getString(R.string.hiscenario_scene_name_input, 1, MAX_LENGTH));
        activity.errorTips.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNotMeet() {
        activity.skillEdit.setBackgroundResource(R.drawable.hiscenario_bg_yi_skill_edit);
        activity.errorTips.setVisibility(View.GONE);
    }
}
