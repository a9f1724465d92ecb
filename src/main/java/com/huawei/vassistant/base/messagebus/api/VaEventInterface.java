package com.huawei.vassistant.base.messagebus.api;

/**
 * A message bus event; implementations name their event kind through type().
 */
public interface VaEventInterface {
    String type();
}
