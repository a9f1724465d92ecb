/*
 * Supplies the video Uri; a null Uri makes GuideVideoManager.start() return early.
 */
package com.huawei.vassistant.platform.ui.common.media;

import android.net.Uri;

public interface MediaSourceInterface {
    Uri getSourceUri();
}
