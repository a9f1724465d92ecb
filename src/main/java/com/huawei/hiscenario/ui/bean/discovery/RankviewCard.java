/*
 * Plain mutable bean for a ranked template card, with hand-written getters and setters that store
 * and return fields without checks or conversion. Strings may stay null and numbers default to 0
 * when never set.
 */
package com.huawei.hiscenario.ui.bean.discovery;

public class RankviewCard {
    public String authorId;

    public String background;

    /**
     * An int here, while DiscoveryCardInfo keeps likes as long. Copying into that field widens
     * without loss, but the reverse needs a cast that can truncate.
     */
    public int likes;

    // 卡片左上角版本号背景
    public String logoBackground;

    // 版本号
    public String logo;

    public int status;

    public String subTitle;

    // 模板支持的鸿蒙版本号
    public int supportVersion;

    public long templateId;

    public String title;

    // 被使用次数
    public int usages;

    public String getAuthorId() {
        return this.authorId;
    }

    public String getBackground() {
        return this.background;
    }

    public int getLikes() {
        return this.likes;
    }

    public String getLogo() {
        return this.logo;
    }

    public String getLogoBackground() {
        return this.logoBackground;
    }

    public int getStatus() {
        return this.status;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public int getSupportVersion() {
        return this.supportVersion;
    }

    public long getTemplateId() {
        return this.templateId;
    }

    public String getTitle() {
        return this.title;
    }

    public int getUsages() {
        return this.usages;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLogoBackground(String logoBackground) {
        this.logoBackground = logoBackground;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSupportVersion(int supportVersion) {
        this.supportVersion = supportVersion;
    }

    /**
     * The value is stored unchanged in templateId.
     */
    public void setTemplateId(long template_id) {
        this.templateId = template_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsages(int usages) {
        this.usages = usages;
    }
}
