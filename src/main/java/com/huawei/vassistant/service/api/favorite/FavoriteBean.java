/*
 * Holds one favorite entry: a content label, an icon URL, a skill id, a category and a timestamp.
 * Two entries count as the same favorite when their skill id and content match, so collections
 * treat entries with the same skill and content as duplicates whatever their icon, category or
 * timestamp.
 */
package com.huawei.vassistant.service.api.favorite;

import java.util.Objects;

/**
 * 收藏信息
 *
 */
public class FavoriteBean {
    /**
     * 收藏内容标签
     */
    public String content;
    /**
     * 收藏内容图标
     */
    public String iconUrl;
    /**
     * skillId
     */
    public String skillId;
    /**
     * category，默认是game
     */
    public String category = "game";
    /**
     * timestamp
     */
    public long timestamp;

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSkillId() {
        return skillId;
    }

    public String getCategory() {
        return category;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FavoriteBean)) {
            return false;
        }
        FavoriteBean favoriteBean = (FavoriteBean)object;
        // Only skillId and content are compared, and hashCode hashes the same two fields, so the
        // equals/hashCode contract holds.
        return Objects.equals(this.skillId, favoriteBean.skillId) &&
                Objects.equals(this.content, favoriteBean.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(skillId, content);
    }

    @Override
    public String toString() {
        // The output carries the "PromoteSkill" label and leaves out category and timestamp.
        return "PromoteSkill{" + "id='" + skillId + '\''
                + ", content='" + content + '\''
                + ", iconUrl='" + iconUrl + '\'' + '}';
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
