/*
 * Turns a remote ICommCallback reply into a BaseCallback call: onResult drops the event type and
 * passes the result code, message and raw value string on unchanged.
 */
package com.huawei.hilink.framework.kit.inner;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;

class AiLifeProxySppManager$1 extends ICommCallback.Stub {
   public final AiLifeProxySppManager this$0;
   public final BaseCallback val$callback;

   public AiLifeProxySppManager$1(AiLifeProxySppManager manager, BaseCallback callback) {
      this.this$0 = manager;
      this.val$callback = callback;
   }

   @Override
   public void onResult(String eventType, int resultCode, String msg, String value) {
      this.val$callback.onResult(resultCode, msg, value);
   }
}
