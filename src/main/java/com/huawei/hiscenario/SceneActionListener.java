package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.service.bean.BaseSceneBean;

/**
 * Taps on the rows of the scene selection popup.
 */
public interface SceneActionListener {
    void onSceneSelect(BaseSceneBean sceneBean);

    void onSceneEdit(BaseSceneBean sceneBean);

    void onSceneAdd(BaseSceneBean sceneBean);

    void onSceneUpdate(BaseSceneBean sceneBean, View progressButton);

    void onUpdateTypeSelect(BaseSceneBean sceneBean);
}
