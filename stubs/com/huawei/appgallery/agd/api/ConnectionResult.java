// Stand-in for the maker's app store download SDK class com.huawei.appgallery.agd.api.ConnectionResult:
// why the connection to the app store failed. No app store runs here, so there is nothing to resolve.
package com.huawei.appgallery.agd.api;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionResult implements Parcelable {
    /** The app store service is not available here. */
    public static final int SERVICE_UNAVAILABLE = -1;

    public static final Creator<ConnectionResult> CREATOR = new Creator<ConnectionResult>() {
        @Override
        public ConnectionResult createFromParcel(Parcel in) {
            return new ConnectionResult(in.readInt(), in.readString());
        }

        @Override
        public ConnectionResult[] newArray(int size) {
            return new ConnectionResult[size];
        }
    };

    private final int statusCode;
    private final String errorMessage;

    public ConnectionResult(int statusCode, String errorMessage) {
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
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
        dest.writeString(errorMessage);
    }
}
