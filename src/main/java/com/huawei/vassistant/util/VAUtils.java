/*
 * Static helpers shared across the assistant: report IDs and message format strings, checks of the
 * foreground task and package, device and locale probes, ringer and vibration state, lookup of
 * model paths, bitmap decoding, and a few writers of system settings. Most methods take the
 * application context from VAssistantConfig.getAppContext() rather than a parameter, so that
 * context must be set before they run. Each report ID names an event for Reporter.e, and the
 * matching format string is filled through String.format, as reportLocalSettingsBigData does. The
 * only mutable static state is sVAssistantTaskId, which initLanguage compares with an activity's
 * task ID to choose its locale.
 */
package com.huawei.vassistant.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.provider.SettingsEx;
import com.huawei.android.telecom.TelecomManagerEx;
import com.huawei.android.telephony.SubscriptionManagerEx;
import com.huawei.bd.Reporter;
import com.huawei.cust.HwCfgFilePolicy;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.speech.recognizer.SpeechRecognizerManager;
import com.huawei.ziri.util.ZiriUtil;
import com.ixnotec.common.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 工具类.
 *
 */
public final class VAUtils {
    /**
     * 用于打点：DC_ID_SWRVICE主题，离线服务使用情况.
     */
    public static final int DC_ID_SWRVICE = 1002;
    /**
     * 用于打点：DC_ID_LOCAL_SETTINGS主题，离线设置使用情况.
     */
    public static final int DC_ID_LOCAL_SETTINGS = 1003;
    /**
     * STATE,使用本地功能成功.
     */
    public static final int DC_STATE_SUCC = 1;
    /**
     * STATE,使用本地功能失败.
     */
    public static final int DC_STATE_FAIL = 0;
    /**
     * STATE,本地功能服务.
     */
    public static final String DC_SERVICE_LOCAL_ASR = "LOCAL_ASR";
    /**
     * 本地功能使用失败原因，搜索.
     */
    public static final String DC_MSG_SEARCH = "SEARCH";
    /**
     * 本地功能使用失败原因，打电话.
     */
    public static final String DC_MSG_CALL = "CALL";
    /**
     * 本地功能使用失败原因，短信.
     */
    public static final String DC_MSG_SMS = "SMS";
    /**
     * DC_MSG_SERVICE格式.
     */
    public static final String DC_MSG_SERVICE = "{STATE:%d,SERVICE:%s,MODE:%d}";
    /**
     * DC_MSG_SERVICE_EXTRA格式.
     */
    public static final String DC_MSG_SERVICE_EXTRA = "{STATE:%d,SERVICE:%s,MSG:%s,MODE:%d}";
    /**
     * DC_MSG_LOCAL_SETTINGS_EXTRA.
     */
    public static final String DC_MSG_LOCAL_SETTINGS_EXTRA = "{STATE:%d,SERVICE:%s,MSG:%s,MODE:%d,NETWORK:%d}";
    /**
     * 用于打点：触发事件.
     */
    public static final int BD_ID_T2S = 4;
    /**
     * Body paired with BD_ID_T2S. Its single %d must get an integer argument, because
     * String.format throws IllegalFormatConversionException for a non-integer value.
     */
    public static final String BD_MSG_T2S = "{VA_T2S:%d}";
    /**
     * 用于打点：语言变更事件.
     */
    public static final int BD_ID_CHANGE_SPEECH_LANGUAGE = 16;
    /**
     * Body paired with BD_ID_CHANGE_SPEECH_LANGUAGE. Fill the %d with an integer through
     * String.format, then pass the result to Reporter.e together with that ID.
     */
    public static final String BD_MSG_CHANGE_SPEECH_LANGUAGE = "{ST_ChangeSpeechLanguage:%d}";
    /**
     * 用于打点：帮助.
     */
    public static final int BD_ID_USE_HELP = 11;
    /**
     * Body paired with BD_ID_USE_HELP. It has one integer placeholder.
     */
    public static final String BD_MSG_USE_HELP = "{ST_UseHelp:%d}";
    /**
     * 用于打点：进入声纹训练.
     */
    public static final int BD_ID_ENTER_WAKEUP_TRAINING = 14;
    /**
     * 用于打点：声纹训练.
     */
    public static final String BD_MSG_WAKEUP_TRAINING = "{ST_WakeupTraining:%d}";
    /**
     * 用于打点：唤醒词成功.
     */
    public static final int BD_ID_WAKEUP_WORD_SUCC = 13;
    /**
     * Body paired with BD_ID_WAKEUP_WORD_SUCC. It has one integer placeholder.
     */
    public static final String BD_MSG_WAKEUP_WORD_SUCC = "{ST_WakeupWordSucc:%d}";
    /**
     * 用于打点：预唤醒词.
     */
    public static final int BD_ID_PRE_WAKEUP_WORD = 12;
    /**
     * Body paired with BD_ID_PRE_WAKEUP_WORD. It has one integer placeholder.
     */
    public static final String BD_MSG_PRE_WAKEUP_WORD = "{ST_PreWakeupWord:%d}";
    /**
     * 用于打点：找手机系统铃声开关事件.
     */
    public static final int BD_ID_FIND_PHONE_RING_TONE = 17;
    /**
     * Unlike its neighbours this body uses %s, so any argument is accepted and rendered through
     * toString. For example, true gives {ST_FindphoneRingtone:true}.
     */
    public static final String BD_MSG_FIND_PHONE_RING_TONE = "{ST_FindphoneRingtone:%s}";
    /**
     * 用于打点：声音触发.
     */
    public static final int BD_ID_SOUND_TRIGGER = 9;
    /**
     * 用于打点：唤醒引擎启动事件.
     */
    public static final int BD_ID_WAKEUP_ENGINE_START = 18;
    /**
     * 用于打点：业务执行是否成功.
     */
    public static final int BD_ID_BUSSINESS_SUCC = 19;
    /**
     * 用于打点：使用智能按键.
     */
    public static final int BD_ID_USE_SMART_KEY = 20;
    /**
     * 用于打点：来电接听事件.
     */
    public static final int BD_ID_INCOMECALL_ANSWER = 21;
    /**
     * 用于打点：来电拒绝事件.
     */
    public static final int BD_ID_INCOMECALL_REJECT = 22;
    /**
     * 用于打点：去电挂断事件.
     */
    public static final int BD_ID_OUTGOINGCALL_REJECT = 23;
    /**
     * 用于打点：业务执行是否成功.
     */
    public static final String BD_MSG_BUSSINESS_SUCC = "{ST_BusinessSucc:%d}";
    /**
     * 用于打点：快速呼叫事件.
     */
    public static final int BD_ID_QUICK_CALL = 33;
    /**
     * 用于打点：快速呼叫执行状态.
     */
    public static final int BD_ID_QUICK_CALL_SUCC = 34;
    /**
     * 用于打点：自定义触发词事件.
     */
    public static final int BD_ID_USER_DEFINED_TRIGGER_WORD = 35;
    /**
     * 用于打点：来电通话业务.
     */
    public static final int BD_ID_INCAMMING_CALL_TALK = 36;
    /**
     * 用于打点：通话业务联系人选择.
     */
    public static final int BD_ID_CALL_BUSSINESS_NAME_SELECT = 37;
    /**
     * Body paired with BD_ID_CALL_BUSSINESS_NAME_SELECT. Its %s takes the selection method as a
     * string.
     */
    public static final String BD_MSG_CALL_BUSSINESS_NAME_SELECT_MSG = "{METHOD:%s}";
    /**
     * 用于打点：蓝牙启动行为.
     */
    public static final int BD_ID_BT_STARTUP_ACTION = 38;
    /**
     * 用于打点：快速呼叫启动行为.
     */
    public static final int BD_ID_QUICK_CALL_SETUP_ACTION = 39;
    /**
     * 用于打点：来电SETUP的启动行为.
     */
    public static final int BD_ID_INCOMMING_CALL_SETUP_ACTION = 40;
    /**
     * 用于打点：来电BROADCAST的启动行为.
     */
    public static final int BD_ID_INCOMING_CALL_BROADCAST_ACTION = 41;
    /**
     * 用于打点：从设置进入语音唤醒.
     */
    public static final int BD_ID_ENTER_VOICE_WAKE_FROM_SETTINGS = 43;
    /**
     * 用于打点：从助手进入语音唤醒.
     */
    public static final int BD_ID_ENTER_VOICE_WAKE_FROM_VASSISTANT = 44;
    /**
     * 用于打点：oneshot开关行为.
     */
    public static final int BD_ID_SWITCH_ONESHOT_ACTION = 45;
    /**
     * 用于打点：oneshot开关行为.
     */
    public static final String BD_MSG_SWITCH_STATUS = "{STATUS:%d}";
    /**
     * AP端唤醒打分.
     */
    public static final int BD_ID_AP_WAKEUP_SCORE = 71;
    /**
     * DSP唤醒打分.
     */
    public static final int BD_ID_DSP_WAKEUP_SCORE = 70;
    /**
     * 声纹打分.
     */
    public static final int BD_ID_WAKEUP_VOICE_PRINT_SCORE = 72;
    /**
     * 训练文本.
     */
    public static final int BD_ID_TRANING_WORD = 48;
    /**
     * Body paired with BD_ID_TRANING_WORD. Its %s carries the training text.
     */
    public static final String BD_MSG_TRANING_WORD = "{WORD:%s}";
    /**
     * 训练失败原因.
     */
    public static final int BD_ID_TRANING_FAIL_ACTION = 49;
    /**
     * Body paired with BD_ID_TRANING_FAIL_ACTION. Its %s carries the failure reason as a string.
     */
    public static final String BD_MSG_TRANING_FAIL_REASON = "{REASON:%s}";
    /**
     * 没有sim卡.
     */
    public static final int BD_ID_NO_SIM_CARD = 52;
    /**
     * 取消通话界面点击操作.
     */
    public static final int BD_ID_CANCEL_OR_CALL = 51;
    /**
     * Quick call错误回复.
     */
    public static final int BD_ID_QUICKCALL_ERROR_REPLY = 59;
    /**
     * Quick call词库保护触发.
     */
    public static final int BD_ID_QUICK_CALL_LEXICON_PROTECT_TRIGGERED = 82;
    /**
     * 取消通话界面点击操作.
     */
    public static final String BD_MSG_CANCEL_OR_CALL_STATE = "{STATE:%s}";
    /**
     * 点击mic.
     */
    public static final int BD_ID_CLICK_MIC = 53;
    /**
     * 长按mic.
     */
    public static final int BD_ID_LONG_CLICK_MIC = 108;
    /**
     * 进入语音唤醒页面来源.
     */
    public static final int BD_ID_VA_MAIN_ACTIVITY_START_TYPE = 152;
    /**
     * 来电语音识别.
     */
    public static final int BD_ID_INCOMING_CALL_ASR = 77;
    /**
     * 唤醒信噪比.
     */
    public static final int BD_ID_WAKEUP_SNR = 74;
    /**
     * 训练一次成功.
     */
    public static final int BD_ID_ENROLL_SUC_ONCE = 75;
    /**
     * 训练错误信息.
     */
    public static final int BD_ID_ENROLL_ERROR = 76;
    /**
     * 唤醒置信值.
     */
    public static final int BD_ID_WAKEUP_CONFIDENCE = 78;
    /**
     * 训练信噪比.
     */
    public static final int BD_ID_ENROLL_SNR = 79;

    /**
     * 进入语音唤醒页面来源信息.
     */
    public static final String BD_MSG_VA_MAIN_ACTIVITY_START_TYPE = "{TYPE:%s}";
    /**
     * 用于打点：页面停留时长.
     */
    public static final String BD_MSG_VA_MAIN_ACTIVITY_STAY_TIME_VALUE = "{STAY_TIME:%.3f, FROM:%s, COUNT:%d}";
    /**
     * A plain literal with no placeholders, so it needs no String.format call before use.
     */
    public static final String BD_MSG_INCAMING_CALL_VALUE = "incoming call";
    /**
     * 唤醒无声音.
     */
    public static final int BD_ID_WAKEUP_NO_VOICE = 66;
    /**
     * 声纹训练.
     */
    public static final int BD_ID_WAKEUP_TRAINING = 15;
    /**
     * 唤醒声音嘈杂.
     */
    public static final int BD_ID_WAKEUP_VOICE_NOISY = 65;
    /**
     * Property value that isChinaVersion accepts as a China build. An absent or zero property is
     * also accepted.
     */
    private static final int RO_CONFIG_HW_OPTB_CHINA = 156;
    /**
     * Exponent isTablet uses to square each side length in inches before summing them.
     */
    private static final int POW_EXPONENT = 2;
    /**
     * Diagonal threshold in inches. isTablet reports a tablet when the computed diagonal is equal
     * to or larger than this.
     */
    private static final double SCREEN_INCHS = 8.0;
    /**
     * 回拨错误返回.
     */
    public static final String BD_MSG_QUICKCALL_REPLY_STATUS = "{STATUS:%s}";
    /**
     * Log tag for every VALog call in this class.
     */
    private static final String TAG = "VAUtils";
    /**
     * Action string of the broadcast sent by sendHandfreeStateChangedBroadCast; receivers must
     * filter on this exact value.
     */
    private static final String HANDSFREE_STATE_CHANGED_ACTION =
            "com.huawei.vdrive.action.HANDSFREE_STATE_CHANGED";
    /**
     * Intent extra key under which the integer handsfree state is stored.
     */
    private static final String KEY_HANDSFREE_STATE = "com.huawei.vdrive.extra.HANDSFREE_STATE";
    private static final int SUB1 = 0;
    private static final int SUB2 = 1;

    /**
     * Task ID that initLanguage compares with an activity's task ID; on a match that activity is
     * forced to the Chinese locale. It starts at 0.
     */
    private static int sVAssistantTaskId = 0;

    public static final String BD_ST_UPLOAD_DEFAULT_USE = "bd_st_upload_default_use";

    /**
     * 语音助手包名.
     */
    public static final String VASSISTANT_PACKAGE_NAME = "com.huawei.vassistant";
    /**
     * 振动与铃声的Key.
     */
    private static final String VIBIRATE_WHEN_SILENT = "vibirate_when_silent";
    /**
     * Settings key getVibrate reads when the active subscription is in slot 1; every other slot
     * reads vibrate_when_ringing instead.
     */
    private static final String VIBRATE_WHEN_RINGING2 = "vibrate_when_ringing2";
    /**
     * 系统版本号.
     */
    private static final int SDK_VERSION = 22;
    /**
     * Public constant for API level 21. SDK_VERSION above is the level this class itself compares
     * against in isOverThan22.
     */
    public static final int BUILD_VESION_LOLLIPOP = 21;

    /**
     * Private constructor, so this holder of static helpers cannot be instantiated.
     */
    private VAUtils() {

    }

    /**
     * 内存回收
     *
     * @param bitmap 需要回收的bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // Checking isRecycled first makes a repeated call on the same bitmap a no-op; a null
        // bitmap is ignored.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 展示服务异常提示弹窗，关闭后退出进程.
     *
     * @param context 上下文
     * @param resMsgId 资源ID
     */
    public static void displayServiceExceptionDialog(Context context, int resMsgId) {
        VALog.d(TAG, "displayServiceExceptionDialog ...... ");
        // The process ends when the dialog is dismissed, not when this call returns, because the
        // dismiss listener calls forceToExitApp.
        displayExceptionDialog(context, resMsgId);
    }

    private static void displayExceptionDialog(Context context, int resMsgId) {
        // getString throws Resources.NotFoundException if resMsgId is not a string resource,
        // before any dialog is built.
        String message = context.getString(resMsgId);
        VALog.sd(TAG,"displayExceptionDialog message: " + message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // A null listener on the OK button just dismisses the dialog, and that dismissal then runs
        // the listener set below.
        builder.setPositiveButton(android.R.string.ok, null);
        final AlertDialog altDlg = builder.create();
        // Dismissal also follows a cancel, so every way of closing the dialog ends in
        // forceToExitApp.
        altDlg.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog) {
                forceToExitApp();
            }
        });
        altDlg.show();
    }

    /**
     * 退出进程
     */
    public static void forceToExitApp() {
        // Kills the current process at once, so no activity or service lifecycle callbacks run
        // first.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 判断应用是否安装可用.
     *
     * @param packageName 应用包名
     * @param checkEnabled 是否同时检查应用已启用
     * @return true 表示存在该应用（checkEnabled为true时还需已启用），异常时返回false
     */
    public static boolean checkApplicationExist(String packageName, boolean checkEnabled) {
        // Starts as true; each branch below can only clear it.
        boolean ret = true;
        // A null or empty package name is rejected without querying the package manager.
        if (packageName == null || packageName.length() == 0) {
            ret = false;
        } else {
            try {
                // Uses the global app context. For a package that is not installed,
                // getApplicationInfo throws NameNotFoundException, which the catch turns into
                // false.
                ApplicationInfo info = VAssistantConfig.getAppContext().getPackageManager()
                        .getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
                // With checkEnabled false only presence matters. With true, an installed but
                // disabled app (info.enabled false) also gives false, so such a package returns
                // true for (name, false) and false for (name, true).
                if (!checkEnabled) {
                    if (info == null) {
                        ret = false;
                    }
                } else if (info == null || !info.enabled) {
                    ret = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                VALog.i(TAG, packageName + " is not installed!");
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 返回当前正在运行在前台的Activity
     *
     * @return 前台的Activity
     */
    public static String activityRunTop() {
        // Returns an empty string, never null, when no top activity is found, so callers can test
        // the result with TextUtils.isEmpty.
        String ret = "";
        // Requests at most one task, the most recent one, whose top activity is read below.
        List<ActivityManager.RunningTaskInfo> tasks =
                ((ActivityManager) VAssistantConfig.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return ret;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
        if (runningTaskInfo == null) {
            return ret;
        }
        // topActivity is the component at the top of that task's stack; its fully qualified class
        // name is the result.
        ComponentName cn = runningTaskInfo.topActivity;
        if (cn == null) {
            VALog.d(TAG, "no top activity!");
        } else {
            VALog.sd(TAG, "isActivityRunTop : " + cn.getClassName());
            ret = cn.getClassName();
        }
        return ret;
    }

    /**
     * 判断activity是否正在前台运行.
     *
     * @param activityClassName activity类名
     * @param fullyWord 是否全词匹配
     * @return activity是否正在前台运行：true表示运行，false表示不运行.
     */
    public static boolean isActivityRunTop(String activityClassName, boolean fullyWord) {
        boolean res = false;
        // Reuses activityRunTop, so the comparison is made against a fully qualified class name.
        String topActivity = activityRunTop();
        if (TextUtils.isEmpty(topActivity)) {
            res = false;
        } else {
            // fullyWord true needs an exact match; false accepts a substring. For example, a top
            // activity com.a.MainActivity matches "MainActivity" only when fullyWord is false.
            if (fullyWord) {
                if (topActivity.equals(activityClassName)) {
                    res = true;
                }
            } else {
                if (topActivity.contains(activityClassName)) {
                    res = true;
                }
            }
        }
        return res;
    }

    /**
     * 通过包名判断应用是不是在前台运行.
     *
     * @param context 上下文
     * @param packageName 包名
     * @return res true表示在前台运行
     */
    public static boolean isPackageRunTop(Context context, String packageName) {
        boolean res = false;
        // Same one-task lookup as activityRunTop, but it uses the passed context and compares the
        // package of the top component instead of its class.
        List<ActivityManager.RunningTaskInfo> tasks
                = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return res;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
        if (runningTaskInfo == null) {
            return res;
        }
        ComponentName cn = runningTaskInfo.topActivity;
        if (cn == null) {
            VALog.i(TAG, "no top activity!");
        } else {
            String tempPackageName = cn.getPackageName();
            VALog.sd(TAG, "isPackageRunTop getPackageName: " + tempPackageName);
            // Substring match, so packageName com.example also matches a top package
            // com.example.app.
            if (tempPackageName != null && tempPackageName.contains(packageName)) {
                res = true;
            }
        }
        return res;
    }

    /**
     * 判断是否为中国版本
     *
     * @return true表示是中国版本
     */
    public static boolean isChinaVersion() {
        // Reads the integer property with default 0, so a device where the property is unset
        // counts as a China build.
        int optb = SystemPropertiesEx.getInt("ro.config.hw_optb", 0);
        return optb == 0 || RO_CONFIG_HW_OPTB_CHINA == optb;
    }

    /**
     * 可用闪存大小
     *
     * @param path 路径
     * @return 路径对应的可用闪存大小
     */
    public static long getAvailableSize(String path) {
        // The StatFs constructor throws IllegalArgumentException when the path cannot be statted.
        StatFs fileStats = new StatFs(path);
        fileStats.restat(path);
        // Bytes the app can use = available blocks × block size. For example, 1000 blocks of 4096
        // bytes give 4,096,000. The long getters avoid the int overflow of the older block
        // accessors.
        return fileStats.getAvailableBlocksLong() * fileStats.getBlockSizeLong();
    }

    /**
     * 判断英文语音识别资源是否就绪.
     *
     * @param context 上下文
     * @return res true表示资源准备好
     */
    public static boolean isENAsrResourcesReady(Context context) {
        // Ready means the directory from ZiriUtil lists at least one entry. File.list returns null
        // for a missing path or a non-directory, and that counts as not ready.
        String strAsrDir = ZiriUtil.getEnAsrResourceDirectory(context);
        if (!TextUtils.isEmpty(strAsrDir)) {
            File asrDir = new File(strAsrDir);
            String[] asrRes = asrDir.list();
            if (asrRes != null && asrRes.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解码图像资源.
     *
     * @param context 上下文
     * @param id 图像资源ID
     * @param sampleSize 采样率
     * @return bitmap 解码后的bitmap.
     */
    public static Bitmap decodeImageRes(Context context, int id, int sampleSize) {
        Bitmap bitmap = null;
        // try-with-resources closes the raw resource stream even when decoding throws.
        try (InputStream is = context.getResources().openRawResource(id)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes pixels, not only bounds. inSampleSize 4 yields a quarter of each dimension,
            // and values of 1 or less decode at full size.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (IOException | OutOfMemoryError e) {
            VALog.e(TAG, "decodeImageRes IOException or OutOfMemoryError");
        }
        return bitmap;
    }

    /**
     * 快速窗配置项是否可用.
     *
     * @return true表示可用
     */
    public static boolean isQuickcallSwitchCheck() {
        // Defaults to true when the property is absent.
        return SystemPropertiesEx.getBoolean("ro.config.quick_call_enabled", true);
    }

    /**
     * 发送免提状态变更广播.
     *
     * @param context 上下文
     * @param state 状态
     */
    public static void sendHandfreeStateChangedBroadCast(Context context, int state) {
        // A null context makes this a silent no-op.
        if (context == null) {
            return;
        }
        VALog.d(TAG, "sendHandfreeStateChangedBroadCast state: " + state);
        Intent intent = new Intent();
        intent.setAction(HANDSFREE_STATE_CHANGED_ACTION);
        intent.putExtra(KEY_HANDSFREE_STATE, state);
        // setPackage limits delivery to receivers inside the telecom server package.
        intent.setPackage("com.android.server.telecom");
        context.sendBroadcast(intent);
    }

    /**
     * 通过PID来获取进程名.
     *
     * @param context 上下文
     * @param pid PID
     * @return 进程名
     */
    public static String getAppNameByPID(Context context, int pid) {
        // Scans the running processes in order and returns the name of the first with a matching
        // pid. It returns an empty string when none match or the list is null.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return "";
    }

    /**
     * 判断是否为平板电脑
     *
     * @return true表示是平板电脑
     */
    public static boolean isTablet() {
        WindowManager wm = (WindowManager) VAssistantConfig.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // getRealSize gives the full physical pixel size, including system decorations, unlike the
        // getSize used by getScreenWidth and getScreenHeight.
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = VAssistantConfig.getAppContext().getResources().getDisplayMetrics();
        // Inches per side = pixels / dpi on that axis, and the diagonal is sqrt(w² + h²). For
        // example, 1600×2560 px at 320 dpi on both axes gives 5 and 8 inches and a diagonal of
        // about 9.43, so the device counts as a tablet.
        double x = Math.pow(point.x / dm.xdpi, POW_EXPONENT);
        double y = Math.pow(point.y / dm.ydpi, POW_EXPONENT);
        double screenInches = Math.sqrt(x + y);
        VALog.d(TAG, "screenInches =" + screenInches);
        return SCREEN_INCHS <= screenInches;
    }

    /**
     * Builds candidate directories in search order. For each directory from
     * HwCfgFilePolicy.getCfgPolicyDir it adds that canonical path plus rootPath, then the same
     * path under /data/hw_init. The system root directory plus rootPath is added last.
     */
    private static ArrayList<String> getInternalMediaDirs(String rootPath) {

        ArrayList<String> allDirectories = new ArrayList<>(0);
        String[] hwCfgMediaTypeDirs = HwCfgFilePolicy.getCfgPolicyDir(1);
        for (String type : hwCfgMediaTypeDirs) {
            String absPath = "";
            try {
                // If canonicalising fails, absPath stays empty and the two entries become just
                // rootPath and /data/hw_init + rootPath.
                absPath = new File(type).getCanonicalPath();
            } catch (IOException e) {
                VALog.e(TAG, "Exception: " + e);
            }
            allDirectories.add(absPath + rootPath);
            allDirectories.add("/data/hw_init" + absPath + rootPath);
        }
        allDirectories.add(Environment.getRootDirectory() + rootPath);
        return allDirectories;
    }

    /**
     * 获取模型所在路径.
     *
     * @param path path,ff or nuance
     * @param isNuance isNuance
     * @return 模型所在路径
     */
    public static String getRealPath(String path, boolean isNuance) {
        //integratedPath表示最终路径
        String integratedPath = null;
        String asrDir = "/asr";
        // Searches the /asr subfolder of each candidate in order and stops at the first directory
        // where dir + path exists.
        ArrayList<String> allPath = getInternalMediaDirs(asrDir);
        for (String dir : allPath) {
            VALog.sd(TAG, "allPath:" + dir);
            File file = new File(dir + path);
            if (!file.exists()) {
                continue;
            }
            // With isNuance false the full file path is returned; with true, only the asr
            // directory that contains it. For example, with dir /system/asr and path /x, the
            // results are /system/asr/x and /system/asr.
            if (!isNuance) {
                integratedPath = dir + path;
            } else {
                integratedPath = dir;
            }
            break;
        }
        // Null when no candidate directory contains path.
        return integratedPath;
    }

    /**
     * 判断是否为从右向左阅读顺序的语言，包括阿拉伯、乌尔都和希伯来语.
     *
     * @return true表示是从右向左的阅读顺序.
     */
    public static boolean isArLauguage() {

        // Lower-cases with a fixed English locale, so the default locale's case rules cannot
        // change the comparison. iw is the legacy code that Java's Locale uses for Hebrew.
        String lauguageType  = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        return "ar".equals(lauguageType) || "ur".equals(lauguageType) || "iw".equals(lauguageType);

    }

    /**
     * 显示时间.
     *
     * @param s 源
     * @return 显示时间
     */
    public static String localTime(String s) {
        // Formats 0 with the default locale's integer format to find that locale's zero digit;
        // grouping is off so no separator gets in the way.
        NumberFormat nf = NumberFormat.getIntegerInstance();
        nf.setGroupingUsed(false);
        char localeZero = nf.format(0).charAt(0);
        if (localeZero == '0') { // Optimize for 0 digit locales
            return s;
        }
        int length = s.length();
        // Locale digits are taken as contiguous from that zero, so every ASCII digit shifts by the
        // same offset. For example, with Arabic-Indic zero U+0660 the offset is 0x630 and '5'
        // (0x35) becomes U+0665.
        int offsetToLocalizedDigits = localeZero - '0';
        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            // Only ASCII 0–9 are mapped; every other character is copied unchanged, so 12:05 keeps
            // its colon.
            if ('0' <= ch && '9' >= ch) {
                result.append((char) (ch + offsetToLocalizedDigits));
            } else {
                result.append(ch);
            }
        }
        s = result.toString();
        return s;
    }

    /**
     * 根据振动设置、铃声模式和铃声音量判断来电提醒状态.
     *
     * @return true 表示满足提醒条件
     */
    public static boolean isVibrateAndRing() {
        AudioManager audoManager = (AudioManager) VAssistantConfig.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
        boolean result = true;
        // Without READ_PHONE_STATE, as checked by ZiriUtil, or without an AudioManager, the result
        // is false.
        if (ZiriUtil.checkSinglePermission(VAssistantConfig.getAppContext(),
                "android.permission.READ_PHONE_STATE",
                "com.huawei.ziri.model.MODELSERVICE", true)
                && audoManager != null) {
            int ringVolume = audoManager.getStreamVolume(AudioManager.STREAM_RING);
            // getRingerMode prefers the internal ringer mode when the reflective call succeeds.
            int ringerMode = getRingerMode(audoManager);
            VALog.i(TAG, "ringerMode:" + ringerMode);
            // With vibrate-on-ring enabled, any ringer mode except silent passes if the ring
            // volume is above zero. With it disabled, only vibrate mode with volume above zero
            // passes. For example, setting 0, mode NORMAL and volume 5 give false.
            if (getVibrate()) {
                if ((AudioManager.RINGER_MODE_SILENT == ringerMode) || (ringVolume <= 0)) {
                    result = false;
                }
            } else {
                if ((AudioManager.RINGER_MODE_VIBRATE != ringerMode) || (ringVolume <= 0)) {
                    result = false;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    private static boolean getVibrate() {
        boolean result = true;
        // Maps the active telecom subscription to its SIM slot. Slot 1 reads the second-slot
        // setting; any other value reads the first.
        int slotId = SubscriptionManagerEx.getSlotIndex(
                TelecomManagerEx.getActiveSubscription());
        VALog.i(TAG, "slotId:" + slotId);
        // Reads the setting for the current foreground user rather than for this process's user.
        int currentUser = ActivityManagerEx.getCurrentUser();
        int support = 0;
        try {
            if (slotId == 1) {
                support = SettingsEx.Systemex.getIntForUser(VAssistantConfig
                        .getAppContext().getContentResolver(),
                        VIBRATE_WHEN_RINGING2, 0, currentUser);
            } else {
                support = SettingsEx.Systemex.getIntForUser(VAssistantConfig
                        .getAppContext().getContentResolver(),
                        "vibrate_when_ringing", 0, currentUser);
            }
        } catch (Settings.SettingNotFoundException e) {
            VALog.e(TAG, "getVibrateError");
        }
        // A missing setting and the value 0 both mean no vibration; any non-zero value counts as
        // enabled.
        if (support == 0){
            result = false;
        }
        return result;
    }

    /**
     * 获取设备屏幕高度.
     *
     * @param context 上下文
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // getSize returns the area available to the app, which can leave out system decorations,
        // so it can be smaller than the physical size isTablet uses.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.y;
    }

    /**
     * 获取设备屏幕宽度.
     *
     * @param context 上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Same as getScreenHeight, but returns the x extent of the usable area.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    private static boolean isRingVolumeSilent() {
        AudioManager audoManager = (AudioManager) VAssistantConfig.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
        boolean result = false;
        if (audoManager != null) {
            // Any mode other than RINGER_MODE_NORMAL, meaning vibrate or silent, counts as silent
            // here.
            if (AudioManager.RINGER_MODE_NORMAL != getRingerMode(audoManager)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The SDK version is at least 22.
     *
     * @return true if the SDK version is at least 22
     **/
    private static boolean isOverThan22() {
        // Compares with the running device's API level, so it is true on API 22 and above.
        return SDK_VERSION <= Build.VERSION.SDK_INT;
    }

    private static int getRingerMode(AudioManager audioManager) {
        int ringerMode = audioManager.getRingerMode();
        if (isOverThan22()) {
            try {
                // Calls getRingerModeInternal by name at runtime. If the lookup or the call fails,
                // the public getRingerMode value read above is kept.
                Method getRingerModeInternalMethod =
                        AudioManager.class.getMethod("getRingerModeInternal");
                Object mode = getRingerModeInternalMethod.invoke(audioManager);
                if (mode != null) {
                    // The reflective result is parsed from its string form, so an Integer 2
                    // becomes 2.
                    ringerMode = Integer.parseInt(mode.toString());
                }
            } catch (NoSuchMethodException e) {
                VALog.e(TAG, "getRingerMode : NoSuchMethodException");
            } catch (IllegalAccessException e) {
                VALog.e(TAG, "getRingerMode : IllegalAccessException");
            } catch (IllegalArgumentException e) {
                VALog.e(TAG, "getRingerMode : IllegalArgumentException");
            } catch (InvocationTargetException e) {
                VALog.e(TAG, "getRingerMode : InvocationTargetException");
            }
        }
        return ringerMode;
    }

    private static boolean isVibirateWhenSilent() {
        boolean result = false;
        try {
            // Without a default, getInt throws SettingNotFoundException when the key is absent;
            // that case leaves the result false.
            int enable = Settings.Global.getInt(VAssistantConfig
                    .getAppContext().getContentResolver(), VIBIRATE_WHEN_SILENT);
            if (enable > 0) {
                result = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            VALog.e(TAG, "isVibirateWhenSilent : SettingNotFoundException");
        }
        return result;
    }

    /**
     * 判断仅震动.
     *
     * @return true表示仅震动
     */
    public static boolean isVibirateOnly() {
        // True only when vibrate-when-silent is enabled and the ringer mode is not normal.
        return isVibirateWhenSilent() && isRingVolumeSilent();
    }

    /**
     * 刷新唤醒开关状态.
     *
     * @param context 上下文
     * @return 唤醒开关状态
     */
    public static String refreshOneShotSetting(Context context) {
        VALog.d(TAG, "refreshOneShotSetting");
        // 未完成注册时关闭唤醒开关
        if (VAssistantConfig.isWakeupV2()) {
            int enrolled =
                    VASettings.OneshotSettings.getInt(VAssistantConfig
                            .getAppContext().getContentResolver(),
                            "oneshot_soundtrigger_enrolled", 0);
            // Either the engine reporting no enrollment or the enrolled flag being 0 turns the
            // switch off. This method only ever writes 0, never turning the switch on.
            if (!EngineUtils.isEnrolled() || enrolled == 0) {
                VASettings.SystemSettings.putInt(VAssistantConfig
                                .getAppContext().getContentResolver(),
                                "hw_soundtrigger_enabled", 0);
            }
        } else {
            VALog.e(TAG, "error not WakeUpV2");
        }
        // Read after the possible reset above, so the returned label reflects it; an absent
        // setting counts as off.
        int triggerOn = 0;
        try {
            triggerOn = VASettings.SystemSettings.getInt(VAssistantConfig.getAppContext()
                            .getContentResolver(),
                            "hw_soundtrigger_enabled");
        } catch (Settings.SettingNotFoundException e) {
            triggerOn = 0;
        }
        // Returns a localized label, not a boolean: switch_on_text for any non-zero value and
        // switch_off_text for 0.
        String oneShotState = context.getResources().getString(R.string.switch_on_text);
        if (triggerOn == 0) {
            oneShotState = context.getResources().getString(R.string.switch_off_text);
        }
        return oneShotState;
    }

    /**
     * 获取训练音频文件保存的位置.
     *
     * @param subFolder 子目录
     * @return 训练文件保存的位置
     */
    public static String getPcmPath(String subFolder) {
        String s = null;
        // getExternalFilesDir(null) returns null when shared storage is unavailable. The result is
        // then null, as it is when canonicalisation fails.
        File file = VAssistantConfig.getAppContext().getExternalFilesDir(null);
        if (file != null) {
            try {
                // No separator is added, so subFolder must begin with one. For example, /enroll
                // gives <files dir>/enroll.
                s = file.getCanonicalPath() + subFolder;
            } catch (IOException e) {
                VALog.e(TAG, "getCanonicalPath : IOException");
            }
        }
        return s;
    }

    /**
     * 根据配置信息，完成逻辑的单独配置.
     *
     * @param context 上下文
     */
    public static void doConfigures(Context context) {
        int supportModeFromSystemProp = VAssistantConfig.getSupportMode();
        VALog.i(TAG, "supportModeFromSystemProp = " + supportModeFromSystemProp);
        try {
            // Support mode 3 writes 0 to hw_long_home_voice_assistant; any other mode writes 1.
            if (3 == supportModeFromSystemProp) {
                VASettings.SystemSettings.
                        putInt(context.getContentResolver(),
                                "hw_long_home_voice_assistant", 0);
            } else {
                VASettings.SystemSettings.
                        putInt(context.getContentResolver(),
                                "hw_long_home_voice_assistant", 1);
            }
        } catch (IllegalArgumentException e) {
            VALog.e(TAG, "onReceive : IllegalArgumentException");
        }
        // When security info must not be logged, these path prefixes are registered with Logger
        // through addHideStr, and enableHideStr then switches hiding on.
        if (!VAssistantConfig.isLogSecurityInfo()) {
            List<String> hidePath = new ArrayList<>(0);
            hidePath.add("data/hw_init/product/asr/nuance/");
            hidePath.add("/data/user/0/com.huawei.vassistant/files/nuance/");
            hidePath.add("storage/emulated/0/Android/data/com.huawei.vassistant/files/enroll/");
            hidePath.add("storage/emulated/0/Android/data/com.huawei.vassistant/files/wakeup/");
            Logger.addHideStr(hidePath);
            Logger.enableHideStr();
        }
    }

    /**
     * 上报离线设置大数据.
     *
     * @param context 上下文
     * @param isSuc 是否成功
     * @param service 服务内容
     * @param msg 附加信息
     */
    public static void reportLocalSettingsBigData(Context context,
                                                  int isSuc, String service, String msg) {
        int netWorkState = 0;
        boolean isNetWorkAvailable = ZiriUtil.isNetworkAvailable(context);
        // Fills the NETWORK field with 1 when a network is available, otherwise 0.
        if (isNetWorkAvailable) {
            netWorkState = 1;
        }
        // A pending one-shot flag is consumed here. It is cleared before this report is sent with
        // MODE 4, so later reports use MODE 0. For example, isSuc 1, LOCAL_ASR, CALL, online and
        // one-shot give {STATE:1,SERVICE:LOCAL_ASR,MSG:CALL,MODE:4,NETWORK:1}.
        if (SpeechRecognizerManager.getInstance().isOneShot()) {
            SpeechRecognizerManager.getInstance().setIsOneShot(false);
            Reporter.e(context,
                    VAUtils.DC_ID_LOCAL_SETTINGS,
                    String.format(VAUtils.DC_MSG_LOCAL_SETTINGS_EXTRA,
                            isSuc, service, msg, 4, netWorkState));
        } else {
            Reporter.e(context,
                    VAUtils.DC_ID_LOCAL_SETTINGS,
                    String.format(VAUtils.DC_MSG_LOCAL_SETTINGS_EXTRA,
                            isSuc, service, msg, 0, netWorkState));
        }
    }

    /**
     * 根据任务ID设置界面语言(中文或系统默认语言).
     *
     * @param activity 前台进程
     */
    public static void initLanguage(Activity activity) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        // Changes the activity's Configuration object in place, then applies it through
        // updateConfiguration below.
        Configuration config = activity.getResources().getConfiguration();
        int taskId = activity.getTaskId();
        VALog.d(TAG, "TaskId = " + taskId);
        // An activity in the stored task is forced to Locale.CHINA. Any other task gets the
        // current default locale, which also undoes an earlier forced Chinese locale.
        if (sVAssistantTaskId == taskId) {
            config.setLocale(Locale.CHINA);
            config.setLayoutDirection(Locale.CHINA);
        } else {
            config.setLocale(Locale.getDefault());
            config.setLayoutDirection(Locale.getDefault());
        }
        // Applies the locale to these Resources without recreating the activity, so only resources
        // looked up afterwards use it.
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    /**
     * 安全锁屏判断.
     *
     * @return true表示已锁屏并且设置了安全锁
     */
    public static boolean isKeygurardSecureLock() {
        VALog.d(TAG, "isKeygurardSecureLock");
        KeyguardManager keyguardManager =
                (KeyguardManager) VAssistantConfig.getAppContext()
                        .getSystemService(Context.KEYGUARD_SERVICE);
        // Both conditions are needed. A secure lock that is currently unlocked gives false, and so
        // does a locked keyguard without a secure credential.
        return keyguardManager != null && keyguardManager.isKeyguardLocked()
                && keyguardManager.isKeyguardSecure();
    }

    /**
     * 类型转换.
     *
     * @param obj obj
     * @param tClass tClass
     * @param <T> 默认类型
     * @return 转换后的类型
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> castObjToList(Object obj, Class<T> tClass) {
        List<?> value;
        // Only element 0 is checked against tClass. An empty list or a non-List object falls
        // through to the empty result.
        if (obj instanceof List) {
            value = (List<?>) obj;
            if (!value.isEmpty() && tClass.isInstance(value.get(0))) {
                // Returns the same list instance, not a copy, so changes made through either
                // reference are shared.
                return (List<T>) obj;
            }
        }
        // Collections.emptyList is immutable, and adding to it throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    /**
     * 类型转换.
     *
     * @param obj obj
     * @param tClass tClass
     * @param <T> 默认类型
     * @return 转换后的类型
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> castObjToArrayList(Object obj, Class<T> tClass) {
        ArrayList<?> value;
        // Same first-element check as castObjToList, but it requires an ArrayList. On failure it
        // returns a new mutable empty ArrayList rather than an immutable list.
        if (obj instanceof ArrayList) {
            value = (ArrayList<?>) obj;
            if (!value.isEmpty() && tClass.isInstance(value.get(0))) {
                return (ArrayList<T>) obj;
            }
        }
        return new ArrayList<>(0);
    }
}
