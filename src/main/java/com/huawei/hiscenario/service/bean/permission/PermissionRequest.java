package com.huawei.hiscenario.service.bean.permission;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A cloud inquiry for the permission description page: the intent ("permission-advertorial") and its
 * slot values (language, engine version).
 */
@Data
@NoArgsConstructor
public class PermissionRequest {
    private String intent;
    private List<CloudInquirySlot> slots;

    @Data
    @NoArgsConstructor
    public static class CloudInquirySlot {
        private String value;
    }
}
