package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.res.Configuration;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 隐私协议状态的读写：同意记录、引导完成、隐私升级用户、启动拦截等
 */
public class BasePrivacyUtil {
    private static final String TAG = "BasePrivacyUtil";

    private static final String PRIVACY_RECORD_FILE = "privacyRecord.txt";

    private static final String APP_PRIVACY_AGREE_DATE = "app_privacy_agree_date";

    private static final String APP_PRIVACY_DISAGREE_DATE = "app_privacy_disagree_date";

    private static final String APP_FIRST_GUIDE_FINISH = "app_first_guide_finish";

    private static final String APP_PRIVACY_UPDATE_USER = "app_privacy_update_user";

    private static final String WIRE_CONTROL_WAKEUP_SWITCH = "wire_control_wakeup_switch";

    /**
     * 停止服务后等待退出期间，拒绝新的启动
     */
    private static volatile boolean isBlockStartUp = false;

    protected BasePrivacyUtil() {
    }

    /**
     * 设置隐私协议同意状态
     *
     * @param context 上下文
     * @param tag 记录类型
     * @param isAgree 是否同意
     * @param tagMsg 记录标签
     * @param isRecord 是否写入同意记录
     */
    public static void setPrivacyIsAgreed(Context context, int tag, boolean isAgree, String tagMsg,
        boolean isRecord) {
        VaLog.i(TAG, "setPrivacyIsAgreed {} {}", isAgree, tagMsg);
        PrivacyUtil.setOobePrivacyState(isAgree, tag);
        if (isAgree) {
            PrivacyBaseUtil.updatePrivacyVersion(context);
        }
        if (isRecord) {
            appendPrivacyRecord(tag, isAgree, tagMsg);
        }
    }

    /**
     * 在本地隐私记录文件末尾追加一条记录（清除数据时保留该文件）
     *
     * @param tag 记录类型
     * @param isAgree 是否同意
     * @param tagMsg 记录标签
     */
    public static void appendPrivacyRecord(int tag, boolean isAgree, String tagMsg) {
        Context context = com.huawei.vassistant.base.util.AppConfig.getAppContext();
        if (context == null) {
            return;
        }
        String record = PrivacyUtil.buildPrivacyRecord(tag, isAgree, tagMsg).toString();
        File file = new File(context.getFilesDir(), PRIVACY_RECORD_FILE);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(record);
            writer.write('\n');
        } catch (IOException e) {
            VaLog.e(TAG, "appendPrivacyRecord IOException");
        }
    }

    /**
     * 当前时间，用于隐私记录
     *
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getDate() {
        return TimeUtil.getCurrentDateTime();
    }

    public static void setPrivacyAgreeDate(Context context) {
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(APP_PRIVACY_AGREE_DATE, getDate());
    }

    public static void setPrivacyDisagreeDate(Context context) {
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(APP_PRIVACY_DISAGREE_DATE, getDate());
    }

    public static void setGuideFinished(Context context, boolean isFinished) {
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(APP_FIRST_GUIDE_FINISH, isFinished);
    }

    public static boolean isPrivacyUpdateUser() {
        return AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.getBoolean(APP_PRIVACY_UPDATE_USER, false);
    }

    public static void setPrivacyIsUpdateUser(Context context, boolean isUpdateUser) {
        AppManager.BaseStorage.APP_SHARE_KV_SECONDARY.set(APP_PRIVACY_UPDATE_USER, isUpdateUser);
    }

    public static boolean isBlockStartUp() {
        return isBlockStartUp;
    }

    public static void setBlockStartUp(boolean isBlock) {
        isBlockStartUp = isBlock;
    }

    public static boolean isWireControlWakeupSwitchOn() {
        return AppManager.BaseStorage.appShareKvPrimary.getBoolean(WIRE_CONTROL_WAKEUP_SWITCH, false);
    }

    /**
     * 隐私声明（1）和用户协议（2）页面只有中文文本：系统语言不是中文时以简体中文显示
     *
     * @param context 页面的基础上下文
     * @param type 1隐私声明，2用户协议
     * @return 显示协议用的上下文
     */
    public static Context applyLocale(Context context, int type) {
        if (context == null) {
            return null;
        }
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if (locale != null && Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
            return context;
        }
        VaLog.d(TAG, "applyLocale type {}", type);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.SIMPLIFIED_CHINESE);
        return context.createConfigurationContext(configuration);
    }
}
