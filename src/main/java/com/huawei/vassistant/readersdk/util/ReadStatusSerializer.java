package com.huawei.vassistant.readersdk.util;

import com.google.gson.Gson;
import com.huawei.vassistant.readersdk.data.bean.ReadListStatus;

/**
 * JSON form of the reading status list, as it is stored.
 */
public class ReadStatusSerializer {
    private static final Gson GSON = new Gson();

    private ReadStatusSerializer() {
    }

    public static String toJson(ReadListStatus readListStatus) {
        return GSON.toJson(readListStatus);
    }
}
