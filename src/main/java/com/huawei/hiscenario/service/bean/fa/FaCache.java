package com.huawei.hiscenario.service.bean.fa;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A service card (FA) whose template the module keeps ready: faType 1 marks a template card.
 */
@Data
@NoArgsConstructor
public class FaCache {
    private String faId;
    private int faType;
    private long templateId;
}
