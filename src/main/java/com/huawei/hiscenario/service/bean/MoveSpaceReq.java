/*
 * Names a scenario together with a room id and home id as a mutable Lombok request object built
 * with a builder or setters.
 */
package com.huawei.hiscenario.service.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class MoveSpaceReq {
    private String scenarioId;
    private String roomId;
    private String homeId;
}
