package com.huawei.vassistant.wakeup.engine;

/**
 * Base of the engine factories; WakeupEngineFactory holds the factory methods.
 */
public class BaseWakeupEngineFactory {
}
