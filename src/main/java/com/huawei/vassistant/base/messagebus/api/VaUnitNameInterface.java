package com.huawei.vassistant.base.messagebus.api;

/**
 * The name of a message bus unit; type() is the name messages are routed by.
 */
public interface VaUnitNameInterface {
    String type();
}
