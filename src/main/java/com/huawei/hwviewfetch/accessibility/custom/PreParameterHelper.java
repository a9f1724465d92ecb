/*
 * Keeps per-activity matching rules for accessibility nodes and answers lookups against them.
 * setPreParameters parses one JSON rule and, by its action, hands it to a save method that adds to
 * one of five static maps keyed by activity name: click texts, label blacklist, label whitelist,
 * "id&idText" descriptions and "id[&idText]|clickId" relations. The query methods read those maps
 * back, and the singleton has no fields of its own, so every caller shares the same static maps.
 * Entries are only ever added, except that saveNoTextNodeItem replaces an older description for
 * the same id.
 */
package com.huawei.hwviewfetch.accessibility.custom;

import com.huawei.hwcommon.bean.NodeInfo;
import com.huawei.voice.match.util.VoiceLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅助功能拓展
 */
public class PreParameterHelper {
    private static final String TAG = PreParameterHelper.class.getSimpleName();

    /**
     * Joins an id to its text feature in stored entries, as in "id&idText"; lookups split on its
     * first occurrence.
     */
    private static final String SEPARATOR_ID_AND_ID_TEXT = "&";

    private static final String SEPARATOR_ID_AND_CLICK_ID = "|";

    /**
     * Regex form of '|' for String.split, which takes a regular expression in which a bare '|'
     * would split between every character.
     */
    private static final String SEPARATOR_ID_AND_CLICK_ID_REG = "\\|";


    /**
     * 多节点分隔符.
     */
    public static final String SEPARATOR_MULTI_ID_TEXT = "|";

    /**
     * 多节点分隔符reg.
     */
    public static final String SEPARATOR_MULTI_ID_TEXT_REG = "\\|";

    /**
     * 默认Activity名称.
     */
    private static final String DEFAULT_ACTIVITY = "com.living.launcher.ui.activity.Launcher";

    /**
     * Split limit and expected part count: limit 2 keeps any later '&' inside the text part, and
     * relation entries must split into exactly two parts.
     */
    private static final int NUM_2 = 2;

    /**
     * Map key under which no-text rules without an activity are stored; getNodeDesc and
     * getDefaultNodeDesc read these global entries.
     */
    private static final String KEY_DEFAULT_ACTIVITY = "default_activity";

    /**
     * activityName , List[content]. 文案节点列表
     */
    private static Map<String, List<String>> customTextParams = new HashMap<>();

    /**
     * 无业务的节点或者无文本内容节点的符合字典数据 activityName , List[id&idText].
     */
    private static Map<String, List<String>> noTextImageParams = new HashMap<>();

    /**
     * 节点黑名单列表. activityName , List[id].
     */
    private static Map<String, List<String>> customIndexBlackList = new HashMap<>();

    /**
     * 节点白名单列表. activityName , List[id].
     */
    private static Map<String, List<String>> customIndexWhiteList = new HashMap<>();

    /**
     * 节点关联数据. activityName , List[id&idText|clickId].
     */
    private static Map<String, List<String>> customRelativeNodeList = new HashMap<>();


    /**
     * Returns the single instance, built by the holder class on first use; the rule data itself
     * lives in the static maps.
     */
    public static PreParameterHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final PreParameterHelper INSTANCE = new PreParameterHelper();

        private SingletonHolder() {
        }
    }

    /**
     * 流转字符串.
     *
     * @param is 数据流
     * @return 字符串
     * @throws IOException IOException
     */
    public static String inputStream2String(InputStream is) throws IOException {
        // Reads in 1024-byte chunks until read returns 0 or -1, then decodes the collected bytes
        // as UTF-8; a null stream gives "". The stream is left open, so the caller still owns it.
        final int bufferSize = 1024;
        if (null == is) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[bufferSize];
        int len;
        while ((len = is.read(bytes)) > 0) {
            baos.write(bytes, 0, len);
        }
        return baos.toString(StandardCharsets.UTF_8.name());
    }

    private PreParameterHelper() {
    }

    /**
     * 判断id是否在指定Activity的名单中
     *
     * @param matchMap matchMap
     * @param activity activity
     * @param id       id
     * @return isBaseFind
     */
    private boolean isBaseFind(Map<String, List<String>> matchMap, String activity, String id) {
        // A null activity is looked up under DEFAULT_ACTIVITY.
        if (activity == null) {
            activity = DEFAULT_ACTIVITY;
        }
        // Returns false for an activity with no list, an empty list, or an id absent from it;
        // matching is exact and case-sensitive through List.contains.
        if (!matchMap.containsKey(activity)) {
            return false;
        }
        List<String> list = matchMap.get(activity);
        if (list == null || list.isEmpty()) {
            return false;
        }
        return list.contains(id);
    }

    /**
     * 黑白名单保存.
     *
     * @param state    state
     * @param activity activity
     * @param id       id
     */
    private void saveLabelItem(int state, String activity, String id) {
        // State 0 adds the id to the blacklist and 1 to the whitelist, each list created on first
        // use and kept free of duplicates; any other state is only logged. Because
        // setPreParameters defaults a missing "state" to 0, such a label rule lands in the
        // blacklist.
        if (state == PreParameterConstant.FLAG_LABEL_NEED_HIDE) {
            List<String> list = customIndexBlackList.get(activity);
            if (list == null) {
                List<String> newlist = new ArrayList<>();
                newlist.add(id);
                customIndexBlackList.put(activity, newlist);
            } else {
                if (!list.contains(id)) {
                    list.add(id);
                    customIndexBlackList.put(activity, list);
                } else {
                    VoiceLogUtil.logInfo(TAG, "id exist");
                }
            }
        } else if (state == PreParameterConstant.FLAG_LABEL_NEED_SHOW) {
            List<String> list = customIndexWhiteList.get(activity);
            if (list == null) {
                List<String> newlist = new ArrayList<>();
                newlist.add(id);
                customIndexWhiteList.put(activity, newlist);
            } else {
                if (!list.contains(id)) {
                    list.add(id);
                    customIndexWhiteList.put(activity, list);
                } else {
                    VoiceLogUtil.logInfo(TAG, "id exist " + id);
                }
            }
        } else {
            VoiceLogUtil.logInfo(TAG, "state unknown");
        }
    }

    /**
     * 无文案标签保存
     *
     * @param activity activity
     * @param id       id
     * @param idText   无文案标签
     */
    private void saveNoTextNodeItem(String activity, String id, String idText) {
        List<String> list = noTextImageParams.get(activity);
        if (list == null) {
            List<String> newList = new ArrayList<>();
            newList.add(id + SEPARATOR_ID_AND_ID_TEXT + idText);
            noTextImageParams.put(activity, newList);
        } else {
            // Each id keeps at most one description: a new "id&idText" first removes any entry
            // starting with "id&", so saving "btn&Stop" after "btn&Play" leaves only "btn&Stop".
            // An identical entry is left alone and logged.
            if (!list.contains(id + SEPARATOR_ID_AND_ID_TEXT + idText)) {
                list.removeIf(item -> item.startsWith(id + SEPARATOR_ID_AND_ID_TEXT));
                list.add(id + SEPARATOR_ID_AND_ID_TEXT + idText);
                noTextImageParams.put(activity, list);
            } else {
                VoiceLogUtil.logInfo(TAG, "no fun log");
            }
        }
    }

    /**
     * 节点关联数据保存
     *
     * @param activity   activity
     * @param id         id
     * @param idText     节点特征
     * @param relativeId 关联节点的ID
     */
    private void saveRelativeNodeItem(String activity, String id, String idText, String relativeId) {
        String unionId;
        // An empty idText gives "id|relativeId", otherwise "id&idText|relativeId";
        // getRelativeClickId tries the second form first and falls back to the first. Unlike
        // no-text entries, several relations for one id may coexist.
        if (idText.length() == 0) {
            unionId = id + SEPARATOR_ID_AND_CLICK_ID + relativeId;
        } else {
            unionId = id + SEPARATOR_ID_AND_ID_TEXT + idText + SEPARATOR_ID_AND_CLICK_ID + relativeId;

        }

        List<String> list = customRelativeNodeList.get(activity);
        if (list == null) {
            List<String> newlist = new ArrayList<>();
            newlist.add(unionId);
            customRelativeNodeList.put(activity, newlist);
        } else {
            if (!list.contains(unionId)) {
                list.add(unionId);
                customRelativeNodeList.put(activity, list);
            } else {
                VoiceLogUtil.logInfo(TAG, "unionId exist");
            }
        }
    }

    /**
     * 文字点击标签保存
     *
     * @param activity activity
     * @param id       id
     */
    private void saveTextItem(String activity, String id) {
        List<String> list = customTextParams.get(activity);
        if (list == null) {
            List<String> newlist = new ArrayList<>();
            newlist.add(id);
            customTextParams.put(activity, newlist);
        } else {
            // Duplicate ids are skipped, so each activity's list holds each text id once.
            if (!list.contains(id)) {
                list.add(id);
                customTextParams.put(activity, list);
            } else {
                VoiceLogUtil.logInfo(TAG, "id exist in map");
            }
        }
    }

    /**
     * 获取默认节点标签
     *
     * @return List<NodeInfo>
     */
    public List<NodeInfo> getDefaultNodeDesc() {
        List<NodeInfo> list = new ArrayList<>();

        // Only entries saved under the "default_activity" key are returned, in insertion order; an
        // absent or empty list yields an empty list.
        List<String> lists = noTextImageParams.get(KEY_DEFAULT_ACTIVITY);
        if (lists == null || lists.isEmpty()) {
            return list;
        }

        for (String s : lists) {
            // Every stored entry contains '&', so the limit-2 split always gives two parts:
            // "btn&Play&Stop" yields id "btn" and text "Play&Stop". The id fills both the view id
            // and the resource id.
            String[] contents = s.split(SEPARATOR_ID_AND_ID_TEXT, NUM_2);
            String key = contents[0];
            String value = contents[1];

            NodeInfo nodeInfo = new NodeInfo(null);
            nodeInfo.setViewId(key);
            nodeInfo.setResourceId(key);
            nodeInfo.setText(value);
            list.add(nodeInfo);
        }

        return list;
    }

    /**
     * 获取节点标签.
     *
     * @param activity activity
     * @param id       id
     * @return String
     */
    public String getNodeDesc(String activity, String id) {
        if (activity == null || id == null) {
            return "";
        }

        if (id.length() == 0) {
            return "";
        }

        //默认全局map
        String target = null;
        // The global "default_activity" entries are searched first and win over the given
        // activity's entries; only when no global entry matches is the activity's list searched
        // with the same prefix rule. The returned text is everything after the first '&'.
        List<String> defaultList = noTextImageParams.get(KEY_DEFAULT_ACTIVITY);
        if (defaultList != null) {
            for (String key : defaultList) {
                // Entries are matched on the id followed by '&', so id "btn" matches "btn&Play".
                if (key.startsWith(id + SEPARATOR_ID_AND_ID_TEXT)) {
                    target = key;
                    break;
                }
            }
        }


        if (target != null) {
            int index = target.indexOf(SEPARATOR_ID_AND_ID_TEXT);
            return target.substring(index + 1);
        }

        //指定Activity map
        if (!noTextImageParams.containsKey(activity)) {
            return "";
        }

        List<String> list = noTextImageParams.get(activity);
        if (list == null || list.isEmpty()) {
            return "";
        }

        for (String key : list) {
            if (key.startsWith(id + SEPARATOR_ID_AND_ID_TEXT)) {
                int index = key.indexOf(SEPARATOR_ID_AND_ID_TEXT);
                return key.substring(index + 1);
            }
        }

        return "";
    }

    /**
     * 获得实际点击的节点ID，有些节点没有事件。
     *
     * @param activity activity
     * @param id       id
     * @param idText   节点特征
     * @return ID
     */
    public Optional<String> getRelativeClickId(String activity, String id, String idText) {
        if (id == null || id.length() == 0) {
            return Optional.empty();
        }

        if (activity == null) {
            activity = DEFAULT_ACTIVITY;
        }

        if (!customRelativeNodeList.containsKey(activity)) {
            return Optional.empty();
        }

        List<String> idList = customRelativeNodeList.get(activity);
        if (idList == null || idList.isEmpty()) {
            return Optional.empty();
        }

        //如果匹配到id和特征的，优先获取
        for (String u : idList) {
            // First pass: an entry starting with id&idText| wins. It must split into exactly two
            // parts on '|', so "btn&Play|ok" gives "ok".
            if (u.startsWith(id + SEPARATOR_ID_AND_ID_TEXT + idText + SEPARATOR_ID_AND_CLICK_ID)) {
                // Split drops trailing empty parts, so an entry saved with an empty clickId such
                // as "btn&Play|" gives one part and is skipped; an idText containing '|' also
                // fails the two-part check.
                String[] split = u.split(SEPARATOR_ID_AND_CLICK_ID_REG);
                if (split.length == NUM_2) {
                    return Optional.of(split[1]);
                }
            }
        }

        //没有匹配到就使用不带特征的id节点
        for (String u : idList) {
            // The fallback pass takes only entries of the form "id|clickId", whose key part has no
            // '&'. With list ["btn&Play|ok", "btn|go"] and idText "Stop", the first pass finds
            // nothing and this pass returns "go".
            if (!u.startsWith(id + SEPARATOR_ID_AND_CLICK_ID)) {
                continue;
            }

            String[] split = u.split(SEPARATOR_ID_AND_CLICK_ID_REG);
            if (split.length != NUM_2) {
                continue;
            }

            String key = split[0];
            String value = split[1];

            if (!key.contains(SEPARATOR_ID_AND_ID_TEXT)) {
                return Optional.of(value);
            }
        }

        return Optional.empty();
    }


    /**
     * 判断是否在点击文案的字典中.
     *
     * @param activity activity
     * @param id       id
     * @return 是否在
     */
    public boolean isCustomTextNode(String activity, String id) {
        return isBaseFind(customTextParams, activity, id);
    }

    /**
     * 判断是否在label节点黑名单中.
     *
     * @param activity activity
     * @param id       id
     * @return 是否在
     */
    public boolean isLabelNodeInBlackList(String activity, String id) {
        return isBaseFind(customIndexBlackList, activity, id);
    }


    /**
     * 判断是否在label节点白名单中.
     *
     * @param activity activity
     * @param id       id
     * @return 是否在
     */
    public boolean isLabelNodeInWhiteList(String activity, String id) {
        return isBaseFind(customIndexWhiteList, activity, id);
    }

    /**
     * 设置下发数据 .
     *
     * @param str jsonStr
     * @throws JSONException JSONException
     */
    public void setPreParameters(String str) throws JSONException {
        boolean isEnable;
        int state;
        String action;
        String activity;
        String idText;
        String id;
        String clickId;

        // Throws JSONException for text that is not a JSON object, or for a state or enable value
        // that cannot be read as an int; every missing field defaults to "" or 0.
        JSONObject jsonObject = new JSONObject(str);

        action = jsonObject.has("action") ? jsonObject.getString("action") : "";

        activity = jsonObject.has("activity") ? jsonObject.getString("activity") : "";

        id = jsonObject.has("id") ? jsonObject.getString("id") : "";

        idText = jsonObject.has("idText") ? jsonObject.getString("idText") : "";
        state = jsonObject.has("state") ? jsonObject.getInt("state") : 0;
        clickId = jsonObject.has("clickId") ? jsonObject.getString("clickId") : "";

        // Only an enable value equal to 1 applies the rule; a missing or other value logs the
        // whole JSON and stores nothing.
        isEnable = (jsonObject.has("enable") ? jsonObject.getInt("enable") : 0)
                == PreParameterConstant.RULE_STATE_ENABLE;

        if (!isEnable) {
            VoiceLogUtil.debugLongMessage(TAG, "rule is disabled ,please set 'enable' to 1 -->" + str);
            return;
        }

        // A no-text rule without an activity becomes global under "default_activity", so
        // getNodeDesc finds it for any activity.
        if (PreParameterConstant.KEY_NO_TEXT_NODE_ITEM.equals(action) && activity.length() == 0) {
            activity = KEY_DEFAULT_ACTIVITY;
        }

        // All rules need a non-empty action, id and activity; idText, state and clickId may stay
        // at their defaults.
        if (action.length() == 0 || id.length() == 0 || activity.length() == 0) {
            return;
        }

        switch (action) {
            case PreParameterConstant.KEY_TEXT_ITEM:
                saveTextItem(activity, id);
                break;
            case PreParameterConstant.KEY_LABEL_ITEM:
                saveLabelItem(state, activity, id);
                break;
            case PreParameterConstant.KEY_RELATIVE_NODE_ITEM:
                saveRelativeNodeItem(activity, id, idText, clickId);
                break;
            case PreParameterConstant.KEY_NO_TEXT_NODE_ITEM:
                saveNoTextNodeItem(activity, id, idText);
                break;
            default:
                VoiceLogUtil.logInfo(TAG, "not implement");
                break;
        }

    }
}
