package com.huawei.ziri.util;

import android.content.Context;

import com.huawei.vassistant.R;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.provider.VASettingsProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is use to management Resource for speech role, such as setting
 * the default role when first start up VoiceAssist;
 *
 */
public final class TTSResourceManager {

    /**
     * Default speech role value. It matches key "9" ("jiajia") in rolesMap.
     */
    private static final String TTS_DEFAULT_ROLE_JIAJIA = "9";

    /**
     * key is value in resources of array_role_values; value is the role's pinyin name
     */
    private static HashMap<String, String> rolesMap = null;

    static {
        // collect the map of roles
        rolesMap = new HashMap<String, String>();
        // Keys are role values and values are pinyin names. getRole scans this in reverse.
        rolesMap.put("3", "xiaoyan");
        rolesMap.put("4", "xiaofeng");
        rolesMap.put("15", "xiaomei");
        rolesMap.put("11", "xiaoqian");
        rolesMap.put("25", "xiaokun");
        rolesMap.put("24", "xiaoqiang");
        rolesMap.put("7", "nannan");
        rolesMap.put("14", "xiaorong");
        rolesMap.put("22", "xiaolin");
        rolesMap.put("8", "xiajing");
        rolesMap.put("9", "jiajia");
    }

    private TTSResourceManager() {
    }

    /**
     * Sets the default speech role on first use.
     *
     * @param context The application context.
     */
    public static void init(Context context) {
        // A stored version_code of 0 is treated as first use; 0 is also the default when the
        // setting is absent.
        int lastVersionCode = VASettings.Settings.getInt(context.getContentResolver(),
                "version_code", 0);
        // check the first use
        if (lastVersionCode == 0) {
            String curRole = VASettingsProvider.querySpeechRole(context,
                    0);
            // Writes only when the stored role differs, avoiding a redundant update.
            if (!TTS_DEFAULT_ROLE_JIAJIA.equals(curRole)) {
                // update db
                VASettingsProvider.updateSpeechRole(context,
                        TTS_DEFAULT_ROLE_JIAJIA,
                        0);
            }
        }
    }

    /**
     * @param context : context.
     * @param role : role.
     * @return final: RoleName.
     */
    public static final String getRoleName(Context context, final String role) {
        // array_role_values and array_role_entries are parallel by index. Values match
        // case-insensitively. The result is null if the role is not found or the entries array is
        // shorter.
        String roleValue[] = context.getResources().getStringArray(
                R.array.array_role_values);
        int index = -1;

        // get index of roleValue equal to role
        for (int i = 0; i < roleValue.length; i++) {
            if (roleValue[i].equalsIgnoreCase(role)) {
                index = i;
                break;
            }
        }
        String rolesStr[] = context.getResources().getStringArray(
                R.array.array_role_entries);
        if (index >= 0 && index < rolesStr.length) {
            return rolesStr[index];
        } else {
            return null;
        }
    }

    /**
     * @param context : context.
     * @param pyname : pyname.
     * @return final: the role value for pyname, or null.
     */
    public static final String getRole(Context context, final String pyname) {
        // pyname must not be null. Unknown names return null. Names are unique, so map iteration
        // order does not change the result.
        String role = null;
        for (Map.Entry<String, String> entry : rolesMap.entrySet()) {
            String value = entry.getValue();
            if (pyname.equals(value)) {
                role = entry.getKey();
                break;
            }
        }
        return role;
    }
}
