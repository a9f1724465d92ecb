/*
 * Describes one operation card and passes it between components as a Parcelable. It holds the
 * title and subtitle from SkillData, a background image, a list of items, a detail-page flag, a
 * chip count and a command key. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must be changed together. SkillMoreActivity shows these
 * cards and reads the first item for its reports.
 */
package com.huawei.vassistant.platform.ui.help.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OperationCardData extends SkillData implements Parcelable {

    public static final Creator<OperationCardData> CREATOR = new Creator<OperationCardData>() {
        @Override
        public OperationCardData createFromParcel(Parcel in) {
            return new OperationCardData(in);
        }

        @Override
        public OperationCardData[] newArray(int size) {
            return new OperationCardData[size];
        }
    };

    private CardImage backgroundImage;

    /**
     * The 10 is only the starting capacity, not a limit; a list read from a Parcel replaces this
     * one.
     */
    private List<OperationItemData> operationItemList = new ArrayList<>(10);

    private boolean isDetailPageType;

    private int showChipCount;

    private String commandKey;

    public OperationCardData() {}

    /**
     * A null Parcel keeps the defaults: an empty item list, false and 0, with the strings and
     * image left null.
     */
    public OperationCardData(Parcel in) {
        if (in != null) {
            cardTitle = in.readString();
            subTitle = in.readString();
            backgroundImage = in.readTypedObject(CardImage.CREATOR);
            operationItemList = in.createTypedArrayList(OperationItemData.CREATOR);
            // The boolean travels as an int, 1 for true and 0 for false, matching writeToParcel.
            isDetailPageType = in.readInt() != 0;
            showChipCount = in.readInt();
            commandKey = in.readString();
        }
    }

    @Override
    public CardType getCardType() {
        return CardType.CARD_TYPE_OPERATION_CARD;
    }

    public CardImage getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(CardImage setBackgroundImage) {
        backgroundImage = setBackgroundImage;
    }

    public List<OperationItemData> getOperationItemList() {
        return operationItemList;
    }

    public void setOperationItemList(List<OperationItemData> setOperationItemList) {
        operationItemList = setOperationItemList;
    }

    public boolean isDetailPageType() {
        return isDetailPageType;
    }

    public void setDetailPageType(boolean setDetailPageType) {
        isDetailPageType = setDetailPageType;
    }

    public int getShowChipCount() {
        return showChipCount;
    }

    public void setShowChipCount(int setShowChipCount) {
        showChipCount = setShowChipCount;
    }

    public String getCommandKey() {
        return commandKey;
    }

    public void setCommandKey(String setCommandKey) {
        commandKey = setCommandKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(cardTitle);
            dest.writeString(subTitle);
            // Image and items use the typed writers so that readTypedObject and
            // createTypedArrayList can rebuild them with the CardImage and OperationItemData
            // creators.
            dest.writeTypedObject(backgroundImage, flags);
            dest.writeTypedList(operationItemList);
            dest.writeInt(isDetailPageType ? 1 : 0);
            dest.writeInt(showChipCount);
            dest.writeString(commandKey);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OperationCardData)) {
            return false;
        }
        OperationCardData object = (OperationCardData) obj;
        // Equality and hash cover only the detail flag, the background image and the item list;
        // title, subtitle, chip count and command key take no part.
        return isDetailPageType == object.isDetailPageType &&
            Objects.equals(backgroundImage, object.backgroundImage) &&
            Objects.equals(operationItemList, object.operationItemList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(backgroundImage, operationItemList, isDetailPageType);
    }
}
