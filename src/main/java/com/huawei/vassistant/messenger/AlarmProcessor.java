/*
 * Contract for processing alarm parameters given as JSON and reacting when an alarm rings off.
 */
package com.huawei.vassistant.messenger;

import org.json.JSONObject;

public interface AlarmProcessor {
    /**
     * process
     *
     * @param params params
     */
    void process(JSONObject params);

    /**
     * onReceiveAlarmOff
     */
    void onReceiveAlarmOff();
}
