/*
 * Screen where the user types or picks a voice command for a device's voice-assistant capability
 * and hands it back to the caller. onCreateImpl reads the launching extras and, if a DialogParams
 * JSON parses, treats the screen as editing an existing scene step; initView then wires the title
 * bar, the 40-character input and the suggestion tags, and requests suggestions with an inquiry.
 * Tapping the right title button writes the text either into the dialog's actions or into the
 * action JSON from actionEventConditionSelect, sets result code 3002 with the rewritten JSON, and
 * closes.
 */
package com.huawei.hiscenario.create.basecapability.callhivoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.string.TextLengthFilter;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.YiVoiceBean;
import com.huawei.hiscenario.create.view.TagTextLayout;
import com.huawei.hiscenario.HiVoiceSkillTextWatcher;
import com.huawei.hiscenario.HiVoiceSkillLengthListener;
import com.huawei.hiscenario.HiVoiceSkillInquiryCallback;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * 设备语音技能命令配置页面
 *
 */
public class DeviceHiVoiceActivity extends AutoResizeToolbarActivity {
    public static final int DEFAULT_VALUE = 0;

    public HwEditText skillEdit;

    public HwTextView errorTips;

    public HwTextView tryButton;

    public TagTextLayout tagLayout;

    public ImageButton rightButton;

    /**
     * Raw action JSON from the actionEventConditionSelect extra; used only when dialogParams is
     * null.
     */
    public String actionEventCondition;

    public String devId;

    public String capabilityId;

    /**
     * Non-null only when the DialogParams extra parsed; its presence selects the edit path on
     * confirm.
     */
    public DialogParams dialogParams;

    /**
     * Parses a YiVoiceBean response, posts its voice info list to the tag layout on the UI thread
     * and reveals the try button; on a parse failure it only logs and leaves both unchanged.
     */
    public final void doSuccess(String result) {
        try {
            List<YiVoiceBean.VoiceInfo> data = GsonUtils.fromJson(result,
                    YiVoiceBean.class).getData();
            runOnUiThread(() -> tagLayout.setTags(data));
            tryButton.setVisibility(View.VISIBLE);
        } catch (GsonUtilException e) {
            FastLogger.error("Voice Skill Gson failure");
        }
    }

    /**
     * 初始化View
     *
     */
    public final void initView() {
        mTitleView.setTitle(R.string.hiscenario_device_voice_skill_title);
        rightButton = mTitleView.getRightImageButton();
        // The confirm button starts disabled and dimmed to 38 percent opacity.
        rightButton.setEnabled(false);
        rightButton.setAlpha(0.38F);
        mTitleView.getLeftImageButton().setOnClickListener(this::onDoneClick);
        tagLayout = findViewById(R.id.tag_layout);
        skillEdit = findViewById(R.id.edit_skill);
        errorTips = findViewById(R.id.tv_error_tips);
        tryButton = findViewById(R.id.htv_skill_try);
        TextView textView = findViewById(R.id.voice_edit_title);
        textView.setText(ScenarioCommonUtil.hiVoiceTextIns(getString(R.string.hiscenario_voice_skill_todo)));
        // Input is capped at 40 characters by TextLengthFilter, which reports to
        // HiVoiceSkillLengthListener.
        skillEdit.setFilters(new InputFilter[] { new TextLengthFilter(40,
                new HiVoiceSkillLengthListener(this)) });
        skillEdit.addTextChangedListener(new HiVoiceSkillTextWatcher(this));
        // Empty text does nothing; otherwise the edit path wins over the create path, and the
        // screen closes even if neither path ran, in which case no result is set here.
        rightButton.setOnClickListener(v -> {
            String textContent = skillEdit.getText().toString();
            if (TextUtils.isEmpty(textContent)) {
                return;
            }
            if (dialogParams != null) {
                sceneDetailSettingSkill(textContent);
            } else if (!TextUtils.isEmpty(actionEventCondition) && !TextUtils.isEmpty(textContent)) {
                manualCreateSettingSkill(textContent);
            }
            finish();
        });

        tagLayout.setButtonListener((tagName, position) -> {
            if (TextUtils.isEmpty(tagName)) {
                return;
            }
            skillEdit.setText(tagName);
            try {
                // The cursor goes to the end of the inserted tag text; if that index is rejected
                // it falls back to the start.
                skillEdit.setSelection(tagName.length());
            } catch (IndexOutOfBoundsException e) {
                FastLogger.warn("cannot set editSkill.");
                skillEdit.setSelection(0);
            }
        });

        // 以下为拉tag标签
        InquiryReq yiVoiceSkillRequest = InquiryReq.builder()
                .intent("voicebox-command-info")
                .build();
        // Asynchronous request for the voicebox-command-info suggestion list, handled by
        // HiVoiceSkillInquiryCallback.
        NetworkService.proxy().inquiry(yiVoiceSkillRequest).enqueue(new HiVoiceSkillInquiryCallback(this));
    }

    /**
     * Edit path: puts the typed command into every commandParams.cmd of the dialog's inputs,
     * stores the inputs back on the first action and returns them inside a GenericParams JSON
     * together with the bubble name, position and index.
     */
    private void sceneDetailSettingSkill(String textContent) {
        List<JsonObject> actions = dialogParams.getInput();
        // 若action为空
        if (CollectionUtils.isEmpty(actions)) {
            // With no top-level input, the first action's input list is used instead, so the
            // dialog must then hold at least one action.
            actions = dialogParams.getActions().get(0).getInput();
        }
        try {
            for (JsonObject action : actions) {
                if (action.has("commandParams")) {
                    JsonObject commandParams = GsonUtils.getJsonObject(action, "commandParams");
                    // Only existing cmd keys are overwritten; a commandParams without cmd is left
                    // as is.
                    if (commandParams.has("cmd")) {
                        commandParams.addProperty("cmd", textContent);
                    }
                }
            }
            List<ScenarioAction> actionsFromDialog = dialogParams.getActions();
            // The first action receives the edited list, so edits from either source end up on it.
            actionsFromDialog.get(0).setInput(actions);
            GenericParams genericParams = new GenericParams();
            genericParams.setBubbleId(dialogParams.getBubbleBean().getBubbleName());
            genericParams.setShowVal(textContent);
            genericParams.setActions(actionsFromDialog);
            genericParams.setInput(actions);
            genericParams.setPosition(dialogParams.getPosition());
            genericParams.setIndex(dialogParams.getIndex());
            Intent intent = new Intent();
            intent.putExtra("GenericParams", GsonUtils.toJson(genericParams));
            intent.putExtra("content", textContent);
            setResult(3002, intent);
        } catch (GsonUtilException e) {
            FastLogger.error("gson error");
        }
    }

    /**
     * Create path: parses actionEventCondition, retargets each input's targetEntity to devId under
     * both destDeviceId and destDeviceId~, sets each commandParams.cmd to the typed text and
     * rewrites the module title. For example, an input whose commandParams holds cmd gets cmd
     * replaced by the text, and the title becomes the formatted prompt followed by the cmd
     * placeholder template.
     */
    private void manualCreateSettingSkill(String textContent) {
        try {
            JsonObject module = GsonUtils.fromJson(actionEventCondition, JsonObject.class);
            JsonArray input = GsonUtils.getJsonArray(module, "input");
            // With an empty input array nothing is rewritten and no result is set.
            if (input.size() != 0) {
                for (int i = 0; i < input.size(); i++) {
                    JsonObject eachInputJson = GsonUtils.getJsonObject(input, i);
                    if (eachInputJson.has("targetEntity")) {
                        JsonObject targetEntityJson = GsonUtils.getJsonObject(eachInputJson, "targetEntity");
                        targetEntityJson.addProperty("destDeviceId", devId);
                        targetEntityJson.addProperty("destDeviceId~", devId);
                    }
                    if (eachInputJson.has("commandParams")) {
                        JsonObject commandParamsJson = GsonUtils.getJsonObject(eachInputJson, "commandParams");
                        if (commandParamsJson.has("cmd")) {
                            commandParamsJson.addProperty("cmd", textContent);
                            String text = String.format(getString(R.string.hiscenario_voice_skill_do),
                                    getResources().getString(R.string.hiscenario_voice_executer_huawei));
                            // Every input that has cmd sets the title again, but each write uses
                            // the same value.
                            module.addProperty("title",
                                    text + "${actions[*].input.commandParams.cmd:ui.huawei.device.callHiVoice=}");
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("module", GsonUtils.toJson(module));
                intent.putExtra("content", textContent);
                intent.putExtra("capabilityId", capabilityId);
                // Returns the rewritten module, the raw text and the passed-through capabilityId.
                setResult(3002, intent);
            }
        } catch (GsonUtilException e) {
            FastLogger.error("Gson error");
        }
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_device_voice_skill);
        int color = ContextCompat.getColor(this, R.color.hiscenario_color_sub_background);
        ScreenUtils.getInstance().setNavAndStatusBarColor(color, this);
        SafeIntent intent = new SafeIntent(getIntent());
        actionEventCondition = intent.getStringExtra("actionEventConditionSelect");
        devId = intent.getStringExtra("devId");
        intent.getStringExtra("devName");
        intent.getStringExtra("devType");
        intent.getStringExtra("proId");
        intent.getStringExtra("titleName");
        capabilityId = intent.getStringExtra("capabilityId");
        String dialogParamsString = intent.getStringExtra("DialogParams");
        // A parse failure leaves dialogParams null, so the screen falls back to the create path.
        try { // 编辑
            dialogParams = GsonUtils.fromJson(dialogParamsString, DialogParams.class);
        } catch (GsonUtilException e) {
            FastLogger.error("device hiVoice dialogParams gson error");
        }
        initView();
    }
}
