/*
 * Payload describing an app to open or act on. It holds identifiers such as the app name, package
 * name, service name and platform, numeric app and command codes, and an action string. It also
 * holds FA parameters as text, call parameters as a Gson JsonObject and a list of AppResponse
 * replies. Each field has a plain getter and setter, with no checks between fields.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

public class OpenApp extends Payload {
    private String action;
    private int appCode;
    private String appName;
    /**
     * Starts as an empty JsonObject, so getCallParams returns a non-null object until
     * setCallParams stores null.
     */
    private JsonObject callParams = new JsonObject();
    private int commandCode;
    /**
     * A raw string here, unlike the JsonObject faParams in JumpLink.FaLink, so readers must parse
     * it themselves.
     */
    private String faParams;
    private String packageName;
    private String platform;
    /**
     * Has no default, so getResponses returns null until a list is set.
     */
    private List<AppResponse> responses;
    private String serviceName;

    public String getAction() {
        return this.action;
    }

    public int getAppCode() {
        return this.appCode;
    }

    public String getAppName() {
        return this.appName;
    }

    public JsonObject getCallParams() {
        return this.callParams;
    }

    public int getCommandCode() {
        return this.commandCode;
    }

    public String getFaParams() {
        return this.faParams;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPlatform() {
        return this.platform;
    }

    public List<AppResponse> getResponses() {
        return this.responses;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCallParams(JsonObject callParams) {
        this.callParams = callParams;
    }

    public void setCommandCode(int commandCode) {
        this.commandCode = commandCode;
    }

    public void setFaParams(String faParams) {
        this.faParams = faParams;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setResponses(List<AppResponse> responses) {
        this.responses = responses;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
