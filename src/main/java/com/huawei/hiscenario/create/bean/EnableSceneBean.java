/*
 * Lombok data bean pairing a scene-enable string with a nullable selection flag.
 */
package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class EnableSceneBean {

    String enableScene;

    Boolean isSelected;
}
