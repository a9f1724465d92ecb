package com.huawei.hwactionexecute.helper;

import android.content.Context;
import android.widget.TextView;

/**
 * The number tag drawn over a clickable item for voice selection; being the assistant's own
 * overlay, it is never taken as the item's clickable sibling.
 */
public class VoiceTagView extends TextView {
    public VoiceTagView(Context context) {
        super(context);
    }
}
