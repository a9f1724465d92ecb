/*
 * Maps integer card-type codes to enum constants and back; a static block fills TYPE_MAP from
 * values() at class load, so getValue(int) finds a constant by its code.
 */
package com.huawei.hiscenario.ui.bean.mine;

import java.util.HashMap;
import java.util.Map;

public enum CardType {
    /**
     * -1
     */
    DUMMY(-1),

    /**
     * 0
     */
    MIXED(0),

    /**
     * 1
     */
    MANUAL(1),

    /**
     * 2
     */
    VIEW_BOARD(2),

    /**
     * 3
     */
    AUTO(3),

    /**
     * 4
     */
    DIVIDER(4),

    /**
     * 5
     */
    RECOMMEND_SCENE_TIPS(5),

    /**
     * 6
     */
    SCENE_DATA_SYNC_TIPS(6),

    /**
     * 7
     */
    MOCK_CLICK(7),

    AIGC(8);

    public static final Map<Integer, CardType> TYPE_MAP = new HashMap<>();

    static {
        for (CardType type : CardType.values()) {
            TYPE_MAP.put(type.getValue(), type);
        }
    }

    public final int value;

    CardType(int value) {
        this.value = value;
    }

    /**
     * Unlike the instance getValue(), looks a constant up by code; an unknown code such as 9
     * yields null.
     */
    public static CardType getValue(int value) {
        return TYPE_MAP.get(value);
    }

    public int getValue() {
        return value;
    }
}
