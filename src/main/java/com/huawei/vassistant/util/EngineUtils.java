package com.huawei.vassistant.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.prefs.WakeupSettings;

import java.io.File;
import java.util.List;

/**
 * Engine Utils class
 */
public class EngineUtils {
    private static final String TAG = "EngineUtils";
    private static final String ILLEGAL_MARKS_PATTERN_PUN = "\\p{P}";
    /**
     * Read once at class load, with an empty string if the property is unset;
     * isSupportCustomWakeup compares against it.
     */
    private static final String PRODUCT = SystemPropertiesEx.get("ro.build.product", "");

    /**
     * Function to get the Trigger phrase of the specified index and language
     * @param selectedIndex : 0 for the fixed trigger phrase, otherwise the custom one
     * @param language :  wake enging's fixed word language
     * @return String result
     */
    public static String getTriggerPhrase(int selectedIndex, int language) {
        String result;
        if (selectedIndex == 0) {
            result = getFixedTriggerPhrase(language);
            // Exact comparison, so only the Chinese non-Honor phrase is remapped; the Honor and
            // English phrases pass through as they are.
            if (result.equals("你好,小E")) {
                result = "你好小义";
            }
        } else {
            result = WakeupSettings.getCustomTriggerPhrase();
        }
        return result;
    }

    /**
     * Check whether the Input Text is equals to the stored external phrase text
     * @param phrase The phrase to be matched
     * @return boolean value true or false
     */
    public static boolean isExternalPhrase(String phrase) {
        String strSrcCustomizedTrigger = convToNuanceStr(WakeupSettings.getExternalTriggerPhrase());
        // Both sides have punctuation stripped and are compared ignoring case, so "Ok, Emy!"
        // matches "ok emy". A null stored phrase gives false.
        return strSrcCustomizedTrigger != null && strSrcCustomizedTrigger.equalsIgnoreCase(convToNuanceStr(phrase));
    }

    /**
     * Handles the wake up activity interaction based on the packageName from
     * Wake Preference
     */
    public static void startExternalActivity() {
        VALog.d(TAG, "startExternalActivity");
        PackageManager packageManager = VAssistantConfig.getAppContext().getPackageManager();
        Intent intent = new Intent("com.huawei.action.EXTERNAL_WAKE_ACTION");
        List<ResolveInfo> mApps = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        String packageName = WakeupSettings.getExternalPackageName();
        // The query runs before setPackage, so it checks that some app handles the action, not
        // necessarily the stored package.
        if (!mApps.isEmpty() && !TextUtils.isEmpty(packageName)) {
            VALog.d(TAG, "startExternalActivity do");
            intent.setPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VAssistantConfig.getAppContext().startActivity(intent);
        }
    }

    /**
     * Gets the fixed words Phrase for the specified language
     * @param language : 0 for Chinese, otherwise English
     * @return the fixed words Phrase for the specified language
     */
    @NonNull
    public static String getFixedTriggerPhrase(int language) {
        String resultPhrase = "";
        // When wakeup V2 is off, the result is an empty string, never null, which keeps the
        // @NonNull contract.
        if (VAssistantConfig.isWakeupV2()) {
            if (VAssistantConfig.isSupportHonor()) {
                if (language == 0) {
                    resultPhrase = "我的荣耀";
                } else {
                    resultPhrase = "Dear Honor";
                }
            } else if (language == 0) {
                resultPhrase = "你好,小E";
            } else {
                resultPhrase = "Ok Emy";
            }
        } else {
            VALog.e(TAG, "error not WakeupV2");
        }
        return resultPhrase;
    }

    /**
     * When the wake up enroll finished will return true, else false
     * @return boolean true or false
     */
    public static boolean isEnrolled() {
        VALog.i(TAG, "isEnrolled");
        String modelFilePath = WakeupSettings.getModelFilePath();
        VALog.i(TAG, "isEnrolled" + modelFilePath);
        boolean bRet = false;
        // Enrolled means the model file exists on disk; a null path counts as not enrolled.
        if (null != modelFilePath) {
            File file = new File(modelFilePath);
            bRet = file.exists();
        }
        return bRet;
    }

    /**
     *  Due to the recognition stage's String had special marks, solving this problem
     * @param str Input String str
     * @return return string after removing special mark character's
     */
    public static String convToNuanceStr(String str) {
        String strRet;
        VALog.d(TAG, "convToNuanceStr");
        if (str == null) {
            strRet = null;
        } else {
            // Removes every Unicode punctuation character and then trims, so "你好,小E" becomes
            // "你好小E"; inner spaces remain.
            strRet = str.replaceAll(ILLEGAL_MARKS_PATTERN_PUN, "").trim();
        }
        VALog.d(TAG, "convToNuanceStr:" + strRet);
        return strRet;
    }

    /**
     * Return the wakeup language: 0 for Chinese, 1 for English
     * @return : int
     */
    public static int getWakeupLanguage() {
        int lang;
        // 0 is chosen only inside the China area; every other region gets 1.
        if (ContactsUtils.isChinaArea()) {
            lang = 0;
        } else {
            lang = 1;
        }
        return lang;
    }

    /**
     * Get whether the curret product support custom wake up or not
     * @param context Application Context
     * @return if support custom wake up return true, otherwise false
     */
    public static boolean isSupportCustomWakeup(@NonNull Context context) {
        String[] productNameList = context.getResources().getStringArray(R.array.support_custom_wakeup);
        for (String name : productNameList) {
            // Exact, case-sensitive match against the build product name.
            if (name.contentEquals(PRODUCT)) {
                VALog.d(TAG, "isSupportCustomWakeup return true");
                return true;
            }
        }
        return false;
    }
}
