/*
 * Gson-mapped result of a file parse task, keyed by the JSON names in each @SerializedName. It
 * carries identifiers (fileId, sourceFileId, taskId), outcome numbers (retCode, errorCode,
 * status), an error message, a processType string, a StreamingText abort card and a nested
 * FileResultInfo with auth, path and size. Both toString methods build log text by hand and each
 * leaves some fields out.
 */
package com.huawei.vassistant.phoneaction.payload.summary;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.phonebase.bean.stream.StreamingText;

/**
 * 文件解析结果
 *
 */
public class FileParseResult {
    /**
     * The int fields keep the value 0 when their key is missing from the JSON, so a real 0 cannot
     * be told apart from an absent value.
     */
    @SerializedName("errorCode")
    private int errorCode;
    @SerializedName("errorMessage")
    private String errorMessage;
    /**
     * Deserialized as a StreamingText object; stays null when the key is absent.
     */
    @SerializedName("fileAbortCard")
    private StreamingText fileAbortCard;
    @SerializedName("fileId")
    private String fileId;
    @SerializedName("fileResultInfo")
    private FileResultInfo fileResultInfo;
    @SerializedName("processType")
    private String processType;
    @SerializedName("retCode")
    private int retCode;
    @SerializedName("sourceFileId")
    private String sourceFileId;
    /**
     * Held as a plain int taken from the status key; its values are not interpreted anywhere in
     * this class.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("taskId")
    private String taskId;

    /**
     * Nested object under fileResultInfo describing the produced file: auth, path, and a size held
     * in a long, so sizes above the int range still fit.
     */
    public static class FileResultInfo {
        @SerializedName("auth")
        private String auth;
        @SerializedName("path")
        private String path;
        @SerializedName("fileSize")
        private long fileSize;

        public String getAuth() {
            return this.auth;
        }

        public long getFileSize() {
            return this.fileSize;
        }

        public String getPath() {
            return this.path;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public void setPath(String path) {
            this.path = path;
        }

        /**
         * Prints size and path but only whether auth is non-null, so the auth value itself never
         * reaches the log text. Example: a 2048-byte file at path p with auth set gives
         * fileSize:2048, path:p, auth?true.
         */
        @NonNull
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("fileSize:");
            sb.append(this.fileSize);
            sb.append(", path:");
            sb.append(this.path);
            sb.append(", auth?");
            sb.append(this.auth != null);
            return sb.toString();
        }
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public StreamingText getFileAbortCard() {
        return this.fileAbortCard;
    }

    public String getFileId() {
        return this.fileId;
    }

    public FileResultInfo getFileResultInfo() {
        return this.fileResultInfo;
    }

    public String getProcessType() {
        return this.processType;
    }

    public int getRetCode() {
        return this.retCode;
    }

    public String getSourceFileId() {
        return this.sourceFileId;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFileAbortCard(StreamingText streamingText) {
        this.fileAbortCard = streamingText;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileResultInfo(FileResultInfo fileResultInfo) {
        this.fileResultInfo = fileResultInfo;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setSourceFileId(String sourceFileId) {
        this.sourceFileId = sourceFileId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Covers fileId, retCode, errorCode, errorMessage, processType, sourceFileId and status;
     * taskId, fileAbortCard and fileResultInfo are left out, and string fields that are null print
     * as the text null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FileParseResult{fileId='");
        sb.append(this.fileId);
        sb.append('\'');
        sb.append(", retCode=");
        sb.append(this.retCode);
        sb.append(", errorCode=");
        sb.append(this.errorCode);
        sb.append(", errorMsg='");
        sb.append(this.errorMessage);
        sb.append('\'');
        sb.append(", processType='");
        sb.append(this.processType);
        sb.append('\'');
        sb.append(", sourceFileId='");
        sb.append(this.sourceFileId);
        sb.append('\'');
        sb.append(", status='");
        sb.append(this.status);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
