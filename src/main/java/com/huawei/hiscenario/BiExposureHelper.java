/*
 * Attaches exposure data to a view through the shared INSTANCE. A null view, a view that is not
 * VISIBLE, or one that does not implement ExposureAware receives nothing.
 */
package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;

/**
 * Bi曝光通用帮助类
 */
public class BiExposureHelper {
    public static final BiExposureHelper INSTANCE = new BiExposureHelper();

    /**
     * 绑定通可见曝光能力
     *
     * @param view view
     * @param biExposureBean biExposureBean
     */
    public void bindVisibleExposure(View view, BiExposureBean biExposureBean) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        if (view instanceof ExposureAware) {
            ((ExposureAware) view).setData(biExposureBean);
        }
    }
}
