package com.huawei.hiscenario.common.audio.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A name with its value, such as a city under its province; isSelected marks the chosen entry of a
 * list (null when the list marks none).
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class KeyVal {
    public String name;

    public String value;

    public Boolean isSelected;
}
