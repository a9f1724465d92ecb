package com.huawei.vassistant.service.bean.forum;

import com.huawei.vassistant.service.bean.BaseEntry;

/**
 * 花粉论坛列表条目, url为点击跳转的链接
 */
public class ForumEntry extends BaseEntry {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
