/*
 * Holds one labelled info row: a name and a list of value strings, of which getDescribeContents
 * exposes only the first.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 基础信息类
 *
 */
@Keep
public class BasicInfoItem {
    private String name;
    private List<String> value;

    public String getName() {
        return name;
    }

    public List<String> getValue() {
        return value;
    }

    /**
     * Returns "" for a null or empty list instead of failing, so callers need not check isValid
     * first.
     */
    public String getDescribeContents() {
        if (value != null && !value.isEmpty()) {
            return value.get(0);
        }
        return "";
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(name) && value != null && !value.isEmpty();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }
}
