/*
 * A page model with no data. requestPageData only logs, so the callback is never invoked, no
 * timeout is scheduled and no network listener is registered. No stored page is ever loaded,
 * saving does nothing, and every click handler logs and returns empty without running an action.
 */
package com.huawei.vassistant.platform.ui.mainui.model;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.PageData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.SkillClickAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 无数据模型
 *
 */
public class PseudoPageModel extends PageDataModel {
    private static final String TAG = "PseudoPageModel";

    @Override
    public List<CardData> getCardData(PageData pageData) {
        // Always no cards, whatever page is passed.
        return new ArrayList<>(0);
    }

    @Override
    public String getPageType() {
        return PAGE_TYPE_PSEUDO_PAGE;
    }

    @Override
    public Optional<PageData> loadPageData() {
        return Optional.empty();
    }

    @Override
    public Optional<SkillClickAction> onCardButtonClick(int cardSetIndex, int cardIndex, int commandIndex) {
        VaLog.info(TAG, "onCardButtonClick");
        return Optional.empty();
    }

    @Override
    public Optional<SkillClickAction> onCardClick(int cardSetIndex, int cardIndex) {
        VaLog.info(TAG, "onCardClick");
        return Optional.empty();
    }

    @Override
    public void onCardSetButtonClick(int cardSetIndex, int cardIndex) {
        VaLog.info(TAG, "onCardSetButtonClick");
    }

    /**
     * Overridden to skip the base request flow entirely, so a caller waiting on the callback gets
     * no answer.
     */
    @Override
    public void requestPageData(String pageId, RequestDataCallback callback) {
        VaLog.info(TAG, "pageId: {}", pageId);
    }

    @Override
    public void savePageData(PageData pageData) {
    }
}
