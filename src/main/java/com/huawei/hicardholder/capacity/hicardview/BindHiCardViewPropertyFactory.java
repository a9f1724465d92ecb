/*
 * Picks the BindProperty implementation for a view property type. The color-filter type gets a
 * BindColorFilter. Any other value, including null, gets a StubInstrument. Each call returns a new
 * instance and never null.
 */
package com.huawei.hicardholder.capacity.hicardview;

import com.huawei.hicardholder.capacity.hicardview.instrument.BindColorFilter;
import com.huawei.hicardholder.capacity.hicardview.instrument.BindProperty;
import com.huawei.hicardholder.capacity.hicardview.instrument.StubInstrument;
import com.huawei.propertycore.common.log.LogUtil;

/**
 * BindHiCardViewPropertyFactory
 *
 */
public class BindHiCardViewPropertyFactory {
    private static final String TAG = "BindHiCardViewPropertyFactory";

    private BindHiCardViewPropertyFactory() {}

    /**
     * getPropertyInstrument
     *
     * @param propertyType propertyType
     * @return BindProperty
     */
    public static BindProperty getPropertyInstrument(String propertyType) {
        // equals is called on the constant, so a null propertyType falls through to the stub
        // instead of throwing.
        if (HiCardViewApiAgreement.HICARDVIEW_PROPERTY_COLOR_FILTER.equals(propertyType)) {
            return new BindColorFilter();
        }
        LogUtil.i(TAG, "getPropertyInstrument StubInstrument");
        return new StubInstrument();
    }
}
