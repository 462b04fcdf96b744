/*
 * Carries two callbacks across a Binder connection: one passes a RegisterResultEntity under code
 * 1, the other a String under code 2. Stub.asInterface returns the local Stub in-process and a
 * Proxy otherwise. For each method, the Proxy writes the interface token and the arguments and
 * waits for the reply. Stub.onTransact switches on the code, reads the arguments in the same order
 * and calls the matching method. For the entity call it also writes the entity back, so the
 * caller's object reflects the handler's changes. A fallback, set once, takes calls the remote
 * binder does not handle.
 */
package cn.dorvovan.smartconnect.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import cn.dorvovan.smartconnect.model.RegisterResultEntity;

public interface ITransactionRegisterListener extends IInterface {

    void onRegisterResult(final RegisterResultEntity registerResultEntity) throws RemoteException;

    void onRegisterV2Result(final String registerV2Result) throws RemoteException;

    abstract class Stub extends Binder implements ITransactionRegisterListener {
        /**
         * This descriptor is both the token the proxy writes and the value enforceInterface
         * checks; each method in Proxy repeats it as a literal, and all copies must agree.
         */
        private static final String DESCRIPTOR = "cn.dorvovan.smartconnect.listener.ITransactionRegisterListener";

        static final int TRANSACTION_onRegisterResult = 1;

        /**
         * Codes are part of the wire contract with the remote side, which sends and expects 1 and
         * 2; changing one routes calls to the wrong method.
         */
        static final int TRANSACTION_onRegisterV2Result = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder made by a Stub in this process is returned directly,
         * skipping parceling, and any other binder is wrapped in a new Proxy.
         */
        public static ITransactionRegisterListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof ITransactionRegisterListener) ? (ITransactionRegisterListener) iin : new ITransactionRegisterListener.Stub.Proxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onRegisterResult:
                    data.enforceInterface(DESCRIPTOR);
                    RegisterResultEntity registerResultEntity;
                    // A leading 0 means the caller passed null, so the creator is not called and
                    // the handler receives null.
                    if (0 != data.readInt()) {
                        registerResultEntity = RegisterResultEntity.CREATOR.createFromParcel(data);
                    } else {
                        registerResultEntity = null;
                    }

                    this.onRegisterResult(registerResultEntity);
                    reply.writeNoException();
                    // The entity is parceled back after the handler runs, using the same
                    // flag-then-entity layout, so that Proxy.onRegisterResult can refresh the
                    // caller's object through readFromParcel.
                    if (registerResultEntity != null) {
                        reply.writeInt(1);
                        registerResultEntity.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_onRegisterV2Result:
                    data.enforceInterface(DESCRIPTOR);
                    // The string call returns nothing, so its reply holds only the no-exception
                    // marker.
                    this.onRegisterV2Result(data.readString());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which reports them as
                    // unhandled; the proxy reacts to that false result by trying the fallback.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stores the first non-null implementation in a static field shared by every proxy of this
         * interface. A second call throws, and null returns false.
         */
        public static boolean setDefaultImpl(ITransactionRegisterListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ITransactionRegisterListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ITransactionRegisterListener {
            public static ITransactionRegisterListener sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder obj) {
                this.mRemote = obj;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "cn.dorvovan.smartconnect.listener.ITransactionRegisterListener";
            }

            public void onRegisterResult(RegisterResultEntity registerResultEntity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("cn.dorvovan.smartconnect.listener.ITransactionRegisterListener");
                    // The presence flag precedes the entity so the receiver can tell null from
                    // data. A null entity is sent as just 0.
                    if (registerResultEntity != null) {
                        _data.writeInt(1);
                        registerResultEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // transact blocks until the receiver answers. Only a false result with a set
                    // default leads to the local call, and then the reply is not read.
                    if (!this.mRemote.transact(TRANSACTION_onRegisterResult, _data, _reply, 0) && ITransactionRegisterListener.Stub.getDefaultImpl() != null) {
                        ITransactionRegisterListener.Stub.getDefaultImpl().onRegisterResult(registerResultEntity);
                        return;
                    }

                    // readException rethrows a receiver-side exception. Only after it do the flag
                    // and the updated entity fields follow, and readFromParcel copies them into
                    // the object the caller passed.
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        registerResultEntity.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the token and the string under code 2 and waits. It uses the same fallback and
             * exception handling as the entity call, and both parcels are recycled in finally.
             */
            public void onRegisterV2Result(String registerResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("cn.dorvovan.smartconnect.listener.ITransactionRegisterListener");
                    _data.writeString(registerResult);
                    if (!this.mRemote.transact(TRANSACTION_onRegisterV2Result, _data, _reply, 0) && ITransactionRegisterListener.Stub.getDefaultImpl() != null) {
                        ITransactionRegisterListener.Stub.getDefaultImpl().onRegisterV2Result(registerResult);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Ignores both callbacks and returns null from asBinder.
     */
    class Default implements ITransactionRegisterListener {
        public void onRegisterResult(RegisterResultEntity registerResultEntity) throws RemoteException {
        }

        public void onRegisterV2Result(String registerResult) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
