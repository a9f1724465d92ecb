package com.huawei.hicardholder.hicardinterface;

import com.huawei.hicardholder.HiCard;

import java.util.List;

/**
 * Abstraction class for feature developer call back data changes
 *
 */
public interface HiCardUpdatedListener {
    /**
     * call back the card information that has changed after the callback.
     *
     * @param hiCards list of changed cards
     */
    void callbackHiCard(List<HiCard> hiCards);

    /**
     * Callback card type data changes and market cards.
     */
    void callbackCardType();
}
