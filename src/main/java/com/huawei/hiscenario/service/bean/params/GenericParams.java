package com.huawei.hiscenario.service.bean.params;

import android.view.View;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.upload.UploadFile;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * The result a parameter dialog hands back: where in the scenario it belongs, the text to show
 * and the values chosen.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GenericParams {
    private int position;
    private int childPosition;
    private int index;
    private String bubbleId;
    private String dialogName;
    private String showVal;
    private String clickTag;
    private transient View clickView;
    private JsonObject params;
    private JsonObject titleParams;
    private JsonObject flowParams;
    private JsonObject inQueryResponseBody;
    private List<JsonObject> input;
    private List<ScenarioAction> actions;
    private ScenarioTriggerCondition scenarioTriggerCondition;
    private UploadFile uploadFile;
    private boolean actionCondition;
    private boolean additionalConditionsFlag;
    private boolean newAdditionalConditionsFlag;
}
