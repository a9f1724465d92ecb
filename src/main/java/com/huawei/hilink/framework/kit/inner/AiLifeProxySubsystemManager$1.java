/*
 * Turns a remote ICommCallback reply into a BaseCallback call by parsing the data string as a JSON
 * array of SubsystemEntity and forwarding that list with the code and message.
 */
package com.huawei.hilink.framework.kit.inner;

import android.os.RemoteException;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.BaseCallback;
import com.huawei.hilink.framework.kit.entity.subsystem.SubsystemEntity;
import com.huawei.hilink.framework.kit.utils.JsonUtil;

class AiLifeProxySubsystemManager$1 extends ICommCallback.Stub {
   public final AiLifeProxySubsystemManager this$0;
   public final BaseCallback val$callback;

   public AiLifeProxySubsystemManager$1(AiLifeProxySubsystemManager manager, BaseCallback callback) {
      this.this$0 = manager;
      this.val$callback = callback;
   }

   @Override
   public void onResult(String type, int code, String msg, String data) throws RemoteException {
      // The type argument is ignored, and any parse result, including one from empty or bad data,
      // is passed on unchanged.
      this.val$callback.onResult(code, msg, JsonUtil.parseArray(data, SubsystemEntity.class));
   }
}
