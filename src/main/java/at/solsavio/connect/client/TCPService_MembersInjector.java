/*
 * Dagger members injector that fills the two package-visible fields of TCPService from providers.
 * injectMembers resolves hiltActivity first and then app2TCPComm. The static inject methods write
 * the fields directly, so those fields cannot be private.
 */
package at.solsavio.connect.client;

import at.solsavio.connect.TCP2App;
import at.solsavio.livedatas.HiltActivity;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class TCPService_MembersInjector implements MembersInjector<TCPService> {
    private final Provider<HiltActivity> hiltActivityProvider;

    private final Provider<TCP2App> app2TCPCommProvider;

    private TCPService_MembersInjector(Provider<HiltActivity> hiltActivityProvider,
                                       Provider<TCP2App> app2TCPCommProvider) {
        this.hiltActivityProvider = hiltActivityProvider;
        this.app2TCPCommProvider = app2TCPCommProvider;
    }

    @Override
    public void injectMembers(TCPService instance) {
        injectHiltActivity(instance, hiltActivityProvider.get());
        // Getting TCP2App from its provider may construct it, and construction binds TCPService.
        injectApp2TCPComm(instance, app2TCPCommProvider.get());
    }

    public static MembersInjector<TCPService> create(Provider<HiltActivity> hiltActivityProvider,
                                                     Provider<TCP2App> app2TCPCommProvider) {
        return new TCPService_MembersInjector(hiltActivityProvider, app2TCPCommProvider);
    }

    public static void injectHiltActivity(TCPService instance, HiltActivity hiltActivity) {
        instance.hiltActivity = hiltActivity;
    }

    public static void injectApp2TCPComm(TCPService instance, TCP2App app2TCPComm) {
        instance.app2TCPComm = app2TCPComm;
    }
}
