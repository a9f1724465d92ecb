/*
 * Gson TypeToken for List<ScenarioAction>, which lets JSON action lists deserialize with their
 * element type kept.
 */
package com.huawei.hiscenario.create;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;

import java.util.List;

public final class ScenarioActionListToken extends TypeToken<List<ScenarioAction>> {
}
