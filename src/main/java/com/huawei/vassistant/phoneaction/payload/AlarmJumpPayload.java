package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 跳转到闹钟页面的指令参数
 */
public class AlarmJumpPayload extends Payload {
}
