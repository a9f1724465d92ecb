package com.huawei.hiscenario.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiscenario.core.R;

/**
 * The local background picture a scene names in place of a picture address.
 */
public final class ImageResourceUtils {
    private final Context context;

    public ImageResourceUtils(Context context) {
        this.context = context;
    }

    /**
     * The drawable of that name in the module's resources, or the placeholder when there is none.
     */
    public int getBackgroundRes(String name) {
        if (context != null && !TextUtils.isEmpty(name)) {
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return R.drawable.hiscenario_ic_discovery_placeholder_full;
    }
}
