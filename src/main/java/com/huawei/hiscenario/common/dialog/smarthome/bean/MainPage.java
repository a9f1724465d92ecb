/*
 * Holds one page's title, title style, UI type, entry list and id action as a Lombok bean with
 * builder, accessors and constructors.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MainPage {
    private String titleUIStyle;
    private String titleName;
    private String uiType;
    private List<DataList> list;
    private IdAction idAction;
    /**
     * The builder sets needBg to true unless told otherwise.
     */
    @Builder.Default
    private boolean needBg = true;
}
