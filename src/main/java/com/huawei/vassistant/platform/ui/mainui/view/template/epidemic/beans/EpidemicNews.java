/*
 * Holds one entry of the timeLine list, with its title, publication date and source, all as
 * strings that Gson fills from matching JSON keys.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans;

import androidx.annotation.Keep;

/**
 * NewsBean
 *
 */
@Keep
public class EpidemicNews {
    /**
     * pubDate keeps the raw JSON string; no date parsing happens here.
     */
    private String infoSource;
    private String pubDate;
    private String title;

    public String getInfoSource() {
        return infoSource;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getTitle() {
        return title;
    }

    public void setInfoSource(String infoSource) {
        this.infoSource = infoSource;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
