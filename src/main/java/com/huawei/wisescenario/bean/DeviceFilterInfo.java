package com.huawei.wisescenario.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;
import java.util.Map;

/**
 * The choices of the device filter popup and the current choice of each list.
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class DeviceFilterInfo {
    public Map<FilterItem, List<FilterItem>> houseRoomMap;
    public List<FilterItem> houseList;
    public List<FilterItem> roomList;
    public List<FilterItem> categoryList;
    public FilterItem currentHouse;
    public FilterItem currentRoom;
    public FilterItem currentCategory;
}
