package com.huawei.hiscenario.common.message.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * Which execution logs the log page shows: those of one scenario or one device.
 */
@Data
public class LogFilteringInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String scenarioId;
    private String deviceId;
}
