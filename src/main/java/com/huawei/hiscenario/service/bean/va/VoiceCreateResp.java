package com.huawei.hiscenario.service.bean.va;

import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

/**
 * Reply of the cloud to a scene created by voice: errorCode (0 complete, 1 created but to be completed, other values a
 * failure), the scene's detail and the card shown to the voice assistant.
 */
public class VoiceCreateResp {
    private int errorCode;

    private ScenarioDetail cardDetail;

    private VaSceneCardBean cardViewJson;

    public int getErrorCode() {
        return errorCode;
    }

    public ScenarioDetail getCardDetail() {
        return cardDetail;
    }

    public VaSceneCardBean getCardViewJson() {
        return cardViewJson;
    }
}
