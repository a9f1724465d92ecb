/*
 * Declares a single accessor through which an event reports its type.
 */
package com.huawei.vassistant.phonebase.messagebus.event;

public interface VaEventInterface {
    String type();
}
