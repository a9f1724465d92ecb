package com.huawei.hiplaysdk.entity;

public class BiEvent {
    //事件的结果
    public int result;
    //事件编号
    public int event;
    //值描述,用于描述事件的取值
    public String value;

    /**
     * 构造器
     *
     * @param event 事件编号
     * @param value 事件的取值
     * @param result 事件的结果
     */
    public BiEvent(int event, String value, int result) {
        // Argument order is event, value, result, which differs from the field declaration order.
        this.event = event;
        this.value = value;
        this.result = result;
    }

}
