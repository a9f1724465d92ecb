package com.huawei.vassistant.voiceui.ads;

import android.content.Context;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * Lays the complaint keywords out left to right in rows that wrap.
 */
public class AdsComplaintLayoutManager extends FlexboxLayoutManager {
    public AdsComplaintLayoutManager(Context context) {
        super(context, FlexDirection.ROW, FlexWrap.WRAP);
    }
}
