/*
 * A per-key record of an upload's text, time, city, status, content, score, paths, extra data,
 * error code and completion flag, plus an UploadExMsgListener. All fields are public and also have
 * accessors. Strings start empty, done starts false and listener starts null. withKey sets the key
 * and returns the same instance, so creating and keying a record can chain in one expression.
 */
package com.huawei.vassistant.wakeup.uploader;

/**
 * UploadInfo 扩展
 */
public class UploadInfoEx {
    // 上传记录的key
    public String key = "";

    // 文本
    public String text = "";

    // 时间
    public String time = "";

    // 城市
    public String city = "";

    // 状态
    public String status = "";

    // 内容
    public String content = "";

    // 评分
    public String score = "";

    // 上传路径
    public String uploadPath = "";

    // 文件路径
    public String filePath = "";

    // 扩展字段
    public String extra = "";

    // 错误码
    public String errorCode = "";

    // 监听器
    public UploadExMsgListener listener;

    // 是否完成
    public boolean done = false;

    /**
     * content, extra and city have getters but no setters, so they change only through the public
     * fields. key has no getter and is set through withKey or the field.
     */
    public String getContent() {
        return content;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public String getExtra() {
        return extra;
    }

    public String getStatus() {
        return status;
    }

    public String getScore() {
        return score;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTime() {
        return time;
    }

    public String getCity() {
        return city;
    }

    public String getText() {
        return text;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public UploadExMsgListener getListener() {
        return listener;
    }

    /**
     * This only reports the flag. setDone does not call the listener, so firing onDone is left to
     * whoever flips the flag.
     */
    public boolean isDone() {
        return done;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setListener(UploadExMsgListener listener) {
        this.listener = listener;
    }

    /**
     * Overwrites any earlier key on this instance and returns this same object, not a copy. A null
     * key is stored as given.
     */
    public UploadInfoEx withKey(String key) {
        this.key = key;
        return this;
    }
}
