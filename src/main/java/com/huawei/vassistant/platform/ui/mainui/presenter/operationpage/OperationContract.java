/*
 * Couples an operation page View with its Presenter. The view asks for a page's cards through
 * requestCardList and receives them in onGetCardData, together with a RequestResultCode. Clicks
 * are addressed by card-set, card and button indexes, and the card handlers return a possibly
 * empty Optional SkillClickAction.
 */
package com.huawei.vassistant.platform.ui.mainui.presenter.operationpage;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.SkillClickAction;
import com.huawei.vassistant.BaseView;

import java.util.List;
import java.util.Optional;

public interface OperationContract {
    public interface Presenter {
        void destroy();

        Optional<SkillClickAction> onCardButtonClick(int cardSetIndex, int cardIndex, int buttonIndex);

        Optional<SkillClickAction> onCardClick(int cardSetIndex, int cardIndex);

        void onCardSetButtonClick(int index, int buttonIndex);

        void onConfigurationChanged();

        void requestCardList(String pageId);
    }

    public interface View extends BaseView<Presenter> {
        Presenter getPresenter();

        void onGetCardData(RequestResultCode requestResultCode, List<CardData> list);

        default void onBannerClear(ViewEntry viewEntry) {
        }
    }
}
