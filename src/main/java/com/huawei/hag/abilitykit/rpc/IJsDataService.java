/*
 * Sends a string to a binder and hands the string reply to a FormCallback2. Proxy writes raw
 * parcels, and Stub.asInterface decides whether to return a local object or wrap the binder in
 * that Proxy. The caller's code is used directly as the binder transaction code, and the outcome
 * arrives through the callback rather than as a return value.
 */
package com.huawei.hag.abilitykit.rpc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hag.abilitykit.proguard.FormCallback2;
import com.huawei.hag.abilitykit.proguard.AbilityLogger;

public interface IJsDataService extends IInterface {
    void dealJsData(int code, String data, FormCallback2<String> callback);

    /**
     * 代理
     */
    class Proxy implements IJsDataService {
        private static final String TAG = "IJsDataService$Proxy";

        private IBinder mBinder;

        public Proxy(IBinder binder) {
            this.mBinder = binder;
        }

        @Override
        public IBinder asBinder() {
            return mBinder;
        }

        @Override
        public void dealJsData(int code, String data, FormCallback2<String> callback) {
            AbilityLogger.info(TAG, "dealJsData code:" + code);
            // Only the data string goes into the request and no interface token is written, so the
            // receiver must read that string first.
            Parcel request = Parcel.obtain();
            Parcel response = Parcel.obtain();
            // With a null binder nothing is sent and the callback is not called.
            if (null != mBinder) {
                try {

                    request.writeString(data);
                    mBinder.transact(code, request, response, 0);
                    final String result = response.readString();
                    AbilityLogger.debug(TAG, "dealJsData result :" + result);
                    AbilityLogger.info(TAG, "IBinder is: " + mBinder);
                    // Status 0 marks success; the error paths below report a null result with -102
                    // for a RemoteException and -901 for a SecurityException.
                    callback.onResult(result, 0);
                } catch (RemoteException e) {
                    AbilityLogger.error(TAG, "dealJsData occur remote exception");
                    callback.onResult(null, -102);
                } catch (SecurityException e) {
                    AbilityLogger.error(TAG, "idealJsData occur security exception");
                    callback.onResult(null, -901);
                } finally {
                    request.recycle();
                    response.recycle();
                }
            }
        }
    }

    /**
     * 存根
     */
    class Stub extends Binder {
        private static final String DESCRIPTOR = "AbilitykitRemote";

        private static final String TAG = "IJsDataService$Stub";

        public static IJsDataService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryInterface != null) {
                if (queryInterface instanceof IJsDataService) {
                    return (IJsDataService) queryInterface;
                }
                // A local object registered under the descriptor that does not implement
                // IJsDataService yields null rather than a Proxy.
                return null;
            }
            // No local interface is attached to this binder, so calls are marshalled through a
            // Proxy.
            Proxy proxy = new Proxy(binder);
            AbilityLogger.info(TAG, "IBinder is: " + binder + ", new Proxy is: " + proxy);
            return proxy;
        }

    }
}
