/*
 * Holds one item to read: a title plus either text lines or audio book info, depending on which
 * constructor built it.
 */
package com.huawei.vassistant.readersdk.player.bean;

import com.huawei.vassistant.readersdk.bean.content.AudioInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放的内容
 */
public class ReadContent {
    /**
     * An item built with the audio constructor keeps this empty list.
     */
    public List<String> contents = new ArrayList<>();

    public String title;

    public AudioInfo audioInfo;

    public ReadContent() {
        // Gives an empty title, an empty list and a null audioInfo.
        this("", new ArrayList<>(0));
    }

    public String getTitle() {
        return title;
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    /**
     * 有声书内容
     *
     * @param title 标题
     * @param audioInfo 有声书信息
     */
    public ReadContent(String title, AudioInfo audioInfo) {
        // contents keeps the field initializer's empty list, so it is not null.
        this.title = title;
        this.audioInfo = audioInfo;
    }

    /**
     * 文本内容
     *
     * @param title 标题
     * @param contents 内容
     */
    public ReadContent(String title, List<String> contents) {
        this.title = title;
        // The list is stored as given, so later changes by the caller show here.
        this.contents = contents;
    }
}
