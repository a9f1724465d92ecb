/*
 * One card text with its moderation flag, held in public fields keyed text and isModeration.
 */
package com.huawei.vassistant.phonebase.bean.greeting;

import com.google.gson.annotations.SerializedName;

/**
 * 贺卡分享检测的结果
 *
 */
public class GreetingContent {
    @SerializedName("text")
    public String text = "";

    @SerializedName("isModeration")
    public boolean isModeration = false;
}
