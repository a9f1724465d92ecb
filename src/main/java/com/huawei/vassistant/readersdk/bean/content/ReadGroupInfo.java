/*
 * A named group of news items. groupId defaults to default_no_group and readInfos to an empty
 * list, and both equality and hashing use only groupId.
 */
package com.huawei.vassistant.readersdk.bean.content;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 播报的组
 *
 */
public class ReadGroupInfo {
    /**
     * 组id
     */
    public String groupId = "default_no_group";
    /**
     * 组索引对应的新闻内容
     */
    public List<ReadInfo> readInfos = new ArrayList<>();

    /**
     * 播报的组的描述
     */
    public String description;

    public String name;

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<ReadInfo> getReadInfos() {
        return readInfos;
    }

    public boolean isEmpty() {
        // Also true for a null list, which setReadInfos can store.
        return this.readInfos == null || this.readInfos.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ReadGroupInfo) {
            // A non-empty id compares by value. Two groups left at the default id are therefore
            // equal and collapse into one HashSet entry. An empty id falls back to identity, and
            // hashCode follows the same split so that equal groups share a hash.
            return TextUtils.isEmpty(groupId) ? super.equals(obj) : groupId.equals(((ReadGroupInfo) obj).getGroupId());
        } else {
            return false;
        }
    }

    public void setReadInfos(List<ReadInfo> readInfos) {
        this.readInfos = readInfos;
    }


    @Override
    public int hashCode() {
        return TextUtils.isEmpty(groupId) ? super.hashCode() : groupId.hashCode();
    }
}
