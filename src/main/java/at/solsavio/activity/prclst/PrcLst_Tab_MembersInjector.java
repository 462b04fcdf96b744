/*
 * A Dagger MembersInjector that fills PrcLst_Tab's hiltActivity and app2TCPComm fields. create
 * stores the two providers. Each injectMembers call takes one value from each provider and assigns
 * it through the static helpers.
 */
package at.solsavio.activity.prclst;

import at.solsavio.connect.TCP2App;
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
public final class PrcLst_Tab_MembersInjector implements MembersInjector<PrcLst_Tab> {
  private final Provider<HiltActivity> hiltActivityProvider;

  private final Provider<TCP2App> app2TCPCommProvider;

  private PrcLst_Tab_MembersInjector(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> app2TCPCommProvider) {
    this.hiltActivityProvider = hiltActivityProvider;
    this.app2TCPCommProvider = app2TCPCommProvider;
  }

  @Override
  public void injectMembers(PrcLst_Tab instance) {
    // hiltActivity is assigned before app2TCPComm. Each call asks the providers again rather than
    // reusing earlier values.
    injectHiltActivity(instance, hiltActivityProvider.get());
    injectApp2TCPComm(instance, app2TCPCommProvider.get());
  }

  public static MembersInjector<PrcLst_Tab> create(
      Provider<HiltActivity> hiltActivityProvider, Provider<TCP2App> app2TCPCommProvider) {
    return new PrcLst_Tab_MembersInjector(hiltActivityProvider, app2TCPCommProvider);
  }

  // The annotation names the PrcLst_Tab field that this method writes.
  @InjectedFieldSignature("at.solsavio.activity.prclst.PrcLst_Tab.hiltActivity")
  public static void injectHiltActivity(PrcLst_Tab instance, HiltActivity hiltActivity) {
    instance.hiltActivity = hiltActivity;
  }

  @InjectedFieldSignature("at.solsavio.activity.prclst.PrcLst_Tab.app2TCPComm")
  public static void injectApp2TCPComm(PrcLst_Tab instance, TCP2App app2TCPComm) {
    instance.app2TCPComm = app2TCPComm;
  }
}
