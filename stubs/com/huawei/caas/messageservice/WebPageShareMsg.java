// Stand-in for the maker's share (CaaS) SDK class com.huawei.caas.messageservice.WebPageShareMsg:
// a web-page share message (title, link, thumbnail, description) built by its Builder.
package com.huawei.caas.messageservice;

import android.graphics.Bitmap;

public class WebPageShareMsg extends HwShareMsgInfo {
    private String title;
    private String pageUrl;
    private Bitmap thumbData;
    private String description;

    public static class Builder {
        private final WebPageShareMsg msg = new WebPageShareMsg();

        public Builder setTitle(String title) {
            msg.title = title;
            return this;
        }

        public Builder setPageUrl(String pageUrl) {
            msg.pageUrl = pageUrl;
            return this;
        }

        public Builder setThumbData(Bitmap thumbData) {
            msg.thumbData = thumbData;
            return this;
        }

        public Builder setDescription(String description) {
            msg.description = description;
            return this;
        }

        public WebPageShareMsg build() {
            return msg;
        }
    }
}
