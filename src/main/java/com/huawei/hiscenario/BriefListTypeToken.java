package com.huawei.hiscenario;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;

import java.util.List;

/**
 * The gson type of a stored list of scenario briefs.
 */
public class BriefListTypeToken extends TypeToken<List<ScenarioBrief>> {
}
