package com.huawei.hiscenario.service.bean.dialog;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A capability of a scene step: its id and its name in normalized form.
 */
@Data
@NoArgsConstructor
public class Capability {
    private String capabilityId;
    private String normalizedCapName;
}
