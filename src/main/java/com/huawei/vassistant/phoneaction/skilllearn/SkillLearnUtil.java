/*
 * Checks a learned-skill request and runs it through SkillLearnCmdManager, returning the result of
 * execute.
 */
package com.huawei.vassistant.phoneaction.skilllearn;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.payload.skilllearn.Param;

public class SkillLearnUtil {
    public static boolean executeLearnedSkill(Param param, SkillLearnCmdManager.ExecuteCmdListener executeCmdListener) {
        // Only the id is checked here. The skill name, which the manager uses for its provider
        // query, is passed on as given.
        if (param == null || TextUtils.isEmpty(param.getSkillId())) {
            VaLog.error("SkillLearnUtil", "exeLearnedSkill param or skillid is invalid");
            return false;
        }
        SkillLearnCmdManager skillLearnCmdManager = new SkillLearnCmdManager(param.getSkillName(), param.getSkillId(), executeCmdListener);
        return skillLearnCmdManager.execute();
    }
}
