/*
 * Routes setting requests to one of several registered SettingService handlers, then forwards
 * later calls to whichever handler was picked last. processSetting and processCardAction walk the
 * ordered handler list and pick the first one whose isHandleAble accepts the Setting. They store
 * it in currentService, which isAsync, jump, release and removeCallBack then delegate to. The
 * callback is held here and pushed onto the chosen service each time it is selected or jumps. Only
 * processCardAction registers the four built-in handlers, and only when the list is empty.
 */
package com.huawei.vassistant.commonservice.impl.setting;

import android.content.Intent;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.setting.ActionResponse;
import com.huawei.vassistant.commonservice.api.setting.AndroidSettingService;
import com.huawei.vassistant.commonservice.api.setting.CustomSettingService;
import com.huawei.vassistant.commonservice.api.setting.SettingAdapter;
import com.huawei.vassistant.commonservice.api.setting.SettingService;
import com.huawei.vassistant.commonservice.api.setting.SystemSettingService;
import com.huawei.vassistant.commonservice.api.setting.VaSettingService;
import com.huawei.vassistant.commonservice.bean.setting.Setting;
import com.huawei.vassistant.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加一个接口去实现所有实现类的接口
 */
@Router(target = SettingAdapter.class)
public class SettingAdapterImpl implements SettingAdapter {

    private static final String TAG = "SettingAdapterImpl";
    /**
     * Searched front to back; registerSettingService appends, while addSettingHandler inserts at
     * index 0, so added handlers win over built-ins. contains keeps duplicates out according to
     * the services' equals.
     */
    public List<SettingService> services = new ArrayList<>();
    /**
     * Starts as a PseudoAbstractSetting instance so delegation has a non-null target before any
     * handler is selected.
     */
    public SettingService currentService;
    /**
     * Replaced by jump(Intent, callback), even with null, and cleared by removeCallBack.
     */
    public SettingService.SettingCallback callback;

    /**
     * 构造方法，设置默认service
     */
    public SettingAdapterImpl() {
        currentService = new PseudoAbstractSetting();
    }

    public final void registerSettingService(Class<? extends SettingService> settingServiceClass) {
        // Classes without an injection path in VoiceRouter are skipped without logging.
        if (VoiceRouter.hasInjectPath(settingServiceClass)) {
            SettingService service = VoiceRouter.createService(settingServiceClass);
            if (!services.contains(service)) {
                services.add(service);
            }
        }
    }

    @Override
    public void addSettingHandler(SettingService service) {
        if (service != null && !services.contains(service)) {
            services.add(0, service);
        }
    }

    /**
     * 根据卡片动作的intent选出能处理的设置service
     *
     * @param intent voice返回intent
     */
    public final void processCardAction(Intent intent) {
        String target = SecureIntentUtil.safeGetStringExtra(intent, "target", "");
        String action = SecureIntentUtil.safeGetStringExtra(intent, "action", "");
        // Example: target "wifi" and action "open" give "wifi.open"; with both extras missing the
        // key is just ".".
        String intentName = target + "." + action;
        Setting setting = new Setting();
        setting.setIntentName(intentName);

        setting.setItemName(target);
        // Writes the key back into the same intent that jump later passes to currentService.jump.
        intent.putExtra("intentName", intentName);

        // 尚未注册任何service时先注册
        if (services.isEmpty()) {
            // init ignores its argument and registers the four built-in classes.
            init(setting);
        }
        for (SettingService service : services) {
            if (!service.isHandleAble(setting)) {
                continue;
            }
            // If no handler accepts, currentService keeps its earlier value, so the following jump
            // reaches that handler.
            currentService = service;
            // 先释放选中的service，再重新初始化
            currentService.release();
            currentService.init(setting);
            VaLog.d(TAG, "processSetting jump:{}", service);

            break;
        }
    }

    @Override
    public void init(Setting setting) {
        // Registration order sets priority among the built-ins: custom, Va, Android, then system.
        registerSettingService(CustomSettingService.class);
        registerSettingService(VaSettingService.class);
        registerSettingService(AndroidSettingService.class);
        registerSettingService(SystemSettingService.class);
    }

    @Override
    public boolean isAsync() {
        return currentService.isAsync();
    }

    @Override
    public void jump(Intent intent) {
        jump(intent, callback);
    }

    @Override
    public ActionResponse processSetting(Setting setting) {
        // A null setting returns an empty response and leaves currentService unchanged.
        if (setting == null) {
            return new ActionResponse();
        }

        VaLog.d(TAG, "processSetting intent:{} appTag:{}", setting.getIntentName(), setting.getSettingAppTag());
        for (SettingService service : services) {
            if (service.isHandleAble(setting)) {
                // Unlike processCardAction, the previously chosen service is not released before
                // init.
                currentService = service;
                service.init(setting);
                currentService.setCallback(callback);
                VaLog.d(TAG, "processSetting service:{}", service);
                return service.processSetting(setting);
            }
        }
        return new ActionResponse();
    }

    @Override
    public void release() {
        // After clearing, the next processCardAction registers the built-ins again; currentService
        // stays assigned but released.
        services.clear();
        currentService.release();
    }

    @Override
    public void removeCallBack() {
        callback = null;
        currentService.removeCallBack();
    }

    @Override
    public void setCallback(SettingService.SettingCallback settingCallback) {
        callback = settingCallback;
    }

    @Override
    public void jump(Intent intent, SettingService.SettingCallback callbackVar) {
        VaLog.d(TAG, "settingService:{} intent:{}", currentService.getClass().getSimpleName(), intent);
        boolean isFromCardAction = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent,
            "isFromCardAction", false);
        // Card actions re-select currentService first, so the callback and jump below go to the
        // newly chosen handler.
        if (isFromCardAction) {
            processCardAction(intent);
        }
        callback = callbackVar;
        currentService.setCallback(callback);
        currentService.jump(intent);
    }
}
