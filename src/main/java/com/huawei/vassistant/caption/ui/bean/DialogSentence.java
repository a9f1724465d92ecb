/*
 * A single line in the caption dialog list. It holds the text to show, when it was added, and
 * flags for call-mode text, animation, final result and speaking state. It can carry the
 * speech-recognition result the text came from.
 */
package com.huawei.vassistant.caption.ui.bean;

import com.huawei.vassistant.caption.logic.ability.CaptionAsrResultBean;
import com.huawei.vassistant.service.bean.BaseEntry;

public class DialogSentence extends BaseEntry {
    private String displayText;
    private long insertTime;
    private boolean isCallModeText;
    private boolean isNeedShowAnimator;
    private boolean isFinalString;
    private boolean isSpeaking;
    /**
     * Stays null unless setCaptionAsrResultBean is called. Readers must handle a sentence built
     * from plain text alone.
     */
    private CaptionAsrResultBean captionAsrResultBean;
    public DialogSentence(String displayText) {
        this.displayText = displayText;
        // The timestamp is taken in wall-clock milliseconds when the object is built.
        // setInsertTime can later replace it, for example to keep the first time when the text is
        // updated.
        insertTime = System.currentTimeMillis();
    }

    public CaptionAsrResultBean getCaptionAsrResultBean() {
        return captionAsrResultBean;
    }

    public String getDisplayText() {
        return displayText;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public boolean isCallModeText() {
        return isCallModeText;
    }

    public boolean isFinalString() {
        return isFinalString;
    }

    public boolean isNeedShowAnimator() {
        return isNeedShowAnimator;
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public void setCallModeText(boolean callModeText) {
        isCallModeText = callModeText;
    }

    public void setCaptionAsrResultBean(CaptionAsrResultBean captionAsrResultBean) {
        this.captionAsrResultBean = captionAsrResultBean;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setFinalString(boolean finalString) {
        isFinalString = finalString;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setNeedShowAnimator(boolean needShowAnimator) {
        isNeedShowAnimator = needShowAnimator;
    }

    public void setSpeaking(boolean speaking) {
        isSpeaking = speaking;
    }
}
