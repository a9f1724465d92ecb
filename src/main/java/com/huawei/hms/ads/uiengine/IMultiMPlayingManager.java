/*
 * Defines a Binder interface for driving media playback across processes: a caller starts
 * automatic or manual playback, pauses or stops a playing id tied to a media player agent, and
 * detaches an agent or its listeners. Stub is the receiving side; onTransact checks the interface
 * token, reads the arguments, calls the matching method and writes a success header. Proxy is the
 * sending side; it writes the same fields in the same order under a fixed code, so codes and field
 * order must match on both sides. A process-wide default implementation takes over calls the
 * remote end leaves unhandled.
 */
package com.huawei.hms.ads.uiengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMultiMPlayingManager extends IInterface {
  /**
   * Every call is a synchronous two-way transaction, so a RemoteException can carry a transport
   * failure or an exception that the receiving side wrote into the reply.
   */
  void autoPlay(String playingId, IMediaplayerAgent agent) throws RemoteException;

  void manualPlay(String playingId, IMediaplayerAgent agent) throws RemoteException;

  void pause(String playingId, IMediaplayerAgent agent) throws RemoteException;

  void removeListenersForMediaPlayerAgent(IMediaplayerAgent agent) throws RemoteException;

  void removeMediaPlayerAgent(IMediaplayerAgent agent) throws RemoteException;

  void stop(String playingId, IMediaplayerAgent agent) throws RemoteException;

  /**
   * Subclass this in the serving process; the constructor registers the object under DESCRIPTOR,
   * so asInterface in the same process returns it directly instead of wrapping it.
   */
  abstract class Stub extends Binder implements IMultiMPlayingManager {
    /**
     * Both sides write and check this token, and Proxy repeats it as a literal, so changing one
     * copy without the others makes enforceInterface reject every call.
     */
    private static final String DESCRIPTOR = "com.huawei.hms.ads.uiengine.IMultiMPlayingManager";

    /**
     * Codes are declared out of numeric order: stop is 3, pause 4, removeMediaPlayerAgent 5 and
     * removeListenersForMediaPlayerAgent 6. Proxy passes bare numbers, so renumbering here needs
     * the same change in onTransact and in each Proxy method.
     */
    static final int TRANSACTION_autoPlay = 1;

    static final int TRANSACTION_manualPlay = 2;

    static final int TRANSACTION_pause = 4;

    static final int TRANSACTION_removeListenersForMediaPlayerAgent = 6;

    static final int TRANSACTION_removeMediaPlayerAgent = 5;

    static final int TRANSACTION_stop = 3;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null until setDefaultImpl has stored a non-null object.
     */
    public static IMultiMPlayingManager getDefaultImpl() {
      return Proxy.defaultImpl;
    }

    /**
     * The default can be stored only once: after a success, any further call throws
     * IllegalStateException, even with null. Passing null before anything is stored returns false
     * and leaves the slot empty.
     */
    public static boolean setDefaultImpl(IMultiMPlayingManager impl) {
      if (Proxy.defaultImpl != null)
        throw new IllegalStateException("setDefaultImpl() called twice");
      if (impl != null) {
        Proxy.defaultImpl = impl;
        return true;
      }
      return false;
    }

    /**
     * A null binder yields null. If queryLocalInterface finds an object of this type in this
     * process, it is returned and calls become plain method calls; otherwise a new Proxy wraps the
     * binder, so each call here creates a fresh wrapper.
     */
    public static IMultiMPlayingManager asInterface(IBinder obj) {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin != null && iin instanceof IMultiMPlayingManager)
        return (IMultiMPlayingManager)iin;
      return new Proxy(obj);
    }

    public IBinder asBinder() {
      return this;
    }

    /**
     * For the six known codes, the token is checked first and the arguments are read in write
     * order. For example, code 4 reads a string and then an agent binder and calls pause, while
     * code 5 reads only the binder. Unknown codes go to Binder's own handling, and its result is
     * returned unchanged.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Code 1598968902 bypasses the switch; it only writes DESCRIPTOR back, with no exception
      // header in front of it.
      if (code != 1598968902) {
        switch (code) {
          case 1:
            data.enforceInterface(DESCRIPTOR);
            // Reads must mirror Proxy's writes: string first, then binder. A null binder becomes a
            // null agent through asInterface.
            autoPlay(data.readString(), IMediaplayerAgent.Stub.asInterface(data.readStrongBinder()));
            break;
          case 2:
            data.enforceInterface(DESCRIPTOR);
            manualPlay(data.readString(), IMediaplayerAgent.Stub.asInterface(data.readStrongBinder()));
            break;
          case 3:
            data.enforceInterface(DESCRIPTOR);
            stop(data.readString(), IMediaplayerAgent.Stub.asInterface(data.readStrongBinder()));
            break;
          case 4:
            data.enforceInterface(DESCRIPTOR);
            pause(data.readString(), IMediaplayerAgent.Stub.asInterface(data.readStrongBinder()));
            break;
          case 5:
            data.enforceInterface(DESCRIPTOR);
            removeMediaPlayerAgent(IMediaplayerAgent.Stub.asInterface(data.readStrongBinder()));
            break;
          case 6:
            data.enforceInterface(DESCRIPTOR);
            removeListenersForMediaPlayerAgent(IMediaplayerAgent.Stub.asInterface(data.readStrongBinder()));
            break;
          default:
            return super.onTransact(code, data, reply, flags);
        }
        // Reached only when the called method returns normally; if it throws, this success header
        // is never written.
        reply.writeNoException();
        return true;
      }
      reply.writeString(DESCRIPTOR);
      return true;
    }

    /**
     * Client side: marshals each call into a parcel and sends it over the wrapped binder.
     */
    public static class Proxy implements IMultiMPlayingManager {
      /**
       * Static slot shared by every Proxy; Stub.setDefaultImpl writes it and each Proxy method
       * reads it when a transaction goes unhandled.
       */
      public static IMultiMPlayingManager defaultImpl;

      private IBinder remote;

      public Proxy(IBinder remote) {
        this.remote = remote;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      /**
       * All six Proxy methods follow the same sequence: obtain two parcels, write the token and
       * arguments, transact synchronously with flags 0, then either hand off to the default or
       * rethrow any exception read from the reply.
       */
      public void autoPlay(String playingId, IMediaplayerAgent agent) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IMultiMPlayingManager");
          _data.writeString(playingId);
          // A null agent is sent as a null binder, which the receiving side turns back into null.
          _data.writeStrongBinder((agent != null) ? agent.asBinder() : null);
          boolean _status = this.remote.transact(1, _data, _reply, 0);
          // transact returning false means the remote end did not handle the code. Only then, and
          // only if a default exists, does the call go to it with the original arguments; with no
          // default, execution falls through to readException.
          if (!_status && IMultiMPlayingManager.Stub.getDefaultImpl() != null) {
            IMultiMPlayingManager.Stub.getDefaultImpl().autoPlay(playingId, agent);
            return;
          } 
          _reply.readException();
          return;
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }

      public void manualPlay(String playingId, IMediaplayerAgent agent) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IMultiMPlayingManager");
          _data.writeString(playingId);
          _data.writeStrongBinder((agent != null) ? agent.asBinder() : null);
          boolean _status = this.remote.transact(2, _data, _reply, 0);
          if (!_status && IMultiMPlayingManager.Stub.getDefaultImpl() != null) {
            IMultiMPlayingManager.Stub.getDefaultImpl().manualPlay(playingId, agent);
            return;
          } 
          _reply.readException();
          return;
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }

      public void stop(String playingId, IMediaplayerAgent agent) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IMultiMPlayingManager");
          _data.writeString(playingId);
          _data.writeStrongBinder((agent != null) ? agent.asBinder() : null);
          boolean _status = this.remote.transact(3, _data, _reply, 0);
          if (!_status && IMultiMPlayingManager.Stub.getDefaultImpl() != null) {
            IMultiMPlayingManager.Stub.getDefaultImpl().stop(playingId, agent);
            return;
          } 
          _reply.readException();
          return;
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }

      public void pause(String playingId, IMediaplayerAgent agent) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IMultiMPlayingManager");
          _data.writeString(playingId);
          _data.writeStrongBinder((agent != null) ? agent.asBinder() : null);
          boolean _status = this.remote.transact(4, _data, _reply, 0);
          if (!_status && IMultiMPlayingManager.Stub.getDefaultImpl() != null) {
            IMultiMPlayingManager.Stub.getDefaultImpl().pause(playingId, agent);
            return;
          } 
          _reply.readException();
          return;
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }

      /**
       * No playingId is written here, only the token and the agent binder, which matches code 5
       * reading just one binder.
       */
      public void removeMediaPlayerAgent(IMediaplayerAgent agent) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IMultiMPlayingManager");
          _data.writeStrongBinder((agent != null) ? agent.asBinder() : null);
          boolean _status = this.remote.transact(5, _data, _reply, 0);
          if (!_status && IMultiMPlayingManager.Stub.getDefaultImpl() != null) {
            IMultiMPlayingManager.Stub.getDefaultImpl().removeMediaPlayerAgent(agent);
            return;
          } 
          _reply.readException();
          return;
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }

      public void removeListenersForMediaPlayerAgent(IMediaplayerAgent agent) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.huawei.hms.ads.uiengine.IMultiMPlayingManager");
          _data.writeStrongBinder((agent != null) ? agent.asBinder() : null);
          boolean _status = this.remote.transact(6, _data, _reply, 0);
          if (!_status && IMultiMPlayingManager.Stub.getDefaultImpl() != null) {
            IMultiMPlayingManager.Stub.getDefaultImpl().removeListenersForMediaPlayerAgent(agent);
            return;
          } 
          _reply.readException();
          return;
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
    }
  }

  /**
   * Every method ignores its arguments, and asBinder returns null, so this object has no binder to
   * hand to other processes.
   */
  class Default implements IMultiMPlayingManager {
    public void autoPlay(String playingId, IMediaplayerAgent agent) {}

    public void manualPlay(String playingId, IMediaplayerAgent agent) {}

    public void stop(String playingId, IMediaplayerAgent agent) {}

    public void pause(String playingId, IMediaplayerAgent agent) {}

    public void removeMediaPlayerAgent(IMediaplayerAgent agent) {}

    public void removeListenersForMediaPlayerAgent(IMediaplayerAgent agent) {}

    public IBinder asBinder() {
      return null;
    }
  }
}
