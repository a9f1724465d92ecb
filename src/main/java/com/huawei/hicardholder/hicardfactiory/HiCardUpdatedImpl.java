/*
 * Relays live card-change events to the wrapped HiCardUpdateCallback: lists of changed cards go to
 * onHiCardUpdated and card-type changes go to onHiCardTypeUpdated.
 */
package com.huawei.hicardholder.hicardfactiory;

import com.huawei.hicardholder.HiCard;
import com.huawei.hicardholder.hicardinterface.GetCards;
import com.huawei.hicardholder.hicardinterface.HiCardUpdatedListener;

import java.util.List;

/**
 * Live update card callback query interface implementation
 *
 */
public class HiCardUpdatedImpl implements HiCardUpdatedListener {
    private GetCards.HiCardUpdateCallback mCallback;

    /**
     * constructor
     */
    public HiCardUpdatedImpl(GetCards.HiCardUpdateCallback callback) {
        mCallback = callback;
    }

    @Override
    public void callbackHiCard(List<HiCard> hiCards) {
        // Both relays skip the call when the constructor received null, so an adapter built
        // without a callback drops events.
        if (mCallback != null) {
            mCallback.onHiCardUpdated(hiCards);
        }
    }

    @Override
    public void callbackCardType() {
        if (mCallback != null) {
            mCallback.onHiCardTypeUpdated();
        }
    }
}
