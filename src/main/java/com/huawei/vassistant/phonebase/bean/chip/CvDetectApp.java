/*
 * Holds three string lists (a block list, a separate block list for image detection and an allow
 * list) as plain state with no checks. Each getter returns the exact list reference last passed to
 * its setter, so later changes to that list show through.
 */
package com.huawei.vassistant.phonebase.bean.chip;

import java.util.List;

public class CvDetectApp {
    private List<String> blackList;
    private List<String> imageDetectBlackList;
    private List<String> whiteList;

    /**
     * Returns null until setBlackList runs, since none of the fields has an initializer.
     */
    public List<String> getBlackList() {
        return this.blackList;
    }

    public List<String> getImageDetectBlackList() {
        return this.imageDetectBlackList;
    }

    public List<String> getWhiteList() {
        return this.whiteList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    public void setImageDetectBlackList(List<String> imageDetectBlackList) {
        this.imageDetectBlackList = imageDetectBlackList;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }
}
