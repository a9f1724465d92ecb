/*
 * Declares an empty public class in the auth package, with no members.
 */
package com.huawei.hihealthkit.auth;

public class HiHealthAuth {
}
