package com.huawei.hiscenario.service.common.exposure;

import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;

/**
 * Builds the exposure record of a view: the view's name, the page and, for a card, its id and
 * title.
 */
public final class ExposureHelper {
    private ExposureHelper() {
    }

    public static BiExposureBean createExposureBean(String pageView, String pageId) {
        return BiExposureBean.builder().pageView(pageView).pageId(pageId).build();
    }

    /**
     * A discovery card is known by its template id.
     */
    public static BiExposureBean createExposureBean(IDiscoveryCard card, String pageView, String pageId) {
        return BiExposureBean.builder().pageView(pageView).pageId(pageId)
            .cardId(String.valueOf(card.getTemplateId())).title(card.getTitle()).build();
    }

    /**
     * A card of the mine page is known by its scenario card id.
     */
    public static BiExposureBean createExposureBean(MineUICard card, String pageView, String pageId) {
        return BiExposureBean.builder().pageView(pageView).pageId(pageId)
            .cardId(card.getMineCardId()).title(card.getMineCardTitle()).build();
    }
}
