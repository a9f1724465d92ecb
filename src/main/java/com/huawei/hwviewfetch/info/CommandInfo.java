package com.huawei.hwviewfetch.info;

/**
 * 指令信息
 *
 */
public class CommandInfo {
}
