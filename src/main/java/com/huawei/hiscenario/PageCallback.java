package com.huawei.hiscenario;

/**
 * Told when the cloud accepted a like or unlike of the page's scene.
 */
public interface PageCallback {
    void onLikeChanged();
}
