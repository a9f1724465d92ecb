package com.huawei.hiscenario.service.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Adds several recommended scenes to the user's scenes at once, by template id; with
 * notNeedJudgetemplateId the cloud does not check whether a template was added before.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BatchCardReq {
    private List<String> templateIdList;
    private boolean notNeedJudgetemplateId;
}
