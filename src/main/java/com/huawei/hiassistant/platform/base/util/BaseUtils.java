package com.huawei.hiassistant.platform.base.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;

import java.util.List;
import java.util.Optional;

/**
 * SDK通用工具
 */
public class BaseUtils {
    private static final String TAG = "BaseUtils";

    private static final Object BUNDLE_LOCK = new Object();

    private BaseUtils() {
    }

    /**
     * 对象为目标类型时转换，否则为空
     *
     * @param object 对象
     * @param clazz 目标类型
     * @param <T> 目标类型
     * @return Optional
     */
    public static <T> Optional<T> getTargetInstance(Object object, Class<T> clazz) {
        if (clazz == null || !clazz.isInstance(object)) {
            return Optional.empty();
        }
        return Optional.of(clazz.cast(object));
    }

    /**
     * 在指令/上下文列表中按名称与命名空间查找
     *
     * @param headerPayloads 指令/上下文列表
     * @param name 名称
     * @param namespace 命名空间
     * @return 找到的HeaderPayload，没有时为null
     */
    public static HeaderPayload parseHeaderPayload(List<HeaderPayload> headerPayloads, String name, String namespace) {
        if (headerPayloads == null) {
            return null;
        }
        for (HeaderPayload headerPayload : headerPayloads) {
            Header header = headerPayload == null ? null : headerPayload.getHeader();
            if (header != null && TextUtils.equals(header.getName(), name)
                    && TextUtils.equals(header.getNamespace(), namespace)) {
                return headerPayload;
            }
        }
        return null;
    }

    public static String getStringFromBundle(Bundle bundle, String key) {
        if (bundle == null || TextUtils.isEmpty(key)) {
            return "";
        }
        synchronized (BUNDLE_LOCK) {
            try {
                String value = bundle.getString(key);
                return value == null ? "" : value;
            } catch (RuntimeException e) {
                KitLog.error(TAG, "getStringFromBundle exception");
                return "";
            }
        }
    }

    public static void syncPutStringToBundle(Bundle bundle, String key, String value) {
        if (bundle == null || TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (BUNDLE_LOCK) {
            bundle.putString(key, value);
        }
    }

    /**
     * 异常只记录类名，不带可能含隐私的信息
     *
     * @param exception 异常
     * @return 异常类名
     */
    public static String getSecureExceptionName(Exception exception) {
        return exception == null ? "" : exception.getClass().getName();
    }

    /**
     * 离线模式下不访问云侧
     *
     * @return 是否离线模式
     */
    public static boolean isOfflineMode() {
        return VoiceKitSdkContext.getInstance().get("isOfflineMode", Boolean.class).orElse(false);
    }
}
