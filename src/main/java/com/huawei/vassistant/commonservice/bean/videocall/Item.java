/*
 * One entry of a video call list, holding a device, a link, a nickname and a phone number. The
 * SerializedName annotations fix the Gson JSON keys, so renaming a Java field does not change the
 * JSON it reads or writes. Keep stops code shrinking from removing or renaming the class.
 */
package com.huawei.vassistant.commonservice.bean.videocall;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.phonebase.bean.common.Device;
import com.huawei.vassistant.commonservice.bean.common.Link;

@Keep
public class Item {
    @SerializedName("device")
    private Device device;
    @SerializedName("link")
    private Link link;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("phoneNumber")
    private String phoneNumber;

    public Device getDevice() {
        return this.device;
    }

    public Link getLink() {
        return this.link;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
