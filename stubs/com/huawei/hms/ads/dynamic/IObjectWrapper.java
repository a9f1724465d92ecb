// Stand-in for the maker's HMS ads dynamic-loading AIDL interface IObjectWrapper: a binder that wraps
// an object (a view) passed across processes. Stub.asInterface wraps a received binder the usual AIDL way.
package com.huawei.hms.ads.dynamic;

import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
    abstract class Stub extends android.os.Binder implements IObjectWrapper {
        private static final String DESCRIPTOR = "com.huawei.hms.ads.dynamic.IObjectWrapper";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IObjectWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IObjectWrapper) {
                return (IObjectWrapper) local;
            }
            return () -> binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
