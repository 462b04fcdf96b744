/*
 * Hilt entry point through which the service component injects PTService's fields.
 */
package at.solsavio.payterminal.server;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface PTService_GeneratedInjector {
  void injectPTService(PTService pTService);
}
