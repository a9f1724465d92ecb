/*
 * Carries the look and behaviour settings of a scene mode: top and bottom background colours,
 * message colour, alpha and image, a sound value, a source and an id. Each visual setting has a
 * light field and a Dark counterpart. Nothing here parses or checks the values. ModeSettingPayload
 * embeds one of these as its modeParams.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 场景模式参数
 *
 */
public class ModeParams extends Payload {
    /**
     * Colours are kept as raw strings, and no format is enforced here. The Dark variants of these
     * colour fields have getters but no setters in this class.
     */
    private String backgroundColorBottom;
    private String backgroundColorBottomDark;
    private String backgroundColorTop;
    private String backgroundColorTopDark;
    /**
     * Both alpha fields are ints with no range check, and they read as 0 until assigned.
     * messageAlphaDark can only be read through this class, never set.
     */
    private int messageAlpha;
    private int messageAlphaDark;
    private String messageColor;
    private String messageColorDark;
    /**
     * messageImageDark has no setter, so callers using only this class's methods always read it as
     * null.
     */
    private String messageImage;
    private String messageImageDark;
    /**
     * The sound value is an int and defaults to 0 when it is never set.
     */
    private int sound;
    private String source;
    private String vtId;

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

    public int getMessageAlpha() {
        return messageAlpha;
    }

    public int getMessageAlphaDark() {
        return messageAlphaDark;
    }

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

    public int getSound() {
        return sound;
    }

    public String getSource() {
        return source;
    }

    public String getVtId() {
        return vtId;
    }

    /**
     * Only the light-theme variants have setters, so building a ModeParams in code fills just
     * these fields.
     */
    public void setBackgroundColorBottom(String backgroundColorBottom) {
        this.backgroundColorBottom = backgroundColorBottom;
    }

    public void setBackgroundColorTop(String backgroundColorTop) {
        this.backgroundColorTop = backgroundColorTop;
    }

    public void setMessageAlpha(int messageAlpha) {
        this.messageAlpha = messageAlpha;
    }

    public void setMessageColor(String messageColor) {
        this.messageColor = messageColor;
    }

    public void setMessageImage(String messageImage) {
        this.messageImage = messageImage;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setVtId(String vtId) {
        this.vtId = vtId;
    }
}
