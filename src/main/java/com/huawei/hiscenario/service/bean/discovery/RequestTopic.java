/*
 * Lombok data bean pairing a tab position and card position with a template id, all primitive
 * numbers.
 */
package com.huawei.hiscenario.service.bean.discovery;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class RequestTopic {
    private int tabPosition;
    private int cardPosition;
    private long templateId;
}
