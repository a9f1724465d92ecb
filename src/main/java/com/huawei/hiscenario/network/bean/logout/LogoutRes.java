package com.huawei.hiscenario.network.bean.logout;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The cloud's answer to a sign-out.
 */
@Data
@NoArgsConstructor
public class LogoutRes {
    private int code;
    private String desc;
}
