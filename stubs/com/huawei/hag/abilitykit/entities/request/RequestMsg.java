// Stand-in for the maker's HAG ability kit RequestMsg: a card request parsed by Gson from the request
// JSON (the caller and the intents asked for).
package com.huawei.hag.abilitykit.entities.request;

import com.huawei.hag.abilitykit.entities.CallerInfo;
import com.huawei.hag.abilitykit.templateconvert.entities.Intent;

import java.util.List;

public class RequestMsg {
    private CallerInfo callerInfo;
    private List<Intent> intents;

    public CallerInfo getCallerInfo() {
        return callerInfo;
    }

    public List<Intent> getIntents() {
        return intents;
    }
}
