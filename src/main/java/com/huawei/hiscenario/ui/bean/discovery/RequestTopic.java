/*
 * Identifies a requested topic by tab position, card position and template id, with Lombok
 * accessors, equality and builder.
 */
package com.huawei.hiscenario.ui.bean.discovery;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 请求专题实体
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RequestTopic
{
    public int tabPosition;
    public int cardPosition;
    public long templateId;
}
