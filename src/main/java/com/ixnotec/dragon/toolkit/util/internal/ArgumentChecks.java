package com.ixnotec.dragon.toolkit.util.internal;

/**
 * Argument checks of the toolkit's public methods; each throws IllegalArgumentException naming the
 * argument and what it must be.
 */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    public static void checkArgument(String name, String constraint, boolean isValid) {
        if (!isValid) {
            throw new IllegalArgumentException("Argument '" + name + "' must be " + constraint);
        }
    }

    public static void checkCondition(String name, String constraint, boolean isValid) {
        if (!isValid) {
            throw new IllegalArgumentException(name + " must be " + constraint);
        }
    }

    public static void checkNotNull(String name, Object value) {
        checkArgument(name, "not null", value != null);
    }

    public static void checkAllNotNull(String name, Object[] values) {
        checkNotNull(name, values);
        for (Object value : values) {
            checkArgument(name, "without null elements", value != null);
        }
    }

    public static void checkNotEmpty(String name, String value) {
        checkArgument(name, "not null or empty", value != null && !value.isEmpty());
    }
}
