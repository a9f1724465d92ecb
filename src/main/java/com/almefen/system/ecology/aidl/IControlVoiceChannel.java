/*
 * Defines a Binder interface with one call. The call sends a type name and a command string to
 * another process and gets back a string. Stub.asInterface returns the local object when caller
 * and service share a process, and otherwise wraps the binder in Proxy. Proxy writes the interface
 * token and both strings into a Parcel and calls transact. Stub.onTransact checks the token, reads
 * the strings back in the same order, runs the implementation and writes its string result into
 * the reply.
 */
package com.almefen.system.ecology.aidl;

/**
 * an interface used to tx commands to the system ecology app
 */
public interface IControlVoiceChannel extends android.os.IInterface {
    /**
     * The token written first into every call's Parcel and checked by enforceInterface on receipt;
     * both ends must use the same string, or the receiving side throws.
     */
    String DESCRIPTOR = "com.almefen.system.ecology.aidl.IControlVoiceChannel";

    /**
     * tx command to the system ecology app
     */
    public String onControlAIVoice(String typeName, String command) throws android.os.RemoteException;


    /**
     * Default implementation for IControlVoiceChannel.
     */
    class Default implements com.almefen.system.ecology.aidl.IControlVoiceChannel {
        /**
         * tx command to the system ecology app
         */
        @Override public java.lang.String onControlAIVoice(java.lang.String typeName, java.lang.String command) throws android.os.RemoteException {
            // Does nothing and returns null, so callers must handle a null reply.
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            // No Binder backs this object, so there is nothing to return.
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements com.almefen.system.ecology.aidl.IControlVoiceChannel {
        /**
         * The only call code this interface uses; Proxy sends it and onTransact matches it, so
         * both ends must agree on its value.
         */
        static final int TRANSACTION_onControlAIVoice = (android.os.IBinder.FIRST_CALL_TRANSACTION);

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object when caller and service are in the same process.
            this.attachInterface(this, com.almefen.system.ecology.aidl.IControlVoiceChannel.DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.almefen.system.ecology.aidl.IControlVoiceChannel
         * interface, generating a proxy if needed.
         */
        public static com.almefen.system.ecology.aidl.IControlVoiceChannel asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process this returns the stub itself, so calls reach it directly without
            // any parceling.
            android.os.IInterface iin = obj.queryLocalInterface(com.almefen.system.ecology.aidl.IControlVoiceChannel.DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.almefen.system.ecology.aidl.IControlVoiceChannel))) {
                return ((com.almefen.system.ecology.aidl.IControlVoiceChannel) iin);
            }
            // Any other binder is wrapped, so each call is marshalled through transact.
            return new com.almefen.system.ecology.aidl.IControlVoiceChannel.Stub.Proxy(obj);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Only codes in the user call range carry an interface token; system codes such as
            // INTERFACE_TRANSACTION arrive without one, and checking them would fail.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onControlAIVoice: {
                    // Arguments are read in the order Proxy wrote them: typeName first, then
                    // command.
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _result = this.onControlAIVoice(_arg0, _arg1);
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Codes not matched above are left to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements com.almefen.system.ecology.aidl.IControlVoiceChannel {
            /**
             * The remote binder that every call is sent through.
             */
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * tx command to the system ecology app
             */
            @Override
            public java.lang.String onControlAIVoice(java.lang.String typeName, java.lang.String command) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    // The token must be written first, because onTransact reads and checks it
                    // before the arguments.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(typeName);
                    _data.writeString(command);
                    // Flags 0 makes the call synchronous, so it blocks until the other side has
                    // written its reply.
                    mRemote.transact(Stub.TRANSACTION_onControlAIVoice, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply before the result is
                    // read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both Parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
