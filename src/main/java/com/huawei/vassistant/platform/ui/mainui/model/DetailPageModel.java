/*
 * Page model for a single detail page identified by pageId. requestPageData records the id, and
 * createQueryPageRequest, checkRequestPageData and loadPageData all read it. So the id must be set
 * before a query is built, a response is checked or the cache is read. getCardData folds the whole
 * page into one PageDetailCardData card.
 */
package com.huawei.vassistant.platform.ui.mainui.model;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.data.PageDetailCardData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.PageData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.QueryPageRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DetailPageModel extends PageDataModel {
    /**
     * Shared state: it is the id of the page last requested and is part of the cache key
     * "DetailPage" + pageId.
     */
    public String pageId = "";

    @Override
    public String getPageType() {
        return "DETAIL";
    }

    @Override
    public List<CardData> getCardData(PageData pageData) {
        // A null page yields an empty list, not a null one.
        if (pageData == null) {
            return new ArrayList<>(0);
        }
        PageDetailCardData newPageDataCard = new PageDetailCardData();
        // The title is shown only when the page says exactly "VISIBLE"; any other value, including
        // null, leaves it unset.
        if ("VISIBLE".equals(pageData.getPageNameVisible())) {
            newPageDataCard.setCardTitle(pageData.getPageName());
        }
        newPageDataCard.setSubTitle(pageData.getPresentation());
        if (pageData.getBackgroundImage() != null) {
            newPageDataCard.setImage(pageData.getBackgroundImage().getCardImage());
        }
        List subListCardData = new ArrayList<>();
        // Each card set contributes one sub-list to the single detail card, in card-set order.
        getCardSetList(pageData).forEach(cardSet -> subListCardData.add(cardSet.getSubListCardData()));
        newPageDataCard.setSubLists(subListCardData);
        List<CardData> result = new ArrayList<>(1);
        result.add(newPageDataCard);
        return result;
    }

    @Override
    public void requestPageData(String type, RequestDataCallback requestCallBack) {
        // An empty type keeps the previous pageId. The id is set before calling super so that
        // anything the super call does with pageId sees the new value.
        if (!TextUtils.isEmpty(type)) {
            pageId = type;
        }
        VaLog.d("DetailPageModel", "pageId: {}", type);
        super.requestPageData(type, requestCallBack);
    }

    @Override
    public QueryPageRequest createQueryPageRequest() {
        QueryPageRequest queryPageRequest = super.createQueryPageRequest();
        queryPageRequest.setPageId(pageId);
        return queryPageRequest;
    }

    @Override
    public boolean checkRequestPageData(PageData pageData) {
        // Rejects a response meant for another page, for example data for "p1" that arrives after
        // the request moved to "p2".
        return super.checkRequestPageData(pageData) && TextUtils.equals(pageId, pageData.getPageId());
    }

    @Override
    public void savePageData(PageData pageData) {
        if (pageData == null) {
            return;
        }
        // Keyed by the page's own id, not by the field, so the entry matches the page that was
        // actually received.
        savePageDataByKey("DetailPage" + pageData.getPageId(), pageData);
    }

    @Override
    public Optional<PageData> loadPageData() {
        return getPageDataByKey("DetailPage" + pageId);
    }
}
