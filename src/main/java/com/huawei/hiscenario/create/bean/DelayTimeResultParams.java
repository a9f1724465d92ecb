/*
 * Lombok data holder of five ints: three position indices and a delay split into minute and sec;
 * unset fields default to zero.
 */
package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class DelayTimeResultParams {
    private int position;
    private int childPosition;
    private int bubbleIndex;
    private int minute;
    private int sec;
}
