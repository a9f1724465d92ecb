/*
 * Represents one item inside an operation card and passes it between components as a Parcelable.
 * It holds an icon, a button label and a CardAction, plus the id, title and subtitle from
 * SkillData. Reading and writing use the same order: content id, title, subtitle, icon, button
 * text, action. SkillMoreActivity reports the first item's button text when a card is shown.
 */
package com.huawei.vassistant.platform.ui.help.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class OperationItemData extends SkillData implements Parcelable {
    public static final Creator<OperationItemData> CREATOR = new Creator<OperationItemData>() {
        @Override
        public OperationItemData createFromParcel(Parcel in) {
            return new OperationItemData(in);
        }

        @Override
        public OperationItemData[] newArray(int size) {
            return new OperationItemData[size];
        }
    };

    private CardImage itemIcon;

    private String buttonText;

    private CardAction itemAction;

    public OperationItemData() {}

    /**
     * A null Parcel leaves every field null.
     */
    public OperationItemData(Parcel in) {
        if (in != null) {
            contentId = in.readString();
            cardTitle = in.readString();
            subTitle = in.readString();
            itemIcon = in.readTypedObject(CardImage.CREATOR);
            buttonText = in.readString();
            itemAction = in.readTypedObject(CardAction.CREATOR);
        }
    }

    @Override
    public CardType getCardType() {
        return CardType.CARD_TYPE_OPERATION_CARD_ITEM;
    }

    public CardImage getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(CardImage setItemIcon) {
        itemIcon = setItemIcon;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String setButtonText) {
        buttonText = setButtonText;
    }

    public CardAction getItemAction() {
        return itemAction;
    }

    public void setItemAction(CardAction setItemAction) {
        itemAction = setItemAction;
    }

    /**
     * Returns the action's command key, or an empty string when there is no action or its key is
     * empty, so callers never get null.
     */
    public String getActionCommonKey() {
        if (itemAction == null || TextUtils.isEmpty(itemAction.getCommandKey())) {
            return "";
        }
        return itemAction.getCommandKey();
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
            dest.writeTypedObject(itemIcon, flags);
            dest.writeString(buttonText);
            dest.writeTypedObject(itemAction, flags);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OperationItemData)) {
            return false;
        }
        OperationItemData object = (OperationItemData) obj;
        // Items match when their button text and action match; id, title, subtitle and icon are
        // not compared.
        return Objects.equals(buttonText, object.buttonText) &&
            Objects.equals(itemAction, object.itemAction);
    }

    @Override
    public int hashCode() {
        return Objects.hash(buttonText, itemAction);
    }
}
