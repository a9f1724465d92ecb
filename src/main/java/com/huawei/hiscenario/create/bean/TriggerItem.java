/*
 * Data holder for one trigger entry, implementing EcaItem, with event, template and cid
 * identifiers, a description, an ECAStatus, bubble beans, and flags for manual and voice icons.
 */
package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class TriggerItem implements EcaItem {

    private String eventId;

    private String promotion;

    private String templateId;

    private String cid;

    private boolean showManualIcon;

    private boolean showVoiceIcon;

    private ECAStatus ecaStatus;

    private String nameDescription;

    private List<BubbleBean> bubbleBeans;
}
