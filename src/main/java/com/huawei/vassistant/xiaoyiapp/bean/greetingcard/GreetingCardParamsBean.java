/*
 * Gson model of greeting card parameters. cardParams holds templateName, templateData, whose
 * dataList entries each carry a fileType, and templateAttrs with cardTitleId and dataMap. Inside
 * dataMap, fileIdGroups holds FileInfo items, each wrapping a result with key, url and method. Any
 * level missing from the JSON stays null.
 */
package com.huawei.vassistant.xiaoyiapp.bean.greetingcard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 问候贺卡类
 *
 */
public class GreetingCardParamsBean {
    /**
     * Null when the JSON has no cardParams object, so every deeper access needs a null check
     * first.
     */
    @SerializedName("cardParams")
    public CardParams cardParams = null;

    /**
     * cardParams
     */
    public class CardParams {
        @SerializedName("templateName")
        public String templateName;

        @SerializedName("templateData")
        public TemplateData templateData;

        @SerializedName("templateAttrs")
        public TemplateAttrs templateAttrs;

        /**
         * templateAttrs
         */
        public class TemplateAttrs {
            @SerializedName("cardTitleId")
            public String cardTitleId;

            @SerializedName("dataMap")
            public TemplateAttrsDataMap dataMap;
        }

        /**
         * TemplateAttrs.dataMap
         */
        public class TemplateAttrsDataMap {
            /**
             * Each entry wraps its file data under a result key, so reading a URL takes
             * fileIdGroups.get(i).result.url.
             */
            @SerializedName("fileIdGroups")
            public List<FileInfo> fileIdGroups;
        }

        /**
         * TemplateAttrs.dataMap.fileInfo
         */
        public class FileInfo {
            @SerializedName("result")
            public FileResource result;
        }

        /**
         * TemplateAttrs.dataMap.fileInfo.fileResource
         */
        public class FileResource {
            /**
             * key, url and method are kept as plain strings, with no parsing or checks here.
             */
            @SerializedName("key")
            public String key;

            @SerializedName("url")
            public String url;

            @SerializedName("method")
            public String method;
        }

        /**
         * templateData
         */
        public class TemplateData {
            @SerializedName("dataList")
            public List<DataList> dataList;

            /**
             * templateData.dataList
            */
            public class DataList {
                /**
                 * One fileType string per dataList entry; this class does not tie dataList
                 * positions to fileIdGroups entries.
                 */
                @SerializedName("fileType")
                public String fileType;
            }
        }
    }
}
