package com.huawei.hihealthkit.data;

/**
 * hihealthkit atomic scope
 */
public class HiHealthAtomicScope {
}
