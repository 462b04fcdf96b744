package io.renbeza.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import io.renbeza.ServerService;

/**
 * Installs the stand-in payment app (stubs/io/renbeza/ServerService) as package {@code packageName} under
 * Robolectric: its service in the package manager, its Messenger handed to bindService. Public for the POS
 * app's tests.
 */
public final class RenbezaStandIn {

    private RenbezaStandIn() {
    }

    public static ServerService install(Application application, String packageName) {
        ComponentName component = new ComponentName(packageName, "io.renbeza.ServerService");
        // Registering the service lets the package manager resolve the component. The binder then
        // answers bindService in-process with the service's Messenger.
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(component);
        ServerService service = new ServerService();
        shadowOf(application).setComponentNameAndServiceForBindService(component, service.getMessenger().getBinder());
        // Returned so that a test can drive the service directly.
        return service;
    }

}
