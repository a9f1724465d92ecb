package com.huawei.hiscenario;

/**
 * The layout JSON saved under "DISCOVERY_CACHE_DATA" with the time it was saved.
 */
public final class CachedLayout {
    public String layoutJson;

    public long timestamp;

    public CachedLayout(String layoutJson, long timestamp) {
        this.layoutJson = layoutJson;
        this.timestamp = timestamp;
    }
}
