/*
 * Lombok-generated bean holding a card's template id, title, logo and background, all as public
 * strings.
 */
package com.huawei.wisescenario.ugc.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class CardInfo {
    public String templateId;
    public String title;
    public String logo;
    public String background;
}
