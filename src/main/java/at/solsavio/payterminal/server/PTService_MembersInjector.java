/*
 * Dagger member injector for PTService. It is created with a provider, and each injectMembers call
 * takes one HiltActivity from that provider and assigns it to the service's package-visible
 * hiltActivity field.
 */
package at.solsavio.payterminal.server;

import at.solsavio.livedatas.HiltActivity;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PTService_MembersInjector implements MembersInjector<PTService> {
  private final Provider<HiltActivity> hiltActivityProvider;

  private PTService_MembersInjector(Provider<HiltActivity> hiltActivityProvider) {
    this.hiltActivityProvider = hiltActivityProvider;
  }

  @Override
  public void injectMembers(PTService instance) {
    // Asks the provider on every injection, so whether instances are shared depends on how the
    // provider is scoped.
    injectHiltActivity(instance, hiltActivityProvider.get());
  }

  public static MembersInjector<PTService> create(Provider<HiltActivity> hiltActivityProvider) {
    return new PTService_MembersInjector(hiltActivityProvider);
  }

  @InjectedFieldSignature("at.solsavio.payterminal.server.PTService.hiltActivity")
  public static void injectHiltActivity(PTService instance, HiltActivity hiltActivity) {
    instance.hiltActivity = hiltActivity;
  }
}
