package com.huawei.vassistant.phoneaction.payload.manual;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 说明书卡片图标的点击载荷
 */
public class ManualCard extends Payload {
}
