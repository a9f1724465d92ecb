/*
 * Empty class with no members; Ability holds it only as a nullable field.
 */
package com.huawei.operationapi.data.weibo

class AccountLinkInfo
{
}
