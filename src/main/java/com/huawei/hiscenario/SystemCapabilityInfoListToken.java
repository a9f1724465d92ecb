package com.huawei.hiscenario;

import com.google.gson.reflect.TypeToken;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;

import java.util.List;

/**
 * Gson type of a list of system capabilities (the app services handed to the app service page).
 */
public class SystemCapabilityInfoListToken extends TypeToken<List<SystemCapabilityInfo>> {
}
