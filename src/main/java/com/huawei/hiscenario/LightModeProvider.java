/*
 * Builds a static map from light mode numbers to drawable icons and turns the names in the
 * hiscenario_light_mode string array into LightModeBean objects. The static block fills the map
 * once, when the class loads. getLightModes then reads keys 1 through 12 from that map and pairs
 * each icon with the name at the same position. The map and the array must therefore both cover
 * all twelve modes.
 */
package com.huawei.hiscenario;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.core.R;
import com.huawei.wisescenario.musiclight.bean.LightModeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LightModeProvider {

    /**
     * 灯效序号对应的图标
     */
    public static final Map<Integer, Integer> ICON_RES_MAP;

    static {
        HashMap<Integer, Integer> iconMap = new HashMap<>();
        // The index starts at 1 and each putIconMapping call's return value is passed into the
        // next call, so these calls must stay in this order.
        Integer index = 1;
        index = ResponseLogger.putIconMapping(R.drawable.hiscenario_ic_light_mode_marquee_unidirection, iconMap, index, 2);
        index = ResponseLogger.putIconMapping(R.drawable.hiscenario_ic_light_mode_marquee_bidirection, iconMap, index, 3);
        index = ResponseLogger.putIconMapping(R.drawable.hiscenario_ic_light_mode_marquee_laser, iconMap, index, 4);
        index = ResponseLogger.putIconMapping(R.drawable.hiscenario_ic_light_mode_marquee_particle, iconMap, index, 5);
        index = ResponseLogger.putIconMapping(R.drawable.hiscenario_ic_light_mode_pulse_uni_frequency, iconMap, index, 6);
        index = ResponseLogger.putIconMapping(R.drawable.hiscenario_ic_light_mode_pulse_cross, iconMap, index, 7);
        index = ResponseLogger.putIconMapping(R.drawable.hiscenario_ic_light_mode_pulse_overlap, iconMap, index, 8);
        index = ResponseLogger.putIconMapping(R.drawable.hiscenario_ic_light_mode_firework_linear, iconMap, index, 9);
        index = ResponseLogger.putIconMapping(R.drawable.hiscenario_ic_light_mode_firework_particle, iconMap, index, 10);
        index = ResponseLogger.putIconMapping(R.drawable.hiscenario_ic_light_mode_firework_stereoscopic, iconMap, index, 11);
        // The value returned by the last putIconMapping call is itself used as a key, mapped to
        // the colorful aurora icon.
        iconMap.put(ResponseLogger.putIconMapping(R.drawable.hiscenario_ic_light_mode_aurora_particle, iconMap, index, 12), R.drawable.hiscenario_ic_light_mode_aurora_colorful);
        ICON_RES_MAP = iconMap;
    }

    /**
     * 获取灯效列表
     *
     * @param context 上下文
     * @return 灯效列表
     */
    public static List<LightModeBean> getLightModes(@NonNull final Context context) {

        final List<LightModeBean> beans = new ArrayList<>();
        String[] modeNames = context.getResources().getStringArray(R.array.hiscenario_light_mode);
        for (int i = 1; i <= 12; i++) {
            // Unboxing a missing key throws NullPointerException, and a string array with fewer
            // than twelve names throws at i - 1; for example, i = 12 reads modeNames[11].
            int drawable = ICON_RES_MAP.get(i);
            String modeName = modeNames[i - 1];
            LightModeBean bean = new LightModeBean(ResponseLogger.toModeId(i, ""), modeName,
                    drawable, false);
            beans.add(bean);
        }
        return beans;
    }
}
