/*
 * Dagger members injector for Splitten. Each injectMembers call takes one HiltActivity and one
 * TCP2App from its providers and writes them into the activity's fields.
 */
package at.solsavio.activity.splitten;

import at.solsavio.connect.TCP2App;
import at.solsavio.livedatas.HiltActivity;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class Splitten_MembersInjector implements MembersInjector<Splitten> {
  private final Provider<HiltActivity> hiltActivityProvider;

  private final Provider<TCP2App> app2TCPCommProvider;

  private Splitten_MembersInjector(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> app2TCPCommProvider) {
    this.hiltActivityProvider = hiltActivityProvider;
    this.app2TCPCommProvider = app2TCPCommProvider;
  }

  @Override
  public void injectMembers(Splitten instance) {
    // Each call asks the providers again, so whether instances are shared depends on how they are
    // provided. The HiltActivity field is set before the TCP2App field.
    injectHiltActivity(instance, hiltActivityProvider.get());
    injectApp2TCPComm(instance, app2TCPCommProvider.get());
  }

  public static MembersInjector<Splitten> create(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> app2TCPCommProvider) {
    return new Splitten_MembersInjector(hiltActivityProvider, app2TCPCommProvider);
  }

  /**
   * These static setters assign the fields directly, so those fields must be visible to this
   * package.
   */
  public static void injectHiltActivity(Splitten instance, HiltActivity hiltActivity) {
    instance.hiltActivity = hiltActivity;
  }

  public static void injectApp2TCPComm(Splitten instance, TCP2App app2TCPComm) {
    instance.app2TCPComm = app2TCPComm;
  }
}
