/*
 * Runs the voice assistant's background work for a given start mode and exposes the shared
 * ModuleController's binder to bound clients. onStartCommand turns away some start requests:
 * oneshot and quick call under super power saving or for a non-owner user, and quick call in
 * Wi-Fi-only or data-only mode. Accepted requests go to a BaseMode chosen by the intent's start
 * mode, and the same mode object is reused while the start mode stays the same. ModuleController
 * is created lazily, under a lock, by whichever of a start or a bind comes first. After unbinding,
 * a handler message schedules a stop check, and a rebind or onCancelStop cancels it; the
 * controller and the modes can also stop the service through OnServiceStopListener.
 */
package com.huawei.ziri.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import androidx.annotation.Nullable;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.os.PowerManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.AppBenchmark;
import com.huawei.vassistant.util.VALog;
import com.huawei.wakeup.benchmark.WakeupBenchmark;
import com.huawei.ziri.business.ModuleController;
import com.huawei.ziri.startmode.BaseMode;
import com.huawei.ziri.startmode.BluetoothMode;
import com.huawei.ziri.startmode.OneshotMode;
import com.huawei.ziri.startmode.QuickCallMode;
import com.huawei.ziri.util.ZiriUtil;

public class ModelService extends Service implements OnServiceStopListener {

    public static final String ACTION_HUAWEI_VASSISTANT_SERVICE = "com.huawei.ziri.model.MODELSERVICE";
    public static final String ACTION_VASSISTANT_ACTIVITY = "com.huawei.action.VOICE_ASSISTANT";
    public static final String VASSISTANT_GLOBAL_MAIN_ACTIVITY = "com.huawei.vassistant.ui.globaloneshot.VAGlobalOneShotActivity";
    /**
     * ServiceStartMode
     */
    public static final String EXTRA_START_MODE = "com.huawei.vassistant.extra.SERVICE_START_MODE";
    /**
     * Values carried in EXTRA_START_MODE and compared with BaseMode.getMode(). Only QUICK_CALL,
     * ONE_SHOT and BLUETOOTH get a BaseMode in getStartMode, and INCOMING_CALL is acted on only
     * when binding. Any other value, including NORMAL, makes onStartCommand return without
     * processing the intent.
     */
    public static final int START_MODE_NORMAL = 0;
    public static final int START_MODE_INCOMING_CALL = 1;
    public static final int START_MODE_TRANSLATION = 8;
    public static final int START_MODE_SETTINGS = 9;
    public static final int START_MODE_QUICK_CALL = 2;
    /**
     * key
     */
    public static final String EXTRA_IS_WBS = "bt_wbs_info";
    public static final String EXTRA_COMMAND = "command";
    public static final int START_MODE_ONE_SHOT = 4;
    public static final int START_MODE_BLUETOOTH = 5;
    public static final int START_MODE_CONTACT_SEARCH = 3;
    public static final String EXTRA_SEARCH_FIELD = "extra_search_field";
    public static final String SEARCH_FIELD_GALLERY = "huawei.gallery";
    public static final String SEARCH_FIELD_ALL = "huawei.all";
    public static final String EXTRA_START_FROMBT = "com.huawei.vassistant.extra.SERVICE_START_FROMBT";
    private static final String TAG = "ModelService";
    private static final int MSG_CHECK_STOP_SERVICE = 0;
    /**
     * Delay before the stop check that onUnbind schedules, giving a client time to rebind and
     * cancel it.
     */
    private static final int DELAY_TIME_2000_MS = 2000;
    private ModuleController mModuleController;
    /**
     * Written only when binding, from the bind intent's start mode.
     */
    private int mStartMode;
    /**
     * Current start mode handler; onStartCommand replaces it only when a request carries a
     * different start mode.
     */
    private BaseMode mMode;
    /**
     * Created with no explicit Looper, so it uses the looper of the thread that constructs the
     * service, and checkStopService runs there.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_STOP_SERVICE:
                    checkStopService();
                    break;
                default:
                    break;

            }

        }
    };

    /**
     * Stops the service unless a oneshot session must stay alive. For example, in mode 4
     * (ONE_SHOT) with isOpenEC true it returns without stopping, while in mode 2 (QUICK_CALL) it
     * calls stopSelf even when isCallModel is true. A missing controller or mode always leads to
     * stopSelf.
     */
    private void checkStopService() {
        if (mModuleController != null && mMode != null) {
            boolean isOpenEC = mModuleController.isOpenEC();
            boolean isCallModel = mModuleController.isCallModel();
            int mode = mMode.getMode();
            VALog.i(TAG, "checkStopService isOpenEC : " + isOpenEC + " isCallModel : " + isCallModel + " mode : "
                    + mode);
            // Both branches require ONE_SHOT, so this is the same as ONE_SHOT with either EC open
            // or call model active.
            if ((isOpenEC && mode == START_MODE_ONE_SHOT) || (isCallModel && mode == START_MODE_ONE_SHOT)) {
                VALog.i(TAG, "EC is open in oneshot mode or quickCall is calling, do not stopService!");
                return;
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        VALog.i(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VALog.i(TAG, "onStartCommand");
        // A null intent carries no start mode, so nothing is processed.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        int startMode = intent.getIntExtra(EXTRA_START_MODE, START_MODE_NORMAL);
        String command = intent.getStringExtra(EXTRA_COMMAND);
        AppBenchmark.wakeupBenchmark(TAG, "onStartCommandBegin mode=" + startMode2Str(startMode) + " cmd=" + command);
        VALog.i(TAG, "startMode : " + startMode);
        // The wakeup benchmark start time is only recorded for oneshot starts when wakeup V2 is
        // off.
        if (!VAssistantConfig.isWakeupV2() && startMode == START_MODE_ONE_SHOT) {
            WakeupBenchmark.setStartTime();
        }
        if ((startMode == START_MODE_ONE_SHOT || startMode == START_MODE_QUICK_CALL) && isPowerSavingMode()) {
            return START_NOT_STICKY;
        } else if (!isMultiUserAllowed(startMode)) {
            return START_NOT_STICKY;
        } else if (startMode == START_MODE_QUICK_CALL
                && (VAssistantConfig.isWifiOnlyMode() || VAssistantConfig.isDataOnlyMode(this))) {
            return START_NOT_STICKY;
        }
        // The controller is created here even when permissions are missing, so it exists before
        // getStartMode passes it to a mode.
        boolean hasCriticalPermissions = processSystemStartEvent(startMode);
        if (!hasCriticalPermissions) {
            VALog.e(TAG, "processSystemStartEvent: false ");
            checkIFWakeupDevice(startMode);
            return START_NOT_STICKY;
        }
        // A request with the same start mode reuses the running mode. For example, a running
        // OneshotMode (4) followed by a BLUETOOTH (5) request is destroyed first, and then a
        // BluetoothMode is built.
        if (mMode == null || mMode.getMode() != startMode) {
            if (mMode != null) {
                mMode.destroy();
            }
            mMode = getStartMode(startMode);
            if (mMode == null) {
                // The previous mode has already been destroyed at this point, so mMode stays null
                // until a start with a valid mode arrives.
                return Service.START_NOT_STICKY;
            }
            // Lets the mode stop the service, or cancel a pending stop, through onStopService and
            // onCancelStop.
            mMode.setOnServiceStopListener(this);
        }
        mMode.process(intent);
        AppBenchmark.wakeupBenchmark(TAG, "onStartCommandEnd mode=" + startMode2Str(startMode) + " cmd=" + command);
        return Service.START_NOT_STICKY;
    }

    /**
     * Quick call mode check device is wake up not
     *
     * @param startMode startMode
     */
    private void checkIFWakeupDevice(int startMode) {
        if (startMode == START_MODE_QUICK_CALL) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isInteractive = pm.isInteractive();
            // Wakes the screen only if the device is not interactive, using the current uptime as
            // the event time.
            if (!isInteractive) {
                PowerManagerEx.wakeUp(pm, SystemClock.uptimeMillis(), "wakeUp");
            }
            VALog.d(TAG, "start quick call mode:isInteractive = " + isInteractive);
        }
    }

    /**
     * for startMode call back.
     *
     * @param startMode mode.
     * @return mode class
     */
    public BaseMode getStartMode(int startMode) {
        // Each mode receives this service and the current shared controller; any start mode
        // without a case here returns null.
        BaseMode mode = null;
        switch (startMode) {
            case START_MODE_QUICK_CALL:
                mode = new QuickCallMode(this, mModuleController);
                break;

            case START_MODE_ONE_SHOT:
                mode = new OneshotMode(this, mModuleController);
                break;
            case START_MODE_BLUETOOTH:
                mode = new BluetoothMode(this, mModuleController);
                break;
            default:
                VALog.e(TAG, "invalid start mode : " + startMode);
                break;
        }
        return mode;
    }

    /**
     * return mSuperSaveModeChecked
     *
     * @return mSuperSaveModeChecked
     */
    private boolean isPowerSavingMode() {
        // Reads a system property that defaults to false when unset.
        boolean mSuperSaveModeChecked = SystemPropertiesEx.getBoolean("sys.super_power_save", false);
        VALog.i(TAG, "isPowerSavingMode: " + mSuperSaveModeChecked);
        return mSuperSaveModeChecked;
    }

    /**
     * multi user allowed check
     *
     * @param startMode mode
     * @return boolean
     */
    private boolean isMultiUserAllowed(int startMode) {
        int userId = ActivityManagerEx.getCurrentUser();
        // A user other than the owner is blocked only for oneshot and quick call; other modes pass
        // for every user.
        if (userId != UserHandleEx.getIdentifier(UserHandleEx.OWNER)) {
            if (startMode == START_MODE_ONE_SHOT || startMode == START_MODE_QUICK_CALL) {
                VALog.i(TAG, "current user is not owner, do not do one shot or quick call!");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        VALog.i(TAG, "onDestroy");
        super.onDestroy();
        // Clearing the controller also makes any later checkStopService go straight to stopSelf.
        // The mode is destroyed only inside this branch.
        if (mModuleController != null) {
            mModuleController.setVDConnectService(false);
            mModuleController.doServiceDestroy();
            mModuleController = null;
            if (mMode != null) {
                mMode.destroy();
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        VALog.i(TAG, "onBind");
        // Must run before the return, because it creates the controller whose binder is returned.
        doAfterOnBinder(intent);
        return mModuleController.getBinder();
    }

    private void doAfterOnBinder(Intent intent) {
        mStartMode = intent.getIntExtra(EXTRA_START_MODE, START_MODE_NORMAL);
        VALog.i(TAG, "onBind startMode : " + mStartMode);
        boolean hasCriticalPermissions = processSystemStartEvent(mStartMode);
        // Stores the permission result so that UIInterfaceAdapter.hasCriticalPermissions can
        // report it to clients.
        mModuleController.setCriticalPermissionsState(hasCriticalPermissions);
        // Incoming-call initialization happens only on bind or rebind, never through
        // onStartCommand.
        if (hasCriticalPermissions && mStartMode == START_MODE_INCOMING_CALL) {
            mModuleController.doServiceInitial(START_MODE_INCOMING_CALL);
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        VALog.i(TAG, "onUnbind");
        if (mModuleController != null) {
            mModuleController.setVDConnectService(false);
            int mode = (mMode == null) ? START_MODE_NORMAL : mMode.getMode();
            // quick call without an ongoing call stops at once, otherwise after a delay
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_STOP_SERVICE,
                    (mode == START_MODE_QUICK_CALL && !mModuleController.isCallModel()) ? 0 : DELAY_TIME_2000_MS);
        } else {
            // With no controller the check runs without delay and ends in stopSelf.
            mHandler.sendEmptyMessage(MSG_CHECK_STOP_SERVICE);
        }
        // Returning true makes the system call onRebind, rather than onBind, when clients bind
        // again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        VALog.i(TAG, "onRebind");
        // A new client cancels the stop check that onUnbind scheduled.
        mHandler.removeMessages(MSG_CHECK_STOP_SERVICE);
        doAfterOnBinder(intent);
        super.onRebind(intent);
    }

    /**
     * Synchronized so that concurrent start and bind paths cannot both see a null controller and
     * create two.
     */
    private synchronized boolean processSystemStartEvent(int startMode) {
        boolean hasCriticalPermissions = checkCriticalPermissionGranted(startMode);
        VALog.d(TAG, "processSystemStartEvent ... :" + startMode + " hasCriticalPermissions : " + hasCriticalPermissions);
        initModuleController(startMode);
        return hasCriticalPermissions;
    }

    private void initModuleController(int mode) {
        if (mModuleController == null) {
            VALog.d(TAG, "processSystemStartEvent new ModuleController ");
            mModuleController = new ModuleController(this);
            mModuleController.setOnServiceStopListener(this);
        }
    }

    /**
     * abled to do startmode
     *
     * @param startMode startMode
     * @return boolean
     */
    private boolean checkCriticalPermissionGranted(int startMode) {
        boolean hasCriticalPermissions = true;
        // Quick call skips the permission check and always counts as granted.
        if (startMode != START_MODE_QUICK_CALL) {

            hasCriticalPermissions = ZiriUtil.checkPermissions(this, ACTION_HUAWEI_VASSISTANT_SERVICE, true, startMode);
        }
        return hasCriticalPermissions;
    }

    @Override
    public void onStopService() {
        VALog.i(TAG, "onStopService");
        stopSelf();
    }

    @Override
    public void onCancelStop() {
        VALog.i(TAG, "onCancelStop");
        // Removes any delayed stop check queued by onUnbind, so the service keeps running.
        mHandler.removeMessages(MSG_CHECK_STOP_SERVICE);
    }

    /**
     * Builds labels for benchmark logs; values without a case, such as 8 (TRANSLATION), become
     * "unknown".
     */
    private static String startMode2Str(int startMode) {
        String ret;
        switch (startMode) {
            case START_MODE_NORMAL:
                ret = "normal";
                break;
            case START_MODE_INCOMING_CALL:
                ret = "incoming_call";
                break;
            case START_MODE_QUICK_CALL:
                ret = "quick_call";
                break;
            case START_MODE_CONTACT_SEARCH:
                ret = "contact_search";
                break;
            case START_MODE_ONE_SHOT:
                ret = "oneshot";
                break;
            case START_MODE_BLUETOOTH:
                ret = "bluetooth";
                break;
            case START_MODE_SETTINGS:
                ret = "settings";
                break;
            default:
                ret = "unknown";
                break;
        }
        return ret;
    }
}
