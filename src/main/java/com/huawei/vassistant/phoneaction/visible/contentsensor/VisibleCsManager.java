/*
 * Implements VisibleInterface on top of VoiceControlManager, the ContentSensor service. request
 * sends the skill id as "visibleId", parses the JSON returned under key_fetch_result into a result
 * bean and returns its result stamped with the foreground package and visible id. execute first
 * matches a name or index from the call's params, accepting only a match whose errorCode is 0,
 * then posts a start-point animation from the matched rectangle's center, waits 200 ms and runs
 * the matched intent. init registers with the service and release ends its session;
 * VoiceVisibleManager calls init before listing this manager.
 */
package com.huawei.vassistant.phoneaction.visible.contentsensor;

import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.visible.VisibleInterface;
import com.huawei.vassistant.phoneaction.visible.constant.VisibleConstants;
import com.huawei.vassistant.phoneaction.visible.contentsensor.bean.VisibleInfoBean;
import com.huawei.vassistant.phoneaction.visible.contentsensor.bean.VisibleInfoResultBean;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.voice.cs.VoiceControlManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏显信息Manager
 *
 */
public class VisibleCsManager implements VisibleInterface {
    /**
     * SingletonHolder
     *
     */
    public static class SingletonHolder {
        /**
         * instance
         */
        public static final VisibleCsManager INSTANCE = new VisibleCsManager();

        /**
         * getInstance
         *
         * @return VisibleCsManager
         */
        public static VisibleCsManager getInstance() {
            // The holder class is loaded, and the instance created, on the first getInstance call.
            return INSTANCE;
        }
    }

    public static VisibleCsManager getInstance() {
        return SingletonHolder.getInstance();
    }
    private static final String TAG = "VisibleCsManager";

    /**
     * Posts a one-entry map under the "start" key to the voice UI unit.
     */
    public static void sendVisibleAnimation(Point start) {
        Map<String, Point> point = new HashMap<>(1);
        point.put(VisibleConstants.START_POINT, start);
        VaMessageBus.send(
            PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.VISIBLE_ANIMATION, point));
    }

    /**
     * If the string does not parse or lacks an integer errorCode, the default 0 is returned, which
     * matchVisibleIntent treats as a match.
     */
    public final int checkMatchResult(String matchResult) {
        int errorCode = 0;
        try {
            errorCode = new JSONObject(matchResult).getInt("errorCode");
            VaLog.info(TAG, "checkMatchResult code={}", errorCode);
        } catch (JSONException e) {
            VaLog.error(TAG, "matchVisibleIntent result json is error");
        }
        return errorCode;
    }

    @Override
    public void init() {
        VaLog.info(TAG, "init");
        // Registers with the application context.
        VoiceControlManager.register(VassistantConfig.getAppContext());
    }

    @Override
    public boolean isSupport(String pkgName, long versionCode) {
        return VisibleConstants.isVisibleSupported("ContentSensor", pkgName, versionCode);
    }

    @Override
    public Optional<VisibleInfoBean> request(String pkgName, String skillId) {
        // The skill id travels to the service under the key "visibleId".
        Bundle bundle = new Bundle();
        bundle.putString("visibleId", skillId);
        Bundle visibleInfo = VoiceControlManager.fetchVisibleInfo(bundle);
        // The result key must be present and its string non-empty before parsing is attempted.
        if (!visibleInfo.containsKey(VisibleConstants.KEY_FETCH_RESULT) || TextUtils.isEmpty(
            SecureIntentUtil.safeGetStringFromBundle(visibleInfo, VisibleConstants.KEY_FETCH_RESULT))) {
            VaLog.error(TAG, "empty visibleInfo");
            return Optional.empty();
        }

        String fetchResult = SecureIntentUtil.safeGetStringFromBundle(
            visibleInfo, VisibleConstants.KEY_FETCH_RESULT);
        VisibleInfoResultBean resultBean =
            GsonUtils.fromJsonSanitized(fetchResult, VisibleInfoResultBean.class);
        // A string that does not parse into the bean ends the request with an empty result.
        if (resultBean == null) {
            VaLog.error(TAG, "empty resultBean");
            return Optional.empty();
        }
        VaLog.info(TAG, "request errorCode={}", resultBean.getErrorCode());
        // Any nonzero errorCode, or a missing result object, gives an empty result.
        if (resultBean.getErrorCode() != 0
            || resultBean.getResult() == null) {
            return Optional.empty();
        }
        // The visible id is read back from the returned bundle, defaulting to "" when absent.
        resultBean.getResult().setForegroundPackageName(pkgName);
        resultBean.getResult().setVisibleId(SecureIntentUtil.safeGetStringWithDefault(
            visibleInfo, "visibleId", ""));
        VaLog.debug(TAG, "visible info: {}", fetchResult);
        return Optional.of(resultBean.getResult());
    }

    @Override
    public int execute(JsonObject callParams) {
        // Returns 2 when nothing matches, 1 when execution returns empty text or unparsable JSON,
        // otherwise the errorCode the service reports.
        Optional<String> matchResult = matchVisibleIntent(callParams);
        if (!matchResult.isPresent()) {
            VaLog.error(TAG, "empty matchResult");
            return 2;
        }

        // play Animation
        playAnimation(matchResult.get());
        // Blocks the calling thread 200 ms between posting the animation message and executing the
        // intent.
        SystemClock.sleep(200);
        String retJson = VoiceControlManager.executeVisibleIntent(matchResult.get());
        if (TextUtils.isEmpty(retJson)) {
            VaLog.error(TAG, "empty retJson");
            return 1;
        }
        try {
            int errorCode = new JSONObject(retJson).getInt("errorCode");
            VaLog.info(TAG, "execute code={}", errorCode);
            return errorCode;
        } catch (JSONException e) {
            VaLog.error(TAG, "execute JSONException");
            return 1;
        }
    }

    /**
     * Returns null when "params" is absent, which the Optional.map in matchVisibleIntent turns
     * into empty.
     */
    public static JsonObject getParams(JsonObject json) {
        return json.getAsJsonObject(VisibleConstants.PARAM);
    }

    public final Optional<String> matchVisibleIntent(JsonObject callParams) {
        Optional<JsonObject> params =
            Optional.ofNullable(callParams).map(VisibleCsManager::getParams);
        // Missing params fall back to an empty object, which has neither key and so yields no
        // match.
        JsonObject paramJson = params.orElse(new JsonObject());
        String matchText;
        // "name" takes priority over "index"; with {"name":"a","index":"2"} only "a" is sent for
        // matching.
        if (paramJson.has("name")) {
            matchText = getStringValue(paramJson, "name");
        } else if (paramJson.has("index")) {
            matchText = getStringValue(paramJson, "index");
        } else {
            return Optional.empty();
        }
        VaLog.debug(TAG, "matchText={}", matchText);
        String matchResult = VoiceControlManager.matchVisibleIntent(matchText);
        VaLog.debug(TAG, "matchResult={}", matchResult);
        if (TextUtils.isEmpty(matchResult)) {
            return Optional.empty();
        }
        int errorCode = checkMatchResult(matchResult);
        if (errorCode != 0) {
            return Optional.empty();
        }
        return Optional.of(matchResult);
    }

    public final String getStringValue(JsonObject jsonObject, String paramName) {
        JsonElement jsonElement = jsonObject.get(paramName);
        // A missing key gives an empty string instead of null.
        return jsonElement == null ? "" : jsonElement.getAsString();
    }

    /**
     * optJSONObject returns null when the key is absent or not an object, which ends the Optional
     * chain in playAnimation.
     */
    public static JSONObject getParamsJson(JSONObject json) {
        return json.optJSONObject(VisibleConstants.PARAM);
    }

    public static JSONObject getRect(JSONObject json) {
        return json.optJSONObject(VisibleConstants.RECT);
    }

    /**
     * Missing edges count as 0 and the center uses integer division; left 10, right 21, top 0,
     * bottom 40 gives (15, 20).
     */
    public static Point getRectCenter(JSONObject json) {
        int left = json.optInt("left");
        int right = json.optInt("right");
        int bottom = json.optInt("bottom");
        int top = json.optInt("top");
        int startX = (left + right) / 2;
        int startY = (top + bottom) / 2;
        return new Point(startX, startY);
    }

    /**
     * A parse failure is only logged, so execute still runs the intent with no animation sent.
     */
    public final void playAnimation(String matchResult) {
        try {
            JSONObject resultJson = new JSONObject(matchResult);
            Optional<Point> pointOpt =
                Optional.of(resultJson)
                    .map(VisibleCsManager::getParamsJson)
                    .map(VisibleCsManager::getRect)
                    .map(VisibleCsManager::getRectCenter);
            pointOpt.ifPresent(VisibleCsManager::sendVisibleAnimation);
        } catch (JSONException e) {
            VaLog.error(TAG, "playAnimation JSONException");
        }
    }

    @Override
    public void release() {
        VaLog.info(TAG, "release");
        // Ends the session opened by init's registration.
        VoiceControlManager.releaseSession();
    }
}
