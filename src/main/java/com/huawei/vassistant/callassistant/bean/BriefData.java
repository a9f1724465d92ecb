/*
 * Holds the data for a brief bubble, read from JSON by Gson: a template name and a DataMap that
 * carries the call state, an intent list, a title, message text and three name/value entries
 * (brief notice, location, company). A caller reads the bubble through getDataMap and can use
 * DataMap.isBriefValid to see whether any of the three entries has content. Each entry is valid
 * only when both its name and its value are non-empty. @Keep keeps the classes and fields from
 * being stripped or renamed by shrinking, so Gson's reflection can still find them.
 */
package com.huawei.vassistant.callassistant.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * brief数据气泡
 *
 */
@Keep
public class BriefData {
    /**
     * SerializedName fixes the JSON key, so renaming the Java field does not change the wire
     * format; a missing key leaves the field null.
     */
    @SerializedName("templateName")
    private String templateName;
    /**
     * Null when the JSON has no "dataMap" key, so callers must check getDataMap before use.
     */
    @SerializedName("dataMap")
    private DataMap dataMap;

    /**
     * 获取dataMap
     *
     * @return dataMap
     */
    public DataMap getDataMap() {
        return dataMap;
    }

    /**
     * 获取模板名称
     *
     * @return templateName
     */
    public String getTemplateName() {
        return this.templateName;
    }

    /**
     * 设置数据
     *
     * @param dataMap 数据
     */
    public void setDataMap(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    /**
     * 设置模板名称
     *
     * @param templateName 模板名称
     */
    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * One labelled entry inside DataMap; its name and value are checked together by isDataValid.
     */
    @Keep
    public static class ItemContent {
        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private String value;

        /**
         * 获取资料名称
         *
         * @return name
         */
        public String getName() {
            return name;
        }

        /**
         * 获取资料内容
         *
         * @return value
         */
        public String getValue() {
            return value;
        }

        /**
         * 是否为有效数据
         *
         * @return true 有效数据 false 无效数据
         */
        public boolean isDataValid() {
            // TextUtils.isEmpty treats null and "" alike, so name "x" with value "" is invalid, as
            // is a null name with any value.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * 设置资料名称
         *
         * @param name 名字
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * 设置资料内容
         *
         * @param value 内容
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Fields are filled by Gson; any object key that is absent stays null, and aiCallState stays
     * 0.
     */
    @Keep
    public static final class DataMap {
        @SerializedName("aiCallState")
        private int aiCallState;
        @SerializedName("company")
        private ItemContent company;
        @SerializedName("location")
        private ItemContent location;
        @SerializedName("notifyBriefContent")
        private ItemContent notifyBriefContent;
        /**
         * The getter returns this list itself and the setter stores the caller's reference, so
         * changes through either side are shared.
         */
        @SerializedName("intentList")
        private ArrayList<String> intentList;
        @SerializedName("title")
        private String title;
        @SerializedName("messageContent")
        private String messageContent;

        /**
         * 获取通话状态
         *
         * @return getAiCallState
         */
        public int getAiCallState() {
            return aiCallState;
        }

        /**
         * 获取公司名称
         *
         * @return itemContent
         */
        public ItemContent getCompany() {
            return company;
        }

        /**
         * 获取事件列表
         *
         * @return intentList
         */
        public ArrayList<String> getIntentList() {
            return intentList;
        }

        /**
         * 获取位置
         *
         * @return location
         */
        public ItemContent getLocation() {
            return location;
        }

        /**
         * 获取信息内容
         *
         * @return messageContent
         */
        public String getMessageContent() {
            return messageContent;
        }

        /**
         * 获取简报内容
         *
         * @return notifyBriefContent
         */
        public ItemContent getNotifyBriefContent() {
            return notifyBriefContent;
        }

        /**
         * 获取标题信息
         *
         * @return title
         */
        public String getTitle() {
            // Null becomes "" so callers can use the title directly; an explicit empty title also
            // returns "".
            if (title == null) {
                return "";
            }
            return title;
        }

        /**
         * 是否有简报数据
         *
         * @return true 有简报数据 false 无简报数据
         */
        public boolean isBriefValid() {
            // Checks run in the order brief, location, company, and the first valid entry wins; an
            // entry that is present but invalid does not stop the next check. Example: brief null,
            // location {"x", ""}, company {"a", "b"} gives true through company.
            if (notifyBriefContent != null && notifyBriefContent.isDataValid()) {
                return true;
            }
            if (location != null && location.isDataValid()) {
                return true;
            }
            if (company != null && company.isDataValid()) {
                return true;
            }
            // Reached only when each of the three entries is null or lacks a name or a value.
            return false;
        }

        /**
         * 设置通话状态
         *
         * @param aiCallState 通话状态
         */
        public void setAiCallState(int aiCallState) {
            this.aiCallState = aiCallState;
        }

        /**
         * 设置公司名称
         *
         * @param company 公司名称
         */
        public void setCompany(ItemContent company) {
            this.company = company;
        }

        /**
         * 设置事件列表
         *
         * @param intentList 事件列表
         */
        public void setIntentList(ArrayList<String> intentList) {
            this.intentList = intentList;
        }

        /**
         * 设置位置
         *
         * @param location 位置
         */
        public void setLocation(ItemContent location) {
            this.location = location;
        }

        /**
         * 设置信息内容
         *
         * @param messageContent 信息内容
         */
        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }

        /**
         * 设置简报内容
         *
         * @param notifyBriefContent 简报内容
         */
        public void setNotifyBriefContent(ItemContent notifyBriefContent) {
            this.notifyBriefContent = notifyBriefContent;
        }

        /**
         * 设置标题
         *
         * @param title 标题
         */
        public void setTitle(String title) {
            this.title = title;
        }
    }
}
