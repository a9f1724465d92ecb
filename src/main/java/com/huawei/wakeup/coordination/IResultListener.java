/*
 * Callback that receives a coordinator outcome as a CoordinatorResult.
 */
package com.huawei.wakeup.coordination;

import com.huawei.wakeup.coordination.entity.CoordinatorResult;

public interface IResultListener {
    void onResult(CoordinatorResult resultCode);
}
