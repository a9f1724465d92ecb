/*
 * Payload carrying a list of call contacts and a type string through plain getters and setters;
 * neither field has an initial value, so both read null until set.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.commonbean.call.CallContact;

import java.util.ArrayList;

/**
 * 联系人信息载荷
 */
public class GetContactInfo extends Payload {
    private ArrayList<CallContact> datarecord;
    private String type;

    public ArrayList<CallContact> getDatarecord() {
        return datarecord;
    }

    public void setDatarecord(ArrayList<CallContact> datarecord) {
        this.datarecord = datarecord;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
