/*
 * Builds the JSON request body for skill calls. createRequest assembles five parts: a session
 * block with fresh message ids, a user block with a persisted learn id and the stored auth values,
 * a fixed 2.0 version, five system context envelopes, and an events array chosen by an integer
 * request type. Types 0 to 2 edit personal skills, 3 to 7 carry sharing parameters, 8 to 10 sync
 * learned skills, and 11 asks for atomic skills; any other type yields an empty events array.
 * Every event and context uses the same header/payload envelope. The auth values live in a
 * per-instance HiSkillUserInfo, set through setAuthInfo and wiped by clear, so they must be set
 * before createRequest to appear in the user block.
 */
package com.huawei.vassistant.voiceui.setting.instruction.hiskill.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.StringUtils;
import com.huawei.vassistant.voiceui.setting.instruction.entry.MySkillBean;
import com.huawei.vassistant.voiceui.setting.instruction.util.SkillInstorage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HiSkillRequestUtils
 *
 */
public class HiSkillRequestUtils {
    private static final String TAG = HiSkillRequestUtils.class.getSimpleName();

    /**
     * Application context captured when the instance is created; it is used for shared
     * preferences, the package manager and the stored version id.
     */
    Context context = AppConfig.getAppContext();

    /**
     * Holds the access token and auth code copied into every user block; this is instance state,
     * so each HiSkillRequestUtils keeps its own pair.
     */
    private HiSkillUserInfo userInfo = new HiSkillUserInfo();

    /**
     * Appends a {skillId, skillName} object for the learn-modify list; the object is appended even
     * if a put fails, so it may be partial.
     */
    private static void addSkillObject(JSONArray array, String name, String id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("skillId", id);
            obj.put("skillName", name);
        } catch (JSONException e) {
            VaLog.i(TAG, "learningData -> waitingAdd failed.");
        }
        array.put(obj);
    }

    /**
     * Used for the learn-delete list: only the map value (the id) is kept and the name argument is
     * ignored, so ids are sent in map iteration order.
     */
    private static void addSkillId(JSONArray array, String name, String id) {
        array.put(id);
    }

    /**
     * A failed put is logged with the request type and skipped, so one bad entry does not stop the
     * remaining share parameters from being copied.
     */
    private static void putShareParam(JSONObject shareParams, int requestType, String key, String value) {
        try {
            shareParams.put(key, value);
        } catch (JSONException e) {
            VaLog.i(TAG, "JSONException shareType={}", requestType);
        }
    }

    /**
     * 清空
     */
    public void clear() {
        userInfo.clear();
    }

    /**
     * Fills events for types 0 to 2. Modify and delete need a skill bean; with a null bean the
     * method returns without adding an event, so the request goes out with an empty events array.
     */
    private void buildSkillEditEvents(int requestType, JSONArray events, MySkillBean skillInfo) throws JSONException {
        JSONObject payload = new JSONObject();
        switch (requestType) {
            case 0:
                payload.put("versionId", SkillInstorage.getVersionId(context));
                events.put(buildEnvelope("SkillEdit", "GetPersonal", payload));
                break;
            case 1:
                if (skillInfo == null) {
                    return;
                }
                // Modify replaces the empty payload with every field of the bean's map form,
                // whereas delete sends only the id and the corpus flag.
                payload = new JSONObject(skillInfo.toMap());
                events.put(buildEnvelope("SkillEdit", "Modify", payload));
                break;
            case 2:
                if (skillInfo == null) {
                    return;
                }
                payload.put("skillId", skillInfo.getSkillId());
                payload.put("isCorpus", skillInfo.getIsCorpus());
                events.put(buildEnvelope("SkillEdit", "Delete", payload));
                break;
            default:
                VaLog.i(TAG, "invalid commonType={}", requestType);
                break;
        }
    }

    /**
     * Describes the calling app. presentStatus is one text line read from the hivoicesdk_trs
     * preferences, e.g. null-currentTime:<now ms> trsUpdateTime:0 trsValidTime:86400 when nothing
     * is stored yet, since the defaults are 0 and 1440 * 60 = 86400.
     */
    private JSONObject buildApplicationContext() throws JSONException {
        JSONObject application = new JSONObject();
        application.put("name", "hivoice");
        application.put("version", AppUtil.getVassistantVersionName());
        application.put("packageName", "com.huawei.vassistant");
        SharedPreferences trsSharedPref = context.getSharedPreferences("hivoicesdk_trs", Context.MODE_PRIVATE);
        StringBuilder presentStatus = new StringBuilder();
        presentStatus.append("null");
        presentStatus.append("-");

        presentStatus.append("currentTime:");
        presentStatus.append(System.currentTimeMillis());
        presentStatus.append(" ");

        presentStatus.append("trsUpdateTime:");
        presentStatus.append(trsSharedPref.getLong("TrsUpdateTime", 0));
        presentStatus.append(" ");

        presentStatus.append("trsValidTime:");
        presentStatus.append(trsSharedPref.getLong("TrsValidTime", 1440 * 60));

        application.put("presentStatus", presentStatus.toString());
        JSONArray apps = new JSONArray();
        apps.put(application);
        JSONObject payload = new JSONObject();
        payload.put("apps", apps);
        return buildEnvelope("System", "Application", payload);
    }

    private JSONObject buildClientContext() throws JSONException {
        JSONObject headerPayload = new JSONObject();
        headerPayload.put("continuousListening", false);
        return buildEnvelope("System", "ClientContext", headerPayload);
    }

    /**
     * Splits the formatted timestamp at "GMT": the text before the separating space becomes time
     * (index - 1 drops that space) and the rest becomes timeZone, so "yyyy-MM-dd HH:mm:ss
     * GMT+08:00" gives time "yyyy-MM-dd HH:mm:ss" and timeZone "GMT+08:00".
     */
    private JSONObject buildDateAndTime() throws JSONException {
        JSONObject tmp = new JSONObject();
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ", Locale.US);
        String result = sdf.format(date);
        int index = result.indexOf("GMT");
        if (index > 0) {
            tmp.put("time", result.substring(0, index - 1));
            tmp.put("timeZone", result.substring(index));
        } else {
            VaLog.debug(TAG, "timeFormat: {}", result);
            String timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
            tmp.put("time", timeFormat);
            tmp.put("timeZone", "GMT+8:00");
        }
        return buildEnvelope("System", "DateAndTime", tmp);
    }

    private JSONObject buildDeviceContext() throws JSONException {
        JSONObject device = new JSONObject();
        device.put("deviceName", IaUtils.getDeviceTypeName().toUpperCase());
        String model = Build.MODEL;
        // An empty MODEL falls back to PRODUCT, so deviceType is filled whenever either value is
        // set.
        if (TextUtils.isEmpty(model)) {
            model = Build.PRODUCT;
        }
        device.put("deviceType", model);
        device.put("osType", "android");
        device.put("osVersion", Build.VERSION.RELEASE);
        device.put("sysVersion", IaUtils.getRomVersionName());
        device.put("romVersion", Build.DISPLAY);
        device.put("mccmnc", "");
        device.put("deviceBrand", PropertyUtil.getBrand());
        device.put("deltaPlatformVer", "");
        device.put("deviceManufacturer", Build.MANUFACTURER);
        return buildEnvelope("System", "Device", device);
    }

    private JSONObject buildLanguageContext() throws JSONException {
        JSONObject language = new JSONObject();
        language.put("language", "zh");
        return buildEnvelope("System", "Language", language);
    }

    /**
     * All five system contexts are rebuilt on each request, so the time and presentStatus reflect
     * the moment createRequest runs; their order is application, device, date, language, client.
     */
    private JSONArray buildContexts() throws JSONException {
        JSONArray contexts = new JSONArray();
        contexts.put(buildApplicationContext());
        contexts.put(buildDeviceContext());
        contexts.put(buildDateAndTime());
        contexts.put(buildLanguageContext());
        contexts.put(buildClientContext());
        return contexts;
    }

    /**
     * Routes the request type to a builder; types outside 0 to 11 are only logged and leave the
     * array empty rather than failing the request.
     */
    private JSONArray buildEvents(int requestType, Map<String, String> params, MySkillBean skillInfo)
            throws JSONException {
        JSONArray events = new JSONArray();
        switch (requestType) {
            case 0:
            case 1:
            case 2:
                buildSkillEditEvents(requestType, events, skillInfo);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                buildShareEvents(requestType, events, params);
                break;
            case 8:
            case 9:
            case 10:
                buildLearningEvents(requestType, events, params);
                break;
            case 11:
                events.put(buildEnvelope("SkillEdit", "GetAtomic", new JSONObject()));
                break;
            default:
                VaLog.i(TAG, "invalid requestType={}", requestType);
                break;
        }
        return events;
    }

    /**
     * 构建请求
     */
    public JSONObject createRequest(int requestType, Map<String, String> params, MySkillBean skillInfo) {
        // A JSONException in any builder stops the remaining puts, so the returned object may hold
        // only the blocks built before the failure; it is never null.
        JSONObject data = new JSONObject();
        try {
            data.put("session", buildSession());
            data.put("user", buildUser());
            data.put("version", buildVersion());
            data.put("contexts", buildContexts());
            data.put("events", buildEvents(requestType, params, skillInfo));
        } catch (JSONException e) {
            VaLog.error(TAG, "failed to createRequest");
        }
        return data;
    }

    /**
     * messageId and dialogRequestId are new random UUIDs on every call, so consecutive requests
     * carry different ids.
     */
    private JSONObject buildSession() throws JSONException {
        JSONObject session = new JSONObject();
        session.put("isNew", true);
        session.put("isFinish", true);
        session.put("devF", DeviceUtil.getDevF(context));
        session.put("deviceId3rd", PrivacyBaseUtil.getPrivacyBranch());
        session.put("isGetWithMsgId", true);
        session.put("messageId", UUID.randomUUID().toString());
        session.put("dialogRequestId", UUID.randomUUID().toString());
        return session;
    }

    /**
     * Common wrapper {header:{namespace, name}, payload}; on a JSONException the event is still
     * returned, possibly without header or payload.
     */
    private JSONObject buildEnvelope(String nameSpace, String name, JSONObject headerPayload) {
        JSONObject event = new JSONObject();
        JSONObject header = new JSONObject();
        try {
            header.put("namespace", nameSpace);
            header.put("name", name);
            event.put("header", header);
            event.put("payload", headerPayload);
        } catch (JSONException e) {
            VaLog.error(TAG, "convertHeaderPayload JSONException");
        }
        return event;
    }

    /**
     * Share types 3 to 7 copy every map entry into the payload as a string; with null or empty
     * params no event is added at all.
     */
    private void buildShareEvents(int requestType, JSONArray events, Map<String, String> params) {
        JSONObject shareParams = new JSONObject();
        if (params != null && !params.isEmpty()) {
            params.forEach((key, value) -> putShareParam(shareParams, requestType, key, value));
            switch (requestType) {
                case 3:
                    events.put(buildEnvelope("SkillEdit", "IsShared", shareParams));
                    break;
                case 4:
                    events.put(buildEnvelope("SkillEdit", "Shared", shareParams));
                    break;
                case 5:
                    events.put(buildEnvelope("SkillEdit", "ShareDesc", shareParams));
                    break;
                case 6:
                    events.put(buildEnvelope("SkillEdit", "Download", shareParams));
                    break;
                case 7:
                    events.put(buildEnvelope("SkillEdit", "SkillCancel", shareParams));
                    break;
                default:
                    VaLog.i(TAG, "invalid shareType={}", requestType);
                    break;
            }
        }
    }

    /**
     * skillLearnId is generated once and kept in the skillLearningId preferences, so it stays the
     * same across requests until the stored value becomes blank; commit writes it synchronously
     * before it is used.
     */
    private JSONObject buildUser() throws JSONException {
        JSONObject user = new JSONObject();
        SharedPreferences sharedPreferences = context.getSharedPreferences("skillLearningId", Context.MODE_PRIVATE);
        String skillLearnId = sharedPreferences.getString("skill_learn_id", "");
        if (StringUtils.isBlank(skillLearnId)) {
            skillLearnId = UUID.randomUUID().toString();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("skill_learn_id", skillLearnId);
            edit.commit();
        }
        user.put("skillLearnId", skillLearnId);
        // These values come from setAuthInfo; before any set or after clear() they are null, and
        // JSONObject.put with a null value removes the key, so the fields are then left out.
        user.put("accessToken", userInfo.getHuaweiAt());
        user.put("authCode", userInfo.getUid());
        try {
            // Looks up the running package's own name; any lookup failure falls back to the fixed
            // assistant package name.
            user.put("packageName", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            user.put("packageName", "com.huawei.vassistant");
        }
        return user;
    }

    /**
     * For learning types, 8 requests the stored learned skills against the local version id. Type
     * 9 sends each map entry as name (key) and id (value) plus the version id, and type 10 sends
     * only the ids (values). Types 9 and 10 add no event when params is null.
     */
    private void buildLearningEvents(int requestType, JSONArray events, Map<String, String> params) throws JSONException {
        JSONObject data = new JSONObject();
        switch (requestType) {
            case 8:
                data.put("versionId", SkillInstorage.getVersionId(context));
                events.put(buildEnvelope("SkillLearn", "GetPersonalSkillLearn", data));
                break;
            case 9:
                JSONArray skillLearnArray = new JSONArray();
                if (params == null) {
                    return;
                }
                params.forEach((key, value) -> addSkillObject(skillLearnArray, key, value));
                data.put("skillLearnList", skillLearnArray);
                data.put("versionId", SkillInstorage.getVersionId(context));
                events.put(buildEnvelope("SkillLearn", "ModifySkillLearn", data));
                break;
            case 10:
                JSONArray skillIds = new JSONArray();
                if (params == null) {
                    return;
                }
                params.forEach((key, value) -> addSkillId(skillIds, key, value));
                data.put("skillIds", skillIds);
                events.put(buildEnvelope("SkillLearn", "DeleteSkillLearn", data));
                break;
            default:
                VaLog.i(TAG, "invalid learningType={}", requestType);
                break;
        }
    }

    /**
     * The protocol version is fixed at major 2, minor 0 for every request.
     */
    private JSONObject buildVersion() throws JSONException {
        JSONObject version = new JSONObject();
        version.put("major", 2L);
        version.put("minor", 0L);
        return version;
    }

    public HiSkillUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Stores the pair used by later createRequest calls: accessToken becomes the user accessToken
     * and authCode the user authCode.
     */
    public void setAuthInfo(String accessToken, String authCode) {
        userInfo.setHuaweiAt(accessToken);
        userInfo.setUid(authCode);
    }
}
