/*
 * Forwards a remote ICommCallback reply to a BaseCallback without parsing, passing the raw data
 * string along with the code and message.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;

class AiLifeProxySubsystemManager$7 extends ICommCallback.Stub {
   public final AiLifeProxySubsystemManager this$0;
   public final BaseCallback val$callback;

   public AiLifeProxySubsystemManager$7(AiLifeProxySubsystemManager manager, BaseCallback callback) {
      this.this$0 = manager;
      this.val$callback = callback;
   }

   @Override
   public void onResult(String type, int code, String msg, String data) throws RemoteException {
      // The type argument is discarded; every other argument reaches the callback exactly as it
      // arrived.
      this.val$callback.onResult(code, msg, data);
   }
}
