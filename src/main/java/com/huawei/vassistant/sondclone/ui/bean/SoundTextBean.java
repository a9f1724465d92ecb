package com.huawei.vassistant.sondclone.ui.bean;

import java.io.Serializable;

/**
 * 句子池数据
 *
 */
public class SoundTextBean implements Serializable {
    /**
     * Keep this value unchanged so instances serialized earlier still deserialize.
     */
    private static final long serialVersionUID = -1340280854925067116L;
    /**
     * Pinyin paired with the same sentence held in text.
     */
    public String pinyin;
    public String text;
    /**
     * Sample audio of an enhanced-mode sentence, kept with it when the story is stored.
     */
    public String soundUrl;

    public String getPinyin() {
        return pinyin;
    }

    public String getText() {
        return text;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }
}
