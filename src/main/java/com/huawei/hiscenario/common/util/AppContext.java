package com.huawei.hiscenario.common.util;

/**
 * The module's application context under its older name; it stands in common.base.AppContext.
 */
public class AppContext extends com.huawei.hiscenario.common.base.AppContext {
}
