/*
 * Lombok data bean holding one grant flag for the scene data sync tip, false unless set.
 */
package com.huawei.hiscenario.service.bean.discovery;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 场景数据同步提示信息
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class WhetherToDisplaySceneDataSyncTips {
    private boolean grantFlag;
}
