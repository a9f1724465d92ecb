package com.huawei.particular.utils;

import java.security.SecureRandom;

/**
 * Random draws for the particle effects. Each call returns a value between 0 and the given span,
 * the span itself excluded; a negative span gives a value between the span and 0.
 */
public final class RandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    public static int nextInt(int span) {
        if (span == 0) {
            return 0;
        }
        return span > 0 ? RANDOM.nextInt(span) : -RANDOM.nextInt(-span);
    }

    public static float nextFloat(float span) {
        return RANDOM.nextFloat() * span;
    }

    public static int randomInt(int span) {
        return nextInt(span);
    }

    public static float randomFloat(float span) {
        return nextFloat(span);
    }
}
