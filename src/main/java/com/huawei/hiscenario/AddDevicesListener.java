package com.huawei.hiscenario;

/**
 * The page that picks the lights of a music light scene: a light at a position of the chosen
 * ("delete") or the other ("add") list is moved to the other list.
 */
public interface AddDevicesListener {
    void moveDevice(String action, int position);
}
