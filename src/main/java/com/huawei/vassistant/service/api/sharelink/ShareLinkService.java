package com.huawei.vassistant.service.api.sharelink;

import android.content.Intent;
import android.net.Uri;

/**
 * 负责处理外部平台APP发给小艺的数据
 */
public interface ShareLinkService {
    /**
     * 启动主页面，未携带外部平台信息
     */
    void startMainActivity(Intent intent);
    /**
     * 启动主页面，携带外部平台链接
     * @param uri 外部平台链接
     */
    void startMainActivity(Uri uri);
    /**
     * 启动微信回调，携带微信回调标识
     */
    void startMainActivityFromWx();
}
