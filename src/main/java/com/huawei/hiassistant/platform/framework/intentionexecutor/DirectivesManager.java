package com.huawei.hiassistant.platform.framework.intentionexecutor;

import android.content.Context;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.module.DirectivesManagerInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * 平台的指令预处理：交给接入方经META-INF/services登记的DirectivesManagerInterface实现，
 * 按登记顺序合并它们整理出的指令
 */
public class DirectivesManager implements DirectivesManagerInterface {
    private static final String TAG = "DirectivesManager";

    private final List<DirectivesManagerInterface> managers = loadServices(DirectivesManagerInterface.class);

    /**
     * 加载接入方登记的实现（应用的类加载器）
     */
    static <T> List<T> loadServices(Class<T> type) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        ClassLoader classLoader = context != null ? context.getClassLoader() : type.getClassLoader();
        List<T> services = new ArrayList<>();
        try {
            ServiceLoader.load(type, classLoader).forEach(services::add);
        } catch (java.util.ServiceConfigurationError e) {
            KitLog.error(TAG, "load " + type.getSimpleName() + " failed: " + e.getMessage());
        }
        KitLog.info(TAG, "loaded " + services.size() + " " + type.getSimpleName());
        return services;
    }

    @Override
    public List<HeaderPayload> preCheckDirectives(VoiceKitMessage data, List<HeaderPayload> directives) {
        List<HeaderPayload> result = new ArrayList<>();
        for (DirectivesManagerInterface manager : managers) {
            List<HeaderPayload> checked = manager.preCheckDirectives(data, directives);
            if (checked != null) {
                result.addAll(checked);
            }
        }
        return result;
    }
}
