/*
 * Exposes the inherited OnGoingNotifyServiceImpl under this package without adding behaviour.
 */
package com.huawei.wisescenario.aidl;

import com.huawei.hiscenario.aidl.notify.OnGoingNotifyServiceImpl;

public class OnGoingNotifyService extends OnGoingNotifyServiceImpl {
}
