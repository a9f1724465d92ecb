package com.huawei.vassistant.phonebase.storage;

/**
 * Intelligent voice assistant, the public interface of data storage.
 *
 */
public interface PlatformStorageInterface extends BasePlatformStorageInterface {
}
