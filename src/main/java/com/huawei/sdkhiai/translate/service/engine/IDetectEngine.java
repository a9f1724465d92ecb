package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.service.listener.OnTextDetectListener;
import com.huawei.sdkhiai.translate2.DetectRequest;

/**
 * 文本语种检测引擎
 */
public interface IDetectEngine {
    void setDetectListener(OnTextDetectListener listener);

    void getDetect(DetectRequest request);

    void cancelDetect();

    void destroy();
}
