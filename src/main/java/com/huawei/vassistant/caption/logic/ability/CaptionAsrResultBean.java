package com.huawei.vassistant.caption.logic.ability;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 字幕识别结果
 */
public class CaptionAsrResultBean implements Parcelable {
    public static final Creator<CaptionAsrResultBean> CREATOR = new Creator<CaptionAsrResultBean>() {
        @Override
        public CaptionAsrResultBean createFromParcel(Parcel in) {
            return new CaptionAsrResultBean(in.readString(), in.readInt(), in.readString());
        }

        @Override
        public CaptionAsrResultBean[] newArray(int size) {
            return new CaptionAsrResultBean[size];
        }
    };

    private final String type;

    private final int captionSwitch;

    private final String text;

    /**
     * 构造
     *
     * @param type 结果类型：Transcription或Translate
     * @param captionSwitch 字幕翻译开关
     * @param text 文本
     */
    public CaptionAsrResultBean(String type, int captionSwitch, String text) {
        this.type = type;
        this.captionSwitch = captionSwitch;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * 是否同一类请求的结果
     *
     * @param other 另一结果
     * @return 类型与开关相同时为true
     */
    public boolean isSameRequest(CaptionAsrResultBean other) {
        return other != null && Objects.equals(type, other.type) && captionSwitch == other.captionSwitch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(captionSwitch);
        dest.writeString(text);
    }
}
