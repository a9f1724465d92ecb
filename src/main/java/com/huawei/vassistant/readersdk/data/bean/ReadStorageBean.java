/*
 * Stores reading data either as explicit groups or as a flat ungrouped list. getGroups turns the
 * flat list into a single group on demand.
 */
package com.huawei.vassistant.readersdk.data.bean;

import com.huawei.vassistant.readersdk.bean.content.ReadGroupInfo;
import com.huawei.vassistant.readersdk.bean.content.ReadInfo;

import java.util.ArrayList;
import java.util.List;

public class ReadStorageBean {
    /**
     * 未分组的阅读数据
     */
    public List<ReadInfo> readInfos;

    /**
     * 分组数据
     */
    public List<ReadGroupInfo> groups;

    public ReadStorageBean() {
        groups = new ArrayList<>();
    }

    /**
     * 获取分组数据，分组为空时将未分组数据包装为一个分组
     * @return 返回分组数据
     */
    public List<ReadGroupInfo> getGroups() {
        // When groups is empty and readInfos has items, one new group wrapping that same list is
        // added. Later calls then return it through the first branch instead of wrapping again.
        if (!groups.isEmpty()) {
            return groups;
        }
        if (readInfos == null || readInfos.isEmpty()) {
            return groups;
        }
        ReadGroupInfo group = new ReadGroupInfo();
        group.setReadInfos(readInfos);
        groups.add(group);
        return groups;
    }

    public void setGroups(List<ReadGroupInfo> groups) {
        this.groups = groups;
    }
}
