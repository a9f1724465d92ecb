package com.huawei.hiassistant.platform.base.bean;

import java.util.List;
import java.util.Map;

/**
 * 联系人：全部号码与号码信息
 */
public class VoiceContact {
    private List<String> allNumber;
    private List<Map<String,String>> numberInfoList;

    public List<String> getAllNumber() {
        return allNumber;
    }

    public void setAllNumber(List<String> allNumber) {
        this.allNumber = allNumber;
    }

    public List<Map<String,String>> getNumberInfoList() {
        return numberInfoList;
    }

    public void setNumberInfoList(List<Map<String,String>> numberInfoList) {
        this.numberInfoList = numberInfoList;
    }
}
