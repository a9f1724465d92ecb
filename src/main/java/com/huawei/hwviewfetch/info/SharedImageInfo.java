/*
 * Describes one view's image passed through shared memory: its view id, a ParcelFileDescriptor for
 * the memory, and the image's on-screen Rect. It travels as a Parcelable. writeToParcel and
 * readFromParcel use the same order (id, descriptor, rect), and a change to one must be matched in
 * the other.
 */
package com.huawei.hwviewfetch.info;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * 通过共享内存传输的图片信息
 *
 */
public class SharedImageInfo implements Parcelable {
    public static final Parcelable.Creator<SharedImageInfo> CREATOR = new Parcelable.Creator<SharedImageInfo>() {
        @Override
        public SharedImageInfo createFromParcel(Parcel in) {
            // The empty id and null descriptor are overwritten, because readFromParcel runs for
            // any non-null Parcel.
            return new SharedImageInfo(in, "", null);
        }

        @Override
        public SharedImageInfo[] newArray(int size) {
            return new SharedImageInfo[size];
        }
    };

    /**
     * 共享内存的文件描述符
     */
    private ParcelFileDescriptor mDescriptor;

    /**
     * viewid
     */
    private String mViewId;

    /**
     * 图片位置
     */
    private Rect mLocationOnScreen;

    /**
     * With a non-null Parcel, every field comes from the Parcel and both the viewId and
     * fileDescriptor arguments are discarded. Without one, the location stays null until
     * setLocationOnScreen is called.
     */
    public SharedImageInfo(Parcel in, String viewId, ParcelFileDescriptor fileDescriptor) {
        this.mViewId = viewId;
        if (fileDescriptor != null) {
            this.mDescriptor = fileDescriptor;
        }
        if (in != null) {
            readFromParcel(in);
        }
    }

    private void readFromParcel(Parcel in) {
        mViewId = in.readString();
        mDescriptor = in.readParcelable(ParcelFileDescriptor.class.getClassLoader());
        mLocationOnScreen = in.readParcelable(Rect.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ParcelFileDescriptor getDescriptor() {
        return mDescriptor;
    }

    public Rect getLocationOnScreen() {
        return mLocationOnScreen;
    }

    public String getViewId() {
        return mViewId;
    }

    public void setLocationOnScreen(Rect rect) {
        this.mLocationOnScreen = rect;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mViewId);
        // If flags include PARCELABLE_WRITE_RETURN_VALUE, ParcelFileDescriptor closes its
        // descriptor after writing, so the sender must not use it afterwards.
        dest.writeParcelable(mDescriptor, flags);
        dest.writeParcelable(mLocationOnScreen, flags);
    }
}
