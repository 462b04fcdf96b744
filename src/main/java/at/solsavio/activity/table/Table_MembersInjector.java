/*
 * Dagger members injector for Table: create captures two providers, and injectMembers takes one
 * instance from each and writes it into Table's hiltActivity and app2TCPComm fields through the
 * static inject methods.
 */
package at.solsavio.activity.table;

import at.solsavio.connect.TCP2App;
import at.solsavio.livedatas.HiltActivity;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class Table_MembersInjector implements MembersInjector<Table> {
  private final Provider<HiltActivity> hiltActivityProvider;

  private final Provider<TCP2App> app2TCPCommProvider;

  private Table_MembersInjector(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> app2TCPCommProvider) {
    this.hiltActivityProvider = hiltActivityProvider;
    this.app2TCPCommProvider = app2TCPCommProvider;
  }

  @Override
  public void injectMembers(Table instance) {
    // Each call asks the providers again, so whether Table gets a shared or a fresh object depends
    // on how those providers are scoped.
    injectHiltActivity(instance, hiltActivityProvider.get());
    injectApp2TCPComm(instance, app2TCPCommProvider.get());
  }

  public static MembersInjector<Table> create(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> app2TCPCommProvider) {
    return new Table_MembersInjector(hiltActivityProvider, app2TCPCommProvider);
  }

  public static void injectHiltActivity(Table instance, HiltActivity hiltActivity) {
    instance.hiltActivity = hiltActivity;
  }

  public static void injectApp2TCPComm(Table instance, TCP2App app2TCPComm) {
    instance.app2TCPComm = app2TCPComm;
  }
}
