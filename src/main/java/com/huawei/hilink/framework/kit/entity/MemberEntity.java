package com.huawei.hilink.framework.kit.entity;

import java.io.Serializable;

/**
 * Class description: 邀请家庭成员
 *
 */
public class MemberEntity implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7661930722353763924L;

}
