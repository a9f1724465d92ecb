package com.huawei.wisescenario.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * A system capability offered when adding an action or condition (an app, a phone function...).
 * bean holds its sub-capabilities. itemUiType is the row's view type in the add-action list.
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
}
