/*
 * Call parameters for a music request: the spoken TTS text, an abnormal-case TTS text, album ids,
 * a slot list and the target app package, each mapped from JSON through Gson names. The arrays are
 * cloned on the way in and on the way out. The package getter passes the stored value through
 * AppUtil.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.phonebase.util.AppUtil;

/**
 * 音乐信息
 *
 */
public class MusicCallParams {
    @SerializedName("abnormalTtsText")
    private String mAbnormalTtsText;

    @SerializedName("albumIdList")
    private String[] mAlbumIdList;

    @SerializedName("appPackage")
    private String mAppPackage;

    @SerializedName("slotList")
    private String[] mSlotList;

    @SerializedName("ttsText")
    private String mTtsText;

    public String getAbnormalTtsText() {
        return mAbnormalTtsText;
    }

    /**
     * An absent array comes back as a new empty array rather than null, so callers can iterate
     * over the result directly.
     */
    public String[] getAlbumIdList() {
        return mAlbumIdList != null ? mAlbumIdList.clone() : new String[0];
    }

    /**
     * Returns the result of AppUtil.getCurrentPackageName applied to the stored value, not the raw
     * field.
     */
    public String getAppPackage() {
        return AppUtil.getCurrentPackageName(mAppPackage);
    }

    public String[] getSlotList() {
        return mSlotList != null ? mSlotList.clone() : new String[0];
    }

    public String getTtsText() {
        return mTtsText;
    }

    public void setAbnormalTtsText(String abnormalTtsText) {
        this.mAbnormalTtsText = abnormalTtsText;
    }

    public void setAlbumIdList(String[] albumIdList) {
        // A null argument is ignored and keeps the previous array, so neither array setter can
        // reset its field to null.
        if (albumIdList != null) {
            this.mAlbumIdList = albumIdList.clone();
        }
    }

    public void setAppPackage(String appPackage) {
        mAppPackage = appPackage;
    }

    public void setSlotList(String[] slotList) {
        if (slotList != null) {
            this.mSlotList = slotList.clone();
        }
    }

    public void setTtsText(String ttsText) {
        this.mTtsText = ttsText;
    }
}
