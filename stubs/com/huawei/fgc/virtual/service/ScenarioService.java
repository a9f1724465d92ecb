// Stand-in for the maker's FGC SDK ScenarioService: the REST interface (made by RestClient.create) that asks
// the scenario cloud for a flow's status (request id twice, then the request body: a
// com.huawei.fgc.virtual.bean.Request, typed Object until that class exists in the tree).
package com.huawei.fgc.virtual.service;

import com.huawei.hms.network.httpclient.Submit;

public interface ScenarioService {
    Submit<String> getStatus(String requestId, String flowId, Object request);
}
