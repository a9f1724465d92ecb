/*
 * Pairs a SceneInfo with an IResultListener; both are fixed at construction and exposed only
 * through getters.
 */
package com.huawei.wakeup.coordination.data;

import com.huawei.wakeup.coordination.IResultListener;
import com.huawei.wakeup.coordination.entity.SceneInfo;

public class WakeupCoordinateCarrier {
    private static final String TAG = "WakeupCoordinateCarrier";
    private IResultListener resultListener;
    private SceneInfo sceneInfo;

    public WakeupCoordinateCarrier(SceneInfo sceneInfo, IResultListener resultListener) {
        this.sceneInfo = sceneInfo;
        this.resultListener = resultListener;
    }

    public IResultListener getResultListener(){
        return resultListener;
    }

    public SceneInfo getSceneInfo(){
        return sceneInfo;
    }
}
