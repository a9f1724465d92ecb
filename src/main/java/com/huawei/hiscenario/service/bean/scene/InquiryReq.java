package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * A question to the cloud: the intent to resolve and the slots known so far.
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class InquiryReq {
    private String intent;
    private List<InquirySlot> slots;
}
