package com.huawei.hiscenario;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.basecapability.callhivoice.DeviceHiVoiceActivity;

/**
 * The voice-skill input of the call-HiVoice page: the done button is enabled only for non-empty
 * text made of digits, letters, Chinese characters and spaces; other text is marked as an error.
 */
public class HiVoiceSkillTextWatcher implements TextWatcher {
    private static final float DISABLED_ALPHA = 0.38F;

    private final DeviceHiVoiceActivity activity;

    public HiVoiceSkillTextWatcher(DeviceHiVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        boolean valid = false;
        if (TextUtils.isEmpty(text)) {
            activity.skillEdit.setBackgroundResource(R.drawable.hiscenario_bg_yi_skill_edit);
            activity.errorTips.setVisibility(View.GONE);
        } else if (StringUtils.isNotOnlyContainsNumAndCharactersAndSpace(text.toString())) {
            activity.skillEdit.setBackgroundResource(R.drawable.hiscenario_bg_yi_skill_edit_err);
            activity.errorTips.setText(R.string.hiscenario_can_input_nums_and_characters_and_english_and_space);
            activity.errorTips.setVisibility(View.VISIBLE);
        } else {
            activity.skillEdit.setBackgroundResource(R.drawable.hiscenario_bg_yi_skill_edit);
            activity.errorTips.setVisibility(View.GONE);
            valid = true;
        }
        activity.rightButton.setEnabled(valid);
        activity.rightButton.setAlpha(valid ? 1.0F : DISABLED_ALPHA);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
