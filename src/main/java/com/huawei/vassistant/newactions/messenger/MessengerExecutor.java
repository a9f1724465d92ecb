/*
 * An empty action executor that adds no members to the BaseActionExecutor contract it implements.
 */
package com.huawei.vassistant.newactions.messenger;

import com.huawei.vassistant.newactions.BaseActionExecutor;

public class MessengerExecutor implements BaseActionExecutor {
}
