/*
 * Bean for one entry of the term's "video" list. Its cover is what TermViewEntry.videoUrl shows,
 * and a tap runs the bean's action unless IaUtils reports a rapid click.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.term.bean;

import android.view.View;

import androidx.annotation.Keep;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.mainui.view.template.common.ClickAction;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

@Keep
public class Video extends NativeCommonBean implements ClickAction {
    private String cover;
    private String duration;

    public Video(int templateId, String cardType) {
        super(templateId, cardType);
    }

    public String getCover() {
        return cover;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public void onClick(View view) {
        // Unlike TermViewEntry, a click here runs the action without making any report.
        if (IaUtils.isRapidClick()) {
            return;
        }
        executeAction();
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
