/*
 * Describes one column card on the skill home page: a list of OperationCardData entries with a
 * column id, a skill type, selection and more-info flags, and the inherited content id, title and
 * subtitle. It crosses component boundaries as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor reads them back in that same order, so the two must
 * change together. The no-argument constructor passes a null Parcel, which leaves every field at
 * its initial value.
 */
package com.huawei.vassistant.platform.ui.help.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 子列表容器卡片数据模型
 *
 */
public class SubListCardData extends SkillData implements Parcelable {
    /**
     * List<OperationCardData>
     */
    private List<OperationCardData> operationCardDataList = new ArrayList<>(10);
    /**
     * columnId
     */
    private String columnId;
    /**
     * 技能类型
     */
    private String skillType;
    /**
     * isSelect
     */
    private boolean isSelect;
    /**
     * isMoreInfoFlag
     */
    private boolean isMoreInfoFlag;

    /**
     * 创建SubListCardData，可以从 Parcel 中创建对象
     */
    public static final Creator<SubListCardData> CREATOR = new Creator<SubListCardData>() {
        @Override
        public SubListCardData createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads the fields in the order
            // writeToParcel wrote them.
            return new SubListCardData(in);
        }

        @Override
        public SubListCardData[] newArray(int size) {
            return new SubListCardData[size];
        }
    };

    /**
     * 构造函数
     *
     * @param in in
     */
    public SubListCardData(Parcel in) {
        // A null Parcel, as passed by the no-argument constructor, skips every read, so the list
        // stays empty and both flags stay false.
        if (in != null) {
            this.contentId = in.readString();
            this.cardTitle = in.readString();
            this.subTitle = in.readString();
            this.columnId = in.readString();
            this.skillType = in.readString();
            // Booleans travel as ints; any nonzero value reads as true, matching the 1 or 0 that
            // writeToParcel writes.
            this.isMoreInfoFlag = in.readInt() != 0;
            this.isSelect = in.readInt() != 0;
            // Read last because writeToParcel writes the list last; each element is rebuilt
            // through OperationCardData.CREATOR, and the result replaces the default list.
            this.operationCardDataList = in.createTypedArrayList(OperationCardData.CREATOR);
        }
    }

    /**
     * 构造函数
     *
     */
    public SubListCardData() {
        this(null);
    }

    /**
     * 判断是否相等
     *
     * @param o others
     * @return true 相等 false 不相等
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubListCardData)) {
            return false;
        }
        SubListCardData that = (SubListCardData) o;
        // Only the operation list, columnId and isMoreInfoFlag take part. skillType, isSelect and
        // the inherited title fields are ignored, so toggling selection changes neither equals nor
        // hashCode.
        return isMoreInfoFlag == that.isMoreInfoFlag && Objects.equals(operationCardDataList, that.operationCardDataList)
                && Objects.equals(columnId, that.columnId);
    }

    /**
     * 计算hashcode
     *
     * @return hashcode
     */
    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects always get equal
        // hashes.
        return Objects.hash(operationCardDataList, columnId, isMoreInfoFlag);
    }

    /**
     * 获取卡片类型-CardType.CARD_TYPE_SUBLIST_CONTAINER
     *
     * @return CardType.CARD_TYPE_SUBLIST_CONTAINER
     */
    @Override
    public CardType getCardType() {
        return CardType.CARD_TYPE_SUBLIST_CONTAINER;
    }

    /**
     * 获取columnId
     *
     * @return columnId
     */
    public String getColumnId() {
        return columnId;
    }

    /**
     * 获取OperationCardData的List
     *
     * @return List<OperationCardData>
     */
    public List<OperationCardData> getOperationCardDataList() {
        return operationCardDataList;
    }

    /**
     * 获取技能类型
     *
     * @return 技能类型
     */
    public String getSkillType() {
        return skillType;
    }

    /**
     * 获取isMoreInfoFlag
     *
     */
    public boolean isMoreInfoFlag() {
        return isMoreInfoFlag;
    }

    /**
     * 获取skill是否是被选中
     *
     */
    public boolean isSelect() {
        return isSelect;
    }

    /**
     * 设置columnId
     *
     * @param columnId columnId
     */
    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    /**
     * 设置isMoreInfoFlag
     *
     * @param moreInfoFlag isMoreInfoFlag
     */
    public void setIsMoreInfoFlag(boolean moreInfoFlag) {
        isMoreInfoFlag = moreInfoFlag;
    }

    /**
     * 设置OperationCardData的List
     *
     * @param operationCardDataList List<OperationCardData>
     */
    public void setOperationCardDataList(List<OperationCardData> operationCardDataList) {
        this.operationCardDataList = operationCardDataList;
    }

    /**
     * 设置isSelect
     *
     * @param isSelect 是否选中
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * 设置技能类型
     *
     * @param skillType 技能类型
     */
    public void setSkillType(String skillType) {
        this.skillType = skillType;
    }

    /**
     * 内容描述
     *
     * @return 默认返回 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // A null destination writes nothing; otherwise the order below must match the Parcel
        // constructor exactly, because Parcel data carries no field names.
        if (dest != null) {
            dest.writeString(this.contentId);
            dest.writeString(this.cardTitle);
            dest.writeString(this.subTitle);
            dest.writeString(this.columnId);
            dest.writeString(this.skillType);
            dest.writeInt(isMoreInfoFlag ? 1 : 0);
            dest.writeInt(isSelect ? 1 : 0);
            // The list is written last, and each element is written through its own writeToParcel.
            dest.writeTypedList(operationCardDataList);
        }
    }
}
