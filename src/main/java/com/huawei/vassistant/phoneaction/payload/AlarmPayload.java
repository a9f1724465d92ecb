/*
 * Carries the alarm command data as a Payload. The SerializedName annotations map the JSON keys
 * alarmNumberCondition, index and response onto differently named list fields. Two nested types
 * hold the parsed items: Response holds the result code and display and speech texts, and
 * TimeParam holds alarm times, ranges, repetition and name as strings. The list fields start as
 * empty lists, so the getters return a non-null list unless a setter or the parsed data puts null
 * in. Getters and setters hand the same list objects in and out without copying, so changes a
 * caller makes to a returned list show up in the payload.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

public class AlarmPayload extends Payload {
    /**
     * Starts as false. It changes only when the parsed data or other code sets it, since this
     * class has no setter for it.
     */
    public boolean isFollow = false;
    public boolean isOldInterface;
    /**
     * Filled from the JSON key alarmNumberCondition, singular, while the field name is plural.
     */
    @SerializedName("alarmNumberCondition")
    public List<String> alarmNumberConditions = new ArrayList();
    /**
     * Read from the JSON key index. Its setter is setIndexList and its getter is getIndex.
     */
    @SerializedName("index")
    public List<Integer> indexs = new ArrayList();
    /**
     * Each element comes from the response array in the JSON.
     */
    @SerializedName("response")
    public List<Response> responses = new ArrayList();
    public int alarmSwitchState;
    public int condition;
    public String rangeType;
    public String responseTextProvider;
    /**
     * No SerializedName here, so the JSON key must be timeParams exactly.
     */
    public List<TimeParam> timeParams = new ArrayList();
    public int uploadFlag;

    /**
     * One result entry with a numeric code, a display text and a speech text.
     */
    public static class Response {
        public String displayText;
        public int resultCode;
        public String ttsText;

        public String getDisplayText() {
            return this.displayText;
        }

        public int getResultCode() {
            return this.resultCode;
        }

        public String getTtsText() {
            return this.ttsText;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public void setTtsText(String ttsText) {
            this.ttsText = ttsText;
        }
    }

    /**
     * Every field defaults to an empty string, so a key missing from the JSON leaves "" and not
     * null.
     */
    public static class TimeParam {
        public String alarmName = "";
        public String end = "";
        public String repeat = "";
        public String start = "";
        public String time = "";

        public String getAlarmName() {
            return this.alarmName;
        }

        public String getEnd() {
            return this.end;
        }

        public String getRepeat() {
            return this.repeat;
        }

        public String getStart() {
            return this.start;
        }

        public String getTime() {
            return this.time;
        }

        public void setAlarmName(String alarmName) {
            this.alarmName = alarmName;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public String toString() {
            // Lists the fields in the order repeat, time, start, end, alarmName, which differs
            // from the declaration order.
            return "TimeParam{repeat='" + this.repeat + "', time='" + this.time + "', start='" + this.start + "', end='" + this.end + "', alarmName='" + this.alarmName + "'}";
        }
    }

    public List<String> getAlarmNumberCondition() {
        return this.alarmNumberConditions;
    }

    public int getAlarmSwitchState() {
        return this.alarmSwitchState;
    }

    public int getCondition() {
        return this.condition;
    }

    public List<Integer> getIndex() {
        return this.indexs;
    }

    public String getRangeType() {
        return this.rangeType;
    }

    public String getResponseTextProvider() {
        return this.responseTextProvider;
    }

    public List<Response> getResponses() {
        return this.responses;
    }

    public List<TimeParam> getTimeParams() {
        return this.timeParams;
    }

    public int getUploadFlag() {
        return this.uploadFlag;
    }

    public boolean isFollow() {
        return this.isFollow;
    }

    /**
     * Exact, case-sensitive match on "APP". A null or any other provider value gives false.
     */
    public boolean isNeedReplaceResponse() {
        return "APP".equals(this.responseTextProvider);
    }

    public boolean isOldInterface() {
        return this.isOldInterface;
    }

    /**
     * Stores the given list itself. A null argument makes getAlarmNumberCondition return null.
     */
    public void setAlarmNumberConditions(List<String> alarmNumberConditions) {
        this.alarmNumberConditions = alarmNumberConditions;
    }

    public void setAlarmSwitchState(int alarmSwitchState) {
        this.alarmSwitchState = alarmSwitchState;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    /**
     * Replaces the reference behind getIndex. The different method name matters to code that pairs
     * getters and setters by name.
     */
    public void setIndexList(List<Integer> index) {
        this.indexs = index;
    }

    public void setOldInterface(boolean oldInterface) {
        this.isOldInterface = oldInterface;
    }

    public void setRangeType(String rangeType) {
        this.rangeType = rangeType;
    }

    public void setResponseTextProvider(String responseTextProvider) {
        this.responseTextProvider = responseTextProvider;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public void setTimeParams(List<TimeParam> timeParams) {
        this.timeParams = timeParams;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    @Override
    public String toString() {
        // Labels the list fields with their JSON key names (index, response,
        // alarmNumberCondition), not the field names.
        return "AlarmPayload{rangeType='" + this.rangeType + "', responseTextProvider='" + this.responseTextProvider + "', condition=" + this.condition + ", alarmSwitchState=" + this.alarmSwitchState + ", uploadFlag=" + this.uploadFlag + ", isOldInterface=" + this.isOldInterface + ", index=" + this.indexs + ", response=" + this.responses + ", timeParams=" + this.timeParams + ", alarmNumberCondition=" + this.alarmNumberConditions + ", isFollow=" + this.isFollow + '}';
    }
}
