package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;
import java.util.Map;

/**
 * What the device filter offers: houses (each with its rooms), rooms, categories, and the current
 * choice of each.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DeviceFilterInfo {
    private Map<FilterItem, List<FilterItem>> houseRoomMap;

    private List<FilterItem> houseList;

    private List<FilterItem> roomList;

    private List<FilterItem> categoryList;

    private FilterItem currentHouse;

    private FilterItem currentRoom;

    private FilterItem currentCategory;
}
