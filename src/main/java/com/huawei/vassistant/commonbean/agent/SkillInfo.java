/*
 * Plain holder for one skill entry: seven strings, each with a matching getter and setter, plus a
 * toString that prints five of them.
 */
package com.huawei.vassistant.commonbean.agent;

/**
 * skillInfo
 *
 */
public class SkillInfo {
    private String bannerImage;

    private String columnId;

    private String columnName;

    private String contentId;

    private String skillCommand;

    private String subTitle;

    private String title;

    public String getBannerImage() {
        return bannerImage;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getContentId() {
        return contentId;
    }

    public String getSkillCommand() {
        return skillCommand;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setSkillCommand(String skillCommand) {
        this.skillCommand = skillCommand;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // columnId and columnName are left out; contentId, title and subTitle are quoted but
        // bannerImage and skillCommand are not, so with only contentId "c1" set the result is
        // SkillInfo{contentId='c1', title='null', subTitle='null', bannerImage=null,
        // skillCommand=null}.
        return "SkillInfo{" + "contentId='" + contentId + '\'' + ", title='" + title + '\'' + ", subTitle='" + subTitle
                + '\'' + ", bannerImage=" + bannerImage + ", skillCommand=" + skillCommand + '}';
    }
}
