/*
 * Plain data holder for one reported use case, filled and read through its getters and setters;
 * Gson reads and writes title, content and count under their own names and the characters field
 * under the key "Characters".
 */
package com.huawei.vassistant.caption.reortcaption.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 上报的用例信息
 */
public class UseCaseInfo {
    // 标题
    public  String title;

    // 内容
    public String content;

    // Characters
    @SerializedName("Characters")
    private int characters;

    // 选择次数
    public int count;

    /**
     * Backed by the private field that Gson maps to "Characters", unlike the public title, content
     * and count fields.
     */
    public int getCharacters() {
        return characters;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public void setCharacters(int characters) {
        this.characters = characters;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }


}
