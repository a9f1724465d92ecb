/*
 * Holds paging state for a list of points of interest: the first item index, the focused item
 * index, the page number, the total count and a one-by-one display flag. Each value defaults to 0
 * or false and is stored as given, with no range checks.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

/**
 * 分页属性
 *
 */
public class PoiPageInfo {
    private int firstItemIdx;
    private int focusItemIdx;
    /**
     * pageNum and totalCount are independent fields. No accessor derives one from the other or
     * from the item indexes.
     */
    private int pageNum;
    private int totalCount;
    private boolean oneByOneDisplay;

    public int getFirstItemIdx() {
        return firstItemIdx;
    }

    public int getFocusItemIdx() {
        return focusItemIdx;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isOneByOneDisplay() {
        return oneByOneDisplay;
    }

    public void setFirstItemIdx(int firstItemIdx) {
        this.firstItemIdx = firstItemIdx;
    }

    public void setFocusItemIdx(int focusItemIdx) {
        this.focusItemIdx = focusItemIdx;
    }

    public void setOneByOneDisplay(boolean oneByOneDisplay) {
        this.oneByOneDisplay = oneByOneDisplay;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
