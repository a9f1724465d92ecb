package com.huawei.vassistant.phonebase.storage;

/**
 * CustSettings key definition
 */
final class CustSettingsKey {

    /**
     * Declares no members of its own.
     */
    public CustSettingsKey() {}
}
