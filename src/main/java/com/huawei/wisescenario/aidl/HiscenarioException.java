/*
 * Unchecked, message-only exception that both client states throw when the service is unavailable.
 */
package com.huawei.wisescenario.aidl;

public class HiscenarioException extends RuntimeException {
    public HiscenarioException(String message) {
        super(message);
    }
}
