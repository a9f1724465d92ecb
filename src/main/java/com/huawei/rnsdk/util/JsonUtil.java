package com.huawei.rnsdk.util;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.rnsdk.module.model.ILocalConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Json工具类
 *
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    private JsonUtil() {
    }

    /**
     * 解析JSON字符串为本地配置对象。
     *
     * @param context  应用上下文对象
     * @param fileName 文件名
     * @return 解析成功返回 ILocalConfig 对象，解析失败返回 null
     */
    public static ILocalConfig getILocalConfigFromRaw(Context context, String fileName) {
        try {
            String json = JsonUtil.readJsonFromRaw(context, fileName);
            if (json == null) {
                return null;
            }
            return JSON.parseObject(json, ILocalConfig.class);
        } catch (JSONException e) {
            Logger.e(TAG, "getILocalConfigFromRaw JSONException." + e.getMessage());
            return null;
        }

    }

    /**
     * 将JSON字符串解析为包含特定类型对象的列表。
     *
     * @param jsonStr JSON字符串
     * @param classT  类型对象的Class对象
     * @param <T>     对象的类型
     * @return 解析成功返回包含特定类型对象的列表，解析失败返回 null
     */
    public static <T> List<T> parseArray(String jsonStr, Class<T> classT) {
        try {
            return JSON.parseArray(jsonStr, classT);
        } catch (JSONException e) {
            Logger.e(TAG, "parseArray error. " + e.getMessage());
            return null;
        }
    }

    /**
     * 解析JSON字符串为指定类型的对象
     *
     * @param jsonStr 要解析的JSON字符串
     * @param classT  解析后的对象类型
     * @param <T>     解析后的对象类型
     * @return 解析成功返回指定类型的对象，否则返回null
     */
    public static <T> T parseObject(String jsonStr, Class<T> classT) {
        try {
            return JSON.parseObject(jsonStr, classT);
        } catch (JSONException e) {
            Logger.e(TAG, "parseObject error. " + e.getMessage());
            return null;
        }
    }

    /**
     * 从资源文件中读取JSON字符串。
     *
     * @param context  应用上下文对象
     * @param fileName 文件名
     * @return JSON字符串
     */
    public static String readJsonFromRaw(Context context, String fileName) {
        Context appContext = context.getApplicationContext();
        // getIdentifier returns 0 for an unknown name. openRawResource then throws
        // NotFoundException, which is caught, and the method returns null. fileName is the
        // resource name without extension.
        int rawResId = appContext.getResources().getIdentifier(fileName, "raw", appContext.getPackageName());
        // InputStreamReader here uses the platform default charset.
        try (InputStream inputStream = appContext.getResources().openRawResource(rawResId);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // readLine strips line breaks, so lines are joined with nothing between them.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (IOException | Resources.NotFoundException e) {
            Logger.e(TAG, "Error reading JSON file. " + e.getMessage());
        }
        return null;
    }

    /**
     * 将对象转换为 JSON 字节数组。
     *
     * @param object 要进行转换的对象
     * @return 对象转换后的 JSON 字节数组，如果转换失败或发生异常，则返回空字节数组
     */
    public static byte[] toJSONBytes(Object object) {
        try {
            return JSON.toJSONBytes(object);
        } catch (JSONException e) {
            Logger.e(TAG, "toJSONBytes error. " + e.getMessage());
            return new byte[0];
        }
    }

    /**
     * 把对象转换为 JSON 字符串
     *
     * @param object 对象
     * @return JSON 字符串
     */
    public static String toJSONString(Object object) {
        try {
            return JSON.toJSONString(object);
        } catch (JSONException e) {
            Logger.e(TAG, "toJSONString error. " + e.getMessage());
            return "";
        }
    }

    /**
     * 把 JSON 字符串解析成对象
     *
     * @param jsonStr 包含对象信息的 JSON 字符串
     * @param type    要转换的对象类型
     * @param <T>     要转换的对象类型
     * @return 对象的实例，如果解析失败则返回 null
     */
    public static <T> T parseObject(String jsonStr, Type type) {
        try {
            return JSON.parseObject(jsonStr, type);
        } catch (JSONException e) {
            Logger.e(TAG, "parseObject error. " + e.getMessage());
            return null;
        }
    }

}
