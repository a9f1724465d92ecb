/*
 * One help page, with id, name, visible name and type strings plus a list of CardSet columns. It
 * is not a Payload itself; PageSet holds a list of these, forming the chain PageSet, PageData,
 * CardSet, CardContent, CommandContent.
 */
package com.huawei.vassistant.phonebase.bean.help;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页的对象
 * <br/>
 */
public class PageData {
    private String pageId;
    private String pageName;
    private String pageNameVisible;
    private String pageType;
    private List<CardSet> columns;

    /**
     * @return {@link #columns}，为空时返回空列表
     */
    public List<CardSet> getColumns() {
        // A null field gives a new empty list per call, so code can loop without a null check.
        // Anything added to the returned list is lost until setColumns stores a real list.
        return columns == null ? new ArrayList<CardSet>(0) : columns;
    }

    /**
     * @return {@link #pageId}
     */
    public String getPageId() {
        return this.pageId;
    }

    /**
     * @return {@link #pageName}
     */
    public String getPageName() {
        return this.pageName;
    }

    /**
     * @return {@link #pageNameVisible}
     */
    public String getPageNameVisible() {
        return this.pageNameVisible;
    }

    /**
     * @return {@link #pageType}
     */
    public String getPageType() {
        return this.pageType;
    }

    // <editor-fold desc="Set方法列表">
    public void setColumns(List<CardSet> columns) {
        this.columns = columns;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageNameVisible(String pageNameVisible) {
        this.pageNameVisible = pageNameVisible;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }
    // </editor-fold>
}
