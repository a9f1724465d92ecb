/*
 * Adapts the query listener to a caller's GetCallback, sending the card list to onSuccess when the
 * code is ConstantValue.SUCCESS.
 */
package com.huawei.hicardholder.hicardfactiory;

import com.huawei.hicardholder.HiCard;
import com.huawei.hicardholder.constants.ConstantValue;
import com.huawei.hicardholder.hicardinterface.GetCards;
import com.huawei.hicardholder.hicardinterface.HiCardQueryListener;

import java.util.List;

/**
 * Simple callback query interface implementation
 *
 */
public class HiCardQueryImpl implements HiCardQueryListener {
    private GetCards.GetCallback mCallback;

    /**
     * constructor
     */
    public HiCardQueryImpl(GetCards.GetCallback callback) {
        mCallback = callback;
    }

    @Override
    public void callback(int code, List<HiCard> hiCards) {
        // Only 0 counts as success; any other code, FAIL included, goes to onFailed unchanged and
        // the card list is not passed on.
        if (code == ConstantValue.SUCCESS) {
            mCallback.onSuccess(hiCards);
        } else {
            mCallback.onFailed(code);
        }
    }
}
