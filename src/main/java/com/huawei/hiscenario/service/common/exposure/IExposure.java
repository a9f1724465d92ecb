package com.huawei.hiscenario.service.common.exposure;

import android.view.View;

import com.huawei.hiscenario.ExposureAware;

/**
 * An exposure-aware view that also collects its exposure when it leaves the screen.
 */
public interface IExposure extends ExposureAware {
    void collectData(View view);
}
