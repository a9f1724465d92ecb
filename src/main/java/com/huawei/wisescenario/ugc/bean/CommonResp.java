/*
 * Lombok data bean carrying a response code and message, with a builder and both constructors.
 */
package com.huawei.wisescenario.ugc.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <h2>请求后台返回的基本结构</h2>
 **/
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class CommonResp {
    public String code;
    public String message;
}
