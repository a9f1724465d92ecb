package com.huawei.vassistant.platform.ui.common.util;

import android.view.View;

/**
 * 可点击的SpannableString
 *
 */
public class SpannableStringUtil {


    /**
     * 用于SpannableString 的点击事件
     */
    public interface ClickableSpanOnClick {
        /**
         * 点击事件
         *
         * @param view               被点击的视图
         */
        void onClick(View view);
    }

}
