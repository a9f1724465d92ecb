/*
 * An empty public class that declares no fields and no methods.
 */
package com.huawei.vassistant.service.chathistory;

public class AgentDbSchema {

}
