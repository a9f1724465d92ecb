package com.huawei.vassistant.readersdk.data.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.util.ContextHolder2;
import com.huawei.vassistant.readersdk.bean.config.PlaybackCfg;
import com.huawei.vassistant.readersdk.bean.content.Person;
import com.huawei.vassistant.readersdk.bean.content.ReadGroupInfo;
import com.huawei.vassistant.readersdk.constant.ResetParam;
import com.huawei.vassistant.readersdk.data.bean.ReadListStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读数据的持久化: 分组数据、阅读状态列表和播放配置以JSON存在SharedPreferences里
 */
public class ReadDataStore {
    private static final String PREFS = "reader_data";

    private static final String KEY_GROUPS = "groups";

    private static final String KEY_STATUS = "read_list_status";

    private static final String KEY_PLAYBACK_CFG = "playback_cfg";

    private static final Gson GSON = new Gson();

    private ReadDataStore() {
    }

    public static void saveGroups(List<ReadGroupInfo> groups) {
        put(KEY_GROUPS, GSON.toJson(groups));
    }

    /**
     * 读取保存的分组，没有时为空列表
     */
    public static List<ReadGroupInfo> loadGroups() {
        List<ReadGroupInfo> groups = fromJson(get(KEY_GROUPS), new TypeToken<List<ReadGroupInfo>>() { }.getType());
        return groups == null ? new ArrayList<>() : groups;
    }

    public static void saveReadListStatus(String json) {
        put(KEY_STATUS, json);
    }

    /**
     * 读取保存的阅读状态列表，没有时为新的空列表
     */
    public static ReadListStatus loadReadListStatus() {
        ReadListStatus status = fromJson(get(KEY_STATUS), ReadListStatus.class);
        return status == null ? new ReadListStatus() : status;
    }

    public static void savePlaybackCfg(PlaybackCfg playbackCfg) {
        put(KEY_PLAYBACK_CFG, playbackCfg == null ? null : GSON.toJson(playbackCfg));
    }

    public static PlaybackCfg loadPlaybackCfg() {
        return fromJson(get(KEY_PLAYBACK_CFG), PlaybackCfg.class);
    }

    /**
     * 当前发音人: 业务设定的默认发音人，没有时取支持列表的第一个
     */
    public static Person getCurrentPerson(Context context, Person defaultPerson, List<Person> persons) {
        if (defaultPerson != null || persons == null || persons.isEmpty()) {
            return defaultPerson;
        }
        return persons.get(0);
    }

    /**
     * 清除保存的阅读数据
     */
    public static void clearData(ResetParam resetParam) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_GROUPS).remove(KEY_STATUS).remove(KEY_PLAYBACK_CFG).apply();
        }
    }

    private static void put(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    private static String get(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    private static <T> T fromJson(String json, java.lang.reflect.Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static SharedPreferences prefs() {
        Context context = ContextHolder2.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
