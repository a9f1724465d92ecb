package com.huawei.hiscenario;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.create.bean.EventInfo;

import java.util.List;

/**
 * Gson type of the saved per-flow event counts.
 */
public class EventInfoListToken extends TypeToken<List<EventInfo>> {
}
