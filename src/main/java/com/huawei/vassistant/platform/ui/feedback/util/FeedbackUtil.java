/*
 * Holds feedback constants and a few helpers: a runtime permission check for an Activity, a
 * private SharedPreferences file named feedback_config that stores an enter counter and a
 * voice-entry flag, and a metadata check on another installed package. Each preference helper
 * opens the same file on every call, so saveEnterCount and getCurrentEnterCount read and write one
 * shared counter.
 */
package com.huawei.vassistant.platform.ui.feedback.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 反馈工具类
 *
 */

public class FeedbackUtil {
    public static final String EMPTY_STRING = "";

    /**
     * 图片类型
     */
    public static final String IMAGE_TYPE = "imageType";
    /**
     * 最大图片数
     */
    public static final String SHOW_MAX_IMG_NUM = "showMaxImgNum";

    /**
     * 反馈历史默认长度
     */
    public static final int DEFAULT_CAPACITY = 10;

    /**
     * 反馈历史返回最大页数
     */
    public static final int HISTORY_PAGE_LIMIT = 15;

    /**
     * 申诉历史返回最大页数
     */
    public static final int APPEAL_HISTORY_PAGE_LIMIT = 1;

    /**
     * 类型反馈问题
     */
    public static final String TYPE_PROBLEM = "PROBLEM";

    /**
     * 类型进行申诉
     */
    public static final String TYPE_APPEAL = "APPEAL";

    /**
     * 类型反馈建议
     */
    public static final String TYPE_SUGGEST = "SUGGESTION";

    /**
     * 状态审核未通过，需要回复，即为未读
     */
    public static final String STATE_NEEDREPLY = "NEEDREPLY";
    /**
     * 状态审核通过
     */
    public static final String STATE_PASSED = "PASSED";

    /**
     * 状态审核失败
     */
    public static final String STATE_FAILED = "FAILED";

    /**
     * 状态未审核
     */
    public static final String STATE_UNAUDITED = "UNAUDITED";

    /**
     * 状态已回复，即为已读
     */
    public static final String STATE_REPLIED = "REPLIED";

    /**
     * 申诉中历史返回空列表
     */
    public static final String STATE_EMPTY = "EMPTY";
    /**
     * 同时反馈问题和申诉
     */
    public static final String TYPE_BOTH = "BOTH";
    /**
     * 成功标识
     */
    public static final int SUCCESS = 0;
    /**
     * 反馈无效code
     */
    public static final int INVALID_CODE = -1;

    /**
     * 反馈日志存放地址
     */
    public static final String DUOLA_LOG_DIR_NAME = "/Feedbacklog/log/";
    /**
     * Preference keys inside feedback_config: an int counter and a boolean flag.
     */
    private static final String ENTER_COUNT = "enter_count";
    private static final String VOICE_ENTER = "voice_enter";
    private static final String TAG = "FeedbackUtil";
    /**
     * A permission array of this length or shorter is treated as having nothing to check.
     */
    private static final int DEFAULT_LENGTH = 0;
    private static final String FEEDBACK_CONFIG = "feedback_config";

    private FeedbackUtil() {
    }
    /**
     * 检查并申请权限。
     *
     * @param activity    activity
     * @param permissions 权限名称数组
     * @param reqCode     请求码
     * @return true:需要动态申请权限，false:已具备权限,或者不需要检查
     */
    public static boolean checkAndRequestPermission(Activity activity, String[] permissions,
                                                     int reqCode) {
        // A null activity, a null array or an empty array returns false without requesting
        // anything.
        if (activity == null || permissions == null || permissions.length <= DEFAULT_LENGTH) {
            return false;
        }
        boolean isNotGranted = false;
        // Empty names are skipped, and the loop stops at the first permission that is not granted.
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                VaLog.d(TAG, permission, " not granted then request permissions");
                isNotGranted = true;
                break;
            }
        }
        if (isNotGranted) {
            // The whole array is passed on, including entries already granted or empty; the result
            // arrives in the Activity's permission callback with reqCode.
            activity.requestPermissions(permissions, reqCode);
            return true;
        }
        return false;
    }

    /**
     * 获取当前Enter数
     *
     */
    public static int getCurrentEnterCount(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(FEEDBACK_CONFIG, Context.MODE_PRIVATE);
        // Returns 0 when the counter has never been saved.
        return sharedPreferences.getInt(ENTER_COUNT, 0);
    }
    /**
     * 判断是否已经语音点击进入过
     *
     */
    public static boolean hasEnterByVoice(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(FEEDBACK_CONFIG, Context.MODE_PRIVATE);
        // Returns false until enterByVoice has stored a value.
        return sharedPreferences.getBoolean(VOICE_ENTER, false);
    }

    /**
     * 保存语音点击进入记录
     *
     */
    public static void enterByVoice(Context context, boolean enterByVoice) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(FEEDBACK_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(VOICE_ENTER, enterByVoice);
        // apply writes asynchronously, so the value is visible in memory at once but may reach
        // disk later.
        editor.apply();
    }

    /**
     * 保存进入记录Enter数
     *
     */
    public static void saveEnterCount(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(FEEDBACK_CONFIG, Context.MODE_PRIVATE);
        // Read-then-write increment: a stored 3 becomes 4, and a missing counter reads as 0 and
        // becomes 1.
        int currentCount = getCurrentEnterCount(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ENTER_COUNT, currentCount + 1);
        editor.apply();
    }

    /**
     * 判断建议应用是否支持日志反馈
     *
     */
    public static boolean isHiSuggestionSupportLog() {
        Optional<Bundle> optional = PackageUtil.getAppMetaData(
                "com.huawei.ohos.suggestion");
        if (!optional.isPresent()) {
            VaLog.i(TAG, "meta data is null");
            return false;
        }
        Bundle metaData = optional.get();
        // A missing key reads as 0. Any value of 1 or more counts as support, and missing metadata
        // means no support.
        int metaSupportFeedback = metaData.getInt("isSupportFeedback", 0);
        VaLog.d(TAG, "metaSupportFeedback: {}", metaSupportFeedback);
        return metaSupportFeedback >= 1;
    }
}
