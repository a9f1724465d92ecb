/*
 * Settings screen for the automatic answer played on calls, in one of two modes: a text reply
 * spoken by the assistant, or a recorded audio reply. doNextAfterCreate sets isDefaultAnswer from
 * the launching component alias or the "isDefault" extra. That flag then selects the stored
 * answer, mode, title, footer and report scene used by every later step. Text is edited through an
 * InputDialogManager capped at 50 chars, with this activity as its listener. The try button
 * toggles text-to-speech of the shown reply and animates the text view. The radio buttons switch
 * which panel is enabled and which is masked. onPause stops speech and recording, and onDestroy
 * dismisses the input dialog.
 */
package com.huawei.vassistant.callassistant.setting.answer;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toolbar;

import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.CallAssistantController;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.InputDialogManager;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.platform.ui.common.widget.UserInputTextView;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;

import java.util.Optional;

/**
 * 智能接听应答设置页面
 */
public class CallAssistantAnswerActivity extends SettingBasePrivacyActivity
        implements View.OnClickListener, InputDialogManager.OnTextInputFinishListener,
        UserInputTextView.UserInputAnimatorListener {
    private static final String TAG = "CallAssistantAnswerActivity";
    /**
     * Launching through this alias component forces the non-default answer, whatever the intent
     * extras say.
     */
    public static final String ALIAS_CLASS_NAME =
            CallAssistantAnswerActivity.class.getName() + ".alias";
    public InputDialogManager inputDialogManager;
    public UserInputTextView responseView;
    /**
     * Must be final before setContentView and initViews, since the layout setup and the stored
     * values depend on it.
     */
    public boolean isDefaultAnswer = true;
    /**
     * "1" for the default answer, "3" otherwise; passed as the first argument of every report.
     */
    public String reportScene = "1";

    /**
     * An absent extra counts as true.
     */
    public static Boolean isDefaultFromIntent(Intent intent) {
        return SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "isDefault", true);
    }

    public final void stopRecording() {
        RecordView recordView = findViewById(R.id.recordView);
        if (recordView != null) {
            recordView.handleBack();
        }
    }

    public final void cancelSpeaking() {
        AppManager.SDK.cancelSpeak();
        if (responseView != null) {
            responseView.cancelAnimator();
        }
    }

    /**
     * Returns "" when the view is not yet bound, so reports never see null.
     */
    public final String getResponseText() {
        if (responseView == null) {
            return "";
        } else {
            return String.valueOf(responseView.getText());
        }
    }

    public final void initViews() {
        responseView = findViewById(R.id.response_tv);
        responseView.setAnimatorListener(this);
        responseView.setOnClickListener(this);
        String response = CallAssistantUtil.getXiaoyiAnswer(isDefaultAnswer);
        if (!TextUtils.isEmpty(response)) {
            responseView.setText(response);
        } else {
            responseView.setText(CallAssistantUtil.getXiaoyiAnswer(isDefaultAnswer));
        }
        HwButton editButton = (HwButton) findViewById(R.id.edit_button);
        editButton.setOnClickListener(this);
        HwButton tryButton = (HwButton) findViewById(R.id.try_button);
        tryButton.setOnClickListener(this);
        TextView xiaoyiRbTv = (TextView) findViewById(R.id.xiaoyi_mode_rb_tv);
        xiaoyiRbTv.setText(CallAssistantSettingUtils.getStringWithCurrentName(R.string.autoAnswer_xiaoyi_mode));
        int descriptionResId = R.string.auto_answer_record_description;
        // The footer text depends on which answer is being edited.
        if (isDefaultAnswer) {
            descriptionResId = R.string.default_answer_record_description_new;
        }
        String footerText = CallAssistantSettingUtils.getStringWithSettingTitle(descriptionResId);
        TextView footer = (TextView) findViewById(R.id.footer);
        footer.setText(footerText);
    }

    public final void onNavigateBack(View view) {
        onBackPressed();
        // Reported after back handling, carrying the currently shown reply text.
        CallAssistantReportUtil.reportTypeWord(reportScene, "10", getResponseText());
    }

    public final void setRecordModeSelected(boolean selected) {
        // Record mode selected checks this button, masks the text panel's container and enables
        // the record controls. setXiaoyiModeSelected mirrors this for the other panel.
        RadioButton recordRb = (RadioButton) findViewById(R.id.record_mode_rb);
        recordRb.setChecked(selected);
        recordRb.setOnClickListener(this);
        View tvContainer = findViewById(R.id.tv_container);
        tvContainer.setForeground(selected ? getDrawable(R.drawable.as_answer_mask_bg) : null);
        findViewById(R.id.record_img).setEnabled(selected);
        findViewById(R.id.record_tv).setEnabled(selected);
        findViewById(R.id.record_delete).setEnabled(selected);
    }

    public final void setXiaoyiModeSelected(boolean selected) {
        RadioButton xiaoyiRb = (RadioButton) findViewById(R.id.xiaoyi_mode_rb);
        xiaoyiRb.setChecked(selected);
        xiaoyiRb.setOnClickListener(this);
        View recordView = findViewById(R.id.recordView);
        recordView.setForeground(selected ? getDrawable(R.drawable.as_answer_mask_bg) : null);
        findViewById(R.id.response_tv).setEnabled(selected);
        findViewById(R.id.edit_button).setEnabled(selected);
        findViewById(R.id.try_button).setEnabled(selected);
    }

    /**
     * "record_answer" selects the record panel only, and "xiaoyi_answer" the text panel only; any
     * other value leaves both unselected.
     */
    public final void switchMode(String answerType) {
        VaLog.d(TAG, "SwitchMode {}", answerType);
        setXiaoyiModeSelected(TextUtils.equals(answerType, "xiaoyi_answer"));
        setRecordModeSelected(TextUtils.equals(answerType, "record_answer"));
    }

    @Override
    public void doNextAfterCreate() {
        // Compares the launching component's class name with the alias; a null intent or component
        // gives "", which never matches.
        String className = Optional.ofNullable(getIntent()).map(Intent::getComponent)
            .map(ComponentName::getClassName).orElse("");
        if (TextUtils.equals(ALIAS_CLASS_NAME, className)) {
            isDefaultAnswer = false;
        } else {
            isDefaultAnswer = Optional.ofNullable(getIntent()).map(intent -> isDefaultFromIntent(intent))
                .orElse(true);
        }
        reportScene = isDefaultAnswer
            ? "1" : "3";
        setContentView(R.layout.call_assistant_answer_settings);
        RecordView recordView = findViewById(R.id.recordView);
        recordView.setDefault(isDefaultAnswer);
        initViews();
        switchMode(CallAssistantUtil.getAnswerWordType(isDefaultAnswer));
        // 50 is the maximum reply length enforced by the dialog.
        inputDialogManager = new InputDialogManager(this, this, 50);
        ((Toolbar) toolbar).setNavigationOnClickListener(view -> onNavigateBack(view));
        CallAssistantController.getInstance().registerListener();
        CallAssistantUtil.openSettingIfNotEnabled(this);
    }

    @Override
    public int getTitleId() {
        return isDefaultAnswer ? R.string.call_assistant_default_answer_title : R.string.auto_answer_text;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppManager.SDK.cancelSpeak();
        stopRecording();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (inputDialogManager != null) {
            // Dismissed so the dialog is not left attached to a destroyed activity.
            inputDialogManager.dismissInputDialog();
        }
    }

    @Override
    public void onInputFinished(String text) {
        // Ignores empty text, so an empty reply is never stored.
        if (responseView == null || TextUtils.isEmpty(text)) {
            return;
        }
        responseView.setText(text);
        // Stored under the same default or non-default slot that initViews and onClick read from.
        CallAssistantUtil.setXiaoyiAnswer(isDefaultAnswer, text);
        CallAssistantReportUtil.reportTypeWord(reportScene, "5", getResponseText());
    }

    @Override
    public void onMatchBlackList() {
        CallAssistantReportUtil.reportTypeWord(reportScene, "11", "");
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        CallAssistantReportUtil.reportTypeWord(reportScene, "6", "");
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Tapping either the text or the edit button opens the dialog prefilled with the stored
        // answer rather than the view's text, and stops any speech in progress.
        if (id == R.id.edit_button || id == R.id.response_tv) {
            if (inputDialogManager != null) {
                String title = CallAssistantSettingUtils.getStringWithCurrentName(R.string.autoAnswer_xiaoyi_mode);
                String xiaoyiText = CallAssistantUtil.getXiaoyiAnswer(isDefaultAnswer);
                inputDialogManager.showDialogWithDefault(title, xiaoyiText);
            }
            cancelSpeaking();
            CallAssistantReportUtil.reportTypeWord(reportScene, "3", getResponseText());
        } else if (id == R.id.try_button) {
            if (responseView != null) {
                String answer = responseView.getText().toString();
                Intent intent = new Intent();
                // Voice settings come from stored JSON. If parsing yields null, only audioFormat
                // is sent; otherwise person 0 picks "anthropomorphic" and any other value picks
                // "interaction-oral".
                AgentTtsSoundInfo agentTtsSoundInfo = GsonUtils
                    .fromJsonSanitized(ToneUtils.getAgentSound(), AgentTtsSoundInfo.class);
                if (agentTtsSoundInfo != null) {
                    intent.putExtra("toneColor", agentTtsSoundInfo.getPerson());
                    intent.putExtra("pitch", agentTtsSoundInfo.getPitch());
                    intent.putExtra("speed", agentTtsSoundInfo.getSpeed());
                    if (agentTtsSoundInfo.getPerson() == 0) {
                        intent.putExtra("style", "anthropomorphic");
                    } else {
                        intent.putExtra("style", "interaction-oral");
                    }
                }
                intent.putExtra("audioFormat", 0);
                PhoneAiProvider phoneAiProvider = AppManager.SDK;
                // The same button toggles: a tap while speaking cancels instead of speaking again.
                if (phoneAiProvider.isSpeaking()) {
                    cancelSpeaking();
                } else {
                    phoneAiProvider.textToSpeak(answer, intent);
                    // The text turns secondary while speaking; onAnimationCancel and
                    // onAnimationEnd restore the primary colour.
                    responseView.setTextColor(getColor(R.color.emui_color_secondary));
                    responseView.setHighlightColor(getColor(R.color.emui_color_primary));
                    responseView.startAnimator();
                }
            }
            CallAssistantReportUtil.reportTypeWord(reportScene, "4", getResponseText());
        } else if (id == R.id.xiaoyi_mode_rb) {
            setXiaoyiModeSelected(true);
            setRecordModeSelected(false);
            CallAssistantUtil.setAnswerWordType(isDefaultAnswer, "xiaoyi_answer");
            stopRecording();
            CallAssistantReportUtil.reportTypeWord(reportScene, "1", "");
        } else if (id == R.id.record_mode_rb) {
            // The mode is saved only when a recording exists. With a zero length the panel
            // switches but the stored type does not, so the next launch shows the previous mode.
            if (CallAssistantUtil.getAnswerAudioLength(isDefaultAnswer) != 0) {
                CallAssistantUtil.setAnswerWordType(isDefaultAnswer, "record_answer");
            }
            cancelSpeaking();
            setXiaoyiModeSelected(false);
            setRecordModeSelected(true);
            CallAssistantReportUtil.reportTypeWord(reportScene, "2", "");
        }
    }

    @Override
    public void onAnimationCancel(UserInputTextView textView) {
        if (responseView == null) {
            return;
        }
        responseView.setTextColor(getColor(R.color.emui_color_primary));
    }

    @Override
    public void onAnimationEnd(UserInputTextView view) {
        if (responseView == null) {
            return;
        }
        responseView.setTextColor(getColor(R.color.emui_color_primary));
    }
}
