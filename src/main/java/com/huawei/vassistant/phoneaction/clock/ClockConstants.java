package com.huawei.vassistant.phoneaction.clock;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookups with a code outside 0 to 3 return null from the map.
 */
public class ClockConstants {
    /**
     * Names of the clock states, keyed by state code.
     */
    public static final Map<Integer, String> stateNames;

    static {
        stateNames = new HashMap<>();
        stateNames.put(0,"none");
        stateNames.put(1,"running");
        stateNames.put(2,"pause");
        stateNames.put(3,"Ring");
    }
}
