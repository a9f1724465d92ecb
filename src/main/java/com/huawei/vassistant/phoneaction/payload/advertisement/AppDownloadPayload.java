/*
 * Carries an app-download command: ad parameter strings, a provider, a list of AppResponse
 * entries, index bounds for display and operation, and two flags. The index fields are plain ints
 * with no checks relating start, end, operate and display maximum.
 */
package com.huawei.vassistant.phoneaction.payload.advertisement;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.common.AppResponse;

import java.util.List;

/**
 * 应用下载结构体
 *
 */
public class AppDownloadPayload extends Payload {
    private String adsParas;
    /**
     * startIndex, endIndex, operateIndex and displayIndexMax all default to 0. Nothing here
     * enforces, for example, that startIndex is at most endIndex.
     */
    private int displayIndexMax;
    private int endIndex;
    /**
     * The getter is isSupportOthers() and the setter is setIsSupportOthers, so tools relying on
     * bean naming may not pair them.
     */
    private boolean isSupportOthers;
    private int operateIndex;
    private String parasProvider;
    private String recAdsParas;
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<AppResponse> responses;
    private int startIndex;

    /**
     * The JSON key errorReturnCode maps onto this boolean. The other fields have no annotation and
     * use their own names.
     */
    @SerializedName("errorReturnCode")
    private boolean isReturnError;

    public String getAdsParas() {
        return adsParas;
    }

    public int getDisplayIndexMax() {
        return displayIndexMax;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getOperateIndex() {
        return operateIndex;
    }

    public String getParasProvider() {
        return parasProvider;
    }

    public String getRecAdsParas() {
        return recAdsParas;
    }

    public List<AppResponse> getResponses() {
        return responses;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public boolean isReturnError() {
        return isReturnError;
    }

    public boolean isSupportOthers() {
        return isSupportOthers;
    }

    public void setAdsParas(String adsParas) {
        this.adsParas = adsParas;
    }

    public void setDisplayIndexMax(int displayIndexMax) {
        this.displayIndexMax = displayIndexMax;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setIsSupportOthers(boolean supportOthers) {
        isSupportOthers = supportOthers;
    }

    public void setOperateIndex(int operateIndex) {
        this.operateIndex = operateIndex;
    }

    public void setParasProvider(String parasProvider) {
        this.parasProvider = parasProvider;
    }

    public void setRecAdsParas(String recAdsParas) {
        this.recAdsParas = recAdsParas;
    }

    public void setResponses(List<AppResponse> responses) {
        this.responses = responses;
    }

    /**
     * This setter writes isReturnError, which is bound to the errorReturnCode key.
     */
    public void setReturnError(boolean returnError) {
        isReturnError = returnError;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
