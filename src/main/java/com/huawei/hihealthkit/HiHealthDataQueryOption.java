/*
 * Holds the type and paging settings for a health data query and carries them across a Parcel.
 * writeToParcel writes queryType, limit and offset as three ints, and the Parcel constructor used
 * by CREATOR reads them back in that same order; sortOrder is not part of the parcel.
 */
package com.huawei.hihealthkit;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class HiHealthDataQueryOption implements Parcelable
{
    public String sortOrder = "";

    public int queryType;

    public int limit;

    public int offset;

    public HiHealthDataQueryOption() {
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // With a null dest nothing is written; the call is only logged.
        if (dest == null)
        {
            Log.w("HiHealthDataQueryOption", "writeToParcel dest == null.");
            return;
        }
        dest.writeInt(queryType);
        dest.writeInt(limit);
        dest.writeInt(offset);
    }

    public static final Parcelable.Creator<HiHealthDataQueryOption> CREATOR = new Parcelable.Creator()
    {
        @Override
        public HiHealthDataQueryOption createFromParcel(Parcel in)
        {
            return new HiHealthDataQueryOption(in);
        }

        @Override
        public HiHealthDataQueryOption[] newArray(int size)
        {
            // Sizes outside 0 to 65535 return null instead of an array, so a request for 70000
            // elements yields null.
            if ((size > 65535) || (size < 0))
            {
                return null;
            }
            return new HiHealthDataQueryOption[size];
        }
    };

    public HiHealthDataQueryOption(Parcel in)
    {
        if (in == null)
        {
            Log.w("HiHealthDataQueryOption", "HiHealthDataQueryOption in == null.");
            return;
        }
        queryType = in.readInt();
        limit = in.readInt();
        offset = in.readInt();
    }

    public static class Builder
    {
        public String filter = "";

    }
}
