/*
 * Parcelable node record with an id, text, description, Rect and a list of OcrNodeChild entries;
 * the @SerializedName keys name the same fields for JSON. writeToParcel writes id, rect, text,
 * desc and then the child list, and readFromParcel reads them in that same order. The child list
 * travels through writeList and readArrayList, so each child uses its own Parcelable code with the
 * OcrNodeChild class loader.
 */
package com.huawei.hwcontentmatch.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OcrNodeInfo implements Parcelable {
    @SerializedName("view_id")
    private String id;

    @SerializedName("view_text")
    private String text;

    @SerializedName("view_description")
    private String desc;

    @SerializedName("rect")
    private Rect rect;

    /**
     * Declared as a raw List; getChildList returns it as List<OcrNodeChild> through an unchecked
     * conversion, so element types are not checked when it is returned.
     */
    @SerializedName("ocr_child")
    private List childList;

    public static final Creator<OcrNodeInfo> CREATOR = new Creator<OcrNodeInfo>() {
        @Override
        public OcrNodeInfo createFromParcel(Parcel parcel) {
            return new OcrNodeInfo(parcel);
        }

        @Override
        public OcrNodeInfo[] newArray(int size) {
            return new OcrNodeInfo[size];
        }
    };

    /**
     * A null parcel leaves every field null, including childList.
     */
    public OcrNodeInfo(Parcel parcel) {
        if (parcel != null) {
            readFromParcel(parcel);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this node.
     */
    public List<OcrNodeChild> getChildList() {
        return childList;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public Rect getRect() {
        return rect;
    }

    public String getText() {
        return text;
    }

    /**
     * The order id, rect, text, desc, childList must match writeToParcel exactly; readArrayList
     * needs OcrNodeChild's class loader to rebuild the children.
     */
    public void readFromParcel(Parcel parcel) {
        id = parcel.readString();
        rect = parcel.readParcelable(Rect.class.getClassLoader());
        text = parcel.readString();
        desc = parcel.readString();
        childList = parcel.readArrayList(OcrNodeChild.class.getClassLoader());
    }

    public void setChildList(List<OcrNodeChild> childList) {
        this.childList = childList;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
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
        // Only text is printed; the id, rect and children are left out.
        return "text = " + text;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeParcelable(rect, flags);
        parcel.writeString(text);
        parcel.writeString(desc);
        // writeList writes each child through Parcel's generic value writing, which uses
        // OcrNodeChild.writeToParcel because the children are Parcelable.
        parcel.writeList(childList);
    }
}
