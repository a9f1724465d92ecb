package com.huawei.vassistant.service.chathistory;

import com.huawei.vassistant.base.util.AppConfig;

import java.io.File;

/**
 * ChatConstants
 */
public class ChatConstants {
    /**
     * 应用目录
     */
    public static final String APP_DIR_PATH = String.valueOf(AppConfig.getAppContext()
            .getFilesDir()) + File.separator + "xiaoyiApp";

    /**
     * 图片目录
     */
    public static final String DIALOG_IMAGES_DIR_PATH = APP_DIR_PATH + File.separator + "dialogImages";

    /**
     * 文件目录
     */
    public static final String DIALOG_FILES_DIR_PATH = APP_DIR_PATH + File.separator + "dialogFiles";

    /**
     * 分享图片目录
     */
    public static final String SHARE_IMAGES_DIR_PATH = DIALOG_IMAGES_DIR_PATH + File.separator + "share";
}
