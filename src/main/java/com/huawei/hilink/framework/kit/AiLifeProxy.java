/*
 * Empty public class in the kit package; it declares no fields, constructors or methods.
 */
package com.huawei.hilink.framework.kit;

public class AiLifeProxy {

}
