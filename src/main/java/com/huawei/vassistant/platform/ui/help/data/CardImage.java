package com.huawei.vassistant.platform.ui.help.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 技能卡片图片：地址和是否需要加蒙层（实景图）
 */
public class CardImage implements Parcelable {
    public static final Creator<CardImage> CREATOR = new Creator<CardImage>() {
        @Override
        public CardImage createFromParcel(Parcel in) {
            CardImage cardImage = new CardImage();
            cardImage.url = in.readString();
            cardImage.needMask = in.readInt() != 0;
            return cardImage;
        }

        @Override
        public CardImage[] newArray(int size) {
            return new CardImage[size];
        }
    };

    private String url;

    private boolean needMask;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNeedMask(boolean needMask) {
        this.needMask = needMask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(needMask ? 1 : 0);
    }
}
