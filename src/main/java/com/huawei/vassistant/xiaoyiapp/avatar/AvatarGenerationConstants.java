package com.huawei.vassistant.xiaoyiapp.avatar;

/**
 * Avatar常量
 *
 */
public class AvatarGenerationConstants {
}
