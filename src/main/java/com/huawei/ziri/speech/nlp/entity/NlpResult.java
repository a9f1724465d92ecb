/*
 * Base for NLP results passed between components as Parcelables, holding provider, raw text, tip,
 * success flag and engine type. Each subclass shown writes its type code first in writeToParcel.
 * NlpResult.CREATOR reads that int and hands the rest of the parcel to the matching subclass
 * creator. Only dial (0), contact (7) and transcription (99) are dispatched; any other code,
 * including find-phone (24), yields null. None of the subclasses writes the engine type, so it
 * does not survive a parcel round trip.
 */
package com.huawei.ziri.speech.nlp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class NlpResult implements Parcelable {
    /**
     * Provider codes; the provider field defaults to 0, so a result whose provider is never set
     * reports the first one.
     */
    public static final int NLP_CONTENT_PROVIDER_IFLYTEK = 0;
    public static final int NLP_CONTENT_PROVIDER_HUAWEI = 1;
    /**
     * Type codes returned by getType and written as the first parcel int; the numbering has gaps,
     * such as 14, 15 and 19, and jumps to 99 for transcription.
     */
    public static final int TYPE_DIAL = 0;
    public static final int TYPE_SMS = 1;
    public static final int TYPE_STOCK = 2;
    public static final int TYPE_WEBSITE = 3;
    public static final int TYPE_WEATHER = 4;
    public static final int TYPE_MAP = 5;
    public static final int TYPE_SEARCH = 6;
    public static final int TYPE_CONTACT = 7;
    public static final int TYPE_DIALOG = 8;
    public static final int TYPE_APP = 9;
    public static final int TYPE_MUSIC = 10;
    public static final int TYPE_RESTAURANT = 11;
    public static final int TYPE_TRANSLATION = 12;
    public static final int TYPE_CMD = 13;
    public static final int TYPE_WEBVIEW = 16;
    public static final int TYPE_SCHEDULE = 17;
    public static final int TYPE_MEMO = 18;
    public static final int TYPE_LOCAL = 20;
    public static final int TYPE_TAXI = 21;
    public static final int TYPE_MM = 22;
    public static final int TYPE_WEIBO = 23;
    public static final int TYPE_FINDPHONE = 24;
    public static final int TYPE_OPEN_API = 25;
    public static final int TYPE_TRAFFIC = 26;
    public static final int TYPE_PUBLIC_BUS = 27;
    public static final int TYPE_VPLAYER = 28;
    public static final int TYPE_FINDCAR = 29;
    public static final int TYPE_HW_BUSINESS = 30;
    public static final int TYPE_HW_WEB_VIEW = 31;
    public static final int TYPE_TRANSCRIPTION = 99;
    public static final Creator<NlpResult> CREATOR = new Creator<NlpResult>() {
        @Override
        public NlpResult[] newArray(int size) {
            return new NlpResult[size];
        }

        @Override
        public NlpResult createFromParcel(Parcel in) {
            if (in == null)
                return null;

            // Consumes the leading type int, so the subclass creator chosen below continues from
            // the raw text onward.
            int type = in.readInt();

            switch (type) {
                case TYPE_DIAL:
                    return TelephoneResult.CREATOR.createFromParcel(in);

                case TYPE_CONTACT:
                    return ContactsResult.CREATOR.createFromParcel(in);

                case TYPE_TRANSCRIPTION:
                    return TranscriptionResult.CREATOR.createFromParcel(in);

                default:
                    // Unhandled types return null without reading further, which leaves the parcel
                    // position just after the type int.
                    return null;
            }
        }
    };
    private int mProvider = NLP_CONTENT_PROVIDER_IFLYTEK;
    private String mRawText;
    private String mTip;
    /**
     * Defaults to false; subclasses write it to the parcel as 0 for true and 1 for false.
     */
    private boolean isSuccessful;
    private String mEngineType;

    public void setEngineType(String engineType) {
        this.mEngineType = engineType;
    }

    public String getEngineType() {
        return mEngineType;
    }

    abstract public int getType();

    public final String getRawText() {
        return mRawText;
    }

    public final void setRawText(String mRawText) {
        this.mRawText = mRawText;
    }

    public final boolean isSuccessful() {
        return isSuccessful;
    }

    public final void setSuccessful(boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }

    public final String getTip() {
        return mTip;
    }

    public final void setTip(String tip) {
        this.mTip = tip;
    }

    public int getProvider() {
        return mProvider;
    }

    public void setProvider(int provider) {
        this.mProvider = provider;
    }
}
