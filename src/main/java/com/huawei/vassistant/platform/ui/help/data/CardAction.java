/*
 * Carries the action of a card item as five strings (command key, voice skill value, deep link,
 * the deep link's package name and web URL) and passes them between components as a Parcelable.
 * The Parcel constructor reads the fields in the same order writeToParcel writes them, so the two
 * must change together. equals and hashCode use all five fields, so two actions match only when
 * every string matches, nulls included.
 */
package com.huawei.vassistant.platform.ui.help.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class CardAction implements Parcelable {
    /**
     * OperationItemData's Parcel code reads its item action through this creator.
     */
    public static final Creator<CardAction> CREATOR = new Creator<CardAction>() {
        @Override
        public CardAction createFromParcel(Parcel in) {
            return new CardAction(in);
        }

        @Override
        public CardAction[] newArray(int size) {
            return new CardAction[size];
        }
    };

    private String commandKey;

    private String voiceSkillValue;

    private String deepLink;

    private String deepLinkPackageName;

    private String webUrl;

    public CardAction() {}

    /**
     * A null Parcel leaves every field null rather than failing.
     */
    public CardAction(Parcel in) {
        if (in != null) {
            commandKey = in.readString();
            voiceSkillValue = in.readString();
            deepLink = in.readString();
            deepLinkPackageName = in.readString();
            webUrl = in.readString();
        }
    }

    public String getCommandKey() {
        return commandKey;
    }

    public void setCommandKey(String commandKey) {
        this.commandKey = commandKey;
    }

    public String getVoiceSkillValue() {
        return voiceSkillValue;
    }

    public void setVoiceSkillValue(String voiceSkillValue) {
        this.voiceSkillValue = voiceSkillValue;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getDeepLinkPackageName() {
        return deepLinkPackageName;
    }

    public void setDeepLinkPackageName(String deepLinkPackageName) {
        this.deepLinkPackageName = deepLinkPackageName;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing, leaving the Parcel unchanged.
        if (dest != null) {
            dest.writeString(commandKey);
            dest.writeString(voiceSkillValue);
            dest.writeString(deepLink);
            dest.writeString(deepLinkPackageName);
            dest.writeString(webUrl);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CardAction)) {
            return false;
        }
        CardAction object = (CardAction) obj;
        // Objects.equals counts two null fields as equal, so two empty actions match.
        return Objects.equals(commandKey, object.commandKey) &&
            Objects.equals(voiceSkillValue, object.voiceSkillValue) &&
            Objects.equals(deepLink, object.deepLink) &&
            Objects.equals(deepLinkPackageName, object.deepLinkPackageName) &&
            Objects.equals(webUrl, object.webUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(commandKey, voiceSkillValue, deepLink, deepLinkPackageName, webUrl);
    }
}
