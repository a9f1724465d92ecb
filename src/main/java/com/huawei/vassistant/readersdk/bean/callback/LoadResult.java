/*
 * Outcome of loading the news list: a success flag, the flat item list and optional groups.
 * Neither constructor sets groups, so getGroups returns null until the field is assigned. The
 * one-argument constructor leaves infos null too.
 */
package com.huawei.vassistant.readersdk.bean.callback;

import com.huawei.vassistant.readersdk.bean.content.ReadGroupInfo;
import com.huawei.vassistant.readersdk.bean.content.ReadInfo;

import java.util.List;

/**
 * 拉取新闻列表的回调
 *
 */
public class LoadResult {
    public boolean success;
    public List<ReadInfo> infos;
    public List<ReadGroupInfo> groups;

    public LoadResult(boolean status) {
        this(status, null);
    }

    public LoadResult(boolean status, List<ReadInfo> infos) {
        this.success = status;
        this.infos = infos;
    }

    public List<ReadGroupInfo> getGroups() {
        return groups;
    }

    public List<ReadInfo> getReadInfos() {
        return infos;
    }

    public boolean isSuccess() {
        return success;
    }
}
