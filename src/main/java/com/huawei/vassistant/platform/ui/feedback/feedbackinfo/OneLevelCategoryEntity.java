/*
 * Holds one first-level category title and its second-level titles as plain strings, and turns
 * those strings into selectable second-level entities on demand. Callers set the title list first,
 * then call setCategoryEnities, so that getCategoryEntities has content.
 */
package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：问题反馈一级分类内容
 *
 */
public class OneLevelCategoryEntity {
    private String oneLevelCatetory;
    private List<String> secondLevelCatetoryList;
    /**
     * Starts empty rather than null, so it can be iterated before any entities are built.
     */
    private List<SecondLevelCategoryEntity>  categoryEntities= new ArrayList<>();

    /**
     * get the second level category
     * @return category second level content
     */
    public List<SecondLevelCategoryEntity> getCategoryEntities() {
        return categoryEntities;
    }

    /**
     * 获得问题反馈一级分类内容
     *
     * @return 返回一级分类内容
     */
    public String getOneLevelCatetory() {
        return oneLevelCatetory;
    }

    /**
     * 获得问题反馈二级分类内容
     * @return 返回二级分类内容
     */
    public List<String> getSecondLevelCatetoryList() {
        return secondLevelCatetoryList;
    }

    /**
     * 初始化二级分类
     */
    public void setCategoryEnities() {
        // A null or empty title list adds nothing. Entries are appended to what is already there,
        // so a second call adds each title again. With titles ["a", "b"], one call yields two
        // unselected entities.
        if (secondLevelCatetoryList != null && !secondLevelCatetoryList.isEmpty()) {
            for (String secondLevelTitle : secondLevelCatetoryList) {
                SecondLevelCategoryEntity secondLevelCategoryEntity =
                    new SecondLevelCategoryEntity();
                secondLevelCategoryEntity.setSecondLevelTitle(secondLevelTitle);
                secondLevelCategoryEntity.setSelected(false);
                categoryEntities.add(secondLevelCategoryEntity);
            }
        }
    }

    /**
     * 赋值问题反馈一级分类内容
     *
     * @param levelCatetory 一级分类内容
     */
    public void setOneLevelCatetory(String levelCatetory) {
        oneLevelCatetory = levelCatetory;
    }

    /**
     * 设置问题反馈二级分类内容
     *
     * @param levelCatetoryList 二级分类内容
     */
    public void setSecondLevelCatetoryList(List<String> levelCatetoryList) {
        secondLevelCatetoryList = levelCatetoryList;
    }
}
