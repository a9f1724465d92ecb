/*
 * Holds a fixed, read-only list of accepted integer result codes: 0, 21 and 22.
 */
package com.huawei.vassistant.phonebase.voiceprint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * VoicePrintConstant
 */
public class VoicePrintConstant {
    public static final List<Integer> ALLOWED_RESULT_CODES = Collections.unmodifiableList(Arrays.asList(0, 21, 22));
}
