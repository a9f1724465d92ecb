package com.huawei.vassistant.contentsensor.agent;

/**
 * Named in every content node request as the escape trunk class (method "copyNode"): the content
 * sensor framework on the other side resolves it by name. Nothing on this side calls into it.
 */
public final class VassistantClickImpl {
    private VassistantClickImpl() {
    }
}
