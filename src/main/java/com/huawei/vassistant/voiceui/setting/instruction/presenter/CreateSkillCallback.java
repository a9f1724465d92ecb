/*
 * Callbacks a skill-creation screen receives for teach-save results, add-request results and
 * action bar icon updates; the success callbacks carry a result code and an Intent.
 */
package com.huawei.vassistant.voiceui.setting.instruction.presenter;

import android.content.Intent;

import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;

public interface CreateSkillCallback {
    void onClickTeachSaveFailCallback();

    void onClickTeachSaveSuccessCallback(int code, Intent intent);

    void onSendAddRequestFail(int code);

    void onSendAddSuccess(int code, Intent intent, boolean flag);

    void setActionBarIcon(MySkillBean mySkillBean, String icon);
}
