/*
 * Immutable pair of a card location and an operator label, built by
 * SimFactoryManager.getSimCardInfoList.
 */
package com.huawei.vassistant.phonebase.manager.sim;

import androidx.annotation.Keep;

/**
 * Classify sim card type by operator
 */
@Keep
public class SimCardInfo {
    /**
     * Set there to the slot index plus one, so it is 1 or 2.
     */
    private final int cardLocation;

    /**
     * CMCC_SIM/CUCC_SIM/CTCC_SIM
     */
    private final String cardType;

    public SimCardInfo(int cardLocation, String cardType) {
        this.cardLocation = cardLocation;
        this.cardType = cardType;
    }

    public int getCardLocation() {
        return cardLocation;
    }

    public String getCardType() {
        return cardType;
    }

    @Override
    public String toString() {
        return "SimCardInfo{"
                + "cardLocation=" + cardLocation
                + ", cardType='" + cardType + '\''
                + '}';
    }
}
