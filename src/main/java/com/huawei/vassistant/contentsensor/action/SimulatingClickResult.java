package com.huawei.vassistant.contentsensor.action;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击触发的Clicklist结果
 *
 */
public class SimulatingClickResult {
    private int resultCode;
    private int strategyCode;
    private List<ResultMsg> resultMsgs = new ArrayList<>(1);
    /**
     * get resultCode
     *
     * @return result code
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * get ResultMsgs
     *
     * @return ResultMsg
     */
    public List<ResultMsg> getResultMsgs() {
        // Returns the live list rather than a copy, so changes made through it show up in
        // toJsonObject.
        return resultMsgs;
    }

    /**
     * getStrategyCode
     *
     * @return strategyCode
     */
    public int getStrategyCode() {
        return strategyCode;
    }

    /**
     * setResultCode
     *
     * @param resultCode resultCode
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * setResultMsgs
     *
     * @param resultMsg resultMsg
     */
    public void setResultMsgs(ResultMsg resultMsg) {
        // Appends rather than replaces, so each call adds one more entry. Calling it twice with
        // the same ResultMsg puts it in the array twice.
        this.resultMsgs.add(resultMsg);
    }

    /**
     * setStrategyCode
     *
     * @param strategyCode strategyCode
     */
    public void setStrategyCode(int strategyCode) {
        this.strategyCode = strategyCode;
    }

    /**
     * to jsonObject
     *
     * @return JsonObject
     */
    public JsonObject toJsonObject() {
        // Serializes to a flat object with resultCode, strategyCode and one resultMsg array entry
        // per ResultMsg, in insertion order.
        JsonObject resultObject = new JsonObject();
        resultObject.addProperty("resultCode", resultCode);
        resultObject.addProperty("strategyCode", strategyCode);
        JsonArray jsonArray = new JsonArray();
        for (ResultMsg msg: resultMsgs) {
            jsonArray.add(msg.toJsonObject());
        }
        // The array is always attached, even when empty, so "resultMsg" is present as [] when no
        // message was added.
        resultObject.add("resultMsg", jsonArray);
        return resultObject;
    }

    /**
     * 节点消息
     *
     */
    public static class ResultMsg {
        /**
         * -100 marks a value that was never set. resultCode also starts at -100, but unlike
         * itemCounts it is always serialized, so an unset code goes out as -100.
         */
        private final static int DEFAULT = -100;
        private String id;
        private String description;
        private String packageName;
        private int resultCode = DEFAULT;
        private int itemCounts = DEFAULT;
        private String resultType;
        private String targetViews;

        /**
         * get description
         *
         * @return desc
         */
        public String getDescription() {
            return description;
        }

        /**
         * getId  strategy id
         *
         * @return id
         */
        public String getId() {
            return id;
        }

        /**
         * get ItemCounts
         *
         * @return ItemCounts
         */
        public int getItemCounts() {
            return itemCounts;
        }

        /**
         * get packageName
         *
         * @return packageName
         */
        public String getPackageName() {
            return packageName;
        }

        /**
         * getResultCode
         *
         * @return ResultCode
         */
        public int getResultCode() {
            return resultCode;
        }

        /**
         * getResultType
         *
         * @return ResultType
         */
        public String getResultType() {
            return resultType;
        }

        /**
         * getTargetViews
         *
         * @return TargetViews
         */
        public String getTargetViews() {
            return targetViews;
        }

        /**
         * set description of rule
         *
         * @param description desc the desc of this rule
         */
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * set id of rule
         *
         * @param id strategy id
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * ListiTemCounts setItemCounts
         *
         * @param itemCounts itemCounts
         */
        public void setItemCounts(int itemCounts) {
            this.itemCounts = itemCounts;
        }

        /**
         * set packageName in rule
         *
         * @param packageName packageName
         */
        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * set resultCode in rule
         *
         * @param resultCode resultCode
         */
        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        /**
         * set  resultType  in rule
         *
         * @param resultType  ResultType
         */
        public void setResultType(String resultType) {
            this.resultType = resultType;
        }

        /**
         * 设置目标View
         *
         * @param targetViews targetViews
         */
        public void setTargetViews(String targetViews) {
            this.targetViews = targetViews;
        }

        /**
         * to jsonObject
         *
         * @return JsonObject ResultMsg object
         */
        public JsonObject toJsonObject() {
            JsonObject resultMsgObject = new JsonObject();
            // Gson stores a null String as JSON null, so id, description and packageName always
            // appear as keys, even when unset.
            resultMsgObject.addProperty("id", id);
            resultMsgObject.addProperty("description", description);
            resultMsgObject.addProperty("packageName", packageName);
            resultMsgObject.addProperty("resultCode", resultCode);
            // list_item_count is written only when itemCounts differs from DEFAULT (-100). Both an
            // unset count and an explicit setItemCounts(-100) leave the key out, while 0 is
            // written.
            if (itemCounts != DEFAULT) {
                resultMsgObject.addProperty("list_item_count", itemCounts);
            }
            // The target key is added only when targetViews is neither null nor empty, so "" and
            // null both leave it out.
            if (!TextUtils.isEmpty(targetViews)) {
                resultMsgObject.addProperty("target_vews", targetViews);
            }
            return resultMsgObject;
        }
    }
}
