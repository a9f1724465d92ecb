// Stand-in for the maker's app store SDK class com.huawei.appmarket.framework.coreservice.Status: the
// outcome of an app store request. The stand-in only makes "service unavailable" statuses.
package com.huawei.appmarket.framework.coreservice;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public class Status<T> implements Parcelable {
    /** The app store service is not available here. */
    public static final int SERVICE_UNAVAILABLE = -1;

    public static final Creator<Status<?>> CREATOR = new Creator<Status<?>>() {
        @Override
        public Status<?> createFromParcel(Parcel in) {
            return new Status<>(in.readInt(), null);
        }

        @Override
        public Status<?>[] newArray(int size) {
            return new Status<?>[size];
        }
    };

    private final int statusCode;
    private final T response;

    public Status(int statusCode, T response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public T getResponse() {
        return response;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no app store to resolve with");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
    }
}
