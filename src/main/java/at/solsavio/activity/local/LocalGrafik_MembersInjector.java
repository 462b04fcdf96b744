/*
 * Dagger members injector that sets the two injected LocalGrafik fields from their providers. The
 * private constructor is reached only through create, which stores one provider per field.
 * injectMembers calls get on each provider once per call and passes the result to the matching
 * static setter. The static setters write the package-private fields directly, which is why they
 * sit in the same package.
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
public final class LocalGrafik_MembersInjector implements MembersInjector<LocalGrafik> {
  private final Provider<HiltActivity> hiltActivityProvider;

  private final Provider<TCP2App> tcp2AppProvider;

  private LocalGrafik_MembersInjector(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> tcp2AppProvider) {
    this.hiltActivityProvider = hiltActivityProvider;
    this.tcp2AppProvider = tcp2AppProvider;
  }

  @Override
  public void injectMembers(LocalGrafik instance) {
    // HiltActivity is fetched and assigned before TCP2App.
    injectHiltActivity(instance, hiltActivityProvider.get());
    injectTcp2App(instance, tcp2AppProvider.get());
  }

  public static MembersInjector<LocalGrafik> create(
      Provider<HiltActivity> hiltActivityProvider, Provider<TCP2App> tcp2AppProvider) {
    return new LocalGrafik_MembersInjector(hiltActivityProvider, tcp2AppProvider);
  }

  // Writes the field without a null check; whatever the provider returned is stored.
  public static void injectHiltActivity(LocalGrafik instance, HiltActivity hiltActivity) {
    instance.hiltActivity = hiltActivity;
  }

  public static void injectTcp2App(LocalGrafik instance, TCP2App tcp2App) {
    instance.tcp2App = tcp2App;
  }
}
