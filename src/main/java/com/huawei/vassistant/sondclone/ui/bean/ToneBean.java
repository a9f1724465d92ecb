/*
 * Plain holder for one tone shown in the view: a name, a description, a content Uri, a separate
 * preview Uri, and integer type and state codes. Every field is public and has a matching getter
 * and setter that do no checks, so null Uris and any int values pass through unchanged.
 */
package com.huawei.vassistant.sondclone.ui.bean;

import android.net.Uri;

/**
 * 音色View
 *
 */
public class ToneBean {
    public String name;
    public String desc;
    public Uri uri;

    public Uri previewUri;
    public int type;
    public int state;

    public Uri getPreviewUri() {
        return previewUri;
    }

    public Uri getUri() {
        return uri;
    }

    public String getDesc() {
        return desc;
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setPreviewUri(Uri previewUri) {
        this.previewUri = previewUri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
