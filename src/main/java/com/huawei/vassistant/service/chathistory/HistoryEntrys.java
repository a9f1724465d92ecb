/*
 * Wraps a list of card entries together with an isAppend flag. The list starts as an empty
 * ArrayList, so it is non-null unless null is passed to setCardEntryList.
 */
package com.huawei.vassistant.service.chathistory;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话列表
 */
@Keep
public class HistoryEntrys {
    private List<HistoryCardEntry> cardEntryList = new ArrayList<>();
    private boolean isAppend;

    public List<HistoryCardEntry> getCardEntryList() {
        return cardEntryList;
    }

    public boolean isAppend() {
        return isAppend;
    }

    public void setAppend(boolean append) {
        isAppend = append;
    }

    /**
     * Stores the given reference itself, so later changes to the caller's list show through this
     * object.
     */
    public void setCardEntryList(List<HistoryCardEntry> cardEntryList) {
        this.cardEntryList = cardEntryList;
    }
}
