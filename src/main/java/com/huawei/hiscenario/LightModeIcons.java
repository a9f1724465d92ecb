package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Icon of each of the twelve rhythm light modes, by mode id 1..12.
 */
public class LightModeIcons {
    public static final Map<Integer, Integer> ICONS = new HashMap<>();

    static {
        for (int i = 1; i <= 12; i++) {
            ICONS.put(i, R.drawable.hiscenario_ic_light_mode);
        }
    }

    private LightModeIcons() {
    }
}
