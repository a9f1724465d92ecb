package com.huawei.vassistant.phoneaction.appdownload;

import com.huawei.vassistant.phoneaction.payload.common.AppResponse;
import com.huawei.vassistant.service.api.agd.AgdAppData;

import java.util.ArrayList;
import java.util.List;

/**
 * 安装应用数据封装
 *
 */
public class AppCardsData {
    /**
     * Starts as an empty list, so the getter returns non-null until setAgdAppDataList is called.
     * That setter accepts null.
     */
    public List<AgdAppData> agdAppDataList = new ArrayList<>();

    /**
     * Nothing here keeps cardTotalCount, cardPageSize, cardStartIndex and cardLoadedCount
     * consistent with each other. hasMore is stored as given, not derived from them.
     */
    public int cardTotalCount;

    public int cardPageSize;

    public int cardStartIndex;

    /**
     * There is a setter but no getter; read this through the public field.
     */
    public String responseText;

    /**
     * No initializer, so this is null until setAppResponses is called.
     */
    public List<AppResponse> appResponses;

    public int cardLoadedCount;

    public boolean hasMore;

    /**
     * get agdAppDataList
     *
     * @return agdAppDataList
     */
    public List<AgdAppData> getAgdAppDataList() {
        return agdAppDataList;
    }

    /**
     * get cardTotalCount
     *
     * @return cardTotalCount
     */
    public int getCardTotalCount() {
        return cardTotalCount;
    }

    /**
     * get cardPageSize
     *
     * @return cardPageSize
     */
    public int getCardPageSize() {
        return cardPageSize;
    }

    /**
     * get cardStartIndex
     *
     * @return cardStartIndex
     */
    public int getCardStartIndex() {
        return cardStartIndex;
    }

    /**
     * get appResponses
     *
     * @return appResponses
     */
    public List<AppResponse> getAppResponses() {
        return appResponses;
    }

    /**
     * get cardLoadedCount
     *
     * @return cardLoadedCount
     */
    public int getCardLoadedCount() {
        return cardLoadedCount;
    }

    /**
     * get hasMore
     *
     * @return hasMore
     */
    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * setAgdAppDataList
     *
     * @param agdAppDataList agdAppDataList
     */
    public void setAgdAppDataList(List<AgdAppData> agdAppDataList) {
        // Stores the caller's list reference. Later changes to that list show up here.
        this.agdAppDataList = agdAppDataList;
    }

    /**
     * setCardTotalCount
     *
     * @param cardTotalCount cardTotalCount
     */
    public void setCardTotalCount(int cardTotalCount) {
        this.cardTotalCount = cardTotalCount;
    }

    /**
     * setCardPageSize
     *
     * @param cardPageSize cardPageSize
     */
    public void setCardPageSize(int cardPageSize) {
        this.cardPageSize = cardPageSize;
    }

    /**
     * setCardStartIndex
     *
     * @param cardStartIndex cardStartIndex
     */
    public void setCardStartIndex(int cardStartIndex) {
        this.cardStartIndex = cardStartIndex;
    }

    /**
     * setResponseText
     *
     * @param responseText responseText
     */
    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    /**
     * setAppResponses
     *
     * @param appResponses appResponses
     */
    public void setAppResponses(List<AppResponse> appResponses) {
        this.appResponses = appResponses;
    }

    /**
     * setCardLoadedCount
     *
     * @param cardLoadedCount cardLoadedCount
     */
    public void setCardLoadedCount(int cardLoadedCount) {
        this.cardLoadedCount = cardLoadedCount;
    }

    /**
     * setHasMore
     *
     * @param hasMore hasMore
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
