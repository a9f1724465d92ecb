/*
 * Converts between TipsInfoBean objects and the column maps stored in the tips tables, and keeps a
 * SharedPreferences flag recording whether a global frequency rule has been written. Each row
 * builder returns a one-element list because IdsDataBaseHelper's insert and update take lists of
 * rows. toTipsInfoBean reverses buildTipInfoRow by parsing the JSON-encoded list and object
 * columns back. The class also supplies the midnight timestamp used in the helper's date filters,
 * and checks incoming messages for the tips and frequency markers.
 */
package com.huawei.vassistant.systemtips.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.dataservice.relationaldb.CommonRdbBuilder;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.tips.TipSettingInfo;
import com.huawei.vassistant.phonebase.bean.tips.TipsInfoBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tips数据处理方法类
 *
 */
public class TipsDataDealUtil {

    /**
     * 今天零点的时间戳
     *
     * @param endTime 解析失败时返回的时间
     * @return 查询的开始时间
     */
    public static String getTodayStartTime(long endTime) {
        // Formatting the current date as yyyyMMdd and parsing it back drops the time of day, so
        // any moment of a given day yields that day's 00:00 in the default time zone. The result
        // is returned as a decimal string of epoch milliseconds.
        try {
            DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String time = format.format(new Date());
            Date date = format.parse(time);
            // endTime is only a fallback, used when parsing gives null or throws; every caller
            // shown passes the current time.
            return String.valueOf(date != null ? date.getTime() : endTime);
        } catch (ParseException exception) {
            VaLog.d("IdsInterfaceUtil", "ParseException !!!");
            return String.valueOf(endTime);
        }
    }

    /**
     * 创建或更新tips信息
     *
     * @param tipsInfoBean tips相关信息
     * @return 构造好的contentValues
     */
    public static List<Map<String, Object>> buildTipInfoRow(TipsInfoBean tipsInfoBean) {
        Map<String, Object> reVal = new HashMap<>();
        reVal.put("tipId", tipsInfoBean.getTipId());
        // List and object fields are stored as JSON strings, which toTipsInfoBean and
        // fillExtraFields parse back; scalar fields are stored as they are.
        reVal.put("tips", GsonUtils.toJson(tipsInfoBean.getTips()));
        reVal.put("pkg", tipsInfoBean.getPkg());
        reVal.put("state", tipsInfoBean.getState());
        reVal.put("type", tipsInfoBean.getType());
        reVal.put("skill", tipsInfoBean.getSkill());
        reVal.put("startText", tipsInfoBean.getStartText());
        reVal.put("endText1", GsonUtils.toJson(tipsInfoBean.getEndText1()));
        reVal.put("endText2", GsonUtils.toJson(tipsInfoBean.getEndText2()));
        reVal.put("endText3", GsonUtils.toJson(tipsInfoBean.getEndText3()));
        reVal.put("endText4", GsonUtils.toJson(tipsInfoBean.getEndText4()));
        reVal.put("isTts", tipsInfoBean.getIsTts());
        reVal.put("chips1", GsonUtils.toJson(tipsInfoBean.getChips1()));
        reVal.put("chips2", GsonUtils.toJson(tipsInfoBean.getChips2()));
        reVal.put("start", tipsInfoBean.getStart());
        reVal.put("end", tipsInfoBean.getEnd());

        List<Map<String, Object>> result = new ArrayList<>();
        result.add(reVal);
        return result;
    }

    /**
     * 创建规则
     *
     * @param tipsFrequencyJson 频率数据
     * @return 构造好的contentValues
     */
    public static List<Map<String, Object>> buildRuleRow(String tipsFrequencyJson) {
        List<Map<String, Object>> result = new ArrayList<>();
        // The JSON text is parsed into a generic map, so each top-level key becomes a column of
        // the single row.
        result.add(GsonUtils.getGson().fromJson(tipsFrequencyJson,
            new TypeToken<HashMap<String, Object>>() {}.getType()));
        return result;
    }

    /**
     * 是否有全局频率规则，没有的话需要创建
     *
     * @return 是否有全局频率规则
     */
    public static boolean hasGlobalFrequency() {
        // The flag lives in a private preferences file and defaults to false. Until it is set, the
        // first tip saved through IdsDataBaseHelper inserts the default global rule.
        SharedPreferences shp = AppConfig.getAppContext().getSharedPreferences(
            "global_frequency_config", Context.MODE_PRIVATE);
        return shp.getBoolean("has_global_frequency", false);
    }

    /**
     * 如果没有记录全局频率规则的话，插入对应的规则数据
     */
    public static void initGlobalRuleIfAbsent() {
        // 如果没有记录全局配置，插入对应的全局配置数据
        if (!hasGlobalFrequency()) {
            // These defaults stand until a frequency message arrives; saveGlobalRule then deletes
            // this table's rows and writes its own.
            Map<String, Object> globalTipsContent = new HashMap<>();
            globalTipsContent.put("delay", 3);
            globalTipsContent.put("freqGlobalPerDay", 1);
            globalTipsContent.put("xFreqGlobalXPerY", 1);
            globalTipsContent.put("yFreqGlobalXPerY", 2);
            globalTipsContent.put("freqAppPerDay", 2);
            globalTipsContent.put("xFreqAppXPerY", 1);
            globalTipsContent.put("yFreqAppXPerY", 2);
            List<Map<String, Object>> cv = new ArrayList<>();
            cv.add(globalTipsContent);
            IdsDataBaseHelper.insertData(cv,
                "t_ids_rdb_va_tips_global_rule");

            // 标记已经有了global规则
            markGlobalFrequencyInitialized();
        }
    }

    /**
     * 根据where条件查询数据库
     *
     * @param tableName tableName
     * @param where     where
     * @return 查询到的数据
     */
    public static List<Map<String, Object>> queryRows(String tableName, CommonRdbBuilder.WhereBuilder where) {
        // Passing null columns selects every column of the matching rows.
        return IdsDataBaseHelper.queryData(tableName, null, where);
    }

    /**
     * 表中有没有此条记录
     *
     * @param where 数据库查询条件
     * @return 没有记录时true，有记录时false
     */
    public static boolean isRecordAbsent(String tableName, List<String> columns,
        CommonRdbBuilder.WhereBuilder where) {
        // Because queryData returns an empty list on bad arguments and on failed queries, those
        // cases also count as absent here.
        return IdsDataBaseHelper.queryData(tableName, columns, where).size() <= 0;
    }

    /**
     * 判断是否是有效的tips消息，类型是否匹配
     *
     * @param messageInfo 消息
     * @return true或者false
     */
    public static boolean isValidTipsMessage(String messageInfo) {
        try {
            JSONObject jsonObject = new JSONObject(messageInfo);
            String dataJson = jsonObject.optString("data");
            // Uses the same data field and markers as IdsDataBaseHelper.insertTipsData, so a
            // message accepted here is routed there instead of being logged as an error.
            return dataJson.contains("-#TIPS#-") || dataJson.contains("-#FREQ#-");
        } catch (JSONException exception) {
            VaLog.error("IdsInterfaceUtil", "execute JSONException");
            return false;
        }
    }

    /**
     * 标记已插入默认频率规则
     */
    public static void markGlobalFrequencyInitialized() {
        SharedPreferences shp = AppConfig.getAppContext().getSharedPreferences(
            "global_frequency_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shp.edit();
        editor.putBoolean("has_global_frequency", true);
        // apply writes to disk asynchronously, but the value in memory is updated at once, so a
        // following hasGlobalFrequency call already sees true.
        editor.apply();
    }

    /**
     * json转TipsInfoBean
     *
     * @param jsonMap json串
     * @return TipsInfoBean
     */
    public static TipsInfoBean toTipsInfoBean(Map<String, Object> jsonMap) {
        // Each column is copied only when it has the expected Java type; missing or differently
        // typed values leave the bean's default in place.
        TipsInfoBean tipsInfoBean = new TipsInfoBean();
        Object tipId = jsonMap.get("tipId");
        if (tipId instanceof String) {
            tipsInfoBean.setTipId((String) tipId);
        }
        Object tipsList = jsonMap.get("tips");
        if (tipsList instanceof String) {
            // The tips column holds the JSON array written by buildTipInfoRow and is parsed back
            // into a list of strings.
            tipsInfoBean.setTips(GsonUtils.getGson().fromJson((String) tipsList,
                new TypeToken<List<String>>() {}.getType()));
        }
        Object packages = jsonMap.get("pkg");
        if (packages instanceof String) {
            tipsInfoBean.setPkg((String) packages);
        }
        Object state = jsonMap.get("state");
        if (state instanceof Integer) {
            tipsInfoBean.setState((Integer) state);
        }
        Object type = jsonMap.get("type");
        if (type instanceof Integer) {
            tipsInfoBean.setType((Integer) type);
        }
        Object skill = jsonMap.get("skill");
        if (skill instanceof String) {
            tipsInfoBean.setSkill((String) skill);
        }
        Object startText = jsonMap.get("startText");
        if (startText instanceof String) {
            tipsInfoBean.setStartText((String) startText);
        }
        // The remaining columns are handled in fillExtraFields.
        fillExtraFields(jsonMap, tipsInfoBean);
        return tipsInfoBean;
    }

    /**
     * 额外属性赋值
     *
     * @param jsonMap      jsonMap
     * @param tipsInfoBean TipsInfoBean
     */
    public static void fillExtraFields(Map<String, Object> jsonMap, TipsInfoBean tipsInfoBean) {
        Object endText1 = jsonMap.get("endText1");
        if (endText1 instanceof String) {
            // The endText columns hold serialised TipSettingInfo objects. The isTts column is
            // copied only when it arrives as an Integer.
            tipsInfoBean.setEndText1(GsonUtils.fromJsonSanitized((String) endText1, TipSettingInfo.class));
        }
        Object endText2 = jsonMap.get("endText2");
        if (endText2 instanceof String) {
            tipsInfoBean.setEndText2(GsonUtils.fromJsonSanitized((String) endText2, TipSettingInfo.class));
        }
        Object endText3 = jsonMap.get("endText3");
        if (endText3 instanceof String) {
            tipsInfoBean.setEndText3(GsonUtils.fromJsonSanitized((String) endText3, TipSettingInfo.class));
        }
        Object endText4 = jsonMap.get("endText4");
        if (endText4 instanceof String) {
            tipsInfoBean.setEndText4(GsonUtils.fromJsonSanitized((String) endText4, TipSettingInfo.class));
        }
        Object isTts = jsonMap.get("isTts");
        if (isTts instanceof Integer) {
            tipsInfoBean.setIsTts((Integer) isTts);
        }
        Object chips1 = jsonMap.get("chips1");
        if (chips1 instanceof String) {
            tipsInfoBean.setChips1(GsonUtils.getGson().fromJson((String) chips1, new TypeToken<List<String>>() {}.getType()));
        }
        Object chips2 = jsonMap.get("chips2");
        if (chips2 instanceof String) {
            tipsInfoBean.setChips2(GsonUtils.getGson().fromJson((String) chips2, new TypeToken<List<String>>() {}.getType()));
        }
        // start and end are copied only as strings, matching the string comparisons with today's
        // midnight in IdsDataBaseHelper's where conditions.
        Object start = jsonMap.get("start");
        if (start instanceof String) {
            tipsInfoBean.setStart((String) start);
        }
        Object end = jsonMap.get("end");
        if (end instanceof String) {
            tipsInfoBean.setEnd((String) end);
        }
    }

    /**
     * 根据上面实体类的字段值构造桌面操作频率统计表的行数据
     *
     * @param tipsInfoBean tipsInfoBean
     * @param day          今天的开始时间
     * @param operType     操作类型
     * @return 构造好的contentValues
     */
    public static List<Map<String, Object>> buildOperateStatRow(TipsInfoBean tipsInfoBean,
        int operType, int allCount, int todayCount, String day) {
        // The keys match the where condition in IdsDataBaseHelper.updateOperateStat, so an updated
        // row can still be found by the same tip, package, day and operation type.
        Map<String, Object> reVal = new HashMap<>();
        reVal.put("tipId", tipsInfoBean.getTipId());
        reVal.put("packageName", tipsInfoBean.getPkg());
        reVal.put("latestDay", day);
        reVal.put("operType", operType);
        reVal.put("sumCnt", allCount);
        reVal.put("latestDayCnt", todayCount);
        List<Map<String, Object>> result = new ArrayList<>();
        result.add(reVal);
        return result;
    }
}
