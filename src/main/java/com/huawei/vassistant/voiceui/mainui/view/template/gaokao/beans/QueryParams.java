/*
 * Query filters whose serialized names, major_name and school_name, match the keys buildBoxInfo
 * writes by hand.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans;

import com.google.gson.annotations.SerializedName;

public class QueryParams {
    @SerializedName("major_name")
    public String majorName;
    @SerializedName("school_name")
    public String schoolName;
}
