package com.huawei.ziri.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;

import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.speech.splitdict.SplitDict;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers of the ziri voice module: language and version checks, permission checks,
 * stopping other audio apps, and contact name lists for the recognizer.
 */
public final class ZiriUtil {
    private static final String PERMISSION_CALLER_NAME = "permission_caller_name";

    private static final String[] CHINA_VERSION_ALL_PERMISSIONS = {
        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.SEND_SMS
    };

    private static final String[] GLOBAL_VERSION_ALL_PERMISSIONS = {
        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_PHONE_STATE
    };

    private static final String[] GLOBAL_VERSION_INCOMING_CALL_PERMISSIONS = {
        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Language codes by index, as getCurrentLang returns them: 0 Chinese, 1 English, 4 French,
     * 5 German, 6 Italian, 7 and 8 Spanish, 9 and 10 Portuguese, 11 Russian.
     */
    private static final Locale[] LOCALES = {
        Locale.CHINA, Locale.US, Locale.UK, Locale.US, Locale.FRANCE, Locale.GERMANY, Locale.ITALY,
        new Locale("es", "ES"), new Locale("es", "US"), new Locale("pt", "PT"), new Locale("pt", "BR"),
        new Locale("ru", "RU")
    };

    private ZiriUtil() {
    }

    /**
     * The language code of the current system locale (see LOCALES); English when not listed.
     */
    public static int getCurrentLang() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        switch (language) {
            case "zh":
                return 0;
            case "fr":
                return 4;
            case "de":
                return 5;
            case "it":
                return 6;
            case "es":
                return "ES".equals(country) ? 7 : 8;
            case "pt":
                return "BR".equals(country) ? 10 : 9;
            case "ru":
                return 11;
            default:
                return 1;
        }
    }

    public static Locale getLocale(int language) {
        return language >= 0 && language < LOCALES.length ? LOCALES[language] : Locale.US;
    }

    /**
     * The English recognizer serves every language but Chinese.
     */
    public static boolean isEnAsrEngine() {
        return getCurrentLang() != 0;
    }

    /**
     * 0 for the China version, 1 for the overseas version.
     */
    public static int getVersionType() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry())
            || "zh".equals(Locale.getDefault().getLanguage()) ? 0 : 1;
    }

    public static boolean isEmuiQOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isMTKPlatform() {
        return Build.HARDWARE != null && Build.HARDWARE.toLowerCase(Locale.ENGLISH).startsWith("mt");
    }

    public static int getAudioStreamType() {
        return AudioManager.STREAM_MUSIC;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static String getEnAsrResourceDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "asr";
    }

    public static String getSplitDictResource(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static void vibrate(long milliseconds) {
        Vibrator vibrator = VAssistantConfig.getAppContext().getSystemService(Vibrator.class);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }

    public static void stopFMRadioPlay(Context context) {
        Intent intent = new Intent("com.huawei.android.FMRadio.fmradioservicecommand.stop");
        intent.setPackage("com.huawei.android.fmradio");
        context.sendBroadcast(intent, "com.android.huawei.permission.OUTSIDE_STOP_FM");
    }

    public static void stopRecorder(Context context) {
        Intent intent = new Intent("com.android.soundrecorder.outside.action.stoprecord");
        intent.setPackage("com.android.soundrecorder");
        context.sendBroadcast(intent, "com.android.huawei.permission.OUTSIDE_STOP_SOUND_RECORDER");
    }

    public static String[] clonePrivateChinaVersionAllPermissions() {
        return CHINA_VERSION_ALL_PERMISSIONS.clone();
    }

    public static String[] clonePrivateGlobalVersionAllPermissions() {
        return GLOBAL_VERSION_ALL_PERMISSIONS.clone();
    }

    public static String[] clonePrivateGlobalVersionIncomingCallPermissions() {
        return GLOBAL_VERSION_INCOMING_CALL_PERMISSIONS.clone();
    }

    public static boolean checkPermissions(Context context, String callerName, boolean isRequest) {
        return checkPermissions(context, callerName, isRequest, 0);
    }

    /**
     * True when every permission the start mode needs is granted. Otherwise, when isRequest is
     * set, PermissionsActivity is started to ask for them.
     */
    public static boolean checkPermissions(Context context, String callerName, boolean isRequest, int startMode) {
        String[] permissions;
        if (getVersionType() == 0) {
            permissions = CHINA_VERSION_ALL_PERMISSIONS;
        } else {
            permissions = startMode == 1 ? GLOBAL_VERSION_INCOMING_CALL_PERMISSIONS : GLOBAL_VERSION_ALL_PERMISSIONS;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        if (isRequest) {
            startPermissionsActivity(context, callerName, startMode, denied);
        }
        return false;
    }

    public static boolean checkSinglePermission(Context context, String permission, String callerName,
        boolean isRequest) {
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (isRequest) {
            startPermissionsActivity(context, callerName, 0, Collections.singletonList(permission));
        }
        return false;
    }

    /**
     * The app's permission page (platform PermissionsActivity, the one declared) asks for the denied
     * permissions.
     */
    private static void startPermissionsActivity(Context context, String callerName, int startMode,
        List<String> denied) {
        Bundle args = new Bundle();
        args.putString(PERMISSION_CALLER_NAME, callerName);
        args.putInt("com.huawei.vassistant.extra.SERVICE_START_MODE", startMode);
        PermissionUtil.startPermissionsActivity(context, denied, args);
    }

    /**
     * Keeps digits and a leading "+"; null stays null.
     */
    public static String stripsPhoneNumber(String number) {
        if (number == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (Character.isDigit(ch) || (ch == '+' && builder.length() == 0)) {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    public static String stripBlank(String text) {
        return text == null ? null : text.replaceAll("\\s+", "");
    }

    /**
     * True when the text holds a character that is neither a letter, a digit nor a space.
     */
    public static boolean isContainInvalidCharater(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (!Character.isLetterOrDigit(ch) && !Character.isSpaceChar(ch)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> removeDuplicateString(List<String> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(new LinkedHashSet<>(list));
    }

    public static List<String> mergeList(List<String> first, List<String> second) {
        LinkedHashSet<String> merged = new LinkedHashSet<>();
        if (first != null) {
            merged.addAll(first);
        }
        if (second != null) {
            merged.addAll(second);
        }
        return new ArrayList<>(merged);
    }

    public static List<String> generateAllNameList(List<Contact> contacts) {
        List<String> names = new ArrayList<>();
        if (contacts != null) {
            for (Contact contact : contacts) {
                if (!TextUtils.isEmpty(contact.getName())) {
                    names.add(contact.getName());
                }
            }
        }
        return removeDuplicateString(names);
    }

    public static List<String> generateNameListHaveNumber(List<Contact> contacts) {
        List<String> names = new ArrayList<>();
        if (contacts != null) {
            for (Contact contact : contacts) {
                if (!TextUtils.isEmpty(contact.getName()) && !TextUtils.isEmpty(stripBlank(contact.getNumber()))) {
                    names.add(contact.getName());
                }
            }
        }
        return removeDuplicateString(names);
    }

    public static List<Contact> generateContactList(List<String> names) {
        List<Contact> contacts = new ArrayList<>();
        if (names != null) {
            for (String name : names) {
                Contact contact = new Contact();
                contact.setName(name);
                contacts.add(contact);
            }
        }
        return contacts;
    }

    public static List<String> generateSpecialNameList(Context context) {
        return SplitDict.getInstance(context, getSplitDictResource(context)).generateSpecialNameList();
    }

    /**
     * Puts the names into the split dictionary cache and returns the names it lists for them.
     */
    public static List<String> splitContactsList(Context context, List<String> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return null;
        }
        SplitDict splitDict = SplitDict.getInstance(context, getSplitDictResource(context));
        splitDict.getContactDict(TextUtils.join(SplitDict.STRING_SEPARATOR, contacts));
        return splitDict.getCachedContactList();
    }
}
