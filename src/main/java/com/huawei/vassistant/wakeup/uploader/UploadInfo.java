/*
 * Collects device, app, wakeup-event and model-update fields for one upload, and serializes them
 * to JSON in two shapes. getBaseUploadInfo returns a flat JSON string of the scalar fields.
 * toJsonObject returns a JSONObject that also includes userId and a "wakeups" array built from
 * each WakeUpInfo's own toJsonObject. All string fields start empty, so unset values appear as ""
 * rather than being dropped. The wakeups list starts null, and toJsonObject may replace it in the
 * field.
 */
package com.huawei.vassistant.wakeup.uploader;

import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.wakeup.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒实体类
 */
public class UploadInfo {
    private static final String TAG = "UploadInfo";

    /**
     * Every string field starts as "" rather than null, so both JSON methods write each key even
     * when the caller never set it.
     */
    private String requestId = "";

    /**
     * deviceId, deviceId3rd, osType, osVer, emuiVer, cpuModel, time, text, city and cpuVer have
     * setters but no getters. They leave this object only through the two JSON methods.
     */
    private String deviceId = "";

    private String deviceId3rd = "";

    /**
     * userId has a setter but no getter. It appears only in toJsonObject; getBaseUploadInfo leaves
     * it out.
     */
    private String userId = "";

    private String osType = "";

    private String osVer = "";

    private String deviceName = "";

    private String deviceType = "";

    private String emuiVer = "";

    private String romVer = "";

    private String appVer = "";

    private String appName = "";

    private String cpuModel = "";

    private String time = "";

    private String text = "";

    private String city = "";

    private String cpuVer = "";

    /**
     * Starts null, unlike the string fields. After toJsonObject runs, an empty list held here has
     * been swapped for a new ArrayList.
     */
    private List<WakeUpInfo> wakeups;

    private String wakeupEnrollVer = "";

    private String wakeupRomVer = "";

    /**
     * The wakeupUpdate* values are opaque strings. Both JSON methods copy them verbatim, with no
     * check that the two timestamps are ordered or even present.
     */
    private String wakeupUpdateStartTs = "";

    private String wakeupUpdateEndTs = "";

    private String wakeupUpdateResult = "";

    private String wakeupUpdateLatest = "";

    private String wakeupUpdateFromBoot = "";

    private String wakeupId = "";

    /**
     * These is* flags are strings, not booleans. They are written to JSON as quoted text exactly
     * as set, so "true", "1" or "" all pass through unchanged.
     */
    private String isWakeup = "";

    private String isOneShot = "";

    private String isRejectBySemantic = "";

    private String isCloudWakeup = "";

    private String cloudWakeupResult = "";

    private String isCoordinateWakeup = "";

    /**
     * confidenceLevel and kws3Result are also kept as text, so no numeric range is enforced here.
     */
    private String confidenceLevel = "";

    private String isFarField = "";

    private String isAdjustVolume = "";

    private String kws3Result = "";

    public String getAppName() {
        return appName;
    }

    public String getAppVer() {
        return appVer;
    }

    /**
     * Builds a flat JSON text of every scalar field except userId, with the update fields put
     * first. The wakeups list is not included, so per-event details never reach this output. A
     * field set to null through its setter is dropped, because JSONObject.put with a null value
     * removes the key instead of writing null.
     */
    public String getBaseUploadInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("wakeupEnrollVer", wakeupEnrollVer);
            obj.put("wakeupRomVer", wakeupRomVer);
            obj.put("wakeupUpdateStartTs", wakeupUpdateStartTs);
            obj.put("wakeupUpdateEndTs", wakeupUpdateEndTs);
            obj.put("wakeupUpdateResult", wakeupUpdateResult);
            obj.put("wakeupUpdateLatest", wakeupUpdateLatest);
            obj.put("wakeupUpdateFromBoot", wakeupUpdateFromBoot);
            obj.put("requestId", requestId);
            obj.put("deviceId", deviceId);
            obj.put("deviceId3rd", deviceId3rd);
            obj.put("osType", osType);
            obj.put("osVer", osVer);
            obj.put("deviceName", deviceName);
            obj.put("deviceType", deviceType);
            obj.put("emuiVer", emuiVer);
            obj.put("romVer", romVer);
            obj.put("appVer", appVer);
            obj.put("appName", appName);
            obj.put("cpuModel", cpuModel);
            obj.put("time", time);
            obj.put("text", text);
            obj.put("city", city);
            obj.put("cpuVer", cpuVer);
            obj.put("wakeupId", wakeupId);
            obj.put("isWakeup", isWakeup);
            obj.put("isOneShot", isOneShot);
            obj.put("isRejectBySemantic", isRejectBySemantic);
            obj.put("isCloudWakeup", isCloudWakeup);
            obj.put("cloudWakeupResult", cloudWakeupResult);
            obj.put("isCoordinateWakeup", isCoordinateWakeup);
            obj.put("confidenceLevel", confidenceLevel);
            obj.put("isFarField", isFarField);
            obj.put("isAdjustVolume", isAdjustVolume);
            obj.put("kws3Result", kws3Result);
        } catch (JSONException exception) {
            Logger.error(TAG, "getBaseUploadInfo JSONException");
        }
        return obj.toString();
    }

    public String getCloudWakeupResult() {
        return cloudWakeupResult;
    }

    public String getConfidenceLevel() {
        return confidenceLevel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getIsAdjustVolume() {
        return isAdjustVolume;
    }

    public String getIsCloudWakeup() {
        return isCloudWakeup;
    }

    public String getIsCoordinateWakeup() {
        return isCoordinateWakeup;
    }

    public String getIsFarField() {
        return isFarField;
    }

    public String getIsOneShot() {
        return isOneShot;
    }

    public String getIsRejectBySemantic() {
        return isRejectBySemantic;
    }

    public String getIsWakeup() {
        return isWakeup;
    }

    public String getKws3Result() {
        return kws3Result;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRomVer() {
        return romVer;
    }

    public String getWakeupEnrollVer() {
        return wakeupEnrollVer;
    }

    public String getWakeupId() {
        return wakeupId;
    }

    public String getWakeupRomVer() {
        return wakeupRomVer;
    }

    public String getWakeupUpdateEndTs() {
        return wakeupUpdateEndTs;
    }

    public String getWakeupUpdateFromBoot() {
        return wakeupUpdateFromBoot;
    }

    public String getWakeupUpdateLatest() {
        return wakeupUpdateLatest;
    }

    public String getWakeupUpdateResult() {
        return wakeupUpdateResult;
    }

    public String getWakeupUpdateStartTs() {
        return wakeupUpdateStartTs;
    }

    /**
     * Returns the field's own list, not a copy, so changes the caller makes are seen by the next
     * toJsonObject call.
     */
    public List<WakeUpInfo> getWakeups() {
        return wakeups;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCloudWakeupResult(String cloudWakeupResult) {
        this.cloudWakeupResult = cloudWakeupResult;
    }

    public void setConfidenceLevel(String confidenceLevel) {
        this.confidenceLevel = confidenceLevel;
    }

    public void setCpuModel(String cpuModel) {
        this.cpuModel = cpuModel;
    }

    public void setCpuVer(String cpuVer) {
        this.cpuVer = cpuVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceId3rd(String deviceId3rd) {
        this.deviceId3rd = deviceId3rd;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmuiVer(String emuiVer) {
        this.emuiVer = emuiVer;
    }

    public void setIsAdjustVolume(String isAdjustVolume) {
        this.isAdjustVolume = isAdjustVolume;
    }

    public void setIsCloudWakeup(String isCloudWakeup) {
        this.isCloudWakeup = isCloudWakeup;
    }

    public void setIsCoordinateWakeup(String isCoordinateWakeup) {
        this.isCoordinateWakeup = isCoordinateWakeup;
    }

    public void setIsFarField(String isFarField) {
        this.isFarField = isFarField;
    }

    public void setIsOneShot(String isOneShot) {
        this.isOneShot = isOneShot;
    }

    public void setIsRejectBySemantic(String isRejectBySemantic) {
        this.isRejectBySemantic = isRejectBySemantic;
    }

    public void setIsWakeup(String isWakeup) {
        this.isWakeup = isWakeup;
    }

    public void setKws3Result(String kws3Result) {
        this.kws3Result = kws3Result;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRomVer(String romVer) {
        this.romVer = romVer;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWakeupEnrollVer(String wakeupEnrollVer) {
        this.wakeupEnrollVer = wakeupEnrollVer;
    }

    public void setWakeupId(String wakeupId) {
        this.wakeupId = wakeupId;
    }

    public void setWakeupRomVer(String wakeupRomVer) {
        this.wakeupRomVer = wakeupRomVer;
    }

    public void setWakeupUpdateEndTs(String wakeupUpdateEndTs) {
        this.wakeupUpdateEndTs = wakeupUpdateEndTs;
    }

    public void setWakeupUpdateFromBoot(String wakeupUpdateFromBoot) {
        this.wakeupUpdateFromBoot = wakeupUpdateFromBoot;
    }

    public void setWakeupUpdateLatest(String wakeupUpdateLatest) {
        this.wakeupUpdateLatest = wakeupUpdateLatest;
    }

    public void setWakeupUpdateResult(String wakeupUpdateResult) {
        this.wakeupUpdateResult = wakeupUpdateResult;
    }

    public void setWakeupUpdateStartTs(String wakeupUpdateStartTs) {
        this.wakeupUpdateStartTs = wakeupUpdateStartTs;
    }

    /**
     * Stores the caller's list reference. toJsonObject may later replace it with a new empty
     * ArrayList when CollectionUtil.isEmpty reports it empty.
     */
    public void setWakeups(List<WakeUpInfo> wakeups) {
        this.wakeups = wakeups;
    }

    /**
     * Serializes the wakeups first, then the scalar fields including userId, with the array under
     * "wakeups". Unlike getBaseUploadInfo, it returns the object itself, so callers can nest it or
     * add keys before sending.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            // This writes to the field as a side effect. When the list is reported empty, the
            // field becomes a new ArrayList, the loop runs zero times and "wakeups" is written as
            // [].
            if (CollectionUtil.isEmpty(wakeups)) {
                wakeups = new ArrayList<>();
            }
            // Each element builds its own JSONObject. A null element makes wakeup.toJsonObject()
            // throw NullPointerException, which is not a JSONException and so passes the catch
            // below.
            for (WakeUpInfo wakeup : wakeups) {
                JSONObject obj = wakeup.toJsonObject();
                jsonArray.put(obj);
            }
            jsonObject.put("requestId", requestId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("deviceId3rd", deviceId3rd);
            jsonObject.put("userId", userId);
            jsonObject.put("osType", osType);
            jsonObject.put("osVer", osVer);
            jsonObject.put("deviceName", deviceName);
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("emuiVer", emuiVer);
            jsonObject.put("romVer", romVer);
            jsonObject.put("appVer", appVer);
            jsonObject.put("appName", appName);
            jsonObject.put("cpuModel", cpuModel);
            jsonObject.put("time", time);
            jsonObject.put("text", text);
            jsonObject.put("city", city);
            jsonObject.put("cpuVer", cpuVer);
            jsonObject.put("wakeups", jsonArray);
            jsonObject.put("wakeupEnrollVer", wakeupEnrollVer);
            jsonObject.put("wakeupRomVer", wakeupRomVer);
            jsonObject.put("wakeupUpdateStartTs", wakeupUpdateStartTs);
            jsonObject.put("wakeupUpdateEndTs", wakeupUpdateEndTs);
            jsonObject.put("wakeupUpdateResult", wakeupUpdateResult);
            jsonObject.put("wakeupUpdateLatest", wakeupUpdateLatest);
            jsonObject.put("wakeupUpdateFromBoot", wakeupUpdateFromBoot);
            jsonObject.put("wakeupId", wakeupId);
            jsonObject.put("isWakeup", isWakeup);
            jsonObject.put("isOneShot", isOneShot);
            jsonObject.put("isRejectBySemantic", isRejectBySemantic);
            jsonObject.put("isCloudWakeup", isCloudWakeup);
            jsonObject.put("cloudWakeupResult", cloudWakeupResult);
            jsonObject.put("isCoordinateWakeup", isCoordinateWakeup);
            jsonObject.put("confidenceLevel", confidenceLevel);
            jsonObject.put("isFarField", isFarField);
            jsonObject.put("isAdjustVolume", isAdjustVolume);
            jsonObject.put("kws3Result", kws3Result);
        } catch (JSONException exception) {
            Logger.error(TAG, "toJsonObject JSONException");
        }
        return jsonObject;
    }
}
