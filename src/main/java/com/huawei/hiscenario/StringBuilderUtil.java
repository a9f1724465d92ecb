package com.huawei.hiscenario;

/**
 * Appends parts to a StringBuilder and gives the text.
 */
public final class StringBuilderUtil {
    private StringBuilderUtil() {
    }

    public static String appendAll(StringBuilder sb, Object... parts) {
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String appendAndClose(StringBuilder sb, Object... parts) {
        return appendAll(sb, parts);
    }

    public static String concat(StringBuilder sb, Object... parts) {
        return appendAll(sb, parts);
    }

    public static String join(StringBuilder sb, Object... parts) {
        return appendAll(sb, parts);
    }
}
