// Stand-in for the maker's HiAI plugin service SDK PluginRequest: a plugin id and the minimum
// version wanted (0 when any version will do).
package com.huawei.hiai.pdk.pluginservice;

public class PluginRequest {
    private final int pluginId;
    private final int minVersion;

    public PluginRequest(int pluginId) {
        this(pluginId, 0);
    }

    public PluginRequest(int pluginId, int minVersion) {
        this.pluginId = pluginId;
        this.minVersion = minVersion;
    }

    public int getPluginId() {
        return pluginId;
    }

    public int getMinVersion() {
        return minVersion;
    }
}
