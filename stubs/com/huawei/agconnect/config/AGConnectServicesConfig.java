// Stand-in for the maker's AppGallery Connect class com.huawei.agconnect.config.AGConnectServicesConfig:
// reads values such as "client/app_id" from the app's assets/agconnect-services.json; null when the
// file or the value is missing.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {
    private final JSONObject config;

    private AGConnectServicesConfig(JSONObject config) {
        this.config = config;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject json = null;
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException | RuntimeException e) {
            json = null;
        }
        return new AGConnectServicesConfig(json);
    }

    public String getString(String path) {
        Object node = config;
        for (String key : path.split("/")) {
            if (!(node instanceof JSONObject object) || !object.has(key)) {
                return null;
            }
            node = object.opt(key);
        }
        return node == null || node instanceof JSONObject ? null : String.valueOf(node);
    }
}
