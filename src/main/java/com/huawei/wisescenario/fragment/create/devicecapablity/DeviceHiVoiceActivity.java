/*
 * Lets the user enter a voice skill command for a device and returns it as a follow-up action.
 * onCreateImpl reads device details, the selected action JSON and optional DialogParams from the
 * intent. initViews sets up a 40-character limit, per-keystroke validation that enables or
 * disables the confirm button, tag suggestions fetched through a "voicebox-command-info" inquiry,
 * and the confirm handler. submitSkill has two paths, both returning result code 3002. With
 * DialogParams, it rewrites "cmd" in the dialog inputs and returns a GenericParams. Without them,
 * it rewrites the action JSON's device target, command and title and returns it under "module".
 */
package com.huawei.wisescenario.fragment.create.devicecapablity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.LengthLimitFilter;
import com.huawei.hiscenario.VoiceInfoCallback;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.ui.view.TagTextLayout;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.bean.YiVoiceBean;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;

import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 后续动作：智能语音技能设置页面
 *
 */
public class DeviceHiVoiceActivity extends AutoResizeToolbarActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(DeviceHiVoiceActivity.class);

    public HwEditText editSkill;
    public HwTextView errorTips;
    public HwTextView skillTryView;
    public TagTextLayout tagLayout;
    public ImageButton rightButton;
    /**
     * The device fields from the intent are used only on the module path of submitSkill, for the
     * target entity and the title placeholders.
     */
    public String devId;
    public String devType;
    public String devName;
    public String proId;
    /**
     * Raw action JSON; if it is empty and there are no DialogParams, confirming just closes the
     * screen.
     */
    public String actionEventCondition;
    /**
     * Null after a parse failure, which sends submitSkill down the module path.
     */
    public DialogParams dialogParams;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_device_voice_skill);
        SafeIntent intent = new SafeIntent(getIntent());
        actionEventCondition = intent.getStringExtra("actionEventConditionSelect");
        devId = intent.getStringExtra("devId");
        devName = intent.getStringExtra("devName");
        devType = intent.getStringExtra("devType");
        proId = intent.getStringExtra("proId");
        intent.getStringExtra("titleName");
        String dialogParamsJson = intent.getStringExtra("DialogParams");
        try {
            // A parse failure is only logged; the screen still builds its views.
            dialogParams = GsonUtils.fromJson(dialogParamsJson, DialogParams.class);
        } catch (JsonParseException2 e2) {
            LOGGER.error("device hiVoice dialogParams gson error");
        }

        initViews();
    }

    public final void initViews() {
        titleView.setTitle(R.string.hiscenario_device_voice_skill_title);
        rightButton = titleView.getRightImageButton();
        // Confirm starts disabled and dimmed to 0.38 alpha until valid text is entered; the text
        // watcher toggles between this state and full alpha.
        rightButton.setEnabled(false);
        rightButton.setAlpha(0.38f);
        titleView.getLeftImageButton().setOnClickListener(this::onCancelClicked);
        tagLayout = (TagTextLayout) findViewById(R.id.tag_layout);
        editSkill = (HwEditText) findViewById(R.id.edit_skill);
        errorTips = (HwTextView) findViewById(R.id.tv_error_tips);
        skillTryView = (HwTextView) findViewById(R.id.htv_skill_try);
        TextView voiceEditTitle = findViewById(R.id.voice_edit_title);
        String voiceEditTitleText = getString(R.string.hiscenario_voice_skill_todo);
        String voiceEditText = AccountUtils.formatText(voiceEditTitleText);
        voiceEditTitle.setText(voiceEditText);
        //设置最大输入字符为40个字符
        editSkill.setFilters(new InputFilter[] {new LengthLimitFilter(40, new LengthLimitFilter.LengthFilterListener() {
            @Override
            public void onOverLimit() {
                // Going over the limit shows the length error for the 1 to 40 range with the error
                // background; onNormal hides the error and restores the normal background.
                errorTips.setVisibility(View.VISIBLE);
                errorTips.setText(getResources().
                        getString(R.string.hiscenario_scene_name_input, 1, 40));
                editSkill.setBackground(getResources().getDrawable(R.drawable.hiscenario_bg_yi_skill_edit_err));
            }
            @Override
            public void onNormal() {
                errorTips.setVisibility(View.GONE);
                editSkill.setBackground(getResources().getDrawable(R.drawable.hiscenario_bg_yi_skill_edit));
            }
        })});
        editSkill.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable itemSkill) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Each change maps to one of three states. Empty text hides the error and disables
                // confirm. Invalid characters show the character-rule error and disable confirm.
                // Otherwise the error is hidden and confirm is enabled at full alpha.
                if (TextUtils.isEmpty(arg0)) {
                    errorTips.setVisibility(View.GONE);
                    editSkill.setBackground(getResources().getDrawable(R.drawable.hiscenario_bg_yi_skill_edit));
                    rightButton.setEnabled(false);
                    rightButton.setAlpha(0.38f);
                } else if (isInvalidSkill(arg0.toString())) {
                    errorTips.setVisibility(View.VISIBLE);
                    editSkill.setBackground(getResources().getDrawable(R.drawable.hiscenario_bg_yi_skill_edit_err));
                    errorTips.setText(getResources().
                            getString(R.string.hiscenario_can_input_nums_and_characters));
                    rightButton.setEnabled(false);
                    rightButton.setAlpha(0.38f);
                } else {
                    errorTips.setVisibility(View.GONE);
                    editSkill.setBackground(getResources().getDrawable(R.drawable.hiscenario_bg_yi_skill_edit));
                    rightButton.setEnabled(true);
                    rightButton.setAlpha(1.0f);
                }
            }
        });

        rightButton.setOnClickListener(this::submitSkill);

        // Tapping a suggested tag copies it into the edit box, and setText runs the text watcher,
        // so the tag is validated like typed input.
        tagLayout.setButtonListener(this::applyTag);

        // 获取智能语音能力接口数据
        InquiryReq req = InquiryReq.builder().intent("voicebox-command-info").build();
        // The answer arrives asynchronously through a VoiceInfoCallback that holds this activity.
        NetworkService.proxy().inquiry(req).enqueue(new VoiceInfoCallback(this));
    }

    private void onCancelClicked(View v) {
        finish();
    }

    /**
     * Static bridge to isInvalidSkill for code that holds only an activity reference.
     */
    public static boolean isSkillInvalid(DeviceHiVoiceActivity activity, String skill) {
        return activity.isInvalidSkill(skill);
    }

    public static void handleSkillData(DeviceHiVoiceActivity activity, String skillData) {
        activity.loadSkillTags(skillData);
    }

    /**
     * <br>功能简述：检查智能语音技能修改框中内容是否合法
     * <br>功能详细描述：<br>使用正则表达式判断文字合法性
     * <br>输入：skill String
     * <br>返回：布尔值，true是不合法，反之合法
     */
    public final boolean isInvalidSkill(String skill) {
        // Empty text counts as valid here; the watcher and submitSkill handle empty input on their
        // own.
        if (TextUtils.isEmpty(skill)) {
            return false;
        }
        // Valid text is made up solely of digits, CJK ideographs in U+4E00..U+9FA5, and '%'; for
        // example, "开灯50%" passes, while "abc" or any text with a space fails.
        Pattern pattern = Pattern.compile("[0-9\\u4e00-\\u9fa5%]+");
        return !pattern.matches(pattern.pattern(), skill);
    }

    public final void loadSkillTags(String skillData) {
        try {
            YiVoiceBean bean = GsonUtils.fromJson(skillData, YiVoiceBean.class);
            List<String> data = bean.getData();
            // runOnUiThread applies the tags on the main thread even when this runs from the
            // network callback.
            runOnUiThread(() -> showTags(data));
            skillTryView.setVisibility(View.VISIBLE);
        } catch (JsonParseException2 e2) {
            LOGGER.error("Voice Skill Gson failure");
        }
    }

    private void showTags(List<String> tags) {
        tagLayout.setTags(tags);
    }

    private void applyTag(String tag, int index) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        editSkill.setText(tag);
        try {
            // The cursor moves to the end of the tag; if the input filter shortened the text, the
            // tag length can exceed it and setSelection throws, so the cursor falls back to 0.
            editSkill.setSelection(tag.length());
        } catch (IndexOutOfBoundsException e) {
            LOGGER.warn("cannot set editSkill.");
            editSkill.setSelection(0);
        }
    }

    private void submitSkill(View v) {
        String newSkill = editSkill.getText().toString();
        // Empty input returns with no result and leaves the screen open.
        if (TextUtils.isEmpty(newSkill)) {
            return;
        }
        if (dialogParams != null) {
            String bubbleName = dialogParams.getBubbleBean().getBubbleName();
            String showName = null;
            if (!TextUtils.isEmpty(newSkill)) {
                showName = newSkill;
                try {
                    List<JsonObject> input = dialogParams.getInput();
                    // Each input holding commandParams.cmd has its cmd replaced with the new
                    // skill, in place in the list that is returned.
                    for (JsonObject itemInput : input) {
                        if (itemInput.has("commandParams")) {
                            JsonObject jsonObject = GsonUtils.getJsonObject(itemInput, "commandParams");
                            if (jsonObject.has("cmd")) {
                                jsonObject.addProperty("cmd", newSkill);
                            }
                        }
                    }
                    GenericParams genericParams = new GenericParams();
                    genericParams.setBubbleId(bubbleName);
                    genericParams.setShowVal(showName);
                    genericParams.setInput(input);
                    genericParams.setPosition(dialogParams.getPosition());
                    genericParams.setIndex(dialogParams.getIndex());
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("GenericParams", GsonUtils.toJson(genericParams));
                    // The "GenericParams" extra carries the bubble name as its id, the skill as
                    // display text, the edited inputs, and the dialog's position and index.
                    setResult(3002, resultIntent);
                } catch (JsonParseException2 e2) {
                    LOGGER.error("gson error");
                }
            }
        } else {
            // With neither DialogParams nor action JSON there is nothing to edit, so the screen
            // closes with no result.
            if (TextUtils.isEmpty(actionEventCondition)) {
                finish();
                return;
            }
            if (!TextUtils.isEmpty(newSkill)) {
                try {
                    JsonObject actionEventObj = GsonUtils.fromJson(actionEventCondition, JsonObject.class);
                    JsonArray input = GsonUtils.getJsonArray(actionEventObj, "input");
                    // An empty input array produces no result, though the screen still closes
                    // below.
                    if (input.size() != 0) {
                        for (int i = 0; i < input.size(); i++) {
                            JsonObject destObj = GsonUtils.getJsonObject(input, i);
                            if (destObj.has("targetEntity")) {
                                JsonObject destDeviceId = GsonUtils.getJsonObject(destObj, "targetEntity");
                                String cloudDevId = devId;
                                // The device id is written to both destDeviceId and its "~" twin.
                                destDeviceId.addProperty("destDeviceId", cloudDevId);
                                destDeviceId.addProperty("destDeviceId" + "~", cloudDevId);
                            }
                            if (destObj.has("commandParams")) {
                                JsonObject commandParams = GsonUtils.getJsonObject(destObj, "commandParams");
                                if (commandParams.has("cmd")) {
                                    commandParams.addProperty("cmd", newSkill);
                                    // 具体指令文本
                                    String deviceNameValue = "${targetEntity.destDeviceId:"
                                            + "ui.huawei.selectIoTDeviceList" + ":"
                                            + "devTypes(" + devType + ")" + "&" + "prodIds(" + proId + ")" + "=" + devName
                                            + "}";
                                    String deviceCmd = "${commandParams.cmd:" + "ui.huawei.device.callHiVoice"
                                            + "=" + newSkill + "}";
                                    // 智能语音控件标题
                                    String shandle = getString(R.string.hiscenario_voice_skill_do);
                                    String handle = AccountUtils.formatText(shandle);
                                    String allCommand = deviceNameValue + handle + deviceCmd;
                                    actionEventObj.addProperty("title", allCommand);
                                }
                            }
                        }
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("module", GsonUtils.toJson(actionEventObj));
                        setResult(3002, resultIntent);
                    }
                } catch (JsonParseException2 e2) {
                    LOGGER.error("Gson error");
                }
            }
        }
        // Every path that reaches here closes the screen, including after a parse error, in which
        // case no result has been set.
        finish();
    }
}
