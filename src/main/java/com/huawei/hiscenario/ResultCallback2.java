package com.huawei.hiscenario;

import com.huawei.hiscenario.service.bean.params.GenericParams;

/**
 * Implemented by a page that takes the result of a parameter dialog.
 */
public interface ResultCallback2 {
    void onResult(GenericParams params);
}
