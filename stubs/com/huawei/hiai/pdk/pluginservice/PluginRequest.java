// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.pluginservice.PluginRequest:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.pluginservice;

public class PluginRequest {
    public PluginRequest() {
    }

    public PluginRequest(int p0, int p1) {
    }

    public PluginRequest(int p0) {
    }
}
