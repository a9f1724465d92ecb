/*
 * Adds the process-specific startup tasks through the startBoot hook. These are a main-thread
 * fusion task, a background accessibility update, a delayed check that reports a launch error when
 * the interactor process is missing, and several receiver and manager setups. The privacy-gated
 * work (ad SDK, tone setting, push-token request) is added at once if privacy is already agreed.
 * Otherwise a local broadcast receiver waits for ACTION_PRIVACY_STATE_CHANGED and, once privacy is
 * agreed, unregisters, adds that work and calls VaBoot.start again.
 */
package com.huawei.vassistant;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.vaboot.VaBoot;
import com.huawei.vassistant.codeboot.FusionBootTask;
import com.huawei.vassistant.drivemode.common.util.DriveModeUtil;
import com.huawei.vassistant.drivemode.manager.DriveModeManager;
import com.huawei.vassistant.phonebase.util.MessageChannelManager;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.util.AccessibilityUtils;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.phonebase.util.HiSceniroUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.ToneUtils;

public class ProcessCodeStart extends BaseProcessCodeStart {
    /**
     * 执行隐私同意后的任务
     *
     * @param start 启动实例
     */
    public static void runAddPrivacyTask(ProcessCodeStart start) {
        // Forwards to addPrivacyTask on the given instance. The anonymous receiver below uses this
        // with ProcessCodeStart.this.
        start.addPrivacyTask();
    }

    public final void addPrivacyTask() {
        VaLog.i("ProcessCodeStart", "addPrivacyTask");
        VaBoot.addTask(AdvertisementUtil::initAdSdk, "initAdSdk");
        VaBoot.addTask(ToneUtils::updateToneToSecureSetting, "updateToneToSecureSetting");
        // The push-token request is sent on the message bus right away instead of being queued as
        // a boot task.
        VaMessageBus.send(PhoneUnitName.VOICE_UI, PhoneEvent.REQUEST_PUSH_TOKEN);
    }

    public final void reportInteractorError() {
        // Reports launch error code 11001, with "-1" as the first argument, only when no process
        // has the interactor process name.
        if (!ProcessUtil.isProcessExist("com.huawei.vassistant:interactor")) {
            VaLog.i("ProcessCodeStart", "interactor process no exist");
            FaultEventReportAbility.getInstance().reportLaunchError("-1", 11001, "interactor process no exist");
        }
    }

    @Override
    public void startBoot(Application application) {
        // FusionManager.onCreate adds an idle handler to the looper of its thread: the main one.
        VaBoot.addMainTask(new FusionBootTask());
        VaBoot.addTask(HiSceniroUtil::updateApplication, "releaseInitHisceniro");

        VaBoot.addBackgroundTask(()-> AccessibilityUtils.updateAccessibilityService(application,
            "com.huawei.vassistant.reader.data.accessibility.ReaderAccessibilityService"));
        // Runs 4000 ms after scheduling, later than the 3000 ms delayed tasks in the base class.
        VaBoot.addDelayedTask(this::reportInteractorError, "reportInteractorError", 4000L);
        VaBoot.addTask(DriveModeUtil::registerPcModeReceiver, "registerPcCastReceiver");
        VaBoot.addTask(HiCarReceiver::registerHiCarReceiver, "registerHiCarReceiver");
        VaBoot.addTask(MessageChannelManager.getInstance()::initChannelManager, "initMessageChannel");
        VaBoot.addTask(IaUtils::migrateBroadcastSwitch, "checkBroadcastSwitch");
        VaBoot.addTask(DriveModeManager.getInstance()::initDriveModeManager, "initDriveModeManager");

        // Without consent, the privacy tasks are deferred instead of being queued now.
        if (PrivacyHelper.isPrivacyAgreed()) {
            addPrivacyTask();
        } else {
            LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts that arrive while privacy is still not agreed are ignored and the
                    // receiver stays registered. On the first one with consent it unregisters
                    // before queuing, so a later broadcast cannot add the tasks a second time.
                    if (PrivacyHelper.isPrivacyAgreed()) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                        runAddPrivacyTask(ProcessCodeStart.this);
                        // Starts VaBoot again because the earlier start in start() ran before
                        // these tasks were queued.
                        VaBoot.start();
                    }
                }
            }, new IntentFilter("ACTION_PRIVACY_STATE_CHANGED"));
        }
    }
}
