/*
 * Find-phone NLP result that carries only the shared NlpResult fields. It writes them to a Parcel
 * as type, raw text, tip, inverted success flag and provider. Its createFromParcel starts reading
 * at the raw text, so it expects the caller to have read the leading type int. NlpResult.CREATOR
 * has no case for this type and returns null for it.
 */
package com.huawei.ziri.speech.nlp.entity;

import android.os.Parcel;

/**
 * NLP解析识别出的找手机结果类
 */
public class FindPhoneResult extends NlpResult {

    public static final Creator<FindPhoneResult> CREATOR = new Creator<FindPhoneResult>() {
        @Override
        public FindPhoneResult[] newArray(int size) {
            return new FindPhoneResult[size];
        }

        @Override
        public FindPhoneResult createFromParcel(Parcel in) {
            if (in == null)
                return null;

            FindPhoneResult result = new FindPhoneResult();
            result.setRawText(in.readString());
            result.setTip(in.readString());
            // 0 means success, matching writeToParcel, which writes 0 when successful and 1
            // otherwise.
            result.setSuccessful(in.readInt() == 0);
            result.setProvider(in.readInt());
            return result;
        }
    };

    @Override
    public int getType() {
        return TYPE_FINDPHONE;
    }

    @Override
    public String toString() {
        return "FindPhoneResult[raw=" + getRawText() + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type int leads so a type-dispatching reader can choose the creator; this class's own
        // creator skips it.
        dest.writeInt(getType());
        dest.writeString(getRawText());
        dest.writeString(getTip());
        if (isSuccessful()) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
        }
        dest.writeInt(getProvider());
    }
}
