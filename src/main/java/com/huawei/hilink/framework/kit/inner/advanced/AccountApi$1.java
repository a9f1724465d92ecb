/*
 * Passes a remote ICommCallback reply to a BaseCallback, first logging the code and message under
 * the getAccountAuthCode label; the value itself is forwarded but never logged.
 */
package com.huawei.hilink.framework.kit.inner.advanced;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.log.Log;

class AccountApi$1 extends ICommCallback.Stub {
   public final BaseCallback val$callback;

   public AccountApi$1(BaseCallback callback) {
      this.val$callback = callback;
   }

   @Override
   public void onResult(String eventType, int resultCode, String msg, String value) {
      Log.info(true, AccountApi.getLogTag(), "getAccountAuthCode, code: ", resultCode, ", msg:", msg);
      this.val$callback.onResult(resultCode, msg, value);
   }
}
