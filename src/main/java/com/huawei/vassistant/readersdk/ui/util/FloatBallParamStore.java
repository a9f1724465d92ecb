package com.huawei.vassistant.readersdk.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.vassistant.base.util.ContextHolder2;
import com.huawei.vassistant.readersdk.bean.config.FloatBallParam;
import com.huawei.vassistant.readersdk.data.bean.UserFloatBallParam;

/**
 * 保存用户拖动后的悬浮球位置: 贴靠的一侧和横竖屏的底部边距(dp)
 */
public class FloatBallParamStore {
    private static final String PREFS = "reader_float_ball";

    private static final String KEY_POSITION = "position";

    private static final String KEY_MARGIN_BOTTOM = "margin_bottom";

    private static final String KEY_LAND_MARGIN_BOTTOM = "land_margin_bottom";

    private static final float DEFAULT_MARGIN_BOTTOM = 120f;

    private FloatBallParamStore() {
    }

    /**
     * 读取保存的位置，未保存时贴左侧，底部边距不小于配置的下边距
     *
     * @param floatBallParam 业务配置
     * @return 用户位置
     */
    public static UserFloatBallParam load(FloatBallParam floatBallParam) {
        float defaultMargin = floatBallParam == null ? DEFAULT_MARGIN_BOTTOM
            : Math.max(DEFAULT_MARGIN_BOTTOM, floatBallParam.getPositionX());
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            UserFloatBallParam param = new UserFloatBallParam(0, "left", defaultMargin);
            param.setLandMarginBottom(defaultMargin);
            return param;
        }
        UserFloatBallParam param = new UserFloatBallParam(0, prefs.getString(KEY_POSITION, "left"),
            prefs.getFloat(KEY_MARGIN_BOTTOM, defaultMargin));
        param.setLandMarginBottom(prefs.getFloat(KEY_LAND_MARGIN_BOTTOM, defaultMargin));
        return param;
    }

    public static void save(UserFloatBallParam param) {
        SharedPreferences prefs = prefs();
        if (prefs == null || param == null) {
            return;
        }
        prefs.edit()
            .putString(KEY_POSITION, param.getLabel())
            .putFloat(KEY_MARGIN_BOTTOM, param.getBallY())
            .putFloat(KEY_LAND_MARGIN_BOTTOM, param.getLandMarginBottom())
            .apply();
    }

    private static SharedPreferences prefs() {
        Context context = ContextHolder2.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
