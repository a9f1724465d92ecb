package com.huawei.hilink.framework.kit.inner.advanced;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;

/**
 * Passes a remote ICommCallback reply straight to a BaseCallback with the code, message and value;
 * unlike AccountApi$1, it logs nothing, and it drops the event type.
 */
class AccountApi$2 extends ICommCallback.Stub {
   public final BaseCallback val$callback;

   public AccountApi$2(BaseCallback callback) {
      this.val$callback = callback;
   }

   @Override
   public void onResult(String eventType, int resultCode, String msg, String value) throws RemoteException {
      this.val$callback.onResult(resultCode, msg, value);
   }
}
