/*
 * Sends commands to the scenario service inside the vassistant package. Each command is wrapped in
 * a VassistantAndScene intent with a command extra and optional args. Every command method goes
 * through sendToScenario(). With a live connection and service proxy it calls handleEvent
 * directly. Otherwise it starts a bind and replays the same intent once the service connects.
 * Static fields hold the connection, the proxy and a binding flag, shared by the connection
 * callbacks and unbindService(). Each connect schedules an unbind 3000 ms later, and
 * unbindService() keeps rescheduling itself while a bind is in progress. The remaining methods
 * read HiLink metadata and open the scenario page.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.IBinder;

import com.huawei.hiscenario.core.IHiscenarioService;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * hi scenario util
 */
public class HiScenarioUtil {
    /**
     * Non-null from the start of a bind until unbindService or a disconnect of the same connection
     * clears it. sendToScenario needs both this and the proxy to be non-null to call the service
     * directly.
     */
    public static ServiceConnection serviceConnection = null;
    /**
     * Set on connect and cleared on disconnect. unbindService leaves it set, but a null connection
     * alone still makes the next send bind again.
     */
    public static IHiscenarioService hiScenarioService = null;
    /**
     * True from the start of a bind until the connect or disconnect callback runs. While true,
     * unbindService reschedules itself instead of unbinding.
     */
    public static boolean binding = false;

    public static IHiscenarioService getHiScenarioService() {
        return hiScenarioService;
    }

    public static void setBinding(boolean binding) {
        HiScenarioUtil.binding = binding;
    }

    public static void setHiScenarioService(IHiscenarioService hiScenarioService) {
        HiScenarioUtil.hiScenarioService = hiScenarioService;
    }

    public static void unbind() {
        unbindService();
    }

    /**
     * 当权限被收回时，清空华为智能可由用户使用的数据
     */
    public static void clearUserData(AtomicBoolean hasClearData) {
        VaLog.verbose("HiSceniroUtil", "clearUserData");
        Intent intent = new Intent("VassistantAndScene");
        intent.putExtra("command", "clearUserDataWhenDeny");
        // The callback only records that the service answered. The flag is set whatever the result
        // intent holds.
        sendToScenario(intent, new IHiscenarioServiceCallback.Stub() {
            @Override
            public void callback(Intent result) {
                hasClearData.set(true);
            }
        });
    }

    /**
     * 调用联想场景收集日志
     *
     * @param parm 日志收集参数
     * @param cb 结果回调
     */
    public static void collectLog(String parm, IHiscenarioServiceCallback.Stub cb) {
        VaLog.verbose("HiSceniroUtil", "collectLog");
        Intent intent = new Intent("VassistantAndScene");
        intent.putExtra("command", "collectLog");
        intent.putExtra("args", parm);
        // cb goes to the service directly, or to the replay in onServiceConnected when a bind has
        // to be started first.
        sendToScenario(intent, cb);
    }

    /**
     * 启动联想判断是否调用
     */
    public static void checkAndExecute(String extInfo) {
        Intent intent = new Intent("VassistantAndScene");
        intent.putExtra("command", "checkAndExecute");
        intent.putExtra("args", extInfo);
        // No callback, and the returned intent is discarded, so nothing reports the outcome to the
        // caller.
        sendToScenario(intent, null);
    }

    /**
     * Returns the service's response on a direct call. It returns an empty intent when that call
     * throws or when a bind has to be started. In the bind case the intent is passed to
     * handleEvent later, from onServiceConnected.
     */
    public static Intent sendToScenario(Intent intent, IHiscenarioServiceCallback.Stub callback) {
        if (serviceConnection != null && hiScenarioService != null) {
            try {
                Intent responseIntent = hiScenarioService.handleEvent(intent, callback);
                return responseIntent;
            } catch (Exception e) {
                VaLog.error("HiSceniroUtil", "executeAction handleEvent error {}", e.getClass());
                return new Intent();
            }
        } else {
            // Set before binding. While it is true, unbindService keeps postponing the unbind by 3000
            // ms.
            binding = true;
            // Every call made without a proxy creates a new connection, including calls made while
            // an earlier bind is still pending. A callback may therefore belong to a connection
            // that has since been replaced.
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    VaLog.d("HiSceniroUtil", "onServiceConnected");
                    setHiScenarioService(IHiscenarioService.Stub.asInterface(service));
                    try {
                        // Replays only the intent and callback captured by the call that started
                        // this bind.
                        getHiScenarioService().handleEvent(intent, callback);
                    } catch (Exception e) {
                        VaLog.error("HiSceniroUtil", "onServiceConnected handleEvent error {}", e.getClass());
                    }
                    // If a newer bind has replaced this connection, this older one is unbound at
                    // once and the shared field keeps the newer one.
                    if (serviceConnection != this) {
                        AmsUtil.unbindServiceSafely(AppConfig.getAppContext(), this);
                    }
                    setBinding(false);
                    // Keeps the connection for 3000 ms so commands sent soon after can reuse it,
                    // then unbinds through unbindService.
                    AppExecutors.executeDelayed(HiScenarioUtil::unbind, 3000L, "unbindHiScenario");
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    VaLog.d("HiSceniroUtil", "onServiceDisconnected");
                    // Clearing the proxy makes the next sendToScenario start a new bind.
                    setHiScenarioService(null);
                    AmsUtil.unbindServiceSafely(AppConfig.getAppContext(), this);
                    // Clears the shared field only when it still points at this connection, so a
                    // newer bind is not lost.
                    if (serviceConnection == this) {
                        serviceConnection = null;
                    }
                    setBinding(false);
                }
            };
            Intent scenarioIntent = new Intent();
            scenarioIntent.setComponent(new ComponentName("com.huawei.vassistant",
                    "com.huawei.hiscenario.va.service.VaCommonService"));
            // BIND_AUTO_CREATE creates the service if it is not running. The connection stored
            // above receives the callbacks.
            AppConfig.getAppContext().bindService(scenarioIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        return new Intent();
    }

    /**
     * 通知模拟点击完成结果
     */
    public static void finishMockClick(boolean isSuccess) {
        VaLog.verbose("HiSceniroUtil", "finishMockClick isSuccess: {}", isSuccess);
        Intent intent = new Intent("VassistantAndScene");
        intent.putExtra("command", "finishMockClick");
        intent.putExtra("args", String.valueOf(isSuccess));
        sendToScenario(intent, null);
    }

    /**
     * 是否支持语音触发
     */
    public static boolean isVoiceTriggerSupported() {
        // Reads the support_voice_trigger meta-data of the HiLink framework package. A value whose
        // string form is "1" means supported, whether it is stored as the integer 1 or the string
        // "1". A missing package, missing metadata or a runtime error leaves trigger null, so the
        // result is false.
        String trigger = null;
        try {
            PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo("com.huawei.hilink.framework",
                    PackageManager.GET_META_DATA);
            BaseBundle metaData = appInfo.metaData;
            if (metaData != null) {
                Object triggerObj = metaData.get("support_voice_trigger");
                if (triggerObj != null) {
                    trigger = triggerObj.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            VaLog.error("HiSceniroUtil", "Get applicationInfo failed.");
        }
        return "1".equals(trigger);
    }

    /**
     * jump to my scene
     *
     * @param context context used to start the page
     */
    public static void jumpToMyScene(Context context) {
        VaLog.verbose("HiSceniroUtil", "jumpToMyScene");
        Intent intent = new Intent();
        intent.setPackage("com.huawei.vassistant");
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("hw://vassistant/hiscenario?login=true&type=scenarioMain&from= setting_va_voice_my"));
        AmsUtil.startActivitySafely(context, intent);
    }

    /**
     * 消息协同推送
     */
    public static boolean notifyPushMsg(String content) {
        Intent intent = new Intent("VassistantAndScene");
        intent.putExtra("command", "notifyPushMsg");
        intent.putExtra("args", content);
        sendToScenario(intent, null);
        // The push is forwarded whatever its content. The return value only says whether the
        // content holds a scenario marker. Any content containing "-#HISCENARIO" returns true,
        // which includes the device-modify marker.
        return content.contains("-#HISCENARIO-DEVICEMODIFY#-") || content.contains("-#HISCENARIO");
    }

    /**
     * While a bind is in progress it postpones itself in 3000 ms steps. Otherwise it unbinds the
     * current connection, if there is one, and clears it so the next send binds again.
     */
    public static void unbindService() {
        if (binding) {
            AppExecutors.executeDelayed(HiScenarioUtil::unbindService, 3000L, "unbindHiScenario");
        } else if (serviceConnection != null) {
            AmsUtil.unbindServiceSafely(AppConfig.getAppContext(), serviceConnection);
            serviceConnection = null;
        }
    }
}
