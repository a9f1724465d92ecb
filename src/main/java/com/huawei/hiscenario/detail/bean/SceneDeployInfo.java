package com.huawei.hiscenario.detail.bean;

/**
 * What building the rows of a scene found out about its deployment: whether the scene must be
 * deployed again (an action or event changed its enabled state) and whether an ECA was upgraded.
 */
public class SceneDeployInfo {
    private boolean needReDeploy;

    private boolean ecaLevelUp;

    public boolean isNeedReDeploy() {
        return needReDeploy;
    }

    public void setNeedReDeploy(boolean needReDeploy) {
        this.needReDeploy = needReDeploy;
    }

    public boolean isEcaLevelUp() {
        return ecaLevelUp;
    }

    public void setEcaLevelUp(boolean ecaLevelUp) {
        this.ecaLevelUp = ecaLevelUp;
    }
}
