/*
 * On tablets only, reads the education run mode from a content provider and stores it in the voice
 * session. On other devices, or if the URI fails validation, nothing is stored.
 */
package com.huawei.vassistant.phonebase.hotboottask;

import android.database.Cursor;
import android.net.Uri;

import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * preQueryEducationMode
 *
 */
public class PreQueryEducationMode implements Runnable {
    private static final String TAG = "PreQueryEducationMode";

    private static final String EDUCATION_CONTENT_PROVIDER =
        "content://com.huawei.educenter.commondataprovider/item/1";

    @Override
    public void run() {
        if (!IaUtils.isTabletDevice()) {
            return;
        }

        // test the uri is valid or not
        Uri uri = Uri.parse(EDUCATION_CONTENT_PROVIDER);
        if (!SecurityComponentUtils.isValidUri(uri)) {
            return;
        }

        try (Cursor cursor = AppConfig.getAppContext().getContentResolver()
            .query(uri, null, null, null, null)) {
            // A null cursor leaves the stored mode unchanged.
            if (cursor == null) {
                return;
            }

            // Only the first row is read. A run_mode of 1 gives true, and any other value, such as
            // 0 or 2, gives false. No rows at all also gives false.
            if (cursor.moveToNext()) {
                VoiceSession.setEducationMode(
                    cursor.getInt(cursor.getColumnIndex("run_mode"))
                        == 1);
            } else {
                VoiceSession.setEducationMode(false);
            }
        } catch (SecurityException | IllegalStateException exception) {
            // A security or state failure is logged, and the mode is left as it was.
            VaLog.error(TAG, "education mode not found");
        }
    }
}
