package com.huawei.hiassistant.platform.base.util.report;

import com.huawei.hiassistant.platform.base.report.fault.DefaultFaultReporter;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;

/**
 * 网络类错误上报
 */
public class NetworkErrorReportUtil {
    private static final int NETWORK_ERROR_90008 = 90008;

    private NetworkErrorReportUtil() {
    }

    /**
     * 识别因网络超时或中断失败时上报，描述里带当时是否联网
     */
    public static void reportNetworkError90008() {
        boolean isConnected = NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
        DefaultFaultReporter.getInstance().getFaultRecord().setErrorCode(NETWORK_ERROR_90008)
                .setDescription("network error, connected=" + isConnected);
        DefaultFaultReporter.getInstance().reportFault(NETWORK_ERROR_90008);
    }
}
