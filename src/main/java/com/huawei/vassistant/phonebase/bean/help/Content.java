package com.huawei.vassistant.phonebase.bean.help;

import java.util.List;

/**
 * 帮助页内容基类: 卡片和单条指令都以指令列表的形式给出
 */
public abstract class Content {
    private String contentId;

    public String getContentId() {
        return contentId;
    }

    public abstract List<CommandContent> getCommandList();
}
