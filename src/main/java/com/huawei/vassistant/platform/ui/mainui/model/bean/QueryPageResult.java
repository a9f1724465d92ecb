/*
 * Response body of a page query, made of a version number and the list of PageData pages.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * QueryPage响应体
 */
public class QueryPageResult {
    private List<PageData> pages;

    private int version;

    public List<PageData> getPages() {
        // Returns a new empty list instead of null when no pages were set, so callers can loop
        // directly.
        List<PageData> pages = this.pages;
        return pages == null ? new ArrayList<>(0) : pages;
    }

    public int getVersion() {
        return version;
    }

    public void setPages(List<PageData> pages) {
        this.pages = pages;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
