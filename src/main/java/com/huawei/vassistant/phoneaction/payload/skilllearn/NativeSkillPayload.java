/*
 * Carries a native skill command as a Payload: a type string, a Param and a list of CommonResponse
 * entries. The public constants list type values to compare with getType. They range from learning
 * skills and running learned ones to device actions such as shutdown, reboot, screen lock, going
 * home or back, and screen recording. setType stores any string, whether or not it matches a
 * constant.
 */
package com.huawei.vassistant.phoneaction.payload.skilllearn;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 本体技能payload
 *
 */
public class NativeSkillPayload extends Payload {
    /**
     * Matches are exact and case-sensitive. For example, TYPE_OPEN_BT_DEVICE and
     * TYPE_SCROLL_SCREEN_SHOT begin with a capital letter, while most of the others do not.
     */
    public static final String TYPE_LEARNSKILL = "learnSkill";
    public static final String TYPE_EXELEARNEDSKILL = "exeLearnedSkill";

    public static final String TYPE_SHUTDOWN = "shutdown";
    public static final String TYPE_EXITVOICEAPP = "exitVoiceApp";
    public static final String TYPE_EXIT_CALL_ASSISTANT = "exitAiAssistant";
    public static final String TYPE_REBOOT = "reboot";
    public static final String TYPE_SCREENLOCK = "screenLock";
    public static final String TYPE_BACKHOMESCREEN = "backHomeScreen";
    public static final String TYPE_GO_BACK = "goBack";
    public static final String TYPE_OPEN_BT_DEVICE = "OpenBTDevice";
    public static final String TYPE_STOP_RECORD_SCREEN = "stopRecordScreen";
    public static final String TYPE_SCROLL_SCREEN_SHOT = "ScrollCaptureScreen";
    public static final String TYPE_RECORD_SCREEN = "RecordScreen";
    public static final String TYPE_EXEDUOLA_SKILL = "exeDuoLaSkill";
    public static final String TYPE_REALMACHINETEST = "realMachineTest";

    /**
     * Starts as null, so a comparison written as TYPE_REBOOT.equals(getType()) cannot throw, but
     * getType().equals(TYPE_REBOOT) can.
     */
    private String type;
    private Param params;
    /**
     * A new instance starts with an empty list, and setResponses stores the given list as is.
     */
    private List<CommonResponse> responses = new ArrayList<>();

    public Param getParams() {
        return params;
    }

    public List<CommonResponse> getResponses() {
        return responses;
    }

    public String getType() {
        return type;
    }

    public void setParams(Param params) {
        this.params = params;
    }

    public void setResponses(List<CommonResponse> responses) {
        this.responses = responses;
    }

    public void setType(String type) {
        this.type = type;
    }
}
