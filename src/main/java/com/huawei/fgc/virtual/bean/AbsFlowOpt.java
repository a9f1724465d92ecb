package com.huawei.fgc.virtual.bean;

/**
 * One operation on a flow (execute, status query): its request, and the handling of the reply body.
 */
public abstract class AbsFlowOpt {
    /**
     * Handles the reply body; the meaning of the result is the operation's.
     */
    public abstract int onOptResult(String body);

    /**
     * Hands the body of a reply to onOptResult.
     */
    public int onOptBody(String body) {
        return onOptResult(body);
    }

    /**
     * The request of an operation: HTTP method, event type and flow id.
     */
    public static class Request {
        public final String method;

        public String eventType;

        public String flowId;

        public Request(String method) {
            this.method = method;
        }

        public Request setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Request setFlowId(String flowId) {
            this.flowId = flowId;
            return this;
        }
    }
}
