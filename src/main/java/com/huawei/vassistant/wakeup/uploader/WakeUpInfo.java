/*
 * Holds the measurements of one wakeup event: type, scene, ASR and voiceprint results, noise and
 * signal levels, angle, scores, labels and sound. It turns them into a JSONObject for the upload
 * payload. The fields are private, and only sound and isReady have setters, so every other field
 * keeps its initial value: "" for the strings and 0 for scene. toJsonObject therefore writes those
 * defaults for everything except sound.
 */
package com.huawei.vassistant.wakeup.uploader;

import com.huawei.vassistant.wakeup.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WakeUpInfo
 */
public class WakeUpInfo {
    private static final String TAG = "WakeUpInfo";

    private String type = "";

    /**
     * scene is the only numeric field. It is written to JSON as a number rather than a string, and
     * it stays 0 because nothing in the class assigns it.
     */
    private long scene;

    /**
     * text and time are never written by toJsonObject; they are reachable only through their
     * getters.
     */
    private String text = "";

    private String time = "";

    private String asrResult = "";

    private String vprResult = "";

    private String execResult = "";

    private String noiseSPL = "";

    private String angle = "";

    private String refEnergy = "";

    private String volumeDb = "";

    private String score = "";

    private String wakeupSPL = "";

    private String toneScore1 = "";

    private String toneScore2 = "";

    private String toneScore3 = "";

    private String toneScore4 = "";

    private String labels = "";

    private String asrScoreInfo = "";

    private String e2eScoreInfo = "";

    /**
     * Set only through setSound. Any string, including "", is written to the "sound" key verbatim.
     */
    private String sound = "";

    // 是否ready
    private boolean isReady;

    public String getAngle() {
        return angle;
    }

    public String getAsrResult() {
        return asrResult;
    }

    public String getAsrScoreInfo() {
        return asrScoreInfo;
    }

    public String getE2eScoreInfo() {
        return e2eScoreInfo;
    }

    public String getExecResult() {
        return execResult;
    }

    public String getLabels() {
        return labels;
    }

    public String getNoiseSPL() {
        return noiseSPL;
    }

    public String getRefEnergy() {
        return refEnergy;
    }

    public long getScene() {
        return scene;
    }

    public String getScore() {
        return score;
    }

    public String getSound() {
        return sound;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getToneScore1() {
        return toneScore1;
    }

    public String getToneScore2() {
        return toneScore2;
    }

    public String getToneScore3() {
        return toneScore3;
    }

    public String getToneScore4() {
        return toneScore4;
    }

    public String getType() {
        return type;
    }

    public String getVolumeDb() {
        return volumeDb;
    }

    public String getVprResult() {
        return vprResult;
    }

    public String getWakeupSPL() {
        return wakeupSPL;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    /**
     * Writes every field except text, time and isReady, plus a constant "encode" key whose value
     * is an empty string. A null passed to setSound drops the "sound" key, because JSONObject.put
     * with null removes the mapping.
     */
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            obj.put("scene", scene);
            obj.put("asrResult", asrResult);
            obj.put("vprResult", vprResult);
            obj.put("execResult", execResult);
            obj.put("noiseSPL", noiseSPL);
            obj.put("angle", angle);
            obj.put("refEnergy", refEnergy);
            obj.put("volumeDb", volumeDb);
            obj.put("score", score);
            obj.put("wakeupSPL", wakeupSPL);
            obj.put("toneScore1", toneScore1);
            obj.put("toneScore2", toneScore2);
            obj.put("toneScore3", toneScore3);
            obj.put("toneScore4", toneScore4);
            obj.put("asrScoreInfo", asrScoreInfo);
            obj.put("e2eScoreInfo", e2eScoreInfo);
            obj.put("labels", labels);
            obj.put("sound", sound);
            obj.put("encode", "");
        } catch (JSONException exception) {
            Logger.error(TAG, "toJsonObject JSONException");
        }
        return obj;
    }
}
