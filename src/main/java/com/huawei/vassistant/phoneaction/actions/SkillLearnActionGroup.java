/*
 * Handles the dialog actions for learning and running skills. displayDialog shows a read-only
 * edit-text confirmation card with the first clickable's skill name, and processSkillConfirmCard
 * handles a tap on that card: it sends the name for recognition, runs the learned skill, or starts
 * learning again. The two calls share currentType, so the card handler sees the orchestration flag
 * left by the latest displayDialog. executeChoreographySkill copies task status, vision mode and
 * reference-QA mode into cache and session state and posts the matching UI messages.
 * processContentClick performs a content click and replies with its outcome over the message bus.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.contentsensor.ContentSensorUtil;
import com.huawei.vassistant.contentsensor.action.IntentionExecutorCallbackUtil;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.SkillLearnConfirmCard;
import com.huawei.vassistant.phoneaction.payload.skilllearn.ClickableTextParam;
import com.huawei.vassistant.phoneaction.payload.skilllearn.ClickableTextPayload;
import com.huawei.vassistant.phoneaction.payload.skilllearn.Param;
import com.huawei.vassistant.phoneaction.payload.skilllearn.SkillClickPayload;
import com.huawei.vassistant.phoneaction.payload.skilllearn.SkillTaskState;
import com.huawei.vassistant.phoneaction.skilllearn.SkillLearnExecuteListener;
import com.huawei.vassistant.phoneaction.skilllearn.SkillLearnUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.RefQaModeBean;
import com.huawei.vassistant.phonebase.report.SkillReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SkillLearnActionGroup extends PhoneBaseActionGroup {
    /**
     * The attr mappers in showLearnSkillConfirmCard bind card views to these data keys: textView1
     * shows the KEY_TEXT value, and textView3 and textView4 show the execute and learn-again
     * labels.
     */
    private static final String KEY_TEXT = "text";
    private static final String KEY_LEARN_SKILL_AGAIN = "learnSkillAgain";
    private static final String KEY_EXECUTE_SKILL = "executeSkill";
    private static final String KEY_TEXT_VIEW1 = "textView1";
    private static final String KEY_TEXT_VIEW2 = "textView2";
    private static final String KEY_TEXT_VIEW3 = "textView3";
    private static final String KEY_TEXT_VIEW4 = "textView4";
    private static final String KEY_IS_CAN_EDIT = "isCanEdit";
    private static final String KEY_HIDE_TEXT_VIEW2 = "hideTextView2";
    /**
     * Title id set on the confirmation card; processSkillConfirmCard acts only when the tapped
     * card carries this id, which is also part of that action's name.
     */
    private static final String SKILL_LEARN_CONFIRM_CARD_ID = "skilllearnconfirm";

    private static final String PERMISSION_DIALOG_SHOW = "permissionDialogShow";
    private static final String TAG = "SkillLearnActionGroup";
    private static final String REQUEST_TIME = "lastRequestQaModeTime";

    private static final String TYPE_ORCHESTRATION_SKILL = "exeSkillOrchestration";
    private static final long ONE_DAY_TIME = 24 * 60 * 60 * 1000;

    /**
     * handleOrchestrationSkill sets this only to TYPE_ORCHESTRATION_SKILL; displayDialog resets it
     * before each new card.
     */
    private String currentType;

    /**
     * On an EXE_NEXT_COMMAND message, reports CALLBACK_RESULT with true to the intention executor
     * callback; stop removes it from the ACTION unit.
     */
    private VaEventListener listener = msg -> {
        if (PhoneEvent.findEvent(msg.getEvent().type()) == PhoneEvent.EXE_NEXT_COMMAND) {
            intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT,
                    true);
        }
    };

    /**
     * Inside forEach a lambda return skips to the next element, so null entries and null
     * instructions are skipped. A match sets the flag, but no match leaves the field unchanged.
     */
    private void handleOrchestrationSkill(ArrayList<ClickableTextParam> clickableTextParams) {
        if (clickableTextParams == null || clickableTextParams.isEmpty()) {
            return;
        }
        clickableTextParams.forEach(clickableTextParam -> {
            if (clickableTextParam == null) {
                return;
            }
            if (clickableTextParam.getInstruction() == null) {
                return;
            }
            if (TYPE_ORCHESTRATION_SKILL.equals(clickableTextParam.getInstruction().getType())) {
                currentType = TYPE_ORCHESTRATION_SKILL;
            }
        });
    }

    /**
     * 显示技能学习确认卡片
     *
     * @param payload payload
     * @return int
     */
    @Action(name = "DisplayClickableText", nameSpace = "UserInteraction")
    public int displayDialog(ClickableTextPayload payload) {
        // A null payload or an empty clickable list returns 4 before anything is shown or reported.
        if (payload == null || payload.getClickables() == null || payload.getClickables().isEmpty()) {
            return 4;
        }
        // On a foldable device whose display mode is not 2, no card is shown or reported: the fold
        // error is spoken and displayed, and 2 is returned instead of 0.
        if (PhoneScreenUtil.isFoldableDevice() && PhoneScreenUtil.getDisplayMode() != 2) {
            showFoldError();
            return 2;
        }
        // This reset must run before handleOrchestrationSkill, or a flag from an earlier card
        // would survive a payload that has no orchestration instruction.
        currentType = null;
        handleOrchestrationSkill(payload.getClickables());
        // Only the first clickable's skill name reaches the card; with two clickables, the second
        // name is never shown.
        showLearnSkillConfirmCard(payload.getClickables().get(0).getParams().getSkillName());
        SkillReportUtils.reportSkillTips("1", "4");
        return 0;
    }

    /**
     * 处理技能任务状态
     *
     * @param skillTaskState 技能状态
     * @return 执行结果
     */
    @Action(name = "TaskState", nameSpace = "Command")
    public int executeChoreographySkill(SkillTaskState skillTaskState) {
        VaLog.d(TAG, "set skillStatus={}, RefQaMode={}",
                skillTaskState.getSkillState(), skillTaskState.isRefQaMode());
        // A null or empty state leaves the previously cached "currentStatus" value in place.
        if (!TextUtils.isEmpty(skillTaskState.getSkillState())) {
            MemoryCache.put("currentStatus", skillTaskState.getSkillState());
        }
        // The half screen switches to float only when vision mode is on. setVisionMode then
        // records the flag whether it is true or false.
        if (skillTaskState.isVisionMode() && VoiceSession.isHalfScreenActive()) {
            sendUiControlMessage("HALF_SCREEN_TO_FLOAT");
        }
        VoiceSession.setVisionMode(skillTaskState.isVisionMode());
        // Runs when QA mode is being turned on or is already on. For example, session mode 1 with
        // a payload flag of false sets the mode to 0 and shows the exit card. With session mode 0
        // and a false flag, nothing happens.
        if (VoiceSession.getRefQaMode() == 1 || skillTaskState.isRefQaMode()) {
            handleRefQaMode(skillTaskState);
        }
        return 0;
    }

    private void handleRefQaMode(SkillTaskState skillTaskState) {
        int refQaMode = skillTaskState.isRefQaMode() ? 1 : 0;
        VoiceSession.setRefQaMode(refQaMode);
        refreshQaModeUi(skillTaskState, refQaMode);
    }

    /**
     * The mode bean goes to the app unit when its main activity is on top, otherwise to the voice
     * UI. A file name is attached only when entering the mode and the payload carries ref-QA
     * params.
     */
    private void refreshQaModeUi(SkillTaskState skillTaskState, int isRefQaMode) {
        RefQaModeBean refQaModeBean = new RefQaModeBean(isRefQaMode, true);
        SkillTaskState.RefQaParams refQaParams = skillTaskState.getRefQaParams();
        if (isRefQaMode == 1 && refQaParams != null) {
            refQaModeBean.setFileName(refQaParams.getFileName());
        }
        VaMessageBus.post(DmVaUtils.isXiaoYiMainActivityRunTop() ? PhoneUnitName.XIAO_YI_APP :
                PhoneUnitName.VOICE_UI,
                new VaMessage(PhoneEvent.REF_QA_MODE, refQaModeBean));
        // On exit, the RefQaExit card goes to both the voice UI and the app, whichever unit
        // received the mode message.
        if (isRefQaMode == 0) {
            String name = "RefQaExit";
            DisplayCardPayload refQaExit = DisplayCardBuilder.builder().setTemplateName(name).build();
            List<VaUnitNameInterface> toAll = Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP);
            VaBus.postToAll(toAll, new VaMessage(VaEvent.CARD_DISPLAY, refQaExit));
        }
    }

    /**
     * 执行内容点击并回传结果
     *
     * @param payLoad payLoad
     * @return int
     */
    @Action(name = "ContentClick", nameSpace = "HiAssistant")
    public int processContentClick(SkillClickPayload payLoad) {
        // Before the click, a permissionDialogShow perform value makes the assistant speak a
        // prompt string.
        if (PERMISSION_DIALOG_SHOW.equals(payLoad.getPerform())) {
            sendTextToSpeak(AppConfig.getAppContext().getString(R.string.ai_report_help_me_operate));
        }
        // The callback packs the click's code, index and message, plus the original cmd and
        // perform, into a SIMULATION_LEARN_SKILL reply to the voice UI. The action returns 0
        // whatever the click outcome.
        ContentSensorUtil.performContentClick(new String[]{payLoad.getCmd()},
            (code, index, message) -> {
                Bundle bundle = new Bundle();
                bundle.putInt("code", code);
                bundle.putInt("index", index);
                bundle.putString("msg", message);
                bundle.putString("cmd", payLoad.getCmd());
                bundle.putString("perform", payLoad.getPerform());
                VaMessageBus.replyTo(PhoneUnitName.VOICE_UI,
                        PhoneEvent.SIMULATION_LEARN_SKILL, bundle);
            });
        return 0;
    }

    @Override
    public void setSharedDataInDialog(Map<String, Object> dialogData) {
        // The parent stores the dialog data first. The callback utility is then initialised with
        // the same map, and clear releases it.
        super.setSharedDataInDialog(dialogData);
        IntentionExecutorCallbackUtil.init(intentionExecutorCallBack, dialogData);
    }

    /**
     * textView2 is mapped to an empty key and hidden, and the text cannot be edited.
     * processSkillConfirmCard matches the click result against the same two label strings added
     * here.
     */
    private void showLearnSkillConfirmCard(String text) {
        Context context = VassistantConfig.getContext();
        DisplayCardBuilder builder = DisplayCardBuilder.builder().setTemplateName("EditTextCard");
        String title = context.getString(R.string.manual_hw_assistant_title_cn);
        DisplayCardPayload receiverAnswerCard = builder
                .setCardTitle(title)
                .setCardTitleId(SKILL_LEARN_CONFIRM_CARD_ID)
                .setCardTitleImg(PropertyUtil.isHonorBrand() ? "icon_voice_circle_honor" :
                        "icon_voice_circle")
                .addAttrMapper(KEY_TEXT_VIEW1, KEY_TEXT)
                .addAttrMapper(KEY_TEXT_VIEW2, "")
                .addAttrMapper(KEY_TEXT_VIEW3, KEY_EXECUTE_SKILL)
                .addAttrMapper(KEY_TEXT_VIEW4, KEY_LEARN_SKILL_AGAIN)
                .addDataMapper(KEY_TEXT, text)
                .addDataMapper(KEY_LEARN_SKILL_AGAIN, context.getString(R.string.learn_skill_again))
                .addDataMapper(KEY_EXECUTE_SKILL, context.getString(R.string.execute_learn_skill))
                .addDataMapper(KEY_IS_CAN_EDIT, "false")
                .addDataMapper(KEY_HIDE_TEXT_VIEW2, "true")
                .build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, receiverAnswerCard);
    }

    /**
     * 处理技能学习确认卡片的点击事件
     *
     * @param payLoad payLoad
     * @return int
     */
    @Action(name = "EditTextCard_skilllearnconfirm", nameSpace = "UiOperator")
    public int processSkillConfirmCard(SkillLearnConfirmCard payLoad) {
        // A card with any other title id does nothing and still returns 2.
        if (TextUtils.equals(payLoad.getTitleId(), SKILL_LEARN_CONFIRM_CARD_ID)) {
            String operate = payLoad.getClickResult();
            VaLog.info(TAG, "select {}", operate);
            Context context = VassistantConfig.getContext();

            String skillName = payLoad.getContent();
            // The fold check runs before any branch, so in that mode neither button has any
            // effect.
            if (PhoneScreenUtil.isFoldableDevice() && PhoneScreenUtil.getDisplayMode() != 2) {
                showFoldError();
                return 2;
            }
            // Matching uses the localized label text, so both sides must read the same string
            // resources.
            if (TextUtils.equals(operate, context.getString(R.string.execute_learn_skill))) {
                Param skillInfo = new Param();
                skillInfo.setSkillId("skilId");
                skillInfo.setSkillName(skillName);

                // When the last card carried an orchestration instruction and the name is not
                // empty, the name is sent for recognition instead of being executed. Otherwise
                // executeLearnedSkill runs with a listener bound to this group.
                if (TYPE_ORCHESTRATION_SKILL.equals(currentType)
                        && !TextUtils.isEmpty(skillInfo.getSkillName())) {
                    sendTextToRecognize(skillInfo.getSkillName());
                    return 2;
                }

                VaLog.info(TAG, "execute has learned skill recognizing: {}", AppManager.SDK.isRecognizing());
                SkillLearnUtil.executeLearnedSkill(skillInfo, new SkillLearnExecuteListener(this));
            } else if (TextUtils.equals(operate, context.getString(R.string.learn_skill_again))) {
                // The learn-again branch starts skill learning with the shown name as the command
                // and isFromSkillGroup set to false.
                Intent intent = new Intent();
                intent.putExtra("command", skillName);
                intent.putExtra("isFromSkillGroup", false);
                sendControlMessage("START_SKILL_LEARN", intent);
            } else {
                VaLog.info(TAG, "select is error");
            }
        }
        // Every path of this action returns 2.
        return 2;
    }

    /**
     * Any current speech is cancelled before the not-unfolded prompt is spoken. A new session is
     * then started, and the same text is shown as robot content.
     */
    private void showFoldError() {
        VaLog.d(TAG, "learnSkill MAIN_SCREEN_SHOW");
        AppManager.SDK.cancelSpeak();
        String displayerMainScreen = VassistantConfig.getContext()
                .getString(R.string.not_execute_unfolded_screen);
        sendTextToSpeak(displayerMainScreen);
        sendControlMessage("NEWSESSION", new Intent());
        sendRobotContentToUi(displayerMainScreen);
    }

    @Override
    public void stop() {
        super.stop();
        VaMessageBus.unregisterListener(VaUnitName.ACTION, listener);
    }

    @Override
    public void clear() {
        super.clear();
        // Releases the callback utility that setSharedDataInDialog initialised.
        IntentionExecutorCallbackUtil.clear();
    }
}
