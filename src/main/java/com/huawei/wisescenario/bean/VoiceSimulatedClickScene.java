/*
 * Lombok data holder for logo, title and voice command strings, built through the all-args
 * constructor or the builder.
 */
package com.huawei.wisescenario.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * VoiceSimulatedClickScene bean
 *
 */
@Data
@AllArgsConstructor
@Builder
public class VoiceSimulatedClickScene {
    public String logo;
    public String title;
    public String voiceCommand;
}
