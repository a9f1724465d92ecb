package com.huawei.vassistant.phonebase.api;

import com.huawei.vassistant.phonebase.sdkframe.message.UiMsgProcessorInterface;

/**
 * 定义了响应移动设备内部消息的处理类功能，只能在非主线程处理
 *
 */
public interface UiMsgBackgroundProcessorInterface extends UiMsgProcessorInterface {
}
