package com.huawei.propertycore;

/**
 * PropertyProcess 中：
 * 数据角标0为资源ID,
 * 数据角标1为资源类型,
 * 数据角标2为资源保存物理路径,
 * 数据角标3为资源开始时间戳,
 * 数据角标4为资源结束时间戳,
 * 数据角标5为资源位置标志,
 * 数据角标6为置顶标识,
 * 数据角标7为置顶时间戳,
 * 数据角标8为删除标志,
 * 数据角标9为资源提供方,
 * 数据角标10为扩展信息；
 */
public enum PropertyData {
    /**
     * 0 为资源ID
     */
    ID,

    /**
     * 1 为资源类型
     */
    TYPE,

    /**
     * 2 为资源保存物理路径
     */
    PATH,

    /**
     * 3 为资源开始时间戳
     */
    BEGIN_TIME,

    /**
     * 4 为资源结束时间戳
     */
    END_TIME,

    /**
     * 5 为资源位置标志
     */
    PLACE,

    /**
     * 6 为置顶标识
     */
    PIN_STATE,

    /**
     * 7 为置顶时间戳
     */
    PIN_TIME,

    /**
     * 8 为删除标志
     */
    DELETE_FLAG,

    /**
     * 9 为资源提供方
     */
    PROVIDER_NAME,

    /**
     * 10 为扩展信息
     */
    EXTRA_MSG;
}
