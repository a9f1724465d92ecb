/*
 * Mutable holder for the access token and user id sent in skill requests. Both start null and
 * clear() resets both. isEmpty() is true only when neither has text, so a token alone or an id
 * alone counts as non-empty.
 */
package com.huawei.vassistant.voiceui.setting.instruction.hiskill.util;

import android.text.TextUtils;

public class HiSkillUserInfo {
    private String huaweiAt;

    private String uid;

    /**
     * 清空
     */
    public void clear() {
        huaweiAt = null;
        uid = null;
    }

    /**
     * 获取huaweiAt
     *
     * @return String
     */
    public String getHuaweiAt() {
        return huaweiAt;
    }

    /**
     * 获取uid
     *
     * @return String
     */
    public String getUid() {
        return uid;
    }

    /**
     * HuaweiAt和Uid是否均为空
     *
     * @return boolean
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(huaweiAt) && TextUtils.isEmpty(uid);
    }

    /**
     * 设置huaweiAt
     *
     * @param huaweiAt String
     */
    public void setHuaweiAt(String huaweiAt) {
        this.huaweiAt = huaweiAt;
    }

    /**
     * 设置uid
     *
     * @param uid String
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
}
