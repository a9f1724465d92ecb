/*
 * Gson model for the "jsParameters" JSON that DetectServiceViewHolder parses. The path it reads is
 * cardParams, then templateAttrs, then dataMap. dataMap holds the row list and the actionName that
 * picks an ImageDetectAbility. TemplateData and the other templateAttrs fields are mapped here but
 * are not read by the holder's code.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.servicecard;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class DetectServiceParamsBean {
    public class TemplateData {
        @SerializedName("replaceView")
        public List<String> replaceView;

        /**
         * dataMap
         */
        @SerializedName("dataMap")
        public Map<String, String> dataMap;

        /**
         * dataList
         */
        @SerializedName("dataList")
        public List<String> dataList;
    }

    public class TemplateAttrsDataMap {
        /**
         * Each map is one row. Its keys are matched against the ability's title and subtitle keys,
         * for example "phoneNumber" and "contactName" for CALL.
         */
        @SerializedName("list")
        public List<Map<String, String>> list;

        /**
         * actionName
         */
        @SerializedName("actionName")
        public String actionName;
    }

    public class TemplateAttrs {
        @SerializedName("dataMap")
        public TemplateAttrsDataMap dataMap;

        /**
         * 字段的说明
         */
        @SerializedName("fields")
        public Map<String, String> fields;

        /**
         * 卡片标题文本ID
         */
        @SerializedName("cardTitleId")
        public String cardTitleId;

        /**
         * 选择某一页
         */
        @SerializedName("selectPage")
        public String selectPage;

        /**
         * 是否需要展示ListView序号
         */
        @SerializedName("isNeedShowIndex")
        public String isNeedShowIndex;
    }

    public class CardParams {
        /**
         * templateName
         */
        @SerializedName("templateName")
        public String templateName;

        /**
         * templateData
         */
        @SerializedName("templateData")
        public TemplateData templateData;

        /**
         * templateAttrs
         */
        @SerializedName("templateAttrs")
        public TemplateAttrs templateAttrs;
    }

    /**
     * cardParams
     */
    @SerializedName("cardParams")
    public CardParams cardParams = null;
}
