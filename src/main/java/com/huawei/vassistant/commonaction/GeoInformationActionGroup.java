/*
 * Serves the GetPosition action. It reads the current location, trims the coordinate decimals to
 * the requested precision, optionally resolves a destination city and reads the azimuth, and then
 * sends everything as a GeoInformation/PositionInfo voice context through AiAssistant. When the
 * agent service reports agent mode or an agent turn for the current session and interaction, its
 * client context is appended after the position payload.
 */
package com.huawei.vassistant.commonaction;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.commonservice.api.aiprovider.AiAssistant;
import com.huawei.vassistant.commonservice.api.azimuth.AzimuthService;
import com.huawei.vassistant.commonservice.api.location.CityInfoBean;
import com.huawei.vassistant.commonservice.api.location.HmsLocationService;
import com.huawei.vassistant.commonservice.api.location.LocationAdapter;
import com.huawei.vassistant.commonservice.api.location.LocationInfoBean;
import com.huawei.vassistant.commonservice.api.location.SimpleLocationInfo;
import com.huawei.vassistant.payload.GpsInfoRequest;

import java.util.List;
import java.util.Optional;

/**
 * GeoInformationActionGroup
 *
 */
public class GeoInformationActionGroup extends BaseActionGroup {
    /**
     * Separator used to find where the fractional part of a coordinate string starts.
     */
    private static final String DECIMAL_POITION = ".";
    private static final String GEO_INFORMATION = "GeoInformation";
    private static final String TAG = "GeoInformationActionGroup";
    /**
     * Number of fractional digits kept when the requested precision parses to 0.
     */
    private static final int LOCATION_MAX_LENGTH = 6;

    /**
     * Changes only high-precision beans, editing the bean in place. It keeps at most `precision`
     * digits after the point by cutting at pointIndex + precision + 1. Example: "116.4073963" with
     * precision 3 has the point at index 3, so maxIndex is 7 and the result is "116.407".
     */
    private void putLngAndLat(int precision, LocationInfoBean locationInfoBean) {
        if (!locationInfoBean.isHighPrecision()) {
            return;
        }
        String longitude = locationInfoBean.getLongitude();
        String latitude = locationInfoBean.getLatitude();
        // A precision of 0 means six digits, so "116.4073963" becomes "116.407396".
        if (precision == 0) {
            precision = LOCATION_MAX_LENGTH;
        }
        int decimaPointIndex =
                longitude.indexOf(DECIMAL_POITION);
        int maxIndex = decimaPointIndex + precision + 1;
        // Truncates without rounding. Strings no longer than maxIndex are kept as they are.
        String newLongitude =
                longitude.length() > maxIndex ? longitude.substring(0, maxIndex) : longitude;
        decimaPointIndex = latitude.indexOf(DECIMAL_POITION);
        maxIndex = decimaPointIndex + precision + 1;
        String newLatitude =
                latitude.length() > maxIndex ? latitude.substring(0, maxIndex) : latitude;
        locationInfoBean.setLatitude(newLatitude);
        locationInfoBean.setLongitude(newLongitude);
    }

    /**
     * The position object always carries longitude, latitude, locationSystem and bearing.
     * province, city and area are added only when non-empty, destination only when set, and
     * errorCode always.
     */
    private void uploadPositionInfo(LocationInfoBean location,
                                    String azimuthString) {
        JsonObject position = new JsonObject();
        position.addProperty("longitude", location.getLongitude());
        position.addProperty("latitude", location.getLatitude());
        position.addProperty("locationSystem", location.getLocationSystem());
        position.addProperty("bearing", azimuthString);

        JsonObject positionInfo = new JsonObject();
        positionInfo.add("position", position);
        if (!TextUtils.isEmpty(location.getProvince())) {
            positionInfo.addProperty("province", location.getProvince());
        }
        if (!TextUtils.isEmpty(location.getCity())) {
            positionInfo.addProperty("city", location.getCity());
        }
        if (!TextUtils.isEmpty(location.getArea())) {
            positionInfo.addProperty("area", location.getArea());
        }
        SimpleLocationInfo destinationInfo = location.getDestination();
        if (destinationInfo != null) {
            JsonObject destination = new JsonObject();
            destination.addProperty("city", destinationInfo.getCity());
            destination.addProperty("area", destinationInfo.getArea());
            positionInfo.add("destination", destination);
        }
        positionInfo.addProperty("errorCode", location.getErrorCode());

        VaLog.d(TAG, "upload current location");
        // The session is null when none was shared in the dialog, and it is set on the context as
        // is.
        Optional<Session> sessionOptional = getSharedDataInDialog("recognize_session", Session.class);
        Session session = sessionOptional.orElse(null);

        VoiceContext voiceContext = new VoiceContext();
        // The timeout-check flag comes from the location bean, so each upload follows that
        // reading's setting.
        voiceContext.setNeedTimeoutCheck(location.isNeedTimeoutCheck());
        voiceContext.setSession(session);
        List<com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload> voiceContexts
                = voiceContext.getVoiceContexts();
        HeaderPayload payload = VoiceContextUtil.buildHeaderPayload(GEO_INFORMATION, "PositionInfo", positionInfo);
        voiceContexts.add(payload);
        AgentService agentService = VoiceRouter.createService(AgentService.class);
        // Either condition adds the agent client context. It is appended after PositionInfo in the
        // same voice context list.
        if (agentService.isAgentMode() || agentService.getIsAgentTurn(BusinessFlowId.getInstance().getSessionId(),
                BusinessFlowId.getInstance().getInteractionId())) {
            HeaderPayload headerPayload = agentService.buildClientContext();
            voiceContext.getVoiceContexts().add(headerPayload);
        }
        AiAssistant aiAssistantService = VoiceRouter.createService(AiAssistant.class);
        // The whole VoiceContext, including session, timeout flag and payload list, is serialized
        // with Gson and sent in one update.
        aiAssistantService.updateVoiceContext(GsonUtils.toJson(voiceContext));
    }

    /**
     * getPosition
     *
     * @param gpsInfoRequest location Request
     * @return int
     */
    @Action(name = "GetPosition", nameSpace = GEO_INFORMATION)
    public int getPosition(GpsInfoRequest gpsInfoRequest) {
        // The precision arrives as a string in the request and is parsed here. The value 0 is
        // handled later as six digits.
        int precision = NumberUtil.parseInt(gpsInfoRequest.getPrecision());
        LocationAdapter locationAdapter = VoiceRouter.createService(LocationAdapter.class);
        // The returned bean is used immediately. putLngAndLat and setDestination then modify it
        // before upload.
        LocationInfoBean locationInfoBean = locationAdapter.getCurrentLocationAsync();
        putLngAndLat(precision, locationInfoBean);
        SimpleLocationInfo simpleLocationInfo = gpsInfoRequest.getDestination();
        if (simpleLocationInfo != null) {
            HmsLocationService hmsLocationService = VoiceRouter.createService(HmsLocationService.class);
            // An unparsable destination coordinate becomes -1.0. If lookup returns an empty
            // Optional, no destination is set, so none is uploaded.
            Optional<CityInfoBean> cityInfo = hmsLocationService.getCityInfoByLocation(NumberUtil.parseDoubleOrDefault(
                    simpleLocationInfo.getLongitude(), -1.0), NumberUtil.parseDoubleOrDefault(
                    simpleLocationInfo.getLatitude(), -1.0));
            cityInfo.ifPresent(locationInfoBean::setDestination);
        }
        // Stays an empty string when bearing is not requested, and it is still sent as "bearing".
        String azimuth = "";
        if (gpsInfoRequest.isNeedBearing()) {
            AzimuthService service = VoiceRouter.createService(AzimuthService.class);
            azimuth = service.getAzimuth();
            VaLog.v(TAG, "requestLocation azimuth:" + azimuth);
        }
        // 上报当前位置
        VaLog.v(TAG, "requestLocation success");
        uploadPositionInfo(locationInfoBean, azimuth);
        // Always returns 0, whatever errorCode the location carries.
        return 0;
    }
}
