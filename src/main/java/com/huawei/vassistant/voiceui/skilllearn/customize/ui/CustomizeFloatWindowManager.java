/*
 * Runs the overlay windows shown while the assistant follows the user through learning a custom
 * instruction: a small float view and a full-screen background view, both added through
 * WindowManager. initSkillLearningView checks preconditions, normalizes the instruction text,
 * builds or reuses a CustomizeController, queues view creation on a main-looper handler and starts
 * the presenter 200 ms later. Controller callbacks and other callers push learn messages through
 * the same handler, which spaces them at least one second apart by parking extras in
 * pendingMessages. Views, layout params, controller and flags are shared across threads under
 * `lock`. Teardown goes through a remove message to removeFloatWindow, which optionally releases
 * the controller, and callers reach the shared instance through getInstance.
 */
package com.huawei.vassistant.voiceui.skilllearn.customize.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.PopUpWindowReportUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DuoLaUtil;
import com.huawei.vassistant.phonebase.util.HiScenarioUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.setting.instruction.CreateSkillActivity;
import com.huawei.vassistant.voiceui.skilllearn.SkillLearnUtils;
import com.huawei.vassistant.voiceui.skilllearn.customize.CustomizeController;
import com.huawei.vassistant.voiceui.skilllearn.customize.CustomizeControllerListener;
import com.huawei.vassistant.voiceui.skilllearn.customize.CustomizeReceiver;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * custom learning floatwindow
 *
 */
public class CustomizeFloatWindowManager {
    private static final String TAG = "CustomizeFloatWindowManager";

    /**
     * Handler "what" codes matched in handleMessage below; they are compared only with each other.
     */
    private static final int HANDLER_MSG_LEARN = 12;

    private static final int HANDLER_MSG_CREATE_CUSTOMIZE_VIEW = 13;

    private static final int HANDLER_MSG_REMOVE_CUSTOMIZE_VIEW = 14;

    private static final int HANDLER_MSG_CREATE_CUSTOMIZE_BACKGROUND_VIEW = 15;

    private static final int HANDLER_MSG_CONTINUE_LEARN = 17;

    /**
     * The countdown lasts 7000 ms and ticks every 500 ms, so a full run gives about 14 onTick
     * calls before onFinish cancels listening.
     */
    private static final long COUNT_DOWN_CALLBACK_TIME = 7000L;

    private static final long COUNT_DOWN_TICK_INTERVAL = 500L;

    /**
     * Minimum gap between two handled learn messages in processGuideMessage, and also the delay
     * before the next pending one is released.
     */
    private static final long HANDLER_MSG_DELAY = 1000L;

    /**
     * Static flag read through isCustomizeShowing; set true by initSkillLearningView and false by
     * markNotShowing during removeFloatWindow.
     */
    public static boolean customizeShowing = false;

    /**
     * Created by createFloatView and set back to null by removeFloatWindow; most methods here
     * treat null as "no float window on screen" and do nothing.
     */
    public CustomizeFloatView floatView;

    /**
     * Detaching with removeBackgroundView(true) keeps this object so addBackgroundView can
     * reattach it; removeBackgroundView(false) drops it so the next add builds a new one.
     */
    public CustomizeFloatBackgroundView backgroundView;

    public CustomizeController controller;

    /**
     * Registered in initSkillLearningView for screen-off and close-system-dialogs broadcasts;
     * unregistered and set to null in removeFloatWindow.
     */
    public CustomizeReceiver receiver;

    /**
     * Landscape warning dialog, built once by showLandscapeDialog and reused; either button
     * handler or removeFloatWindow dismisses it and clears the reference.
     */
    public AlertDialog dialog;

    /**
     * Monitor for the shared view, params, controller and flag state; Java monitors are reentrant,
     * so locked methods here call other locked methods without deadlock.
     */
    public final Object lock = new Object();

    /**
     * True from initSkillLearningView until removeFloatWindow; both interface-limited toggles do
     * nothing while it is false.
     */
    public boolean skillLearnActive = false;

    /**
     * doAddFloatViewInterfaceLimited proceeds only when this is false and sets it true;
     * removeFloatViewInterfaceLimited proceeds only when it is true and sets it false.
     */
    public boolean interfaceLimited = false;

    public InterceptStatus status = InterceptStatus.INTERCEPTING;

    /**
     * Start value -1 makes the first duration in processGuideMessage equal to the current epoch
     * time, far above one second, so the first message passes at once.
     */
    public long lastGuideTime = -1;

    public WindowManager windowManager;

    public WindowManager.LayoutParams backgroundLayoutParams;

    public WindowManager.LayoutParams floatLayoutParams;

    /**
     * Holds the text after normalizeInstructionText, and is inserted into the learning-progress
     * string.
     */
    public String instructionText = "";

    /**
     * Together with fromHiScenario, picks how saveInstruction and cancelLearning end a session;
     * both are reset to false once one of them has acted.
     */
    public boolean fromSkillGroup;

    public boolean fromHiScenario;

    /**
     * Learn messages that arrived while a HANDLER_MSG_LEARN was already queued;
     * processGuideMessage releases them one at a time, oldest first.
     */
    public ArrayList<Message> pendingMessages = new ArrayList<>(4);

    /**
     * Set on each tick and cleared in onFinish; startWork(false) starts the countdown only while
     * this is false, so a countdown already ticking is not restarted.
     */
    public boolean tickInProgress = false;

    /**
     * When the countdown runs out, the presenter's listening is cancelled; onFinish may run after
     * the view is gone, hence the null check.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(COUNT_DOWN_CALLBACK_TIME,
            COUNT_DOWN_TICK_INTERVAL) {
        @Override
        public void onFinish() {
            VaLog.debug(TAG, "CountDownTimer onFinish");
            synchronized (lock) {
                if (floatView != null) {
                    floatView.getPresenter().cancelListening();
                }
                tickInProgress = false;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            VaLog.debug(TAG, "countDownTimer onTick");
            synchronized (lock) {
                tickInProgress = true;
            }
        }
    };

    /**
     * CustomizeControllerListener
     *
     */
    public CustomizeControllerListener controllerListener = new CustomizeControllerListener() {
        // Callbacks from the controller; onLearnSuccess shows the progress text with the current
        // instruction and hides the continue button.
        @Override
        public void onLearnSuccess() {
            synchronized (lock) {
                showLearnMessage(AppConfig.getAppContext()
                        .getString(R.string.learning_process, instructionText));
                hideContinueLearnButton();
                VaLog.debug(TAG, "learn success: {}", instructionText);
            }
        }

        @Override
        public void onLearnDoubleOpenApp() {
            // Shows the double-open message, then offers the continue path, which through
            // showContinueLearnButtonNow shows the end dialog and removes the window but keeps the
            // controller.
            VaLog.debug(TAG, "onLearnDoubleOpenApp");
            showLearnMessage(AppConfig.getAppContext().getString(R.string.customize_double_open_app));
            showContinueLearnButton();
        }

        @Override
        public void onLearnError(String errorTips) {
            // An empty or null tip shows nothing, but the continue button is still hidden.
            if (!TextUtils.isEmpty(errorTips)) {
                showLearnMessage(errorTips);
            }
            hideContinueLearnButton();
            VaLog.debug(TAG, "learn failure: {}", instructionText);
        }

        @Override
        public void onSaveSuccess() {
            VaLog.debug(TAG, "onSaveSuccess");
        }

        @Override
        public void onSaveError() {
            VaLog.debug(TAG, "onSaveError");
        }
    };

    /**
     * Bound to the main looper so every view add, update and remove triggered by a message runs on
     * the UI thread, whichever thread sent it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_CREATE_CUSTOMIZE_VIEW:
                    VaLog.debug(TAG, "HANDLER_MSG_CREATE_CUSTOMIZE_VIEW");
                    createFloatView();
                    break;

                case HANDLER_MSG_REMOVE_CUSTOMIZE_VIEW:
                    VaLog.debug(TAG, "HANDLER_MSG_REMOVE_CUSTOMIZE_VIEW");
                    // sendMsgRemoveView boxes its boolean into obj; any other payload is logged
                    // and the message is dropped without removing anything.
                    Object object = msg.obj;
                    if (object instanceof Boolean) {
                        removeFloatWindow((boolean) object);
                    } else {
                        VaLog.debug(TAG, "HANDLER_MSG_REMOVE_CUSTOMIZE_VIEW but obj not bool");
                    }
                    break;

                case HANDLER_MSG_CREATE_CUSTOMIZE_BACKGROUND_VIEW:
                    VaLog.debug(TAG, "HANDLER_MSG_CREATE_CUSTOMIZE_BACKGROUND_VIEW");
                    addBackgroundView();
                    break;

                case HANDLER_MSG_LEARN:
                    // All learn messages pass through the pacing logic, which either delays a copy
                    // or records the time and releases the next pending message.
                    processGuideMessage(msg);
                    break;

                case HANDLER_MSG_CONTINUE_LEARN:
                    VaLog.debug(TAG, "HANDLER_MSG_CONTINUE_LEARN");
                    // Passing false drops the background object for good, and the progress text
                    // for the current instruction is queued again.
                    removeBackgroundView(false);
                    hideContinueLearnButton();
                    synchronized (lock) {
                        showLearnMessage(AppConfig.getAppContext()
                                .getString(R.string.learning_process, instructionText));
                    }
                    break;

                default:
            }
        }
    };

    /**
     * Any call state other than idle, including a missing extra, which reads as null and so is not
     * idle, shows the in-call toast and removes the window with the controller cleared.
     */
    public BroadcastReceiver phoneStateReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            VaLog.debug(TAG, "onReceive");
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                VaLog.i(TAG, "onReceive intentAction is null");
                return;
            }
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                String state = SecureIntentUtil.safeGetStringExtraOrNull(intent, TelephonyManager.EXTRA_STATE);
                if (!TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    ToastUtils.showInCallErrorToast();
                    requestRemoveFloatWindow();
                }
            }
        }
    };

    /**
     * Delegates to SingletonHolder, whose field is built on first access to that holder class.
     */
    public static CustomizeFloatWindowManager getInstance() {
        VaLog.debug(TAG, "getInstance");
        return SingletonHolder.getInstance();
    }

    /**
     * /是否正在跟随学习
     *
     * @return /是否正在跟随学习
     */
    public static boolean isCustomizeShowing() {
        return customizeShowing;
    }

    /**
     * When a call is active, removal is posted rather than run at once; in initSkillLearningView
     * this runnable runs before the create-view message, sends its remove message behind it, so
     * the view is created and then removed. Init carries on in either case.
     */
    public final void checkPhoneStateAndInit() {
        if (!isPhoneIdle()) {
            ToastUtils.showInCallErrorToast();
            handler.post(this::requestRemoveFloatWindow);
        }
        initVoiceService();
    }

    /**
     * Passing true also releases the controller in removeFloatWindow.
     */
    public void requestRemoveFloatWindow() {
        sendMsgRemoveView(true);
    }

    /**
     * Shows the learning text again for the current instruction.
     */
    public void refreshInstructionView() {
        showLearnMessage(AppConfig.getAppContext().getString(R.string.learning_process, instructionText));
    }

    /**
     * After a successful step the continue button goes; after a failed one it is offered.
     *
     * @param success whether the learn step succeeded
     */
    public void notifyLearnResult(boolean success) {
        if (success) {
            hideContinueLearnButton();
        } else {
            showContinueLearnButton();
        }
    }

    public InterceptStatus getStatus() {
        return status;
    }

    public CustomizeController getController() {
        return controller;
    }

    /**
     * An existing controller is kept and only gets the listener again; in that case textFinal is
     * not used.
     */
    public final void createController(String textFinal) {
        if (controller == null) {
            controller = new CustomizeController(AppConfig.getAppContext(), textFinal, controllerListener);
        } else {
            controller.setListener(controllerListener);
        }
    }

    /**
     * The default LayoutParams constructor sets width and height to MATCH_PARENT, and they are
     * never changed here, so the background covers the whole screen from the bottom-left corner.
     */
    public final void initBackgroundLayoutParams() {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        backgroundLayoutParams = new WindowManager.LayoutParams();
        backgroundLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        backgroundLayoutParams.format = PixelFormat.RGBA_8888;
        // The window never takes key focus, and touches outside its bounds go to windows behind
        // it; since it fills the screen, it receives the touches itself.
        backgroundLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        backgroundLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        backgroundLayoutParams.x = 0;
        backgroundLayoutParams.y = 0;
        VaLog.debug(TAG, String.format(
                Locale.ROOT,
                "background params: width=%d, height=%d",
                backgroundLayoutParams.width,
                backgroundLayoutParams.height));
    }

    /**
     * The params object is built once and reused; later calls only copy the float view's own width
     * and height into it. With START|BOTTOM gravity, x and y are offsets from the bottom-left
     * corner.
     */
    public final void initFloatLayoutParams() {
        DisplayMetrics dm = new DisplayMetrics();
        synchronized (lock) {
            windowManager.getDefaultDisplay().getMetrics(dm);
            if (floatLayoutParams == null) {
                floatLayoutParams = new WindowManager.LayoutParams();
                floatLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                floatLayoutParams.format = PixelFormat.RGBA_8888;
                floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                floatLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                floatLayoutParams.x = 0;
                floatLayoutParams.y = 0;
            }
            if (floatView != null) {
                floatLayoutParams.width = floatView.getViewWidth();
                floatLayoutParams.height = floatView.getViewHeight();
            }
        }
        VaLog.debug(TAG, String.format(
                Locale.ROOT,
                "floatwindow params: width=%d, height=%d, y=%d",
                floatLayoutParams.width,
                floatLayoutParams.height,
                floatLayoutParams.y));
    }

    /**
     * Returns 0 when no controller exists.
     */
    public int getInstructionSize() {
        synchronized (lock) {
            int size = 0;
            if (controller != null) {
                size = controller.getInstructionList().size();
            }
            VaLog.d(TAG, "instruction size={}", size);
            return size;
        }
    }

    /**
     * Returns false and changes nothing unless the session came from the skill group. Otherwise it
     * clears that flag and either reports an unfinished mock click to the scenario side or reopens
     * CreateSkillActivity with from-learning false.
     */
    public boolean cancelLearning() {
        VaLog.d(TAG, "cancel learning, fromSkillGroup={}", fromSkillGroup);
        synchronized (lock) {
            if (!fromSkillGroup) {
                return false;
            }
            fromSkillGroup = false;
            if (fromHiScenario) {
                HiScenarioUtil.finishMockClick(false);
                fromHiScenario = false;
            } else {
                Intent intent = new Intent(AppConfig.getAppContext(), CreateSkillActivity.class);
                intent.putExtra("from-learning", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
            }
        }
        return true;
    }

    /**
     * Trace: if the last message was handled 300 ms ago, 300 < 1000, so the message is taken out
     * of the pending list and a copy is re-sent after 700 ms. Otherwise the time is recorded and
     * the oldest pending message is scheduled 1000 ms out. A copy is needed because the looper
     * recycles msg after handleMessage returns.
     */
    public final void processGuideMessage(Message msg) {
        long durtion = System.currentTimeMillis() - lastGuideTime;
        VaLog.d(TAG, "guide msg duration={}", durtion);
        if (durtion < HANDLER_MSG_DELAY) {
            pendingMessages.remove(msg);
            handler.sendMessageDelayed(
                    handler.obtainMessage(HANDLER_MSG_LEARN, msg.obj),
                    HANDLER_MSG_DELAY - durtion);
        } else {
            lastGuideTime = System.currentTimeMillis();
            if (pendingMessages.size() > 0) {
                handler.sendMessageDelayed(pendingMessages.remove(0), HANDLER_MSG_DELAY);
            }
        }
    }

    /**
     * Set through setStatus and read through getStatus.
     */
    public enum InterceptStatus {
        INTERCEPTING,
        EXECUTORING
    }

    public final void hideContinueLearnButton() {
        VaLog.debug(TAG, "hideContinueLearnButton");
    }

    public final void initVoiceService() {
        VaLog.debug(TAG, "initVoiceService() ");
    }

    public boolean isFromHiScenario() {
        return fromHiScenario;
    }

    public boolean isFromSkillGroup() {
        return fromSkillGroup;
    }

    /**
     * Holder class, so the instance is built when this class is first initialized, which the JVM
     * does once and thread-safely.
     */
    public static class SingletonHolder {
        public static final CustomizeFloatWindowManager INSTANCE = new CustomizeFloatWindowManager();

        public static CustomizeFloatWindowManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Three gates in order: outside the China area or with no known top package it returns false;
     * a non-interactive screen returns false, while a missing PowerManager does not block; without
     * overlay permission it opens the permission settings page and returns false.
     */
    public final boolean canShowFloatWindow() {
        String topActivity = AmsUtil.getTopActivityPackageName();
        if (!VaUtils.isChinaArea() || TextUtils.isEmpty(topActivity)) {
            VaLog.i(TAG, "top activity is vassistant");
            return false;
        }
        Object systemService = AppConfig.getAppContext().getSystemService(Context.POWER_SERVICE);
        PowerManager powerManager = systemService instanceof PowerManager ? (PowerManager) systemService : null;
        if (powerManager != null && !powerManager.isInteractive()) {
            VaLog.i(TAG, "not in interactive state");
            return false;
        }
        if (!Settings.canDrawOverlays(AppConfig.getAppContext())) {
            VaLog.i(TAG, String.format(
                    Locale.ROOT, "cannot drawOverlays, package=%s, VassistantConfig.getAppContext()=%s",
                    AppConfig.getAppContext().getPackageName(), AppConfig.getAppContext()));
            ActivityUtil.jumpToOverlayPermissionSettings();
            return false;
        }
        return true;
    }

    /**
     * Without a TelephonyManager the phone counts as not idle, so checkPhoneStateAndInit would
     * schedule removal.
     */
    public final boolean isPhoneIdle() {
        Object obj = AppConfig.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyManager tm = obj instanceof TelephonyManager ? (TelephonyManager) obj : null;
        if (tm != null) {
            int state = tm.getCallState();
            VaLog.debug(TAG, "Phone state():{}", state);
            return state == TelephonyManager.CALL_STATE_IDLE;
        }
        return false;
    }

    /**
     * Needs a non-null controller; saveInstruction checks that before calling. NEW_TASK is
     * required because the activity is started from the application context rather than an
     * activity.
     */
    public final void launchCreateSkill() {
        Intent intent = new Intent(AppConfig.getAppContext(), CreateSkillActivity.class);
        intent.putExtra("from-learning", true);
        intent.putExtra("learning-instructions", controller.getInstructionText());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppConfig.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "activity is not found");
        }
    }

    /**
     * Runs on the main thread when posted by addFloatViewInterfaceLimited; the nested lock taken
     * inside is the same reentrant monitor.
     */
    public final void addFloatViewInterfaceLimitedOnMain() {
        synchronized (lock) {
            doAddFloatViewInterfaceLimited();
        }
    }

    /**
     * Broadcasts are delivered only from senders holding the INJECT_EVENTS permission. The same
     * receiver object is also registered for screen-off in initSkillLearningView, so it ends up
     * with two registrations.
     */
    public final void registerInjectEventsReceiver(IntentFilter filter) {
        AppConfig.getAppContext()
                .registerReceiver(
                        receiver, filter, "android.permission.INJECT_EVENTS", null);
    }

    /**
     * Centers the view horizontally at the bottom edge: on a 1080 px wide screen a 600 px view
     * gets x = (1080 - 600) / 2 = 240 and y = 0. It reads the laid-out width, which is why
     * createFloatView runs it through floatView.post.
     */
    public final void updateFloatViewPosition() {
        synchronized (lock) {
            if (floatView != null) {
                floatView.setVisibility(View.VISIBLE);
                int viewHeight = floatView.getHeight();
                int viewWidth = floatView.getWidth();
                floatLayoutParams.x = (IaUtils.getScreenWidth() - viewWidth) / 2;
                floatLayoutParams.y = 0;
                VaLog.debug(TAG, "floatViewWidth: {} "
                        + "floatViewHeight: {} "
                        + "mLayoutParams.x: "
                        + "mLayoutParams.y: {}",
                        viewWidth, viewHeight, floatLayoutParams.x, floatLayoutParams.y);
                windowManager.updateViewLayout(floatView, floatLayoutParams);
            }
        }
    }

    /**
     * Callers may be on any thread, such as controller callbacks, so the UI work is posted to the
     * main handler.
     */
    public final void showContinueLearnButton() {
        VaLog.debug(TAG, "showContinueLearnButton");
        AppExecutors.getMainHandler().post(this::showContinueLearnButtonNow);
    }

    /**
     * Shows the end dialog, then queues removal with false so the controller and its recorded
     * instructions survive for a later save.
     */
    public final void showContinueLearnButtonNow() {
        synchronized (lock) {
            if (floatView != null) {
                floatView.showEndDialog();
            }
            CustomizeFloatWindowManager.getInstance().sendMsgRemoveView(false);
            PopUpWindowReportUtil.reportOptionResult("5", "1");
        }
    }

    /**
     * Both landscape handlers dismiss the dialog first. Cancel then confirms through the float
     * view, while continue only makes the float view visible again after showLandscapeDialog hid
     * it.
     */
    public final void onLandscapeCancel(DialogInterface dialog, int which) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        synchronized (lock) {
            if (floatView != null) {
                floatView.onClickConfirm();
            }
        }
    }

    public final void onLandscapeContinue(DialogInterface dialog, int which) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        synchronized (lock) {
            if (floatView != null) {
                floatView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing without a float view and presenter. With isNeedTimer the countdown restarts
     * from the full 7 s; without it, the countdown starts only when no tick has happened since the
     * last finish.
     */
    public void startWork(boolean isNeedTimer) {
        VaLog.d(TAG, "startWork isNeedTimer={}", isNeedTimer);
        synchronized (lock) {
            if (floatView != null && floatView.getPresenter() != null) {
                floatView.getPresenter().startWork();
                if (isNeedTimer) {
                    startCountDownTimer();
                } else if (countDownTimer != null && !tickInProgress) {
                    countDownTimer.start();
                }
            }
        }
    }

    /**
     * Registering with the application context; an IllegalArgumentException is logged and the
     * receiver stays unregistered.
     */
    public final void registerPhoneStateReceiver() {
        VaLog.debug(TAG, "registerPhoneStateChangeReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        try {
            AppConfig.getAppContext().registerReceiver(phoneStateReceiver, filter);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "registerReceiver Exception");
        }
    }

    /**
     * Detaches from the window manager only when the view is attached; isLimited true keeps the
     * object for reuse, false drops it.
     */
    public final void removeBackgroundView(boolean isLimited) {
        VaLog.d(TAG, "remove background view, islimited={}", isLimited);
        synchronized (lock) {
            if (backgroundView == null) {
                return;
            }
            VaLog.debug(TAG, "removeCustomizeFloatBackgroundView::mCustomizeFloatBackgroundView.getParent() = "
                    + backgroundView.getParent());
            if (backgroundView.getParent() != null) {
                windowManager.removeView(backgroundView);
            }
            if (!isLimited) {
                VaLog.debug(TAG, "mCustomizeFloatBackgroundView = null;");
                backgroundView = null;
            }
        }
    }

    /**
     * Only the first call builds and adds the view. The theme is looked up by resource name, the
     * base assistant float window is removed immediately, and the new view is added invisible.
     * Every call then posts updateFloatViewPosition so positioning and reveal happen after layout.
     */
    public final void createFloatView() {
        synchronized (lock) {
            if (floatView == null) {
                int resourceId = AppConfig.getAppContext().getResources()
                        .getIdentifier("androidhwext:style/Theme.Emui", null, null);
                ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(AppConfig.getAppContext(), resourceId);
                floatView = new CustomizeFloatView(contextThemeWrapper, controller);
                initFloatLayoutParams();
                floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                floatView.setParams(floatLayoutParams);
                BaseFloatWindowManager.getInstance()
                        .removeFloatWindowViewImmediately(TAG);
                windowManager.addView(floatView, floatLayoutParams);
                floatView.setVisibility(View.INVISIBLE);
            }
            floatView.post(this::updateFloatViewPosition);
        }
    }

    public final void setController(CustomizeController controller) {
        this.controller = controller;
    }

    /**
     * Releases the controller's resources and clears the reference; a later createController
     * builds a new one.
     */
    public final void releaseController() {
        if (controller != null) {
            controller.release();
            setController(null);
        }
    }

    /**
     * 让自定义控件分发点击手势
     *
     * @param ev motionEvent
     * @param picPath 手势类型，如 Click
     */
    public void dispatchTouchEvent(MotionEvent ev, String picPath) {
        // Forwards the event and gesture type to the controller's simulation learner; without a
        // controller the event is ignored.
        synchronized (lock) {
            if (controller != null) {
                VaLog.debug(TAG, "dispatchTouchEvent::x={};y={}", ev.getX(), ev.getY());
                controller.getSimulationLearn().executeGesture(ev, picPath);
            }
        }
    }

    /**
     * Proceeds only with a float view, an active session and the limited mode off. It attaches the
     * background and sets flags without NOT_TOUCHABLE so the float view accepts touches, unlike
     * removeFloatViewInterfaceLimited.
     */
    public final void doAddFloatViewInterfaceLimited() {
        VaLog.debug(TAG, "addCustomizeFloatViewInterfaceLimitedInMainThread");
        synchronized (lock) {
            if (floatView != null && skillLearnActive && !interfaceLimited) {
                initFloatLayoutParams();
                addBackgroundView();
                floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                interfaceLimited = true;
                windowManager.updateViewLayout(floatView, floatLayoutParams);
                floatView.setParams(floatLayoutParams);
                floatView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught and logged here.
     */
    public void unregisterPhoneStateReceiver() {
        try {
            VaLog.debug(TAG, "unregisterPhoneStateChangeReceiver");
            AppConfig.getAppContext().unregisterReceiver(phoneStateReceiver);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "unregisterReceiver Exception");
        }
    }

    /**
     * Takes the window manager from the application context; the field stays null if the service
     * is not a WindowManager.
     */
    public CustomizeFloatWindowManager() {
        synchronized (lock) {
            Object ws = AppConfig.getAppContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            if (ws instanceof WindowManager) {
                windowManager = (WindowManager) ws;

            }
        }
    }

    /**
     * Three outcomes, skipped entirely without a controller: a scenario session reports success
     * and hands the instruction text over; another skill-group session opens CreateSkillActivity
     * with the instructions; a direct session saves through the controller.
     */
    public void saveInstruction() {
        VaLog.d(TAG, "save instruction, fromSkillGroup={}", fromSkillGroup);
        synchronized (lock) {
            if (controller == null) {
                return;
            }
            if (fromSkillGroup) {
                VaLog.debug(TAG, "save instruction handle by my skill");
                fromSkillGroup = false;
                if (fromHiScenario) {
                    HiScenarioUtil.finishMockClick(true);
                    fromHiScenario = false;
                    DuoLaUtil.setInstructionFromDuoLa(controller.getInstructionText());
                } else {
                    launchCreateSkill();
                }
            } else {
                controller.save();
            }

        }
    }

    /**
     * 更新FloatView的布局
     *
     * @param view floatView
     * @param layoutParams 布局参数
     */
    public void updateFloatView(View view, WindowManager.LayoutParams layoutParams) {
        VaLog.debug(TAG, "updateFloatView");
        synchronized (lock) {
            windowManager.updateViewLayout(view, layoutParams);
        }
    }

    /**
     * Queues the text with no delay; it may still wait in pendingMessages when another learn
     * message is queued.
     */
    public final void showLearnMessage(String content) {
        sendLearnMessage(content, 0);
    }

    /**
     * When a learn message is already in the handler queue, the new one joins pendingMessages and
     * its delay is ignored; processGuideMessage later releases it.
     */
    public final void sendLearnMessage(String content, long delay) {
        Message message = Message.obtain();
        message.what = HANDLER_MSG_LEARN;
        message.obj = content;
        if (handler.hasMessages(HANDLER_MSG_LEARN)) {
            pendingMessages.add(message);
        } else {
            handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * remove custom learning floatWindow
     *
     * @param removeController if remove controller
     */
    public void removeFloatWindow(boolean removeController) {
        VaLog.d(TAG, "remove floatwindow, clearCustomize={}", removeController);
        synchronized (lock) {
            stopCountDownTimer();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (floatView != null) {
                markNotShowing();
                floatView.setVisibility(View.INVISIBLE);
                floatView.getPresenter().destroy();
                unregisterPhoneStateReceiver();
                windowManager.removeView(floatView);
                removeBackgroundView(false);
                floatView = null;

                handler.removeCallbacksAndMessages(null);
                pendingMessages.clear();

                try {
                    AppConfig.getAppContext().unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    VaLog.i(TAG, "unregisterReceiver exception");
                }
            }

            if (removeController) {
                releaseController();
            }

            skillLearnActive = false;
            interfaceLimited = false;
            receiver = null;
            SkillLearnUtils.enableSimulationService(AppConfig.getAppContext());
        }
    }

    /**
     * mark skill learning view not showing
     */
    public void markNotShowing() {
        setCustomizeShowing(false);
    }

    /**
     * Takes a boxed Boolean that is unboxed into the static flag.
     */
    public static void setCustomizeShowing(Boolean value) {
        customizeShowing = value;
    }

    /**
     * Null or empty input is returned as is. Otherwise ASCII and full-width punctuation are
     * stripped and the rest is lowercased, for example "Call Mom, please!" becomes "call mom
     * please". Locale.ENGLISH keeps the lowercasing independent of the device locale.
     */
    public final String normalizeInstructionText(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return raw;
        }
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……*（）——+|{}【】‘；：”“’。，、？|-]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(raw);
        String cleared = matcher.replaceAll("");
        return cleared.toLowerCase(Locale.ENGLISH);
    }

    public void stopCountDownTimer() {
        VaLog.debug(TAG, "CountDownTimer stopCountDownTimer");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Cancelling before start makes this a restart from the full 7000 ms rather than a second
     * overlapping countdown.
     */
    public final void startCountDownTimer() {
        VaLog.debug(TAG, "CountDownTimer startCountDownTimer");
        synchronized (lock) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer.start();
            } else {
                VaLog.error(TAG, "start CountDownTimer fail");
            }
        }
    }

    /**
     * show landscape dialog
     *
     * @param isLandscape screen orientation
     */
    public void showLandscapeDialog(int isLandscape) {
        if (dialog == null) {
            Context context = AppConfig.getAppContext();
            String landscape = context.getString(R.string.customize_landscape_message);
            dialog = new AlertDialogBuilder(context, R.style.VaTheme_Dialog_Alert)
                    .setMessage(landscape)
                    .setCancelable(false)
                    .setNegativeButton(R.string.customize_landscape_cancel, (dialog, id) -> onLandscapeCancel(dialog, id))
                    .setPositiveButton(R.string.customize_landscape_continue,
                            (dialog, id) -> onLandscapeContinue(dialog, id)).create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            }
        }
        dialog.show();
        if (isLandscape == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
        } else if (dialog.isShowing() && isLandscape == Configuration.ORIENTATION_PORTRAIT) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        } else {
            VaLog.debug(TAG, "do nothing");
        }
        synchronized (lock) {
            if (floatView != null) {
                floatView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * if receive asrError
     */
    public void processAsrError() {
        VaLog.debug(TAG, "processAsrError ");
        startWork(false);
    }

    /**
     * Same centering as updateFloatViewPosition, but it leaves visibility unchanged.
     */
    public void resetFloatViewPosition() {
        synchronized (lock) {
            if (floatView != null) {
                int viewWidth = floatView.getWidth();
                floatLayoutParams.x = (IaUtils.getScreenWidth() - viewWidth) / 2;
                floatLayoutParams.y = 0;
                windowManager.updateViewLayout(floatView, floatLayoutParams);
            }
        }
    }

    /**
     * Replaces the params object that later position and flag updates change in place.
     */
    public void setFloatLayoutParams(WindowManager.LayoutParams layoutParams) {
        synchronized (lock) {
            floatLayoutParams = layoutParams;
        }
    }

    /**
     * Adds NOT_TOUCHABLE so touches on the float view go to the app below, and detaches the
     * background while keeping it for reuse.
     */
    public void removeFloatViewInterfaceLimited() {
        VaLog.debug(TAG, "removeCustomizeFloatViewInterfaceLimited");
        synchronized (lock) {
            if (floatView != null && skillLearnActive && interfaceLimited) {
                floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                windowManager.updateViewLayout(floatView, floatLayoutParams);
                removeBackgroundView(true);
                interfaceLimited = false;
            }
        }
    }

    /**
     * Builds the background once, then attaches it only when it has no parent, so repeated calls
     * add it at most once.
     */
    public final void addBackgroundView() {
        VaLog.d(TAG, "init background view");
        synchronized (lock) {
            if (backgroundView == null) {
                VaLog.debug(TAG, "addCustomizeFloatBackgroundView new mCustomizeFloatBackgroundView");
                backgroundView = new CustomizeFloatBackgroundView(AppConfig.getAppContext(), controller);
                initBackgroundLayoutParams();
            }
            if (backgroundView.getParent() == null) {
                windowManager.addView(backgroundView, backgroundLayoutParams);
            } else {
                VaLog.debug(TAG, "addCustomizeFloatBackgroundView::already add");
            }
        }
    }

    /**
     * Posts to the main thread because adding windows and changing their layout must happen there.
     */
    public void addFloatViewInterfaceLimited() {
        AppExecutors.getMainHandler().post(this::addFloatViewInterfaceLimitedOnMain);
    }

    /**
     * The flag is boxed into obj; handleMessage checks it with instanceof Boolean before calling
     * removeFloatWindow.
     */
    public void sendMsgRemoveView(boolean clearCustomize) {
        VaLog.debug(TAG, "sendMsgRemoveView");
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_REMOVE_CUSTOMIZE_VIEW;
        msg.obj = clearCustomize;
        handler.sendMessage(msg);
    }

    public void sendMsgCreateView() {
        VaLog.debug(TAG, "sendMsgCreateView");
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_CREATE_CUSTOMIZE_VIEW;
        handler.sendMessage(msg);
    }

    public void sendMsgCreateBackgroundView() {
        VaLog.debug(TAG, "sendMsgCreateBackgroundView");
        Message msg = Message.obtain();
        msg.what = HANDLER_MSG_CREATE_CUSTOMIZE_BACKGROUND_VIEW;
        handler.sendMessage(msg);
    }

    public void setStatus(InterceptStatus currentStatus) {
        VaLog.debug(TAG, "setCurrentStatus {}", currentStatus);
        synchronized (lock) {
            status = currentStatus;
        }
    }

    /**
     * The origin flags are stored even when canShowFloatWindow fails. Setup runs only when no
     * float view exists: the create-view message is sent before the 200 ms startWork runnable, so
     * the view and presenter exist when work starts. The screen-off receiver is registered on this
     * thread and the permission-guarded one on a pool thread.
     */
    public void initSkillLearningView(String text, boolean fromSkillGroup, boolean fromHiScenario) {
        VaLog.d(TAG, "init skill learning view");
        synchronized (lock) {
            this.fromSkillGroup = fromSkillGroup;
            this.fromHiScenario = fromHiScenario;
            if (!canShowFloatWindow()) {
                return;
            }
            if (floatView == null) {
                registerPhoneStateReceiver();
                checkPhoneStateAndInit();
                // init controller
                instructionText = normalizeInstructionText(text);
                createController(instructionText);
                sendMsgCreateView();
                setCustomizeShowing(true);
                skillLearnActive = true;
                interfaceLimited = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startWork(true);
                    }
                }, 200);
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                IntentFilter filterVassistant = new IntentFilter();
                filterVassistant.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                receiver = new CustomizeReceiver();
                AppConfig.getAppContext().registerReceiver(receiver, filter);
                AppExecutors.multiPool.execute(() ->
                                registerInjectEventsReceiver(filterVassistant),
                        "CustomizeFloatWindowManager_registerReceiver");
            }
        }
    }
}
