package com.huawei.vassistant.readersdk.bean.callback;

/**
 * 一条新闻的阅读状态
 */
public class ReadStatus {
    public String id;
    public String groupId;
    public int status;
    public boolean isLast;

    public ReadStatus(String id, int status) {
        this(id, "", status);
    }

    public ReadStatus(String id, String groupId, int status) {
        this(id, groupId, status, false);
    }

    public ReadStatus(String id, String groupId, int status, boolean isLast) {
        this.id = id;
        this.groupId = groupId;
        this.status = status;
        this.isLast = isLast;
    }

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean isLast) {
        this.isLast = isLast;
    }

    @Override
    public String toString() {
        return "ReadStatus{id='" + id + "', groupId='" + groupId + "', status=" + status + ", isLast=" + isLast + "}";
    }
}
