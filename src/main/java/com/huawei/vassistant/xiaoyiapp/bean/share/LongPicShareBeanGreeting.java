/*
 * Greeting variant of the long-picture channel. Instead of building a picture, it takes an
 * existing PNG file path, wraps it as a content URI and opens the system share chooser for it. The
 * icon and title come from the parent constructor.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import android.content.Intent;
import android.net.Uri;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.util.FileUtil;

public class LongPicShareBeanGreeting extends LongPicShareBean {
    @Override
    public boolean isNeedShareLink() {
        // No link is needed because process is handed a file path.
        return false;
    }

    @Override
    public boolean process(String filePath) {
        VaLog.d("LongPicShareBeanGreeting", "process filePath");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // Converts the path into a content URI under the given provider authority. A null result
        // makes process return false without opening anything.
        Uri fileUrl = FileUtil.getFileUri(AppConfig.getAppContext(), filePath,
                "com.huawei.vassistant.provider");
        if (null == fileUrl) {
            VaLog.warn("LongPicShareBeanGreeting", "share fileUrl empty");
            return false;
        }
        intent.putExtra(Intent.EXTRA_STREAM, fileUrl);
        intent.putExtra(Intent.EXTRA_TITLE,
                AppConfig.getAppContext().getString(R.string.share_wx_title_greeting));
        Intent chooserIntent = Intent.createChooser(intent,
                AppConfig.getAppContext().getString(R.string.skill_share));
        // NEW_TASK is required because the chooser is started from the application context, not
        // from an activity. The read-URI grant lets the chosen app open the content URI.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), chooserIntent);
        return true;
    }
}
