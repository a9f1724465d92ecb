package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * 页面切换动画：使用系统扩展资源包（androidhwext）里的打开/关闭动画，没有该资源包时保持系统默认动画
 */
public class HwAnimationReflection {
    /**
     * 打开页面
     */
    public static final int TRANSITION_OPEN = 1;

    /**
     * 关闭页面
     */
    public static final int TRANSITION_CLOSE = 2;

    private static final String ANIM_PACKAGE = "androidhwext";

    private final Context context;

    public HwAnimationReflection(Context context) {
        this.context = context;
    }

    /**
     * 在startActivity或finish之后调用
     *
     * @param type 1打开，2关闭
     */
    public void overrideTransition(int type) {
        if (!(context instanceof Activity)) {
            return;
        }
        String prefix;
        if (type == TRANSITION_OPEN) {
            prefix = "activity_open_";
        } else if (type == TRANSITION_CLOSE) {
            prefix = "activity_close_";
        } else {
            return;
        }
        Resources resources = context.getResources();
        int enterAnim = resources.getIdentifier(prefix + "enter", "anim", ANIM_PACKAGE);
        int exitAnim = resources.getIdentifier(prefix + "exit", "anim", ANIM_PACKAGE);
        if (enterAnim != 0 && exitAnim != 0) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
