package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * description:互斥关系表数据实体类
 *
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class EcaMutualExclusionBean {

    /**
     * 类型（type）
     */
    private String type;

    /**
     * 运行环境
     */
    private String runTimeEnv;

    /**
     * eca类型
     */
    private int ecaType;
}
