/*
 * Converts a JSON array of numbers into a primitive double or float array.
 */
package com.huawei.hicardholder.util;

import com.huawei.propertycore.common.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * json util
 *
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    private JsonUtil() {

    }

    /**
     * parse JSONArray to double array.
     *
     * @param jsonArray json array
     * @return double[]
     */
    public static double[] parseDoubleJsonArray(JSONArray jsonArray) {
        // Null or empty input returns null rather than an empty array, so callers must check for
        // null.
        if (jsonArray == null || jsonArray.length() == 0) {
            LogUtil.e(TAG, "toJsonArray error jsonArray is null");
            return null;
        }
        double[] douNums = new double[jsonArray.length()];
        try {
            int itemCount = jsonArray.length();
            for (int i = 0; i < itemCount; i++) {
                // getDouble also accepts numeric strings. The first element it cannot convert ends
                // the loop, and the partly filled array is still returned; for example, [1.5, "x",
                // 3] gives {1.5, 0.0, 0.0}.
                douNums[i] = jsonArray.getDouble(i);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "toJsonArray JSONException");
        }
        return douNums;
    }

    /**
     * Describe: parse JSONArray to float array.
     *
     * @param jsonArray json array
     * @return float array
     */
    public static float[] parseFloatJsonArray(JSONArray jsonArray) {
        double[] douNums = JsonUtil.parseDoubleJsonArray(jsonArray);
        if (douNums == null || douNums.length == 0) {
            LogUtil.e(TAG, "toJsonArray error douNums is null");
            return null;
        }
        float[] nums = new float[douNums.length];
        for (int index = 0; index < nums.length; index++) {
            // Each value is narrowed to float, so digits beyond float precision are rounded.
            nums[index] = (float) douNums[index];
        }
        return nums;
    }
}
