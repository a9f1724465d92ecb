/*
 * Pairs an id with a version and offers static helpers that turn a list of these into id lists or
 * id-to-version maps, skipping entries whose id is null or empty.
 */
package com.huawei.hiscenario.common.audio.bean;

import android.text.TextUtils;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class VirtualAppBrief {
    private String id;

    private String version;

    /**
     * Adds into the caller's map instead of returning one, so existing keys are overwritten when
     * ids repeat; an empty input leaves the map unchanged.
     */
    public static void fetchVaIdAndVersions(List<VirtualAppBrief> vas, Map<String, String> map) {
        if (CollectionUtils.isEmpty(vas)) {
            return;
        }
        for (VirtualAppBrief virtualAppBrief : vas) {
            if (TextUtils.isEmpty(virtualAppBrief.id)) {
                continue;
            }
            map.put(virtualAppBrief.id, virtualAppBrief.version);
        }
    }

    /**
     * Empty or single-entry input yields an immutable map and larger input a new HashMap, so
     * callers must not assume the result can be modified.
     */
    public static Map<String, String> getVaIdAndVersions(List<VirtualAppBrief> vas) {
        if (CollectionUtils.isEmpty(vas)) {
            return Collections.emptyMap();
        }
        if (vas.size() == 1) {
            VirtualAppBrief virtualAppBrief = vas.get(0);
            if (TextUtils.isEmpty(virtualAppBrief.id)) {
                return Collections.emptyMap();
            }
            return Collections.singletonMap(virtualAppBrief.id, virtualAppBrief.version);
        }
        HashMap<String, String> map = new HashMap<>();
        for (VirtualAppBrief virtualAppBrief : vas) {
            if (TextUtils.isEmpty(virtualAppBrief.id)) {
                continue;
            }
            // A repeated id keeps the last version, e.g. [a:1, b:2, a:3] gives {a=3, b=2}.
            map.put(virtualAppBrief.id, virtualAppBrief.version);
        }
        return map;
    }

    /**
     * Keeps duplicates and input order, so [a, "", a] yields [a, a]; as with the map helper, input
     * of zero or one entries gives an immutable list.
     */
    public static List<String> getVaIds(List<VirtualAppBrief> vas) {
        if (CollectionUtils.isEmpty(vas)) {
            return Collections.emptyList();
        }
        if (vas.size() == 1) {
            VirtualAppBrief virtualAppBrief = vas.get(0);
            if (TextUtils.isEmpty(virtualAppBrief.id)) {
                return Collections.emptyList();
            }
            return Collections.singletonList(virtualAppBrief.id);
        }
        ArrayList<String> list = new ArrayList<>();
        for (VirtualAppBrief virtualAppBrief : vas) {
            if (TextUtils.isEmpty(virtualAppBrief.id)) {
                continue;
            }
            list.add(virtualAppBrief.id);
        }
        return list;
    }

    /**
     * Copies the id and version references into a new instance.
     */
    public VirtualAppBrief myClone() {
        VirtualAppBrief virtualAppBrief = new VirtualAppBrief();
        virtualAppBrief.id = id;
        virtualAppBrief.version = version;
        return virtualAppBrief;
    }
}
