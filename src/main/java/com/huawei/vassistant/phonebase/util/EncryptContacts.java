package com.huawei.vassistant.phonebase.util;

/**
 * 加密联系人
 *
 */
public class EncryptContacts {}
