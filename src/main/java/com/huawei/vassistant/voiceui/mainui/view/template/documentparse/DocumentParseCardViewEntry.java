/*
 * Holds the parsed data of one document summary card for the view holder to bind: a summary text,
 * a list of suggested questions and a type string. The fields are filled by setters after
 * construction and are null until set.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.documentparse;

import androidx.annotation.Keep;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.List;

/**
 * 文档摘要卡片展示基类
 */
@Keep
public class DocumentParseCardViewEntry extends ViewEntry {
    /**
     * 摘要卡片展示数据
     */
    private String summaryContent;
    /**
     * 问题列表
     */
    private List<String> questionList;
    /**
     * 类型
     */
    private String type;

    /**
     * Passes the template id and name to the base entry; the creator in this package supplies 216
     * and TextWithList.
     */
    public DocumentParseCardViewEntry(int i, String s) {
        super(i, s);
    }

    /**
     * 获取问题列表
     *
     * @return 问题列表
     */
    public List<String> getQuestionList() {
        return questionList;
    }

    /**
     * 获取摘要数据
     *
     * @return 摘要数据
     */
    public String getSummaryContent() {
        return summaryContent;
    }

    /**
     * 获取数据类型
     *
     * @return 数据类型
     */
    public String getType() {
        return type;
    }

    /**
     * 设置问题列表
     *
     * @param questionList 问题列表
     */
    public void setQuestionList(List<String> questionList) {
        // Stores the given list reference as is, so later changes to that list show through this
        // entry.
        this.questionList = questionList;
    }

    /**
     * 设置摘要数据
     *
     * @param summaryContent 摘要数据
     */
    public void setSummaryContent(String summaryContent) {
        this.summaryContent = summaryContent;
    }

    /**
     * 设置数据类型
     *
     * @param type 数据类型
     */
    public void setType(String type) {
        this.type = type;
    }
}
