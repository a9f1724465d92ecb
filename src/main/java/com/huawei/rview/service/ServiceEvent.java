package com.huawei.rview.service;

/**
 * Messages between a remote view holder and its provider service; the key travels as Message.what.
 */
public enum ServiceEvent {
    INTENT(1),
    ONCREATE(2),
    ONRESUME(3),
    ONPAUSE(4),
    ONDESTROY(5);

    private final int key;

    ServiceEvent(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public static ServiceEvent get(int key) {
        for (ServiceEvent event : values()) {
            if (event.key == key) {
                return event;
            }
        }
        return null;
    }
}
