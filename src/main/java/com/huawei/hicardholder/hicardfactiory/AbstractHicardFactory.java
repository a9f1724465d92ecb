package com.huawei.hicardholder.hicardfactiory;

import com.huawei.hicardholder.hicardinterface.GetCards;
import com.huawei.hicardholder.hicardinterface.HiCardQueryListener;
import com.huawei.hicardholder.hicardinterface.HiCardSubscribeListener;
import com.huawei.hicardholder.hicardinterface.HiCardUpdatedListener;

/**
 * Abstract HiCardFactory
 *
 */
public abstract class AbstractHicardFactory {

    /**
     * Create HiCard simple callback query method.
     *
     * @param callback simple query callback
     * @return simple callback query method object
     */
    public abstract HiCardQueryListener createHiCardQueryApi(GetCards.GetCallback callback);

    /**
     * Create HiCard callback query methods.
     *
     * @param callback live callback
     * @return an instance
     */
    public abstract HiCardUpdatedListener createHiCardUpdatedApi(GetCards.HiCardUpdateCallback callback);

    /**
     * Create subscribe callback query method.
     *
     * @param callback subscribe query callback
     * @return callback query method object
     */
    public abstract HiCardSubscribeListener createSubscribeApi(GetCards.HiCardSubscribeCallback callback);
}
