package com.huawei.wisescenario.aidl.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Message handed to VirtualApp as JSON: sending app, trace id, target endpoint, whether it is a
 * push action, its params and the message type.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PushMsg {
    private String app;

    private String traceId;

    private String endpoint;

    private boolean isPushAction;

    private Params params;

    private String type;
}
