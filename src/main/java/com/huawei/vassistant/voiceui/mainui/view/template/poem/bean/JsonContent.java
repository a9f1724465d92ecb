/*
 * Holds poem tokens as a nested list, an outer list of inner lists of PoemContent, with only a
 * plain getter and setter and no checks of its own.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.poem.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 诗人接口数据的contentJsonBean
 *
 */
@Keep
public class JsonContent {
    private List<List<PoemContent>> content;

    /**
     * getContent
     *
     * @return List<List<PoemContent>>
     */
    public List<List<PoemContent>> getContent() {
        return content;
    }

    /**
     * setContent
     *
     * @param content content
     */
    public void setContent(List<List<PoemContent>> content) {
        this.content = content;
    }
}
