/*
 * Declares an empty public class with no members.
 */
package com.huawei.vassistant.phonebase.util;

public class AgentSoundConstant {
}
