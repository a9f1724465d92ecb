/*
 * Holds forum connection settings as two sets of a link, an ID and an interface host: one set
 * unprefixed and one prefixed with "new". The class only stores and returns these strings.
 */
package com.huawei.vassistant.service.bean.forum;

import com.google.gson.annotations.SerializedName;

/**
 * forum profile
 */

public class ForumProfile {
    private String forumLink;

    private String forumId;

    private String forumInterfaceHost;

    @SerializedName("newForumID")
    private String newForumId;

    /**
     * Like the three unprefixed fields, these two map to JSON keys spelled exactly as the field
     * names.
     */
    private String newForumInterfaceHost;

    private String newForumLink;

    public String getForumId() {
        return forumId;
    }

    public String getForumInterfaceHost() {
        return forumInterfaceHost;
    }

    public String getForumLink() {
        return forumLink;
    }

    public String getNewForumId() {
        return newForumId;
    }

    public String getNewForumInterfaceHost() {
        return newForumInterfaceHost;
    }

    public String getNewForumLink() {
        return newForumLink;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setForumInterfaceHost(String forumInterfaceHost) {
        this.forumInterfaceHost = forumInterfaceHost;
    }

    public void setForumLink(String forumLink) {
        this.forumLink = forumLink;
    }

    public void setNewForumId(String newForumId) {
        this.newForumId = newForumId;
    }

    public void setNewForumInterfaceHost(String newForumInterfaceHost) {
        this.newForumInterfaceHost = newForumInterfaceHost;
    }

    public void setNewForumLink(String newForumLink) {
        this.newForumLink = newForumLink;
    }
}
