package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

/**
 * 描述：分类二级分类的内容
 *
 */

public class SecondLevelCategoryEntity {
    /**
     * False until setSelected is called. OneLevelCategoryEntity also sets it false when it builds
     * entries.
     */
    private boolean isSelected;
    private String secondLevelTitle;

    /**
     * 获得二级内容
     * @return one second level content
     */
    public String getSecondLevelTitle() {
        return secondLevelTitle;
    }

    /**
     * 获取二级内容的是否被选中
     * @return true is selected
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * 设置二级分类栏内容
     * @param title 二级分类内容
     */
    public void setSecondLevelTitle(String title) {
        this.secondLevelTitle = title;
    }

    /**
     * 设置二级内容的选中状态
     * @param selected 是否被选中
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
