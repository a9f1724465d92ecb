package com.huawei.hiscenario.ui.bean.discovery;

import java.util.List;

/**
 * 发现页tab：tab信息及其卡片列表
 *
 * @param <C> 卡片类型
 */
public interface ITab<C> {
    long getTabId();

    String getTabName();

    List<C> getCardInfoList();

    boolean isShowMore();

    boolean isExpend();
}
