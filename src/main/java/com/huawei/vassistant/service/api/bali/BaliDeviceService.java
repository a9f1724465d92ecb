package com.huawei.vassistant.service.api.bali;

import android.app.Activity;

/**
 * oscar device screen service
 */
public interface BaliDeviceService {
    /**
     * 判断当前前台activity 是否是oscar方屏界面
     * @param activity 当前前台activity
     * @return true: 是
     */
    boolean isSquareScreen(Activity activity);

    /**
     * 判断当前副屏是否正在显示
     * @return 是否在显示
     */
    boolean isBaliSubScreenShowing();

    /**
     * 显示oscar副屏音球
     */
    void showBaliSubScreenVoiceBall();

    /**
     * 显示oscar副屏音球文本
     */
    void showBaliSubScreenText();
}
