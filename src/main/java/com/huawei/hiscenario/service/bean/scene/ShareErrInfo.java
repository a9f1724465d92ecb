package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 分享错误信息
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ShareErrInfo {

    /**
     * 查询分享码失败
     */
    public static final String QUERY_SHARE_CODE_FAIL = "1001";

    /**
     * 查询分享码超过最大次数
     */
    public static final String QUERY_SHARE_CODE_MAX_NUM_FAIL = "3001";

    /**
     * 查询分享码失败，包含敏感字符
     */
    public static final String QUERY_SHARE_CODE_FAIL_SENSITIVE_CHARACTERS = "3007";

    /**
     * 错误码
     */
    private String errcode;

    /**
     * 错误信息
     */
    private String message;

}
