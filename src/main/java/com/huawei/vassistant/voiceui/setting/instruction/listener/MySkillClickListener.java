/*
 * Callbacks for a click on a skill row and on its more button, each given the row position and the
 * skill bean.
 */
package com.huawei.vassistant.voiceui.setting.instruction.listener;

import android.view.View;

import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;

public interface MySkillClickListener {
    void onItemClickMySkill(int position, MySkillBean mySkillBean);

    void onItemMoreClick(View view, int position, MySkillBean mySkillBean);
}
