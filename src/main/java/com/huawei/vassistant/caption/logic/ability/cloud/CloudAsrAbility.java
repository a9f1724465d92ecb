/*
 * Marks ASR abilities that run against a cloud service and holds integer codes returned by WSS
 * authentication.
 */
package com.huawei.vassistant.caption.logic.ability.cloud;

import com.huawei.vassistant.caption.logic.ability.AsrAbilityInterface;

/**
 * 云端识别能力
 */
public interface CloudAsrAbility extends AsrAbilityInterface {
    /**
     * 定义WSS认证返回值
     */
    interface CloudErrorCode {
        int SUCCESS = 0;
        int AK_SK_EXPIRE = 40001;
        int TOKEN_EXPIRE = 40002;
    }
}
