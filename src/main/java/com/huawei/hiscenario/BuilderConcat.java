package com.huawei.hiscenario;

/**
 * Appends texts to a builder and gives its content.
 */
public final class BuilderConcat {
    private BuilderConcat() {
    }

    public static String appendToString(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
