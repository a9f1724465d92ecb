/*
 * Holds one favorite entry: an id, content, icon URL, type, update time and an extra parameter
 * string, each with a plain getter and setter. Equality and hash code use only the id and the
 * content. Two entries with the same id and content therefore match whatever their icon, type or
 * time, which keeps hash-based collections and list lookups consistent.
 */
package com.huawei.vassistant.commonservice.api.favorite;

import java.util.Objects;

/**
 * 通用数据类
 *
 */
public class FavoriteBean {

    /**
     * TYPE_GAME
     */
    public static final String TYPE_GAME = "game";

    public static final String TYPE_SKILL = "skill";

    private String id;

    private String content;

    private String iconUrl;

    /**
     * Starts as TYPE_GAME until setType is called. setType stores any value given, including null.
     */
    private String type = TYPE_GAME;

    private long updateTime;

    private String moreParams;


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FavoriteBean)) {
            return false;
        }
        // ID与内容共同决定相等
        FavoriteBean favoriteBean = (FavoriteBean) obj;
        // Objects.equals treats two null ids, or two null contents, as equal, so two blank beans
        // are equal. hashCode hashes the same two fields to keep the equals and hashCode contract.
        return Objects.equals(this.id, favoriteBean.id)
                && Objects.equals(this.content, favoriteBean.content);
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getMoreParams() {
        return moreParams;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMoreParams(String moreParams) {
        this.moreParams = moreParams;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Prints only the id, content and icon URL. The type, update time and moreParams are left
        // out.
        return "PromoteSkill{"
                + "id='" + id + '\''
                + ", content='" + content + '\''
                + ", iconUrl='" + iconUrl + '\''
                + '}';
    }
}
