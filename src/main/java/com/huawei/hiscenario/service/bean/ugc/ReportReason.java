package com.huawei.hiscenario.service.bean.ugc;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A reason the user can give when reporting a post: its text, the row type of the list and whether
 * it is chosen.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ReportReason implements MultiItemEntity {
    private String reason;
    private int uiType;
    private boolean isCheck;

    @Override
    public int getItemType() {
        return uiType;
    }
}
