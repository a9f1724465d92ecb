package com.huawei.hwcommon;

/**
 * 通用模块常量
 *
 */
public class CommonConstant {}
