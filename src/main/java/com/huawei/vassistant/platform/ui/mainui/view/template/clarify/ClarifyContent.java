package com.huawei.vassistant.platform.ui.mainui.view.template.clarify;

/**
 * 澄清卡片的一个选项（由Gson从卡片参数解析）
 */
public class ClarifyContent {
    private String content;

    private String domain;

    public String getContent() {
        return content;
    }

    public String getDomain() {
        return domain;
    }
}
