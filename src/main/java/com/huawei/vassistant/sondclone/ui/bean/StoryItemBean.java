/*
 * Serializable record for one story segment, holding its title, subtitle, index and cover along
 * with two lists of SoundTextBean sentences named corpus and sentences. Fields are public and also
 * exposed through getters and setters that do no checks. cover has a setter but no getter.
 */
package com.huawei.vassistant.sondclone.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分段内容实体类
 *
 */
public class StoryItemBean implements Serializable {
    /**
     * A fixed serial version lets stored instances deserialize as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 5356707764854846546L;
    public String title;
    public String subtitle;
    public int index;
    public String cover;
    public List<SoundTextBean> corpus;
    public List<SoundTextBean> sentences;

    public String getSubtitle() {
        return subtitle;
    }

    public List<SoundTextBean> getCorpus() {
        return corpus;
    }

    public int getIndex() {
        return index;
    }

    public List<SoundTextBean> getSentences() {
        return sentences;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCorpus(List<SoundTextBean> corpus) {
        this.corpus = corpus;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSentences(List<SoundTextBean> sentences) {
        this.sentences = sentences;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
