/*
 * Carries a single callback that delivers an InquireResultEntity across a Binder connection.
 * Stub.asInterface returns the Stub itself when caller and implementation share a process, and
 * otherwise wraps the binder in Proxy. Proxy writes a presence flag and then the entity into a
 * Parcel and sends it as transaction code 1. Stub.onTransact reads the same layout, calls the
 * implementation, and writes the entity back so the proxy can copy any changes into the caller's
 * object. A fallback, set once through setDefaultImpl, takes the call when the remote binder does
 * not handle the code.
 */
package cn.dorvovan.smartconnect.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import cn.dorvovan.smartconnect.model.InquireResultEntity;

public interface IInquireResultListener extends IInterface {
    
    void onInquireResult(final InquireResultEntity inquireResultEntity) throws RemoteException ;

    abstract class Stub extends Binder implements IInquireResultListener {
        /**
         * The proxy sends this string as its interface token, and enforceInterface checks it on
         * arrival, so the literals in Proxy must stay identical to it.
         */
        private static final String DESCRIPTOR = "cn.dorvovan.smartconnect.listener.IInquireResultListener";

        static final int TRANSACTION_onInquireResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * queryLocalInterface finds this object only when the binder came from a Stub in the same
         * process, so direct calls skip parceling; any other binder gets a new Proxy that routes
         * each call through transact.
         */
        public static IInquireResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IInquireResultListener) ? (IInquireResultListener)iin : new IInquireResultListener.Stub.Proxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
            case TRANSACTION_onInquireResult:
                data.enforceInterface(DESCRIPTOR);
                InquireResultEntity inquireResultEntity;
                // The proxy writes 1 before an entity and 0 for null, so the creator is only
                // invoked when entity data actually follows.
                if (0 != data.readInt()) {
                    inquireResultEntity = InquireResultEntity.CREATOR.createFromParcel(data);
                } else {
                    inquireResultEntity = null;
                }

                this.onInquireResult(inquireResultEntity);
                reply.writeNoException();
                // Writing the entity back after the handler returns gives the caller any changes
                // the implementation made. The proxy reads it in the same order: exception marker,
                // flag, entity.
                if (inquireResultEntity != null) {
                    reply.writeInt(1);
                    inquireResultEntity.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }

                return true;
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Only the first non-null implementation is stored, and any later call throws. A null
         * argument returns false and stores nothing. The field lives statically in Proxy, so every
         * proxy of this interface shares it.
         */
        public static boolean setDefaultImpl(IInquireResultListener impl) {
            if (IInquireResultListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IInquireResultListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IInquireResultListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IInquireResultListener {
            public static IInquireResultListener sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder obj) {
                this.mRemote = obj;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "cn.dorvovan.smartconnect.listener.IInquireResultListener";
            }

            public void onInquireResult(InquireResultEntity inquireResultEntity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("cn.dorvovan.smartconnect.listener.IInquireResultListener");

                    if (inquireResultEntity != null) {
                        _data.writeInt(1);
                        inquireResultEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // With flags 0, transact blocks until the receiver replies. A false return
                    // means the remote side did not handle the code; only then, and only if a
                    // default is set, does the default run locally, and the reply is left unread.
                    if (!this.mRemote.transact(TRANSACTION_onInquireResult, _data, _reply, 0) && IInquireResultListener.Stub.getDefaultImpl() != null) {
                        IInquireResultListener.Stub.getDefaultImpl().onInquireResult(inquireResultEntity);
                        return;
                    }

                    // readException rethrows an exception that the receiver reported in the reply,
                    // before the entity flag is read.
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        inquireResultEntity.readFromParcel(_reply);
                    }
                } finally {
                    // The finally block recycles both parcels on every path, including the early
                    // return and thrown exceptions, so they must not be touched afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Ignores every callback and returns null from asBinder, so it can be handed to setDefaultImpl
     * as a do-nothing fallback.
     */
    class Default implements IInquireResultListener {
        public void onInquireResult(InquireResultEntity inquireResultEntity) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
