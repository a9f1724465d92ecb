/*
 * Runs the last screen of a voice-recording flow, where the user names the recorded voice and
 * picks an avatar. It reads an optional model JSON, an agent id and a source from the launching
 * intent, inflates a portrait or landscape layout, and hosts FinishRecordSoundPreferenceFragment
 * in fl_container. With no model it submits a new task by posting TASK_COMMIT on the SOUND_CLONE
 * message bus; with a model it posts MODEL_UPDATE to edit that model. commitCallback and
 * updateCallback take the result intents, and the FinishRecordListener registered in onCreate is
 * unregistered in onDestroy.
 */
package com.huawei.vassistant.sondclone.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.tts.voiceclone.bean.ModelInfo;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.report.CustomSoundReportUtil;
import com.huawei.vassistant.sondclone.ui.listener.FinishRecordListener;
import com.huawei.vassistant.sondclone.ui.presenter.FinishRecordPresenter;
import com.huawei.vassistant.sondclone.ui.util.CustomSoundDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FinishRecordSoundPreferenceActivity
 */
public class FinishRecordSoundPreferenceActivity extends SettingBaseActivity implements FinishRecordPresenter {
    private static final String TAG = "FinishRecordSoundPreferenceActivity";
    public VaEventListener soundCloneListener;
    public HwButton submitButton;
    public HwColumnLinearLayout submitLayout;
    /**
     * These defaults last only until initData, which overwrites agentId and fromSource with the
     * intent extras, and those may be null when absent.
     */
    public String agentId = "1";
    public String fromSource = "xiaoyi";
    /**
     * Filled by openFireworksWebView from the fireworks_url key of the asset JSON; it stays empty
     * in edit mode or when the asset is empty.
     */
    public String fireworksUrl = "";
    public FinishRecordSoundPreferenceFragment fragment;
    /**
     * A non-null model means edit mode: it picks the fragment factory, the submit path, the title,
     * and whether the web page opens.
     */
    public ModelInfo modelInfo = null;

    /**
     * The column adjustment runs only for users who are not owner or system, the same users that
     * onCreate leaves free to rotate.
     */
    private void setupColumnSystem() {
        if (!IaUtils.isOwnerOrSystemUser()) {
            new CustomSoundColumnSystem(this).adjustSubmitButton(submitLayout);
        }
    }

    /**
     * Uses submitButton, so initView must already have run; in edit mode the fragment gets the
     * model through newInstance, otherwise only the agent id and source.
     */
    private void showRecordFragment() {
        if (modelInfo != null) {
            fragment = FinishRecordSoundPreferenceFragment.newInstance(modelInfo, agentId, fromSource);
        } else {
            fragment = new FinishRecordSoundPreferenceFragment();
            fragment.setAgentInfo(agentId, fromSource);
        }
        // The button is turned back on whenever the fragment is built.
        submitButton.setAlpha(1f);
        submitButton.setClickable(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, fragment).commit();
    }

    /**
     * Opens the web page only when recording a new voice, using a URL read from an asset file; an
     * empty or missing asset ends the method quietly.
     */
    private void openFireworksWebView() {
        if (modelInfo != null) {
            VaLog.d(TAG, "editMode not show webview");
            return;
        }
        Context context = AppConfig.getAppContext();
        String jsonStr = FileUtil.readAssetAsString(context, "soudclone_url.json", "UTF-8");
        if (TextUtils.isEmpty(jsonStr)) {
            VaLog.error(TAG, "file is empty");
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(context, "com.huawei.vassistant.voiceui.opreate." +
                "TransparentOperateWebActivity");
        // The start uses the application context, not this activity, and Android needs a new-task
        // flag to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString returns an empty string when the key is absent, so the web activity still
            // starts, with an empty operate_url.
            fireworksUrl = jsonObject.optString("fireworks_url");
            intent.putExtra("operate_url", fireworksUrl);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | JSONException e) {
            VaLog.i(TAG, "jumpWebView catch a exception");
        }
    }

    /**
     * Static helper that serves as a dialog button callback and just closes the dialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The listener is kept in a field so that onDestroy can unregister the same instance.
     */
    private void registerMessageListener() {
        soundCloneListener = new FinishRecordListener(this);
        VaMessageBus.registerListener(PhoneUnitName.SOUND_CLONE, soundCloneListener);
    }

    /**
     * Runs in onCreate and again on each configuration change; re-inflating replaces the views, so
     * submitLayout and submitButton are looked up again and the click handler is re-attached.
     */
    private void initView() {
        if (VaUtils.isPhoneLandscape(this)) {
            setContentView(R.layout.activity_sound_clone_finish_land);
        } else {
            setContentView(R.layout.activity_sound_clone_finish);
        }
        submitLayout = findViewById(R.id.ll_submit);
        submitButton = findViewById(R.id.submit_btn);
        if (submitButton != null) {
            submitButton.setOnClickListener(this::onSubmitClick);
            SuperFontSizeUtil.applyVerticalPaddingSmall(submitButton);
        }
        setupColumnSystem();
    }

    /**
     * The model extra alone decides edit versus new mode; a missing extra leaves the other fields
     * null rather than keeping the defaults.
     */
    private void initData() {
        Intent intent = getIntent();
        String modelString = SecureIntentUtil.safeGetStringExtraOrNull(intent, "model");
        agentId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "agentId");
        fromSource = SecureIntentUtil.safeGetStringExtraOrNull(intent, "from");
        modelInfo = GsonUtils.fromJsonSanitized(modelString, ModelInfo.class);
    }

    /**
     * The network is checked first so nothing is posted offline; only the new-task path dims and
     * disables the button, and commitCallback turns it back on.
     */
    public final void onSubmitClick(View view) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(R.string.no_network_toast);
            return;
        }
        if (modelInfo != null) {
            VaLog.debug(TAG, "update");
            updateModelTask();
        } else {
            VaLog.debug(TAG, "SUBMIT");
            submitButton.setAlpha(0.4f);
            submitButton.setClickable(false);
            submitNewTask();
        }
    }

    /**
     * Reports motion "3" and then closes the screen, so confirming a successful submission ends
     * the flow.
     */
    public final void onSubmitSuccessClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("motion", "3");
        CustomSoundReportUtil.reportMotion(intent);
        dialog.dismiss();
        finish();
    }

    /**
     * showCommitErrorDialog
     */
    public final void showCommitErrorDialog() {
        // Shown by commitCallback for error code 30066.
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(getString(R.string.create_stream_full_title))
                .setMessage(R.string.commit_task_error)
                .setPositiveButton(R.string.know_auto_save, (dialog, which) -> dismissDialog(dialog, which));
        builder.create().show();
    }

    /**
     * showSubmitSuccessDialog
     *
     * @param estimateLeftTime : estimateLeftTime
     */
    public final void showSubmitSuccessDialog(int estimateLeftTime) {
        VaLog.d(TAG, "showSubmitSuccessDialog");
        String timeContent;
        // -1 is the default commitCallback uses when the result has no estimateLeftTime extra; in
        // that case a fixed plural message is built from constant values.
        if (estimateLeftTime == -1) {
            // no estimated left time in the result
            timeContent = getResources().
                    getQuantityString(R.plurals.submit_success_msg_two, 35, 20, 35);
        } else {
            // The remaining time is both the plural quantity and the format argument, so 5 gives
            // the "5 minutes" plural form filled with 5.
            timeContent = getResources().
                    getQuantityString(R.plurals.dialog_read_surplus_minute_one, estimateLeftTime, estimateLeftTime);
        }
        String submitContent = getString(R.string.submit_success_msg, timeContent);
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.submit_success_title).setMessage(submitContent)
                .setPositiveButton(R.string.know_auto_save, (dialog, which)
                -> onSubmitSuccessClick(dialog, which));
        builder.create().show();
    }

    /**
     * Does nothing until showRecordFragment has created the fragment; the task id comes from the
     * model if there is one, else from the taskId intent extra, defaulting to an empty string.
     */
    public final void submitNewTask() {
        if (fragment == null) {
            return;
        }
        String taskId;
        if (modelInfo != null) {
            taskId = modelInfo.getTaskId();
        } else {
            taskId = SecureIntentUtil.safeGetStringExtra(getIntent(), "taskId", "");
        }
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        String defaultName = getResources().getString(R.string.please_input);
        // An empty voice name is replaced by the please_input text, so the name extra is never
        // empty.
        intent.putExtra("name", TextUtils.isEmpty(fragment.getVoiceName())
                ? defaultName : fragment.getVoiceName());
        intent.putExtra("icon", fragment.getAvatarImageString());
        intent.putExtra("motion", "1");
        ReportUtils.reportCustom(66133, "taskid", taskId);
        CustomSoundReportUtil.reportMotion(intent);
        // After posting the commit event, the environment-check dialog stays open until
        // commitCallback calls dismissCurrentDialog, or until onDestroy does.
        VaMessageBus.post(PhoneUnitName.SOUND_CLONE, new VaMessage(SoundCloneEvent.TASK_COMMIT, intent));
        CustomSoundDialogUtil.showEnvironmentCheckDialog(this,
                getResources().getString(R.string.record_submit));
    }

    /**
     * Edit-mode counterpart of submitNewTask, sending the model id instead of a task id.
     */
    public final void updateModelTask() {
        if (fragment == null || modelInfo == null) {
            VaLog.i(TAG, "finishRecordSoundFragment or modelInfo");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("model_id", modelInfo.getModelId());
        // The model's current name is the fallback, so clearing the name field keeps the old name.
        String defaultName = modelInfo.getModelName();
        intent.putExtra("name", TextUtils.isEmpty(fragment.getVoiceName())
                ? defaultName : fragment.getVoiceName());
        // The icon extra is added only when the fragment has an avatar string, so the update can
        // leave the avatar out.
        if (!TextUtils.isEmpty(fragment.getAvatarImageString())) {
            intent.putExtra("icon", fragment.getAvatarImageString());
        }
        VaMessageBus.post(PhoneUnitName.SOUND_CLONE, new VaMessage(SoundCloneEvent.MODEL_UPDATE, intent));
    }

    @Override
    public void commitCallback(Intent intent) {
        if (intent == null) {
            return;
        }
        // The button is turned back on before the error code is read, so every result, success or
        // failure, makes it clickable again.
        submitButton.setAlpha(1f);
        submitButton.setClickable(true);
        // A missing error_code reads as 0 and is handled as success.
        int errorCode = SecureIntentUtil.safeGetIntExtra(intent, "error_code", 0);
        String errorInfo = SecureIntentUtil.safeGetStringExtraOrNull(intent, "error_info");
        int estimateLeftTime = SecureIntentUtil.safeGetIntExtra(intent, "estimateLeftTime", -1);
        VaLog.d(TAG, "errorCode:{}, errorInfo:{}, leftTime:{}",
                errorCode, errorInfo, estimateLeftTime);
        CustomSoundDialogUtil.dismissCurrentDialog();
        // 0 shows the success dialog, 30066 the commit-error dialog, 10007 the no-network toast,
        // and any other code is only logged.
        if (errorCode == 0) {
            showSubmitSuccessDialog(estimateLeftTime);
        } else if (errorCode == 30066) {
            showCommitErrorDialog();
        } else if (errorCode == 10007) {
            ToastUtils.showToastRes(R.string.no_network_toast);
        } else {
            VaLog.d(TAG, "unknown error code");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish(), so every finish path, including both
        // callbacks, uses it.
        new HwAnimationReflection(this).overrideTransition(2);
    }

    @Override
    public int getTitleId() {
        // Depends on modelInfo, so the title can only be right after initData has run.
        return modelInfo != null ? R.string.title_edit_activity : R.string.record_sound;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 answered with result code 200 and carrying data changes the
        // avatar; every other result is ignored.
        if (requestCode != 100 || resultCode != 200 || null == data) {
            return;
        }

        // A missing imageResource extra falls back to the first built-in avatar.
        int imageResource = data.getIntExtra("imageResource", R.drawable.img_hivoice_avatar1);
        fragment.setDefaultAvatar(imageResource);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout differs between phone landscape and portrait, so the views are inflated again
        // and the existing fragment is detached and attached again to build its view in the new
        // container.
        initView();
        getSupportFragmentManager().beginTransaction().detach(fragment).commit();
        // Running the detach at once makes sure the fragment view is torn down before the attach
        // builds it again in the new container.
        getSupportFragmentManager().executePendingTransactions();
        getSupportFragmentManager().beginTransaction().attach(fragment).commit();
        setupColumnSystem();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: initData sets modelInfo, which the title and the fragment need;
        // initView creates submitButton before showRecordFragment uses it; the listener is
        // registered before any submission can be posted.
        super.onCreate(savedInstanceState);
        initData();
        if (IaUtils.isOwnerOrSystemUser()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initView();
        registerMessageListener();
        showRecordFragment();
        openFireworksWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same listener instance registered in onCreate, then closes any dialog
        // CustomSoundDialogUtil still shows.
        VaMessageBus.unregisterListener(PhoneUnitName.SOUND_CLONE, soundCloneListener);
        CustomSoundDialogUtil.dismissCurrentDialog();
    }

    @Override
    public void updateCallback(Intent data) {
        // The error code and info are only logged; the screen finishes whatever the update result
        // is.
        int errorCode = SecureIntentUtil.safeGetIntExtra(data, "error_code", 0);
        String errorInfo = SecureIntentUtil.safeGetStringExtraOrNull(data, "error_info");
        VaLog.d(TAG, "errorCode:{}, errorInfo:{}", errorCode, errorInfo);
        finish();
    }
}
