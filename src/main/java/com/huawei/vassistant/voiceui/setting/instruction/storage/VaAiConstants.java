/*
 * Content provider URIs under one authority: each table path is appended to the base, and the
 * drive mode URI sits under the AI settings path. InstructionStorage uses only the instructions
 * URI, for all of its reads and writes.
 */
package com.huawei.vassistant.voiceui.setting.instruction.storage;

import android.net.Uri;

public class VaAiConstants {
    public static final Uri BASE_URI = Uri.parse("content://com.huawei.provider.customize");
    public static final Uri INSTRUCTIONS_URI = Uri.withAppendedPath(BASE_URI, "instructions");
    public static final Uri AI_SETTINGS_URI = Uri.withAppendedPath(BASE_URI, "aisettings");
    public static final Uri DRIVE_MODE_URI = Uri.withAppendedPath(AI_SETTINGS_URI, "drivemode");
    public static final Uri LABEL_URI = Uri.withAppendedPath(BASE_URI, "label");
    public static final Uri OPERATE_URI = Uri.withAppendedPath(BASE_URI, "operate");
    public static final Uri MY_SKILLS_URI = Uri.withAppendedPath(BASE_URI, "myskills");
}
