package com.huawei.vassistant.sondclone.constants;

import com.huawei.vassistant.base.util.AppConfig;

import java.io.File;

/**
 * 录音逻辑常量类
 *
 */
public class SoundCloneLogicConstants {
    // 保存PCM的文件夹目录
    public static final String PCM_DIR_PATH = AppConfig.getAppContext().getFilesDir()
            + File.separator + "SoundCustomPcm";
}
