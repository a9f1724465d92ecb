// Stand-in for the maker's HiAI awareness (context sensing) service client: the answer to a current-awareness
// query: result type (2 = holds a value, 0 = none), content and the time it was sensed.
package com.huawei.hiai.awareness.service;

public class RequestResult {
    private final int resultType;
    private final String content;
    private final long time;

    public RequestResult(int resultType, String content, long time) {
        this.resultType = resultType;
        this.content = content;
        this.time = time;
    }

    public int getResultType() {
        return resultType;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "RequestResult{type=" + resultType + ", content=" + content + ", time=" + time + "}";
    }
}
