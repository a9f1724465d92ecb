package com.huawei.hiscenario.common.dialog.smarthome.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * What a scenario dialog is opened with: the list position, child position and index of the item it
 * edits, its title, the params (and the key of the shown value), the title and flow params, inputs
 * and actions, the query answer, the bubble it came from, the scene being uploaded and the device.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DialogParams {
    private int position;
    private int childPosition;
    private int index;
    private String dialogTitle;
    private String paramsKey;
    private JsonObject params;
    private JsonObject titleParams;
    private JsonObject flowParams;
    private JsonObject inQueryResponseBody;
    private List<JsonObject> input;
    private List<ScenarioAction> actions;
    private BubbleBean bubbleBean;
    private UpLoadBundle uploadBundle;
    private String deviceEventType;
    private String devId;
    private String devName;
    private String devType;
    private String prodId;
}
