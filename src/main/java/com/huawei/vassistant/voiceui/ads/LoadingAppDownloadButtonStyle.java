/*
 * Gives the download button's processing, normal and installing states one shared text color and
 * size taken from app resources.
 */
package com.huawei.vassistant.voiceui.ads;

import android.content.Context;

import com.huawei.openalliance.ad.views.AppDownloadButtonStyle;
import com.huawei.vassistant.voiceui.R;

public class LoadingAppDownloadButtonStyle extends AppDownloadButtonStyle {

    public LoadingAppDownloadButtonStyle(Context context) {
        super(context);

        int color = context.getColor(R.color.emui_functional_blue);
        // getDimension returns pixels as a float and the cast truncates, so 13.5 becomes 13.
        int size = (int) context.getResources().getDimension(R.dimen.emui_text_size_button3);
        this.processingStyle.setTextColor(color);
        this.processingStyle.setTextSize(size);

        this.normalStyle.setTextColor(color);
        this.normalStyle.setTextSize(size);

        this.installingStyle.setTextColor(color);
        this.installingStyle.setTextSize(size);
    }

}
