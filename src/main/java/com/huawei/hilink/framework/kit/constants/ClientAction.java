package com.huawei.hilink.framework.kit.constants;

/**
 * Client Action
 *
 */
public class ClientAction {
}
