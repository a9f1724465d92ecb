package com.huawei.hiscenario.devices.sceneconfig.bean;

/**
 * A room tab of the scene config page: the room's id and the name shown on the tab.
 */
public class RoomBean {
    private String roomId;

    private String roomShowName;

    public RoomBean(String roomId, String roomShowName) {
        this.roomId = roomId;
        this.roomShowName = roomShowName;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomShowName() {
        return roomShowName;
    }
}
