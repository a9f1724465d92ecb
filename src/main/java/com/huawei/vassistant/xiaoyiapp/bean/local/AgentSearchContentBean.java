package com.huawei.vassistant.xiaoyiapp.bean.local;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;

/**
 * 搜索内容
 */
public class AgentSearchContentBean {
    /**
     * 卡片标题
     */
    public String title;

    /**
     *  卡片数据
     */
    public UiConversationCard.TemplateData templateData;

    /**
     * 时间戳
     */
    public long timestamp;

    /**
     * 内容
     */
    public String content;

    /**
     * 显示类型
     */
    public int type;

    /**
     * 获取 卡片标题
     *
     * @return 标题
     */
    public String getTitle() {
        // Fields are public, so values may also be assigned directly. Getters return whatever was
        // last stored, null included.
        return title;
    }

    /**
     * 获取 卡片数据
     *
     * @return 卡片数据
     */
    public UiConversationCard.TemplateData getTemplateData() {
        return templateData;
    }

    /**
     * 获取 时间戳
     *
     * @return 时间
     */
    public long getTimestamp() {
        // Zero when never set. This class fixes no unit or time base.
        return timestamp;
    }

    /**
     * 获取 内容
     *
     * @return 内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 获取 显示类型
     *
     * @return 显示类型
     */
    public int getType() {
        // Zero when never set. Neither this getter nor setType checks the range.
        return type;
    }

    /**
     * 设置卡片标题
     *
     * @param title 卡片标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 卡片数据
     *
     * @param templateData 卡片数据
     */
    public void setTemplateData(UiConversationCard.TemplateData templateData) {
        // Keeps the given reference, null included. No copy is made.
        this.templateData = templateData;
    }

    /**
     * 设置时间戳
     *
     * @param timestamp 时间戳
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 设置显示类型
     *
     * @param type 显示类型
     */
    public void setType(int type) {
        this.type = type;
    }
}
