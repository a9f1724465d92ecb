package com.huawei.hiassistant.platform.base.util.voice;

import com.huawei.hiassistant.platform.base.internalapi.InternalAecStateUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;

/**
 * 录音回声消除开关：识别收音开始时打开，结束时关闭
 */
public class AecStateUtil {
    private AecStateUtil() {
    }

    public static void tryUpdateAecState(boolean isOn) {
        InternalAecStateUtil.tryUpdateAecState(IAssistantConfig.getInstance().getAppContext(), isOn);
    }
}
