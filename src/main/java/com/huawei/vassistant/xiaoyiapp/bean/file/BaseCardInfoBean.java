/*
 * Base data for a file card shared by upload and download cards. The string fields start as empty
 * strings, status starts at -1, and thumbnail and cardId start as null. Subclasses add their own
 * fields on top.
 */
package com.huawei.vassistant.xiaoyiapp.bean.file;

import android.graphics.Bitmap;

/**
 * 文件卡片基础信息。
 * 作为上传/下载卡片的基类，提供文件名、大小、时间、状态、缩略图等基础字段。
 *
 */
public class BaseCardInfoBean {
    /** 文件名称，默认空字符串 */
    public String name = "";
    /** 文件路径，默认空字符串 */
    public String path = "";
    /** 文件大小，默认空字符串 */
    public String size = "";
    /** 最后修改时间，默认空字符串 */
    public String modifiedTime = "";
    /** 创建时间，默认空字符串 */
    public String createTime = "";
    /** 状态，默认-1 */
    public int status = -1;
    /** 文件缩略图 */
    public Bitmap thumbnail;
    /** 卡片唯一标识 */
    public String cardId;

    /**
     * @param name 文件名
     * @param path 文件路径
     */
    public BaseCardInfoBean(String name, String path) {
        // Passing null here replaces the empty-string defaults, so getName or getPath can then
        // return null.
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    /**
     * path has no setter, so after construction it changes only by direct field access.
     */
    public String getPath() {
        return path;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    /**
     * Returns -1 until setStatus is called; this class attaches no meaning to other values.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Null until setThumbnail is called, since the field has no default.
     */
    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getCardId() {
        return cardId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * Keeps every default, with name and path as empty strings.
     */
    public BaseCardInfoBean() {}
}
