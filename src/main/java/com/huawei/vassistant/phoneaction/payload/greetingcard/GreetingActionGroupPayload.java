/*
 * Holds a single public greeting string that callers read and write directly, with no accessors.
 */
package com.huawei.vassistant.phoneaction.payload.greetingcard;

/**
 * 问候语的payload
 *
 */
public class GreetingActionGroupPayload {
    public String greeting;
}
