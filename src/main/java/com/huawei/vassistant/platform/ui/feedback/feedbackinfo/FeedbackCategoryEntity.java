/*
 * Holds a feedback type string together with its list of first-level categories, each of which
 * carries its own second-level titles. It is a plain holder whose fields are only read and written
 * through its accessors.
 */
package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

import java.util.List;

/**
 * 描述：问题分类
 *
 */
public class FeedbackCategoryEntity {
    /**
     * Null until the setter runs; the getter returns the stored list itself, not a copy.
     */
    private List<OneLevelCategoryEntity> feedbackCatetoryList;
    private String feedbackType;

    /**
     * 获得问题反馈一级分类及所属二级分类
     *
     * @return 返回问题反馈分类内容
     */
    public List<OneLevelCategoryEntity> getFeedbackCatetoryList() {
        return feedbackCatetoryList;
    }

    /**
     * 获得问题反馈类型
     * @return 返回问题反馈类型内容
     */
    public String getFeedbackType() {
        return feedbackType;
    }

    /**
     * 设置问题分类
     *
     * @param newFeedbackCatetoryList 问题反馈实体内容
     */
    public void setFeedbackCatetoryList(List<OneLevelCategoryEntity> newFeedbackCatetoryList) {
        feedbackCatetoryList = newFeedbackCatetoryList;
    }

    /***
     * 赋值问题反馈类型
     * @param type 问题反馈类型
     */
    public void setFeedbackType(String type) {
        feedbackType = type;
    }
}
