package com.huawei.hiscenario.service.bean.ugc;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A report of a post: the post, its owner's id and nick name, its title and the reason chosen or
 * typed in.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ReportPostReason {
    private String postId;
    private String postOwner;
    private String nickName;
    private String title;
    private String reason;
}
