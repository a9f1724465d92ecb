package com.huawei.vassistant.xiaoyiapp.filesearch;

import androidx.core.content.FileProvider;

/**
 * 文件分享代理
 *
 */
public class FileSearchShareProvider extends FileProvider {
}
