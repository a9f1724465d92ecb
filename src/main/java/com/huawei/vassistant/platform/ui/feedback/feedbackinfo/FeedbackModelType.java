package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

/**
 * 描述：入口反馈模型枚举类
 *
 */
public enum FeedbackModelType {
    // 回溯小艺智能语音的反馈问题类型
    HIVOICE("com.huawei.vassistant", 0),
    // 回溯学习建议类型
    HISUGGESTION("com.huawei.ohos.suggestion", 1);
    private String packageName;
    private int type;
    /**
     * No constructor sets name, so it stays null until setName is called.
     */
    private String name;

    /**
     * This constructor leaves packageName null.
     */
    FeedbackModelType(int type) {
        this.type = type;
    }

    FeedbackModelType(String packageName, int type) {
        this.packageName = packageName;
        this.type = type;
    }

    /**
     * 获取反馈模块名称
     *
     * @return the string
     */
    public String getName() {
        return this.name;
    }

    /**
     * get packagename
     * @return package name
     */
    public String getPackageName() {
        return this.packageName;
    }

    /**
     * 获取反馈模块类型
     *
     * @return the int
     */
    public int getType() {
        return this.type;
    }

    /**
     * 设置反馈模块名称
     *
     * @param name the string
     */
    public void setName(String name) {
        // Enum constants are single shared instances, so these setters change the value for every
        // user of the constant in the process.
        this.name = name;
    }

    /**
     * set package name
     * @param packageName package name
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 设置反馈模块类型
     *
     * @param type the int
     */
    public void setType(int type) {
        this.type = type;
    }
}
