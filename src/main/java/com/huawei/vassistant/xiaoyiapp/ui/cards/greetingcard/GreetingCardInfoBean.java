/*
 * Holds a greeting card's images, text, index, name and headline fields, but its Parcelable form
 * carries only the image list and the index. All other fields take their defaults after
 * unparceling. Images are written one after another behind a count. getImages and fillImages pad
 * an empty list with blank image beans.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable content of a greeting card; only the images and the index are parceled.
 */
public class GreetingCardInfoBean implements Parcelable {
    public ArrayList<GreetingCardImageBean> images = new ArrayList<>();
    public String text =  "";
    public int index = 0;
    public String name = "";
    /**
     * Boxed Boolean, so setEditable can store null; it starts as false.
     */
    public Boolean editable = false;
    public String signature;
    public String greeting;
    public String headline;
    public Object data;
    public static final Creator<GreetingCardInfoBean> CREATOR = new Creator<GreetingCardInfoBean>() {
        @Override
        public GreetingCardInfoBean createFromParcel(Parcel in) {
            return new GreetingCardInfoBean(in);
        }

        @Override
        public GreetingCardInfoBean[] newArray(int size) {
            return new GreetingCardInfoBean[size];
        }
    };

    public GreetingCardInfoBean (Parcel parcel) {
        if (parcel == null) {
            return;
        }
        // A size of zero or less leaves the default empty list. Otherwise exactly that many image
        // beans are read in order through the image CREATOR, and the index follows.
        int size = parcel.readInt();
        if (size > 0) {
            images = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                images.add(GreetingCardImageBean.CREATOR.createFromParcel(parcel));
            }
        }
        index = parcel.readInt();
    }

    public ArrayList<GreetingCardImageBean> getImages() {
        // An empty list gets four blank images on first access, so callers then see four entries;
        // the padding is stored in the list itself.
        if (images.size() == 0) {
            for (int i = 0; i < 4; ++i) {
                images.add(new GreetingCardImageBean(null));
            }
        }
        return images;
    }

    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean getEditable() {
        return editable;
    }

    public String getSignature() {
        return signature;
    }

    public String getGreeting() {
        return greeting;
    }

    public String getHeadline() {
        return headline;
    }

    public Object getData() {
        return data;
    }

    /**
     * Same padding as getImages with a count chosen by the caller: fillImages(6) on an empty list
     * adds six blanks, and a list that is not empty is left alone.
     */
    public void fillImages(int imageCount) {
        if (images.size() == 0) {
            for (int i = 0; i < imageCount; ++i) {
                images.add(new GreetingCardImageBean(null));
            }
        }
    }

    public void reset() {
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (parcel == null) {
            return;
        }
        // Writes the count, then each image in order with flags 0, then the index, matching the
        // order read by the parcel constructor.
        parcel.writeInt(images.size());
        int imgsCount = images.size();
        for (int index = 0; index < imgsCount; index++) {
            images.get(index).writeToParcel(parcel, 0);
        }
        parcel.writeInt(index);
    }
}
