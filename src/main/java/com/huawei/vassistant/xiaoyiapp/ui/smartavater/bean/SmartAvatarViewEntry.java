/*
 * Gson-mapped reply describing a smart avatar result: a list of entities with url, key and method,
 * queue details while waiting, and a moderation verdict on the user. Every field is a public
 * string or nested holder, so the queue length, waiting time and forbid duration all arrive as
 * text that callers must parse. Any part that is absent in the JSON is left null.
 */
package com.huawei.vassistant.xiaoyiapp.ui.smartavater.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * save the view entry info of smart avatar
 */
public class SmartAvatarViewEntry {
    /**
     * smart avatar entities
     */
    @SerializedName("entities")
    public List<Entities> entities;

    /**
     * waiting info, queryRequestId estimateWaitingTime queueLength
     */
    @SerializedName("waitingInfo")
    public WaitingInfo waitingInfo;
    /**
     * Moderation verdict on the user; only the nested forbidDuration is mapped from it.
     */
    @SerializedName("userModerationResult")
    public UserModerationResult userModerationResult;

    /**
     * 智能形象实体对象，包含url和key
     */
    public static class Entities {
        @SerializedName("url")
        public String url;
        @SerializedName("key")
        public String key;
        @SerializedName("method")
        public String method;
    }

    /**
     * 智能形象排队信息： queryRequestId  estimateWaitingTime  queueLength
     */
    public static class WaitingInfo {
        /**
         * estimateWaitingTime
         */
        @SerializedName("estimateWaitingTime")
        public String estimateWaitingTime;
        @SerializedName("queryRequestId")
        public String queryRequestId;
        /**
         * Kept as a string like the waiting time, so a numeric queue length has to be parsed by
         * the reader.
         */
        @SerializedName("queueLength")
        public String queueLength;
    }

    /**
     * Wrapper whose single data field carries the moderation details.
     */
    public static class UserModerationResult {
        @SerializedName("data")
        public ModerationData data;
    }

    /**
     * The forbid duration stays as raw text; no unit or format is applied here.
     */
    public static class ModerationData {
        @SerializedName("forbidDuration")
        public String forbidDuration;
    }
}
