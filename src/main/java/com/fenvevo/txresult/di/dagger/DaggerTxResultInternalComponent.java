/*
 * Wires the transaction-result screens from a Context and an outer TxResultComponent passed in
 * through the factory. The component implementation builds view-model factories from them on
 * demand and injects those into the success and failed fragments. Nothing is cached: each inject
 * call builds a new view-model factory along with new use cases. Each dependency pulled from the
 * outer component is checked for null where it is used, and txResultApi simply forwards to the
 * outer component.
 */
package com.fenvevo.txresult.di.dagger;

import android.content.Context;

import com.fenvevo.txresult.api.TxResultApi;
import com.fenvevo.txresult.api.di.dagger.TxResultComponent;
import com.fenvevo.txresult.failed.TransactionFailedFragment;
import com.fenvevo.txresult.failed.TransactionFailedFragment_MembersInjector;
import com.fenvevo.txresult.failed.TransactionFailedViewModel;
import com.fenvevo.txresult.success.TransactionSuccessFragment;
import com.fenvevo.txresult.success.TransactionSuccessFragment_MembersInjector;
import com.fenvevo.txresult.success.TransactionSuccessViewModel;
import com.fenvevo.txresult.usecase.PrintReceiptUseCase;
import com.fenvevo.txresult.usecase.SetupPrintingUseCase;

import dagger.internal.Preconditions;

public final class DaggerTxResultInternalComponent {
  private DaggerTxResultInternalComponent() {
  }

  public static TxResultInternalComponent.Factory factory() {
    return new Factory();
  }

  public static final class Factory implements TxResultInternalComponent.Factory {
    @Override
    public TxResultInternalComponent create(Context context, TxResultComponent txResultComponent) {
      // Both arguments are rejected when null, so the stored fields can be used later without
      // further checks.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(txResultComponent);
      return new TxResultInternalComponentImpl(txResultComponent, context);
    }

    private Factory() {
    }
  }

  public static final class TxResultInternalComponentImpl implements TxResultInternalComponent {
    private final TxResultComponent txResultComponent;

    private final Context context;

    private final TxResultInternalComponentImpl txResultInternalComponentImpl = this;

    private TxResultInternalComponentImpl(TxResultComponent txResultComponent, Context contextParam) {
      this.txResultComponent = txResultComponent;
      this.context = contextParam;
    }

    private TransactionFailedViewModel.TransactionFailedViewModelFactory transactionFailedViewModelFactory(
        ) {
      // checkNotNullFromComponent throws at this call if the outer component returns null for the
      // API.
      return new TransactionFailedViewModel.TransactionFailedViewModelFactory(Preconditions.checkNotNullFromComponent(txResultComponent.txResultApi()));
    }

    private PrintReceiptUseCase printReceiptUseCase() {
      // Combines the Context given to the factory with the printer API, permission utilities,
      // event bus wrapper and dispatcher provider from the outer component, each checked for null.
      return new PrintReceiptUseCase(context, Preconditions.checkNotNullFromComponent(txResultComponent.printerApi()), Preconditions.checkNotNullFromComponent(txResultComponent.permissionUtils()), Preconditions.checkNotNullFromComponent(txResultComponent.eventBusWrapper()), Preconditions.checkNotNullFromComponent(txResultComponent.coroutinesDispatcherProvider()));
    }

    private SetupPrintingUseCase setupPrintingUseCase() {
      // Calls printReceiptUseCase itself, so the setup use case gets its own print use case,
      // separate from the one handed to the success view-model factory.
      return new SetupPrintingUseCase(Preconditions.checkNotNullFromComponent(txResultComponent.printerApi()), printReceiptUseCase(), Preconditions.checkNotNullFromComponent(txResultComponent.coroutinesDispatcherProvider()));
    }

    private TransactionSuccessViewModel.TransactionSuccessViewModelFactory transactionSuccessViewModelFactory(
        ) {
      // Building this factory creates two PrintReceiptUseCase objects, one inside the setup use
      // case and one passed directly, and also pulls the API and failure-reason mapper from the
      // outer component.
      return new TransactionSuccessViewModel.TransactionSuccessViewModelFactory(Preconditions.checkNotNullFromComponent(txResultComponent.txResultApi()), setupPrintingUseCase(), printReceiptUseCase(), Preconditions.checkNotNullFromComponent(txResultComponent.failureReasonStringMapper()));
    }

    private TransactionSuccessFragment injectTransactionSuccessFragment(
        TransactionSuccessFragment instance) {
      // Each inject call hands the fragment a newly built view-model factory through the members
      // injector.
      TransactionSuccessFragment_MembersInjector.injectViewModelFactory(instance, transactionSuccessViewModelFactory());
      return instance;
    }

    private TransactionFailedFragment injectTransactionFailedFragment(
        TransactionFailedFragment instance) {
      TransactionFailedFragment_MembersInjector.injectViewModelFactory(instance, transactionFailedViewModelFactory());
      return instance;
    }

    @Override
    public void inject(TransactionSuccessFragment fragment) {
      injectTransactionSuccessFragment(fragment);
    }

    @Override
    public void inject(TransactionFailedFragment fragment) {
      injectTransactionFailedFragment(fragment);
    }

    @Override
    public TxResultApi txResultApi() {
      return Preconditions.checkNotNullFromComponent(txResultComponent.txResultApi());
    }
  }
}
