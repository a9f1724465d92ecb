/*
 * Read-only payload for a tap on an alarm card: it has getters but no setters, so its seven string
 * fields are filled by reflection-based JSON parsing, and toString dumps them in quotes for logs.
 */
package com.huawei.vassistant.commonservice.bean.clock;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * AlarmCardPayload
 *
 */
public class AlarmCardPayload extends Payload {
    private String titleId;
    private String index;
    private String clickResult;
    private String name;
    private String time;
    private String repeat;
    /**
     * switch is a Java keyword and cannot be a field name, so Gson maps the JSON key switch onto
     * switchState.
     */
    @SerializedName("switch")
    private String switchState;

    public String getClickResult() {
        return clickResult;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getSwitchState() {
        return switchState;
    }

    public String getTime() {
        return time;
    }

    public String getTitleId() {
        return titleId;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field prints as the text null inside
        // them, e.g. index='null'.
        return "AlarmCardPayload{" +
                "titleId='" + titleId + '\'' +
                ", index='" + index + '\'' +
                ", clickResult='" + clickResult + '\'' +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", repeat='" + repeat + '\'' +
                ", switchState='" + switchState + '\'' +
                '}';
    }
}
