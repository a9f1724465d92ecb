// Stand-in for the maker's HAG ability kit TemplateFileUtil: finds the local card template file for
// an intent and reads it. The template config files ship with the ability kit server, which is not on
// this device, so no file name is found (""); readTemplateFile reads a file's text ("" if unreadable).
package com.huawei.hag.abilitykit.proguard;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TemplateFileUtil {
    public static String getFileNameFromHanceConfigFile(Context context, String bundleName, String intentName,
        String materialType) {
        return "";
    }

    public static String getFileNameFromConfigFile(Context context, String intentName, String materialType) {
        return "";
    }

    public static String readTemplateFile(String fileName) {
        try {
            return new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
