/*
 * Shows the greeting the call assistant speaks, lets the user edit it in a shared input dialog,
 * and plays it aloud through the SDK text-to-speech. doNextAfterCreate inflates the layout and
 * calls initView, which fills the text view from the stored greeting or a fallback. Edit clicks
 * open the dialog, and its onInputFinished callback writes the new text to the view and stores it.
 * The try button either starts speech with a highlight animation or cancels a running one. Speech
 * is also stopped when editing starts and when the screen pauses, and each user action is reported
 * with the current text.
 */
package com.huawei.vassistant.callassistant.setting.greeting;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.setting.InputDialogManager;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.platform.ui.common.widget.UserInputTextView;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;

public class CallAssistantGreetingActivity extends SettingBasePrivacyActivity implements View.OnClickListener,
    InputDialogManager.OnTextInputFinishListener {
    /**
     * Displayed greeting; it is also the text read by getInputText and sent to speech, so it must
     * be set before any click handler runs.
     */
    public UserInputTextView responseView;
    public InputDialogManager inputDialogManager;

    private void initView() {
        responseView = findViewById(R.id.response_tv);
        // onClick switches the text to the secondary colour while it is spoken, so both ending and
        // cancelling the animation restore the primary colour.
        responseView.setAnimatorListener(new UserInputTextView.UserInputAnimatorListener() {
            @Override
            public void onAnimationCancel(UserInputTextView target) {
                if (responseView != null) {
                    responseView.setTextColor(getColor(R.color.emui_color_primary));
                }
            }

            @Override
            public void onAnimationEnd(UserInputTextView target) {
                if (responseView != null) {
                    responseView.setTextColor(getColor(R.color.emui_color_primary));
                }
            }
        });
        responseView.setOnClickListener(this);
        // A stored greeting wins; a null or empty one falls back to the built-in default greeting.
        String defaultResponse = CallAssistantUtil.getDefaultGreetWord();
        if (!TextUtils.isEmpty(defaultResponse)) {
            responseView.setText(defaultResponse);
        } else {
            responseView.setText(CallAssistantUtil.getDefaultGreeting());
        }
        findViewById(R.id.edit_button).setOnClickListener(this);
        findViewById(R.id.try_button).setOnClickListener(this);
        TextView toolbarTitle = findViewById(R.id.xiaoyi_mode_rb_tv);
        toolbarTitle.setText(CallAssistantSettingUtils.getStringWithCurrentName(R.string.autoAnswer_xiaoyi_mode));
        TextView footerText = findViewById(R.id.footer);
        footerText.setText(CallAssistantSettingUtils.getStringWithSettingTitle(R.string.greeting_record_description));
    }

    public final void onBackClicked(View view) {
        onBackPressed();
        // The report runs after onBackPressed and still reads responseView, which the null check
        // in getInputText tolerates.
        CallAssistantReportUtil.reportTypeWord("2", "10", getInputText());
    }

    @Override
    public void doNextAfterCreate() {
        setContentView(R.layout.call_assistant_greeting_settings);
        View fitView = findViewById(R.id.fl_container);
        ActivityUtil.applyRingDeviceFitToView(fitView);
        ActivityUtil.applyInsetsListener(fitView, this);
        // initView must follow setContentView because its findViewById calls need the inflated
        // layout.
        initView();
        ((Toolbar) toolbar).setNavigationOnClickListener(view -> {
            onBackClicked(view);
        });
        // Registers this activity as the input listener, so the dialog's results arrive in the
        // callbacks below.
        inputDialogManager = new InputDialogManager(this, this, 50);
        CallAssistantUtil.openSettingIfNotEnabled(this);
    }

    @Override
    public int getTitleId() {
        return R.string.call_assistant_greeting_title;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        CallAssistantReportUtil.reportTypeWord("2", "6", "");
    }

    @Override
    public void onClick(View view) {
        // A null view has no id to match, so the click is ignored.
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Tapping the greeting text itself opens the editor just like the edit button.
        if (id == R.id.edit_button || id == R.id.response_tv) {
            CallAssistantReportUtil.reportTypeWord("2", "3", getInputText());
            if (responseView != null) {
                // Stopping the highlight and the speech first keeps playback from running on under
                // the dialog.
                responseView.cancelAnimator();
                AppManager.SDK.cancelSpeak();
            }
            // 弹出共用的输入框
            if (inputDialogManager != null) {
                // The dialog is prefilled with the stored greeting, not the text shown, which
                // differs when only the built-in default is displayed.
                inputDialogManager.showDialogWithDefault(CallAssistantSettingUtils.getStringWithCurrentName(
                    R.string.autoAnswer_xiaoyi_mode), CallAssistantUtil.getDefaultGreetWord());
            }
        } else if (id == R.id.try_button) {
            CallAssistantReportUtil.reportTypeWord("2", "4", getInputText());
            if (responseView == null) {
                return;
            }
            PhoneAiProvider aiProvider = AppManager.SDK;
            // The try button toggles: while speech is running a second tap only cancels it and its
            // animation.
            if (aiProvider.isSpeaking()) {
                aiProvider.cancelSpeak();
                if (responseView != null) {
                    responseView.cancelAnimator();
                }
            } else {
                // 调用SDK播报问候语
                String testText = responseView.getText().toString();
                Intent intent = new Intent();
                // Voice settings come from a JSON string; if parsing gives null, the intent
                // carries only audioFormat and the SDK chooses the voice.
                AgentTtsSoundInfo info = GsonUtils.fromJsonSanitized(ToneUtils.getAgentSound(),
                    AgentTtsSoundInfo.class);
                if (info != null) {
                    intent.putExtra("toneColor", info.getPerson());
                    intent.putExtra("pitch", info.getPitch());
                    intent.putExtra("speed", info.getSpeed());
                    // A person value of 0 selects the "anthropomorphic" style; any other value
                    // selects "interaction-oral".
                    if (info.getPerson() == 0) {
                        intent.putExtra("style", "anthropomorphic");
                    } else {
                        intent.putExtra("style", "interaction-oral");
                    }
                }
                intent.putExtra("audioFormat", 0);
                aiProvider.textToSpeak(testText, intent);
                // 更改播放期间字体颜色
                responseView.setTextColor(getColor(R.color.emui_color_secondary));
                responseView.setHighlightColor(getColor(R.color.emui_color_primary));
                responseView.startAnimator();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps its window from staying attached to the destroyed
        // activity.
        if (inputDialogManager != null) {
            inputDialogManager.dismissInputDialog();
        }
    }

    @Override
    public void onInputFinished(String text) {
        // Empty input is ignored, so the view and the stored greeting keep their previous value,
        // but the report below is still sent.
        if (responseView != null && !TextUtils.isEmpty(text)) {
            responseView.setText(text);
            CallAssistantUtil.setDefaultGreetWord(text);
        }
        CallAssistantReportUtil.reportTypeWord("2", "5", getInputText());
    }

    @Override
    public void onMatchBlackList() {
        CallAssistantReportUtil.reportTypeWord("2", "11", "");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppManager.SDK.cancelSpeak();
    }

    private String getInputText() {
        // Returns an empty string when called before initView has assigned the view.
        return responseView == null ? "" : String.valueOf(responseView.getText());
    }
}
