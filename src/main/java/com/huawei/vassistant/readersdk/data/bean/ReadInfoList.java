/*
 * Holds a list of ReadInfo objects passed to the constructor and hands back that same list
 * reference from its getter.
 */
package com.huawei.vassistant.readersdk.data.bean;

import com.huawei.vassistant.readersdk.bean.content.ReadInfo;

import java.util.List;

public class ReadInfoList {
    public List<ReadInfo> readInfos;

    public ReadInfoList(List<ReadInfo> readInfos) {
        this.readInfos = readInfos;
    }

    public List<ReadInfo> getReadInfos() {
        return readInfos;
    }
}
