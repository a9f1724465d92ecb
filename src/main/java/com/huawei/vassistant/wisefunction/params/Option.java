package com.huawei.vassistant.wisefunction.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a caller of IVaSkilllInterface.triggerSkill asks for: the text to run, the prompt id, the
 * interaction id, whether the answer is spoken and whether a second confirmation is wanted.
 * Parcelled in that order.
 */
public class Option implements Parcelable {
    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    private String text;

    private String promptId;

    private int interactionId;

    private boolean isNeedTts;

    private boolean isSecondConfirm;

    protected Option(Parcel in) {
        text = in.readString();
        promptId = in.readString();
        interactionId = in.readInt();
        isNeedTts = in.readBoolean();
        isSecondConfirm = in.readBoolean();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(promptId);
        dest.writeInt(interactionId);
        dest.writeBoolean(isNeedTts);
        dest.writeBoolean(isSecondConfirm);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getText() {
        return text;
    }

    public String getPromptId() {
        return promptId;
    }

    public int getInteractionId() {
        return interactionId;
    }

    public boolean isNeedTts() {
        return isNeedTts;
    }

    public boolean isSecondConfirm() {
        return isSecondConfirm;
    }
}
