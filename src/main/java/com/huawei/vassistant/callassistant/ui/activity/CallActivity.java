/*
 * Runs the screen shown while the call assistant handles a phone call. It shows the caller name, a
 * running call timer, a record list fragment, a bottom bar of quick-reply chips and text input,
 * and buttons for the mic, the audio route, returning to the call and ending it. A
 * CallAssistantUiListener built around the activity is registered on the CALL_ASSISTANT message
 * bus, and the CallAssistantView methods (callActive, callEnd, showAsrResult and others) are the
 * activity's side of that interface. Network changes arrive through networkConsumer and are moved
 * onto the main thread. Call state lives in CallStateManager and CallAssistantUtil; the activity
 * reads it again on resume and after each event, and redraws the matching views. onCreate must
 * build the views before any listener or mode touches them, and onDestroy undoes its
 * registrations, posted runnables and open dialogs.
 */
package com.huawei.vassistant.callassistant.ui.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwradiobutton.widget.HwRadioButton;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.callassistant.CallAssistantEvent;
import com.huawei.vassistant.callassistant.CallAssistantState;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.bean.CallAssistantTextBean;
import com.huawei.vassistant.callassistant.callmanager.CallStateManager;
import com.huawei.vassistant.callassistant.setting.InputDialogManager;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.ui.fragment.RecordDetailFragment;
import com.huawei.vassistant.callassistant.ui.listener.CallAssistantUiListener;
import com.huawei.vassistant.callassistant.ui.listener.CallBottomActionListener;
import com.huawei.vassistant.callassistant.ui.mvp.CallAssistantView;
import com.huawei.vassistant.callassistant.ui.view.CallBottomLayout;
import com.huawei.vassistant.callassistant.ui.view.CallCardViewHelper;
import com.huawei.vassistant.callassistant.util.CallAssistantRecordHelper;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.StatusBarUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.listener.SoftInputHeightChangeListener;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class CallActivity extends ToolBarBaseActivity implements View.OnClickListener, CallAssistantView {
    /**
     * Delay between the qualifying ASR result that schedules the waiting chip and the moment
     * waitingChipHandler inserts it; 3000 ms here.
     */
    private static final int INSERT_MSG_DELAY_MILLIS = 3000;

    /**
     * Passed as the result value when a quick message has been added.
     */
    private static final String STR_FALSE = "0";

    /**
     * Recreated on every request for the quick-message dialog; onStop dismisses whichever one is
     * current.
     */
    public InputDialogManager inputDialogManager;

    public RelativeLayout mainLayout;

    public TextView voiceTextView;

    public CheckBox voiceCheckBox;

    public TextView chooseAudioView;

    public TextView callTimeView;

    public TextView callingTipsView;

    public LinearLayout callingTipsParent;

    /**
     * Built by showCallPermissionDialog on first need and reused after later denials.
     */
    public AlertDialog permissionDialog;

    /**
     * Created in initView and placed in the record_fl container; network and ASR handlers call
     * into it.
     */
    public RecordDetailFragment recordDetailFragment;

    public CallBottomLayout bottomLayout;

    /**
     * Holds the most recent audio-route dialog. The option click handlers dismiss it through this
     * field, and by the time of any click the field points to the dialog that owns the clicked
     * view.
     */
    public AlertDialog audioDialog;

    public View chooseAudioParent;

    public View triangleView;

    public FrameLayout callVoiceFrame;

    public LinearLayout callVoiceLayout;

    public ImageView stopCallIcon;

    public ImageView soundOffIcon;

    public ImageView backToCallIcon;

    public LinearLayout soundOffLayout;

    public LinearLayout backToCallLayout;

    public FrameLayout stopCallLayout;

    public FrameLayout soundOffFrame;

    public FrameLayout backToCallFrame;

    /**
     * Kept so onDestroy can unregister the same listener instance that registerUiListener
     * registered.
     */
    public VaEventListener uiEventListener;

    /**
     * Seconds shown in callTimeView; set from the connect time by startCallTimer, then raised by
     * one on each timer tick.
     */
    public long callDuration;

    public SoftInputHeightChangeListener softInputListener;

    public CallCardViewHelper cardViewHelper;

    public HwAdvancedCardView callCardView;

    /**
     * Bound once to a final field, so the same Consumer object goes to
     * VaNetWorkUtil.registerListener and to unregisterListener.
     */
    public final Consumer<Boolean> networkConsumer = this::onNetworkResult;

    /**
     * Mic mute state saved on entering auto-answer mode and reapplied when the user closes that
     * mode; true until first saved.
     */
    public boolean lastMuteState = true;

    /**
     * Counts final ASR results of type 1 seen before the waiting chip is due; countAsrResult
     * schedules the chip only once this is above zero.
     */
    public int asrResultCount = 0;

    /**
     * True until the first refreshChips call made while the mic is muted; that call prepends the
     * waiting chip without marking it inserted.
     */
    public boolean firstChipRefresh = true;

    /**
     * Set when the timer adds the waiting chip; while it is true, refreshChips puts the chip back
     * at the front of every new chip list.
     */
    public boolean waitingChipInserted = false;

    /**
     * Set once the waiting timer has fired; from then on countAsrResult no longer schedules it for
     * the lifetime of the activity.
     */
    public boolean waitingTimedOut = false;

    /**
     * Runs on the main looper, so the delayed chip insertion touches views on the UI thread.
     */
    public final Handler waitingChipHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only message code 1 is used, by countAsrResult and removeWaitingChips; any other
            // code is logged and dropped.
            if (msg.what != 1) {
                VaLog.debug("CallActivity", "unknown msg {}", msg.what);
                return;
            }
            insertWaitingChips();
            // Marking the timeout after inserting the chip stops any later ASR result from
            // scheduling a second one.
            waitingTimedOut = true;
        }
    };

    /**
     * Ticks once per second by reposting itself on mainLayout; it stops only when startCallTimer
     * or onDestroy removes its callbacks.
     */
    public final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Adds one per tick rather than reading the clock; startCallTimer resets the count
            // from the connect time each time it starts the timer.
            callDuration++;
            callTimeView.setText(CallAssistantUtil.formatDuration(callDuration));
            mainLayout.postDelayed(this, 1000);
        }
    };

    /**
     * Collapses the call card, which initView expands and schedules to close after 3000 ms.
     */
    public final Runnable hideCardRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the activity was destroyed before the delay ran out.
            if (isDestroyed()) {
                return;
            }
            if (cardViewHelper != null) {
                cardViewHelper.collapse();
            }
        }
    };

    /**
     * Runs on the main thread, posted by onNetworkResult. In offline mode it returns before
     * touching the chips or the call mode, so both stay as they are.
     */
    private void onNetworkChanged(Boolean isAvailable) {
        if (CallAssistantUtil.isInOfflineMode()) {
            VaLog.debug("CallActivity", "in offline mode");
            return;
        }
        // The chips are refreshed before the fragment check, so the bottom bar follows the network
        // even when the fragment is missing.
        this.bottomLayout.refreshChips(isAvailable);
        if (this.recordDetailFragment == null) {
            VaLog.error("CallActivity", "recordDetailFragment is null");
            return;
        }
        if (isAvailable) {
            this.recordDetailFragment.removeTipItem();
            // When the network returns, the tip item is removed and the mode is set to 2 if the
            // session is in auto answer, otherwise 3; losing the network sets mode 5 and shows the
            // notice.
            CallAssistantState.setAssistantCallMode(VoiceSession.isCallAssistantAutoAnswer() ? 2 : 3);
        } else {
            this.recordDetailFragment.showNetworkErrorNotice();
            CallAssistantState.setAssistantCallMode(5);
        }
    }

    /**
     * Shown when the voice frame is tapped while auto-answer mode locks the mic; the view argument
     * only matches the click listener signature.
     */
    public static void showAutoAnswerToast(View view) {
        ToastUtils.showToastSafe(AppConfig.getAppContext().getString(R.string.auto_answer_toast_text));
    }

    /**
     * Called once from onCreate after setContentView; every view field used later is looked up
     * here, so later methods rely on it having run.
     */
    private void initView() {
        this.callVoiceLayout = findViewById(R.id.expand_call_voice_ll);
        this.backToCallLayout = findViewById(R.id.expand_back_to_call_ll);
        this.soundOffLayout = findViewById(R.id.expand_sound_off_ll);
        this.soundOffLayout.setOnClickListener(this);
        this.mainLayout = findViewById(R.id.main_layout);
        this.voiceTextView = findViewById(R.id.voice_tv);
        this.callTimeView = findViewById(R.id.call_time);
        this.chooseAudioView = findViewById(R.id.expand_choose_audio);
        TextView nameView = findViewById(R.id.name);
        // The caller name comes from the launching intent's "name" extra and is empty when that
        // extra is absent.
        nameView.setText(SecureIntentUtil.getStringExtra(getIntent(), "name", ""));
        this.callingTipsView = findViewById(R.id.calling_tips);
        this.callingTipsParent = findViewById(R.id.ll_calling_tips_parent);
        this.callCardView = findViewById(R.id.call_card);
        this.callCardView.setShadowEnabled(true);
        this.callCardView.setShadowSize(1);
        this.cardViewHelper = new CallCardViewHelper(this.callCardView);
        this.cardViewHelper.setupListeners();
        // The card starts expanded, and hideCardRunnable collapses it 3000 ms later; onDestroy
        // removes the runnable if it is still pending.
        this.cardViewHelper.expand();
        this.mainLayout.postDelayed(this.hideCardRunnable, 3000L);
        this.stopCallLayout = findViewById(R.id.stop_call_fl);
        this.stopCallLayout.setOnClickListener(this);
        this.soundOffFrame = findViewById(R.id.expand_sound_off_fl);
        this.backToCallFrame = findViewById(R.id.back_to_call_fl);
        this.backToCallFrame.setOnClickListener(this);
        this.stopCallIcon = findViewById(R.id.expand_stop_call_iv);
        this.stopCallIcon.setOnClickListener(this);
        this.soundOffIcon = findViewById(R.id.expand_sound_off_iv);
        this.backToCallIcon = findViewById(R.id.expand_back_to_call_iv);
        this.backToCallIcon.setOnClickListener(this);
        this.voiceCheckBox = findViewById(R.id.expand_call_voice_cb);
        this.callVoiceFrame = findViewById(R.id.expand_call_voice_iv);
        ImageView closeAutoModeIcon = findViewById(R.id.close_auto_mode_iv);
        closeAutoModeIcon.setOnClickListener(this);
        this.recordDetailFragment = new RecordDetailFragment();
        // Replace, rather than add, leaves a single fragment in record_fl even if one was already
        // there.
        getSupportFragmentManager().beginTransaction().replace(R.id.record_fl, this.recordDetailFragment).commit();
        // bottomLayout is assigned here, and onCreate uses it right after initView returns.
        initBottomLayout();
    }

    /**
     * Cancel button of the audio-route dialog; it only closes the dialog and leaves the route
     * unchanged.
     */
    public static void onAudioDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Cancel button of the permission dialog; the permission stays denied and the call is not
     * brought back.
     */
    public static void onPermissionCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The click lambda captures dialogView so the handler can reach the radio buttons of this
     * dialog instance; the other bind*Option methods follow the same pattern.
     */
    public final void bindHandSetOption(final View dialogView) {
        LinearLayout handSetLl = dialogView.findViewById(R.id.hand_set_ll);
        handSetLl.setOnClickListener(view -> onHandSetClick(dialogView, view));
    }

    public final void bindLoudSpeakerOption(final View dialogView) {
        LinearLayout loudSpeakerLl = dialogView.findViewById(R.id.loud_speaker_ll);
        loudSpeakerLl.setOnClickListener(view -> onLoudSpeakerClick(dialogView, view));
    }

    /**
     * Null views, and views whose layout params carry no margins, are left unchanged; only the
     * start margin is written, on the existing params object.
     */
    public final void setViewMarginStart(View view, int marginStart) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        marginLayoutParams.setMarginStart(marginStart);
    }

    /**
     * Shared by the option click handlers and refreshAudioRouteUi to draw the sound button: frame
     * background, icon background and the route label.
     */
    public final void applyAudioRouteStyle(int frameBg, int iconBg, int textId) {
        soundOffFrame.setBackground(getDrawable(frameBg));
        soundOffIcon.setBackground(getDrawable(iconBg));
        chooseAudioView.setText(textId);
    }

    @Override
    public boolean isBindVoiceKitSdk() {
        return false;
    }

    public final void bindSoundOffOption(final View dialogView) {
        LinearLayout soundOffLl = dialogView.findViewById(R.id.sound_off_ll);
        soundOffLl.setOnClickListener(view -> onSoundOffClick(dialogView, view));
    }

    /**
     * True only when the mic is muted and the session's auto-answer flag is off; countAsrResult
     * uses it to decide whether to schedule the waiting chip.
     */
    public final boolean isAutoAnswerActive() {
        return CallStateManager.getInstance().isMicMute() && !VoiceSession.isCallAssistantAutoAnswer();
    }

    public final void showQuickMsgInputDialog() {
        // The manager is built before the count check below, so when the list is full the previous
        // manager is still replaced, but no dialog is shown.
        inputDialogManager = new InputDialogManager(this, new InputDialogManager.OnTextInputFinishListener() {
            @Override
            public void onInputFinished(String addContent) {
                // On confirm the text is stored, a success toast and a report are sent, and the
                // bottom bar list is reloaded from storage.
                CallAssistantUtil.addQuickResponse(addContent);
                ToastUtils.showToastSafe(AppConfig.getAppContext().getString(R.string.text_select_add_success));
                CallAssistantReportUtil.reportMotionResult("9", CallActivity.STR_FALSE);
                CallActivity.this.refreshQuickMessages();
            }

            @Override
            public void onMatchBlackList() {
            }
        }, 50);
        // At 20 or more stored quick responses, adding is refused with a toast; for example, with
        // 20 saved the dialog never opens.
        if (CallAssistantUtil.getQuickResponses().size() >= 20) {
            CallAssistantReportUtil.reportMotionResult("9", "3");
            ToastUtils.showToastSafe(AppConfig.getAppContext().getString(R.string.quick_msg_max_count));
            return;
        }
        InputDialogManager manager = this.inputDialogManager;
        if (manager != null) {
            manager.showDialog(AppConfig.getAppContext().getString(R.string.add_quick_msg));
        }
    }

    public final void showChooseAudioDialog() {
        // The dialog opens only while the call state is 4; in any other state a toast is shown
        // instead.
        if (CallStateManager.getInstance().getCallState() != 4) {
            ToastUtils.showToastSafe(AppConfig.getAppContext().getString(R.string.calling_tips_vibrate));
            return;
        }
        // A dialog that is still showing is closed first, so only the newest one is open and
        // audioDialog points to it.
        if (this.audioDialog != null && this.audioDialog.isShowing()) {
            this.audioDialog.dismiss();
        }
        View dialog = View.inflate(this, R.layout.dialog_choose_audio, null);
        // The radio buttons are preset from the current route, and the four option rows are wired
        // before the dialog is built around the view.
        checkCurrentAudioRoute(dialog);
        bindSoundOffOption(dialog);
        bindLoudSpeakerOption(dialog);
        bindHandSetOption(dialog);
        bindBluetoothOption(dialog);
        AlertDialog.Builder builder = new AlertDialogBuilder(this);
        builder.setNegativeButton(R.string.alert_dialog_cancel, (cd, which) -> onAudioDialogCancel(cd, which));
        this.audioDialog = builder.setView(dialog).create();
        AlertDialog alertDialog = this.audioDialog;
        // Skipped while the activity is finishing, so no window is shown for an activity that is
        // closing.
        if (alertDialog != null && !isFinishing()) {
            alertDialog.show();
        }
    }

    public final void showCallPermissionDialog() {
        // Built on first use and shown again on later calls; its positive button opens this app's
        // details page in system settings.
        if (this.permissionDialog == null) {
            this.permissionDialog = new AlertDialogBuilder(this).setTitle(getString(R.string.request_call_permission_title)).
                    setMessage(getString(R.string.request_call_permission_content)).setCancelable(true).
                            setNegativeButton(R.string.alert_dialog_cancel, (dialogInterface, i) ->
                                    onPermissionCancelClick(dialogInterface, i)).
                                    setPositiveButton(R.string.
                            permission_about_answer_call_configure, (dialogInterface, i) ->
                                    onPermissionSettingsClick(dialogInterface, i)).create();
        }
        this.permissionDialog.show();
    }

    /**
     * Called when the call becomes active: the timer starts from the connect time and the bottom
     * bar is enabled.
     */
    @Override
    public void callActive() {
        VaTrace.logDebug("CallActivity", "callActive");
        startCallTimer();
        this.callingTipsView.setText(R.string.calling_tips);
        this.bottomLayout.setWorking(true);
    }

    /**
     * Mute takes priority over the route: when the call is muted, only the sound-off button is
     * checked and the content description is left as it is.
     */
    public final void checkCurrentAudioRoute(View parent) {
        HwRadioButton soundOffRb = parent.findViewById(R.id.sound_off_rb);
        HwRadioButton loudSpeakerRb = parent.findViewById(R.id.loud_speaker_rb);
        HwRadioButton handsetRb = parent.findViewById(R.id.hand_set_rb);
        HwRadioButton bluetoothRb = parent.findViewById(R.id.bluetooth_rb);
        if (CallAssistantUtil.isCallMuted()) {
            soundOffRb.setChecked(true);
            return;
        }
        VaLog.debug("CallActivity", "chooseAudio {}", CallStateManager.getInstance().getAudioRoute());
        int route = CallStateManager.getInstance().getAudioRoute();
        // Route 1 checks handset, 2 checks bluetooth and 8 checks loudspeaker; any other value
        // checks no button but still labels the sound layout as handset.
        if (route == 1) {
            handsetRb.setChecked(true);
            this.soundOffLayout.setContentDescription(AppConfig.getAppContext().getString(R.string.hand_set));
        } else if (route == 2) {
            bluetoothRb.setChecked(true);
            this.soundOffLayout.setContentDescription(AppConfig.getAppContext().getString(R.string.bluetooth_device));
        } else if (route != 8) {
            this.soundOffLayout.setContentDescription(AppConfig.getAppContext().getString(R.string.hand_set));
        } else {
            loudSpeakerRb.setChecked(true);
            this.soundOffLayout.setContentDescription(AppConfig.getAppContext().getString(R.string.loud_speaker));
        }
    }

    public final void startCallTimer() {
        if (this.mainLayout == null) {
            return;
        }
        // Removing the pending tick first keeps repeated starts, from callActive and from
        // refreshCallingTips, from running two timers that would each add a second.
        this.mainLayout.removeCallbacks(this.timerRunnable);
        // The duration is rebuilt from the connect time on every start, so the count stays correct
        // across pauses. For example, connecting 125,700 ms ago gives 125 s, and the first tick
        // one second later shows 126. A call not connected yet (connect time 0) counts from 0.
        long connectTime = CallStateManager.getInstance().getConnectTimeMillis2();
        this.callDuration = connectTime > 0 ? (System.currentTimeMillis() - connectTime) / 1000L : 0L;
        this.mainLayout.postDelayed(this.timerRunnable, 1000);
    }

    /**
     * Called from onCreate and onConfigurationChanged; the column layout is applied to mainLayout
     * before the quick-message layout manager is rebuilt for the new size.
     */
    public final void refreshLayoutColumns() {
        new CallActivityColumnSystem(this).applyLayout(this.mainLayout);
        if (this.bottomLayout != null) {
            this.bottomLayout.initQuickLayoutManager();
        }
    }

    /**
     * Reads the stored count with a default of 0 and writes back one more; for example, a stored 4
     * becomes 5, and a first launch stores 1.
     */
    public final void incrementAssistantShowCount() {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appSharePrefsKv;
        kv.set("showCallAssistantTime", kv.getInt("showCallAssistantTime", 0) + 1);
    }

    /**
     * Wires the bottom bar's add and send actions, loads the quick messages, and enables the bar
     * only if the call is already connected.
     */
    public final void initBottomLayout() {
        this.bottomLayout = findViewById(R.id.call_bottom_layout);
        this.bottomLayout.setCallBottomActionListener(new CallBottomActionListener() {
            @Override
            public void onClickAddNewButton() {
                CallActivity.this.showQuickMsgInputDialog();
            }

            @Override
            public void onSendText(String text) {
                // A typed message becomes a record of type 2 and state 2, flagged as coming from
                // the keyboard, and is added to the record list first; START_SPEAK then carries
                // the same text in the intent's "text" extra.
                CallAssistantTextBean bean = new CallAssistantTextBean();
                bean.setText(text);
                bean.setType(2);
                bean.setState(2);
                bean.setFromKeyBoard(true);
                bean.setNeedShowAnimator(true);
                PhoneUnitName unitName = PhoneUnitName.CALL_ASSISTANT;
                VaBus.sendMessage(unitName, new VaMessage(CallAssistantEvent.ADD_OR_UPDATE_ASR_RESULT, bean));
                Intent intent = new Intent();
                intent.putExtra("text", text);
                VaBus.sendMessage(unitName, new VaMessage(CallAssistantEvent.START_SPEAK, intent));
                // Sending text cancels a pending waiting-chip timer and clears the inserted flag.
                CallActivity.this.removeWaitingChips();
            }
        });
        refreshQuickMessages();
        if (CallAssistantUtil.isCallConnected()) {
            this.bottomLayout.setWorking(true);
        } else {
            this.bottomLayout.setWorking(false);
        }
    }

    /**
     * Called from waitingChipHandler on the main thread; setting the flag makes refreshChips keep
     * the chip at the front of later chip lists.
     */
    public final void insertWaitingChips() {
        VaLog.debug("CallActivity", "insertWaitingChips");
        this.bottomLayout.addChipText(AppConfig.getAppContext().getString(R.string.waiting_chips));
        this.waitingChipInserted = true;
    }

    /**
     * Called by the network listener, possibly off the main thread, so the view update is posted
     * to the main handler; the abnormal event is reported at once on every loss.
     */
    public final void onNetworkResult(Boolean isAvailable) {
        VaLog.info("CallActivity", "networkConsumer {}", isAvailable);
        if (!isAvailable) {
            CallAssistantReportUtil.reportAbnormalEvent();
        }
        AppExecutors.getMainHandler().post(() -> onNetworkChanged(isAvailable));
    }

    @Override
    public void callEnd() {
        VaTrace.logDebug("CallActivity", "callEnd");
        // Offline mode is reset before finishing; callPause does the same when it closes the
        // screen.
        CallAssistantUtil.setOfflineMode(false);
        finishAndRemoveTask();
    }

    @Override
    public void callPause(boolean pause) {
        VaTrace.logDebug("CallActivity", "callPause " + pause);
        // A pause closes the screen and removes its task; callPause(false) does nothing.
        if (pause) {
            CallAssistantUtil.setOfflineMode(false);
            finishAndRemoveTask();
        }
    }

    /**
     * A positive height means the soft keyboard is showing; zero or less means it was hidden.
     */
    public final void onHeightChanged(int height) {
        VaLog.info("CallActivity", "onHeightChanged {}", height);
        if (height > 0) {
            this.bottomLayout.onSoftInputShow();
        } else {
            this.bottomLayout.onSoftInputHide();
        }
    }

    @Override
    public void enterAutoAnswerMode() {
        // The mute state is saved before auto mode forces the mic mute, so closing auto mode can
        // restore it.
        this.lastMuteState = CallStateManager.getInstance().isMicMute();
        setAutoAnswerMode(true, true);
    }

    /**
     * With no paired call-assistant device, the click does nothing and the dialog stays open.
     */
    public final void onBluetoothOptionClick(View dialogView, View view) {
        CallAssistantReportUtil.reportMotionWord("12", "", "4");
        Set<BluetoothDevice> pairedDeviceSet = VoiceRouter.createService(QueryBtDevice.class).getCallAssistantSetDevice();
        if (pairedDeviceSet == null || pairedDeviceSet.size() == 0) {
            return;
        }
        // Choosing this route unmutes the call before switching; sound off is the only option that
        // mutes.
        CallAssistantUtil.setCallMuted(false);
        // Only the first device returned by the set's iterator is used; when there are several
        // devices, which one that is depends on the set.
        BluetoothDevice device = pairedDeviceSet.iterator().next();
        CallStateManager.getInstance().setAudioRouteWithSession(device.getAddress());
        HwRadioButton bluetoothRb = dialogView.findViewById(R.id.bluetooth_rb);
        selectRadioButton(dialogView, bluetoothRb);
        applyAudioRouteStyle(R.drawable.shape_stop_ai_voice, R.drawable.ic_call_bluetooth, R.string.bluetooth_device);
        this.soundOffLayout.setContentDescription(AppConfig.getAppContext().getString(R.string.bluetooth_device));
        this.audioDialog.dismiss();
    }

    /**
     * Outside call state 4, a toast is shown and nothing changes. The mic is flipped from its
     * current state rather than from isChecked, and the UI is drawn from the box: unchecked shows
     * muted.
     */
    public final void onVoiceCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (CallStateManager.getInstance().getCallState() != 4) {
            ToastUtils.showToastSafe(AppConfig.getAppContext().getString(R.string.calling_tips_vibrate));
            return;
        }
        CallStateManager.getInstance().setMicMute(!CallStateManager.getInstance().isMicMute());
        updateMuteUi(!isChecked);
        if (this.bottomLayout != null) {
            // The bottom bar restores its menu after a delay whenever the mute changes, here and
            // in onMuteStatusChange.
            this.bottomLayout.restoreMenuDelayed();
        }
        CallAssistantReportUtil.reportMotion("11");
    }

    /**
     * Each option click reports its choice, sets the mute and the route, checks its own radio
     * button, restyles the sound button and closes the dialog; this one unmutes and requests route
     * value 5.
     */
    public final void onHandSetClick(View dialogView, View view) {
        CallAssistantReportUtil.reportMotionWord("12", "", "3");
        CallAssistantUtil.setCallMuted(false);
        CallStateManager.getInstance().setAudioRoute2(5);
        HwRadioButton handsetRb = dialogView.findViewById(R.id.hand_set_rb);
        selectRadioButton(dialogView, handsetRb);
        applyAudioRouteStyle(R.drawable.shape_stop_ai_voice, R.drawable.ic_call_ear, R.string.hand_set);
        this.soundOffLayout.setContentDescription(AppConfig.getAppContext().getString(R.string.hand_set));
        this.audioDialog.dismiss();
    }

    /**
     * Same steps as the handset option, with route value 8 and the loudspeaker styles.
     */
    public final void onLoudSpeakerClick(View dialogView, View view) {
        CallAssistantReportUtil.reportMotionWord("12", "", "2");
        CallAssistantUtil.setCallMuted(false);
        CallStateManager.getInstance().setAudioRoute2(8);
        HwRadioButton loudSpeakerRb = dialogView.findViewById(R.id.loud_speaker_rb);
        selectRadioButton(dialogView, loudSpeakerRb);
        applyAudioRouteStyle(R.drawable.shape_stop_ai_voice, R.drawable.ic_call_sound_on, R.string.loud_speaker);
        this.soundOffLayout.setContentDescription(AppConfig.getAppContext().getString(R.string.loud_speaker));
        this.audioDialog.dismiss();
    }

    @Override
    public boolean isNeedAdaptSuperFont() {
        return true;
    }

    /**
     * Sound off keeps the current route and only marks the call muted; its style uses the disabled
     * background.
     */
    public final void onSoundOffClick(View dialogView, View view) {
        CallAssistantReportUtil.reportMotionWord("12", "", "1");
        HwRadioButton soundOffRb = dialogView.findViewById(R.id.sound_off_rb);
        selectRadioButton(dialogView, soundOffRb);
        CallAssistantUtil.setCallMuted(true);
        applyAudioRouteStyle(R.drawable.shape_bg_voice_disable, R.drawable.ic_call_sound_off, R.string.sound_off);
        this.soundOffLayout.setContentDescription(AppConfig.getAppContext().getString(R.string.sound_off));
        this.audioDialog.dismiss();
    }

    @Override
    public void removeWaitingChips() {
        VaLog.info("CallActivity", "removeWaitingChips");
        // Cancels a pending chip timer and clears the inserted flag. waitingTimedOut is not reset,
        // so once the timer has fired, no new one is scheduled.
        if (this.waitingChipHandler.hasMessages(1)) {
            this.waitingChipHandler.removeMessages(1);
        }
        this.waitingChipInserted = false;
    }

    // From the second final ASR result on, schedules the waiting chip once.
    public final void countAsrResult(CallAssistantTextBean bean) {
        // Worked case: the first result finds the count at 0 and only raises it to 1. The second,
        // with auto answer active and nothing pending, sends message 1 due in 3000 ms and raises
        // the count to 2. A third within those 3000 ms sees the pending message and only counts.
        // While auto answer is inactive, results are counted but nothing is scheduled.
        int state = bean.getState();
        int type = bean.getType();
        // Only results with state 2 and type 1 count, and only until the timer has fired or a chip
        // is in place.
        if (state == 2 && type == 1 && !this.waitingTimedOut && !this.waitingChipInserted) {
            if (this.waitingChipHandler.hasMessages(1) || this.asrResultCount == 0 || !isAutoAnswerActive()) {
                this.asrResultCount++;
            } else {
                this.waitingChipHandler.sendEmptyMessageDelayed(1, INSERT_MSG_DELAY_MILLIS);
                this.asrResultCount++;
            }
        }
    }

    /**
     * Closes the dialog and opens this app's details page in system settings, where the permission
     * can be granted.
     */
    public final void onPermissionSettingsClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityUtil.jumpToAppDetailsSettings(this);
    }

    /**
     * Hides bottom bar layouts when needed; does nothing before initBottomLayout has set the bar.
     */
    public void hideBottomLayout() {
        if (this.bottomLayout != null) {
            this.bottomLayout.hideLayoutsIfNeeded();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity; it brings the com.android.incallui package to the
        // front and leaves this screen alive behind it.
        AmsUtil.bringAppToFront(this, "com.android.incallui");
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Stop and back-to-call each have two click targets, the frame and the expanded icon, and
        // both are handled alike.
        if (view.getId() == R.id.stop_call_fl || view.getId() == R.id.expand_stop_call_iv) {
            CallAssistantReportUtil.reportMotion("1");
            // Ending the call also sends a custom report with exit type "2" and removes the
            // offline reminder.
            CallStateManager.getInstance().endCall();
            ReportUtils.reportCustom(66182, "exitType", "2");
            CallAssistantUtil.removeOfflineReminder();
        } else if (view.getId() == R.id.back_to_call_fl || view.getId() == R.id.expand_back_to_call_iv) {
            CallAssistantReportUtil.reportMotion("2");
            // The request uses code 1 and is answered in onRequestPermissionsResult.
            if (AppConfig.getAppContext().checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                VaLog.warn("CallActivity", "no READ_PHONE_STATE permission");
                requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 1);
                return;
            }
            // With the permission granted, the call is brought back, the offline reminder is
            // removed and the last own record is marked finished.
            CallAssistantUtil.returnCall();
            CallAssistantUtil.removeOfflineReminder();
            CallAssistantRecordHelper.getInstance().markLastSelfFinished();
        } else if (view.getId() == R.id.expand_sound_off_ll) {
            showChooseAudioDialog();
        } else if (view.getId() == R.id.close_auto_mode_iv) {
            // Closing auto mode requires call state 4, like the other call controls.
            if (CallStateManager.getInstance().getCallState() != 4) {
                ToastUtils.showToastSafe(AppConfig.getAppContext().getString(R.string.calling_tips_vibrate));
                return;
            }
            setAutoAnswerMode(false, true);
            // The saved mute state is drawn first and then applied to the mic, undoing the mute
            // that setAutoAnswerMode forced.
            updateMuteUi(this.lastMuteState);
            CallStateManager.getInstance().setMicMute(this.lastMuteState);
            // The bus is told about manual mode, the brief state and the call mode are both set to
            // 3, and a tip built from the setting title is posted to the record list.
            VaBus.sendEvent(PhoneUnitName.CALL_ASSISTANT, CallAssistantEvent.ENTER_MANUAL_ANSWER);
            CallAssistantState.setBriefState(3);
            CallAssistantState.setAssistantCallMode(3);
            CallAssistantReportUtil.reportMotion("23");
            CallAssistantUtil.postAssistantText(CallAssistantSettingUtils.getStringWithSettingTitle(
                    R.string.close_auto_answer_mode_tip), 3, 2, false);
        } else {
            VaLog.debug("CallActivity", "do nothing");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called when the activity handles the configuration change itself; insets are reapplied
        // for the current aspect ratio and the columns are recomputed.
        ActivityUtil.applyActivityInsetsListener(this, IaUtils.isPortraitAspectRatio());
        refreshLayoutColumns();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.applyActivityInsetsListener(this, IaUtils.isPortraitAspectRatio());
        StatusBarUtil.setFullScreenStatusBar(this);
        setWindowAttributes();
        setContentView(R.layout.activity_call);
        // On phone-screen layouts the screen is locked to portrait (value 1).
        if (IaUtils.isPhoneScreenLayout()) {
            setRequestedOrientation(1);
        }
        // Order matters: initView assigns the views and bottomLayout that the listener, dial tip,
        // auto mode and column layout below all use.
        initView();
        this.softInputListener = new SoftInputHeightChangeListener(this);
        // The listener is shown here and hidden in onDestroy; its height callback goes to
        // onHeightChanged.
        this.softInputListener.showPopup();
        this.softInputListener.setHeightListener(height -> onHeightChanged(height));
        registerUiListener();
        incrementAssistantShowCount();
        this.bottomLayout.showDialTipIfNeeded(this);
        // Auto mode is taken from the session with isVisibilityChange false, whereas
        // enterAutoAnswerMode and closing auto mode pass true.
        setAutoAnswerMode(VoiceSession.isCallAssistantAutoAnswer(), false);
        VaNetWorkUtil.registerListener(this.networkConsumer);
        refreshLayoutColumns();
        // Offline TTS starts only in offline mode, and only when the session is not
        // auto-listening.
        if (CallAssistantUtil.isInOfflineMode() && !VoiceSession.isAutoListen()) {
            CallAssistantUtil.startOfflineTts();
            VaLog.debug("CallActivity", " offline reminder msg is post");
        }
        // onDestroy clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registrations, posted runnables and dialogs created during the screen's life are undone
        // here; dialogs still showing are dismissed so no window outlives the activity.
        this.softInputListener.hidePopup();
        VaMessageBus.unregisterListener(PhoneUnitName.CALL_ASSISTANT, this.uiEventListener);
        if (this.mainLayout != null) {
            this.mainLayout.removeCallbacks(this.timerRunnable);
            this.mainLayout.removeCallbacks(this.hideCardRunnable);
        }
        CallAssistantUtil.setOfflineMode(false);
        VaNetWorkUtil.unregisterListener(this.networkConsumer);
        if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
            this.permissionDialog.dismiss();
        }
        if (this.audioDialog != null && this.audioDialog.isShowing()) {
            this.audioDialog.dismiss();
        }
        getWindow().clearFlags(128);
    }

    @Override
    public void onMuteStatusChange() {
        // Redraws the mic UI from the actual mic state, then refreshes the route UI as well.
        boolean mute = CallStateManager.getInstance().isMicMute();
        VaTrace.logDebug("CallActivity", "onMuteStatusChange isMute " + mute);
        updateMuteUi(mute);
        if (this.bottomLayout != null) {
            this.bottomLayout.restoreMenuDelayed();
        }
        refreshAudioRouteUi();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.bottomLayout != null) {
            // The keyboard and panel are hidden whenever the screen leaves the foreground.
            this.bottomLayout.hideSoftInputAndPanel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is not checked, and only the first result counts; this matches the
        // single READ_PHONE_STATE request that onClick sends.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isFinishing()) {
            return;
        }
        // An empty results array is logged and ignored.
        if (grantResults.length <= 0) {
            VaLog.warn("CallActivity", "grantResults error");
            return;
        }
        // 0 is PackageManager.PERMISSION_GRANTED; any other value opens the explanation dialog,
        // while a grant brings the call back at once.
        if (grantResults[0] != 0) {
            showCallPermissionDialog();
        } else {
            CallAssistantUtil.returnCall();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Everything that mirrors call state is refreshed on each resume, since mute, route and
        // call state can change while the screen is in the background.
        bindVoiceCheckBox();
        refreshAudioRouteUi();
        refreshCallingTips();
        refreshFontMargins();
        bindChooseAudioLayout();
        // The stored mode is reset to 0 before the current mode is set: 4 when offline or without
        // network, otherwise 2 in auto answer and 3 in manual mode.
        AppManager.BaseStorage.secureKv.set("assistantCallMode", 0);
        if (CallAssistantUtil.isInOfflineMode() || !VaNetWorkUtil.queryNetworkAvailable()) {
            CallAssistantState.setAssistantCallMode(4);
        } else {
            CallAssistantState.setAssistantCallMode(VoiceSession.isCallAssistantAutoAnswer() ? 2 : 3);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.inputDialogManager != null) {
            this.inputDialogManager.dismissInputDialog();
        }
    }

    @Override
    public void onStopItemAnimator() {
        // Clears the selection of every record item when the item animation stops.
        this.recordDetailFragment.deselectAllItems();
    }

    /**
     * Mute takes priority again, drawing the sound-off style. Routes 1 and 8 have fixed styles;
     * any other route shows bluetooth only when a paired call-assistant device exists, and
     * otherwise keeps the style already drawn.
     */
    public final void refreshAudioRouteUi() {
        if (CallAssistantUtil.isCallMuted()) {
            applyAudioRouteStyle(R.drawable.shape_bg_voice_disable, R.drawable.ic_call_sound_off, R.string.sound_off);
            return;
        }
        int route = CallStateManager.getInstance().getAudioRoute();
        if (route == 1) {
            applyAudioRouteStyle(R.drawable.shape_stop_ai_voice, R.drawable.ic_call_ear, R.string.hand_set);
        } else if (route == 8) {
            applyAudioRouteStyle(R.drawable.shape_stop_ai_voice, R.drawable.ic_call_sound_on, R.string.loud_speaker);
        } else {
            Set<BluetoothDevice> pairedDeviceSet = VoiceRouter.createService(QueryBtDevice.class).getCallAssistantSetDevice();
            if (pairedDeviceSet != null && pairedDeviceSet.size() > 0) {
                applyAudioRouteStyle(R.drawable.shape_stop_ai_voice, R.drawable.ic_call_bluetooth, R.string.bluetooth_device);
            }
        }
    }

    public final void refreshCallingTips() {
        if (this.callingTipsView == null) {
            return;
        }
        // An incoming call or call state 4 counts as connected: timer, calling text and an enabled
        // bar; otherwise the waiting text with a disabled bar.
        if (CallAssistantUtil.isIncomingCall() || CallStateManager.getInstance().getCallState() == 4) {
            startCallTimer();
            this.callingTipsView.setText(R.string.calling_tips);
            this.bottomLayout.setWorking(true);
        } else {
            this.callingTipsView.setText(R.string.calling_tips_vibrate);
            this.bottomLayout.setWorking(false);
        }
        if (this.callingTipsParent == null) {
            return;
        }
        // Super font stacks the tips vertically; otherwise they run horizontally.
        if (SuperFontSizeUtil.isSuperFontSize()) {
            this.callingTipsParent.setOrientation(LinearLayout.VERTICAL);
        } else {
            this.callingTipsParent.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    /**
     * With super font, the three action layouts lose their start margin; otherwise they get the
     * 4dp dimension converted to pixels.
     */
    public final void refreshFontMargins() {
        if (SuperFontSizeUtil.isSuperFontSize()) {
            setViewMarginStart(this.callVoiceLayout, 0);
            setViewMarginStart(this.soundOffLayout, 0);
            setViewMarginStart(this.backToCallLayout, 0);
            return;
        }
        int marginStart = getResources().getDimensionPixelSize(R.dimen.call_assistant_margin_4dp);
        setViewMarginStart(this.callVoiceLayout, marginStart);
        setViewMarginStart(this.soundOffLayout, marginStart);
        setViewMarginStart(this.backToCallLayout, marginStart);
    }

    @Override
    public void refreshChips(List<String> texts) {
        // Chips are updated only while the mic is muted; otherwise the bar keeps its current
        // chips.
        if (CallStateManager.getInstance().isMicMute()) {
            if (this.firstChipRefresh || this.waitingChipInserted) {
                String insertText = AppConfig.getAppContext().getString(R.string.waiting_chips);
                // texts is changed in place, so callers must pass a mutable list; the waiting chip
                // is added at index 0 only if it is not already there.
                if (!texts.contains(insertText)) {
                    texts.add(0, insertText);
                }
                // Trace: the first call, with the flag false, adds the chip, keeps the inserted
                // flag false and clears firstChipRefresh; later calls add the chip only if the
                // timer set the flag, which then stays true.
                this.waitingChipInserted = !this.firstChipRefresh || this.waitingChipInserted;
                this.firstChipRefresh = false;
            }
            this.bottomLayout.updateChips(texts);
        }
    }

    /**
     * Called on every resume, adding a new layout listener each time; each listener stays until it
     * sees a positive width, then removes itself.
     */
    public final void bindChooseAudioLayout() {
        this.chooseAudioParent = findViewById(R.id.ll_choose_audio_parent);
        this.triangleView = findViewById(R.id.iv_triangle);
        this.chooseAudioView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (CallActivity.this.chooseAudioParent == null) {
                    return;
                }
                if (CallActivity.this.triangleView == null) {
                    return;
                }
                if (CallActivity.this.chooseAudioView == null) {
                    return;
                }
                // The label may be as wide as its parent minus the triangle; for example, a 300 px
                // parent and a 24 px triangle cap it at 276 px. Before measurement both widths are
                // 0, and the listener waits.
                int remainWidth =
                        CallActivity.this.chooseAudioParent.getMeasuredWidth() - CallActivity.this.triangleView.getMeasuredWidth();
                if (remainWidth > 0) {
                    CallActivity.this.chooseAudioView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    CallActivity.this.chooseAudioView.setMaxWidth(remainWidth);
                }
            }
        });
    }

    @Override
    public void showAsrResult(VaMessage event) {
        // The record list is reloaded for every ASR event; only events carrying a
        // CallAssistantTextBean feed the waiting-chip count.
        this.recordDetailFragment.reloadRecords();
        event.findPayload(CallAssistantTextBean.class).ifPresent(this::countAsrResult);
    }

    /**
     * Reloads the stored quick responses into the bottom bar; skipped before the bar exists.
     */
    public void refreshQuickMessages() {
        List<String> addContent = CallAssistantUtil.getQuickResponses();
        if (this.bottomLayout != null) {
            this.bottomLayout.setQuickCallMsgList(addContent);
        }
    }

    public final void registerUiListener() {
        this.uiEventListener = new CallAssistantUiListener(this);
        VaMessageBus.registerListener(PhoneUnitName.CALL_ASSISTANT, this.uiEventListener);
    }

    /**
     * All four buttons are cleared by hand before the chosen one is checked, so exactly one stays
     * checked; radioButton must come from the same dialogView.
     */
    public final void selectRadioButton(View dialogView, HwRadioButton radioButton) {
        HwRadioButton soundOffRb = dialogView.findViewById(R.id.sound_off_rb);
        HwRadioButton loudSpeakerRb = dialogView.findViewById(R.id.loud_speaker_rb);
        HwRadioButton handsetRb = dialogView.findViewById(R.id.hand_set_rb);
        HwRadioButton bluetoothRb = dialogView.findViewById(R.id.bluetooth_rb);
        soundOffRb.setChecked(false);
        loudSpeakerRb.setChecked(false);
        handsetRb.setChecked(false);
        bluetoothRb.setChecked(false);
        radioButton.setChecked(true);
    }

    /**
     * Turning auto mode on forces the mic mute and locks the voice box. Turning it off only
     * unlocks the box and leaves the mic as it is, so callers restore the mute themselves, as
     * onClick does with lastMuteState.
     */
    public final void setAutoAnswerMode(boolean isAutoAnswer, boolean isVisibilityChange) {
        if (isAutoAnswer) {
            // Auto mode is shown as available only if the network is up at this moment.
            this.bottomLayout.switchAutoMode(VaNetWorkUtil.queryNetworkAvailable(), isVisibilityChange);
            updateMuteUi(true);
            CallStateManager.getInstance().setMicMute(true);
            this.voiceCheckBox.setClickable(false);
            this.callVoiceFrame.setOnClickListener(view -> showAutoAnswerToast(view));
        } else {
            this.bottomLayout.switchAutoMode(false, isVisibilityChange);
            this.voiceCheckBox.setClickable(true);
            this.callVoiceFrame.setOnClickListener(null);
        }
    }

    /**
     * The click is wired even when the row is hidden; the row is hidden when no paired
     * call-assistant device is found, for example when the set is null or empty.
     */
    public final void bindBluetoothOption(View dialogView) {
        LinearLayout blueToothDeviceLl = dialogView.findViewById(R.id.blue_tooth_device_ll);
        blueToothDeviceLl.setOnClickListener(v -> onBluetoothOptionClick(dialogView, v));
        Set<BluetoothDevice> pairedDeviceSet = VoiceRouter.createService(QueryBtDevice.class).getCallAssistantSetDevice();
        if (pairedDeviceSet == null || pairedDeviceSet.size() <= 0) {
            blueToothDeviceLl.setVisibility(View.GONE);
        } else {
            blueToothDeviceLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The UI is drawn from the mic state before the listener is set; each resume replaces the
     * previous listener.
     */
    public final void bindVoiceCheckBox() {
        updateMuteUi(CallStateManager.getInstance().isMicMute());
        this.voiceCheckBox.setOnCheckedChangeListener((view, isChecked) -> onVoiceCheckChanged(view, isChecked));
    }

    /**
     * Picks the background, icon and text for muted or unmuted and applies them to each view that
     * exists; views still null are skipped.
     */
    public final void updateMuteUi(boolean isMute) {
        int bgVoiceId;
        int checkBoxBgId;
        int tipsId;
        if (isMute) {
            bgVoiceId = R.drawable.shape_bg_voice_disable;
            checkBoxBgId = R.drawable.ic_call_voice_off;
            tipsId = R.string.voice_tv_tips_off;
        } else {
            bgVoiceId = R.drawable.shape_stop_ai_voice;
            checkBoxBgId = R.drawable.ic_call_voice;
            tipsId = R.string.voice_tv_tips_on;
        }
        if (this.callVoiceFrame != null) {
            this.callVoiceFrame.setBackground(getDrawable(bgVoiceId));
        }
        if (this.voiceCheckBox != null) {
            this.voiceCheckBox.setBackground(getDrawable(checkBoxBgId));
            this.voiceCheckBox.setContentDescription(AppConfig.getAppContext().getString(tipsId));
        }
        if (this.voiceTextView != null) {
            this.voiceTextView.setText(tipsId);
        }
    }
}
