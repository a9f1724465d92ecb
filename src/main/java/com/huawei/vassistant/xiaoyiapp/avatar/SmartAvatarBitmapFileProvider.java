package com.huawei.vassistant.xiaoyiapp.avatar;

import androidx.core.content.FileProvider;

/**
 * AI表盘个人形象绘制图用到的内容提供者，用于获取指定路径的URI
 *
 */
public class SmartAvatarBitmapFileProvider extends FileProvider {
}
