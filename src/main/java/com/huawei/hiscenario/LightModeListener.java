package com.huawei.hiscenario;

/**
 * Told which light mode (index in the whole mode list) the user tapped.
 */
public interface LightModeListener {
    void onModeClick(int position);
}
