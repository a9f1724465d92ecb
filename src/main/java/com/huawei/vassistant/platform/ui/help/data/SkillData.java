/*
 * Base type for the help page data, holding a content id, a title and a subtitle that subclasses
 * read and write directly in their own Parcel code. It is itself Parcelable, with those three
 * strings in that order. Equality and hash use all three. getCardType returns the item type by
 * default, and subclasses override it to name their own kind.
 */
package com.huawei.vassistant.platform.ui.help.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.vassistant.service.bean.BaseEntry;

import java.util.Objects;

public class SkillData extends BaseEntry implements Parcelable {
    /**
     * This creator always builds a plain SkillData, so a subclass written to a Parcel must be read
     * back through its own CREATOR to keep its extra fields.
     */
    public static final Creator<SkillData> CREATOR = new Creator<SkillData>() {
        @Override
        public SkillData createFromParcel(Parcel in) {
            return new SkillData(in);
        }

        @Override
        public SkillData[] newArray(int size) {
            return new SkillData[size];
        }
    };

    protected String contentId;
    protected String cardTitle;
    protected String subTitle;

    public SkillData() {}

    /**
     * A null Parcel leaves the three fields null.
     */
    public SkillData(Parcel in) {
        if (in != null) {
            contentId = in.readString();
            cardTitle = in.readString();
            subTitle = in.readString();
        }
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String setContentId) {
        contentId = setContentId;
    }

    public CardType getCardType() {
        return CardType.CARD_TYPE_OPERATION_CARD_ITEM;
    }

    public void setCardTitle(String setCardTitle) {
        cardTitle = setCardTitle;
    }

    public void setSubTitle(String setSubTitle) {
        subTitle = setSubTitle;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(contentId);
            dest.writeString(cardTitle);
            dest.writeString(subTitle);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SkillData)) {
            return false;
        }
        SkillData object = (SkillData) obj;
        return Objects.equals(contentId, object.contentId) &&
            Objects.equals(cardTitle, object.cardTitle) &&
            Objects.equals(subTitle, object.subTitle);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contentId, cardTitle, subTitle);
    }
}
