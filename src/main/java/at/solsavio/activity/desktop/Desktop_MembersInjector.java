/*
 * Fills the two injected fields of a Desktop instance, hiltActivity and app2TCPComm, from
 * providers. create builds the injector, and each injectMembers call takes one value from each
 * provider and passes it to the static setters. The setters assign the fields directly, so those
 * fields must be accessible from this package.
 */
package at.solsavio.activity.desktop;

import at.solsavio.connect.TCP2App;
import at.solsavio.livedatas.HiltActivity;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class Desktop_MembersInjector implements MembersInjector<Desktop> {
  private final Provider<HiltActivity> hiltActivityProvider;

  private final Provider<TCP2App> app2TCPCommProvider;

  private Desktop_MembersInjector(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> app2TCPCommProvider) {
    this.hiltActivityProvider = hiltActivityProvider;
    this.app2TCPCommProvider = app2TCPCommProvider;
  }

  @Override
  public void injectMembers(Desktop instance) {
    // The providers are asked again on every call; whether they return a shared object or a new
    // one depends on their scope.
    injectHiltActivity(instance, hiltActivityProvider.get());
    injectApp2TCPComm(instance, app2TCPCommProvider.get());
  }

  public static MembersInjector<Desktop> create(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> app2TCPCommProvider) {
    return new Desktop_MembersInjector(hiltActivityProvider, app2TCPCommProvider);
  }

  public static void injectHiltActivity(Desktop instance, HiltActivity hiltActivity) {
    instance.hiltActivity = hiltActivity;
  }

  public static void injectApp2TCPComm(Desktop instance, TCP2App app2TCPComm) {
    instance.app2TCPComm = app2TCPComm;
  }
}
