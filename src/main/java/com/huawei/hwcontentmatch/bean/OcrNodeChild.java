/*
 * Carries a text, a description and a Rect, and moves them between Parcels and, through the
 * @SerializedName keys, JSON. writeToParcel writes rect, text and desc in that order, and
 * readFromParcel reads them back in the same order. CREATOR rebuilds instances through the Parcel
 * constructor. Setters let code fill an instance directly.
 */
package com.huawei.hwcontentmatch.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class OcrNodeChild implements Parcelable {
    @SerializedName("view_text")
    private String text;

    @SerializedName("view_description")
    private String desc;

    @SerializedName("rect")
    private Rect rect;

    /**
     * Android uses this to unparcel instances; each element is built by the Parcel constructor,
     * which reads the fields in write order.
     */
    public static final Creator<OcrNodeChild> CREATOR = new Creator<OcrNodeChild>() {
        @Override
        public OcrNodeChild createFromParcel(Parcel parcel) {
            return new OcrNodeChild(parcel);
        }

        @Override
        public OcrNodeChild[] newArray(int size) {
            return new OcrNodeChild[size];
        }
    };

    /**
     * A null parcel leaves text, desc and rect all null, giving an empty instance that the setters
     * can fill.
     */
    public OcrNodeChild(Parcel parcel) {
        if (parcel != null) {
            readFromParcel(parcel);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDesc() {
        return desc;
    }

    public Rect getRect() {
        return rect;
    }

    public String getText() {
        return text;
    }

    /**
     * Reads must stay in the same order as writeToParcel (rect, text, desc); reordering one side
     * alone would put values in the wrong fields.
     */
    public void readFromParcel(Parcel parcel) {
        rect = parcel.readParcelable(Rect.class.getClassLoader());
        text = parcel.readString();
        desc = parcel.readString();
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    @NonNull
    public String toString() {
        // Only text is printed; desc and rect are left out.
        return "text = " + text;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(rect, flags);
        parcel.writeString(text);
        parcel.writeString(desc);
    }
}
