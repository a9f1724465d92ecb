/*
 * Pairs where a jump back to the caller comes from with an optional serializable parameter payload
 * of type T.
 */
package com.huawei.hiscenario.common.message.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 下游跳转上游回调数据
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class JumperInfo<T extends Serializable> {
    private JumpSource jumpSource;
    private T jumpParams;
}
