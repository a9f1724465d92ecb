package com.huawei.vassistant.callassistant.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.HashMap;
import java.util.Map;

/**
 * 通话记录Bean
 *
 */
@Keep
@Entity(tableName = "call_record")
public class CallRecordBean {
    /**
     * callId, not id, is the primary key. Without autoGenerate, each insert must carry its own
     * callId, and a repeated one targets the existing row.
     */
    @PrimaryKey
    private long callId;
    /**
     * A plain column alongside the key. Room neither generates nor checks it.
     */
    private int id;
    private int type;
    private String phoneNumber;
    private String name;
    private String location;
    @ColumnInfo(name = "brief")
    private String brief;
    private String audioPath;
    private String contactLookupUri;
    @ColumnInfo(name = "evaluate")
    private int evaluate;
    /**
     * Room cannot store a Map column by itself, so this field relies on a registered type
     * converter.
     */
    @ColumnInfo(name = "additions")
    private Map<String, String> additions;

    /**
     * 获取配置项信息，点评等
     *
     * @return HashMap<String, String>
     */
    @NonNull
    public Map<String, String> getAdditions() {
        // A missing map yields a fresh empty one that is not stored back. Entries put into it are
        // lost unless they are passed to setAdditions.
        if (additions == null) {
            return new HashMap<>();
        }
        return additions;
    }

    /**
     * 获取录音文件路径
     *
     * @return String
     */
    public String getAudioPath() {
        // A null path comes back as "", so callers test for emptiness rather than null.
        if (audioPath == null) {
            return "";
        }
        return audioPath;
    }

    /**
     * 获取通话简介
     *
     * @return String
     */
    public String getBrief() {
        // Returns null when no brief was stored, unlike getAudioPath.
        return brief;
    }

    /**
     * 获取通话ID
     *
     * @return long
     */
    public long getCallId() {
        return callId;
    }

    /**
     * 获取联系人URI
     *
     * @return String
     */
    public String getContactLookupUri() {
        return contactLookupUri;
    }

    /**
     * 获取点评结果
     *
     * @return int
     */
    public int getEvaluate() {
        return evaluate;
    }

    /**
     * 获取RecordID
     *
     * @return int
     */
    public int getId() {
        return id;
    }

    /**
     * 获取归属地信息
     *
     * @return String
     */
    public String getLocation() {
        return location;
    }

    /**
     * 获取联系人姓名
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * 获取联系电话
     *
     * @return String
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 获取类型
     *
     * @return int
     */
    public int getType() {
        return type;
    }

    /**
     * 设置配置项信息，点评等
     *
     * @param additions 配置项Map
     */
    public void setAdditions(Map<String, String> additions) {
        this.additions = additions;
    }

    /**
     * 设置录音文件路径
     *
     * @param audioPath 录音文件路径
     */
    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * 设置通话简介
     *
     * @param brief 通话简介
     */
    public void setBrief(String brief) {
        this.brief = brief;
    }

    /**
     * 设置通话ID
     *
     * @param callId 通话ID
     */
    public void setCallId(long callId) {
        this.callId = callId;
    }

    /**
     * 设置联系人URI
     *
     * @param contactLookupUri 联系人URI
     */
    public void setContactLookupUri(String contactLookupUri) {
        this.contactLookupUri = contactLookupUri;
    }

    /**
     * 设置点评结果
     *
     * @param evaluate 点评结果
     */
    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    /**
     * 设置RecordID
     *
     * @param id RecordID
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 设置位置
     *
     * @param location 联系人位置
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * 设置联系人姓名
     *
     * @param name 联系人姓名
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置联系人电话
     *
     * @param phoneNumber 电话号码
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * 设置通话记录类型
     *
     * @param type 通话记录类型
     */
    public void setType(int type) {
        this.type = type;
    }
}
