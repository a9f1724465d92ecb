/*
 * Share channel that stitches the caller-supplied bitmaps into one long picture at the given width
 * and shares it through the shared chat share manager on the main thread.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.common.util.ChatShareManager;
import com.huawei.vassistant.xiaoyiapp.R;

public class LongPicShareBean extends BaseShareBean {
    public LongPicShareBean() {
        icon = AppConfig.getAppContext().getDrawable(R.drawable.share_item_long_pic);
        title = AppConfig.getAppContext().getString(R.string.share_long_pic);
    }

    @Override
    public int getMediaType() {
        return MediaType.SHARE_PIC;
    }

    @Override
    public int getShareType() {
        return ShareType.PIC_TYPE;
    }

    @Override
    public boolean process(String data) {
        // An empty or missing bitmap list still reports true, but nothing is shared.
        if (CollectionUtil.isEmpty(shareBitmapList)) {
            VaLog.warn("LongPicShareBean", "shareBitmapList is empty");
            return true;
        }
        AppExecutors.getMainHandler().post(() -> generateAndShare(data));
        return true;
    }

    private void generateAndShare(String data) {
        ChatShareManager.getInstance().generatePictureAndShare(shareBitmapList, data, width);
        // Clears the caller's list after use, so a second process call finds it empty and does
        // nothing.
        shareBitmapList.clear();
    }
}
