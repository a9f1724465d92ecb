package com.huawei.vassistant.service.api.voiceprint.bean;

import android.text.TextUtils;

import java.util.Optional;

/**
 * 声纹解锁数据
 *
 */
public class VoicePrintCoAuthResult {
    public byte[] data;
    public String dataId;
    /**
     * Starts false and has no setter; only direct field writes change it.
     */
    public boolean success;

    /**
     * errCode
     */
    public int errorCode = -1;

    /**
     * CoAuthResult
     *
     * @param data   data
     * @param dataId dataId
     */
    public VoicePrintCoAuthResult(byte[] data, String dataId) {
        // success stays false and errorCode stays -1 here, so getAuthorizedData returns empty
        // until success is set.
        this.data = data;
        this.dataId = dataId;
    }

    /**
     * 获取授权结果数据
     *
     * @return 授权结果数据
     */
    public Optional<byte[]> getAuthorizedData() {
        // 解锁失败，不返回数据
        if (data != null && success && !TextUtils.isEmpty(dataId)) {
            // Returns the stored array itself, not a copy.
            return Optional.of(data);
        } else {
            return Optional.empty();
        }
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 是否在处理未授权状态
     *
     * @return 是否未授权
     */
    public boolean isPending() {
        // True when data exists but success is still false, which covers a failed result as well
        // as an unfinished one.
        return data != null && !success;
    }

    /**
     * setData
     *
     * @param data data
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * setErrorCode
     *
     * @param errorCode errorCode
     */
    public void setErrorCode(int errorCode) {
        // Stays -1 until this setter runs.
        this.errorCode = errorCode;
    }
}
