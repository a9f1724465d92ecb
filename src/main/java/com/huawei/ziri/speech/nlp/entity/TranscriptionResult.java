/*
 * Plain-text transcription result that adds no fields to NlpResult. It parcels type 99, raw text,
 * tip, inverted success flag and provider, in that order. createFromParcel reads from the raw text
 * onward and relies on NlpResult.CREATOR to have consumed the type int first.
 */
package com.huawei.ziri.speech.nlp.entity;

import android.os.Parcel;

/**
 * NLP解析识别出的文字结果类
 */
public class TranscriptionResult extends NlpResult {

    public static final Creator<TranscriptionResult> CREATOR = new Creator<TranscriptionResult>() {
        @Override
        public TranscriptionResult[] newArray(int size) {
            return new TranscriptionResult[size];
        }

        @Override
        public TranscriptionResult createFromParcel(Parcel in) {
            if (in == null)
                return null;

            TranscriptionResult result = new TranscriptionResult();
            result.setRawText(in.readString());
            result.setTip(in.readString());
            // Reads 0 as success, mirroring writeToParcel below.
            result.setSuccessful(in.readInt() == 0);
            result.setProvider(in.readInt());
            return result;
        }
    };

    @Override
    public int getType() {
        return TYPE_TRANSCRIPTION;
    }

    @Override
    public String toString() {
        return "TranscriptionResult[raw=" + getRawText() + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is written even though this class's creator never reads it; NlpResult.CREATOR
        // reads it to choose this class.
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
