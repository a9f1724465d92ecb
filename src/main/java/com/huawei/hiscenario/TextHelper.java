package com.huawei.hiscenario;

/**
 * Joins texts for display; a null part is left out.
 */
public final class TextHelper {
    private TextHelper() {
    }

    public static String join(String separator, Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (part == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
