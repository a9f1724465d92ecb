/*
 * Carries a request for view images across a Parcel: a list of view ids, a fetch type (picture or
 * icon), and a target width and height. writeToParcel and readFromParcel handle the fields in the
 * same order (ids, type, width, height). Any field added to one must be added at the same position
 * in the other, or the receiving side reads shifted values.
 */
package com.huawei.hwviewfetch.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取图片的参数
 *
 */
public class FetchImageParams implements Parcelable {
    /**
     * 获取图片类型：图片
     */
    public static final int FETCH_TYPE_PIC = 3;

    /**
     * 获取图片类型：图片ICON
     */
    public static final int FETCH_TYPE_ICON = 2;

    /**
     * ViewId列表
     */
    private List<String> mViewIds;

    /**
     * 参数类型
     */
    private int mType;

    /**
     * 图片宽度
     */
    private int mWidth;

    /**
     * 图片高度
     */
    private int mHeight;

    /**
     * When a Parcel is given, readFromParcel runs last and overwrites both the type and the view
     * ids passed in. Without a Parcel, a null viewIds leaves mViewIds null, and width and height
     * stay 0 until their setters run.
     */
    public FetchImageParams(Parcel in, List<String> viewIds, int type) {
        this.mType = type;
        if (viewIds != null) {
            this.mViewIds = viewIds;
        }
        if (in != null) {
            readFromParcel(in);
        }
    }

    public static final Parcelable.Creator<FetchImageParams> CREATOR = new Parcelable.Creator<FetchImageParams>() {
        @Override
        public FetchImageParams createFromParcel(Parcel in) {
            // The empty list and type 0 are overwritten at once, because readFromParcel runs for
            // any non-null Parcel.
            return new FetchImageParams(in, new ArrayList<>(), 0);
        }

        @Override
        public FetchImageParams[] newArray(int size) {
            return new FetchImageParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getType() {
        return mType;
    }

    public List<String> getViewIds() {
        return mViewIds;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * 从parcel读取FetchImageParams
     *
     * @param in parcel
     */
    public void readFromParcel(Parcel in) {
        // createStringArrayList returns null when the writer wrote a null list, so getViewIds can
        // return null after unparceling.
        mViewIds = in.createStringArrayList();
        mType = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    /**
     * FetchImageParams转parcel
     * @param dest parcel
     * @param flags int
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mViewIds);
        dest.writeInt(mType);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
    }
}
