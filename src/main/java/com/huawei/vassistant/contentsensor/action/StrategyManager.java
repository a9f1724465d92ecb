/*
 * Builds a lookup of strategies keyed by their code, filling placeholders in each strategy's tts
 * text from the given params, and offers static checks that turn a step string into execute and
 * record decisions. The constructor either marks the manager as simple, when no strategies are
 * given, or copies both lists and runs the tts substitution once. After construction the
 * strategies are only read through getStrategy. The static helpers share the step constants and
 * need no instance.
 */
package com.huawei.vassistant.contentsensor.action;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.payload.contentsensor.Strategy;

import java.util.ArrayList;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 策略
 *
 */
public class StrategyManager {
    /**
     * 0成功
     */
    public static final int KEY_SUCCESS = 0;

    /**
     * -1失败
     */
    public static final int KEY_FAIL = -1;

    /**
     * 1一个联系人
     */
    public static final int KEY_ONE_CONTACT = 1;

    /**
     * 2多个联系人
     */
    public static final int KEY_MULTI_CONTACT = 2;

    /**
     * 0联系人为0
     */
    public static final int KEY_ZERO_CONTACT = 0;
    /**
     * 0代表界面上存在目标View
     */
    public static final int KEY_VIEW_EXIST = 0;

    /**
     * 1代表界面上不存在目标View
     */
    public static final int KEY_VIEW_NOTEXIST = 1;

    /**
     * Step values are compared ignoring case, so "ALL", "All" and "all" all match.
     */
    private static final String STEP_ALL = "all";

    private static final String STEP_COMPLETE = "complete";

    private static final String STEP_RECORD = "record";

    private static final String TAG = "ContentSensorActionGroup";

    /**
     * Owned copy of the caller's strategies; the tts substitution changes these Strategy objects
     * themselves, not copies of them.
     */
    private ArrayList<Strategy> strategies = new ArrayList<>(1);

    private ArrayList<JSONObject> params = new ArrayList<>(1);

    /**
     * True only when the constructor got an empty strategy list; in that case both lists stay
     * empty and getStrategy always returns empty.
     */
    private boolean isSimple = false;

    /**
     * The caller's lists are copied with addAll, so later changes to those lists do not change
     * which strategies are held.
     */
    public StrategyManager(ArrayList<Strategy> strategies,ArrayList<JSONObject> params){
        this.strategies.clear();
        this.params.clear();
        if(strategies.size() == 0){
            isSimple  = true;
        }
        else{
            this.strategies.addAll(strategies);
            this.params.addAll(params);
            // Must follow the two addAll calls, because initParam reads both fields.
            initParam();
        }
    }
    // 处理策略中tts的key值
    private void initParam(){
        // Params are applied in list order, so a later param's key can match text inserted by an
        // earlier one.
        for(JSONObject param:params){
            String key = param.optString("paramKey");
            JSONArray values = param.optJSONArray("paramValue");
            if(values==null||values.length()==0){
                continue;
            }
            // Only the first value is used; for paramKey "{name}" and paramValue ["Tom","Ann"],
            // the tts "Call {name}" becomes "Call Tom".
            String value = values.optString(0);
            for(Strategy strategy:strategies){
                String tts = strategy.getTts();
                // String.replace swaps every occurrence, so "{name} and {name}" becomes "Tom and
                // Tom".
                if(tts.contains(key)){
                    strategy.setTts(tts.replace(key,value));
                }
            }
        }
    }

    /**
     * 判断是否需要继续执行
     *
     * @param id 策略的id
     * @param step 操作精度
     * @return 是否需要
     */
    public static boolean isNeedExecute(String id, String step) {
        VaLog.debug(TAG, "isNeedExecute id : step : {}", step);
        // A "complete" or "record" step stops execution for every id, and so does an empty id or
        // step.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(step) || STEP_COMPLETE.equalsIgnoreCase(step) || STEP_RECORD
                .equalsIgnoreCase(step)) {
            return false;
        }
        // With id "s1", the step "S1" returns true, "all" returns true and "s2" returns false.
        return STEP_ALL.equalsIgnoreCase(step) || step.equalsIgnoreCase(id);
    }

    /**
     * 完成了就不需要采集了
     *
     * @param step 操作精度
     * @return 是否需要采集
     */
    public static boolean isNeedRecord(String step) {
        VaLog.debug(TAG, "isNeedRecord step : {}", step);
        // Any step other than "complete", in any letter case, returns true; a null step also
        // returns true, because equalsIgnoreCase(null) is false.
        return !STEP_COMPLETE.equalsIgnoreCase(step);
    }

    /**
     * 获取策略
     * @param index code
     * @return 对应编号的策略
     */
    public Optional<Strategy> getStrategy(int index){
        // Linear scan that returns the first strategy whose code equals index, so if codes repeat,
        // later strategies with the same code are never returned.
        for(Strategy strategy:strategies){
            if(index==strategy.getCode()){
                return Optional.ofNullable(strategy);
            }
        }
        return Optional.empty();
    }


    public boolean isSimple(){
        return isSimple;
    }
}
