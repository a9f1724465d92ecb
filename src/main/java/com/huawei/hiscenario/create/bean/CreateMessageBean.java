/*
 * Holds message content, ability type and upload file as strings; unlike the @Data beans, it gets
 * no generated equals, hashCode or toString.
 */
package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CreateMessageBean {
    private String content;
    private String abilityType;
    private String uploadFile;
}
