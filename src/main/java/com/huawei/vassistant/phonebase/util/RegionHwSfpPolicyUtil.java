/*
 * Collects the app-private paths that a file security policy check covers. getFilesToCheck
 * resolves each name in DB_FILENAMES through the context's database path and adds fixed entries
 * under the files and data directories. getFilesToCheckWithCodes does the same for the names in
 * DB_FILECODES, pairing each path with an integer code. Both methods read the shared static
 * tables, so adding a name to one of them changes what the matching method returns. Both return an
 * empty collection when there is no app context.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 文件安全策略校验路径
 *
 */
public class RegionHwSfpPolicyUtil {
    /**
     * Database names that getFilesToCheck resolves with Context.getDatabasePath; the list is a
     * mutable ArrayList, so entries added at runtime show up in later calls.
     */
    public static final List<String> DB_FILENAMES = new ArrayList<String>() {
        {
            add("instruction.db");
            add("smartrecommend.db");
            add("VAssistantTranslationHistory.db");
            add("service.db");
            add("chatrecord.db");
            add("business.db");
            add("assistant_service.db");
            add("tipsrecord.db");
            add("operation.db");
            add("offline_report.db");
            add("simultaneous.db");
        }
    };

    /**
     * Maps a database name to a code; getFilesToCheckWithCodes copies the code onto the resolved
     * path, e.g. call_record.db becomes the databases-dir path of call_record.db with value 2.
     */
    public static final Map<String, Integer> DB_FILECODES = new HashMap<String, Integer>() {
        {
            put("call_record.db", 2);
        }
    };

    /**
     * 获取需要校验的文件路径
     *
     * @return  返回需要校验的路径
     */
    public static Set<String> getFilesToCheck() {
        // A HashSet, so duplicate paths collapse and the result has no order.
        final Set<String> filesToCheck = new HashSet<>();

        final Context context = AppConfig.getAppContext();
        // An empty set rather than null lets callers iterate without a null check.
        if (context == null) {
            VaLog.i("RegionHwSfpPolicyUtil", "getNeedCheckFiles context is null");
            return filesToCheck;
        }
        for (String item : DB_FILENAMES) {
            File file = context.getDatabasePath(item);
            if (file != null) {
                filesToCheck.add(file.getPath());
            }
        }
        // Paths are built by string concatenation, so for a files dir F the entry is
        // F/privacyRecord.txt; a trailing slash marks a directory entry.
        filesToCheck.add(context.getFilesDir() + "/privacyRecord.txt");
        filesToCheck.add(context.getFilesDir() + "/hw_voice_model/");
        filesToCheck.add(context.getFilesDir() + "/hw_voice/");
        filesToCheck.add(context.getFilesDir() + "/RespondSound/");
        filesToCheck.add(context.getFilesDir() + "/weatherAnimation/");
        // This entry sits under the data directory, not the files directory.
        filesToCheck.add(context.getDataDir() + "/app_resources/js_template/");
        filesToCheck.add(context.getFilesDir() + "/Feedbacklog/");
        filesToCheck.add(context.getFilesDir() + "/SoundCustomPcm/");
        filesToCheck.add(context.getFilesDir() + "/IpWelcome/");
        filesToCheck.add(context.getFilesDir() + "/AudioAnswer/");
        filesToCheck.add(context.getFilesDir() + "/result/weather_result.txt");
        return filesToCheck;
    }

    /**
     * 获取需要校验的文件路径及对应的值
     *
     * @return  返回需要校验的路径
     */
    public static Map<String, Integer> getFilesToCheckWithCodes() {
        final Map<String, Integer> filesToCheckCodes = new HashMap<>();
        final Context context = AppConfig.getAppContext();
        if (context == null) {
            VaLog.i("RegionHwSfpPolicyUtil", "getNeedCheckFiles context is null");
            return filesToCheckCodes;
        }
        for (String item : DB_FILECODES.keySet()) {
            File file = context.getDatabasePath(item);
            if (file != null) {
                filesToCheckCodes.put(file.getPath(), DB_FILECODES.get(item));
            }
        }
        // The CallAssistant directory gets the fixed code 0 and does not come from DB_FILECODES.
        filesToCheckCodes.put(context.getFilesDir() + "/CallAssistant/", 0);
        return filesToCheckCodes;
    }
}
