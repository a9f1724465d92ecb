package com.huawei.hicardholder.hicardinterface;

import com.huawei.hicardholder.HiCard;

import java.util.List;

/**
 * Abstract class for common query callback of feature developers
 *
 */
public interface HiCardQueryListener {
    /**
     * Common query callback
     *
     * @param code  process result code
     * @param hiCards query the success card list and return empty list if there is no data
     */
    void callback(int code, List<HiCard> hiCards);
}
