/*
 * Builds a risk-control voice event and sends it to the SDK. The event is a VoiceEvent holding one
 * entry: a header with namespace RiskControl and name RiskControlContext, paired with an empty
 * Payload. It is serialized to JSON with GsonUtils.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

public class RiskControlUtil {
    /**
     * Request risk control
     */
    public static void requestRiskControl() {
        VaLog.info("RiskControlUtil", "requestRisk");
        // The JSON string from buildRiskControlEvent is passed directly to
        // AppManager.SDK.updateVoiceEvent.
        AppManager.SDK.updateVoiceEvent(buildRiskControlEvent());
    }

    public static String buildRiskControlEvent() {
        Header header = new Header();
        header.setNamespace("RiskControl");
        header.setName("RiskControlContext");
        HeaderPayload voiceEvent = new HeaderPayload();
        voiceEvent.setHeader(header);
        Payload payload = new Payload();
        voiceEvent.setPayload(payload);
        VoiceEvent event = new VoiceEvent();
        // The entry is appended directly to the list that a new VoiceEvent returns from getEvents.
        event.getEvents().add(voiceEvent);
        return GsonUtils.toJson(event);
    }
}
