package com.huawei.hiscenario.common.util;

/**
 * The JSON helpers under their older name; all of them stand in common.gson.GsonUtils.
 */
public class GsonUtils extends com.huawei.hiscenario.common.gson.GsonUtils {
}
