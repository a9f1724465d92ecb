package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.commonbean.call.CallContact;

import java.util.List;

/**
 * the bean of contact info
 *
 */
public class ContactInfo extends Payload {
    /**
     * Null until set or parsed. The getter returns this same list, so changes made by a caller
     * show up here.
     */
    private List<CallContact> datarecord;
    /**
     * Plain string with no default. It stays null when the source leaves it out.
     */
    private String type;

    /**
     * getter function
     *
     * @return getter data
     */
    public List<CallContact> getDatarecord() {
        return datarecord;
    }

    /**
     * getter function
     *
     * @return getter data
     */
    public String getType() {
        return type;
    }

    /**
     * setter function
     *
     * @param datarecord setter data
     */
    public void setDatarecord(List<CallContact> datarecord) {
        this.datarecord = datarecord;
    }

    /**
     * setter function
     *
     * @param type setter data
     */
    public void setType(String type) {
        this.type = type;
    }
}
