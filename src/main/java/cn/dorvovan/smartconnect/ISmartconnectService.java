/*
 * Defines a Binder IPC interface for a service offering seven calls, each taking a request (a
 * string, an int or a Parcelable entity) plus a listener, and returning nothing, so any result
 * must come back through the listener. Stub is the service side: a subclass implements the calls,
 * and onTransact decodes incoming parcels by transaction code and dispatches to them. Clients use
 * asInterface, which returns the local object in the same process or a Proxy that writes arguments
 * into a Parcel in exactly the order Stub reads them. A single static fallback implementation,
 * shared by all proxies, receives calls the remote does not handle, and Default supplies a
 * do-nothing implementation.
 */
package cn.dorvovan.smartconnect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.dorvovan.smartconnect.listener.IInquireResultListener;
import cn.dorvovan.smartconnect.listener.ISetupResultListener;
import cn.dorvovan.smartconnect.listener.IStateResultListener;
import cn.dorvovan.smartconnect.listener.ITransactionRegisterListener;
import cn.dorvovan.smartconnect.listener.ITransactionResultListener;
import cn.dorvovan.smartconnect.model.SetupParamsEntity;
import cn.dorvovan.smartconnect.model.TransactionRequestEntity;

public abstract interface ISmartconnectService
  extends IInterface
{
  public abstract void TransactionInquire(String request, IInquireResultListener listener)
    throws RemoteException;
  
  public abstract void setup(int type, SetupParamsEntity paramsEntity, ISetupResultListener listener)
    throws RemoteException;
  
  public abstract void stateRequest(String request, IStateResultListener listener)
    throws RemoteException;
  
  public abstract void transactionRegister(ITransactionRegisterListener listener)
    throws RemoteException;
  
  public abstract void transactionRegisterV2(String request, ITransactionRegisterListener listener)
    throws RemoteException;
  
  public abstract void transactionRequest(TransactionRequestEntity requestEntity, ITransactionResultListener listener)
    throws RemoteException;
  
  public abstract void transactionRequestV2(String request, ITransactionResultListener listener)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements ISmartconnectService
  {
    /**
     * Interface token written first by every Proxy call and checked by enforceInterface on the
     * service side; the same literal is repeated throughout, so all copies must stay identical.
     */
    private static final String DESCRIPTOR = "cn.dorvovan.smartconnect.ISmartconnectService";
    /**
     * Each code identifies one method on the wire; client and service must use the same numbers,
     * so changing one breaks calls between builds that disagree.
     */
    static final int TRANSACTION_TransactionInquire = 3;
    static final int TRANSACTION_setup = 4;
    static final int TRANSACTION_stateRequest = 7;
    static final int TRANSACTION_transactionRegister = 1;
    static final int TRANSACTION_transactionRegisterV2 = 5;
    static final int TRANSACTION_transactionRequest = 2;
    static final int TRANSACTION_transactionRequestV2 = 6;
    
    public Stub()
    {
      // Registering this object under the descriptor lets queryLocalInterface find it, so
      // same-process callers skip marshalling.
      attachInterface(this, "cn.dorvovan.smartconnect.ISmartconnectService");
    }
    
    public static ISmartconnectService asInterface(IBinder binder)
    {
      // A null binder, for example when no service is connected, yields null rather than a proxy.
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("cn.dorvovan.smartconnect.ISmartconnectService");
      if ((localInterface != null) && ((localInterface instanceof ISmartconnectService))) {
        return (ISmartconnectService)localInterface;
      }
      // A remote binder, or a local one of another type, is wrapped in a Proxy that marshals each
      // call.
      return new Proxy(binder);
    }
    
    public static ISmartconnectService getDefaultImpl()
    {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * Only one default can be installed: a second call throws even if its argument is null, and a
     * null first argument returns false and installs nothing.
     */
    public static boolean setDefaultImpl(ISmartconnectService impl)
    {
      if (Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null)
      {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Each case checks the interface token, reads arguments in the order the matching Proxy method
     * wrote them, calls the implementation, and writes a no-exception header so the client's
     * readException returns normally.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      if (code != INTERFACE_TRANSACTION) {
        switch (code)
        {
        default: 
          // Unknown codes go to Binder's handling, which makes transact report false to the
          // caller, triggering the Proxy's default-implementation fallback.
          return super.onTransact(code, data, reply, flags);
        case TRANSACTION_stateRequest: 
          data.enforceInterface("cn.dorvovan.smartconnect.ISmartconnectService");
          stateRequest(data.readString(), IStateResultListener.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case TRANSACTION_transactionRequestV2: 
          data.enforceInterface("cn.dorvovan.smartconnect.ISmartconnectService");
          transactionRequestV2(data.readString(), ITransactionResultListener.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case TRANSACTION_transactionRegisterV2: 
          data.enforceInterface("cn.dorvovan.smartconnect.ISmartconnectService");
          transactionRegisterV2(data.readString(), ITransactionRegisterListener.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case TRANSACTION_setup: 
          data.enforceInterface("cn.dorvovan.smartconnect.ISmartconnectService");
          // The type int comes first, then a presence flag: nonzero means an entity follows and is
          // rebuilt by its CREATOR, zero means null.
          setup(data.readInt(),
              data.readInt() != 0 ? SetupParamsEntity.CREATOR.createFromParcel(data) : null,
              ISetupResultListener.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case TRANSACTION_TransactionInquire: 
          data.enforceInterface("cn.dorvovan.smartconnect.ISmartconnectService");
          TransactionInquire(data.readString(), IInquireResultListener.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case TRANSACTION_transactionRequest: 
          data.enforceInterface("cn.dorvovan.smartconnect.ISmartconnectService");
          // Same presence-flag convention as setup: 1 precedes the entity's fields, 0 stands for
          // null.
          transactionRequest(data.readInt() != 0 ? TransactionRequestEntity.CREATOR.createFromParcel(data) : null,
              ITransactionResultListener.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case TRANSACTION_transactionRegister: 
          data.enforceInterface("cn.dorvovan.smartconnect.ISmartconnectService");
          transactionRegister(ITransactionRegisterListener.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        }
      }
      // INTERFACE_TRANSACTION is answered with the descriptor so callers can ask which interface
      // this binder implements.
      reply.writeString("cn.dorvovan.smartconnect.ISmartconnectService");
      return true;
    }
    
    /**
     * Client-side implementation that turns each method call into one transact on the remote
     * binder.
     */
    private static class Proxy
      implements ISmartconnectService
    {
      /**
       * Static and shared by every Proxy; set only through Stub.setDefaultImpl and consulted only
       * when transact returns false.
       */
      public static ISmartconnectService sDefaultImpl;
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return "cn.dorvovan.smartconnect.ISmartconnectService";
      }
      
      public void transactionRegister(ITransactionRegisterListener listener)
        throws RemoteException
      {
        // Both parcels come from a pool and are recycled in the finally block, so they are
        // returned even when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("cn.dorvovan.smartconnect.ISmartconnectService");
          // A null listener is sent as a null binder rather than failing here.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // If the remote handled the call, or no default exists, readException rethrows any
          // exception the service reported; otherwise the call falls through to the default
          // implementation with the original arguments.
          if ((this.mRemote.transact(TRANSACTION_transactionRegister, data, reply, 0)) || (ISmartconnectService.Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return;
          }
          ISmartconnectService.Stub.getDefaultImpl().transactionRegister(listener);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void transactionRegisterV2(String request, ITransactionRegisterListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("cn.dorvovan.smartconnect.ISmartconnectService");
          // The request string precedes the listener binder; onTransact reads them in this order,
          // so the two must change together.
          data.writeString(request);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          if ((this.mRemote.transact(TRANSACTION_transactionRegisterV2, data, reply, 0)) || (ISmartconnectService.Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return;
          }
          ISmartconnectService.Stub.getDefaultImpl().transactionRegisterV2(request, listener);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void transactionRequest(TransactionRequestEntity requestEntity, ITransactionResultListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("cn.dorvovan.smartconnect.ISmartconnectService");
          // Writes the presence flag that onTransact checks before rebuilding the entity, so a
          // null request survives the trip as null.
          if (requestEntity != null)
          {
            data.writeInt(1);
            requestEntity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          if ((this.mRemote.transact(TRANSACTION_transactionRequest, data, reply, 0)) || (ISmartconnectService.Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return;
          }
          ISmartconnectService.Stub.getDefaultImpl().transactionRequest(requestEntity, listener);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void transactionRequestV2(String request, ITransactionResultListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("cn.dorvovan.smartconnect.ISmartconnectService");
          data.writeString(request);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          if ((this.mRemote.transact(TRANSACTION_transactionRequestV2, data, reply, 0)) || (ISmartconnectService.Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return;
          }
          ISmartconnectService.Stub.getDefaultImpl().transactionRequestV2(request, listener);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void TransactionInquire(String request, IInquireResultListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("cn.dorvovan.smartconnect.ISmartconnectService");
          data.writeString(request);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          if ((this.mRemote.transact(TRANSACTION_TransactionInquire, data, reply, 0)) || (ISmartconnectService.Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return;
          }
          ISmartconnectService.Stub.getDefaultImpl().TransactionInquire(request, listener);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void setup(int type, SetupParamsEntity paramsEntity, ISetupResultListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("cn.dorvovan.smartconnect.ISmartconnectService");
          // Type is written before the presence flag and entity, matching the read order in
          // onTransact's setup case.
          data.writeInt(type);
          if (paramsEntity != null)
          {
            data.writeInt(1);
            paramsEntity.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          if ((this.mRemote.transact(TRANSACTION_setup, data, reply, 0)) || (ISmartconnectService.Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return;
          }
          ISmartconnectService.Stub.getDefaultImpl().setup(type, paramsEntity, listener);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void stateRequest(String request, IStateResultListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("cn.dorvovan.smartconnect.ISmartconnectService");
          data.writeString(request);
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // A false return here means the service did not recognise this code, so the default
          // implementation, if installed, handles it instead.
          if ((this.mRemote.transact(TRANSACTION_stateRequest, data, reply, 0)) || (ISmartconnectService.Stub.getDefaultImpl() == null))
          {
            reply.readException();
            return;
          }
          ISmartconnectService.Stub.getDefaultImpl().stateRequest(request, listener);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
  
  /**
   * Implementation whose calls do nothing and whose asBinder returns null; it can be installed
   * through setDefaultImpl or extended to override only some calls.
   */
  public static class Default
    implements ISmartconnectService
  {
    public IBinder asBinder()
    {
      return null;
    }
    
    public void TransactionInquire(String request, IInquireResultListener listener)
      throws RemoteException
    {}
    
    public void setup(int type, SetupParamsEntity paramsEntity, ISetupResultListener listener)
      throws RemoteException
    {}
    
    public void stateRequest(String request, IStateResultListener listener)
      throws RemoteException
    {}
    
    public void transactionRegister(ITransactionRegisterListener listener)
      throws RemoteException
    {}
    
    public void transactionRegisterV2(String request, ITransactionRegisterListener listener)
      throws RemoteException
    {}
    
    public void transactionRequest(TransactionRequestEntity requestEntity, ITransactionResultListener listener)
      throws RemoteException
    {}
    
    public void transactionRequestV2(String request, ITransactionResultListener listener)
      throws RemoteException
    {}
  }
}
