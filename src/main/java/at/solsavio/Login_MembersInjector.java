/*
 * Sets Login's two injected fields from Dagger providers. injectMembers takes a value from each
 * provider and assigns it through the static setters, which can also be called on their own.
 * Instances are built only through create.
 */
package at.solsavio;

import at.solsavio.connect.TCP2App;
import at.solsavio.livedatas.HiltActivity;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class Login_MembersInjector implements MembersInjector<Login> {
  private final Provider<HiltActivity> hiltActivityProvider;
  private final Provider<TCP2App> app2TCPCommProvider;

  private Login_MembersInjector(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> app2TCPCommProvider) {
    this.hiltActivityProvider = hiltActivityProvider;
    this.app2TCPCommProvider = app2TCPCommProvider;
  }

  @Override
  public void injectMembers(Login instance) {
    injectHiltActivity(instance, hiltActivityProvider.get());
    injectApp2TCPComm(instance, app2TCPCommProvider.get());
  }

  public static MembersInjector<Login> create(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> app2TCPCommProvider) {
    return new Login_MembersInjector(hiltActivityProvider, app2TCPCommProvider);
  }

  /**
   * Writes the field directly, so Login's field must not be private and Login must stay in this
   * package.
   */
  public static void injectHiltActivity(Login instance, HiltActivity hiltActivity) {
    instance.hiltActivity = hiltActivity;
  }

  public static void injectApp2TCPComm(Login instance, TCP2App app2TCPComm) {
    instance.app2TCPComm = app2TCPComm;
  }
}
