/*
 * Voice description made of an int tone and a style string. The constructor takes the tone first:
 * new Person(5, "calm") gives tone 5 and style calm, and toString prints both.
 */
package com.huawei.vassistant.readersdk.bean.content;

/**
 * 音色相关
 *
 */
public class Person {
    public String style;
    public int tone;

    public Person(int id, String s) {
        this.tone = id;
        this.style = s;
    }

    public String getStyle() {
        return style;
    }

    public int getTone() {
        return tone;
    }

    public void setStyle(String p) {
        this.style = p;
    }

    public void setTone(int p) {
        this.tone = p;
    }

    @Override
    public String toString() {
        return "Person{" + "tone=" + tone + ", style='" + style + '\'' + '}';
    }
}
