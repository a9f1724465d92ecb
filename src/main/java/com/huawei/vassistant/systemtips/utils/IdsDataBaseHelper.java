/*
 * Wraps the relational data service's query, insert, update and delete builders for the
 * assistant's tips tables, sending every request with the same request id, caller and package
 * name. Incoming messages are routed by insertTipsData to saveTipsData or saveGlobalRule on the
 * shared multiPool executor. saveTipsData inserts a new tip with its rule and a default global
 * rule, or updates both when the tipId already exists. clearExpiredTips reads the ids of expired
 * or disabled tips before deleting their info, operate-stat and rule rows. updateOperateStat
 * creates or increments per-day operation counters.
 */
package com.huawei.vassistant.systemtips.utils;

import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.relationaldb.CommonRdbBuilder;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.tips.TipGlobalFrequencyBean;
import com.huawei.vassistant.phonebase.bean.tips.TipSingleFrequencyBean;
import com.huawei.vassistant.phonebase.bean.tips.TipsInfoBean;
import com.huawei.vassistant.phonebase.report.TipsReportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对ids的数据库进行增删改查操作
 *
 */
public class IdsDataBaseHelper {
    private static final String TAG = "IdsDataBaseHelper";

    /**
     * requestId参数
     */
    private static final String REQUEST_ID_PARAM = "tips";

    /**
     * 调用方名称
     */
    private static final String CALLER_PARAM = "vassistant";

    /**
     * 调用方包名
     */
    private static final String COM_HUAWEI_VASSISTANT = "com.huawei.vassistant";

    /**
     * 异步插入TipsInfoBean和TipsRuleBean
     *
     * @param messageInfo             数据
     */
    public static void saveTipsDataAsync(String messageInfo) {
        // Work is handed to the shared pool tagged with TAG; the caller gets no result and no
        // completion signal.
        AppExecutors.multiPool.execute(() -> saveTipsData(messageInfo), TAG);
    }

    /**
     * 删除tips
     */
    public static void clearTipTablesAsync() {
        // Each delete inside clearTipTables only logs its failure, so later tables are still
        // cleared even when an earlier delete fails.
        AppExecutors.multiPool.execute(IdsDataBaseHelper::clearTipTables, TAG);
    }

    /**
     * 异步更新桌面操作频率统计表
     *
     * @param tipsInfoBean TipsInfoBean
     * @param operType     操作类型
     * @param latestDay    今天开始的时间
     */
    public static void updateOperateStatAsync(TipsInfoBean tipsInfoBean, int operType, String latestDay) {
        // The lambda reorders the arguments to match updateOperateStat's (bean, latestDay,
        // operType) parameter order.
        AppExecutors.multiPool.execute(() ->
            updateOperateStat(tipsInfoBean, latestDay, operType), TAG);
    }

    /**
     * 异步保存全局频率规则配置
     *
     * @param messageInfo 数据
     */
    public static void saveGlobalRuleAsync(String messageInfo) {
        AppExecutors.multiPool.execute(() ->
            saveGlobalRule(messageInfo), TAG);
    }

    /**
     * 查询数据
     *
     * @param tableName     目标表名
     * @param selectColumns 返回的字段，为null则全部返回
     * @param where         查询条件
     * @return 返回查询到的数据
     */
    public static List<Map<String, Object>> queryData(
        String tableName, List<String> selectColumns, CommonRdbBuilder.WhereBuilder where) {
        // A null where is rejected here, so this method never sends a query without a condition.
        // Bad input, a non-zero return code and an absent response all yield a new empty list.
        if (TextUtils.isEmpty(tableName) || where == null) {
            return new ArrayList<>();
        }
        // A null selectColumns is passed on unchanged; per the parameter doc, that returns every
        // column.
        Optional<IdsCommonResponseData> responseDataOptional = new CommonRdbBuilder.QueryBuilder()
                .setRequestId(REQUEST_ID_PARAM)
                .setCaller(CALLER_PARAM)
                .setPackageName(COM_HUAWEI_VASSISTANT)
                .setTableName(tableName).setSelectColumn(selectColumns)
                .setWhere(where).build()
                .execute(AppConfig.getAppContext());
        if (responseDataOptional.isPresent()) {
            // Any non-zero return code is treated as failure and logged with the service's
            // description.
            if (responseDataOptional.get().getRetCode() != 0) {
                VaLog.error(TAG, "query Data from ids fail:{}", responseDataOptional.get().getDescription());
                return new ArrayList<>();
            }
            return responseDataOptional.get().getDataValues();
        } else {
            VaLog.error(TAG, "query responseData null.");
            return new ArrayList<>();
        }
    }

    /**
     * 插入数据
     *
     * @param contentValues 插入数据
     */
    public static void insertData(List<Map<String, Object>> contentValues, String tableName) {
        // Null or empty values and an empty table name are skipped without sending or logging
        // anything.
        if (contentValues == null || contentValues.size() <= 0 || TextUtils.isEmpty(tableName)) {
            return;
        }
        Optional<IdsCommonResponseData> optional =
            new CommonRdbBuilder.InsertBuilder()
                    .setRequestId(REQUEST_ID_PARAM)
                    .setCaller(CALLER_PARAM)
                    .setPackageName(COM_HUAWEI_VASSISTANT)
                    .setTableName(tableName)
                    .setValues(contentValues).build()
                    .execute(AppConfig.getAppContext());
        logResponse(optional, "insert");
    }

    /**
     * 更新数据
     *
     * @param contentValues 更新数据
     * @param where         更新条件
     */
    public static void updateData(List<Map<String, Object>> contentValues, String tableName,
        CommonRdbBuilder.WhereBuilder where) {
        // Unlike deleteData, update requires a where condition, so this method cannot issue an
        // update without one.
        if (contentValues == null || contentValues.size() <= 0 || TextUtils.isEmpty(tableName)
            || where == null) {
            return;
        }
        Optional<IdsCommonResponseData> optional =
            new CommonRdbBuilder.UpdateBuilder()
                    .setRequestId(REQUEST_ID_PARAM)
                    .setCaller(CALLER_PARAM)
                    .setPackageName(COM_HUAWEI_VASSISTANT)
                    .setTableName(tableName).setWhere(where)
                    .setValues(contentValues).build()
                    .execute(AppConfig.getAppContext());
        logResponse(optional, "update");
    }

    /**
     * 删除数据
     *
     * @param where 删除条件
     */
    public static void deleteData(String tableName, CommonRdbBuilder.WhereBuilder where) {
        // where is not checked; clearTipTables and saveGlobalRule call this with null.
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        Optional<IdsCommonResponseData> optional = new CommonRdbBuilder.DeleteBuilder()
                .setRequestId(REQUEST_ID_PARAM)
                .setCaller(CALLER_PARAM)
                .setPackageName(COM_HUAWEI_VASSISTANT)
                .setTableName(tableName).setWhere(where).build()
                .execute(AppConfig.getAppContext());
        logResponse(optional, "delete");
    }

    /**
     * 插入Tips数据
     *
     * @param messageInfo 数据
     */
    public static void insertTipsData(String messageInfo) {
        try {
            // messageInfo must be a JSON object. A missing data field gives an empty string, which
            // matches neither marker and is logged as an error.
            JSONObject jsonObject = new JSONObject(messageInfo);
            String dataJson = jsonObject.optString("data");
            VaLog.info(TAG, "insertTipsData:{}", dataJson);
            // The TIPS marker is tested first, so a payload containing both markers is saved as
            // tip data.
            if (dataJson.contains("-#TIPS#-")) {
                saveTipsDataAsync(dataJson);
            } else if (dataJson.contains("-#FREQ#-")) {
                saveGlobalRuleAsync(dataJson);
            } else {
                VaLog.error(TAG, "Message Error");
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and dropped, and nothing is saved.
            VaLog.error(TAG, "execute JSONException");
        }
    }

    /**
     * 根据id查询有效的数据
     *
     * @param tipId             tipId
     * @return 查询到的信息
     */
    public static Optional<TipsInfoBean> queryValidTipInfo(String tipId) {
        // Today's midnight, as an epoch-millisecond string, is the reference point: the query asks
        // for enabled rows with this tipId whose end is after it and whose start is at or before
        // it.
        String todayStartTime = TipsDataDealUtil.getTodayStartTime(System.currentTimeMillis());
        List<Map<String, Object>> tipsInfoBeans = queryData(
            "t_ids_rdb_va_tips_info",
            null,
            new CommonRdbBuilder.WhereBuilder()
                    .equal("state", 1)
                    .and()
                    .equal("tipId", tipId)
                    .greater("end", todayStartTime)
                    .lessOrEqual("start", todayStartTime));
        // Only the first returned row is converted; any further rows are ignored.
        if (tipsInfoBeans.size() > 0) {
            return Optional.of(TipsDataDealUtil.toTipsInfoBean(tipsInfoBeans.get(0)));
        }
        return Optional.empty();
    }

    /**
     * 删除tips相关表
     */
    public static void clearTipTables() {
        deleteData("t_ids_rdb_va_tips_info", null);
        deleteData("t_ids_rdb_va_tips_operate_stat", null);
        deleteData("t_ids_rdb_va_tips_rule", null);
    }

    /**
     * 清除过期的tip
     */
    public static void clearExpiredTipsAsync() {
        AppExecutors.multiPool.execute(IdsDataBaseHelper::clearExpiredTips, TAG);
    }

    /**
     * 查询已经过期，非开启状态的tips，并将所有该条目删除
     */
    public static void clearExpiredTips() {
        String now = TipsDataDealUtil.getTodayStartTime(System.currentTimeMillis());
        // 条目结束时间早于今天或者条目已经关闭
        CommonRdbBuilder.WhereBuilder where = new CommonRdbBuilder.WhereBuilder().less("end", now).or()
            .equal("state", 0);

        /**
         * 查询条件，只查询tipId这一列
         */
        List<Map<String, Object>> infos =
            queryData("t_ids_rdb_va_tips_info",
                    Collections.singletonList("tipId"), where);
        // The tipIds are read before the info rows are deleted, because afterwards the same where
        // condition no longer finds them, and their operate-stat and rule rows could not be
        // traced.
        if (infos.size() > 0) {
            /**
             * 删除该条目
             */
            deleteData("t_ids_rdb_va_tips_info", where);
            // Each collected tipId costs two separate delete requests, one for its operation
            // counters and one for its rule.
            for (Map<String, Object> info : infos) {
                /**
                 * 删除相关操作次数记录
                 */
                deleteData("t_ids_rdb_va_tips_operate_stat",
                    new CommonRdbBuilder.WhereBuilder().equal("tipId", info.get("tipId")));
                /**
                 * 删除相关规则
                 */
                deleteData("t_ids_rdb_va_tips_rule",
                    new CommonRdbBuilder.WhereBuilder().equal("tipId", info.get("tipId")));
            }
        }
    }

    /**
     * 保存全局频率规则
     *
     * @param messageInfo 数据
     */
    public static void saveGlobalRule(String messageInfo) {
        // A message that does not parse into the bean ends the method before the delete, so the
        // stored global rule is kept.
        TipGlobalFrequencyBean tipGlobalFrequencyBean = GsonUtils.fromJsonSanitized(messageInfo, TipGlobalFrequencyBean.class);
        if (tipGlobalFrequencyBean == null) {
            return;
        }
        // 先删除再插入
        deleteData("t_ids_rdb_va_tips_global_rule", null);
        // The delete just before this keeps the table to the newly inserted row. The bean is
        // serialised and reparsed into a generic map, so its field names become the column names
        // of that single row.
        insertData(TipsDataDealUtil.buildRuleRow(GsonUtils.toJson(tipGlobalFrequencyBean)),
            "t_ids_rdb_va_tips_global_rule");

        // Setting the flag stops initGlobalRuleIfAbsent from later inserting its defaults on top
        // of this rule.
        TipsDataDealUtil.markGlobalFrequencyInitialized();
    }

    /**
     * 更新桌面操作频率统计表
     *
     * @param tipsInfoBean TipsInfoBean
     * @param operType     操作类型
     * @param latestDay    今天开始的时间
     */
    public static void updateOperateStat(TipsInfoBean tipsInfoBean, String latestDay, int operType) {
        if (tipsInfoBean == null) {
            return;
        }

        // 查询、更新、插入桌面操作频率统计表
        CommonRdbBuilder.WhereBuilder operateStatStatBuilder = new CommonRdbBuilder.WhereBuilder()
            .equal("tipId", tipsInfoBean.getTipId())
            .and()
            .equal("packageName", tipsInfoBean.getPkg())
            .equal("latestDay", latestDay)
            .equal("operType", operType);
        // Counters are keyed by tip, package, day and operation type. On a new day latestDay
        // differs, no row matches, and the else branch starts a fresh row at 1 and 1.
        List<Map<String, Object>> infos =
            TipsDataDealUtil.queryRows("t_ids_rdb_va_tips_operate_stat", operateStatStatBuilder);
        if (infos.size() > 0) {
            Map<String, Object> info = infos.get(0);
            // Example: a stored row with sumCnt 4 and latestDayCnt 2 is rewritten with 5 and 3
            // through the same where condition. The casts expect Integer values in both columns.
            int sunCnt = (int) info.get("sumCnt") + 1;
            int latestCnt = (int) info.get("latestDayCnt") + 1;
            List<Map<String, Object>> operateStatRows = TipsDataDealUtil.buildOperateStatRow(
                tipsInfoBean, operType, sunCnt, latestCnt, latestDay);
            updateData(operateStatRows, "t_ids_rdb_va_tips_operate_stat",
                operateStatStatBuilder);
        } else {
            // 构造latestDay=今天, sumCnt=1, latestDayCnt=1
            List<Map<String, Object>> operateStatRows = TipsDataDealUtil.buildOperateStatRow(
                tipsInfoBean, operType, 1, 1, latestDay);
            insertData(operateStatRows, "t_ids_rdb_va_tips_operate_stat");
        }
    }

    /**
     * 保存tips数据，规则数据
     *
     * @param messageInfo 数据
     */
    public static void saveTipsData(String messageInfo) {
        // The same JSON is parsed into both the tip info bean and the single-frequency rule bean.
        // If either parse yields null, nothing is written or reported.
        TipsInfoBean tipsInfoBean = GsonUtils.fromJsonSanitized(messageInfo, TipsInfoBean.class);
        TipSingleFrequencyBean tipSingleFrequencyBean = GsonUtils.fromJsonSanitized(messageInfo, TipSingleFrequencyBean.class);
        if (tipsInfoBean == null || tipSingleFrequencyBean == null) {
            return;
        }

        String tipId = tipsInfoBean.getTipId();
        // A disabled tip, or one without a tipId, writes nothing itself. It starts an asynchronous
        // sweep of expired and disabled rows, and its state is still reported below.
        if (tipsInfoBean.getState() == 0 || TextUtils.isEmpty(tipId)) {
            clearExpiredTipsAsync();
        } else {
            CommonRdbBuilder.WhereBuilder builder = new CommonRdbBuilder.WhereBuilder().equal("tipId", tipId);
            // Existence is checked by tipId alone, whatever the stored state or dates, so a known
            // tip takes the update branch instead of being inserted again.
            if (TipsDataDealUtil.isRecordAbsent("t_ids_rdb_va_tips_info",
                Collections.singletonList("tipId"), builder)) {
                // TIPS_INFO表插入
                insertData(TipsDataDealUtil.buildTipInfoRow(tipsInfoBean), "t_ids_rdb_va_tips_info");

                // TIPS_RULE表插入
                insertData(TipsDataDealUtil.buildRuleRow(GsonUtils.toJson(tipSingleFrequencyBean)),
                    "t_ids_rdb_va_tips_rule");

                // 如果没有记录全局配置，插入对应的全局配置数据
                TipsDataDealUtil.initGlobalRuleIfAbsent();
            } else {
                // The info update matches on the info bean's tipId and the rule update on the rule
                // bean's; both beans come from the same message.
                updateData(TipsDataDealUtil.buildTipInfoRow(tipsInfoBean),
                    "t_ids_rdb_va_tips_info", new CommonRdbBuilder.WhereBuilder().equal("tipId", tipId));
                updateData(TipsDataDealUtil.buildRuleRow(GsonUtils.toJson(tipSingleFrequencyBean)),
                    "t_ids_rdb_va_tips_rule", new CommonRdbBuilder.WhereBuilder()
                        .equal("tipId", tipSingleFrequencyBean.getTipId()));
            }
        }
        // Runs after either branch. State 1 is reported as "1" and every other state as "2".
        TipsReportUtils.reportTipsState(tipId, String.valueOf(tipsInfoBean.getTips()),
            tipsInfoBean.getState() == 1 ? "1" : "2");
    }

    /**
     * An absent response and a non-zero return code are both logged with the operation name; a
     * success logs nothing.
     */
    public static void logResponse(Optional<IdsCommonResponseData> responseData, String operateType) {
        if (responseData.isPresent()) {
            if (responseData.get().getRetCode() != 0) {
                VaLog.error(TAG, "{} Data to ids fail:{}", operateType, responseData.get().getDescription());
            }
        } else {
            VaLog.error(TAG, "{} responseData null.", operateType);
        }
    }
}
