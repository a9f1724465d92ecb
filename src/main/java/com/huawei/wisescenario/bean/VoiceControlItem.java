/*
 * Lombok data holder for a text plus two int fields, with getters, setters, an all-args
 * constructor and a builder.
 */
package com.huawei.wisescenario.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * VoiceControlItem Bean
 *
 */
@Data
@AllArgsConstructor
@Builder
public class VoiceControlItem {
    public String text;

    public int inputErrorCodes;

    public int itemType;
}
