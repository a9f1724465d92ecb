package com.huawei.hiscenario;

import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;

/**
 * A view that reports its own exposure once it has been given what it shows.
 */
public interface ExposureAware {
    void setData(BiExposureBean exposureBean);
}
