package com.huawei.vassistant.commonservice.media;

import android.net.Uri;

/**
 * 多媒体源接口
 */
public interface MediaSourceInterface {
    /**
     * 获取资源定位宿
     *
     * @return Uri
     */
    Uri getSourceUri();
}
