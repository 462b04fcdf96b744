/*
 * Stand-in for the Eneter Messaging Framework (no registry serves it): a small working TCP
 * messaging replacement with only the members that at.solsavio calls. Frames are a 4-byte length
 * and the payload; typed messages carry their public String fields.
 */
package eneter.messaging.messagingsystems.tcpmessagingsystem;

import eneter.messaging.messagingsystems.messagingsystembase.IDuplexInputChannel;
import eneter.messaging.messagingsystems.messagingsystembase.IDuplexOutputChannel;
import eneter.messaging.messagingsystems.messagingsystembase.IMessagingSystemFactory;

/**
 * Channels over TCP for addresses "tcp://host:port/".
 */
public class TcpMessagingSystemFactory implements IMessagingSystemFactory {
    private IClientSecurityFactory clientSecurity = new NoneSecurityClientFactory();

    public void setClientSecurity(IClientSecurityFactory clientSecurityFactory) {
        clientSecurity = clientSecurityFactory;
    }

    @Override
    public IDuplexOutputChannel createDuplexOutputChannel(String channelId) {
        Frames.address(channelId);
        return new TcpDuplexOutputChannel(channelId, clientSecurity);
    }

    @Override
    public IDuplexInputChannel createDuplexInputChannel(String channelId) {
        Frames.address(channelId);
        return new TcpDuplexInputChannel(channelId);
    }
}
