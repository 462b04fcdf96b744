/*
 * Dagger members injector that sets the two injected LocalVList fields from their providers. The
 * private constructor is reached only through create, which stores one provider per field.
 * injectMembers calls get on each provider once per call and passes the result to the matching
 * static setter. The static setters write the package-private fields directly, which requires the
 * same package.
 */
package at.solsavio.activity.local;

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
public final class LocalVList_MembersInjector implements MembersInjector<LocalVList> {
  private final Provider<HiltActivity> hiltActivityProvider;

  private final Provider<TCP2App> app2TCPProvider;

  private LocalVList_MembersInjector(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> app2TCPProvider) {
    this.hiltActivityProvider = hiltActivityProvider;
    this.app2TCPProvider = app2TCPProvider;
  }

  @Override
  public void injectMembers(LocalVList instance) {
    // HiltActivity is fetched and assigned before the TCP2App field.
    injectHiltActivity(instance, hiltActivityProvider.get());
    injectApp2TCP(instance, app2TCPProvider.get());
  }

  public static MembersInjector<LocalVList> create(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> app2TCPProvider) {
    return new LocalVList_MembersInjector(hiltActivityProvider, app2TCPProvider);
  }

  public static void injectHiltActivity(LocalVList instance, HiltActivity hiltActivity) {
    instance.hiltActivity = hiltActivity;
  }

  // Assigns the value from the provider as is, with no null check.
  public static void injectApp2TCP(LocalVList instance, TCP2App app2TCP) {
    instance.app2TCP = app2TCP;
  }
}
