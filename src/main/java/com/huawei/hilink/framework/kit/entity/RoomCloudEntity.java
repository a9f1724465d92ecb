/*
 * Carries one room's cloud data, which fastjson maps from the JSON keys named in the annotations;
 * for example, the key i18nkey fills i18nKey.
 */
package com.huawei.hilink.framework.kit.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 房间云端信息实体类，用于解析云端JSON字段
 *
 */
public class RoomCloudEntity {
    /**
     * 房间ID
     */
    @JSONField(name = "roomId")
    public Long roomId;

    /**
     * 房间名
     */
    @JSONField(name = "value")
    public String value;

    /**
     * 房间中文名
     */
    @JSONField(name = "zhValue")
    public String zhValue;

    /**
     * 房间国际化key
     */
    @JSONField(name = "i18nkey")
    public String i18nKey;

    /**
     * 房间类型
     */
    @JSONField(name = "type")
    public String type;

    /**
     * 房间描述
     */
    @JSONField(name = "description")
    public String description;

    @Override
    public String toString() {
        // The log labels differ from the field names: roomId prints as mId, value as mName and
        // i18nKey as mInitializeKey.
        return new StringBuffer().append("Room{").append("mId=").append(roomId).append(", mName='")
                .append(value).append(", mZhValue='").append(zhValue).append(", mInitializeKey='")
                .append(i18nKey).append(", mType='").append(type).append("', mDescription='")
                .append(description).append("}").toString();
    }
}
