/*
 * Carries the file name, timestamp, key and upload token sent when requesting an upload token. The
 * fields are public as well as wrapped by getters and setters, so code may write them either way.
 */
package com.huawei.vassistant.xiaoyiapp.bean.cloud;

/**
 * UploadBitmapRequestBean 请求token接口的请求参数
 *
 */
public class UploadBitmapRequestParamBean {
    /**
     * 文件名称
     */
    public String fileName;

    /**
     * 时间戳
     */
    public long timestamp;

    /**
     * key
     */
    public String key;

    /**
     * 上传token
     */
    public String token;

    public String getFileName() {
        return fileName;
    }

    /**
     * A primitive long, so it reads 0 until set; this class assigns no unit to it.
     */
    public long getTimestamp() {
        return timestamp;
    }


    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }


    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * No setter checks its value, so null or empty strings are stored as given.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
