/*
 * Builds a single-directive VoiceKitMessage that tells the UI side to cancel coordinate wake-up or
 * to hide the soft input. The constructor picks the header name from the Directive enum. putExtra
 * adds string fields to a JSON payload and returns this for chaining. toVoiceKitMessage wraps the
 * header and payload in a one-element directive list under the HiAssistant namespace.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

public class OneShotUiManipulation implements UiManipulationInterface {
    private static final String TAG = "OneShotUiManipulation";
    /**
     * Set only for the two known directives. Any other value, including null, logs an error and
     * leaves this at its initial value.
     */
    private String directiveName = "";
    /**
     * Collects the putExtra fields. Gson's addProperty replaces the earlier value when a key is
     * added twice.
     */
    private JsonObject jsonPayload = new JsonObject();

    public OneShotUiManipulation(Directive directive) {
        if (directive == Directive.CANCEL_COORDINATE_WAKEUP) {
            directiveName = "CancelCoordinateWakeup";
        } else if (directive == Directive.COORDINATE_WAKEUP_HIDE_SOFT_INPUT) {
            directiveName = "CoordinateWakeupHideSoftInput";
        } else {
            VaLog.e(TAG, "unsupported directive: {}", directive);
        }
    }


    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        Payload payload = new Payload();
        payload.setJsonObject(jsonPayload);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);

        Header header = new Header();
        // Namespace and name together identify the directive. For example,
        // CANCEL_COORDINATE_WAKEUP gives name CancelCoordinateWakeup under namespace HiAssistant.
        header.setNamespace("HiAssistant");
        header.setName(directiveName);

        headerPayload.setHeader(header);

        List<HeaderPayload> headerPayloads = new ArrayList<>();
        headerPayloads.add(headerPayload);

        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(headerPayloads);

        return voiceKitMessage;
    }

    public OneShotUiManipulation putExtra(String key, String value) {
        jsonPayload.addProperty(key, value);

        // Returning this allows chains such as new OneShotUiManipulation(d).putExtra(k,
        // v).toVoiceKitMessage().
        return this;
    }

    public enum Directive {
        CANCEL_COORDINATE_WAKEUP,
        COORDINATE_WAKEUP_HIDE_SOFT_INPUT
    }
}
