package com.huawei.hiscenario.bean.scene;

import android.text.TextUtils;

import com.huawei.hiscenario.CollectionUtils;
import com.huawei.hiscenario.ScenarioActionAnalyzer;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ScenarioDetail {
    public ScenarioCard scenarioCard;

    public List<ScenarioInfo> flow;

    public int cardVersion;

    /**
     * Only exactly 2 counts; a higher cardVersion is not treated as supporting virtual apps.
     */
    public boolean isSupportVa() {
        return cardVersion == 2;
    }

    /**
     * Returns null, not an empty list, when flow is empty or a single entry lacks an id. Entries
     * with empty ids are skipped.
     */
    public final List<VirtualAppBrief> getVas() {
        if (CollectionUtils.isEmpty(flow)) {
            return null;
        }

        // One builder is reused for every entry; each build sets both id and version, so no value
        // carries over between entries.
        VirtualAppBrief.VirtualAppBriefBuilder briefBuild = VirtualAppBrief.builder();
        String id;

        if (flow.size() == 1) {
            ScenarioInfo scenarioInfo = flow.get(0);
            id = scenarioInfo.getId();
            if (TextUtils.isEmpty(id)) {
                return null;
            }
            // The single-entry result is immutable, unlike the list built below.
            return Collections.singletonList(briefBuild.id(id).version(scenarioInfo.getVersion()).build());
        }

        List<VirtualAppBrief> ret = new ArrayList<>(flow.size());
        for (ScenarioInfo scenarioInfo : flow) {
            id = scenarioInfo.getId();
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            ret.add(briefBuild.id(id).version(scenarioInfo.getVersion()).build());
        }
        return ret;
    }

    public final List<String> getVaIds() {
        if (CollectionUtils.isEmpty(flow)) {
            return Collections.emptyList();
        }

        String id;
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
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            ret.add(id);
        }
        return ret;
    }

    /**
     * With duplicate ids, the later entry's version wins.
     */
    public final Map<String, String> getVaIdAndVersions() {
        if (CollectionUtils.isEmpty(flow)) {
            return Collections.emptyMap();
        }

        String id;
        if (flow.size() == 1) {
            ScenarioInfo scenarioInfo = flow.get(0);
            id = scenarioInfo.getId();
            if (TextUtils.isEmpty(id)) {
                return Collections.emptyMap();
            }
            return Collections.singletonMap(id, scenarioInfo.getVersion());
        }
        Map<String, String> ret = new HashMap<>();
        for (ScenarioInfo scenarioInfo : flow) {
            id = scenarioInfo.getId();
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            ret.put(id, scenarioInfo.getVersion());
        }
        return ret;
    }

    /**
     * Only the first manual-trigger entry counts. A null id gives "", while an empty id is
     * returned as it is.
     */
    public final String getManualVaId() {
        if (!CollectionUtils.isEmpty(flow)) {
            for (ScenarioInfo scenarioInfo : flow) {
                if (ScenarioActionAnalyzer.isManualTrigger(scenarioInfo.getTrigger())) {
                    String id = scenarioInfo.getId();
                    if (null == id) {
                        return "";
                    } else {
                        return id;
                    }
                }
            }
        }
        return "";
    }

    public final VirtualAppBrief getManualVa() {
        if (!CollectionUtils.isEmpty(flow)) {
            for (ScenarioInfo scenarioInfo : flow) {
                // If the first manual-trigger entry has no id, this returns null without checking
                // later entries.
                if (ScenarioActionAnalyzer.isManualTrigger(scenarioInfo.getTrigger())) {
                    String id = scenarioInfo.getId();
                    if (TextUtils.isEmpty(id)) {
                        return null;
                    }
                    return VirtualAppBrief.builder().id(id).version(scenarioInfo.getVersion()).build();
                }
            }
        }
        return null;
    }
}
