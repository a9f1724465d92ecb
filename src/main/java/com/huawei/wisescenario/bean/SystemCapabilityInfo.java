package com.huawei.wisescenario.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * A system capability offered when adding an action or condition (an app, a phone function...).
 * bean holds its sub-capabilities. itemUiType is the row's view type in the add-action list; uiType
 * names the capability's own page (e.g. "eventVoiceControl"). eName is its English name, which its
 * handler is looked up by; subType goes into the ability query. version is the lowest app version it
 * needs and disableDesc says why it is disabled. fold marks a folded group row.
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class SystemCapabilityInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String type;
    public String category;
    public String label;
    public String description;
    public String iconUrl;
    public String packageName;
    public boolean enabled;
    public int itemType;
    public int itemUiType;
    public List<SystemCapabilityInfo> bean;
    public String uiType;
    public String eName;
    public int subType;
    public String version;
    public String disableDesc;
    public boolean fold;
}
