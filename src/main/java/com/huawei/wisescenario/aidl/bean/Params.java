package com.huawei.wisescenario.aidl.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Params of a setting push: the setting mode (e.g. "global"), the setting key and its new value.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Params {
    private String settingMode;

    private String key;

    private String value;
}
