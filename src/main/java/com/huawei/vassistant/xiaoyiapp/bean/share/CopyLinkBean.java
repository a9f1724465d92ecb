/*
 * Share channel that copies the given link to the system clipboard and shows a confirmation toast.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.R;

public class CopyLinkBean extends BaseShareBean {
    public CopyLinkBean() {
        icon = AppConfig.getAppContext().getDrawable(R.drawable.share_item_copy_link);
        title = AppConfig.getAppContext().getString(R.string.share_channel_copy_url);
    }

    /**
     * Reads the clipboard service and shows the toast through the app context. Because a toast is
     * shown, process posts this call to the main thread instead of calling it directly.
     */
    public static void copyToClipboard(String link) {
        ClipboardManager clipboard = (ClipboardManager) AppConfig.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", link);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(AppConfig.getAppContext(), R.string.copy_url_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getMediaType() {
        return MediaType.COPY_LINK;
    }

    @Override
    public int getShareType() {
        return ShareType.LINK_TYPE;
    }

    @Override
    public boolean process(String data) {
        VaLog.d("CopyLinkBean", "process");
        AppExecutors.getMainHandler().post(() -> copyToClipboard(data));
        // Returns true as soon as the copy is queued, before it has actually run.
        return true;
    }
}
