/*
 * Entry point through which Hilt injects the fields of TCPService.
 */
package at.solsavio.connect.client;

public interface TCPService_GeneratedInjector {
    void injectTCPService(TCPService service);
}
