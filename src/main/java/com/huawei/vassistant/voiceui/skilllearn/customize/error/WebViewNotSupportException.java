package com.huawei.vassistant.voiceui.skilllearn.customize.error;

/**
 * 网页控件不支持学习
 */
public class WebViewNotSupportException extends BaseSimulationException {
    public WebViewNotSupportException(String message) {
        super(message);
    }
}
