/*
 * Carries a location query as a Payload: two location strings, location and conLocation, plus a
 * package name and a list of ResponseBean entries. All of them are read and written through plain
 * accessors with no checks.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.commonservice.bean.navigation.ResponseBean;

import java.util.List;

/**
* 当前位置属性
 *
 */
public class LocationQueryBean extends Payload {
    private String conLocation;
    private String location;
    private String packageName;
    /**
     * Starts as null. setResponses keeps the caller's reference, so later changes to that list
     * show up in this payload too.
     */
    private List<ResponseBean> responses;

    public String getConLocation() {
        return conLocation;
    }

    public String getLocation() {
        return location;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }

    public void setConLocation(String conLocation) {
        this.conLocation = conLocation;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }
}
