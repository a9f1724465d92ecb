// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.nlu.service.NluPluginService:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.nlu.service;

public class NluPluginService {
    public static <R> R createNLuService(android.content.Context p0) {
        return null;
    }

    public void connectService(Object p0) {
    }

    public void destroy() {
    }

    public <R> R searchFile(String p0) {
        return null;
    }
}
