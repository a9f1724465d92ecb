/*
 * Top Payload of the help hierarchy, holding the list of PageData pages.
 */
package com.huawei.vassistant.phonebase.bean.help;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页的数据对象
 * <br/>
 */
public class PageSet extends Payload {
    private List<PageData> pages;

    /**
     * @return {@link #pages}，为空时返回空列表
     */
    public List<PageData> getPages() {
        // Returns a fresh empty list when pages is null, so callers can iterate without checking.
        return pages == null ? new ArrayList<PageData>(0) : pages;
    }

    // <editor-fold desc="Set方法列表">
    public void setPages(List<PageData> pages) {
        this.pages = pages;
    }
    // </editor-fold>
}
