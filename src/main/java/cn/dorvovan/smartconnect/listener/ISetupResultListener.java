/*
 * Passes a single int result to an implementation on the other side of a Binder connection.
 * Stub.asInterface returns the local Stub when one exists in this process, and otherwise a Proxy.
 * Proxy writes the interface token and the int, sends code 1 synchronously, and rethrows any
 * exception the receiver reported. Stub.onTransact checks the token, reads the int, calls
 * onSetupResult and writes an empty success reply. A fallback, set once through setDefaultImpl,
 * takes the call when the remote binder rejects the code.
 */
package cn.dorvovan.smartconnect.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISetupResultListener extends IInterface {
    
     void onSetupResult(final int result) throws RemoteException ;

    abstract class Stub extends Binder implements ISetupResultListener {
        /**
         * The proxy writes this descriptor as its token and enforceInterface compares against it,
         * so the literals in Proxy must match.
         */
        private static final String DESCRIPTOR = "cn.dorvovan.smartconnect.listener.ISetupResultListener";

        static final int TRANSACTION_onSetupResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder created by a Stub in this process is returned
         * directly without parceling, and any other binder is wrapped in a new Proxy.
         */
        public static ISetupResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof ISetupResultListener) ? (ISetupResultListener)iin : new ISetupResultListener.Stub.Proxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
            case TRANSACTION_onSetupResult:
                data.enforceInterface(DESCRIPTOR);
                // The reads must follow the proxy's writes exactly: token, then one int. Because
                // nothing is returned, the reply carries only the no-exception marker.
                this.onSetupResult(data.readInt());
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
         * Only the first non-null implementation is kept, and a second call throws. Passing null
         * returns false and changes nothing. The stored fallback is static, so every Proxy of this
         * interface shares it.
         */
        public static boolean setDefaultImpl(ISetupResultListener impl) {
            if (ISetupResultListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                ISetupResultListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ISetupResultListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISetupResultListener {
            public static ISetupResultListener sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder obj) {
                this.mRemote = obj;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "cn.dorvovan.smartconnect.listener.ISetupResultListener";
            }

             public void onSetupResult(int result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("cn.dorvovan.smartconnect.listener.ISetupResultListener");
                    _data.writeInt(result);
                    // transact blocks until the reply arrives. If it returns false, the remote
                    // side did not handle the code, and the set default runs locally with the same
                    // int instead.
                    if (!this.mRemote.transact(TRANSACTION_onSetupResult, _data, _reply, 0) && ISetupResultListener.Stub.getDefaultImpl() != null) {
                        ISetupResultListener.Stub.getDefaultImpl().onSetupResult(result);
                        return;
                    }

                    // readException rethrows an exception written by the receiver. Both parcels
                    // are recycled in finally on every path.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing on each callback and returns null from asBinder.
     */
    class Default implements ISetupResultListener {
         public void onSetupResult(int result) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
