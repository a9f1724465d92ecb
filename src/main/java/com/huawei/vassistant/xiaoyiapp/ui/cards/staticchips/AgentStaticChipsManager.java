/*
 * Supplies locally built chips for chosen sessions and merges them into the chips the service
 * delivered. Two static maps share state under the same id string: chipLoaders holds a function
 * that builds the chips, and enabledFlags says whether those chips replace the delivered list or
 * are appended to it. resolveChips fills both maps through init when either is empty. It then
 * looks up the loader with the session id, and on a hit applies the flag.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.staticchips;

import com.huawei.vassistant.commonbean.agent.ActivitiesPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class AgentStaticChipsManager {

    // 是否用静态按钮替换服务下发的按钮，key为agentId
    public static final Map<String, Boolean> enabledFlags = new HashMap<>();
    // 创建不同智能体的静态卡片的函数
    public static final Map<String, Function<String, List<ActivitiesPayload.Activity>>> chipLoaders = new HashMap<>();

    // 将智能体的静态按钮替换或追加到服务下发的按钮中
    public static List<ActivitiesPayload.Activity> resolveChips(List<ActivitiesPayload.Activity> servalActivities, String sessionId) {
        // Runs again whenever either map is empty; put overwrites existing keys, so repeated init
        // calls leave the same single entry in each map.
        if (enabledFlags.isEmpty() || chipLoaders.isEmpty()) {
            init();
        }
        Function<String, List<ActivitiesPayload.Activity>> loader = chipLoaders.get(sessionId);
        // 找到并加载当前会话对应的agent
        if (loader != null) {
            List<ActivitiesPayload.Activity> activitiesPayloadList = loader.apply(sessionId);
            // 判空, 保持服务下发的数据
            if (activitiesPayloadList.isEmpty()) {
                // A loader that yields no chips leaves the delivered list untouched.
                return servalActivities;
            }
            // 找到开启静态卡片的会话id
            Boolean flag = enabledFlags.get(sessionId);
            // 替换服务下发数据或者追加
            if (flag != null && flag) {
                servalActivities = activitiesPayloadList;
            } else {
                servalActivities.addAll(activitiesPayloadList);
            }

        }
        // With no loader for the session, the input list comes back as is.
        return servalActivities;
    }

    public static void init() {
        // 注册静态卡片开启
        registerFlags();
        // 注册agent
        registerLoaders();
    }

    // 注册静态按钮的函数
    public static void registerLoaders() {
        chipLoaders.put("agentf807f8723f1747cebf6fb579c95fe359", AgentStaticChipsManager::loadChips);
    }

    // key:agentId,value:是否替换服务下发的按钮
    public static void registerFlags() {
        enabledFlags.put("agentf807f8723f1747cebf6fb579c95fe359", true);
    }

    /**
     * Ignores its argument and hands out a fresh list on each call, so replacing or appending
     * never shares one list between results.
     */
    public static List loadChips(String s) {
        List<ActivitiesPayload.Activity> chips = createDefaultChips();
        return chips;
    }

    // 创建静态卡片
    public static List<ActivitiesPayload.Activity> createDefaultChips() {
        // 第1个chip(创意)
        ActivitiesPayload.Activity card = new ActivitiesPayload.Activity();
        card.content = "创意模板";
        // The "page" type together with parameters.page "StyleTemplate" makes up the chip's action
        // data; parameters is set so the adapter's non-null parameters path applies.
        card.type = "page";
        ActivitiesPayload.ActivityParameters activityParameters = new ActivitiesPayload.ActivityParameters();
        activityParameters.page = "StyleTemplate";
        card.parameters = activityParameters;
        List<ActivitiesPayload.Activity> activities = new ArrayList<>();
        activities.add(card);
        return activities;
    }
}
