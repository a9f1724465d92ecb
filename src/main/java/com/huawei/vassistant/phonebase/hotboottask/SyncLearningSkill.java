/*
 * Asks the voice UI to sync the learning skill when privacy is agreed, no skill id is stored and
 * the network is up. The request is a message posted on the bus, not work done here.
 */
package com.huawei.vassistant.phonebase.hotboottask;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

public class SyncLearningSkill implements Runnable {

    public final void syncLearningSkill() {
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.d("SyncLearningSkill", "privacy not agreed");
            return;
        }
        SharedPreferences sp = AppConfig.getAppContext()
            .getSharedPreferences("skillLearningId", Context.MODE_PRIVATE);
        // An absent key reads as empty, the same as a stored empty id.
        String skillId = sp.getString("skill_learn_id", "");
        // Logs only whether the id is empty, never the id itself.
        VaLog.d("SyncLearningSkill", "start sync: {}", TextUtils.isEmpty(skillId));
        if (TextUtils.isEmpty(skillId)) {
            // Without a network the request is skipped. A later run checks again, since nothing is
            // recorded here.
            if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
                return;
            }
            VaMessageBus.post(PhoneUnitName.VOICE_UI,
                new VaMessage(PhoneEvent.SYNC_LEARNING_SKILL));
        }
    }

    @Override
    public void run() {
        syncLearningSkill();
    }
}
