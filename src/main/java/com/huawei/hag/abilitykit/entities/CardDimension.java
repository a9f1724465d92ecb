package com.huawei.hag.abilitykit.entities;

import java.util.HashMap;

/**
 * Card sizes as the form service numbers them ("2*2" is 2, "2*4" 3, "4*4" 4, as the tree's other
 * form callers map them).
 */
public class CardDimension {
    public static final HashMap<String, Integer> DIM_CONVERTION = new HashMap<>();

    static {
        DIM_CONVERTION.put("2*2", 2);
        DIM_CONVERTION.put("2*4", 3);
        DIM_CONVERTION.put("4*4", 4);
    }

    private CardDimension() {
    }
}
