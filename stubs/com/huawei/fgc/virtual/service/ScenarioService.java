// Stand-in for the maker's FGC SDK class com.huawei.fgc.virtual.service.ScenarioService:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fgc.virtual.service;

public interface ScenarioService {
    com.huawei.hms.network.httpclient.Submit<String> getStatus(String p0, String p1, Object p2);
}
