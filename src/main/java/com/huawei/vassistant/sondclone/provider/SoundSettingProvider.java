/*
 * Answers cross-process call requests for the assistant's voice tone. It can read the current
 * tone, switch to a new one, or list the allowed base tones. Each request goes through call, which
 * switches on the method name, delegates to ToneUtils and packs the answer into a fresh Bundle
 * under fixed keys. A write is accepted only with a tone id from the base list, and only after
 * privacy agreement.
 */
package com.huawei.vassistant.sondclone.provider;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.storage.VaProvider;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.ToneUtils;

/**
 * provider for cross-process access to sound setting.
 *
 */
public class SoundSettingProvider extends VaProvider {
    private static final String TAG = "SoundSettingProvider";

    /**
     * 方法：获取当前音色。
     */
    private static final String READ_CURRENT_TONE = "readCurrentTone";

    /**
     * 返回字段名
     */
    private static final String CURRENT_TONE = "currentTone";

    /**
     * 方法：设置当前音色。
     */
    private static final String WRITE_CURRENT_TONE = "writeCurrentTone";

    /**
     * Boolean reply key for writeCurrentTone; it is false on each rejection path and true only
     * after the tone switch has been applied.
     */
    private static final String WRITE_RESULT = "writeResult";

    /**
     * 方法：获取基础音色列表。
     */
    private static final String READ_TONE_LIST = "readToneList";

    /**
     * 基础音色列表
     */
    private static final String TONE_LIST = "toneList";

    @Override
    public boolean onCreate() {
        return super.onCreate();
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        VaLog.d(TAG, "call method: {}", method);
        // A non-null Bundle is always returned; an unknown method name falls to the default branch
        // and the caller gets an empty Bundle.
        Bundle result = new Bundle();
        switch (method) {
            case READ_CURRENT_TONE:
                int currentTone = ToneUtils.getCurrentToneColor("1");
                result.putInt(CURRENT_TONE, currentTone);
                break;
            case WRITE_CURRENT_TONE:
                if (extras == null) {
                    result.putBoolean(WRITE_RESULT, false);
                    break;
                }
                // The requested tone is read from extras under the same key used for the read
                // reply; -1 serves as the missing-value marker, so a caller cannot request tone id
                // -1.
                int writeTone = SecureIntentUtil.safeGetIntWithDefault(extras, CURRENT_TONE, -1);
                VaLog.i(TAG, "writeTone: {}", writeTone);
                // Both a missing tone id and an unaccepted privacy agreement land in the else
                // branch below.
                if (writeTone != -1 && PrivacyHelper.isPrivacyAgreed()) {
                    if (ToneUtils.getBaseToneColors().contains(writeTone)) {
                        ToneUtils.applyToneSwitch(writeTone, "interaction-oral", 5, 5, "1", "zh");
                        result.putBoolean(WRITE_RESULT, true);
                    } else {
                        VaLog.w(TAG, "writeTone id is illegal");
                        result.putBoolean(WRITE_RESULT, false);
                    }
                } else {
                    VaLog.w(TAG, "privacy not agreed");
                    result.putBoolean(WRITE_RESULT, false);
                }
                break;
            case READ_TONE_LIST:
                // Bundle stores only primitive int arrays, so the boxed Integer collection is
                // unboxed; e.g. a list [3, 7] becomes int[]{3, 7}.
                int[] toneIds = ToneUtils.getBaseToneColors().stream().mapToInt(Integer::intValue).toArray();
                result.putIntArray(TONE_LIST, toneIds);
                break;
            default:
                VaLog.w(TAG, "unhandled method: {}", method);
                break;
        }

        return result;
    }

}
