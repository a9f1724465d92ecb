/*
 * Queues startup work on VaBoot in two phases around the voice ball being shown. start adds
 * refresh, client-startup, phone-listener, beta-log, account and, when needed, call-database
 * tasks. It then calls the subclass hook vaStart and remembers whether an after-view step is
 * wanted before running the queue. doTaskAfterViewStart then adds the fast-engine init, a delayed
 * sound load and, if start asked for it, vaStartAfterView, and runs the queue again. The two
 * boolean fields carry state between these calls on the one shared instance.
 */
package com.huawei.vassistant.phonebase;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.vaboot.VaBoot;
import com.huawei.vassistant.common.util.CallDbResetTask;
import com.huawei.vassistant.commonservice.api.call.PhoneStateService;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.hotboottask.StartBetaLog;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.phonebase.util.InitFastEngine;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.service.api.child.ChildService;

/**
 * 热冷启动细分逻辑
 */
public abstract class BaseVaHotStart {
    private static final String TAG = "BaseVaHotStart";

    /**
     * Delay before loadDelayedSounds runs, added on each doTaskAfterViewStart.
     */
    private static final int DELAYED_SOUND_MILLIS = 300;
    /**
     * Set by start and cleared after use, so vaStartAfterView runs at most once for each start
     * that asked for it.
     */
    private boolean isNeedStartAddViewTask = false;
    /**
     * Only ever set to true, so the fast-engine task is queued at most once for this instance,
     * however many times the ball is shown.
     */
    private boolean isFastSdkHasInit = false;

    public static class SingletonHolder {
        /**
         * The shared instance is of the concrete subclass VaHotStart, created on first use of the
         * holder.
         */
        public static final VaHotStart INSTANCE = new VaHotStart();
    }

    public static VaHotStart getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void refreshAccount() {
        // Age-range support is switched on before the account refresh is requested, on the same
        // service lookup pattern.
        VoiceRouter.createService(HmsService.class).setSupportAgeRange(true);
        VoiceRouter.createService(HmsService.class).refreshAccount();
    }

    private void registerPhoneListen() {
        // 注册 callback
        HiVoiceAudioManager.getInstance().registerCallback();
        VoiceRouter.createService(PhoneStateService.class).registerPhoneStateChangeReceiver();
    }

    private void startupClient() {
        // 上报mastersiwtch
        MasterSwitchesUtil.uploadMasterSwitches();
        AppMgr.State.INSTANCE.getLocationAsync();
    }

    /**
     * 语音球显示后执行的启动任务
     */
    public void doTaskAfterViewStart() {
        DelayReporter.getInstance().onVoiceBallShow();
        if (!isFastSdkHasInit) {
            VaBoot.addTask(new InitFastEngine(AppConfig.getAppContext()), "initFastEngine");
            isFastSdkHasInit = true;
        }
        // Queued on every call, unlike the fast-engine task, so each ball display schedules
        // another delayed sound load.
        VaBoot.addDelayedTask(SoundProxy.getInstance()::loadDelayedSounds, "loadDelayedSounds", DELAYED_SOUND_MILLIS);
        if (isNeedStartAddViewTask) {
            // The flag is cleared after the hook runs. Example: start(true) followed by two ball
            // displays runs vaStartAfterView only on the first display.
            vaStartAfterView();
            isNeedStartAddViewTask = false;
        }
        // Starts whatever tasks are queued, including the fast-engine and sound tasks added above.
        VaBoot.startTasks();
    }

    public void start(boolean isNeedStartAddViewTask) {
        VaLog.d(TAG, "Vassistant hot start");
        // 热启动时添加初始化task
        VaBoot.addTask(() -> VoiceRouter.createService(ChildService.class).refreshChild(),
            "refreshChild");
        VaBoot.addTask(() -> this.startupClient(), "startupClient-location");
        VaBoot.addTask(() -> this.registerPhoneListen(), "registerPhoneListen");
        VaBoot.addTask(new StartBetaLog(), "StartBetaLog");
        VaBoot.addTask(() -> this.refreshAccount(), "refreshAccount");
        // The call-database reset is queued only when CallDbResetTask reports that it is needed.
        if (CallDbResetTask.isResetNeeded()) {
            VaBoot.addTask(new CallDbResetTask(), "resetCallDbFlag");
        }
        // The subclass hook runs after the common tasks are queued and before startTasks, so
        // anything it adds to VaBoot is started in the same run.
        this.vaStart(isNeedStartAddViewTask);
        // Stored after vaStart, which gets the same value as its argument. doTaskAfterViewStart
        // reads this flag.
        this.isNeedStartAddViewTask = isNeedStartAddViewTask;

        VaBoot.startTasks();
    }

    /**
     * 热启动business 需要放在增加一个view之前的task
     */
    public abstract void vaStart(boolean isNeedStartAddViewTask);

    /**
     * 热启动 add View之后的business task
     */
    public void vaStartAfterView() {
        // The default after-view step only logs; subclasses can override it.
        VaLog.d(TAG, "vaStartAfterView");
    }
}
