package at.solsavio.activity.tip;

import at.solsavio.connect.TCP2App;
import at.solsavio.livedatas.HiltActivity;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;

import javax.annotation.processing.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TIP_Input_MembersInjector implements MembersInjector<TIP_Input> {
  private final Provider<HiltActivity> hiltActivityProvider;

  private final Provider<TCP2App> app2TCPCommProvider;

  private TIP_Input_MembersInjector(Provider<HiltActivity> hiltActivityProvider,
      Provider<TCP2App> app2TCPCommProvider) {
    this.hiltActivityProvider = hiltActivityProvider;
    this.app2TCPCommProvider = app2TCPCommProvider;
  }

  @Override
  public void injectMembers(TIP_Input instance) {
    injectHiltActivity(instance, hiltActivityProvider.get());
    injectApp2TCPComm(instance, app2TCPCommProvider.get());
  }

  public static MembersInjector<TIP_Input> create(
      Provider<HiltActivity> hiltActivityProvider, Provider<TCP2App> app2TCPCommProvider) {
    return new TIP_Input_MembersInjector(hiltActivityProvider, app2TCPCommProvider);
  }

  @InjectedFieldSignature("at.solsavio.activity.tip.TIP_Input.hiltActivity")
  public static void injectHiltActivity(TIP_Input instance, HiltActivity hiltActivity) {
    instance.hiltActivity = hiltActivity;
  }

  @InjectedFieldSignature("at.solsavio.activity.tip.TIP_Input.app2TCPComm")
  public static void injectApp2TCPComm(TIP_Input instance, TCP2App app2TCPComm) {
    instance.app2TCPComm = app2TCPComm;
  }
}
