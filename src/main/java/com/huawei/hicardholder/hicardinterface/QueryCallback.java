package com.huawei.hicardholder.hicardinterface;

import com.huawei.hicardholder.HiCard;

import java.util.List;

/**
 * Interface provided by the card for interface callback query
 *
 */
public interface QueryCallback {

    /**
     * Queries the card interface and returns the card status information.
     *
     * @param statusType statusType. Type include privacyPolicyStatus,dataSharingStatus.
     * @param hiCards  list of cards.
     */
    void returnQuery(int statusType, List<HiCard> hiCards);
}
