package com.huawei.hiscenario.common.string;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Null-safe string checks and the character rules of names the user types.
 */
public final class StringUtils {
    private static final Pattern SPECIAL_CHARACTERS = Pattern.compile(
        "[`~!@#$%^&*()+=|{}':;\",\\[\\].<>/?\\\\！￥…（）—【】‘；：”“’。，、？《》]|[\\x{10000}-\\x{10ffff}]");

    private static final String ELLIPSIS = "…";

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean notEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isBlankOrEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean strEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static String safeTrim(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * The part at index after splitting by the regex, or "" when there is none.
     */
    public static String safeSplitStr(String str, String regex, int index) {
        if (str == null || index < 0) {
            return "";
        }
        String[] parts = str.split(regex);
        return index < parts.length ? parts[index] : "";
    }

    /**
     * Whether index points at a character of the string.
     */
    public static boolean isInRange(String str, int index) {
        return str != null && index >= 0 && index < str.length();
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    /**
     * The text cut to maxLength characters, ending with an ellipsis when it was cut.
     */
    public static String getTwelveCharacters(String str, int maxLength) {
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        return str.substring(0, maxLength) + ELLIPSIS;
    }

    /**
     * Punctuation and symbols (half and full width) and emoji count as special.
     */
    public static boolean isContainsSpecialCharacters(String str) {
        return str != null && SPECIAL_CHARACTERS.matcher(str).find();
    }

    public static boolean isNotOnlyContainsNumAndCharacters(String str) {
        return containsOther(str, false);
    }

    public static boolean isNotOnlyContainsNumAndCharactersAndSpace(String str) {
        return containsOther(str, true);
    }

    private static boolean containsOther(String str, boolean isSpaceAllowed) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (!Character.isLetterOrDigit(ch) && !(isSpaceAllowed && ch == ' ')) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }
}
