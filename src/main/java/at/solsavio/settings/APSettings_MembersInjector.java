/*
 * Sets the two @Inject fields of APSettings, hiltActivity and app2TCPComm. create stores one
 * Provider for each field. injectMembers takes one instance from each provider and hands it to the
 * matching static method, which writes the field directly. Because the fields are package-private,
 * this class must stay in the same package as APSettings. Each call to injectMembers asks the
 * providers again, so whether it gets a fresh or a shared object depends on how the providers are
 * bound.
 */
package at.solsavio.settings;

import at.solsavio.connect.TCP2App;
import at.solsavio.livedatas.HiltActivity;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class APSettings_MembersInjector implements MembersInjector<APSettings> {
  private final Provider<HiltActivity> hiltActivityProvider;

  private final Provider<TCP2App> app2TCPCommProvider;

  private APSettings_MembersInjector(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> app2TCPCommProvider) {
    this.hiltActivityProvider = hiltActivityProvider;
    this.app2TCPCommProvider = app2TCPCommProvider;
  }

  @Override
  public void injectMembers(APSettings instance) {
    injectHiltActivity(instance, hiltActivityProvider.get());
    injectApp2TCPComm(instance, app2TCPCommProvider.get());
  }

  public static MembersInjector<APSettings> create(
      Provider<HiltActivity> hiltActivityProvider, Provider<TCP2App> app2TCPCommProvider) {
    return new APSettings_MembersInjector(hiltActivityProvider, app2TCPCommProvider);
  }

  public static void injectHiltActivity(APSettings instance, HiltActivity hiltActivity) {
    instance.hiltActivity = hiltActivity;
  }

  public static void injectApp2TCPComm(APSettings instance, TCP2App app2TCPComm) {
    instance.app2TCPComm = app2TCPComm;
  }
}
