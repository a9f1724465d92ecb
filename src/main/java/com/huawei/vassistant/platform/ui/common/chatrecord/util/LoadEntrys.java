/*
 * Carries one page of history entries from HistoryViewEntry.addRecords, plus whether it is the
 * first page loaded.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.util;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.List;

/**
 * 分页加载卡片返回结构
 *
 */
public class LoadEntrys {
    /**
     * The same list object that addRecords built for this page.
     */
    public List<ViewEntry> entries;

    // 是否首次加载
    public boolean firstPage = false;

    /**
     * isFirstPage
     *
     * @return true is first page
     */
    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public List<ViewEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<ViewEntry> entries) {
        this.entries = entries;
    }
}
