package com.huawei.hiscenario.detail.bean;

import androidx.lifecycle.ViewModel;

/**
 * Keeps the detail page's scene JSON, which is too long to rely on the saved instance state, across
 * the recreation of SceneDetailActivity.
 */
public class DetailViewModel extends ViewModel {
    private String sceneJsonString;

    public String getSceneJsonString() {
        return sceneJsonString;
    }

    public void setSceneJsonString(String sceneJsonString) {
        this.sceneJsonString = sceneJsonString;
    }
}
