/*
 * Assigns HiltActivity and TCP2App to a BA instance's fields. Each value is taken from its
 * Provider on every injectMembers call.
 */
package at.solsavio.activity.ba;

import at.solsavio.connect.TCP2App;
import at.solsavio.livedatas.HiltActivity;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class BA_MembersInjector implements MembersInjector<BA> {
  private final Provider<HiltActivity> hiltActivityProvider;

  private final Provider<TCP2App> tcp2AppProvider;

  private BA_MembersInjector(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> tcp2AppProvider) {
    this.hiltActivityProvider = hiltActivityProvider;
    this.tcp2AppProvider = tcp2AppProvider;
  }

  /**
   * The order of the two assignments does not matter, because each one writes a separate field.
   */
  @Override
  public void injectMembers(BA instance) {
    injectHiltActivity(instance, hiltActivityProvider.get());
    injectTcp2App(instance, tcp2AppProvider.get());
  }

  public static MembersInjector<BA> create(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> tcp2AppProvider) {
    return new BA_MembersInjector(hiltActivityProvider, tcp2AppProvider);
  }

  /**
   * These static setters allow injection without an injector instance, by writing straight to BA's
   * package-private fields.
   */
  public static void injectHiltActivity(BA instance, HiltActivity hiltActivity) {
    instance.hiltActivity = hiltActivity;
  }

  public static void injectTcp2App(BA instance, TCP2App tcp2App) {
    instance.tcp2App = tcp2App;
  }
}
