package com.huawei.vassistant.voiceui.ads;

import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.service.api.agd.AgdAppData;

import java.util.ArrayList;

/**
 * Captures the generic type ArrayList<AgdAppData> so Gson can deserialize into it despite type
 * erasure.
 */
class RecAdsManager$2 extends TypeToken<ArrayList<AgdAppData>> {
}
