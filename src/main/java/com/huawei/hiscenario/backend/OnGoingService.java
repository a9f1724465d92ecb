/*
 * Listens for in-process execute-state, cloud-state, locale and execute-confirm broadcasts and
 * relays them to a separate notify service over AIDL. onCreate registers one
 * OnGoingBroadcastReceiver with LocalBroadcastManager, and onDestroy unregisters it. An
 * execute-confirm with confirmType 1 is usually re-broadcast as a lock-confirm Intent instead; it
 * is relayed only when the VASSISTANT_PKG_NAME metadata flag is set and the screen is locked.
 * Other messages pass through handleFgcNotifyMsg, handleCloudNotifyMsg and handleNotifyMsgToUi in
 * that order. handleCloudNotifyMsg fills in the extension, and handleNotifyMsgToUi binds the
 * notify service, calls handleEvent once with the Intent and unbinds.
 */
package com.huawei.hiscenario.backend;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.newlog.LoggerFactory;
import com.huawei.hiscenario.core.IHiscenarioService;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ongoing service.
 */
public class OnGoingService extends Service {
    private static final String AUTO_SCENE = "3";

    private static final int EXECUTE_STATE_START = 1;

    private static final String VOICE_SCENE = "5";

    private static final String NFC_SCENE = "6";

    private static final String MANUAL_SCENE = "1";

    /**
     * Action for local execute-state notices. Together with KEY_ACTION_STATE_CLOUD, it is one of
     * the two actions whose extension can suppress the ongoing notice in handleNotifyMsgToUi.
     */
    private static final String KEY_ACTION_STATE = "com.huawei.fgc.action.execute_state";

    private static final String KEY_ACTION_STATE_CLOUD = "com.huawei.fgc.action.cloud_state";

    private static final String KEY_ASYNC_PARMAS = "asyncParams";

    private static final String KEY_FLOW_ID = "flowId";

    private static final String KEY_SCENARIO_ID = "scenarioCardId";

    private static final String KEY_SCENARIO_NAME = "scenarioCardName";

    private static final String KEY_DEVICE_ID = "deviceId";

    private static final String KEY_ACTION_RESULTS = "actionResults";

    private static final String KEY_START_SCAN_FLAG = "startScanFlag";

    private static final String KEY_ACTION_RESULTS_LIST = "actionResultList";

    private static final String KEY_EXECUTE_RET = "executeResult";

    private static final String TARGET_CLASS_NAME =
            "com.huawei.wisescenario.aidl.OnGoingNotifyService";

    private static final String TARGET_CLASS_LITE_NAME =
            "com.huawei.wisescenario.aidl.OnGoingNotifyServiceLite";

    private static final String KEY_AUTO_EVENT = "autoEvent";

    private static final String KEY_EVENT_ID = "eventId";

    private static final String KEY_EVENT = "event";

    private static final String KEY_REASON = "reason";

    private static final String KEY_PARAMS = "params";

    private static final String KEY_FLOW_TIMESTAMP = "fgc.flow_timestamp";

    private static final String KEY_FLOW_TIMESTAMP_END = "fgc.flow_timestamp_end";

    private static final String VIRTUAL_APP_ID = "virtualAppId";

    private static final String DEFAULT_VALUE = "-1";

    private static final int EXECUTE_RET_COMMON_ERROR = -1;

    private static final int EXECUTE_RET_SUCCESS = 0;

    private static final int EXECUTE_RET_DEPLOYING = -2;

    private static final int EXECUTE_RET_EXECUTING = -3;

    private static final int EXECUTE_RET_NOT_INIT = -4;

    private static final int EXECUTE_RET_CANCEL = -5;

    private static final int EXECUTE_RET_NOT_DEPLOY = -6;

    private static final int EXECUTE_RET_NOT_MATCH = -7;

    private static final int EXECUTE_RET_PARTIAL_SUCCESS = -11;

    private static final int NO_AVAILABLE_NETWORK = -201;

    private static final int NO_NETWORK_FOR_SLEEP_CONTROL = -200;

    private static final int RETRY_INTERVAL = 300000;

    private static final String KEY_TRACE_ID = "traceId";

    private static final String KEY_CONDITION_ID = "conditionId";

    private static final String KEY_TIME_OUT = "timeout";

    private static final String FGC_ACTION_EXECUTE_CONFIRM = "com.huawei.fgc.action.execute_confirm";

    private static final String FGC_ACTION_UNLOCK_EXECUTE_CONFIRM =
            "com.huawei.fgc.action.unlock_execute_confirm";

    private static final String FGC_ACTION_LOCK_CONFIRM = "com.huawei.fgc.action.lock_confirm";

    private static final String KEY_CONFIRM_TYPE = "confirmType";

    private static final String KEY_CONFIRM_RESULT = "confirmResult";

    private static final String FASTAPP_PACKAGE_NAME = "com.huawei.fastapp";

    private static final String KEY_DISABLE_ONGOING = "disableOngoing";

    /**
     * Used both as the Intent extra name and as the field read from the cloud message's params
     * object, which is how handleCloudNotifyMsg passes data to getDisableOngoing.
     */
    private static final String KEY_EXTENSION = "extension";

    private static final String FGC_PARAM_MESSAGE = "com.huawei.fgc.param.message";

    private static final String FGC_ACTION_LOCALE_CHANGE = "com.huawei.fgc.action.locale_changed";

    private static final String SMARTHOME_PKG_NAME = "com.huawei.smarthome";

    private static final String VASSISTANT_PKG_NAME = "com.huawei.vassistant";

    private static final String HILINK_PACKAGE_NAME = "com.huawei.hilink.framework";

    private static final String HISCENARIO_PKG_NAME = "com.huawei.hiscenario";

    private static final String FGC_CLOUD_EXECUTE_ACTION = "actions.huawei.hiscenario.ongoingConfirm";

    private static final String KEY_EXECUTE_LOCAL = "executeLocal";

    private static final String SUPPORT_LOCK_NOTIFICATION = "is_support_lock_notification_new";

    private static final int VALUE_REASON_MANUAL = 0;

    private static final int VALUE_REASON_VOICE = 1;

    private static final int VALUE_REASON_AUTO = 2;

    private static final int VALUE_REASON_NFC = 3;

    /**
     * A single instance for the service's lifetime, so unregisterReceiver in onDestroy removes
     * exactly the receiver that onCreate registered.
     */
    private BroadcastReceiver mBroadcastReceiver = new OnGoingBroadcastReceiver();

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Clients get a bare Binder with no interface methods; the service's work is driven by the
        // broadcasts it registers in onCreate.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLogger();
        // The receiver is registered at creation rather than on bind, so messages are handled
        // while the service exists, whether or not anything is bound.
        registerStateBroadcast();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps further broadcasts from reaching a service
        // that is being torn down.
        deregisterStateBroadcast();
        super.onDestroy();
    }

    /**
     * unbind service
     *
     * @param serviceConnection ServiceConnection
     */
    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        // A null connection is logged and not passed on to super.unbindService.
        if (null == serviceConnection) {
            FastLogger.wTag("Hiscenario_Backend", "vassistant has unbound");
            return;
        }
        super.unbindService(serviceConnection);
        FastLogger.iTag("Hiscenario_Backend", "unbind onGoingNotifyService success");
    }

    private void initLogger() {
        // The logger is pointed at HILINK_PACKAGE_NAME only when running inside that package; the
        // banner lines below are written in every case.
        if (Objects.equals(getPackageName(), HILINK_PACKAGE_NAME)) {
            LoggerFactory.initLogPkg(HILINK_PACKAGE_NAME);
        }
        FastLogger.iTag("Hiscenario_Backend", "-----------------------------------------");
        FastLogger.iTag("Hiscenario_Backend", "----------Backend Runtime Brief----------");
        FastLogger.iTag("Hiscenario_Backend", "------ Version Name 11.1.35.108------");
        FastLogger.iTag("Hiscenario_Backend", "---- Build Time 202309072121 -----");
        FastLogger.iTag("Hiscenario_Backend", "-----------------------------------------");

    }

    /**
     * Only the cloud-state action is handled. Example: a message of
     * {"params":{"extension":"{\"disableOngoing\":1}"}} puts the inner string into the extension
     * extra, which getDisableOngoing reads later. If params has no extension, optString stores an
     * empty string. A missing params object throws JSONException, which is logged, and the extra
     * stays unset.
     */
    private void handleCloudNotifyMsg(SafeIntent msgFromWe) {
        FastLogger.iTag("Hiscenario_Backend", "handle cloud notify msg");
        if (!Objects.equals(msgFromWe.getAction(), KEY_ACTION_STATE_CLOUD)) {
            return;
        }
        String message = msgFromWe.getStringExtra(FGC_PARAM_MESSAGE);
        if (TextUtils.isEmpty(message)) {
            FastLogger.eTag("Hiscenario_Backend", "illegal message");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            JSONObject extensionParams = jsonObject.getJSONObject("params");
            msgFromWe.putExtra(KEY_EXTENSION, extensionParams.optString(KEY_EXTENSION));
        } catch (JSONException e) {
            FastLogger.eTag("Hiscenario_Backend", "handleCloudNotifyMsg meet JSONException");
        }
    }

    /**
     * Builds a new lock-confirm Intent that carries the trace, condition, scenario, app, event and
     * async fields of the incoming confirm. confirmType and confirmResult are fixed at 1 and 6,
     * and a missing timeout becomes 0. This action is not in registerStateBroadcast's filter, so
     * the re-broadcast does not come back to this receiver.
     */
    private void handleFgcLockExecute(SafeIntent msgFromWe) {
        FastLogger.iTag("Hiscenario_Backend", "send fgc lock execute msg");
        Intent intent = new Intent(FGC_ACTION_LOCK_CONFIRM);
        intent.putExtra(KEY_TRACE_ID, msgFromWe.getStringExtra(KEY_TRACE_ID));
        intent.putExtra(KEY_CONDITION_ID, msgFromWe.getStringExtra(KEY_CONDITION_ID));
        intent.putExtra(KEY_SCENARIO_ID, msgFromWe.getStringExtra(KEY_SCENARIO_ID));
        intent.putExtra(VIRTUAL_APP_ID, msgFromWe.getStringExtra(VIRTUAL_APP_ID));
        intent.putExtra(KEY_CONFIRM_TYPE, 1);
        intent.putExtra(KEY_CONFIRM_RESULT, 6);
        intent.putExtra(KEY_TIME_OUT, msgFromWe.getLongExtra(KEY_TIME_OUT, 0));
        intent.putExtra(KEY_EVENT, msgFromWe.getStringExtra(KEY_EVENT));
        intent.putExtra(KEY_ASYNC_PARMAS, msgFromWe.getStringExtra(KEY_ASYNC_PARMAS));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Does no processing: it only logs, with one warning for the local state action and another
     * for every other action.
     */
    private void handleFgcNotifyMsg(SafeIntent msgFromWe) {
        FastLogger.iTag("Hiscenario_Backend", "handle fgc notify msg");
        if (Objects.equals(msgFromWe.getAction(), KEY_ACTION_STATE)) {
            FastLogger.wTag("Hiscenario_Backend", "hiscenario no logger upload logs, svc-fgc will do it instead.");
        } else {
            FastLogger.wTag("Hiscenario_Backend", "not support action for cloud side, fail to upload logs.");
        }
    }

    /**
     * Reads a Boolean metadata flag from the VASSISTANT_PKG_NAME app. Any of these yields false: a
     * missing package, missing metadata, a missing key, or a non-Boolean value (the cast throws
     * ClassCastException, which is a RuntimeException and is caught).
     */
    private boolean isSupportLockNotification(String lockNotificationKey) {
        boolean isSupportLockNotification = false;
        try {
            BaseBundle metaData = getPackageManager()
                    .getApplicationInfo(VASSISTANT_PKG_NAME, PackageManager.GET_META_DATA).metaData;
            if (null != metaData) {
                Object value = metaData.get(lockNotificationKey);
                if (null != value) {
                    isSupportLockNotification = (Boolean) value;
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            FastLogger.eTag("Hiscenario_Backend", "Get metaData failed.");
        }
        return isSupportLockNotification;
    }

    private boolean isLockScreen(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // When no KeyguardManager is available, the screen counts as unlocked.
        return keyguardManager != null ? keyguardManager.isKeyguardLocked() : false;
    }

    /**
     * A state or cloud-state message whose extension sets disableOngoing to 1 is dropped here. Any
     * other value, and every other action, goes on to bindService.
     */
    private void handleNotifyMsgToUi(SafeIntent msgFromWe) {
        FastLogger.iTag("Hiscenario_Backend", "handle notify msg to Ui");
        if (null != msgFromWe) {
            String action = msgFromWe.getAction();
            if ((Objects.equals(action, KEY_ACTION_STATE) || Objects.equals(action, KEY_ACTION_STATE_CLOUD))
                    && (getDisableOngoing(msgFromWe) == 1)) {
                FastLogger.iTag("Hiscenario_Backend", "disableOngoing is true");
                return;
            }
        }
        bindService(this, msgFromWe);
    }

    /**
     * Returns 0 when the extension extra is empty, is not valid JSON, or has no disableOngoing
     * value that getInt can read, because getInt throws JSONException in those cases. For example,
     * "{\"disableOngoing\":1}" gives 1.
     */
    private int getDisableOngoing(SafeIntent msgFromWe) {
        String extension = msgFromWe.getStringExtra(KEY_EXTENSION);
        if (TextUtils.isEmpty(extension)) {
            return 0;
        }
        try {
            JSONObject jsonObject = new JSONObject(extension);
            return jsonObject.getInt(KEY_DISABLE_ONGOING);
        } catch (JSONException e) {
            FastLogger.eTag("Hiscenario_Backend", "extension is parsed error");
        }
        return 0;
    }

    /**
     * Each call makes a new one-shot connection. Once connected it sends the Intent and unbinds
     * itself, and a dead or null binding also unbinds it. BIND_AUTO_CREATE starts the target
     * service if it is not already running.
     */
    private void bindService(Context context, SafeIntent safeIntent) {
        FastLogger.iTag("Hiscenario_Backend", "start to bind onGoingNotifyService");
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                FastLogger.iTag("Hiscenario_Backend", "onGoingNotifyService onServiceConnected()");
                IHiscenarioService iHiscenarioService = IHiscenarioService.Stub.asInterface(iBinder);
                if (safeIntent != null) {
                    sendExecuteDataToUi(safeIntent, iHiscenarioService);
                    unbindService(this);
                }
            }

            @Override
            public final void onServiceDisconnected(ComponentName componentName) {
                // Only logs; unlike the other callbacks, it does not unbind.
                FastLogger.iTag("Hiscenario_Backend", "onGoingNotifyService onServiceDisconnected()");
            }

            @Override
            public final void onBindingDied(ComponentName componentName) {
                FastLogger.iTag("Hiscenario_Backend", "onGoingNotifyService onBindingDied()");
                unbindService(this);
            }

            @Override
            public final void onNullBinding(ComponentName componentName) {
                FastLogger.iTag("Hiscenario_Backend", "onGoingNotifyService onNullBinding()");
                unbindService(this);
            }
        };
        Intent intent = new Intent();
        final ComponentName name;
        // Inside the HILINK_PACKAGE_NAME package, the full notify service in VASSISTANT_PKG_NAME
        // is bound. In any other package, the lite notify service in the same package is bound.
        if (Objects.equals(getPackageName(), HILINK_PACKAGE_NAME)) {
            name = new ComponentName(VASSISTANT_PKG_NAME, TARGET_CLASS_NAME);
        } else {
            name = new ComponentName(getPackageName(), TARGET_CLASS_LITE_NAME);
        }
        intent.setComponent(name);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void sendExecuteDataToUi(SafeIntent msgFromWe, IHiscenarioService iHiscenarioService) {
        // Adds the "onStateNotifyDataReceive" command to the incoming Intent itself, not to a
        // copy. Any exception from the remote call, RemoteException included, is logged and
        // swallowed.
        msgFromWe.putExtra("command", "onStateNotifyDataReceive");
        try {
            iHiscenarioService.handleEvent(msgFromWe, new OnGoingServiceCallback());
        } catch (Exception e) {
            FastLogger.eTag("Hiscenario_Backend", "iHiscenarioService handleEvent failed");
        }
    }

    private void registerStateBroadcast() {
        // LocalBroadcastManager delivers only broadcasts sent within this process through it, not
        // system-wide ones, and only these five actions reach the receiver.
        IntentFilter statusMsgFilter = new IntentFilter(KEY_ACTION_STATE);
        statusMsgFilter.addAction(KEY_ACTION_STATE_CLOUD);
        statusMsgFilter.addAction(FGC_ACTION_LOCALE_CHANGE);
        statusMsgFilter.addAction(FGC_ACTION_UNLOCK_EXECUTE_CONFIRM);
        statusMsgFilter.addAction(FGC_ACTION_EXECUTE_CONFIRM);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, statusMsgFilter);
    }

    private void deregisterStateBroadcast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    public final class OnGoingBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (null == intent) {
                FastLogger.eTag("Hiscenario_Backend", "illegal intent");
                return;
            }
            SafeIntent msgFromWe = new SafeIntent(intent);
            // Example: an execute-confirm with no confirmType extra defaults to 1. If the metadata
            // flag is false, it becomes a lock-confirm broadcast. If the flag is true but the
            // screen is unlocked, it also becomes one. Only with the flag true and the screen
            // locked does it fall through to the notify path. Confirm types other than 1 always
            // fall through.
            if (Objects.equals(msgFromWe.getAction(), FGC_ACTION_EXECUTE_CONFIRM)) {
                if (msgFromWe.getIntExtra(KEY_CONFIRM_TYPE, 1) == 1) {
                    if (!isSupportLockNotification(SUPPORT_LOCK_NOTIFICATION)) {
                        handleFgcLockExecute(msgFromWe);
                        return;
                    } else if (!isLockScreen(OnGoingService.this)) {
                        handleFgcLockExecute(msgFromWe);
                        return;
                    }
                }
            }
            FastLogger.iTag("Hiscenario_Backend", "get msg from WeBroadcast");
            handleFgcNotifyMsg(msgFromWe);
            // Must run before handleNotifyMsgToUi, because for cloud messages it fills in the
            // extension extra that the disableOngoing check reads.
            handleCloudNotifyMsg(msgFromWe);
            handleNotifyMsgToUi(msgFromWe);
        }
    }

    /**
     * The remote service's answer to an execute-state notice: only logged.
     */
    private static class OnGoingServiceCallback extends IHiscenarioServiceCallback.Stub {
        @Override
        public void callback(Intent intent) {
            FastLogger.iTag("Hiscenario_Backend", "handleEvent callback received");
        }
    }
}
