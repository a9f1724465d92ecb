/*
 * Defines a Binder contract for four calls: start and stop a one-shot session, push audio bytes,
 * and deliver a wakeup Intent. Stub.asInterface gives callers either the local object or a Proxy.
 * Each Proxy call writes the interface token, a transaction code and its arguments into a Parcel,
 * then waits for the reply. On the serving side, Stub.onTransact checks the token, reads the
 * arguments in the same order and calls the matching abstract method. Proxy and onTransact must
 * agree on every code and argument order. Default is an implementation that does nothing.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface OneShotWakeupInterface extends IInterface {
  /**
   * Every Proxy call writes this string as its interface token, and onTransact checks it with
   * enforceInterface. It is also the key that attachInterface registers, so both sides must use
   * the identical string.
   */
  String DESCRIPTOR = "com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface";

  void notifyOnWakeupCommand(Intent intent) throws RemoteException;

  void startOneShot(OneShotListenerInterface onOneShotListener) throws RemoteException;

  void stopOneShot() throws RemoteException;

  void writeAudio(byte[] audio) throws RemoteException;

  /**
   * Encodes a Parcelable that may be null as an int marker plus payload: 1 followed by the
   * object's fields, or 0 alone for null. Reader and writer must be used as a pair. For example, a
   * null Intent passed to notifyOnWakeupCommand is read back as null.
   */
  public static class _Parcel {
    public static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
      if (parcel.readInt() != 0) {
        return creator.createFromParcel(parcel);
      }
      return null;
    }

    public static <T extends Parcelable> void writeNullableParcelable(Parcel parcel,
        T value, int flag) {
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, flag);
        return;
      }
      parcel.writeInt(0);
    }
  }

  public static abstract class Stub extends Binder implements
      OneShotWakeupInterface {
    /**
     * The Proxy methods pass these same numbers as literals, so changing a code here also means
     * changing the matching Proxy call.
     */
    static final int TRANSACTION_notifyOnWakeupCommand = 4;
    static final int TRANSACTION_startOneShot = 1;
    static final int TRANSACTION_stopOneShot = 3;
    static final int TRANSACTION_writeAudio = 2;

    @Override // android.os.IInterface
    public IBinder asBinder() {
      return this;
    }

    public Stub() {
      // Registers this object under DESCRIPTOR so that queryLocalInterface returns it to callers
      // in the same process.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. Returns the object itself when it lives in this process and
     * implements the interface. Otherwise wraps the binder in a Proxy that forwards each call
     * across processes.
     */
    public static OneShotWakeupInterface asInterface(IBinder iBinder) {
      if (iBinder == null) {
        return null;
      }
      IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      if (localInterface == null || !(localInterface instanceof OneShotWakeupInterface)) {
        return new Proxy(iBinder);
      }
      return (OneShotWakeupInterface) localInterface;
    }

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
      // Only codes in the user range carry the interface token; system codes such as
      // INTERFACE_TRANSACTION skip the check.
      if (code >= 1 && code <= IBinder.LAST_CALL_TRANSACTION) {
        parcel.enforceInterface(DESCRIPTOR);
      }
      // Arguments are read in the order the Proxy wrote them. writeNoException lets the Proxy's
      // readException return normally. Codes other than 1 to 4 fall through to Binder's own
      // handling.
      if (code != IBinder.INTERFACE_TRANSACTION) {
        if (code == 1) {
          startOneShot(OneShotListenerInterface.Stub.asInterface(parcel.readStrongBinder()));
          reply.writeNoException();
          return true;
        } else if (code == 2) {
          writeAudio(parcel.createByteArray());
          reply.writeNoException();
          return true;
        } else if (code == 3) {
          stopOneShot();
          reply.writeNoException();
          return true;
        } else if (code != 4) {
          return super.onTransact(code, parcel, reply, flags);
        } else {
          notifyOnWakeupCommand(_Parcel.readNullableParcelable(parcel, Intent.CREATOR));
          reply.writeNoException();
          return true;
        }
      } else {
        reply.writeString(DESCRIPTOR);
        return true;
      }
    }

    public static class Proxy implements OneShotWakeupInterface {
      private IBinder mRemote;

      public Proxy(IBinder iBinder) {
        this.mRemote = iBinder;
      }

      @Override // android.os.IInterface
      public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface
      public void notifyOnWakeupCommand(Intent intent) throws RemoteException {
        // Each call obtains fresh data and reply parcels and recycles both in finally, even if
        // transact or readException throws. Flags 0 make transact block until the reply arrives,
        // and readException rethrows any exception the serving side reported.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeNullableParcelable(data, intent, 0);
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface
      public void startOneShot(OneShotListenerInterface onOneShotListenerInterface)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // The listener travels as a binder, so the serving side can call back into it.
          data.writeStrongInterface(onOneShotListenerInterface);
          this.mRemote.transact(1, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface
      public void stopOneShot() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface
      public void writeAudio(byte[] audio) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeByteArray(audio);
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }

  /**
   * Every call returns without doing anything, and asBinder returns null.
   */
  class Default implements OneShotWakeupInterface {
    @Override // android.os.IInterface
    public IBinder asBinder() {
      return null;
    }

    @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface
    public void notifyOnWakeupCommand(Intent intent) throws RemoteException {
    }

    @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface
    public void startOneShot(OneShotListenerInterface onOneShotListenerInterface)
        throws RemoteException {
    }

    @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface
    public void stopOneShot() throws RemoteException {
    }

    @Override // com.huawei.vassistant.phoneaction.oneshot.OneShotWakeupInterface
    public void writeAudio(byte[] audio) throws RemoteException {
    }
  }
}
