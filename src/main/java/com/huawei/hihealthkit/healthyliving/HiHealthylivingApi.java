package com.huawei.hihealthkit.healthyliving;

/**
 * healthy living api
 */
public class HiHealthylivingApi {
}
