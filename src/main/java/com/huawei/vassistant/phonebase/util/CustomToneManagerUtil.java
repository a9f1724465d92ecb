/*
 * Stores two lists of model ids as Gson JSON strings in the shared key-value store, under
 * all_model_Id and valid_model_Id, and reads the valid list back. Only the valid list has a reader
 * here.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.Collections;
import java.util.List;

public class CustomToneManagerUtil {
    public static final Gson gson = new Gson();

    /**
     * A null or empty list is ignored, so the previously stored value stays; these setters cannot
     * clear a list.
     */
    public static void saveAllModelIds(List<String> allModelIds) {
        if (allModelIds == null || allModelIds.size() == 0) {
            return;
        }
        AppManager.BaseStorage.appSharePrefsKv.set("all_model_Id", gson.toJson(allModelIds));
    }

    public static void saveValidModelIds(List<String> validModelIds) {
        if (validModelIds == null || validModelIds.size() == 0) {
            return;
        }
        AppManager.BaseStorage.appSharePrefsKv.set("valid_model_Id", gson.toJson(validModelIds));
    }

    /**
     * Returns an empty immutable list when nothing is stored or when parsing yields null, so
     * callers never get null.
     */
    public static List<String> getValidModelIds() {
        String jsonData = AppManager.BaseStorage.appSharePrefsKv.getString("valid_model_Id");
        if (TextUtils.isEmpty(jsonData)) {
            return Collections.emptyList();
        }
        List<String> modelIds = GsonUtils.fromJsonSanitizedWithType(jsonData, new TypeToken<List<String>>() {
        }.getType());
        return modelIds == null ? Collections.emptyList() : modelIds;
    }

    /**
     * 存储数据id
     *
     * @param allModelId 全量数据id
     * @param validModelId 可用数据id
     */
    public static void saveModelIds(List<String> allModelId, List<String> validModelId) {
        // The two lists are saved independently; if one is empty, only that key keeps its old
        // value.
        saveAllModelIds(allModelId);
        saveValidModelIds(validModelId);
    }
}
