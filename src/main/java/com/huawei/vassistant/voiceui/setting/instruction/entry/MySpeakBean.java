/*
 * Holds one spoken sentence and five boolean flags about checks on it. No checking happens here:
 * callers compute each flag and store it through the constructor or the setters.
 */
package com.huawei.vassistant.voiceui.setting.instruction.entry;

/**
 * 我说的实体类
 *
 */
public class MySpeakBean {

    private String mySpeak;

    private boolean isRepeatedFromLocal;

    private boolean isRepeatedFromServer;

    /**
     * Not a constructor parameter; starts true and changes only through setHanzi.
     */
    private boolean isHanzi;

    /**
     * Not a constructor parameter; starts false and changes only through setRepeatedFromRespond.
     */
    private boolean isRepeatedFromRespond;

    private boolean isTwentyWords;

    public MySpeakBean(String mySpeak, boolean isRepeatedFromLocal,
        boolean isRepeatedFromServer, boolean isTwentyWords) {
        // The two flags without parameters are fixed first. The other fields copy the arguments
        // unchecked, so a null sentence is accepted.
        this.isHanzi = true;
        this.isRepeatedFromRespond = false;
        this.mySpeak = mySpeak;
        this.isRepeatedFromLocal = isRepeatedFromLocal;
        this.isRepeatedFromServer = isRepeatedFromServer;
        this.isTwentyWords = isTwentyWords;
    }

    /**
     * 获取我说的
     *
     * @return 我说的
     */
    public String getMySpeak() {
        return mySpeak;
    }

    /**
     * isHanzi
     *
     * @return isHanzi
     */
    public boolean isHanzi() {
        return this.isHanzi;
    }

    /**
     * 判断指令是否与本地平台语句重复
     *
     * @return true-有重复 false-未重复
     */
    public boolean isRepeatedFromLocal() {
        return isRepeatedFromLocal;
    }

    /**
     * isRepeatedFromRespond
     *
     * @return boolean
     */
    public boolean isRepeatedFromRespond() {
        return this.isRepeatedFromRespond;
    }

    /**
     * 判断指令是否与服务端平台语句重复
     *
     * @return true-有重复 false-未重复
     */
    public boolean isRepeatedFromServer() {
        return isRepeatedFromServer;
    }

    /**
     * 判断指令是否是合规指令
     *
     * @return true-不合规指令 false-合规指令
     */
    public boolean isTwentyWords() {
        return isTwentyWords;
    }

    /**
     * 设置是否是汉字语句
     *
     * @param hanzi true-是汉字语句 false-不是汉字语句
     */
    public void setHanzi(boolean hanzi) {
        isHanzi = hanzi;
    }

    /**
     * 设置我说的
     *
     * @param mySpeak 我说的
     */
    public void setMySpeak(String mySpeak) {
        this.mySpeak = mySpeak;
    }

    /**
     * set RepeatedFromLocal
     *
     * @param repeatedFromLocal RepeatedFromLocal
     */
    public void setRepeatedFromLocal(boolean repeatedFromLocal) {
        isRepeatedFromLocal = repeatedFromLocal;
    }

    /**
     * setRepeatedFromRespond
     *
     * @param repeatedFromRespond repeatedFromRespond
     */
    public void setRepeatedFromRespond(boolean repeatedFromRespond) {
        isRepeatedFromRespond = repeatedFromRespond;
    }

    /**
     * setRepeatedFromServer
     *
     * @param repeatedFromServer repeatedFromServer
     */
    public void setRepeatedFromServer(boolean repeatedFromServer) {
        isRepeatedFromServer = repeatedFromServer;
    }

    /**
     * setTwentyWords
     *
     * @param twentyWords twentyWords
     */
    public void setTwentyWords(boolean twentyWords) {
        isTwentyWords = twentyWords;
    }
}
