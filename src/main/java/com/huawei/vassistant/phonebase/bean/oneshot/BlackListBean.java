/*
 * Holds a list of strings and a last-update time as plain fields with no checks between them.
 */
package com.huawei.vassistant.phonebase.bean.oneshot;

import java.util.Collections;
import java.util.List;

public class BlackListBean {

    /**
     * Defaults to an immutable empty list, so getBlackList is non-null until a null is set; adding
     * to this default throws UnsupportedOperationException.
     */
    private List<String> blackList = Collections.emptyList();
    private long lastUpdateTime;

    public List<String> getBlackList() {
        return blackList;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
