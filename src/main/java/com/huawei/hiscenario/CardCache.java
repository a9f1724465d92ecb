package com.huawei.hiscenario;

import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The discovery cards last received, by template id, so a page opened from a card can find it again.
 */
public class CardCache {
    private static final Map<Long, DiscoveryCardInfo> CARDS = new ConcurrentHashMap<>();

    private CardCache() {
    }

    public static void cacheCards(List<DiscoveryCardInfo> cards) {
        if (cards == null) {
            return;
        }
        for (DiscoveryCardInfo card : cards) {
            if (card != null) {
                CARDS.put(card.getTemplateId(), card);
            }
        }
    }

    public static DiscoveryCardInfo getCard(long templateId) {
        return CARDS.get(templateId);
    }
}
