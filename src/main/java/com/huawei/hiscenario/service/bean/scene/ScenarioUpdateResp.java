/*
 * Lombok data holder for the reply to a scenario update, carrying error info, an untyped
 * extension, the transaction id and the resulting scenario detail.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ScenarioUpdateResp {
    private ErrInfo errInfo;
    private Object extend;
    private String transactionId;
    private ScenarioDetail scenario;
}
