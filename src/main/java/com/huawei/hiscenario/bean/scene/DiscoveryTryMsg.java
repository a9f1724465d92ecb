/*
 * Lombok data holder that pairs a SafeIntent with an integer message code, with a builder and both
 * constructors generated.
 */
package com.huawei.hiscenario.bean.scene;

import com.huawei.secure.android.common.intent.SafeIntent;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Description 发现页试一试消息
 */

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DiscoveryTryMsg {
    private SafeIntent safeintent;
    private int msgCode;
}
