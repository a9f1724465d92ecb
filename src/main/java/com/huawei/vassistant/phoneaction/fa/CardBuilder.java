package com.huawei.vassistant.phoneaction.fa;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.phoneaction.payload.FaCardPayload;

/**
 * 卡片构造器的接口
 *
 */
public interface CardBuilder {
    /**
     * 构造卡片payload
     *
     * @param payload FA卡片携带的参数
     * @return 返回卡片payload
     */
    DisplayCardPayload buildCard(FaCardPayload payload);
}
