/*
 * Lombok data holder for one inquiry slot, with a name, a data type and a value, all strings.
 */
package com.huawei.hiscenario.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InquirySlot {
    public String name;
    public String dataType;
    public String value;
}
