/*
 * Bundles a scene card with its ordered flow of scenario infos and a card version. isSupportVa
 * reads only the version, and getVaIds collects the usable flow ids.
 */
package com.huawei.hiscenario.service.bean.scene;

import android.text.TextUtils;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ScenarioDetail {
    public ScenarioCard scenarioCard;

    public List<ScenarioInfo> flow;

    public int cardVersion;

    public boolean needCheck;

    public boolean isSupportVa() {
        // Only card version 2 counts; 1 or 3 return false.
        return cardVersion == 2;
    }

    public final List<String> getVaIds() {
        // An empty flow yields an immutable empty list.
        if (CollectionUtils.isEmpty(flow)) {
            return Collections.emptyList();
        }

        String id;
        // A single entry gives an immutable singleton or empty list, while longer flows give a
        // mutable ArrayList. For example, ids "a", "" and "b" give ["a", "b"].
        if (flow.size() == 1) {
            id = flow.get(0).getId();
            if (TextUtils.isEmpty(id)) {
                return Collections.emptyList();
            }
            return Collections.singletonList(id);
        }
        List<String> ret = new ArrayList<>(flow.size());
        for (ScenarioInfo scenarioInfo : flow) {
            id = scenarioInfo.getId();
            // TextUtils.isEmpty skips both null and "" ids.
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            ret.add(id);
        }
        return ret;
    }
}
