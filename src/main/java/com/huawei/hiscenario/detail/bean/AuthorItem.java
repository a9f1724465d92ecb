/*
 * Lombok data holder, with a builder and both constructors, for an author's tag, name, title,
 * logo, medal and a bottom margin value.
 */
package com.huawei.hiscenario.detail.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AuthorItem {
    private String tag;
    private String authorName;
    private String title;
    private String authorLogo;
    private String medal;
    private int bottomMargin;
}
