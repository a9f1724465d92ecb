package com.huawei.vassistant.phonebase.report.common;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报埋点相关工具类
 *
 */
public class AgentReportUtils {
    /**
     * 构建智能体信息
     *
     * @param agentId 智能体id
     * @param agentName 智能体名称
     * @return 智能体信息
     */
    public static String buildAgentInfo(String agentId, String agentName) {
        // Builds the agentinfo value used by every reporter here. For example, ("1", "小艺") gives
        // {"agentId":"1","agentName":"小艺"}.
        JsonObject agentInfoJson = new JsonObject();
        agentInfoJson.addProperty("agentId", agentId);
        agentInfoJson.addProperty("agentName", agentName);
        return agentInfoJson.toString();
    }

    /**
     * 上报小艺头像点击
     *
     * @param p 页面id
     * @param fp 来源页面id
     * @param ps 埋点来源
     */
    public static void reportAvatarClick(String p, String fp, String ps) {
        Map<String, String> param = new HashMap<>();
        param.put("p", p);
        // p is always put. fp and ps are added only when non-empty, so the receiver must accept
        // reports without them.
        if (!TextUtils.isEmpty(fp)) {
            param.put("fp", fp);
        }
        if (!TextUtils.isEmpty(ps)) {
            param.put("ps", ps);
        }
        param.put("tp", "10");
        param.put("mt", "3");
        param.put("aid", "home");
        param.put("text", "小艺头像");
        ReportUtils.reportWithMap(73581, param);
    }

    /**
     * 上报内容点击
     *
     * @param fp fp
     * @param ct ct
     * @param aid aid
     * @param text text
     * @param s s
     * @param cid cid
     * @param jtp jtp
     * @param agentId agentId
     * @param agentName agentName
     */
    public static void reportCardClick(String fp, String ct, String aid, String text, String s, String cid,
        String jtp, String agentId, String agentName) {
        Map<String, String> param = new HashMap<>();
        param.put("p", "1");
        // Unlike reportAvatarClick, fp is put even when it is empty. Only the fixed keys and the
        // caller's values shape this click, which goes to event 73581.
        param.put("fp", fp);
        param.put("ps", "2");
        param.put("tp", "10");
        param.put("mt", "0");
        param.put("ct", ct);
        param.put("aid", aid);
        param.put("text", text);
        param.put("s", s);
        param.put("cid", cid);
        param.put("jtp", jtp);
        param.put("ctp", "6");
        param.put("agentinfo", buildAgentInfo(agentId, agentName));
        ReportUtils.reportWithMap(73581, param);
    }

    /**
     * 上报内容卡片曝光
     *
     * @param fp fp
     * @param qs qs
     * @param flag flag
     * @param agentId agentId
     * @param agentName agentName
     * @param ct ct
     * @param text text
     * @param CtpJson s
     * @param Cid cid
     */
    public static void reportDialogCardExposure(String fp, String qs, String flag, String agentId, String agentName, String ct, String text, String CtpJson, String Cid) {
        Map<String, String> param = new HashMap<>();
        String p = "1";
        param.put("p", p);
        if (!TextUtils.isEmpty(fp)) {
            param.put("fp", fp);
        }
        String ps = "2";
        param.put("ps", ps);
        String tp = "0";
        param.put("tp", tp);
        if (!TextUtils.isEmpty(qs)) {
            param.put("qs", qs);
        }
        if (!TextUtils.isEmpty(flag)) {
            param.put("flag", flag);
        }
        // The dialog and interaction ids are read from the BusinessFlowId singleton at call time.
        // Call this while the dialog being reported is still current.
        param.put("dlg_id", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        param.put("ia_id", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        param.put("agentinfo", buildAgentInfo(agentId, agentName));
        JsonArray reportArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mt", "25");
        jsonObject.addProperty("ct", ct);
        jsonObject.addProperty("ctp", "6");
        jsonObject.addProperty("text", text);
        // Empty s and cid are left out of the array element, but ct and text are always added.
        if (!TextUtils.isEmpty(CtpJson)) {
            jsonObject.addProperty("s", CtpJson);
        }
        if (!TextUtils.isEmpty(Cid)) {
            jsonObject.addProperty("cid", Cid);
        }

        reportArray.add(jsonObject);
        // "c" holds a JSON array string with exactly one element, for example
        // [{"mt":"25","ct":"x","ctp":"6","text":"y"}] when s and cid are empty.
        param.put("c", reportArray.toString());
        ReportUtils.reportWithMap(73579, param);
    }

    /**
     * 上报智能体曝光
     *
     * @param agentId 智能体id
     * @param agentName 智能体名称
     * @param pos 顺序
     * @param sub 子顺序项
     * @param text 智能体文本
     */
    public static void reportPositionExposure(String agentId, String agentName, int pos, int sub, String text) {
        Map<String, String> param = new HashMap<>();
        String p = "24";
        param.put("p", p);
        String fp = "0";
        param.put("fp", fp);
        String ps = "2";
        param.put("ps", ps);
        String tp = "0";
        param.put("tp", tp);
        // Here agentinfo is a top-level parameter, while the item details go into the one-element
        // "c" array.
        param.put("agentinfo", buildAgentInfo(agentId, agentName));
        JsonArray reportArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mt", "2");
        // pos and sub are sent as decimal strings, for example 3 becomes "3". Negative values pass
        // through unchanged.
        jsonObject.addProperty("pos", String.valueOf(pos));
        jsonObject.addProperty("sub", String.valueOf(sub));
        jsonObject.addProperty("text", text);
        reportArray.add(jsonObject);
        param.put("c", reportArray.toString());
        ReportUtils.reportWithMap(73580, param);
    }

    /**
     * 上报智能体内容点击
     *
     * @param p 页面id
     * @param fp 来源页面id
     * @param ps 埋点来源
     * @param pos 顺序
     * @param sub 子顺序项
     * @param aid aid
     * @param agentId 智能体id
     * @param agentName 智能体名称
     * @param tab tab
     */
    public static void reportPositionClick(String p, String fp, String ps, int pos, int sub, String aid,
        String agentId, String agentName, String tab) {
        Map<String, String> param = new HashMap<>();
        param.put("p", p);
        // fp and aid are put without an emptiness check. Only ps and tab are optional.
        param.put("fp", fp);
        if (!TextUtils.isEmpty(ps)) {
            param.put("ps", ps);
        }
        if (!TextUtils.isEmpty(tab)) {
            param.put("tab", tab);
        }
        param.put("tp", "10");
        param.put("mt", "25");
        param.put("pos", String.valueOf(pos));
        param.put("sub", String.valueOf(sub));
        param.put("aid", aid);
        param.put("agentinfo", buildAgentInfo(agentId, agentName));
        ReportUtils.reportWithMap(73581, param);
    }

    /**
     * 上报智能体展示埋点
     *
     * @param p 页面id
     * @param fp 来源页面id
     * @param agentId 智能体id
     * @param agentName 智能体名称
     * @param pos 顺序
     * @param sub 子顺序项
     * @param tab tab
     */
    public static void reportPositionArrayExposure(String p, String fp, String agentId,
        String agentName, int pos, int sub, String tab) {
        Map<String, String> param = new HashMap<>();
        param.put("p", p);
        // fp is put even when empty. tab is the only optional key.
        param.put("fp", fp);
        param.put("ps", "2");
        param.put("tp", "0");
        if (!TextUtils.isEmpty(tab)) {
            param.put("tab", tab);
        }

        JsonArray reportArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mt", "25");
        jsonObject.addProperty("pos", String.valueOf(pos));
        jsonObject.addProperty("sub", String.valueOf(sub));
        // Unlike reportPositionExposure, agentinfo goes inside the array element, so its JSON
        // appears as an escaped string within the "c" JSON.
        jsonObject.addProperty("agentinfo", buildAgentInfo(agentId, agentName));
        reportArray.add(jsonObject);
        param.put("c", reportArray.toString());
        ReportUtils.reportWithMap(73585, param);
    }

    /**
     * 上报页面Tab事件
     *
     * @param p 页面id
     * @param fp 来源页面id
     * @param ps 埋点来源
     * @param tab tab
     * @param agentId 智能体id
     * @param agentName 智能体名称
     */
    public static void reportTabEvent(String p, String fp, String ps, String tab,
        String agentId, String agentName) {
        Map<String, String> param = new HashMap<>();
        param.put("p", p);
        if (!TextUtils.isEmpty(fp)) {
            param.put("fp", fp);
        }
        if (!TextUtils.isEmpty(ps)) {
            param.put("ps", ps);
        }
        if (!TextUtils.isEmpty(tab)) {
            param.put("tab", tab);
        }
        param.put("tp", "0");
        // Only agentId decides whether agentinfo is attached. A name given with an empty id is
        // dropped.
        if (!TextUtils.isEmpty(agentId)) {
            param.put("agentinfo", buildAgentInfo(agentId, agentName));
        }
        ReportUtils.reportWithMap(73577, param);
    }

    /**
     * 上报页面Tab时长事件
     *
     * @param p 页面id
     * @param fp 来源页面id
     * @param ps 埋点来源
     * @param tab tab
     * @param duration 时长
     * @param agentId 智能体id
     * @param agentName 智能体名称
     */
    public static void reportDurationEvent(String p, String fp, String ps, String tab,
        long duration, String agentId, String agentName) {
        Map<String, String> param = new HashMap<>();
        param.put("p", p);
        if (!TextUtils.isEmpty(fp)) {
            param.put("fp", fp);
        }
        if (!TextUtils.isEmpty(ps)) {
            param.put("ps", ps);
        }
        if (!TextUtils.isEmpty(tab)) {
            param.put("tab", tab);
        }
        param.put("tp", "4");
        // duration is sent as its decimal string. The code does not fix its unit, so callers must
        // agree on one.
        param.put("d", String.valueOf(duration));
        // As in reportTabEvent, agentinfo is added only when agentId is non-empty.
        if (!TextUtils.isEmpty(agentId)) {
            param.put("agentinfo", buildAgentInfo(agentId, agentName));
        }
        ReportUtils.reportWithMap(73578, param);
    }

    /**
     * 上报智能体点击埋点
     *
     * @param fp 来源页面id
     * @param ps 埋点来源
     * @param tab tab
     * @param mt mt
     * @param aid aid
     * @param text text
     * @param agentId 智能体id
     * @param agentName 智能体名称
     */
    public static void reportAgentClick(String fp, String ps, String tab, String mt, String aid, String text,
        String agentId, String agentName) {
        Map<String, String> param = new HashMap<>();
        // This click is always reported with page "24", whatever page the caller is on.
        param.put("p", "24");
        if (!TextUtils.isEmpty(fp)) {
            param.put("fp", fp);
        }
        if (!TextUtils.isEmpty(ps)) {
            param.put("ps", ps);
        }
        if (!TextUtils.isEmpty(tab)) {
            param.put("tab", tab);
        }
        param.put("tp", "10");
        param.put("mt", mt);
        param.put("aid", aid);
        param.put("text", text);
        param.put("agentinfo", buildAgentInfo(agentId, agentName));
        ReportUtils.reportWithMap(73581, param);
    }

    /**
     * 上报智能体事件埋点
     *
     * @param p 页面id
     * @param fp 来源页面id
     * @param ps 埋点来源
     * @param type tp
     * @param mt mt
     * @param aid aid
     */
    public static void reportAgentEvent(String p, String fp, String ps, String type, String mt, String aid) {
        Map<String, String> param = new HashMap<>();
        param.put("p", p);
        param.put("fp", fp);
        if (!TextUtils.isEmpty(ps)) {
            param.put("ps", ps);
        }
        // The caller's type value becomes tp, so this one method covers several event types under
        // event 73581.
        param.put("tp", type);
        param.put("mt", mt);
        param.put("aid", aid);
        ReportUtils.reportWithMap(73581, param);
    }

    /**
     * 上报对话时长
     *
     * @param fp 来源页面id
     * @param ps 埋点来源
     * @param type type
     * @param duration duration
     * @param dialogNum dialog num
     * @param agentId 智能体id
     * @param agentName 智能体名称
     */
    public static void reportDialogDuration(String fp, String ps, String type, long duration, int dialogNum, String agentId, String agentName) {
        // This method checks no parameter for emptiness, so every key is always present, even when
        // the value passed in is null or empty.
        Map<String, String> param = new ArrayMap<>();
        param.put("p", "1");
        param.put("fp", fp);
        param.put("ps", ps);
        param.put("tp", type);
        param.put("d", String.valueOf(duration));
        param.put("dlg_num", String.valueOf(dialogNum));
        param.put("agentinfo", buildAgentInfo(agentId, agentName));
        ReportUtils.reportWithMap(73584, param);
    }

    /**
     * 上报个人中心tab埋点
     *
     * @param tab 页面tab
     * @param tabName tab名称
     */
    public static void reportTabArrayEvent(String tab, String tabName) {
        Map<String, String> param = new HashMap<>();
        param.put("p", "25");
        param.put("fp", "0");
        param.put("ps", "2");
        param.put("tp", "0");
        param.put("tab", tab);

        JsonArray reportArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        // The top-level "tab" takes the tab parameter, and the array element carries tabName under
        // the same key.
        jsonObject.addProperty("tab", tabName);
        reportArray.add(jsonObject);
        param.put("c", reportArray.toString());
        ReportUtils.reportWithMap(73586, param);
    }

    /**
     * 上报个人中心tab点击
     *
     * @param tp 类型
     * @param text tab名称
     */
    public static void reportTabTap(String tp, String text) {
        Map<String, String> param = new HashMap<>();
        param.put("p", "25");
        param.put("fp", "0");
        param.put("ps", "2");
        // The same text value fills both "tab" and "text".
        param.put("tab", text);
        param.put("tp", tp);
        param.put("mt", "25");
        param.put("aid", "agent_tab");
        param.put("text", text);
        ReportUtils.reportWithMap(73581, param);
    }

    /**
     * 上报智能体卡片点击
     *
     * @param p 页面id
     * @param fp 来源页面id
     * @param ps 埋点来源
     * @param pos 顺序
     * @param sub 子顺序项
     * @param aid aid
     * @param cardId cardId
     * @param text text
     * @param tab tab
     */
    public static void reportPositionCardClick(String p, String fp, String ps, int pos, int sub, String aid,
        String cardId, String text, String tab) {
        Map<String, String> param = new HashMap<>();
        param.put("p", p);
        // fp is always put. ps and tab are added only when non-empty.
        param.put("fp", fp);
        if (!TextUtils.isEmpty(ps)) {
            param.put("ps", ps);
        }
        if (!TextUtils.isEmpty(tab)) {
            param.put("tab", tab);
        }
        param.put("tp", "10");
        param.put("mt", "25");
        param.put("pos", String.valueOf(pos));
        param.put("sub", String.valueOf(sub));
        param.put("aid", aid);
        param.put("text", text);
        param.put("cid", cardId);
        // The agent info is always ("1", "小艺"), so this method takes no agent id or name
        // parameters.
        param.put("agentinfo", buildAgentInfo("1", "小艺"));
        ReportUtils.reportWithMap(73581, param);
    }

    /**
     * 上报智能体卡片展示
     *
     * @param p 页面id
     * @param fp 来源页面id
     * @param cardId 卡片编号
     * @param text text
     * @param pos 顺序
     * @param sub 子顺序项
     * @param tab Tab
     */
    public static void reportPositionArrayClick(String p, String fp, String cardId, String text, int pos, int sub,
        String tab) {
        Map<String, String> param = new HashMap<>();
        param.put("p", p);
        // Despite the method name, tp is "0" and the event is 73585, the same as
        // reportPositionArrayExposure.
        param.put("fp", fp);
        param.put("ps", "2");
        param.put("tp", "0");
        if (!TextUtils.isEmpty(tab)) {
            param.put("tab", tab);
        }

        JsonArray reportArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mt", "25");
        jsonObject.addProperty("pos", String.valueOf(pos));
        jsonObject.addProperty("sub", String.valueOf(sub));
        jsonObject.addProperty("text", text);
        jsonObject.addProperty("cid", cardId);
        // The agent info here is always ("1", "小艺"), whatever page or card the caller reports.
        jsonObject.addProperty("agentinfo", buildAgentInfo("1", "小艺"));
        reportArray.add(jsonObject);
        param.put("c", reportArray.toString());
        ReportUtils.reportWithMap(73585, param);
    }
}
