package com.huawei.hiscenario.common.util;

/**
 * The masking, key and hashing helpers under their older name; they stand in common.file.SecurityUtils.
 */
public class SecurityUtils extends com.huawei.hiscenario.common.file.SecurityUtils {
}
