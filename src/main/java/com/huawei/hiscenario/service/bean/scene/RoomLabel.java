package com.huawei.hiscenario.service.bean.scene;

import lombok.Data;

/**
 * A room of the user's home that scenes can be placed in.
 */
@Data
public class RoomLabel {
    private String roomId;
    private String roomName;
}
