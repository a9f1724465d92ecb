/*
 * Holds a list of VoiceInfo entries, each wrapping one string. VoiceInfo is a non-static inner
 * class, so creating one needs an enclosing YiVoiceBean instance.
 */
package com.huawei.wisescenario.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * YiVoice数据
 *
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class YiVoiceBean {
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public class VoiceInfo {
        public String voiceInfo;
    }

    public List<VoiceInfo> data;
}
