/*
 * Delivers one String, possibly null, to an implementation across a Binder connection.
 * Stub.asInterface hands back the local Stub when one is present, and otherwise a Proxy around the
 * remote binder. Proxy writes the interface token and the string, sends code 1 and waits for the
 * reply. Stub.onTransact checks the token and passes the string to onStateResult. When the remote
 * side does not handle the code, the call goes to a process-wide fallback that can be set only
 * once.
 */
package cn.dorvovan.smartconnect.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStateResultListener extends IInterface {
    
     void onStateResult(final String result) throws RemoteException ;

    abstract class Stub extends Binder implements IStateResultListener {
        /**
         * The proxy must write exactly this string as its token, because enforceInterface checks
         * it before any argument is read.
         */
        private static final String DESCRIPTOR = "cn.dorvovan.smartconnect.listener.IStateResultListener";

        static final int TRANSACTION_onStateResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process Stub is returned as is, so calls run directly,
         * and any other binder gets a new Proxy.
         */
        public static IStateResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IStateResultListener) ? (IStateResultListener)iin : new Stub.Proxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
            case TRANSACTION_onStateResult:
                data.enforceInterface(DESCRIPTOR);
                // readString returns what the proxy's writeString wrote, including null, and the
                // value goes to the handler unchanged.
                this.onStateResult(data.readString());
                reply.writeNoException();
                return true;
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The first non-null implementation is stored in the static field shared by all proxies. A
         * repeated call throws, and null returns false without storing anything.
         */
        public static boolean setDefaultImpl(IStateResultListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IStateResultListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IStateResultListener {
            public static IStateResultListener sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder obj) {
                this.mRemote = obj;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "cn.dorvovan.smartconnect.listener.IStateResultListener";
            }

             /**
              * Sends the token and the string with code 1 and blocks for the reply. The set
              * default is used only when transact returns false.
              */
             public void onStateResult(String state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("cn.dorvovan.smartconnect.listener.IStateResultListener");
                    _data.writeString(state);
                    if (!this.mRemote.transact(TRANSACTION_onStateResult, _data, _reply, 0) && IStateResultListener.Stub.getDefaultImpl() != null) {
                        IStateResultListener.Stub.getDefaultImpl().onStateResult(state);
                        return;
                    }

                    // readException rethrows an exception reported by the receiver. The finally
                    // block recycles both parcels whether the call returned early, succeeded or
                    // threw.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * Does nothing on callbacks and returns null from asBinder, so it can act as a do-nothing
     * fallback.
     */
    class Default implements IStateResultListener {
         public void onStateResult(String state) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
