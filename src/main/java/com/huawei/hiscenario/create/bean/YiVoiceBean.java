/*
 * Lombok data holder carrying a list of VoiceInfo entries, each wrapping a single voice string.
 */
package com.huawei.hiscenario.create.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Yi sound bean.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class YiVoiceBean {
    private List<VoiceInfo> data;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public class VoiceInfo {
        private String voiceInfo;
    }
}
