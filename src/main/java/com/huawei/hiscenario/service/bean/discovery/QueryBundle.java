/*
 * Lombok data bean holding a paging size and cursor, built through the builder or either
 * constructor.
 */
package com.huawei.hiscenario.service.bean.discovery;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 查询参数 cursor size
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class QueryBundle {
    private int size;
    private int cursor;
}
