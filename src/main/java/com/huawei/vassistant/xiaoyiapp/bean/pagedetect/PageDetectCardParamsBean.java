/*
 * Gson model of a page-detection card payload: the top-level cardParams object holds a template
 * name and template data, which is a string map plus a string list.
 */
package com.huawei.vassistant.xiaoyiapp.bean.pagedetect;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PageDetectCardParamsBean {
    /**
     * Stays null when the parsed JSON has no cardParams key, so readers must check it before going
     * deeper.
     */
    @SerializedName("cardParams")
    public CardParams cardParams = null;

    public class CardParams {

        @SerializedName("templateName")
        public String templateName;

        @SerializedName("templateData")
        public TemplateData templateData;

        /**
         * Both collections stay null when their keys are absent from the JSON.
         */
        public class TemplateData {

            @SerializedName("dataMap")
            public Map<String, String> dataMap;

            @SerializedName("dataList")
            public List<String> dataList;
        }

        public class TemplateAttrs {

            @SerializedName("cardTitleId")
            public String cardTitleId;

            @SerializedName("dataMap")
            public Map<String, String> dataMap;
        }
    }
}
