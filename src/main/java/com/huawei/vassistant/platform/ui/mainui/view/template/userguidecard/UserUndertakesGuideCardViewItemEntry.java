package com.huawei.vassistant.platform.ui.mainui.view.template.userguidecard;

/**
 * 用户承接引导卡片中的一项（由Gson从卡片参数解析）：
 * schema为Instruction时以content作为识别文本，DeepLink或Web时打开onClick
 */
public class UserUndertakesGuideCardViewItemEntry {
    private String title;

    private String content;

    private String iconUrl;

    private String buttonText;

    private String schema;

    private String onClick;

    private String packageName;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getSchema() {
        return schema;
    }

    public String getOnClick() {
        return onClick;
    }

    public String getPackageName() {
        return packageName;
    }
}
