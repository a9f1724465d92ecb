package com.huawei.vassistant.platform.ui.common.util;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 关闭资源，忽略空对象和关闭时的异常
 */
public class CloseUtil {
    private CloseUtil() {
    }

    public static void close(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            VaLog.w("CloseUtil", "close failed: {}", e.getClass().getSimpleName());
        }
    }
}
