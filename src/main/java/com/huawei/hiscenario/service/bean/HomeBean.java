package com.huawei.hiscenario.service.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A home of the user, as the smart home cloud lists it.
 */
@Data
@NoArgsConstructor
public class HomeBean {
    private String homeId;
    private String homeName;
    private String role;
}
