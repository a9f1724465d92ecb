/*
 * Base for business result entries that adds target, finish, stability, new-session and text and
 * TTS response state to ViewEntry. setJson fills the session and finish flags from a reply JSON;
 * RobotMessageViewEntry calls it first and then reads its own key.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.hwbusiness;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;

import org.json.JSONObject;

public abstract class HwBusinessViewEntry extends ViewEntry {
    private static final String TAG = "HwBusinessViewEntry";
    /**
     * Protected, so subclasses can reach the listener directly as well as through the getter.
     */
    protected HwBusinessViewEntryListener viewListener;
    private String target;
    private boolean isFinish;
    private boolean isNewSession;
    private String textResponse;
    private String ttsResponse;
    private boolean isStable;

    public HwBusinessViewEntry(int type) {
        super(type);
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setIsFinish(boolean finish) {
        isFinish = finish;
    }

    public boolean isStable() {
        return isStable;
    }

    public void setIsStable(boolean stable) {
        isStable = stable;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public boolean isNewSession() {
        return isNewSession;
    }

    public void setNewSession(boolean newSession) {
        this.isNewSession = newSession;
    }

    public HwBusinessViewEntryListener getViewListener() {
        return viewListener;
    }

    public void setViewListener(HwBusinessViewEntryListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public String toString() {
        // Reports only the target, replacing ViewEntry's enabled, type and hash text.
        return "target = "+target;
    }

    /**
     * set text content
     *
     * @param text to string
     */
    public void setTextResponse(String text) {
        this.textResponse = text;
    }

    /**
     * get text content
     *
     * @return text content
     */
    public String getTextResponse() {
        // Used by RobotMessageViewEntry.getText when its own text is empty.
        return textResponse;
    }

    /**
     * set tts content
     *
     * @param tts to string
     */
    public void setTtsResponse(String tts) {
        this.ttsResponse = tts;
    }

    /**
     * get tts content
     *
     * @return tts content
     */
    public String getTtsResponse() {
        return ttsResponse;
    }

    public void setJson(JSONObject jsonObject) {
        // Null input logs and returns, leaving every flag as it was.
        if (jsonObject == null) {
            VaLog.debug(TAG, "jsonObject is null");
            return;
        }
        // Overwritten on each call; a missing key gives false.
        isNewSession = jsonObject.optBoolean("isNewSession");
        // Finish only ever turns on here: JSON with isFinish false keeps an earlier true, and only
        // setIsFinish(false) clears it.
        if (jsonObject.optBoolean("isFinish")) {
            isFinish = true;
        }
    }
}
