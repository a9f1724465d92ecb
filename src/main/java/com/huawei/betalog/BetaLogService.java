/*
 * Runs the logging modules in their own service and ties their lifetime to a heartbeat service.
 * onCreate initialises the module controller and binds HeartBeatService. Once the binder connects,
 * a periodic task asks the heartbeat whether the main process is alive; when it is not, the task
 * stops logging through BetaController, and a lost connection does the same. Each start command is
 * handed to the module controller, and onDestroy tears the controller down and ends the process.
 */
package com.huawei.betalog;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.huawei.betalog.modules.ModuleControllerImpl;
import com.huawei.betalog.modules.ModuleControllerInterface;
import com.huawei.betalog.util.ToastUtil;
import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.HeartBeatInterface;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.service.HeartBeatService;

import java.util.Optional;
import java.util.TimerTask;

/**
 * beta log service
 */
public class BetaLogService extends SafeService {
    private static final String TAG = "Beta_BetaLogService";

    private static final long PROCESS_FOR_DELAY = 10L;

    private static final long PROCESS_FOR_PERIOD = 10000L;

    /**
     * Receives init on create, each start command, and destroy on teardown.
     */
    public ModuleControllerInterface moduleController = new ModuleControllerImpl();

    /**
     * Set when the heartbeat service connects and cleared on disconnect; the periodic check reads
     * it from the scheduler thread and skips the remote call while it is null.
     */
    public HeartBeatInterface heartBeat;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            VaLog.d(TAG, "onServiceConnected");
            heartBeat = HeartBeatInterface.Stub.asInterface(binder);
            if (heartBeat == null) {
                VaLog.error(TAG, "no HeatBeatInterfacePool");
                return;
            }
            // Scheduling happens only after a non-null binder, so the check never starts without a
            // heartbeat to ask.
            scheduleProcessCheck();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.d(TAG, "onServiceDisconnected");
            heartBeat = null;
            // 心跳服务断开，停止beta抓log
            BetaController.stopLogging(BetaLogService.this);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        VaLog.d(TAG, "onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            VaLog.error(TAG, "intent is null");
            // START_NOT_STICKY keeps the system from recreating the service with a null intent
            // after it is killed.
            return Service.START_NOT_STICKY;
        }
        // 获取module的command
        String command = SecureIntentUtil.safeGetStringExtra(intent, BetaController.COMMAND_NAME, "");
        // A missing extra arrives as the empty string and is still passed to the controller.
        moduleController.handleCommand(command);

        ToastUtil.show(this, TAG, "onStartCommand: " + command);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        ToastUtil.show(this, TAG, "onCreate " + this);
        super.onCreate();
        // The controller is initialised before the heartbeat bind, so it exists before any command
        // or check runs.
        moduleController.init(this);
        bindHeartBeatService();
    }

    @Override
    public void onDestroy() {
        VaLog.d(TAG, "onDestroy");
        // Cancels notification id 1 only when the notification system service is available.
        getNotificationManager().ifPresent(BetaLogService::cancelNotification);
        ToastUtil.show(this, TAG, "onDestroy " + this);
        moduleController.destroy();
        super.onDestroy();
        Process.killProcess(Process.myPid());
        if (serviceConnection != null) {
            AmsUtil.unbindServiceSafely(this, serviceConnection);
        }
    }

    public final void bindHeartBeatService() {
        Intent intent = new Intent(this, HeartBeatService.class);
        // BIND_AUTO_CREATE creates HeartBeatService if it is not running; the binder arrives in
        // serviceConnection.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    public final Optional<NotificationManager> getNotificationManager() {
        return ClassUtil.castNonNullToOptional(getSystemService(Context.NOTIFICATION_SERVICE),
            NotificationManager.class);
    }

    public static void cancelNotification(NotificationManager manager) {
        manager.cancel(1);
    }

    public final void scheduleProcessCheck() {
        // Each run asks the heartbeat whether the main process is alive. A false answer stops this
        // service via BetaController, and a RemoteException is only logged.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                VaLog.d(TAG, "timerTask execute");
                try {
                    if (heartBeat != null && !heartBeat.checkMainProcess()) {
                        VaLog.d(TAG, "kill beta process");
                        BetaController.stopLogging(BetaLogService.this);
                    }
                } catch (RemoteException exception) {
                    VaLog.error(TAG, "Error occurred while check main process");
                }
            }
        };

        // The first run comes after PROCESS_FOR_DELAY, then one every PROCESS_FOR_PERIOD, in the
        // units the scheduled pool uses.
        AppExecutors.scheduledPool.schedulePeriodic(timerTask, PROCESS_FOR_DELAY, PROCESS_FOR_PERIOD,
            "betaLogService");
    }
}
