/*
 * Passes subscribe and unsubscribe results from the HiCardSubscribeListener side to the wrapped
 * HiCardSubscribeCallback, with the reason and success flag unchanged.
 */
package com.huawei.hicardholder.hicardfactiory;

import com.huawei.hicardholder.hicardinterface.GetCards;
import com.huawei.hicardholder.hicardinterface.HiCardSubscribeListener;

/**
 * Subscribe callback query interface implementation
 *
 */
public class HiCardSubscribeImpl implements HiCardSubscribeListener {
    /**
     * Set once in the constructor and may be null.
     */
    private GetCards.HiCardSubscribeCallback mSubscribeCallback;

    /**
     * constructor
     */
    public HiCardSubscribeImpl(GetCards.HiCardSubscribeCallback callback) {
        this.mSubscribeCallback = callback;
    }

    @Override
    public void subscribeCallback(String reason, boolean isSuccess) {
        // When the constructor was given null, both methods do nothing instead of throwing.
        if (mSubscribeCallback != null) {
            mSubscribeCallback.subscribeCallback(reason, isSuccess);
        }
    }

    @Override
    public void unSubscribeCallback(String reason, boolean isSuccess) {
        if (mSubscribeCallback != null) {
            mSubscribeCallback.unSubscribeCallback(reason, isSuccess);
        }
    }
}
