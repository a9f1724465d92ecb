// Stand-in for the maker's HiAI awareness SDK class com.huawei.hiai.awareness.client.QueryObject:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.awareness.client;

public class QueryObject {
    public static com.huawei.hiai.awareness.client.QueryObject create(String p0) {
        return new QueryObject();
    }

    public com.huawei.hiai.awareness.client.QueryObject putArg(String p0, Object p1) {
        return null;
    }
}
