/*
 * Response bean carrying one object URL, exposed both as a public field and through its getter and
 * setter.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean;

import com.huawei.vassistant.transcription.common.BaseResponseBean;

public class ObsResponse extends BaseResponseBean {
    public String objectUrl;

    public String getObjectUrl() {
        return objectUrl;
    }

    public void setObjectUrl(String objectUrl) {
        this.objectUrl = objectUrl;
    }
}
