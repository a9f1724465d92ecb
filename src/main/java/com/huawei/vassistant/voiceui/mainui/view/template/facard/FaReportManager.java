/*
 * Builds FA card event reports and sends them under event id 66107 through ReportUtils. Both entry
 * points fill a string map with page status, motion and card type, then card identity.
 * reportAbilityKitCardEvent reads identity from an AbilityKitCardView and adds a version code.
 * reportFaCardEvent reads it from a CommonFaPayload and drops invalid payloads. The version code
 * comes from the AbilityKit SDK's feature info on first need and is cached in a static field.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.facard;

import android.util.ArrayMap;

import com.huawei.hag.abilitykit.api.KitSdkManager;
import com.huawei.hag.abilitykit.ui.view.AbilityKitCardView;
import com.huawei.hag.abilitykit.utils.exception.MethodNotSupportException;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.VoiceSession;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FA卡片内容上报
 *
 */
public class FaReportManager {
    /**
     * Null until a fetchVersionCode succeeds; it stays null after a JSON failure, so every later
     * AbilityKit report tries the fetch again.
     */
    public static String versionCode;

    /**
     * Float ball takes precedence over half screen; when neither is active the page is reported as
     * full.
     */
    public static String getPageStatus() {
        if (VoiceSession.isFloatBallActive()) {
            return "float";
        }
        if (VoiceSession.isHalfScreenActive()) {
            return "partial";
        }
        return "full";
    }

    /**
     * 上报元服务绘制内容的响应
     *
     * @param motion 操作动作
     * @param cardView 元服务卡片视图
     */
    public static void reportAbilityKitCardEvent(String motion, AbilityKitCardView cardView) {
        // Logs under the CardAreaPresenterImpl tag, as does the rest of this class.
        VaLog.debug("CardAreaPresenterImpl", "report FaContent Card event, motion :{}", motion);
        Map<String, String> eventContent = new ArrayMap<>();
        eventContent.put("pageStatus", getPageStatus());
        eventContent.put("motion", motion);
        // 05 here versus 04 in reportFaCardEvent; that value is the only field telling the two
        // report sources apart.
        eventContent.put("cardType", "05");
        eventContent.put("omtCard", "0");
        // If a getter throws MethodNotSupportException, fields already put remain, the rest are
        // left out, and the report is still sent.
        try {
            eventContent.put("packageName", cardView.getBundleName());
            eventContent.put("moduleName", cardView.getModuleName());
            eventContent.put("abilityName", cardView.getAbilityName());
            eventContent.put("abilityId", cardView.getAbilityId());
            eventContent.put("formName", cardView.getFormName());
            eventContent.put("formDimension", cardView.getAbilityDimension());
        } catch (MethodNotSupportException e) {
            VaLog.error("CardAreaPresenterImpl", "AbilityKit MethodNotSupportException");
        }
        // Fetched lazily on the first report; if the fetch fails, versionCode stays null and is
        // put into the map as a null value.
        if (versionCode == null) {
            fetchVersionCode();
        }
        eventContent.put("versionCode", versionCode);
        ReportUtils.reportWithMap(66107, eventContent);
    }

    /**
     * 上报通用FA绘制内容的响应
     *
     * @param motion 操作动作
     * @param payload fa数据格式
     */
    public static void reportFaCardEvent(String motion, CommonFaPayload payload) {
        // Invalid payloads, meaning a missing package, module or service name, send nothing;
        // payload must not be null.
        if (!payload.isValid()) {
            return;
        }
        VaLog.debug("CardAreaPresenterImpl", "report FA card event, motion :{}", motion);
        Map<String, String> eventContent = new ArrayMap<>();
        eventContent.put("pageStatus", getPageStatus());
        eventContent.put("motion", motion);
        eventContent.put("cardType", "04");
        eventContent.put("omtCard", "0");
        eventContent.put("packageName", payload.getPackageName());
        eventContent.put("moduleName", payload.getModuleName());
        // The payload's serviceName fills the abilityName key used by the AbilityKit report; no
        // abilityId or versionCode is sent for these cards.
        eventContent.put("abilityName", payload.getServiceName());
        eventContent.put("formName", payload.getFormName());
        eventContent.put("formDimension", payload.getDimensions());
        ReportUtils.reportWithMap(66107, eventContent);
    }

    /**
     * Reads featureVersion from the first element of the supportFeatureInfo array; e.g.
     * {"supportFeatureInfo":[{"featureVersion":"3"}]} stores "3", and an empty array stores "0". A
     * missing array or unparsable text throws JSONException, which is logged and leaves
     * versionCode as it was. The cached field is returned either way.
     */
    public static String fetchVersionCode() {
        String featureInfo = KitSdkManager.getInstance().getFeatureSupportInfo(AppConfig.getAppContext());
        try {
            JSONObject jsonObject = new JSONObject(featureInfo);
            JSONArray array = jsonObject.getJSONArray("supportFeatureInfo");
            if (array == null || array.length() == 0 || array.getJSONObject(0) == null) {
                VaLog.warn("CardAreaPresenterImpl", "versionCode is null");
                versionCode = String.valueOf(0);
            } else {
                JSONObject object = array.getJSONObject(0);
                versionCode = object.optString("featureVersion");
            }
        } catch (JSONException e) {
            VaLog.error("CardAreaPresenterImpl", "versionCode JSONException");
        }
        return versionCode;
    }
}
