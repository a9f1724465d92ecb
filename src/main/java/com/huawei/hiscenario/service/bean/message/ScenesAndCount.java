package com.huawei.hiscenario.service.bean.message;

import com.google.gson.JsonArray;

import lombok.Data;

/**
 * The cloud's answer to a device scenario count query: the count and the scenarios counted.
 */
@Data
public class ScenesAndCount {
    private int size;
    private JsonArray scenarios;
}
