/*
 * Holds one skill category for the help screens: a label string, two image resource ids, a title
 * and a list of skill strings, and lets it cross process or component boundaries as a Parcelable.
 * The Parcel constructor and writeToParcel must keep the same field order (string, int, int,
 * string, string list), because a Parcel is read by position and not by name. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.huawei.vassistant.platform.ui.help.helpinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.vassistant.service.bean.BaseEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * helpInfoList bean
 *
 */
public class SkillTypeInfoBean extends BaseEntry implements Parcelable {
    private String skillTypeStr;
    private int imageId;
    private int smallImageId;
    private String appTitle;
    /**
     * Starts empty, but the Parcel constructor or the setter can replace it with whatever list
     * they get, including null.
     */
    private List<String> appSkillInfoList = new ArrayList<>(0);

    /**
     * A null parcel leaves the defaults: null strings, zero ids and the empty list.
     */
    public SkillTypeInfoBean(Parcel parcel) {
        if (parcel == null) {
            return;
        }
        skillTypeStr = parcel.readString();
        imageId = parcel.readInt();
        smallImageId = parcel.readInt();
        appTitle = parcel.readString();
        // Returns null when writeToParcel wrote a null list, so the empty default is lost in that
        // case.
        appSkillInfoList = parcel.createStringArrayList();
    }

    public SkillTypeInfoBean() {
    }

    /**
     * Android looks up this static field by name to unmarshal the class.
     */
    public static final Creator<SkillTypeInfoBean> CREATOR = new Creator<SkillTypeInfoBean>() {
        @Override
        public SkillTypeInfoBean createFromParcel(Parcel parcel) {
            return new SkillTypeInfoBean(parcel);
        }

        @Override
        public SkillTypeInfoBean[] newArray(int size) {
            return new SkillTypeInfoBean[size];
        }
    };

    public List<String> getAppSkillInfoList() {
        return appSkillInfoList;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public int getImageId() {
        return imageId;
    }

    public String getSkillTypeStr() {
        return skillTypeStr;
    }

    public int getSmallImageId() {
        return smallImageId;
    }

    public void setAppSkillInfoList(List<String> list) {
        this.appSkillInfoList = list;
    }

    public void setAppTitle(String str) {
        this.appTitle = str;
    }

    public void setImageId(int i) {
        this.imageId = i;
    }

    public void setSkillTypeStr(String str) {
        this.skillTypeStr = str;
    }

    public void setSmallImageId(int i) {
        this.smallImageId = i;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel writes nothing, so the reader would find no fields at all.
        if (parcel == null) {
            return;
        }
        parcel.writeString(skillTypeStr);
        parcel.writeInt(imageId);
        parcel.writeInt(smallImageId);
        parcel.writeString(appTitle);
        parcel.writeStringList(appSkillInfoList);
    }
}
