/*
 * Dispatches remote events to a SppBaseCallback by message type name: one switch maps the name to
 * a code, and a second calls the matching handler, giving onReceive and onWrite the value and
 * onConnectionChange the result code.
 */
package com.huawei.hilink.framework.kit.inner;

import android.text.TextUtils;

import com.huawei.hilink.framework.aidl.ICommCallback;
import com.huawei.hilink.framework.kit.callback.SppBaseCallback;
import com.huawei.hilink.framework.kit.log.Log;

class AiLifeProxySppManager$2 extends ICommCallback.Stub {
   public final AiLifeProxySppManager this$0;
   public final SppBaseCallback val$sppCallback;

   public AiLifeProxySppManager$2(AiLifeProxySppManager manager, SppBaseCallback callback) {
      this.this$0 = manager;
      this.val$sppCallback = callback;
   }

   @Override
   public void onResult(String msgType, int resultCode, String msg, String value) {
      // With a null callback, or a null or empty type, nothing is logged or called.
      if (this.val$sppCallback != null && !TextUtils.isEmpty(msgType)) {
         Log.debug(true, AiLifeProxySppManager.getLogTag(), "msgType: ", msgType);
         // Stays -1 for any other name, so the second switch only logs it.
         byte msgTypeStr = -1;
         switch(msgType) {
         case "onReceive":
            msgTypeStr = 0;
            break;
         case "onWrite":
            msgTypeStr = 1;
            break;
         case "onConnectionChange":
            msgTypeStr = 2;
            break;
         default:
            break;
         }

         switch(msgTypeStr) {
         case 0:
            this.val$sppCallback.onReceive(value);
            break;
         case 1:
            this.val$sppCallback.onWrite(value);
            break;
         case 2:
            this.val$sppCallback.onConnectionChange(resultCode);
            break;
         default:
            Log.info(true, AiLifeProxySppManager.getLogTag(), "other msgType");
         }
      }

   }
}
