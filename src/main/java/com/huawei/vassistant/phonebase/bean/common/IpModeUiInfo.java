/*
 * Holds the look of one character mode: name, welcome text, image references, background and
 * bubble colors, bubble alpha and a sound value. Each background color, bubble color, bubble image
 * and bubble alpha has a matching Dark field for night mode. Every field is set and read on its
 * own, and nothing here chooses between the normal and Dark variants or checks formats.
 */
package com.huawei.vassistant.phonebase.bean.common;

/**
 * ip形象UI信息实体类
 */
public class IpModeUiInfo {
    /**
     * 模式名称
     */
    private String modeName;
    /**
     * 欢迎语
     */
    private String welcomeText;
    /**
     * 唤醒语音
     */
    private String voiceWakeupImage;
    /**
     * 背景色上部
     */
    private String backgroundColorTop;
    /**
     * 背景色下部
     */
    private String backgroundColorBottom;
    /**
     * 播放进度条
     */
    private String playerProgressbarImage;
    /**
     * 播放加载中图标
     */
    private String playerLoadingImage;
    /**
     * 声音
     */
    private int sound;
    /**
     * vtID
     */
    private String vtId;
    /**
     * 气泡颜色
     */
    private String messageColor;
    /**
     * 气泡图片
     */
    private String messageImage;
    /**
     * 气泡透明度
     */
    private int messageAlpha;
    /**
     * 半身形象
     */
    private String halfBodyImage;
    /**
     * 夜间模式 背景色上部
     */
    private String backgroundColorTopDark;
    /**
     * 夜间模式 背景色下部
     */
    private String backgroundColorBottomDark;
    /**
     * 夜间模式 气泡透明度
     */
    private int messageAlphaDark;
    /**
     * 夜间模式 气泡颜色
     */
    private String messageColorDark;
    /**
     * 夜间模式 气泡图片
     */
    private String messageImageDark;
    /**
     * 来源
     */
    private String source;

    /**
     * Colors are stored as strings exactly as received, so parsing and handling of null or
     * malformed values fall to the caller. The Dark getter that follows is the night counterpart.
     */
    public String getBackgroundColorBottom() {
        return backgroundColorBottom;
    }

    public String getBackgroundColorBottomDark() {
        return backgroundColorBottomDark;
    }

    public String getBackgroundColorTop() {
        return backgroundColorTop;
    }

    public String getBackgroundColorTopDark() {
        return backgroundColorTopDark;
    }

    /**
     * Image fields like this one hold a string reference exactly as given, and return null if
     * never set.
     */
    public String getHalfBodyImage() {
        return halfBodyImage;
    }

    /**
     * Alpha is an int that reads 0 when unset. Its range is not checked here, and the night value
     * lives in a separate field read by getMessageAlphaDark.
     */
    public int getMessageAlpha() {
        return messageAlpha;
    }

    /**
     * Independent of messageAlpha, so an unset dark alpha reads 0 even when the normal alpha is
     * set.
     */
    public int getMessageAlphaDark() {
        return messageAlphaDark;
    }

    /**
     * Bubble color and bubble image are separate fields. Both may be set at once, and nothing here
     * chooses between them.
     */
    public String getMessageColor() {
        return messageColor;
    }

    public String getMessageColorDark() {
        return messageColorDark;
    }

    public String getMessageImage() {
        return messageImage;
    }

    public String getMessageImageDark() {
        return messageImageDark;
    }

    public String getModeName() {
        return modeName;
    }

    public String getPlayerLoadingImage() {
        return playerLoadingImage;
    }

    public String getPlayerProgressbarImage() {
        return playerProgressbarImage;
    }

    /**
     * sound is an int that reads 0 when unset; no meaning for its values is defined here.
     */
    public int getSound() {
        return sound;
    }

    /**
     * source is a free string and is not checked.
     */
    public String getSource() {
        return source;
    }

    public String getVoiceWakeupImage() {
        return voiceWakeupImage;
    }

    /**
     * vtId is returned exactly as stored, or null if never set.
     */
    public String getVtId() {
        return vtId;
    }

    public String getWelcomeText() {
        return welcomeText;
    }

    /**
     * Setters assign without checks, so empty strings, nulls and out-of-range ints are kept as
     * given.
     */
    public void setBackgroundColorBottom(String backgroundColorBottom) {
        this.backgroundColorBottom = backgroundColorBottom;
    }

    public void setBackgroundColorBottomDark(String backgroundColorBottomDark) {
        this.backgroundColorBottomDark = backgroundColorBottomDark;
    }

    public void setBackgroundColorTop(String backgroundColorTop) {
        this.backgroundColorTop = backgroundColorTop;
    }

    public void setBackgroundColorTopDark(String backgroundColorTopDark) {
        this.backgroundColorTopDark = backgroundColorTopDark;
    }

    public void setHalfBodyImage(String halfBodyImage) {
        this.halfBodyImage = halfBodyImage;
    }

    public void setMessageAlpha(int messageAlpha) {
        this.messageAlpha = messageAlpha;
    }

    public void setMessageAlphaDark(int messageAlphaDark) {
        this.messageAlphaDark = messageAlphaDark;
    }

    public void setMessageColor(String messageColor) {
        this.messageColor = messageColor;
    }

    public void setMessageColorDark(String messageColorDark) {
        this.messageColorDark = messageColorDark;
    }

    public void setMessageImage(String messageImage) {
        this.messageImage = messageImage;
    }

    public void setMessageImageDark(String messageImageDark) {
        this.messageImageDark = messageImageDark;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public void setPlayerLoadingImage(String playerLoadingImage) {
        this.playerLoadingImage = playerLoadingImage;
    }

    public void setPlayerProgressbarImage(String playerProgressbarImage) {
        this.playerProgressbarImage = playerProgressbarImage;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setVoiceWakeupImage(String voiceWakeupImage) {
        this.voiceWakeupImage = voiceWakeupImage;
    }

    public void setVtId(String vtId) {
        this.vtId = vtId;
    }

    public void setWelcomeText(String welcomeText) {
        this.welcomeText = welcomeText;
    }

}
