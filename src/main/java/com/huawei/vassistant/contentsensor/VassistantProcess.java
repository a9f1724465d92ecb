/*
 * Runs one sequence of JSON commands against the app in the foreground and reports each outcome
 * through an ExecuteCmdCallback. setComponentName calls startCmd when the foreground component
 * changes. startCmd picks the first index, skipping entry 0 when it names a launcher class, and
 * schedules handler message 1000. Each time that message arrives, execSingleCmd dispatches the
 * command's "type" through one of three switch tables, and processResult then advances, retries or
 * ends the run. Rect lookups and remote clicks go through request with a per-run token, while
 * local taps, slides and text recognition go through SensorScreenUtil. A static latch and flags
 * shared by all instances coordinate confirm and pause waits, and checkStopRunCmd polls for
 * cancel, pause and the per-command timeout.
 */
package com.huawei.vassistant.contentsensor;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.tools.SwitchCommand;
import com.huawei.vassistant.base.messagebus.tools.SwitchFunction;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.VassistantThreadPool;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.contentsensor.action.IntentionExecutorCallbackUtil;
import com.huawei.vassistant.contentsensor.agent.VassistantClickImpl;
import com.huawei.vassistant.contentsensor.util.NodeUtil;
import com.huawei.vassistant.contentsensor.util.SensorScreenUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.contentsensor.FrameworkRegistry;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VassistantProcess class
 *
 */
public class VassistantProcess {
    private static final String TAG = "VassistantProcess";
    /**
     * Milliseconds that doShortClick sleeps before a remote click when the type is "ClickList";
     * "Click" passes zero. The local click path ignores it.
     */
    private static final int CLICK_LIST_DELAY = 300;
    /**
     * Set not found value
     */
    private static final int NOT_FOUND = -1;
    /**
     * Function switch field
     */
    private SwitchFunction<String, Integer> hasReturnValuefunctions = new SwitchFunction<>();

    /**
     * Handlers in this table report or advance on their own, because execSingleCmd returns
     * straight after running them and never calls processResult. "UpdateFloatWindowRect" only
     * moves on through execNextCmd.
     */
    private SwitchCommand noCheckResultCommands = new SwitchCommand();
    /**
     * commands need to be checked
     */
    private SwitchCommand needCheckResultCommands = new SwitchCommand();

    /**
     * Tolerance processSlide uses to treat vertical_from and vertical_to as set: each must differ
     * from 0 by more than this value.
     */
    private static final double COMPARE_VALUE = 0.001;
    private ComponentName mComponentName;
    private Context mContext;
    private ContentSensorUtil.ExecuteCmdCallback mVassistantCallback;
    /**
     * One-shot latch shared by every instance. After it opens, waitConfirmSync and the pause loop
     * in checkStopRunCmd replace it with a fresh latch, so one countDown releases only the waiters
     * of that moment. It is volatile because it is reassigned.
     */
    private static volatile CountDownLatch sConfirmSyncObj = new CountDownLatch(1);
    /**
     * A single worker thread, so injected key events run one at a time in submission order, and
     * the blocking sendKeyDownUpSync call stays off the handler thread.
     */
    private static ExecutorService keyEeventExecutor = Executors.newSingleThreadExecutor(
        VassistantThreadPool.THREAD_FACTORY);
    /**
     * Static counter bumped under the class lock in each startCmd. The value copied into
     * mLocalToken goes with every request this instance makes.
     */
    private static int sToken;
    private int mLocalToken = 0;
    /**
     * Starts as one empty string so that index 0 exists when the constructor gets null commands.
     * Parsing it in getAppLauncherClassName then fails and leaves both launcher names null.
     */
    private String[] mCommands = {""};
    /**
     * Index of the command now running. It begins at 1 when entry 0 is the app launch entry, and
     * at 0 otherwise.
     */
    private int mCurrentIndex = 0;
    /**
     * Start index chosen in startCmd. processFocusPost compares it with mCurrentIndex to spot the
     * first real command.
     */
    private int mFirstCmdIndex = 0;
    /**
     * Retries of the current command. It is reset to 0 whenever a command is scheduled, and
     * retryCurrentCmd reads it only to send the interim code 5.
     */
    private int mCurrentRetry = 0;
    /**
     * The command's "delay" (default 350 ms). It is used both before the first attempt and between
     * retries.
     */
    private long mCurrentDelay;
    /**
     * The command's "check_interval" (default 400 ms). It sets the sleep between polls in
     * checkCurrentCmd, checkResult and the slide-and-search loops.
     */
    private long mCurrentCheckInterval;
    /**
     * Wall-clock time when the current command's first attempt is due (scheduling time plus
     * delay). checkStopRunCmd measures the timeout from here.
     */
    private long mCurrentCmdStartTime = 0L;
    /**
     * The command's "cmd_timeout" (default 7000 ms). It bounds the retries by elapsed time rather
     * than by count.
     */
    private long mCurrentCmdTimeout;
    /**
     * Taken from uptime rather than wall-clock time, so it is only comparable with other uptime
     * values.
     */
    private long mCreateTime;

    /**
     * For each command string, the status bytes the remote side returned with its rects. A byte of
     * 1 at position i lets runClickLocal skip rect i. Commands with identical text share one
     * entry.
     */
    private Map<String, byte[]> mValidRects;
    private JSONObject mCurrentCmd;
    private boolean isStarted = false;
    /**
     * Set only by onExecCmdEnd. notifyVassistant reports without setting it.
     */
    private boolean isCompleted = false;
    /**
     * Read from "in_learning_mode" of the first command in checkLearning and kept for the whole
     * run. It adds 50 ms pauses, skips the rect stability polling, and makes local clicks press
     * the first rect found.
     */
    private boolean isLearningMode;
    /**
     * Raised by confirmRunCmd only while a waiter exists. waitConfirmSync clears it when its wait
     * ends.
     */
    private static boolean isConfirmRunCmd;
    private boolean isCancelRunCmd = false;
    /**
     * Written by pauseRunCmd and resumeRunCmd, possibly from another thread, and polled by the
     * wait loop in checkStopRunCmd.
     */
    private volatile boolean isPauseRunCmd = false;
    /**
     * Lock held by the pause wait in checkStopRunCmd for its whole duration.
     */
    private final Object mCmdWaitObj = new Object();
    private String mLauncherClassName;
    private String mLauncherPackageName;
    /**
     * True only while waitConfirmSync is inside its loop, so confirmRunCmd is ignored when nobody
     * waits.
     */
    private static boolean isWaiting;
    /**
     * Bound to the manager's handler thread looper, so command steps, retries and the
     * first-command timeout run one after another on that thread.
     */
    private Handler mHandler;
    /**
     * When true, startCmd reports code 35 and stops if the window is in one of the modes
     * isMultiWindow accepts.
     */
    private boolean isNeedCheckMultiWindow = false;

    /**
     * Registers every command type before reading the commands. The function handlers return 0 on
     * success and a nonzero code otherwise. "SetText" and "OnEditorAction" go to doLongClick,
     * which hands the whole command to the remote side.
     */
    public VassistantProcess(Context context, ComponentName componentName, String[] commands,
        ContentSensorUtil.ExecuteCmdCallback callBack, boolean isCheckMultiWindow) {
        hasReturnValuefunctions.register("KeyEvent", s -> sendKeyEvent());
        hasReturnValuefunctions.register("Point", s -> pressPoint());
        hasReturnValuefunctions.register("Text", s -> pressSpecialText());
        hasReturnValuefunctions.register("Slide", s -> slide());
        hasReturnValuefunctions.register("ZoomIn", s -> zoomIn());
        hasReturnValuefunctions.register("ZoomOut", s -> zoomOut());
        hasReturnValuefunctions.register("Click", s -> doShortClick(0));
        hasReturnValuefunctions.register("ClickList", s -> doShortClick(CLICK_LIST_DELAY));
        hasReturnValuefunctions.register("ClickGrid", s -> doClickGrid());
        hasReturnValuefunctions.register("LongClick", s -> doLongClick());
        hasReturnValuefunctions.register("SetText", s -> doLongClick());
        hasReturnValuefunctions.register("OnEditorAction", s -> doLongClick());
        hasReturnValuefunctions.register("SearchAndClick", s -> searchAndClick());
        hasReturnValuefunctions.register("SelectTime", s -> selectTime());
        hasReturnValuefunctions.register("GetListItemCount", s -> getListItemCount());
        hasReturnValuefunctions.register("CloseApp", s -> closeApp());
        hasReturnValuefunctions.register("GetEscapeState", s -> getEscapeTurnelState());

        // Types handled here do not pass through processResult. Besides "UpdateFloatWindowRect",
        // which advances, each one reports its own result code and leaves the run at the current
        // index.
        noCheckResultCommands.register("UpdateFloatWindowRect", () -> execNextCmd());
        noCheckResultCommands.register("TextExist", () -> textExist());
        noCheckResultCommands.register("ViewExist", () -> viewExist());
        noCheckResultCommands.register("GetRect", () -> getTouchedRect());
        // These handlers return nothing. execSingleCmd still hands result code 0 to processResult
        // afterwards, so the run moves on after each of them.
        needCheckResultCommands.register("GetView", () -> getView());
        needCheckResultCommands.register("Input", () -> input());
        needCheckResultCommands.register("GetWeixinContacts", () -> getWeixinContacts());

        mContext = context;
        mComponentName = componentName;
        // Contact placeholders are substituted only for a non-null array. Otherwise the single
        // empty-string default stays.
        if (commands != null) {
            mCommands = generateCommands(commands);
        }
        mValidRects = new LinkedHashMap<>(mCommands.length);
        mVassistantCallback = callBack;
        isNeedCheckMultiWindow = isCheckMultiWindow;
        // Defaults used until the first command supplies its own delay, check interval and
        // timeout.
        mCreateTime = SystemClock.uptimeMillis();
        mCurrentDelay = 350L;
        mCurrentCheckInterval = 400L;
        mCurrentCmdTimeout = 7000L;
        // Both read only the first command, which counts as the app launch entry when it carries a
        // className.
        getAppLauncherClassName();
        getAppLauncherPackageName();
        // Must run before startCmd or setFirstCmdTimeout, as both post to mHandler.
        initHandler();
        VaLog.d(TAG, "VassistantProcess isNeedCheckMultiWindow = {}", isNeedCheckMultiWindow);
    }

    /**
     * Same as the main constructor, with the multi-window check turned off.
     */
    public VassistantProcess(Context context, ComponentName componentName, String[] commands,
        ContentSensorUtil.ExecuteCmdCallback callBack) {
        this(context, componentName, commands, callBack, false);
    }

    /**
     * Reached only from checkCmdType for a "Cancel" command; the manager singleton does the work.
     * Pause and Resume below follow the same path.
     */
    private void cancelRunCmds() {
        VassistantProcessManager.getInstance().cancelRunCmds();
    }

    private void pauseRunCmds() {
        VassistantProcessManager.getInstance().pauseRunCmds();
    }

    private void resumeRunCmds() {
        VassistantProcessManager.getInstance().resumeRunCmds();
    }

    /**
     * Final report for the run: the callback fires first, then isCompleted is set. Handler
     * messages still pending are not removed here.
     */
    private void onExecCmdEnd(int resultCode, int index, String resultInfo) {
        VaLog.info(TAG, "[onExecCmdEnd] code: {}, index: {}, msg: {}", resultCode, index, resultInfo);
        mVassistantCallback.onExecuteCmdEnd(resultCode, index, resultInfo);
        isCompleted = true;
    }

    /**
     * Interim report: the callback fires but the run continues, and isCompleted is left unchanged.
     */
    private void notifyVassistant(int resultCode, int index, String resultInfo) {
        VaLog.info(TAG, "notifyVassistant code: {}, index: {}, msg: {}",
            resultCode, index, resultInfo);
        mVassistantCallback.onExecuteCmdEnd(resultCode, index, resultInfo);
    }

    /**
     * When the stop condition holds, reports code 10 with list_item_count 0 and ends the run.
     * Otherwise it polls again after 400 ms with the counter raised by one. For example,
     * processResult posts 1, then empty results repost 2, 3 and so on, until the timeout from
     * mCurrentCmdStartTime or a cancel stops it.
     */
    private void processInvalidResult(int resultCode) {
        if (checkStopRunCmd()) {
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("list_item_count", 0);
                onExecCmdEnd(10, mCurrentIndex, resultJson.toString());
            } catch (JSONException eJson) {
                VaLog.i(TAG, "waitForResult get JSONException!");
            }
        } else {
            Message delayedMessage = Message.obtain();
            delayedMessage.what = 1002;
            delayedMessage.obj = resultCode + 1;
            mHandler.sendMessageDelayed(delayedMessage, 400L);
        }
    }

    /**
     * Polls the remote side for a list result after a command with need_return_result. It removes
     * "selector", "type" and "param" from mCurrentCmd for good, then sends the rest as request
     * 1101. A success ends the run with code 10 and the item count and texts as JSON.
     */
    private void waitForResult(int resultCode) {
        mCurrentCmd.remove("selector");
        mCurrentCmd.remove("type");
        mCurrentCmd.remove("param");
        Bundle extraInfo = new Bundle();
        extraInfo.putString("vassistantCommand", mCurrentCmd.toString());
        extraInfo.putString("vassistantClassName", mLauncherClassName);
        // A timeout of 0 is passed, so any limit comes from FrameworkRegistry.
        Bundle resultBundle = request(1101, extraInfo, 0L);
        if (resultBundle != null) {
            int execResultCode = SecureIntentUtil.safeGetInt(resultBundle, "vassistantExecResultCode");
            int listItemCount = SecureIntentUtil.safeGetInt(resultBundle, "vassistantListItemCount");
            // A nonzero execution code or an empty list counts as not ready yet and goes to
            // processInvalidResult for another poll.
            if (execResultCode != 0 || listItemCount == 0) {
                processInvalidResult(resultCode);
            } else {
                try {
                    String[] listItemContent = resultBundle.getStringArray("vassistantListItemContent");
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("list_item_count", listItemCount);
                    JSONArray itemContentArray = new JSONArray();
                    // A missing content array still produces an empty "list_item_content" array in
                    // the report.
                    if (listItemContent != null) {
                        for (String listItemText : listItemContent) {
                            itemContentArray.put(listItemText);
                        }
                    }
                    resultJson.put("list_item_content", itemContentArray);
                    onExecCmdEnd(10, mCurrentIndex, resultJson.toString());
                } catch (JSONException e) {
                    VaLog.i(TAG, "waitForResult get JSONException!");
                } catch (ArrayIndexOutOfBoundsException exIn) {
                    VaLog.i(TAG, "waitForResult get ArrayIndexOutOfBoundsException!");
                }
            }
        } else {
            VaLog.info(TAG, "process empty exec result");
            processInvalidResult(resultCode);
        }
    }

    /**
     * Wait Confirm Sync
     */
    public static void waitConfirmSync(VassistantProcess process) {
        // Reports code 20 with the current command, then blocks the calling thread for up to 3000
        // ms until confirmRunCmd raises the flag. The remaining time is recomputed after each
        // wake, and an interrupt only loops again.
        long currentMsTime = System.currentTimeMillis();
        // Returns without reporting or waiting when the index is outside the command array.
        if (process.mCommands == null || process.mCurrentIndex < 0
            || process.mCurrentIndex >= process.mCommands.length) {
            VaLog.error(TAG, "wait confirmSync: mCommands is invalid");
            return;
        }
        process.mVassistantCallback.onExecuteCmdEnd(
            20, process.mCurrentIndex,
            process.mCommands[process.mCurrentIndex]);
        long enoughTime = 3000L;
        long awaitedMsTime = System.currentTimeMillis();
        long timeoutTime = awaitedMsTime + enoughTime;
        VaLog.info(TAG, "waitConfirmSync: sIsConfirmRunCmd={}", isConfirmRunCmd);
        // A countDown from resumeRunCmd also opens the latch. Without the confirm flag, the loop
        // waits again for whatever time is left.
        while (!isConfirmRunCmd && awaitedMsTime < timeoutTime) {
            try {
                isWaiting = true;
                // await returns true only when the latch opened. Replacing the latch makes the
                // next await block again.
                if (sConfirmSyncObj.await(timeoutTime - awaitedMsTime, TimeUnit.MILLISECONDS)) {
                    sConfirmSyncObj = new CountDownLatch(1);
                }
            } catch (InterruptedException eInterrupted) {
                VaLog.error(TAG, "waitConfirmSync InterruptedException");
            }
            awaitedMsTime = System.currentTimeMillis();
        }
        isWaiting = false;
        // Clears the flag so that the next confirm has to arrive during a new wait.
        isConfirmRunCmd = false;
        long consumedTime = System.currentTimeMillis() - currentMsTime;
        VaLog.info(TAG, "waitConfirmSync consume {}ms", consumedTime);
    }

    /**
     * Runs for a "ConfirmRunCmd" command. It has an effect only while waitConfirmSync is waiting
     * and not yet confirmed, so a confirm with no waiter is dropped.
     */
    private static void confirmRunCmd() {
        VaLog.d(TAG, "confirmRunCmd: sIsConfirmRunCmd={}", isConfirmRunCmd);
        if (!isConfirmRunCmd && isWaiting) {
            isConfirmRunCmd = true;
            sConfirmSyncObj.countDown();
        }
    }

    /**
     * Takes className from the first command: an empty string when the key is missing, and null
     * when that command is not valid JSON.
     */
    private void getAppLauncherClassName() {
        try {
            JSONObject cmdObject = new JSONObject(mCommands[0]);
            mLauncherClassName = cmdObject.optString("className", "");
            VaLog.info(TAG, "getAppLauncherClassName: {}", mLauncherClassName);
        } catch (JSONException eJson) {
            VaLog.error(TAG, "JSON error: ");
        }
    }

    /**
     * Takes packageName from the first command with the same empty or null outcomes as the class
     * name.
     */
    private void getAppLauncherPackageName() {
        try {
            JSONObject cmdObject = new JSONObject(mCommands[0]);
            mLauncherPackageName = cmdObject.optString("packageName", "");
            VaLog.info(TAG, "getAppLauncherPackageName: {}", mLauncherPackageName);
        } catch (JSONException eJson) {
            VaLog.error(TAG, "getAppLauncherPackageName get JSONException");
        }
    }

    /**
     * 通用指令不带启动应用的包名和类名
     *
     * @return 是否为通用指令
     */
    private boolean isFirstCommonCmd() {
        // Also true when both names stayed null after a parse failure.
        return TextUtils.isEmpty(mLauncherPackageName) && TextUtils.isEmpty(mLauncherClassName);
    }

    /**
     * Matches the activity class name by containment, so any name containing either lock activity
     * name counts.
     */
    private boolean isAppLock(String activityName) {
        return !TextUtils.isEmpty(activityName) && (activityName.contains("AuthLaunchLockedAppActivity")
            || activityName.contains("LockScreenLaunchLockedAppActivity"));
    }

    /**
     * When RomVersionUtil.isEmuiSdkBelow22 reports true, no mode counts as multi-window. Otherwise
     * only the four listed mode values do.
     */
    private boolean isMultiWindow(int windowingMode) {
        return !RomVersionUtil.isEmuiSdkBelow22()
            && (windowingMode == 102
            || windowingMode == 103
            || windowingMode == 100
            || windowingMode == 101);
    }

    /**
     * is application opened
     *
     * @return is application opened
     */
    private boolean isCurrentAppOpened() {
        // Containment, not equality: the launcher class from the command must contain the current
        // class name. For example, "a.b.MainActivity" matches a current class of
        // "a.b.MainActivity" and also one of "MainActivity".
        VaLog.info(TAG, "isCurrentAppOpened {}, {}", mLauncherClassName, mComponentName.getClassName());
        return mLauncherClassName.contains(mComponentName.getClassName());
    }

    /**
     * Entry point for foreground changes. Only a different component triggers anything, and
     * startCmd is tried only until a run has started. Early returns in startCmd leave isStarted
     * false, so the next change tries again.
     */
    public void setComponentName(ComponentName componentName, int windowingMode) {
        VaLog.info(TAG, "setComponentName {} windowingMode {}", mComponentName, windowingMode);
        if (mComponentName == null || !mComponentName.equals(componentName)) {
            mComponentName = componentName;
            if (!isStarted) {
                startCmd(windowingMode);
            }
        }
    }

    /**
     * Replaces every key of the "agent_contactInfo" map in MemoryCache with its value, in every
     * command. The caller's array is edited in place before the clone is returned. A null or empty
     * map returns an unchanged copy.
     */
    private String[] generateCommands(String[] commands) {
        if (commands == null) {
            VaLog.error(TAG, "generateCommands commands is null");
            return commands;
        }
        Map<String, String> contactMap = MemoryCache.get("agent_contactInfo", new HashMap<>());
        if (contactMap == null || contactMap.isEmpty()) {
            VaLog.error(TAG, "generateCommands contactMap is null");
            return commands.clone();
        }
        for (int index = 0; index < commands.length; index++) {
            int finalIndex = index;
            contactMap.forEach((key, value) -> {
                if (commands[finalIndex].contains(key)) {
                    commands[finalIndex] = commands[finalIndex].replace(key, value);
                }
            });
        }
        return commands.clone();
    }

    /**
     * Returns null for text that is not a JSON object. Callers then end the run with code 3.
     */
    private JSONObject getCmdJson(String cmd) {
        JSONObject cmdJson;
        try {
            cmdJson = new JSONObject(cmd);
        } catch (JSONException eJson) {
            cmdJson = null;
            VaLog.error(TAG, "getCmdJson error: JSONException");
        }
        return cmdJson;
    }

    /**
     * Schedules the first attempt after the command's delay. The start time is pushed ahead by
     * that delay so the wait does not count against cmd_timeout. For example, with delay 350 and
     * timeout 7000, stopping starts about 7350 ms after scheduling.
     */
    private void initAfterCmdStart() {
        mCurrentDelay = mCurrentCmd.optLong("delay", 350L);
        mHandler.sendEmptyMessageDelayed(1000, mCurrentDelay);
        mCurrentCmdStartTime = System.currentTimeMillis() + mCurrentDelay;
        mCurrentRetry = 0;
    }

    /**
     * The checks run in order: app lock, the assistant's own activity, the launcher app,
     * multi-window, then token and parsing. Each early return before isStarted is set allows a
     * later setComponentName to start again.
     */
    public final void startCmd(int windowingMode) {
        // With a lock screen in front, the float view gives up focus and nothing starts.
        if (isAppLock(mComponentName.getClassName())) {
            VaLog.info(TAG, "has app lock");
            IntentionExecutorCallbackUtil.applyFloatViewFocus(false);
            return;
        }

        // VAssistant is open, do nothing when cmd is not common cmd.
        if ("com.huawei.vassistant.ui.main.VAssistantFSActivity".equals(mComponentName.getClassName())
            && !isFirstCommonCmd()) {
            VaLog.info(TAG, "VAssistant is open, do nothing when cmd is not common cmd!");
            return;
        }

        // When entry 0 is a launch entry, the run begins at index 1, and only once the launched
        // app is in front.
        if (!TextUtils.isEmpty(mLauncherClassName)) {
            if (!isCurrentAppOpened()) {
                VaLog.info(TAG, "startCmd app not open! {}", mComponentName.getClassName());
                return;
            }
            mCurrentIndex = 1;
            mFirstCmdIndex = 1;
        } else {
            mCurrentIndex = 0;
            mFirstCmdIndex = 0;
        }
        VaLog.info(TAG, "isNeedCheckMultiWindow = {} windowingMode = {}", isNeedCheckMultiWindow, windowingMode);
        // cancelFirstCmdTimeout runs first so that the 1003 message does not end the run a second
        // time.
        if (isNeedCheckMultiWindow && isMultiWindow(windowingMode)) {
            cancelFirstCmdTimeout();
            onExecCmdEnd(35, mCurrentIndex, mComponentName.getPackageName());
            return;
        }

        // Taken under the class lock so that instances starting at the same time get distinct
        // tokens.
        synchronized (VassistantProcess.class) {
            updateToken();
            mLocalToken = sToken;
        }

        // 开始执行指令.
        VaLog.info(TAG, "startCmd. ");
        cancelFirstCmdTimeout();
        isStarted = true;

        // mCurrentIndex was just set to 0 or 1; a sequence holding only a launch entry has no
        // index 1.
        mCurrentCmd = getCmdJson(mCommands[mCurrentIndex]);
        if (mCurrentCmd == null) {
            onExecCmdEnd(3, mCurrentIndex, mCommands[mCurrentIndex]);
            return;
        }

        // Learning mode schedules the first attempt at once and skips checkCmdType and the normal
        // delay.
        if (checkLearning()) {
            return;
        }

        // Control types such as Confirm, Cancel, Pause and Resume are acted on here, and no
        // attempt is scheduled for them.
        if (checkCmdType()) {
            return;
        }
        initAfterCmdStart();
    }

    /**
     * Strips "in_learning_mode" from the first command and writes the JSON back into mCommands.
     * The text sent remotely and the key used in mValidRects then lack that field. The start time
     * is set to now because no delay is applied.
     */
    private boolean checkLearning() {
        isLearningMode = mCurrentCmd.optBoolean("in_learning_mode", false);
        VaLog.info(TAG, "in_learning_mode = {}", isLearningMode);

        if (isLearningMode) {
            // 教学模式.
            mCurrentCmd.remove("in_learning_mode");
            mCommands[mCurrentIndex] = mCurrentCmd.toString();

            mHandler.sendEmptyMessage(1000);
            mCurrentCmdStartTime = System.currentTimeMillis();
            mCurrentRetry = 0;
            return true;
        }
        return false;
    }

    /**
     * Looks only at the command startCmd begins with. Control types are handled here and never
     * reach execSingleCmd. Any other type removes the float window timer and returns false, so
     * normal scheduling follows.
     */
    private boolean checkCmdType() {
        String cmdType = mCurrentCmd.optString("type", "null");
        if (cmdType.contentEquals("ConfirmRunCmd")) {
            confirmRunCmd();
            return true;
        } else if (cmdType.contentEquals("Cancel")) {
            VaLog.info(TAG, "startCmd: Cancel");
            cancelRunCmds();
            return true;
        } else if (cmdType.contentEquals("Pause")) {
            VaLog.info(TAG, "startCmd: Pause");
            pauseRunCmds();
            return true;
        } else if (cmdType.contentEquals("Resume")) {
            VaLog.info(TAG, "startCmd: Resume");
            resumeRunCmds();
            return true;
        } else {
            VaLog.info(TAG, "startCmd: {}", cmdType);
            IntentionExecutorCallbackUtil.rmFloatWindowTimer();
            return false;
        }
    }

    /**
     * Gives null without asking when the foreground package is the assistant itself, so every
     * caller treats that as a failed remote step. Otherwise it adds the VassistantClickImpl class
     * and "copyNode" method names and req_type to the caller's bundle. It then queries
     * FrameworkRegistry with this run's token and the given timeout.
     */
    private Bundle request(int reqType, Bundle extraInfo, long timeout) {
        VaLog.info(TAG, "request type = {}", reqType);
        if (mComponentName.getPackageName().contentEquals("com.huawei.vassistant")) {
            return null;
        }

        extraInfo.putString("Escape_trunk_appname", "com.huawei.vassistant");
        extraInfo.putString("Escape_trunk_classname", VassistantClickImpl.class.getName());
        extraInfo.putString("Escape_trunk_method", "copyNode");
        extraInfo.putInt("req_type", reqType);
        return FrameworkRegistry.requestContentNode(mComponentName, extraInfo, mLocalToken, timeout);
    }

    /**
     * Blocks the handler thread. An interrupt only cuts the sleep short.
     */
    private void sleepForTime(long interval) {
        try {
            Thread.sleep(interval);
        } catch (InterruptedException eInterrupted) {
            VaLog.error(TAG, "sleepForTime get InterruptedException");
        }
    }

    /**
     * Checks the stop conditions in order: the cancel flag, then the per-command timeout from
     * mCurrentCmdStartTime, then pause. For example, with start time T plus 350 and timeout 7000,
     * it returns true from T plus 7350 on.
     */
    private boolean checkStopRunCmd() {
        if (isCancelRunCmd) {
            VaLog.info(TAG, "checkStopRunCmd: cancel run cmd!");
            return true;
        }
        if (System.currentTimeMillis() - mCurrentCmdStartTime >= mCurrentCmdTimeout) {
            VaLog.info(TAG, "checkStopRunCmd: current cmd already run "
                + (System.currentTimeMillis() - mCurrentCmdStartTime) + " ms, stop!");
            return true;
        }
        // While paused, the wait lasts up to 30000 ms on the shared latch. If the pause is not
        // resumed by then, the method returns true, so the command stops.
        if (isPauseRunCmd) {
            VaLog.info(TAG, "checkStopRunCmd: isPauseRunCmd=true");
            synchronized (mCmdWaitObj) {
                long pauseTimeoutTime = 30000L;
                long currentTime = System.currentTimeMillis();
                long timeoutTime = currentTime + pauseTimeoutTime;
                // A wake without a resume, such as from confirmRunCmd, loops again for the time
                // still left.
                while (isPauseRunCmd && currentTime < timeoutTime) {
                    try {
                        VaLog.info(TAG, "checkStopRunCmd: start waiting {}ms", timeoutTime - currentTime);
                        if (sConfirmSyncObj.await(timeoutTime - currentTime, TimeUnit.MILLISECONDS)) {
                            VaLog.info(TAG, "pressSync await complete");
                            sConfirmSyncObj = new CountDownLatch(1);
                        }
                    } catch (InterruptedException eInterrupted) {
                        VaLog.error(TAG, "checkStopRunCmd: pause run cmd get InterruptedException");
                    }
                    currentTime = System.currentTimeMillis();
                }
                VaLog.info(TAG, "pause run cmd consume {}ms", currentTime - (timeoutTime - pauseTimeoutTime));
                if (currentTime >= timeoutTime) {
                    VaLog.info(TAG, "pause timeout, stop running commands");
                    return true;
                }
            }
            return false;
        }
        VaLog.info(TAG, "checkStopRunCmd return false");
        return false;
    }

    /**
     * Reports code 21 with the current command. It neither advances nor marks the run complete.
     */
    public static void notifyCompleteCmd(VassistantProcess process) {
        process.mVassistantCallback.onExecuteCmdEnd(
            21, process.mCurrentIndex,
            process.mCommands[process.mCurrentIndex]);
    }

    /**
     * Called only under the class lock in startCmd.
     */
    private void updateToken() {
        sToken++;
    }

    /**
     * Removes the pending 1003 message so that the first-command timeout cannot fire once the run
     * has begun.
     */
    private void cancelFirstCmdTimeout() {
        VaLog.info(TAG, "cancel FIRST_CMD_TIMOUT_MSG!");
        mHandler.removeMessages(1003);
    }

    /**
     * Unless startCmd reaches cancelFirstCmdTimeout within 8000 ms, the handler ends the run with
     * code -1. The early returns for app lock or app not open leave this timer running.
     */
    public void setFirstCmdTimeout() {
        VaLog.info(TAG, "set FIRST_CMD_TIMOUT_MSG!");
        mHandler.sendEmptyMessageDelayed(1003, 8000L);
    }

    /**
     * Code 0 advances, and codes -1, 1 and 2 retry. Any other code ends the run with code 3 and
     * the command text.
     */
    private void processResult(int resultCode, boolean isListCountCmdExecuted) {
        VaLog.info(TAG, "resultCode = {}", resultCode);
        if (resultCode == 0) {
            // need_return_result does not advance. It starts polling through message 1002 with
            // counter 1, and waitForResult finally ends the run with code 10.
            if (isListCountCmdExecuted) {
                // 预留一个唤醒给LIST_COUNT指令
                Message delayedMessage = Message.obtain();
                delayedMessage.what = 1002;
                delayedMessage.obj = 1;
                mHandler.sendMessageDelayed(delayedMessage, 400L);
            } else {
                execNextCmd();
            }
        } else if (resultCode == -1 || resultCode == 1 || resultCode == 2) {
            // Retries are bounded by elapsed time in checkStopRunCmd rather than by a fixed count.
            retryCurrentCmd(resultCode);
        } else {
            VaLog.error(TAG, "get unknown resultCode {}", resultCode);
            onExecCmdEnd(3, mCurrentIndex, mCommands[mCurrentIndex]);
        }
    }

    /**
     * Drops focus first and then requests it if need_request_focus is set, so with both flags the
     * float view ends up focused.
     */
    private void processFocusPre(boolean isNeedAbandonWindowFocus) {
        if (isNeedAbandonWindowFocus) {
            // 暂时清除窗口焦点
            IntentionExecutorCallbackUtil.applyFloatViewFocus(false);
        }

        if (mCurrentCmd.optBoolean("need_request_focus", false)) {
            IntentionExecutorCallbackUtil.applyFloatViewFocus(true);
        }
    }

    /**
     * Gives focus back in two cases. The first is the first command when it carries learning_cmd.
     * The second is the first command, or one that dropped focus, unless it is a KeyEvent or runs
     * in learning mode. For example, a first "Click" gets focus back, but a first "KeyEvent"
     * without learning_cmd does not.
     */
    private void processFocusPost(String cmdType, boolean isNeedAbandonWindowFocus) {
        boolean isFirstOrAbandon =
            mFirstCmdIndex == mCurrentIndex || isNeedAbandonWindowFocus;
        boolean isNeedExecute =
            cmdType.contentEquals("KeyEvent") || isLearningMode;
        boolean isNeedRestore = mCurrentCmd.optBoolean("learning_cmd", false);

        if (mFirstCmdIndex == mCurrentIndex && isNeedRestore || isFirstOrAbandon && !isNeedExecute) {
            IntentionExecutorCallbackUtil.applyFloatViewFocus(true);
        }
    }

    /**
     * At the last index it ends the run with code 0. Otherwise it parses the next command and
     * schedules it with the same delay and start-time rule as initAfterCmdStart.
     */
    private void execNextCmd() {
        if (mCurrentIndex >= mCommands.length - 1) {
            VaLog.info(TAG, "execNextCmd. commands send all! ");
            onExecCmdEnd(0, mCurrentIndex, mCommands[mCurrentIndex]);
        } else {
            VaLog.info(TAG, "execNextCmd");
            mCurrentIndex++;

            mCurrentCmd = getCmdJson(mCommands[mCurrentIndex]);
            if (mCurrentCmd == null) {
                onExecCmdEnd(3, mCurrentIndex, mCommands[mCurrentIndex]);
                return;
            }

            mCurrentDelay = mCurrentCmd.optLong("delay", 350L);
            mHandler.sendEmptyMessageDelayed(1000, mCurrentDelay);
            mCurrentCmdStartTime = System.currentTimeMillis() + mCurrentDelay;
            mCurrentRetry = 0;
        }
    }

    /**
     * Runs on the handler thread for each message 1000, which covers both first attempts and
     * retries.
     */
    private void execSingleCmd() {
        if (mCommands == null || mCurrentIndex >= mCommands.length) {
            VaLog.error(TAG, "execSingleCmd. commands is valid! ");
            return;
        }

        VaLog.info(TAG, "execSingleCmd. command: {}, mComponentName:{}", mCommands[mCurrentIndex],
            mComponentName);
        // An empty command string is skipped and the next one is scheduled.
        if (TextUtils.isEmpty(mCommands[mCurrentIndex])) {
            execNextCmd();
            return;
        }

        // Needs an exact class-name match with the foreground activity. A mismatch retries with
        // code 1, which uses up the command's time budget.
        String targetActivity = mCurrentCmd.optString("target_activity", null);
        if (targetActivity != null) {
            String activityName = mComponentName.getClassName();
            if (!activityName.contentEquals(targetActivity)) {
                VaLog.i(TAG, "targetActivity(" + targetActivity
                    + ") != currentActivity(" + activityName + ")");
                retryCurrentCmd(1);
                return;
            }
        }
        if (mCurrentCmd == null) {
            return;
        }
        boolean isNeedAbandonWindowFocus = mCurrentCmd.optBoolean("need_abandon_focus", false);
        int execResultCode = 0;

        // Read again at each attempt. Until the first attempt, checkStopRunCmd still uses the
        // values of the previous command.
        mCurrentCheckInterval = mCurrentCmd.optLong("check_interval", 400L);
        mCurrentCmdTimeout = mCurrentCmd.optLong("cmd_timeout", 7000L);
        processFocusPre(isNeedAbandonWindowFocus);

        String cmdType = mCurrentCmd.optString("type", "null");
        // When noCheckResultCommands handles the type, execSingleCmd returns at once: no focus
        // restore and no processResult.
        if (noCheckResultCommands.execute(cmdType)) {
            return;
        }
        if (needCheckResultCommands.execute(cmdType)) {
            VaLog.d(TAG, "needCheckResultCommands");
        } else if (hasReturnValuefunctions.contains(cmdType)) {
            final int defaultValue = 0;
            // Known function types return their own code, with 0 as the fallback if the table
            // supplies none.
            execResultCode = hasReturnValuefunctions.applyOrDefault(cmdType, "", defaultValue);
        } else {
            // A type found in none of the tables ends the run with code 3.
            onExecCmdEnd(3, mCurrentIndex, mCommands[mCurrentIndex]);
            return;
        }
        processFocusPost(cmdType, isNeedAbandonWindowFocus);
        processResult(execResultCode, mCurrentCmd.optBoolean("need_return_result", false));
    }

    /**
     * At exactly the third retry of a non-optional command, sends code 5 once as an interim
     * report. After the time budget runs out, an optional command is skipped and any other ends
     * the run with its failing code. For example, with delay 350 and fast attempts, about twenty
     * retries fit into 7000 ms.
     */
    private void retryCurrentCmd(int resultCode) {
        boolean optional = mCurrentCmd.optBoolean("optional", false);
        mCurrentRetry++;
        if (mCurrentRetry == 3 && !optional) {
            notifyVassistant(5, mCurrentIndex, mCommands[mCurrentIndex]);
        }
        VaLog.d(TAG, "retrySingleCmd. cmd already run {} ms!",
            System.currentTimeMillis() - mCurrentCmdStartTime);
        if (checkStopRunCmd()) {
            VaLog.error(TAG, "onVassistantCallBack retry max! mCurrentIndex = {}", mCurrentIndex);
            if (optional) {
                execNextCmd();
            } else {
                onExecCmdEnd(resultCode, mCurrentIndex, mCommands[mCurrentIndex]);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(1000, mCurrentDelay);
        }
    }

    /**
     * A missing KeyCode gives -1 and a retry. Injection runs on the key executor, so 0 comes back
     * before the key is delivered.
     */
    private int sendKeyEvent() {
        try {
            int keyEventCode = mCurrentCmd.getInt("KeyCode");
            keyEeventExecutor.execute(() -> {
                new Instrumentation().sendKeyDownUpSync(keyEventCode);
                VaLog.info(TAG, "sendKeyDownUpSync {}", keyEventCode);
            });

            return 0;
        } catch (JSONException e) {
            VaLog.error(TAG, "sendKeyEvent get JSONException!");
            return -1;
        }
    }

    /**
     * Up to 15 rounds of sliding, waiting one check interval and searching the area again. It then
     * presses the first entry the map yields, at scale 1.0. The caller passes its slide rect as
     * the search area and the region beyond the anchor as the area to slide in.
     */
    private int searchAndClickByOcr(Rect searchArea, Rect slideRect, String direction) {
        String targetText = mCurrentCmd.optString("TargetText");
        if (targetText == null) {
            VaLog.i(TAG, "VACOMMAND_TYPE_SEARCH_AND_CLICK: TargetText is null!");
            return -1;
        }

        int times = 0;
        Map<Rect, String> validRects = SensorScreenUtil.findTextInArea(mContext, targetText, searchArea);
        while (validRects == null && times < 15) {
            SensorScreenUtil.slideInArea(this, mContext, slideRect == null ? searchArea : slideRect, direction);
            sleepForTime(mCurrentCheckInterval);
            validRects = SensorScreenUtil.findTextInArea(mContext, targetText, searchArea);
            times++;
        }
        VaLog.info(TAG, "findTextInArea slide {} times!", times);

        if (validRects != null) {
            Iterator<Map.Entry<Rect, String>> iterator = validRects.entrySet().iterator();
            Map.Entry<Rect, String> entry = iterator.next();
            SensorScreenUtil.pressSync(new SensorScreenUtil.VassistantProcessParam(this, mContext, isLearningMode),
                1.0F, entry.getKey(), 0L);
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * For a numeric "episode", reads the text of a view chosen by the part of search_selector
     * before "(Text:" together with the command's selector. Below the target gives "left",
     * otherwise "right"; for example, episode 12 with view text "8" gives "left". Without an
     * episode it uses slide_direction. Unreadable view text leaves an empty direction.
     */
    private String getSlideDirection() {
        int episode;
        String direction = "";

        try {
            episode = Integer.parseInt(mCurrentCmd.optString("episode", "-1"));
        } catch (NumberFormatException excepNum) {
            episode = -1;
            VaLog.error(TAG, "NumberFormatException, episode is {}", mCurrentCmd.optString("episode", "-1"));
        }

        if (episode != -1) {
            JSONObject searchCmdObj = new JSONObject();
            try {
                String searchCmd = mCurrentCmd.getString("search_selector");
                String subStr = "";
                int index = searchCmd.indexOf("(Text:");
                if (index != -1) {
                    subStr = searchCmd.substring(0, index);
                }
                searchCmdObj.put("target_selector", mCurrentCmd.getString("selector"));
                searchCmdObj.put("selector", subStr);
                searchCmdObj.put("type", "getView");
                searchCmdObj.put("pos", mCurrentCmd.optString("pos", "-1"));
            } catch (JSONException e) {
                VaLog.i(TAG, "searchAndClick get JSONException!");
            }

            String temp = getView(searchCmdObj);
            VaLog.info(TAG, "currentEpisode is {}", temp);
            if (temp != null) {
                try {
                    if (Integer.parseInt(temp) < episode) {
                        direction = "left";
                    } else {
                        direction = "right";
                    }
                } catch (NumberFormatException le) {
                    VaLog.error(TAG, "NumberFormatException, currentEpisode is {}", temp);
                }
            }
        } else {
            direction = mCurrentCmd.optString("slide_direction");
        }
        VaLog.info(TAG, "direction = {}", direction);
        return direction;
    }

    /**
     * Uses the explicit slide region when all five fields are present; origin_screen_width is only
     * checked for presence. Otherwise it takes the command's own selector rect, but only when
     * exactly one stable rect comes back. The result is converted to screen coordinates using the
     * remote app width.
     */
    private Rect getSlideRect(int remoteAppWidth) {
        int top = mCurrentCmd.optInt("slide_region_top", -1);
        int bottom = mCurrentCmd.optInt("slide_region_bottom", -1);
        int left = mCurrentCmd.optInt("slide_region_left", -1);
        int right = mCurrentCmd.optInt("slide_region_right", -1);
        int width = mCurrentCmd.optInt("origin_screen_width", -1);

        Rect slideRect = null;
        if (top != -1
            && bottom != -1
            && left != -1
            && right != -1
            && width != -1) {
            slideRect = new Rect(left, top, right, bottom);
        } else {
            ArrayList<Rect> rects = checkCurrentCmd(mCommands[mCurrentIndex]);
            if (rects != null && rects.size() == 1) {
                slideRect = rects.get(0);
            }
        }

        if (slideRect != null) {
            slideRect = SensorScreenUtil.convertAppRectToScreenRect(mContext, slideRect, remoteAppWidth);
        }

        return slideRect;
    }

    /**
     * Returns the strip of the slide area on the far side of the anchor region, along the slide
     * axis. For example, slide area (0,0,1000,2000) and region (100,200,900,400) with "up": the
     * region's centre y of 300 lies above 1000, so the result is (100,400,900,2000). Any invalid
     * rect, or a region outside the area, gives null.
     */
    private Rect getSlideRegion(Rect regionRect, String slideDirection, Rect slideRect) {
        Rect slideRegionRect = null;
        VaLog.info(TAG, "slideRegionSelector : {} slideDirection : {}", regionRect, slideDirection);
        if (slideRect == null || !NodeUtil.isRectValid(slideRect)) {
            VaLog.info(TAG, "appRect is invalid : ");
            return slideRegionRect;
        }

        if (regionRect == null || !NodeUtil.isRectValid(regionRect)) {
            VaLog.info(TAG, "regionRect is invalid");
            return slideRegionRect;
        }

        if (!slideRect.contains(regionRect)) {
            VaLog.info(TAG, "appRect is not contain regionRect");
            return slideRegionRect;
        } else {
            if ("up".equals(slideDirection) || "down".equals(slideDirection)) {
                if (regionRect.centerY() < slideRect.centerY()) {
                    slideRegionRect = new Rect(regionRect.left, regionRect.bottom, regionRect.right, slideRect.bottom);
                } else {
                    slideRegionRect = new Rect(regionRect.left, slideRect.top, regionRect.right, regionRect.top);
                }
            } else {
                if (regionRect.centerX() < slideRect.centerX()) {
                    slideRegionRect = new Rect(regionRect.right, regionRect.top, slideRect.right, regionRect.bottom);
                } else {
                    slideRegionRect = new Rect(slideRect.left, regionRect.top, regionRect.left, regionRect.bottom);
                }
            }
        }

        VaLog.info(TAG, "slideRegionRect");
        return slideRegionRect;
    }

    /**
     * scale is screen width over remote app width, for example 1080 / 720 = 1.5, and stays 1.0
     * when the width is unknown. Slide area, direction and strip are all worked out before the OCR
     * branch, so both branches use them.
     */
    private int searchAndClick() {
        int remoteAppWidth = getRemoteAppWidth();
        Rect slideRect = getSlideRect(remoteAppWidth);
        String slideDirection = getSlideDirection();
        Rect appRect = getRectBySelector(mCurrentCmd.optString("slide_region_selector"));
        Rect slideRegionRect = getSlideRegion(appRect, slideDirection, slideRect);
        int screenWidth = ScreenUtil.getRealDisplayMetrics(mContext).widthPixels;
        float scale = 1.0f;
        if (remoteAppWidth != 0) {
            scale = (float) screenWidth / remoteAppWidth;
        }

        if (mCurrentCmd.optBoolean("OCR", false)) {
            // 图像识别
            return searchAndClickByOcr(slideRect, slideRegionRect, slideDirection);
        }

        try {
            String searchRegion = mCurrentCmd.optString("search_selector"); // 搜索区域
            JSONObject searchCmdObj = new JSONObject();
            searchCmdObj.put("type", "Click");
            searchCmdObj.put("selector", searchRegion);
            VaLog.info(TAG, "searchCmd={}", searchCmdObj);
            int times = 0;
            ArrayList<Rect> validRects = getCmdSelectedItems(searchCmdObj.toString());
            // Slides only while the lookup returns an empty list, at most 15 times. It slides in
            // the strip when one was found and in the whole slide area otherwise.
            while (validRects != null && validRects.size() == 0 && times < 15) {
                SensorScreenUtil.slideInArea(this, mContext, slideRegionRect == null ? slideRect : slideRegionRect,
                    slideDirection); // 首先滑动一下屏幕
                sleepForTime(mCurrentCheckInterval);
                validRects = getCmdSelectedItems(searchCmdObj.toString());
                times++;
            }
            VaLog.info(TAG, "findTextInArea slide {} times!", times);
            if (validRects == null || validRects.size() <= 0) {
                return -1;
            }

            // A local click presses the first rect scaled to this screen. A remote click sends all
            // rects as request 1109 with a 3000 ms timeout.
            if (mCurrentCmd.optBoolean("use_local_click", false)) {
                // 本地点击
                Rect clickParam = validRects.get(0);
                SensorScreenUtil.pressSync(new SensorScreenUtil.VassistantProcessParam(this, mContext,
                    isLearningMode), scale, clickParam, 0L);
                return 0;
            } else {
                // 远端点击
                Bundle extInfo = new Bundle();
                extInfo.putParcelableArrayList("vassistantRects", validRects);
                Bundle resultBundle = request(1109, extInfo, 3000L);
                return getRemoteResult(resultBundle);
            }
        } catch (JSONException e) {
            VaLog.i(TAG, "get JSONException");
            return -1;
        }
    }

    /**
     * Looks for the text "今天" (today, as the comment in selectTime says). The pre-decrement from
     * 15 allows at most 14 downward slides. The result counts only when exactly one label matches;
     * none or several give null.
     */
    private Rect slideToToday() {
        Map<Rect, String> data = SensorScreenUtil.getSpecialTextRects(mContext, "今天");
        ArrayList<Rect> rectArray = getExactlyRects(data, "今天");
        int times = 15;
        while (rectArray.size() == 0 && --times > 0) {
            SensorScreenUtil.slideSync(new SensorScreenUtil.VassistantProcessParam(this, mContext, isLearningMode),
                "down", null, null);
            data = SensorScreenUtil.getSpecialTextRects(mContext, "今天");
            rectArray = getExactlyRects(data, "今天");
        }

        if (rectArray.size() != 1) {
            VaLog.i(TAG, "Can't find today rect!");
            return null;
        }
        return rectArray.get(0);
    }

    /**
     * Reads "timestamp" as epoch milliseconds in a string. Missing or non-numeric text gives the
     * current time, so selectTime then picks today.
     */
    private Date convertTimestampToDate() {
        try {
            if (mCurrentCmd == null) {
                return new Date();
            }
            String timestampStr = mCurrentCmd.optString("timestamp");
            long targetTime = Long.parseLong(timestampStr);
            VaLog.info(TAG, "timestamp={}", targetTime);

            return new Date(targetTime);
        } catch (NumberFormatException eNum) {
            VaLog.error(TAG, "NumberFormatException, convertTimestampToDate error");
            return new Date();
        }
    }

    /**
     * Keeps the rects whose text contains dateString, as a substring rather than exact text, in
     * the map's own order.
     */
    private static ArrayList<Rect> getExactlyRects(Map<Rect, String> rectMap, String dateString) {
        ArrayList<Rect> results = new ArrayList<>(5);
        if (rectMap == null || dateString == null) {
            VaLog.i(TAG, "getExactlyRects null input!");
            return results;
        }

        Iterator<Map.Entry<Rect, String>> iterator = rectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Rect, String> entry = iterator.next();
            Rect key = entry.getKey();
            String value = entry.getValue();
            VaLog.info(TAG, "String=({}), rect={}", value, key);
            if (value.contains(dateString)) {
                results.add(key);
            }
        }

        return results;
    }

    private String getListItemCountJson(int listItemCount) {
        JSONObject result = new JSONObject();
        try {
            result.put("list_item_count", listItemCount);
        } catch (JSONException e) {
            VaLog.info(TAG, "getListItemCountJson get JSONException!");
            return null;
        }
        return result.toString();
    }

    /**
     * Request 1108. On remote code 0 it reports code 10 with the count and ends the run. The
     * remote code then goes back to processResult; a missing bundle gives -1.
     */
    private int getListItemCount() {
        Bundle extraInfo = new Bundle();
        extraInfo.putString("vassistantCommand", mCurrentCmd.toString());
        extraInfo.putString("vassistantClassName", mLauncherClassName);
        Bundle resultBundle = request(1108, extraInfo, 0L);
        if (resultBundle != null) {
            int resultCode = SecureIntentUtil.safeGetInt(resultBundle, "vassistantExecResultCode");
            // A nonzero remote code is returned unchanged, so only -1, 1 and 2 retry and other
            // codes end the run with code 3.
            if (resultCode == 0) {
                int listCount = SecureIntentUtil.safeGetInt(resultBundle, "vassistantListItemCount");
                onExecCmdEnd(10, mCurrentIndex, getListItemCountJson(listCount));
            }

            return resultCode;
        }
        return -1;
    }

    /**
     * Reports every selected rect as left, top, width and height with code 13, without the
     * stability polling. No rects gives an empty array, and the run stays on this index.
     */
    private void viewExist() {
        ArrayList<Rect> validRects = getCmdSelectedItems(mCommands[mCurrentIndex]);
        JSONObject result = new JSONObject();

        try {
            JSONArray rectsArray = new JSONArray();
            if (validRects != null) {
                for (Rect rect : validRects) {
                    JSONObject rectRes = new JSONObject();
                    rectRes.put("left", rect.left);
                    rectRes.put("top", rect.top);
                    rectRes.put("width", rect.width());
                    rectRes.put("height", rect.height());
                    rectsArray.put(rectRes);
                }
            }
            result.put("TargetViewRects", rectsArray);
            VaLog.info(TAG, "viewExist return {}", result);
            mVassistantCallback.onExecuteCmdEnd(13, mCurrentIndex, result.toString());
        } catch (JSONException eJson) {
            VaLog.i(TAG, "viewExist get JSONException!");
        }
    }

    /**
     * Request 1106 for the command's view. Remote code 0 reports class, id, description and text
     * with the package as code 11, and -1 reports only the package. Other codes are only logged,
     * and processResult still advances.
     */
    private void getView() {
        Bundle extraInfo = new Bundle();
        if (mCommands != null && mCurrentIndex >= 0 && mCurrentIndex < mCommands.length) {
            extraInfo.putString("vassistantCommand", mCommands[mCurrentIndex]);
        }
        extraInfo.putBoolean("vassistantCheckImgSame", mCurrentCmd.optBoolean("check_img_same"));
        Bundle resultBundle = request(1106, extraInfo, 0L);

        if (resultBundle != null) {
            int returnCode = getRemoteResult(resultBundle);
            if (returnCode == 0) {
                String viewClass = SecureIntentUtil.safeGetStringFromBundle(resultBundle, "vassistantTouchedViewClass");
                String viewId = SecureIntentUtil.safeGetStringFromBundle(resultBundle, "vassistantTouchedViewId");
                String viewDesc = SecureIntentUtil.safeGetStringFromBundle(resultBundle, "vassistantTouchedViewDesc");
                String viewText = SecureIntentUtil.safeGetStringFromBundle(resultBundle, "vassistantTouchedViewText");
                String appPackage = mComponentName.getPackageName();

                JSONObject result = new JSONObject();
                try {
                    result.put("packageName", appPackage);
                    result.put("Class", viewClass);
                    result.put("Id", viewId);
                    result.put("Desc", viewDesc);
                    result.put("Text", viewText);
                    VaLog.info(TAG, "getView return {}", result);
                    mVassistantCallback.onExecuteCmdEnd(11, mCurrentIndex, result.toString());
                } catch (JSONException eJson) {
                    VaLog.i(TAG, "getView get JSONException!");
                }
            } else if (returnCode == -1) {
                JSONObject result = new JSONObject();
                try {
                    result.put("packageName", mComponentName.getPackageName());
                    VaLog.info(TAG, "getView return no view!");
                    mVassistantCallback.onExecuteCmdEnd(11, mCurrentIndex, result.toString());
                } catch (JSONException eJson) {
                    VaLog.i(TAG, "getView get JSONException!");
                }
            } else {
                VaLog.info(TAG, "getView's returnCode={}", returnCode);
            }
        }
    }

    /**
     * Same request built from an ad hoc command. It returns the matched view's text, or null for
     * any failure.
     */
    private String getView(JSONObject cmdObject) {
        Bundle extraInfo = new Bundle();
        extraInfo.putString("vassistantCommand", cmdObject.toString());
        extraInfo.putBoolean("vassistantCheckImgSame", cmdObject.optBoolean("check_img_same"));
        Bundle resultBundle = request(1106, extraInfo, 0L);
        if (resultBundle != null) {
            int returnCode = getRemoteResult(resultBundle);
            if (returnCode == 0) {
                return SecureIntentUtil.safeGetStringFromBundle(resultBundle, "vassistantTouchedViewText");
            }
        }

        return null;
    }

    /**
     * Returns the remote "Escape_trunk_state" value straight to processResult, or NOT_FOUND when
     * the bundle or key is missing. A result of -1 is therefore retried.
     */
    private int getEscapeTurnelState() {
        Bundle extraInfo = new Bundle();
        extraInfo.putString("Escape_trunk_state", mCurrentCmd.toString());
        Bundle resultBundle = request(1108, extraInfo, 0L);
        if (resultBundle != null) {
            return SecureIntentUtil.safeGetIntWithDefault(resultBundle, "Escape_trunk_state", NOT_FOUND);
        } else {
            return NOT_FOUND;
        }
    }

    /**
     * A missing "package_name" gives -1 and a retry. Otherwise DmVaUtils closes the app and 0 is
     * returned without checking.
     */
    private int closeApp() {
        String packageName = mCurrentCmd.optString("package_name", null);
        if (packageName != null) {
            DmVaUtils.closeAppByPackageName(mContext, packageName);
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Always slides to today first, which anchors the calendar. If the target is on today's date
     * it presses that label. Otherwise it finds the target month label, then the day label under
     * it. It returns 0 once the month is found, whether or not a day was pressed.
     */
    private int selectTime() {
        Rect todayRect = slideToToday();
        if (todayRect == null) {
            return -1;
        }

        Date targetDate = convertTimestampToDate();
        Date current = new Date(System.currentTimeMillis());
        Calendar targetCalendar = new GregorianCalendar();
        targetCalendar.setTime(targetDate);
        Calendar currentCalendar = new GregorianCalendar();
        currentCalendar.setTime(current);
        if (currentCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)
            && currentCalendar.get(Calendar.MONTH) == targetCalendar.get(Calendar.MONTH)
            && currentCalendar.get(Calendar.DAY_OF_MONTH) == targetCalendar.get(Calendar.DAY_OF_MONTH)) {
            // 选择今天
            VaLog.info(TAG, "press text({}), rect={}", "今天", todayRect);
            SensorScreenUtil.pressSync(new SensorScreenUtil.VassistantProcessParam(this, mContext, isLearningMode),
                1.0f, todayRect, 0L);
            return 0;
        }
        // M and d have no zero padding, so the day text matches labels such as "5" rather than
        // "05".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
        String targetDateStr = sdf.format(targetDate);
        VaLog.info(TAG, "targetDate is {}", targetDateStr);

        if (targetDateStr.contains("月")) {
            Rect rect = findMonthRect(targetDateStr);
            if (rect == null) {
                return -1;
            }
            rect = findDayRect(targetDateStr, rect);
            if (rect != null) {
                SensorScreenUtil.pressSync(new SensorScreenUtil.VassistantProcessParam(this, mContext,
                    isLearningMode), 1.0f, rect, 0L);
            }
            return 0;
        }

        return -1;
    }

    /**
     * Searches for the prefix up to and including "月", so the label must contain both year and
     * month. It allows up to 14 upward slides, each followed by one check interval.
     */
    private Rect findMonthRect(String dateString) {
        ArrayList<Rect> rectArray = null;
        Map<Rect, String> data = null;
        int times;
        final int monthSubNameStrLength = 1;
        if (dateString == null) {
            return null;
        }
        if (!dateString.contains("月")) {
            return null;
        }
        // The month marker is one character long, so adding 1 keeps it in the prefix.
        dateString = dateString.substring(0, dateString.indexOf("月") + monthSubNameStrLength);
        data = SensorScreenUtil.getSpecialTextRects(mContext, dateString);
        rectArray = getExactlyRects(data, dateString);
        times = 15;
        while (rectArray.size() == 0 && --times > 0) {
            SensorScreenUtil.slideSync(new SensorScreenUtil.VassistantProcessParam(this, mContext, isLearningMode),
                "up", null, null);
            sleepForTime(mCurrentCheckInterval);
            data = SensorScreenUtil.getSpecialTextRects(mContext, dateString);
            rectArray = getExactlyRects(data, dateString);
        }
        if (rectArray.size() <= 0) {
            return null;
        }
        return rectArray.get(0);
    }

    /**
     * Takes the day digits between "月" and "日" and picks the first match lying below the month
     * label. Matching is by containment, so "1" also matches labels such as "12".
     */
    private Rect findDayRect(String dateString, Rect monthRect) {
        final int monthSubNameStrLength = 1;
        if (dateString == null) {
            return null;
        }
        dateString = dateString.substring(
            dateString.indexOf("月") + monthSubNameStrLength,
            dateString.indexOf("日"));

        ArrayList<Rect> rectArray;
        Map<Rect, String> data = SensorScreenUtil.getSpecialTextRects(mContext, dateString);
        rectArray = getExactlyRects(data, dateString);
        int dayIndex = NOT_FOUND;
        final int maxListCount = 15;
        for (int index = 0; index < rectArray.size(); index++) {
            if (rectArray.get(index).top > monthRect.top) {
                dayIndex = index;
                break;
            }
        }

        int times = maxListCount;
        // After each upward slide the first match anywhere counts, since the month label may have
        // scrolled away. There are at most 14 slides.
        while (dayIndex == NOT_FOUND && --times > 0) {
            SensorScreenUtil.slideSync(new SensorScreenUtil.VassistantProcessParam(this, mContext, isLearningMode),
                "up", null, null);
            sleepForTime(mCurrentCheckInterval);
            data = SensorScreenUtil.getSpecialTextRects(mContext, dateString);
            rectArray = getExactlyRects(data, dateString);
            if (rectArray.size() > 0) {
                // 滑动后取第一个匹配项
                dayIndex = 0;
            }
        }

        if (dayIndex != NOT_FOUND) {
            Rect targetRect = rectArray.get(dayIndex);
            VaLog.info(TAG, "find day rect={}", targetRect);
            return targetRect;
        }
        return null;
    }

    /**
     * Returns the fixed factor in the code for display mode 3 and 1.0 in every other mode.
     */
    private float getScale() {
        float scale = 1.0f;
        if (PhoneScreenUtil.getDisplayMode() == 3) {
            scale = 0.77700347F;
        }
        return scale;
    }

    /**
     * "pos" is read as a string. A missing or non-numeric value gives 0, meaning the first match.
     */
    private int getPos() {
        int pos = 0;
        try {
            pos = Integer.parseInt(mCurrentCmd.optString("pos", "0"));
        } catch (NumberFormatException eNum) {
            VaLog.error(TAG, "Error parsing dataReport ");
        }

        return pos;
    }

    /**
     * Up to 15 rounds. Each round matches text case-insensitively with the default locale and
     * presses the pos-th match (counting from 0) at getScale. For example, with pos 1 the first
     * match is skipped and the second is pressed. A null map ends the rounds early. After the
     * rounds, the first entry found is pressed regardless of its text, and pressPoint is the last
     * resort.
     */
    private int pressSpecialText() {
        // 文字
        String cmdParam = mCurrentCmd.optString("TargetText");
        if (TextUtils.isEmpty(cmdParam)) {
            return -1;
        }
        float scale = getScale();
        int pos = getPos();
        boolean fuzzy = mCurrentCmd.optBoolean("fuzzy", false);
        RectF detectArea = parseOcrArea();
        Map<Rect, String> validRects = null;
        int times = 0;
        // Each round looks again in the same optional detect area, then waits one check interval
        // unless the stop condition holds.
        do {
            validRects = SensorScreenUtil.getSpecialTextRects(mContext, cmdParam, detectArea);
            if (validRects != null) {
                VaLog.info(TAG, "pressSpecialText getSpecialTextRects({})'s size = {}",
                    cmdParam, validRects.size());
            } else {
                VaLog.info(TAG, "getSpecialTextRects({})'s map is null", cmdParam);
                break;
            }
            boolean isCmdSuccess = false;
            int currentPos = 0;
            Iterator<Map.Entry<Rect, String>> iterator = validRects.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Rect, String> entry = iterator.next();
                Rect key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(value)) {
                    continue;
                }

                VaLog.info(TAG, "String=({}), rect={}", value, key);
                if (value.toLowerCase(Locale.getDefault())
                    .contains(cmdParam.toLowerCase(Locale.getDefault()))
                    || fuzzy && value.contains(cmdParam)) {
                    // Matches before the wanted position only raise the counter.
                    if (currentPos < pos) {
                        currentPos++;
                        continue;
                    }
                    VaLog.info(TAG, "pressSpecialText text({}), rect={}", cmdParam, key);
                    SensorScreenUtil.pressSync(new SensorScreenUtil.VassistantProcessParam(this, mContext,
                        isLearningMode), scale, key, 0L);

                    isCmdSuccess = true;
                    break;
                }
            }
            if (isCmdSuccess) {
                return 0;
            }
            if (checkStopRunCmd()) {
                VaLog.info(TAG, "pressSpecialText break");
                break;
            }
            sleepForTime(mCurrentCheckInterval);
            times++;
        } while (times < 15);

        // Uses the map from the last round. The first entry is pressed even though its text did
        // not match.
        if (pressFirstText(validRects)) {
            return 0;
        }
        return pressPoint();
    }

    private boolean pressFirstText(Map<Rect, String> validRects) {
        if (validRects != null && validRects.size() > 0) {
            Iterator<Map.Entry<Rect, String>> iterator = validRects.entrySet().iterator();
            Map.Entry<Rect, String> entry = iterator.next();
            Rect key = entry.getKey();
            String value = entry.getValue();

            VaLog.info(TAG, "pressSpecialText text({}), rect={}", value, key);
            SensorScreenUtil.pressSync(new SensorScreenUtil.VassistantProcessParam(this, mContext, isLearningMode),
                1.0F, key, 0L);
            return true;
        }
        return false;
    }

    /**
     * Waits 50 ms first in learning mode and always returns 0. zoomOut follows the same pattern.
     */
    private int zoomIn() {
        delayIfInLearningMode(50L/*ms*/);
        SensorScreenUtil.zoomIn(new SensorScreenUtil.VassistantProcessParam(this, mContext, isLearningMode));
        return 0;
    }

    private int zoomOut() {
        delayIfInLearningMode(50L/*ms*/);
        SensorScreenUtil.zoomOut(new SensorScreenUtil.VassistantProcessParam(this, mContext, isLearningMode));
        return 0;
    }

    /**
     * The four named directions slide across the whole screen. "custom" scales its start and end
     * points by screen width over origin width, for example 720 to 1080 gives 1.5 and (100,200)
     * becomes (150,300). Without points, vertical percentages and move_count go to slideSyncMore.
     * The custom case returns 0 even when its input is rejected.
     */
    private int processSlide() {
        delayIfInLearningMode(50L/*ms*/);
        int result = 0;
        String slideDirection = mCurrentCmd.optString("slide_direction", "none");
        switch (slideDirection) {
            case "up":
            case "down":
            case "left":
            case "right":
                SensorScreenUtil.slideSync(new SensorScreenUtil.VassistantProcessParam(this, mContext,
                    isLearningMode), slideDirection, null, null);
                return 0;
            case "custom":
                Point s = new Point();
                Point e = new Point();
                s.x = mCurrentCmd.optInt("start_point_x", -1);
                s.y = mCurrentCmd.optInt("start_point_y", -1);
                e.x = mCurrentCmd.optInt("end_point_x", -1);
                e.y = mCurrentCmd.optInt("end_point_y", -1);
                double verticalFrom = mCurrentCmd.optDouble("vertical_from", 0.0);
                double verticalTo = mCurrentCmd.optDouble("vertical_to", 0.0);
                int count = mCurrentCmd.optInt("move_count", -1);
                int appWidth = mCurrentCmd.optInt("origin_screen_width", -1);
                boolean isLengthValid = appWidth != -1;
                boolean isVerticalPercentValid =
                    Math.abs(verticalFrom - 0) > COMPARE_VALUE && Math.abs(verticalTo - 0) > COMPARE_VALUE;
                // The vertical-percentage fallback applies only when a point is missing. A missing
                // origin_screen_width rejects both forms.
                if (s.x == -1 || e.x == -1 || s.y == -1 || e.y == -1 || !isLengthValid) {
                    if (!isVerticalPercentValid || !isLengthValid) {
                        VaLog.info(TAG, "slide_custom get error input!");
                    } else {
                        SensorScreenUtil.slideSyncMore(new SensorScreenUtil.VassistantProcessParam(this, mContext,
                            isLearningMode), count, verticalFrom, verticalTo);
                    }
                    break;
                }
                // Both x and y use the width ratio, so the scaling keeps the aspect ratio.
                float scale = (float) ScreenUtil.getRealDisplayMetrics(mContext).widthPixels / appWidth;
                s.x = (int) (s.x * scale);
                s.y = (int) (s.y * scale);
                e.x = (int) (e.x * scale);
                e.y = (int) (e.y * scale);
                SensorScreenUtil.slideSync(new SensorScreenUtil.VassistantProcessParam(this, mContext,
                    isLearningMode), "custom", s, e);
                break;
            default:
                VaLog.error(TAG, "get unknown slide_direction = {}", slideDirection);
                result = -1;
                break;
        }
        return result;
    }

    private int slide() {
        int result = processSlide();
        // In vision mode the voice UI is told to reset its floating view after each slide,
        // whatever the slide's result.
        if (VoiceSession.isVisionMode()) {
            VaMessageBus.post(PhoneUnitName.VOICE_UI,
                new VaMessage(PhoneEvent.VISIBLE_RESET_FLOAT));
        }
        return result;
    }

    /**
     * Waits for a stable rect set, then sends the whole command as request 1101 with a 3000 ms
     * timeout. No rects gives -1 and a retry.
     */
    private int doLongClick() {
        ArrayList<Rect> validRects = checkCurrentCmd(mCommands[mCurrentIndex]);
        if (validRects == null || validRects.isEmpty()) {
            return -1;
        } else {
            return getRemoteResult(runCmdRemote());
        }
    }

    /**
     * Without stable rects, or for a learning_cmd, it falls back to pressPoint. A positive remote
     * width is needed to map rects to the screen. Rects flagged 1 in the stored status are
     * skipped, but only when the status length equals the rect count. For example, three rects
     * with status {1,0,1} click only the second.
     */
    private int runClickLocal() {
        delayIfInLearningMode(50L/*ms*/);
        if (mCommands == null || mCurrentIndex < 0 || mCurrentIndex >= mCommands.length) {
            VaLog.error(TAG, "runClickLocal: mCommands is invalid");
            return -1;
        }

        ArrayList<Rect> validRects = checkCurrentCmd(mCommands[mCurrentIndex]);
        boolean isLearningCmd = mCurrentCmd.optBoolean("learning_cmd", false);
        if (validRects != null && !validRects.isEmpty() && !isLearningCmd) {
            boolean checkResult = false;
            int remoteAppWidth = getRemoteAppWidth();
            if (remoteAppWidth <= 0) {
                return -1;
            }

            boolean noCheckResult = mCurrentCmd.optBoolean("no_check_result", false);
            // The status comes from the latest remote lookup stored under the current command's
            // text.
            byte[] validRectsStatus = mValidRects.get(mCommands[mCurrentIndex]);
            int size = validRects.size();
            for (int index = 0; index < size; index++) {
                Rect node = validRects.get(index);

                checkResult = true;
                // Starting from true means a run where every rect is skipped returns 0 without any
                // click.
                if (validRectsStatus != null && validRectsStatus.length == size && validRectsStatus[index] == 1) {
                    VaLog.info(TAG, "Do not need click rect: {}", node);
                } else {
                    Rect rect = SensorScreenUtil.convertAppRectToScreenRect(mContext, node, remoteAppWidth);
                    // In learning mode the first rect needing a click is pressed and the method
                    // returns at once.
                    if (isLearningMode) {
                        SensorScreenUtil.pressSync(new SensorScreenUtil.VassistantProcessParam(this, mContext,
                            isLearningMode), 1.0f, rect, 0L);
                        return 0;
                    }

                    // no_check_result presses the first rect needing a click and stops. Otherwise
                    // checkResult clicks and verifies each rect in turn.
                    if (noCheckResult) {
                        SensorScreenUtil.pressSync(new SensorScreenUtil.VassistantProcessParam(this, mContext,
                            isLearningMode), 1.0f, rect, 0L);
                        break;
                    } else {
                        checkResult = checkResult(true, rect, validRects);
                    }
                }
            }
            // Only the outcome for the last rect handled decides the result.
            return checkResult ? 0 : -1;
        } else {
            // 确实没有Selector, 点击屏幕
            return pressPoint();
        }
    }

    /**
     * Without rects it falls back to pressPoint. Unless click_remote_check is set and
     * no_check_result is not, it sends all rects with the ratio_x and ratio_y touch fractions
     * (default 0.5) as request 1109. The checked path instead clicks remotely through checkResult
     * and compares screenshots.
     */
    private int runClickRemoteByMotionEvent() {
        ArrayList<Rect> validRects = checkCurrentCmd(mCommands[mCurrentIndex]);
        if (validRects == null || validRects.size() == 0) {
            return pressPoint();
        }

        boolean isClickRemoteCheck = mCurrentCmd.optBoolean("click_remote_check", false);
        boolean noCheckResult = mCurrentCmd.optBoolean("no_check_result", false);
        if (!isClickRemoteCheck || noCheckResult) {
            Bundle extInfo = new Bundle();
            extInfo.putParcelableArrayList("vassistantRects", validRects);
            extInfo.putFloat("vassistantTouchedViewRatioX", (float) mCurrentCmd.optDouble("ratio_x", 0.5f));
            extInfo.putFloat("vassistantTouchedViewRatioY", (float) mCurrentCmd.optDouble("ratio_y", 0.5f));
            Bundle resultBundle = request(1109, extInfo, 3000L);
            return getRemoteResult(resultBundle);
        } else {
            // A remote width of 0 is not guarded here, unlike in runClickLocal.
            int remoteAppWidth = getRemoteAppWidth();
            boolean checkResult = false;

            Rect rect = SensorScreenUtil.convertAppRectToScreenRect(mContext, validRects.get(0), remoteAppWidth);
            checkResult = checkResult(false, rect, validRects);
            VaLog.info(TAG, "check result is {}", checkResult);
            return checkResult ? 0 : -1;
        }
    }

    private int doClickGrid() {
        return getRemoteResult(runCmdRemote());
    }

    /**
     * A missing bundle counts as -1, which processResult retries.
     */
    private int getRemoteResult(Bundle resultBundle) {
        return resultBundle == null ? -1
            : SecureIntentUtil.safeGetInt(resultBundle, "vassistantExecResultCode");
    }

    /**
     * Sends the raw command text with the launcher class as request 1101 with a 3000 ms timeout.
     */
    private Bundle runCmdRemote() {
        Bundle extInfo = new Bundle();
        if (mCommands != null && mCurrentIndex >= 0 && mCurrentIndex < mCommands.length) {
            extInfo.putString("vassistantCommand", mCommands[mCurrentIndex]);
        }
        extInfo.putString("vassistantClassName", mLauncherClassName);
        return request(1101, extInfo, 3000L);
    }

    /**
     * The delay applies only before a remote click and blocks the handler thread while it lasts.
     */
    private int doShortClick(int delayTime) {
        if (mCurrentCmd.optBoolean("use_local_click", false)) {
            return runClickLocal();
        } else {
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                VaLog.i(TAG, "ignore InterruptedException");
            }
            return runClickRemoteByMotionEvent();
        }
    }

    /**
     * Polls until two lookups in a row give the same rects according to NodeUtil.isSameRectangles.
     * The number of polls is floor(timeout / interval), for example 7000 / 400 gives 17. Learning
     * mode returns the first lookup at once. A stop returns an empty list, and no stable pair
     * within the budget returns null.
     */
    private ArrayList<Rect> checkCurrentCmd(String cmd) {
        ArrayList<Rect> preRects = getCmdSelectedItems(cmd);
        ArrayList<Rect> currentRects = preRects;
        if (isLearningMode) {
            // 教学模式.
            VaLog.d(TAG, "in learning mode");
            return currentRects;
        }

        if (mCurrentCheckInterval > 0) {
            int times = 0;
            // When the timeout is shorter than the interval, the division gives 0 and null is
            // returned without polling.
            int maxCheckTimes = (int) Math.floor(mCurrentCmdTimeout / (double) mCurrentCheckInterval);
            if (maxCheckTimes <= 0) {
                VaLog.error(TAG, "mCurrentCmdTimeout is less than mCurrentCheckInterval");
                return null;
            }
            boolean isSame = false;
            while (!isSame && maxCheckTimes > 0) {
                if (checkStopRunCmd()) {
                    return new ArrayList<>();
                }
                maxCheckTimes--;
                times++;
                if (currentRects != null) {
                    sleepForTime(mCurrentCheckInterval);
                }
                preRects = currentRects;
                currentRects = getCmdSelectedItems(cmd);
                // Each pass compares the lookup just made with the one before it, so stability
                // needs two matching results an interval apart.
                isSame = NodeUtil.isSameRectangles(preRects, currentRects);
                VaLog.info(TAG, "checkCurrentCmd, isSame={}", isSame);
            }
            VaLog.d(TAG, "checkCurrentCmd {} times!!!", times);
            if (maxCheckTimes == 0 && !isSame) {
                VaLog.info(TAG, "checkCurrentCmd retry {} times and do not get same rect twice", times);
                currentRects = null;
            }
        } else {
            VaLog.error(TAG, "mCurrentCheckInterval is less than 0");
            currentRects = null;
        }

        return currentRects;
    }

    /**
     * "Text" uses on-screen text recognition. The listed click-style types ask the remote side
     * with request 1102, and any other type yields an empty list. Null comes back only when cmd is
     * not valid JSON.
     */
    private ArrayList<Rect> getCmdSelectedItems(String cmd) {
        ArrayList<Rect> rects = null;
        JSONObject cmdJson;
        try {
            cmdJson = new JSONObject(cmd);
        } catch (JSONException eJson) {
            return rects;
        }

        String cmdType = cmdJson.optString("type", "null");
        switch (cmdType) {
            case "Text":
                rects = runGetRectCmd(cmdJson);
                break;
            case "Click":
            case "ClickList":
            case "ViewExist":
            case "LongClick":
            case "ClickGrid":
            case "SearchAndClick":
            case "SetText":
            case "OnEditorAction":
                rects = runGetRectCmd(cmd, cmdJson);
                break;
            default:
                break;
        }

        VaLog.info(TAG, "cmd[{}] get rects:", cmd);
        if (rects != null) {
            for (int index = 0; index < rects.size(); index++) {
                VaLog.info(TAG, "cmd[{}] get rect[{}]={}", cmd, index, rects.get(index));
            }
        } else {
            VaLog.error(TAG, "rects is null");
            // Turns a failed lookup into an empty list, so callers see no rects rather than null.
            rects = new ArrayList<>(0);
        }
        return rects;
    }

    /**
     * Builds the code 11 report from the remote touch result. If the view path is not valid JSON
     * array text, the JSONException stops filling and every field after packageName is left out.
     */
    private JSONObject fillTouchedRectResult(Bundle extInfo) {
        JSONObject result = new JSONObject();
        if (extInfo == null) {
            VaLog.i(TAG, "Bundle resultData is null!");
            return result;
        }

        String viewPath = SecureIntentUtil.safeGetStringFromBundle(extInfo, "vassistantTouchedViewPath");
        String viewClass = SecureIntentUtil.safeGetStringFromBundle(extInfo, "vassistantTouchedViewClass");
        String viewId = SecureIntentUtil.safeGetStringFromBundle(extInfo, "vassistantTouchedViewId");
        String viewDesc = SecureIntentUtil.safeGetStringFromBundle(extInfo, "vassistantTouchedViewDesc");
        String viewText = SecureIntentUtil.safeGetStringFromBundle(extInfo, "vassistantTouchedViewText");
        float ratioX = SecureIntentUtil.safeGetFloat(extInfo, "vassistantTouchedViewRatioX", 0.5f);
        float ratioY = SecureIntentUtil.safeGetFloat(extInfo, "vassistantTouchedViewRatioY", 0.5f);
        boolean isWebView = SecureIntentUtil.safeGetBooleanWithDefault(extInfo, "vassistantIsWebView", false);
        boolean isPasswordView = SecureIntentUtil.safeGetBooleanWithDefault(extInfo, "vassistantIsPasswordView", false);
        String appPackage = mComponentName.getPackageName();
        try {
            result.put("packageName", appPackage);
            result.put("ViewPath", new JSONArray(viewPath));
            result.put("Class", viewClass);
            result.put("Id", viewId);
            result.put("Desc", viewDesc);
            result.put("Text", viewText);
            result.put("ratio_x", ratioX);
            result.put("ratio_y", ratioY);
            result.put("isWebView", isWebView);
            result.put("isPasswordView", isPasswordView);
            VaLog.info(TAG, "getTouchedRect return {}", result);
        } catch (JSONException eJson) {
            VaLog.i(TAG, "getTouchedRect get JSONException!");
        }
        return result;
    }

    /**
     * Needs point_x, point_y and origin_screen_width; if any is missing it returns with no report
     * at all. Request 1104 carries the point and width. Remote code 0 reports the full view data
     * and -1 only the package, both as code 11.
     */
    private void getTouchedRect() {
        int pointX = mCurrentCmd.optInt("point_x", -1);
        int pointY = mCurrentCmd.optInt("point_y", -1);
        int originWidth = mCurrentCmd.optInt("origin_screen_width", -1);
        if (pointX == -1 || pointY == -1 || originWidth == -1) {
            return;
        }

        Bundle extInfo = new Bundle();
        extInfo.putParcelable("vassistantTouchedPoint", new Point(pointX, pointY));
        extInfo.putInt("vassistantOriginalWidth", originWidth);
        Bundle resultBundle = request(1104, extInfo, 3000L);

        int returnCode = getRemoteResult(resultBundle);
        if (returnCode == 0) {
            JSONObject touchedResult = fillTouchedRectResult(resultBundle);
            mVassistantCallback.onExecuteCmdEnd(11, mCurrentIndex, touchedResult.toString());
        } else if (returnCode == -1) {
            JSONObject result = new JSONObject();
            try {
                result.put("packageName", mComponentName.getPackageName());
                VaLog.info(TAG, "getTouchedRect return no view!");
                mVassistantCallback.onExecuteCmdEnd(11, mCurrentIndex, result.toString());
            } catch (JSONException eJson) {
                VaLog.i(TAG, "getTouchedRect get JSONException!");
            }
        } else {
            VaLog.info(TAG, "getTouchedRect's returnCode={}", returnCode);
        }
    }

    /**
     * Sends the command text for request 1102 with request_rect_timeout (default 0). The returned
     * status bytes are stored under the current command's text even when cmd belongs to another
     * command, such as a search selector or the next command in checkResult.
     */
    private ArrayList<Rect> runGetRectCmd(String cmd, JSONObject cmdJson) {
        ArrayList<Rect> rects;

        // 图像识别
        boolean isNeedCheckImg = cmdJson.optBoolean("check_img_same", false);
        Bundle extInfo = new Bundle();
        extInfo.putString("vassistantCommand", cmd);
        extInfo.putString("vassistantClassName", mLauncherClassName);
        extInfo.putBoolean("vassistantCheckImgSame", isNeedCheckImg);
        long requestRectTimeOut = cmdJson.optLong("request_rect_timeout", 0L);
        Bundle resultBundle = request(1102, extInfo, requestRectTimeOut);

        rects = null;
        if (resultBundle != null) {
            try {
                rects = resultBundle.getParcelableArrayList("vassistantRects");
                byte[] validRectsStatus = resultBundle
                    .getByteArray("vassistantValidRects");
                if (mCommands != null && mCurrentIndex >= 0 && mCurrentIndex < mCommands.length) {
                    mValidRects.put(mCommands[mCurrentIndex], validRectsStatus);
                }
            } catch (ArrayIndexOutOfBoundsException exIn) {
                VaLog.i(TAG, "get ArrayIndexOutOfBoundsException");
            }
        }
        return rects;
    }

    /**
     * Up to 5 attempts. Each one crops the target area from a screenshot, clicks locally or
     * through request 1109, waits one interval and crops again. An unchanged crop tries again only
     * when a next command exists and has no rects yet. A changed crop, a missing first screenshot,
     * or a next command whose rects already exist counts as success.
     */
    private boolean checkResult(boolean isClick, Rect localRect, ArrayList<Rect> validRects) {
        boolean checkResult = false;
        int retryTime = 5;
        Bitmap beforeClick = null;
        Bitmap afterClick = null;
        while (!checkResult && retryTime > 0) {
            if (checkStopRunCmd()) {
                return false;
            }

            Bitmap beforeImg = ScreenUtil.captureScreen(mContext);
            int left = localRect.left;
            int top = localRect.top;
            int width = localRect.width();
            int height = localRect.height();
            if (beforeImg != null) {
                beforeClick = Bitmap.createBitmap(beforeImg, left, top, width, height);
            }

            if (isClick) {
                SensorScreenUtil.pressSync(new SensorScreenUtil.VassistantProcessParam(this, mContext,
                    isLearningMode), 1.0F, localRect, 0L);
            } else {
                Bundle extInfo = new Bundle();
                extInfo.putParcelableArrayList("vassistantRects", validRects);
                request(1109, extInfo, 3000L);
            }
            retryTime--;
            sleepForTime(mCurrentCheckInterval);

            Bitmap afterImg = ScreenUtil.captureScreen(mContext);
            if (afterImg != null) {
                afterClick = Bitmap.createBitmap(afterImg, left, top, width, height);
            }

            // With no next command, an unchanged screen always retries until the attempts run out
            // and false is returned.
            if (beforeClick != null && beforeClick.sameAs(afterClick)) {
                int nextIndex = mCurrentIndex + 1;
                if (mCommands.length <= nextIndex) {
                    continue;
                }
                ArrayList<Rect> nextCmdRects = getCmdSelectedItems(mCommands[nextIndex]);
                VaLog.info(TAG, "get nextCmdRects:");
                if (nextCmdRects == null || nextCmdRects.size() <= 0) {
                    continue;
                }
                VaLog.info(TAG, "get nextCmdRects:size()={}", nextCmdRects.size());
            }
            checkResult = true;
        }
        VaLog.info(TAG, "touch time is {}", (5 - retryTime));
        return checkResult;
    }

    /**
     * Request 1103 for the remote app bounds. A missing result gives 0, which callers must treat
     * as unknown.
     */
    private int getRemoteAppWidth() {
        Bundle resultBundle = request(1103, new Bundle(), 0L);
        if (resultBundle != null) {
            Rect remoteAppRect = (Rect) SecureIntentUtil.safeGetParcelable(resultBundle,
                "vassistantRemoteAppRect");
            if (remoteAppRect != null) {
                return remoteAppRect.width();
            }
        }
        return 0;
    }

    /**
     * Pauses gestures by a fixed amount in learning mode only.
     */
    private void delayIfInLearningMode(long delayTime) {
        if (isLearningMode) {
            sleepForTime(delayTime);
        }
    }

    /**
     * Wraps the selector as a "Click" command so that getCmdSelectedItems sends it to the remote
     * lookup. It returns the first rect, or null.
     */
    private Rect getRectBySelector(String selector) {
        Rect rect = null;
        if (TextUtils.isEmpty(selector)) {
            VaLog.i(TAG, "selector is empty");
            return null;
        }

        try {
            JSONObject cmdObject = new JSONObject();
            cmdObject.put("type", "Click");
            cmdObject.put("selector", selector);
            VaLog.info(TAG, "getRectBySelector selector = {}", cmdObject);
            ArrayList<Rect> rects = getCmdSelectedItems(cmdObject.toString());
            if (rects != null && rects.size() > 0) {
                rect = rects.get(0);
            }
        } catch (JSONException eJson) {
            VaLog.i(TAG, "get JSONException");
        }
        return rect;
    }

    /**
     * Types the "param" text through SensorScreenUtil. An empty value does nothing, and the run
     * still advances.
     */
    private void input() {
        String cmdParam = mCurrentCmd.optString("param");
        if (TextUtils.isEmpty(cmdParam)) {
            return;
        }
        SensorScreenUtil.inputText(cmdParam);
    }

    /**
     * Maps a point recorded on a screen origin_screen_width wide onto this screen. The navigation
     * bar height comes from request 1105 and is 0 when unavailable. press_time sets the hold
     * duration of the press.
     */
    private int pressPoint() {
        if (checkStopRunCmd()) {
            return -1;
        }
        if (mCurrentCmd == null) {
            return -1;
        }
        delayIfInLearningMode(50L/*ms*/);

        int pointX = mCurrentCmd.optInt("point_x", -1);
        int pointY = mCurrentCmd.optInt("point_y", -1);
        int originalWidth = mCurrentCmd.optInt("origin_screen_width", -1);
        int originalHeight = mCurrentCmd.optInt("origin_screen_height", -1);
        // A missing height assumes a 16:9 portrait screen, for example width 720 gives 1280.
        if (originalHeight == -1) {
            originalHeight = originalWidth * 16 / 9;
        }

        if (pointX == -1 || pointY == -1 || originalWidth == -1) {
            VaLog.error(TAG, "pressPoint get error input!");
            return -1;
        }

        int navigationBarHeight = 0;

        Bundle resultBundle = request(1105, new Bundle(), 0L);
        if (resultBundle != null) {
            navigationBarHeight = SecureIntentUtil.safeGetInt(resultBundle,
                "vassistantNavigationBarHeight");
        }
        VaLog.info(TAG, "naviBarHeight={}", navigationBarHeight);

        // x always scales by the width ratio; y depends on the layout anchor below.
        float scale = (float) ScreenUtil.getRealDisplayMetrics(mContext).widthPixels / originalWidth;
        pointX = (int) (pointX * scale);

        String layout = mCurrentCmd.optString("layout", "top");
        // "bottom" keeps the scaled distance from the bottom edge above the navigation bar. For
        // example, origin 720x1280, screen 1080x2340, y 1200 and bar 0 give 2340 - 1.5 * 80 =
        // 2220. "center" keeps the distance from the vertical middle and subtracts half the bar.
        if (layout.contentEquals("bottom")) {
            pointY = (int) (ScreenUtil.getRealDisplayMetrics(mContext).heightPixels
                - scale * (originalHeight - pointY)) - navigationBarHeight;
        } else if (layout.contentEquals("center")) {
            pointY = (int) ((int) (ScreenUtil.getRealDisplayMetrics(mContext).heightPixels * 0.5
                - scale * (originalHeight * 0.5 - pointY)) - navigationBarHeight * 0.5);
        } else {
            pointY = (int) (pointY * scale);
        }

        // A point mapped above or left of the screen is refused with -1.
        if (pointX < 0 || pointY < 0) {
            VaLog.error(TAG, "pressPoint error!");
            return -1;
        }

        // Display mode 3 shrinks the point by getScale before pressing.
        float scaleSpecial = getScale();
        long pressTime = mCurrentCmd.optLong("press_time", 0L);

        SensorScreenUtil.pressSync(new SensorScreenUtil.VassistantProcessParam(this, mContext, isLearningMode),
            scaleSpecial, new Point(pointX, pointY), pressTime);
        return 0;
    }

    /**
     * Reports each text match with its text and bounds as code 12. The run then stays on this
     * index because the handler is in the no-check table.
     */
    private void textExist() {
        JSONObject result = new JSONObject();
        String targetText = mCurrentCmd.optString("TargetText");
        Map<Rect, String> validRects = SensorScreenUtil.getSpecialTextRects(mContext, targetText);

        try {
            JSONArray rectsArray = new JSONArray();
            Iterator<Map.Entry<Rect, String>> iterator = validRects.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Rect, String> entry = iterator.next();
                Rect key = entry.getKey();
                String value = entry.getValue();

                JSONObject rectRes = new JSONObject();
                rectRes.put("Text", value);
                rectRes.put("left", key.left);
                rectRes.put("top", key.top);
                rectRes.put("width", key.width());
                rectRes.put("height", key.height());
                rectsArray.put(rectRes);
            }
            result.put("TargetTextRects", rectsArray);
            VaLog.info(TAG, "textExist return {}", result);
            mVassistantCallback.onExecuteCmdEnd(12, mCurrentIndex, result.toString());
        } catch (JSONException eJson) {
            VaLog.i(TAG, "textExist get JSONException!");
        }
    }

    /**
     * Requires "TargetText"; if it is missing, null comes back and getCmdSelectedItems turns it
     * into an empty list. The rects are the keys of the recognized text map, whatever their text.
     */
    private ArrayList<Rect> runGetRectCmd(JSONObject cmdJson) {
        ArrayList<Rect> rects;
        try {
            String targetText = cmdJson.getString("TargetText");
            Map<Rect, String> rectMap = SensorScreenUtil.getSpecialTextRects(mContext, targetText);
            rects = new ArrayList<>(rectMap.keySet());
        } catch (JSONException e) {
            rects = null;
            VaLog.error(TAG, "getCmdSelectedItems get JSONException!");
        }
        return rects;
    }

    /**
     * Request 1107. On success it reports the package and the returned names as code 14. A missing
     * names list reports the package alone, and any failure reports nothing.
     */
    private void getWeixinContacts() {
        Bundle resultBundle = request(1107, new Bundle(), 0L);
        if (resultBundle == null || getRemoteResult(resultBundle) != 0) {
            return;
        }

        try {
            ArrayList<CharSequence> contacts = resultBundle
                .getCharSequenceArrayList("vassistantWeixinContacts");
            JSONObject result = new JSONObject();
            result.put("packageName", mComponentName.getPackageName());
            if (contacts != null) {
                JSONArray contactsArray = new JSONArray();
                for (CharSequence name : contacts) {
                    contactsArray.put(name);
                }
                result.put("WeixinContacts", contactsArray);
            }
            VaLog.info(TAG, "getWeixinContacts return {}", result);
            mVassistantCallback.onExecuteCmdEnd(14, mCurrentIndex, result.toString());
        } catch (JSONException eJson) {
            VaLog.info(TAG, "getWeixinContacts get JSONException!");
        } catch (ArrayIndexOutOfBoundsException exIn) {
            VaLog.info(TAG, "getWeixinContacts get ArrayIndexOutOfBoundsException!");
        }
    }

    /**
     * Used only when "DetectArea" is true. Each missing edge defaults to 0 and is passed to the
     * text search unchanged.
     */
    private RectF parseOcrArea() {
        if (!mCurrentCmd.optBoolean("DetectArea", false)) {
            return null;
        }
        float left = (float) mCurrentCmd.optDouble("left", 0.0);
        float top = (float) mCurrentCmd.optDouble("top", 0.0);
        float right = (float) mCurrentCmd.optDouble("right", 0.0);
        float bottom = (float) mCurrentCmd.optDouble("bottom", 0.0);
        // 感应区域
        return new RectF(left, top, right, bottom);
    }

    /**
     * Gets hash code.
     *
     * @return the hash code for this object.
     *     我们只把顺序相同且完全相同的认为是相同的指令序列。
     */
    @Override
    public int hashCode() {
        // equals uses only mCommands, like this hash. checkLearning rewrites one entry during a
        // run, which changes the hash of a live instance.
        return Arrays.hashCode(mCommands);
    }

    /**
     * @param obj the reference object with which to compare.
     *     我们只把顺序相同且完全相同的认为是相同的指令序列。
     * @return {@code true} if this object is the same as the obj
     *     argument; {@code false} otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof VassistantProcess)) {
            return false;
        }
        VassistantProcess value = (VassistantProcess) obj;

        // 我们只把顺序相同且完全相同的认为是相同的指令序列。
        return Arrays.equals(mCommands, value.mCommands);
    }

    /**
     * Returns the command texts after contact substitution and any learning-mode rewrite.
     */
    public String getCommands() {
        return Arrays.toString(mCommands);
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    /**
     * Only raises the flag. The pause takes effect the next time checkStopRunCmd is called on the
     * handler thread.
     */
    public void pauseRunCmd() {
        VaLog.info(TAG, "pauseRunCmd");
        isPauseRunCmd = true;
    }

    /**
     * Lowers the flag before opening the latch, so the woken pause loop sees the resume and exits.
     */
    public void resumeRunCmd() {
        VaLog.info(TAG, "resumeRunCmd");
        isPauseRunCmd = false;
        // This counts down the same static latch that waitConfirmSync and the pause wait in
        // checkStopRunCmd use. It takes no lock, as the pause wait holds mCmdWaitObj while waiting.
        sConfirmSyncObj.countDown();
    }

    /**
     * 指令序列是否已结束
     *
     * @return 是否已结束
     */
    public boolean isCompleted() {
        return isCompleted;
    }

    /**
     * 取消命令执行
     */
    public void cancelRunCmd() {
        // Only raises the flag. Pending handler messages stay queued, and each stops at its next
        // checkStopRunCmd.
        isCancelRunCmd = true;
    }

    /**
     * 初始化
     */
    private void initHandler() {
        // Message 1000 runs one attempt. Message 1002 polls waitForResult and drops any payload
        // that is not an Integer. Message 1003 ends the run with -1 if the index is valid. Message
        // 1001 shows the payload's text as a toast and needs a non-null payload.
        mHandler = new Handler(VassistantProcessManager.getInstance().getHandlerThread().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1003:
                        if (mCommands != null && mCurrentIndex >= 0 && mCurrentIndex < mCommands.length) {
                            onExecCmdEnd(-1, mCurrentIndex, mCommands[mCurrentIndex]);
                        }
                        break;
                    case 1001:
                        ToastUtil.showEmuiToastText(msg.obj.toString(), Toast.LENGTH_SHORT);
                        break;
                    case 1002:
                        ClassUtil.castToOptional(msg.obj, Integer.class)
                            .ifPresent(resultCode -> waitForResult(resultCode));
                        break;
                    case 1000:
                        execSingleCmd();
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
