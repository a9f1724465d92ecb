package com.huawei.vassistant.platform.ui.mainui.model.bean;

import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;

import java.util.List;

/**
 * 卡片集中的一条运营内容，具体类型由getContentType区分
 */
public abstract class Content {
    private String contentId;

    public String getContentId() {
        return contentId;
    }

    /**
     * 内容类型，与CardSet中的映射键一致
     *
     * @return SCENE、COMMAND或BANNER
     */
    public abstract String getContentType();

    /**
     * 内容下的指令列表
     *
     * @return 指令列表
     */
    public abstract List<CommandContent> getCommandList();

    /**
     * 转换为卡片显示数据
     *
     * @return 卡片显示数据
     */
    public abstract OperationCardData getOperationCardData();
}
