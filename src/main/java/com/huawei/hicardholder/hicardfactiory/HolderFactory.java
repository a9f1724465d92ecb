/*
 * Concrete factory that wraps each kind of caller callback in its listener adapter: query
 * callbacks in HiCardQueryImpl, update callbacks in HiCardUpdatedImpl and subscribe callbacks in
 * HiCardSubscribeImpl.
 */
package com.huawei.hicardholder.hicardfactiory;

import com.huawei.hicardholder.hicardinterface.GetCards;
import com.huawei.hicardholder.hicardinterface.HiCardQueryListener;
import com.huawei.hicardholder.hicardinterface.HiCardSubscribeListener;
import com.huawei.hicardholder.hicardinterface.HiCardUpdatedListener;

/**
 * factory class
 *
 */
public class HolderFactory extends AbstractHicardFactory {
    @Override
    public HiCardQueryListener createHiCardQueryApi(GetCards.GetCallback callback) {
        // Every call builds a new adapter around the given callback; nothing is cached or shared
        // between calls.
        return new HiCardQueryImpl(callback);
    }

    @Override
    public HiCardUpdatedListener createHiCardUpdatedApi(GetCards.HiCardUpdateCallback callback) {
        return new HiCardUpdatedImpl(callback);
    }

    @Override
    public HiCardSubscribeListener createSubscribeApi(GetCards.HiCardSubscribeCallback callback) {
        return new HiCardSubscribeImpl(callback);
    }
}
