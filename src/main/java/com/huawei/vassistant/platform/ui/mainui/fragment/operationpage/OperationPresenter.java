/*
 * Sits between the feed view and a PageDataModel. It starts with a model created for "PSEUDO".
 * Each requestCardList resolves a page type from the id, replaces the model when that type
 * differs, and requests data. The result is cached in cardList and forwarded to the view. Click
 * calls are delegated to the current model. onConfigurationChanged replays the cached list with a
 * null result code.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.model.PageDataModel;
import com.huawei.vassistant.platform.ui.mainui.model.PageModelFactory;
import com.huawei.vassistant.platform.ui.mainui.model.bean.SkillClickAction;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.OperationContract;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;

import java.util.List;
import java.util.Optional;

/**
 * 运营信息流Presenter实现
 */
public class OperationPresenter implements OperationContract.Presenter {
    private static final String TAG = "OperationPresenter";

    public OperationContract.View view;

    public PageDataModel pageModel;

    /**
     * The last loaded list, replayed by onConfigurationChanged; it stays null until the first load
     * completes.
     */
    public List<CardData> cardList;

    public OperationPresenter(OperationContract.View view) {
        this.view = view;
        pageModel = PageModelFactory.createPageModel("PSEUDO");
    }

    @Override
    public void requestCardList(String pageId) {
        // The model is switched before the request so the request goes to the model matching the
        // resolved type.
        switchPageModel(resolvePageType(pageId));
        VaLog.d(TAG, "requestCardList pageId: {}", pageId);
        pageModel.requestPageData(pageId,
            (resultCode, cardDataList) -> onPageDataLoaded(resultCode, cardDataList));
    }

    public final boolean isPageTypeChanged(String pageType) {
        return !TextUtils.equals(pageModel.getPageType(), pageType);
    }

    public final void onPageDataLoaded(RequestResultCode resultCode, List<CardData> cardDataList) {
        VaLog.d(TAG, "requestPageData resultCode: {}", resultCode);
        // The list is cached before the view is notified, so a later replay uses the same data. A
        // null view only skips the callback.
        this.cardList = cardDataList;
        if (view != null) {
            view.onGetCardData(resultCode, cardDataList);
        }
    }

    public final String resolvePageType(String pageId) {
        // TextUtils.isEmpty treats null and "" alike, so both give "HOMEPAGE"; any other id, such
        // as "abc", gives "DETAIL".
        return TextUtils.isEmpty(pageId)
            ? "HOMEPAGE"
            : "DETAIL";
    }

    @Override
    public void destroy() {
        // Releases only the current model; models replaced earlier were already released in
        // switchPageModel.
        pageModel.release();
    }

    public final void switchPageModel(String pageType) {
        if (isPageTypeChanged(pageType)) {
            // The old model is released before the new one replaces it, so at most one model is
            // held at a time.
            pageModel.release();
            pageModel = PageModelFactory.createPageModel(pageType);
        }
    }

    @Override
    public Optional<SkillClickAction> onCardButtonClick(int cardSetIndex, int cardIndex,
        int buttonIndex) {
        return pageModel.onCardButtonClick(cardSetIndex, cardIndex, buttonIndex);
    }

    @Override
    public Optional<SkillClickAction> onCardClick(int cardSetIndex, int cardIndex) {
        return pageModel.onCardClick(cardSetIndex, cardIndex);
    }

    @Override
    public void onCardSetButtonClick(int index, int buttonIndex) {
        pageModel.onCardSetButtonClick(index, buttonIndex);
    }

    @Override
    public void onConfigurationChanged() {
        // The null result code tells BaseOperationFragment.onGetCardData to redraw without showing
        // the network error view or sending the enter report.
        if (view != null && cardList != null) {
            view.onGetCardData(null, cardList);
        }
    }
}
