package com.huawei.hiscenario.smarthome.interfaces;

/**
 * Set by the smart home host to hear about the map kit's start; the module keeps it for the map
 * dialogs.
 */
public interface MapInitStatusNotify {
}
