package com.huawei.hiscenario.service.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Asks the cloud whether voice commands (joined by commas) may start the scenario.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VoiceItemReq {
    private String commands;
    private String scenarioId;
    private String title;
}
