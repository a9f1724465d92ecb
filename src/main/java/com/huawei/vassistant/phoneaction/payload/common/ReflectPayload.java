/*
 * Payload naming a service and a method. It also holds call parameters as a string, a Gson
 * JsonArray of info, a wake string and an int type.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class ReflectPayload extends Payload {
    /**
     * Value 0, the same as the initial value of type, so a payload whose type is never set carries
     * this flag's value.
     */
    private static final int FLAG_CLOUD_RESPONSE = 0;
    private String callParams;
    private JsonArray info;
    private String methodName;
    private String serviceName;
    private String wake;
    private int type = 0;

    public String getCallParams() {
        return this.callParams;
    }

    public JsonArray getInfo() {
        return this.info;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public int getType() {
        return this.type;
    }

    public String getWake() {
        return this.wake;
    }

    public void setCallParams(String callParams) {
        this.callParams = callParams;
    }

    public void setInfo(JsonArray info) {
        this.info = info;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWake(String wake) {
        this.wake = wake;
    }

    @Override
    public String toString() {
        return "ReflectPayload{serviceName='" + this.serviceName + "', methodName='" + this.methodName + "', type='" + this.type + "'}";
    }
}
