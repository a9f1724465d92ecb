/*
 * Holds process-wide voice session state. Three UI and session flags live in AtomicBooleans so
 * threads see each set at once. The other state sits in MemoryCache under fixed keys that default
 * to false, empty or -1, and refQaMode is kept in AppManager.BaseStorage.appShareKvSecondary.
 * Queries such as canDisplayFullScreen and shouldKeepRecognize combine these flags and cache
 * entries into UI and recognition decisions.
 */
package com.huawei.vassistant.phonebase.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class VoiceSession {
    /**
     * These fields are public and mutable, so writes that skip the setters also skip their log
     * lines.
     */
    public static AtomicBoolean halfScreenActive = new AtomicBoolean();
    public static AtomicBoolean floatBallActive = new AtomicBoolean();
    public static AtomicBoolean sessionActive = new AtomicBoolean();

    public static void setHalfScreenActive(boolean active) {
        halfScreenActive.set(active);
        VaLog.d("VoiceSession", "setIsHalfScreenActive: {}", Boolean.valueOf(halfScreenActive.get()));
    }

    public static void setFloatBallActive(boolean active) {
        floatBallActive.set(active);
        VaLog.d("VoiceSession", "setFloatBallActive: {}", Boolean.valueOf(floatBallActive.get()));
    }

    public static void setSessionActive(boolean active) {
        sessionActive.set(active);
    }

    public static boolean isHalfScreenActive() {
        return halfScreenActive.get();
    }

    public static boolean isFloatBallActive() {
        // Logs on every read, unlike the other getters.
        VaLog.d("VoiceSession", "isFloatBallActive: {}", Boolean.valueOf(floatBallActive.get()));
        return floatBallActive.get();
    }

    /**
     * The directives turn to full screen unless the user keeps the voice UI as a floating ball.
     */
    public static boolean canDisplayFullScreen() {
        return !floatBallActive.get();
    }

    /**
     * The half-screen float content view was showing, so it is shown again after an unlock.
     */
    public static boolean isNeedShowFloatWindow() {
        return halfScreenActive.get();
    }

    /**
     * Recognition goes on when a page stops while a skill or the call assistant runs or the float ball
     * is active: the cases in which AbstractLockBaseActivity keeps the SDK.
     */
    public static boolean shouldKeepRecognize() {
        // String.valueOf accepts whatever type is cached under currentStatus, and only "running"
        // counts. A missing entry defaults to "stop". The call-assistant check reads
        // "isCallAssistantServiceRunning", a different key from the one setCallAssistantRunning
        // writes.
        return "running".equals(String.valueOf(MemoryCache.get("currentStatus", "stop")))
            || MemoryCache.get("isCallAssistantServiceRunning", false) || floatBallActive.get();
    }

    public static boolean isSessionActive() {
        return sessionActive.get();
    }

    public static void setAutoListen(boolean autoListen) {
        MemoryCache.put("isAutoListen", autoListen);
    }

    public static boolean isAutoListen() {
        return MemoryCache.get("isAutoListen", Boolean.FALSE).booleanValue();
    }

    public static void setReading(boolean reading) {
        MemoryCache.put("isReading", reading);
    }

    public static boolean isReading() {
        return MemoryCache.get("isReading", Boolean.FALSE).booleanValue();
    }

    public static boolean isArticlePolishRunning() {
        return MemoryCache.get("isArticlePolishRunning", Boolean.FALSE).booleanValue();
    }

    public static void setArticlePolishRunning(boolean running) {
        VaLog.d("VoiceSession", "setIsArticlePolishRunning: {}", Boolean.valueOf(running));
        MemoryCache.put("isArticlePolishRunning", running);
    }

    public static void setRefQaMode(int mode) {
        // Unlike the other session values, this one goes to the shared secondary key-value store
        // rather than MemoryCache, and it reads as 0 when unset.
        AppManager.BaseStorage.appShareKvSecondary.set("refQaMode", mode);
    }

    public static int getRefQaMode() {
        return AppManager.BaseStorage.appShareKvSecondary.getInt("refQaMode", 0);
    }

    public static boolean isCallAssistantAutoAnswer() {
        return MemoryCache.get("isCallAssistantAutoAnswer", Boolean.FALSE).booleanValue();
    }

    public static void setCallAssistantAutoAnswer(boolean autoAnswer) {
        MemoryCache.put("isCallAssistantAutoAnswer", autoAnswer);
    }

    public static void setCallAssistantRunning(boolean running) {
        MemoryCache.put("isCallAssistantRunning", running);
    }

    public static boolean isCallAssistantRunning() {
        return MemoryCache.get("isCallAssistantRunning", Boolean.FALSE).booleanValue();
    }

    public static void setVisibleRecognition(JsonObject jsonObject) {
        // A null argument is stored as an empty JsonObject, so a null written here never reaches
        // readers.
        MemoryCache.put("visibleRecognition", jsonObject == null ? new JsonObject() : jsonObject);
    }

    public static JsonObject getVisibleRecognition() {
        return MemoryCache.get("visibleRecognition", new JsonObject());
    }

    public static void setVisibleHotWords(JsonArray jsonArray) {
        // A null array is stored as an empty JsonArray, in the same way as the visible recognition
        // object.
        MemoryCache.put("visibleHotWords", jsonArray == null ? new JsonArray() : jsonArray);
    }

    public static JsonArray getVisibleHotWords() {
        return MemoryCache.get("visibleHotWords", new JsonArray());
    }

    public static void setVisionMode(boolean visionMode) {
        MemoryCache.put("isVisionMode", visionMode);
    }

    public static boolean isVisionMode() {
        return MemoryCache.get("isVisionMode", Boolean.FALSE).booleanValue();
    }

    public static void setEducationMode(boolean educationMode) {
        MemoryCache.put("educationMode", educationMode);
    }

    public static boolean isEducationMode() {
        return MemoryCache.get("educationMode", Boolean.FALSE).booleanValue();
    }

    /**
     * A generic int slot under a caller-chosen key, sharing the MemoryCache key space with the
     * fixed keys above.
     */
    public static void setIntValue(String key, int value) {
        MemoryCache.put(key, value);
    }

    public static int getIntValue(String key) {
        // An absent key reads as -1.
        return MemoryCache.get(key, -1).intValue();
    }

    public static void setFsResumed(boolean resumed) {
        MemoryCache.put("isFsResumed", resumed);
    }

    public static boolean isFsResumed() {
        return MemoryCache.get("isFsResumed", Boolean.FALSE).booleanValue();
    }

    public static boolean isCaptionRunning() {
        return MemoryCache.get("isCaptionRunning", Boolean.FALSE).booleanValue();
    }

    public static void setCaptionRunning(boolean running) {
        MemoryCache.put("isCaptionRunning", running);
    }

    public static void setVisibleId(String visibleId) {
        MemoryCache.put("visibleId", visibleId);
    }

    public static String getVisibleId() {
        // Reads as "" until a visible id is set.
        return MemoryCache.get("visibleId", "");
    }
}
