/*
 * Singleton that caches two tone values for the voice assistant. The tone list comes from a
 * network inquiry, and the tone type comes from a bound AIDL service. iniToneInfo starts both
 * asynchronously. Each result is stored in an instance field and published on LifeCycleBus under
 * TONE_LIST_GET_SUCCESS or TONE_TYPE_GET_SUCCESS. Readers either subscribe or call the getters,
 * which return null and "-1" until results arrive. The service is bound with BIND_AUTO_CREATE,
 * queried once on connection, and unbound after the query or when the binding dies or is null.
 */
package com.huawei.hiscenario.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.vassistant.wisefunction.IVaSkilllInterface;

public final class VAssistantUtil {
    public static final String TONE_LIST_GET_SUCCESS = "TONE_LIST_GET_SUCCESS";

    public static final String TONE_TYPE_GET_SUCCESS = "TONE_TYPE_GET_SUCCESS";
    public static final int TONE_DEFAULT_ERROR_CODE = -1;

    /**
     * Class name paired with PKG_SETTINGS to form the explicit component; the action in
     * ACTION_VASSISTANT_SERVICE is set on the same intent.
     */
    private static final String VASSISTANT_SERVICE =
        "com.huawei.vassistant.wisefunction.TriggerSkillService";

    private static final String ACTION_VASSISTANT_SERVICE =
        "com.huawei.vassistant.wisefunction.service.TriggerSkillService";

    private static final String PKG_SETTINGS = "com.huawei.vassistant";

    private static final String TONE_LIST_QUERY_INTENT = "ui.huawei.tone.color";

    /**
     * Null until the first successful inquiry; each later success overwrites it.
     */
    private String toneList;

    /**
     * Stays -1 when the app is not the assistant, the bind fails, or the remote call throws.
     */
    private int toneType = TONE_DEFAULT_ERROR_CODE;

    public static VAssistantUtil getInstance() {
        return VAssistantUtil.SingletonHolder.TONE;
    }

    /**
     * Non-OK responses and failures only log: toneList keeps its previous value and no event is
     * published.
     */
    private void intiToneList() {
        InquiryReq req = InquiryReq.builder().intent(TONE_LIST_QUERY_INTENT).build();
        NetworkService.proxy().inquiry(req).enqueue(new NetResultCallback<String>() {
            @Override
            public void onNetResponse(Response<String> response) {
                if (response.isOK()) {
                    toneList = response.getBody();
                    LifeCycleBus.getInstance()
                        .publish(TONE_LIST_GET_SUCCESS, toneList);
                } else {
                    FastLogger.error("query tone list onFailure");
                }
            }

            @Override
            public void onFailure(Throwable e) {
                FastLogger.error("query tone list onFailure");
            }
        });
    }

    /**
     * queryToneType is a blocking remote call. The finally block unbinds on every path, so each
     * connection is used for exactly one query.
     */
    private void execQueryTone(IVaSkilllInterface vaSkillService, ServiceConnection serviceConnection) {
        try {
            FastLogger.info("VAssistant queryTone request created");
            toneType = vaSkillService.queryToneType();
            LifeCycleBus.getInstance().publish(TONE_TYPE_GET_SUCCESS, toneType);
            FastLogger.info("VAssistant queryTone result:{}", toneType);
        } catch (RemoteException e) {
            FastLogger.error("VAssistant queryTone erorr:{}" + e.getMessage());
        } finally {
            unbindService(serviceConnection);
        }
    }

    private void intiToneType() {
        // Only the assistant app binds; anywhere else toneType keeps its default of -1.
        if (!AppUtils.isVassistant()) {
            FastLogger.info("not in VAssistant, cannot bind tone server, will return");
            return;
        }
        FastLogger.info("start to bind VAssistant services");

        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A null result means no usable interface, and the connection is left bound here.
                IVaSkilllInterface vaSkillService = IVaSkilllInterface.Stub.asInterface(service);
                if (vaSkillService == null) {
                    FastLogger.warn("VAssistantServices is null");
                    return;
                }
                // Passes this connection, so execQueryTone unbinds the same object that
                // bindService registered.
                execQueryTone(vaSkillService, this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                FastLogger.info("VAssistantServices onServiceDisconnected()");
            }

            // Unbinding on a dead or null binding releases the connection; otherwise
            // BIND_AUTO_CREATE would keep trying to reconnect.
            @Override
            public void onBindingDied(ComponentName name) {
                unbindService(this);
                FastLogger.info("VAssistantServices onBindingDied()");
            }

            @Override
            public void onNullBinding(ComponentName name) {
                unbindService(this);
                FastLogger.info("VAssistantServices onNullBinding()");
            }

        };
        bindService(serviceConnection);
    }

    /**
     * Both requests run asynchronously and in any order; calling this again re-fetches the list
     * and binds the service again.
     */
    public void iniToneInfo() {
        intiToneList();
        intiToneType();
    }

    public String getToneList() {
        return toneList;
    }

    /**
     * Returns "-1" until a tone type has been received.
     */
    public String getToneType() {
        return String.valueOf(toneType);
    }

    private void bindService(ServiceConnection serviceConnection) {
        Context context = AppContext.getContext();
        if (context == null) {
            FastLogger.error("VAssistant illegal context");
            return;
        }
        Intent serviceIntent = new Intent(ACTION_VASSISTANT_SERVICE);
        serviceIntent.setComponent(new ComponentName(PKG_SETTINGS, VASSISTANT_SERVICE));
        try {
            FastLogger.info("bind VAssistant service");
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            FastLogger.error("bind VAssistant Service failed#" + e.getMessage());
        }
    }

    private void unbindService(ServiceConnection serviceConnection) {
        if (serviceConnection == null) {
            FastLogger.info("VAssistantServices serviceConnection is null.");
            return;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            FastLogger.error("VAssistant illegal context");
            return;
        }
        try {
            FastLogger.info("unbind VAssistant service");
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            FastLogger.error("VAssistant IllegalArgumentException#" + e.getMessage());
        }
    }

    private VAssistantUtil() {
    }

    /**
     * Holder idiom: TONE is created when SingletonHolder is first initialised, which the JVM's
     * class-initialisation locking makes happen only once.
     */
    public static class SingletonHolder {
        public static final VAssistantUtil TONE = new VAssistantUtil();

        private SingletonHolder() {
        }
    }
}
