/*
 * Sends two callbacks over a Binder connection: a TransactionResultEntity under code 1 and a
 * String under code 2. Stub.asInterface returns the local Stub when available, and otherwise wraps
 * the binder in a Proxy. Proxy writes the interface token and the arguments and blocks on
 * transact. Stub.onTransact verifies the token, reads the arguments in the same order and
 * dispatches by code. For the entity call it also writes the entity back so the caller's object is
 * updated after the reply. Calls the remote binder does not handle go to a fallback set once
 * through setDefaultImpl.
 */
package cn.dorvovan.smartconnect.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import cn.dorvovan.smartconnect.model.TransactionResultEntity;

public interface ITransactionResultListener extends IInterface {
    void onTransactionResult(final TransactionResultEntity transactionResultEntity) throws RemoteException;

    void onTransactionV2Result(final String transactionV2Result) throws RemoteException;

    abstract class Stub extends Binder implements ITransactionResultListener {
        /**
         * The proxy writes this descriptor as its token and enforceInterface rejects any other, so
         * the literals in Proxy must stay equal to it.
         */
        private static final String DESCRIPTOR = "cn.dorvovan.smartconnect.listener.ITransactionResultListener";

        static final int TRANSACTION_onTransactionResult = 1;

        /**
         * These values are part of the wire contract with the remote side and must not change.
         */
        static final int TRANSACTION_onTransactionV2Result = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * Null gives null. A Stub from this process is returned directly, and any other binder is
         * wrapped in a new Proxy, so calls cross processes only when needed.
         */
        public static ITransactionResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof ITransactionResultListener) ? (ITransactionResultListener) iin : new ITransactionResultListener.Stub.Proxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onTransactionResult:
                    data.enforceInterface(DESCRIPTOR);
                    TransactionResultEntity transactionResultEntity;
                    // The flag written by the proxy separates a null argument (0) from a following
                    // entity, so the creator reads only data that is really there.
                    if (0 != data.readInt()) {
                        transactionResultEntity = TransactionResultEntity.CREATOR.createFromParcel(data);
                    } else {
                        transactionResultEntity = null;
                    }

                    this.onTransactionResult(transactionResultEntity);
                    reply.writeNoException();
                    // Writing the entity back after the handler lets changes made on this side
                    // reach the caller; the reply layout is exception marker, flag, entity.
                    if (transactionResultEntity != null) {
                        reply.writeInt(1);
                        transactionResultEntity.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_onTransactionV2Result:
                    data.enforceInterface(DESCRIPTOR);
                    // The string call has no result, so after the handler runs the reply holds
                    // only the no-exception marker.
                    this.onTransactionV2Result(data.readString());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes other than 1, 2 and the interface query go to Binder's own handling.
                    // When transact then returns false, the proxy uses the fallback.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Keeps the first non-null implementation in a static field shared by all proxies of this
         * interface. A repeat call throws, and null returns false.
         */
        public static boolean setDefaultImpl(ITransactionResultListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ITransactionResultListener getDefaultImpl() {
            return ITransactionResultListener.Stub.Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ITransactionResultListener {
            public static ITransactionResultListener sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder obj) {
                this.mRemote = obj;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "cn.dorvovan.smartconnect.listener.ITransactionResultListener";
            }

            public void onTransactionResult(TransactionResultEntity transactionResultEntity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("cn.dorvovan.smartconnect.listener.ITransactionResultListener");
                    // A null entity is sent as a single 0. Otherwise 1 precedes the entity data so
                    // the receiver knows to read it.
                    if (transactionResultEntity != null) {
                        _data.writeInt(1);
                        transactionResultEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // transact waits for the receiver with flags 0. If it returns false and a
                    // default is set, the default handles the call locally and the reply is
                    // skipped.
                    if (!this.mRemote.transact(TRANSACTION_onTransactionResult, _data, _reply, 0) && ITransactionResultListener.Stub.getDefaultImpl() != null) {
                        ITransactionResultListener.Stub.getDefaultImpl().onTransactionResult(transactionResultEntity);
                        return;
                    }

                    // readException rethrows an exception reported by the receiver. The following
                    // flag and entity data are copied into the caller's object by readFromParcel.
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        transactionResultEntity.readFromParcel(_reply);
                    }
                } finally {
                    // Both parcels are recycled in finally, whether the call returned early,
                    // finished or threw.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes the token and the string, sends code 2 and waits for the reply. It falls back
             * to the default on a false transact result, rethrows any remote exception and
             * recycles both parcels.
             */
            public void onTransactionV2Result(String transactionV2Result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("cn.dorvovan.smartconnect.listener.ITransactionResultListener");
                    _data.writeString(transactionV2Result);
                    if (!this.mRemote.transact(TRANSACTION_onTransactionV2Result, _data, _reply, 0) && ITransactionResultListener.Stub.getDefaultImpl() != null) {
                        ITransactionResultListener.Stub.getDefaultImpl().onTransactionV2Result(transactionV2Result);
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
     * Ignores both callbacks and returns null from asBinder, so it can serve as a do-nothing
     * fallback.
     */
    class Default implements ITransactionResultListener {
        public void onTransactionResult(TransactionResultEntity transactionResultEntity) throws RemoteException {
        }

        public void onTransactionV2Result(String transactionV2Result) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
