package com.huawei.hiscenario.service.common.exposure;

import android.view.View;

import com.huawei.hiscenario.ExposureAware;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;

/**
 * Gives the exposure-aware views of lists what they show, so they can report their exposure.
 */
public final class ExposureTracker {
    private static final ExposureTracker INSTANCE = new ExposureTracker();

    private ExposureTracker() {
    }

    public static ExposureTracker getInstace() {
        return INSTANCE;
    }

    /**
     * Views that are not exposure-aware are left alone.
     */
    public void initExposureView(View view, BiExposureBean exposureBean) {
        if (view instanceof ExposureAware) {
            ((ExposureAware) view).setData(exposureBean);
        }
    }
}
