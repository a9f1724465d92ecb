/*
 * Reads a JSON configuration file line by line, replaces placeholder keys with String values from
 * a Bundle, and parses the joined text into a JSONObject. getJson opens the file through FileUtil
 * with flag 0 and delegates to getJsonFromFile; IO and parse errors are logged and leave the
 * result null.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.dm.SafeBufferedReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CMD命令配置解析类
 *
 **/
public class CmdConfigParser {
    private static final String TAG = "CmdConfigParser";

    /**
     * Each bundle key found in the line is replaced everywhere by its value when that value is a
     * String; other value types are left as they are. Keys are applied in keySet order to the
     * already replaced text, so key $CITY with value Paris turns "city":"$CITY" into
     * "city":"Paris". The line is appended without a newline.
     */
    public static void appendReplacedLine(Bundle params, String line, StringBuilder content) {
        for (String key : params.keySet()) {
            if (line.contains(key)) {
                Object value = params.get(key);
                if (value instanceof String) {
                    line = line.replace(key, (String) value);
                }
            }
        }
        content.append(line);
    }

    /**
     * 获取json
     *
     * @param strFilePath file path
     * @param params 替换的键值
     * @return 配置项的json
     */
    public static JSONObject getJson(String strFilePath, Bundle params) {
        return getJsonFromFile(strFilePath, params, 0);
    }

    public static JSONObject getJsonFromFile(String strFilePath, Bundle params, int flag) {
        JSONObject insJson = null;
        InputStream is = null;
        SafeBufferedReader br = null;
        try {
            Optional<InputStream> inputStream = FileUtil.openInputStream(AppConfig.getAppContext(), strFilePath, flag);
            if (inputStream.isPresent()) {
                is = inputStream.get();
            }
            if (null == is) {
                insJson = new JSONObject("");
                return insJson;
            }
            br = new SafeBufferedReader(is, "UTF-8");
            String line = br.readLine();
            StringBuilder content = new StringBuilder();
            // Reading stops at the first empty line, so content after a blank line is ignored;
            // when params is null no line is appended at all.
            while (!TextUtils.isEmpty(line) && null != params) {
                appendReplacedLine(params, line, content);
                line = br.readLine();
            }
            insJson = new JSONObject(content.toString());
        } catch (IOException e) {
            VaLog.w(TAG, "CmdConfigParser.getJson() get IOException");
        } catch (JSONException e) {
            VaLog.w(TAG, "CmdConfigParser.getJson() JSONException");
        } finally {
            // Close errors are only logged and do not change the returned value.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    VaLog.w(TAG, "BufferedReader.close() error!");
                }
            }
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(is);
        }
        return insJson;
    }

}
