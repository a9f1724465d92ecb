/*
 * Groups the skills of one skill-center category: its SkillType, a display title, the category
 * command string and the SkillTypeInfoBean entries built for it, all filled in by
 * SkillCenterUtil.getMainInfoList. It is Parcelable, but only typeTitle, typeStr and the info list
 * are written and read back. skillType is not part of the parcelled data, so an instance rebuilt
 * from a Parcel has a null skillType.
 */
package com.huawei.vassistant.platform.ui.help.helpinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.vassistant.platform.ui.interaction.api.help.SkillCenterInterface;
import com.huawei.vassistant.service.bean.BaseEntry;

import java.util.ArrayList;
import java.util.List;

public class SkillCenterMainInfo extends BaseEntry implements Parcelable {
    private SkillCenterInterface.SkillType skillType;

    private String typeTitle;

    private String typeStr;

    /**
     * Starts empty, so the getter returns a list before any setter is called; setSkillTypeInfoList
     * can replace it with null.
     */
    private List<SkillTypeInfoBean> skillTypeInfoList = new ArrayList<>(0);

    /**
     * 构造函数
     *
     * @param skillType skillType
     */
    public SkillCenterMainInfo(SkillCenterInterface.SkillType skillType) {
        this.skillType = skillType;
    }

    /**
     * Parcelable内容描述
     *
     * @return 默认返回0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getSkillType
     *
     * @return SkillType
     */
    public SkillCenterInterface.SkillType getSkillType() {
        return skillType;
    }

    /**
     * getSkillTypeInfoList
     *
     * @return List<SkillTypeInfoBean>
     */
    public List<SkillTypeInfoBean> getSkillTypeInfoList() {
        return skillTypeInfoList;
    }

    /**
     * get typeStr
     *
     * @return typeStr
     */
    public String getTypeStr() {
        return typeStr;
    }

    /**
     * get typeTitle
     *
     * @return typeTitle
     */
    public String getTypeTitle() {
        return typeTitle;
    }

    /**
     * set skillType
     *
     * @param skillType skillType
     */
    public void setSkillType(SkillCenterInterface.SkillType skillType) {
        this.skillType = skillType;
    }

    /**
     * set skillTypeInfoList
     *
     * @param skillTypeInfoList skillTypeInfoList
     */
    public void setSkillTypeInfoList(List<SkillTypeInfoBean> skillTypeInfoList) {
        this.skillTypeInfoList = skillTypeInfoList;
    }

    /**
     * set typeStr
     *
     * @param typeStr typeStr
     */
    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    /**
     * set typeTitle
     *
     * @param typeTitle typeTitle
     */
    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    /**
     * writeToParcel
     *
     * @param parcel parcel
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the title, then the command string, then the list; the Parcel constructor reads
        // them in this same order.
        parcel.writeString(typeTitle);
        parcel.writeString(typeStr);
        parcel.writeTypedList(skillTypeInfoList);
    }

    /**
     * 从 Parcel 中创建对象
     *
     */
    public static final Parcelable.Creator<SkillCenterMainInfo> CREATOR =
            new Parcelable.Creator<SkillCenterMainInfo>() {
                @Override
                public SkillCenterMainInfo createFromParcel(Parcel parcel) {
                    // Delegates to the Parcel constructor, which leaves skillType null.
                    return new SkillCenterMainInfo(parcel);
                }

                @Override
                public SkillCenterMainInfo[] newArray(int size) {
                    return new SkillCenterMainInfo[size];
                }
            };

    /**
     * 构造函数
     *
     * @param parcel parcel
     */
    public SkillCenterMainInfo(Parcel parcel) {
        // skillType is not read here because writeToParcel never writes it.
        typeTitle = parcel.readString();
        typeStr = parcel.readString();
        // The list is rebuilt through SkillTypeInfoBean.CREATOR and replaces the empty default.
        skillTypeInfoList = parcel.createTypedArrayList(SkillTypeInfoBean.CREATOR);
    }
}
