package com.huawei.hwcontentmatch.constant;

/**
 * 构建一个类来表示韵母分解
 * ai => tone:0, consonant:"", vowel:"ai"
 * ün => tone:1, consonant:"", vowel:"u:n"
 * zhǐ => tone:3, consonant:"zh", vowel:"i"
 * guāng => tone:1, consonant:"g", vowel:"uang"
 */
public class ConsonantAndVowel {

    /**
     * 音调标识：0,1,2,3,4，含义为
     * 0 -> 轻声
     * 1 -> 阴平
     * 2 -> 阳平
     * 3 -> 上声
     * 4 -> 去声
     */
    private int tone; //数字代表音调
    //声母
    private String consonant;
    //韵母，ü 以 u: 表示
    private String vowel;

    /**
     * Nothing is checked here: tone should be 0 to 4, consonant is empty for a syllable with no
     * initial, and ü in the vowel is written as u: (ün gives u:n).
     */
    public ConsonantAndVowel(int tone, String consonant, String vowel) {
        this.tone = tone;
        this.consonant = consonant;
        this.vowel = vowel;
    }

    public String getConsonant() {
        return consonant;
    }

    public int getTone() {
        return tone;
    }

    public String getVowel() {
        return vowel;
    }

    public void setConsonant(String consonant) {
        this.consonant = consonant;
    }

    /**
     * Takes any int, so callers must keep the tone within 0 to 4.
     */
    public void setTone(int tone) {
        this.tone = tone;
    }

    public void setVowel(String vowel) {
        this.vowel = vowel;
    }

    @Override
    public String toString() {
        return "ConsonantAndVowel{" +
                "tone=" + tone +
                ", consonant='" + consonant + '\'' +
                ", vowel='" + vowel + '\'' +
                '}';
    }
}
