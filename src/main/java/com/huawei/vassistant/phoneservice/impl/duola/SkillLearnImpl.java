/*
 * Bridges skill-learning requests to the VOICE_UI unit over the message bus. saveSkill registers a
 * listener, stores the skill name and callback, and posts SAVE_SKILL_LEARN. When VOICE_UI later
 * emits SKILL_LEARN_RECORDED, onEvent reports success or failure through notifyLearnResult and
 * removes the listener. deleteSkill, modifySkill and querySkill instead use ask calls whose
 * returned payload is the answer, falling back to false or to an empty SkillNameToDuola.
 * startSkillLearnUi only posts an event to open the learning view.
 */
package com.huawei.vassistant.phoneservice.impl.duola;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.duola.LearnSimulationCallback;
import com.huawei.vassistant.service.api.duola.SkillLearnService;
import com.huawei.ziri.params.SkillNameToDuola;

import java.util.List;

/**
 * implement the skill learn
 *
*/
@Router(target = SkillLearnService.class)
public class SkillLearnImpl implements SkillLearnService {
    /**
     * Name from the most recent saveSkill call; onEvent reports against this field, not against a
     * name carried by the event.
     */
    public String skillName;
    /**
     * Keeps the last non-null callback; a later saveSkill with null leaves the earlier one in
     * place.
     */
    public LearnSimulationCallback callback;
    /**
     * Holding one method-reference instance lets unregisterListener match the exact object that
     * registerListener received; a fresh this::onEvent would be a different object.
     */
    public VaEventListener eventListener = this::onEvent;

    public final void onEvent(VaMessage message) {
        VaEventInterface event = message.getEvent();
        // A missing payload falls back to false and is reported as a failure.
        boolean isRecordSuccess = message.getPayloadOrDefault(Boolean.class, false);
        // Other events on VOICE_UI are ignored, and the listener stays registered until the
        // recorded event arrives.
        if (event == PhoneEvent.SKILL_LEARN_RECORDED) {
            VaLog.debug("SkillLearnImpl", "SKILL_LEARN_RECORDED");
            notifyLearnResult(skillName, isRecordSuccess);
            unregisterEventListener();
        }
    }

    public final void notifyLearnResult(String skillName, boolean isSuccess) {
        VaLog.debug("SkillLearnImpl", "onLearnSimulationcallBack");
        // Local copy, so the null check and the call use the same callback even if saveSkill
        // replaces it meanwhile.
        LearnSimulationCallback currentCallback = callback;
        if (currentCallback != null) {
            if (isSuccess) {
                currentCallback.onSuccess(skillName);
            } else {
                currentCallback.onFail(skillName);
            }
        }
    }

    public final void registerEventListener() {
        VaLog.debug("SkillLearnImpl", "registerEventListener");
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI,
                eventListener);
    }

    public final void unregisterEventListener() {
        VaLog.debug("SkillLearnImpl", "unRegisterEventListener");
        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI,
                eventListener);
    }

    @Override
    public void saveSkill(String skillName, LearnSimulationCallback learnSimulationCallback) {
        VaLog.debug("SkillLearnImpl", "saveSkill:{}", skillName);
        // Registering before the post means a reply to this post finds the listener already in
        // place.
        registerEventListener();
        if (learnSimulationCallback != null) {
            VaLog.debug("SkillLearnImpl", "learnSimulationCallback");
            this.callback = learnSimulationCallback;
        }
        this.skillName = skillName;
        Intent intent = new Intent();
        intent.putExtra("skillName", skillName);
        VaMessageBus.post(PhoneUnitName.VOICE_UI,
                new VaMessage(PhoneEvent.SAVE_SKILL_LEARN, intent));
    }

    @Override
    public boolean deleteSkill(String skillName) {
        VaLog.debug("SkillLearnImpl", "deleteSkill:{}", skillName);
        Intent intent = new Intent();
        intent.putExtra("skillName", skillName);
        // The answer's Boolean payload is the result; with no Boolean payload the method returns
        // false.
        VaMessage ans = VaMessageBus.ask(PhoneUnitName.VOICE_UI,
                new VaMessage(PhoneEvent.DELETE_SKILL_LEARN, intent));
        return ans.getPayloadOrDefault(Boolean.class, false);
    }

    @Override
    public boolean modifySkill(String originalSkillName, String currentSkillName) {
        VaLog.debug("SkillLearnImpl", "originalSkillName:{},currentSkillName:{}",
                originalSkillName, currentSkillName);
        Intent intent = new Intent();
        intent.putExtra("originalSkillName", originalSkillName);
        intent.putExtra("currentSkillName", currentSkillName);
        VaMessage ans = VaMessageBus.ask(PhoneUnitName.VOICE_UI,
                new VaMessage(PhoneEvent.MODIFY_SKILL_LEARN, intent));
        return ans.getPayloadOrDefault(Boolean.class, false);
    }

    @Override
    public List<String> querySkill() {
        VaLog.debug("SkillLearnImpl", "querySkill");
        VaMessage ans = VaMessageBus.askEvent(PhoneUnitName.VOICE_UI,
                PhoneEvent.QUERY_SKILL_LEARN);
        // A reply without a SkillNameToDuola payload falls back to a new instance, so
        // getSkillNames is still called on an object.
        return ans.getPayloadOrDefault(SkillNameToDuola.class,
                new SkillNameToDuola()).getSkillNames();
    }

    @Override
    public void startSkillLearnUi() {
        VaLog.debug("SkillLearnImpl", "startSkillLearnUi");
        // Fire-and-forget: no reply is awaited.
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI,
                PhoneEvent.JUMP_SKILL_LEARN_VIEW);
    }
}
