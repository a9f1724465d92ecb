package com.huawei.vassistant.phonebase.ids;

/**
 * IDS下载错误码
 *
 */
public class IdsDownloadErrorCode {
}
